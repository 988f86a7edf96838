/*
 * Stand-in for the app's backend (a payments and sign-in service that can't be had): the
 * "Merchant/*" endpoints, written from the app's callers. Each handler reads the call's input,
 * works on the in-memory StubState and answers in the shape of the app's response model.
 */
package com.aldenor.ogbusiness.stubserver;

import com.aldenor.ogbusiness.data.network.responsemodel.GetSecretKeyResponse;
import com.aldenor.ogbusiness.stubserver.StubServer.Call;
import com.aldenor.ogbusiness.stubserver.StubServer.Reply;

final class MerchantApi {

    private MerchantApi() {
    }

    static void register(StubServer server) {
        server.routeUnsigned("Merchant/GetSecretKey", MerchantApi::getSecretKey);
    }

    /**
     * SplashActivity, on every start: a fresh secure key for the device plus the reference data it
     * loads into its tables (GetSecretKeyModel). kycInfo is the signed-in merchant's when param
     * names one, else the default one.
     */
    static Reply getSecretKey(Call call) throws Exception {
        if (!AppCrypto.APP_USERNAME.equals(call.input("appusername"))
                || !AppCrypto.APP_PASSWORD.equals(call.input("apppassword"))) {
            return StubServer.BAD_APP_AUTH_REPLY;
        }
        StubState state = call.state();
        Account account = call.account();

        GetSecretKeyResponse response = new GetSecretKeyResponse();
        response.securekey = state.issueSecureKey(call.param("deviceid"));
        response.globalsecurekey = "";
        response.MerchantCats = state.MerchantCats;
        response.Countries = state.Countries;
        response.Regions = state.Regions;
        response.Cities = state.Cities;
        response.kycInfo = account != null ? account.kycInfo : state.kycInfo;
        response.ComplaintTypes = state.ComplaintTypes;
        response.msgInfo = state.msgInfo;
        return Reply.ok(response);
    }
}
