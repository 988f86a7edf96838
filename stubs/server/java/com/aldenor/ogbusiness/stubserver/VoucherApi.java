/*
 * Stand-in for the app's backend (a payments and sign-in service that can't be had).
 */
package com.aldenor.ogbusiness.stubserver;

final class VoucherApi {

    private VoucherApi() {
    }

    static void register(StubServer server) {
    }
}
