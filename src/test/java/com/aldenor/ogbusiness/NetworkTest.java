/*
 * Checks request signing against the server that AppRun.WithServer starts. One test posts a login
 * straight through Async and expects status code "0". The other stores a secure key made from a
 * different secret and expects the sign-in screen to show the server's refusal. Each test first
 * starts the app through AppRun.start.
 */
package com.aldenor.ogbusiness;

import static com.aldenor.ogbusiness.AppRun.EMAIL;
import static com.aldenor.ogbusiness.AppRun.PASSWORD;
import static com.aldenor.ogbusiness.AppRun.signInAs;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Base64;

import com.aldenor.ogbusiness.activity.signin_signup.SignInActivity;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.LoginModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.utils.AESEncrptDecrypt;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every call but GetSecretKey is signed with the key GetSecretKey issued. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends AppRun.WithServer {

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() {
        AppRun.start();
    }

    @Test
    public void signedCallIsVerified() throws Exception {
        // A one-element array lets the anonymous callbacks hand the raw response back to the test.
        // It stays null until either callback runs, which is what the wait below polls for.
        String[] result = new String[1];
        JSONObject body = new JSONObject().put("username", EMAIL)
                .put("password", new UtilityClass().encryptPWD(PASSWORD, context));
        new Async(context, new DownloadHelper() {
            @Override
            public void OnSucess(String r) {
                result[0] = r;
            }

            @Override
            public void OnFailure(String r) {
                result[0] = r;
            }
        }, context.getString(R.string.main_url) + "Merchant/Login", body.toString(), false).execute();
        AppRun.waitUntil(() -> result[0] != null);
        // The reply is parsed whichever callback delivered it, so a reply without the success code
        // fails here.
        assertEquals("0", new Gson().fromJson(result[0], LoginModel.class).status.statuscode);
    }

    @Test
    public void callSignedWithAnotherKeyShowsTheRefusal() throws Exception {
        // Encrypts another secret with the app's master IV and key, so the stored value has the
        // expected form but does not match the key the server issued.
        byte[] other = AESEncrptDecrypt.encrypt(context.getString(R.string.app_masteriv).getBytes(),
                context.getString(R.string.app_masterkey).getBytes(), "not-the-issued-secret-key-00000".getBytes());
        // Overwrites the key the app signs with, before sign-in starts.
        AppRun.prefs().put(SecurePrefConstant.SECUREKEY, Base64.encodeToString(other, Base64.NO_WRAP));
        signInAs(Robolectric.buildActivity(SignInActivity.class).setup().get(), EMAIL, PASSWORD);
        AppRun.waitUntil(() -> "The request could not be verified".equals(AppRun.dialogMessage()));
        // A refused sign-in must leave the registered username unset.
        assertEquals("", AppRun.prefs().getString(SecurePrefConstant.REGISTERED_USERNAME));
    }
}
