/*
 * Lets the signed-in merchant replace the stored email address after a fingerprint check. Tapping
 * update validates the typed address and launches the authentication screen for a result. When
 * that screen returns OK, the wallet password it sends back is posted with the new email and the
 * stored user id to the ChangeEmailAddress endpoint. A DownloadHelper built just before the
 * request handles the reply: it stores the address and marks it unverified on success, logs out on
 * a set of session status codes, and otherwise shows the server's localized message.
 */
package com.aldenor.ogbusiness.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.activity.authentication.FingerPrintAuthenticationActivity;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.NoResponseModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;

import org.json.JSONObject;

public class ChangeEmailActivity extends AppCompatActivity implements View.OnClickListener {
    EditText emailaddress;
    TextInputLayout input_layout_email;
    Context context;
    SecurePreferences securePreferences;
    UtilityClass uc;
    String LANGUAGE;

    GlobalState gs;
    DownloadHelper downloadHelper;
    AppConstant appConstant;

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult, so only
     * the fingerprint screen's result triggers the update.
     */
    final int FIGERPRINT_AUTH = 1;
    final int WALLET_PASSWORD_AUTH = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_email_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar title is cleared so that only the custom TextView in the toolbar shows
        // the screen title.
        getSupportActionBar().setTitle(null);
        TextView tv = findViewById(R.id.custom_title);
        tv.setText(getString(R.string.changeEmailAddress));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        context = this;
        appConstant = new AppConstant();
        // Same preference name and keys as the other settings screens, so EMAIL and USERID read
        // here are the values those screens store.
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();

        // Lower-case language code, for example "en", used later to pick the matching entry from
        // the server's Translations.
        LANGUAGE = getResources().getConfiguration().locale.getLanguage().toLowerCase();


        // Runs after context is assigned, because init's error dialog needs it.
        init();
    }

    private void init() {
        try {

            emailaddress = findViewById(R.id.emailaddress);
            input_layout_email = findViewById(R.id.input_layout_email);
            findViewById(R.id.update).setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update) {
            Change();
        }
    }

    private void Change() {

        try {
            // Clears any earlier error first, so a corrected entry does not keep showing the old
            // message.
            input_layout_email.setError(null);
            input_layout_email.setErrorEnabled(false);

            String email = emailaddress.getText().toString();
            if (!uc.isEmailValid(email)) {
                input_layout_email.setErrorEnabled(true);
                input_layout_email.setError(getString(R.string.ERREmailAddress));
                return;
            }
            if (email.equalsIgnoreCase(securePreferences.getString(SecurePrefConstant.EMAIL))) {
                input_layout_email.setErrorEnabled(true);
                input_layout_email.setError(getString(R.string.ERRSameEmailAddress));
                return;
            }
            // No request is sent here; the network call waits for authentication to succeed.
            initAuth();

        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    private void initAuth() {
        Intent intent = new Intent(context, FingerPrintAuthenticationActivity.class);
        startActivityForResult(intent, FIGERPRINT_AUTH);
        // Passing 0 and 0 removes the transition animation, so the authentication screen appears
        // without animating in.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed authentication returns another result code and nothing happens;
        // the typed address stays in the field.
        if (resultCode == RESULT_OK && requestCode == FIGERPRINT_AUTH) {
            // The authentication screen returns the wallet password under this extra, and it is
            // sent to the server as "password".
            String walletPassword = data.getStringExtra("WALLETPASSWORD");

            try {
                if (!uc.isNetworkAvailable(context)) {
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                    return;
                }

                // The helper has to exist before Async is built, because Async is given the
                // current downloadHelper reference.
                setDownloadHelper();

                String email = emailaddress.getText().toString();
                String userId = securePreferences.getString(SecurePrefConstant.USERID);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("newemailaddress", email);
                jsonObject.put("password", walletPassword);
                jsonObject.put("userId", userId);


                String url = getResources().getString(R.string.main_url) + "Merchant/ChangeEmailAddress";

                Async async = new Async(context, downloadHelper, url, jsonObject.toString());
                async.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
            }
        }
    }

    /**
     * Creates the callbacks for the email change request; a new instance replaces the old one on
     * each call.
     */
    void setDownloadHelper() {
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String responeString) {
                try {
                    MyLog.i("ChangeEmailAddress_SUCCESS", responeString);

                    Gson gson = new Gson();
                    NoResponseModel noResponseModel = gson.fromJson(responeString, NoResponseModel.class);
                    // Status code "0" is the success path; every other code falls through to the
                    // logout check or a plain error.
                    if (noResponseModel.status.statuscode.equalsIgnoreCase("0")) {
                        // The address is read from the field when the response arrives, not taken
                        // from the request that was sent.
                        String emailupdated = emailaddress.getText().toString();
                        securePreferences.put(SecurePrefConstant.EMAIL, emailupdated);
                        // A changed address is stored as unverified, so later checks of
                        // ISEMAILVERIFIED see "false" until it is confirmed.
                        securePreferences.put(SecurePrefConstant.ISEMAILVERIFIED, "false");

                        ShowErrorDialog.ShowErrorDialogFinish(R.string.emailUpdatedSuccessfully, context);

                    } else if (noResponseModel.status.statuscode.equals(appConstant.InvalidMerchant) || noResponseModel.status.statuscode.equals(appConstant.SIGNOUTERRORCODE) ||
                            noResponseModel.status.statuscode.equals(appConstant.INACTIVECODE) || noResponseModel.status.statuscode.equals(appConstant.ConsecutiveError) ||
                            noResponseModel.status.statuscode.equals(appConstant.CountryDisabled)) {
                        // For these five status codes the stored session is cleared through
                        // uc.logout before the logout dialog is shown.
                        uc.logout(securePreferences);
                        // The message is chosen from statusdescription and the Translations
                        // serialized back to JSON, using LANGUAGE.
                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(noResponseModel.status.statusdescription, new Gson().toJson(noResponseModel.status.Translations), LANGUAGE), context);
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(noResponseModel.status.statusdescription, new Gson().toJson(noResponseModel.status.Translations), LANGUAGE), context);
                    }

                } catch (Exception ex) {
                    // A reply that cannot be parsed, or one without a status, ends here with the
                    // generic error.
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String errorString) {
                try {
                    // A transport failure only logs the error text; the user sees the generic
                    // message and nothing is stored.
                    MyLog.i("ChangeEmailAddress_Failed", errorString);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }


}
