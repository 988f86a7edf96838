/*
 * Stand-in for the app's backend (a payments and sign-in service that can't be had).
 */
package com.aldenor.ogbusiness.stubserver;

final class MoneyApi {

    private MoneyApi() {
    }

    static void register(StubServer server) {
    }
}
