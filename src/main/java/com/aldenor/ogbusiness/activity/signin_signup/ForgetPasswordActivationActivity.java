/*
 * Second step of password recovery: it receives the full mobile number and country code from the
 * launching intent and lets the user submit the one-time code or ask for a new one. Submitting
 * posts the number and code to Merchant/ForgotPasswordActivation. A status code of "0" opens
 * ResetPasswordActivity with both values, and any other status shows the server's description in
 * the current language. Resending asks for confirmation first, then repeats the
 * Merchant/ForgotPasswordVerification request that ForgotPasswordActivity made. Each request
 * rebuilds its DownloadHelper field just before the Async is constructed, because Async is handed
 * that field's current object.
 */
package com.aldenor.ogbusiness.activity.signin_signup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.db.CountryDatabaseHelper;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.NoResponseModel;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;

import org.json.JSONObject;

public class ForgetPasswordActivationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * downloadHelper handles the resend-code response and forgotPasswordActivationDownloadHelper
     * handles the activation response. Each is rebuilt just before its request.
     */
    DownloadHelper downloadHelper, forgotPasswordActivationDownloadHelper;
    TextInputLayout tactivationcode;
    EditText activationcode;

    Context context;
    GlobalState gs;
    UtilityClass uc;
    AppConstant appConstant;
    SecurePreferences securePreferences;
    /**
     * mob is the country code already joined to the number, as ForgotPasswordActivity builds it.
     * MobileCountryCode is that code on its own. LANGUAGE is the locale language code sent to the
     * server and used to pick a translated error text.
     */
    String mob, MobileCountryCode, LANGUAGE;
    CountryDatabaseHelper countryDatabaseHelper;
    TextView msg;
    /**
     * Shared by both buttons, so a tap on either one within a second of the last accepted tap on
     * either is ignored.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_activation_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clears the default toolbar title so only the custom_title text view shows a heading.
        getSupportActionBar().setTitle(null);
        TextView mTitle = findViewById(R.id.custom_title);
        mTitle.setText(getString(R.string.activation));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        context = this;
        appConstant = new AppConstant();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();

        // Lower-cased language of the current locale, for example "en". It is sent as "locale" and
        // passed to uc.getString to choose among the server's Translations.
        LANGUAGE = getResources().getConfiguration().locale.getLanguage().toLowerCase();
        countryDatabaseHelper = new CountryDatabaseHelper(context);
        // Both extras are put there by ForgotPasswordActivity when the verification request
        // succeeds.
        mob = this.getIntent().getStringExtra("MobileNumber");
        MobileCountryCode = this.getIntent().getStringExtra("MobileCountryCode");
        // Runs after context is assigned, because init's error path passes context to the dialog.
        init();
    }

    private void init() {
        try {
            activationcode = findViewById(R.id.activationcode);
            tactivationcode = findViewById(R.id.input_layout_code);
            msg = findViewById(R.id.msg);
            findViewById(R.id.activate).setOnClickListener(this);
            findViewById(R.id.resendcode).setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activate:
                // ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                checkData();
                break;
            case R.id.resendcode:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Nothing is sent when Resend is tapped. The request is built only inside this
                // listener, which is handed to ShowConfirmDialog below.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (uc.isNetworkAvailable(context)) {
                                // Must run before the Async is created so that Async receives a
                                // freshly built handler instead of null on the first resend.
                                setDownloadHelper();
                                msg.setVisibility(View.GONE);
                                JSONObject jsonObject = new JSONObject();
                                // Same payload as the original verification request, so the server
                                // treats this as a new request for a code for the same account.
                                jsonObject.put("username", mob);
                                jsonObject.put("otptype", "sms");
                                jsonObject.put("locale", LANGUAGE);
                                jsonObject.put("mobilecountrycode", MobileCountryCode);
                                Async mAsync = new Async(context, downloadHelper,
                                        getResources().getString(R.string.main_url)
                                                + "Merchant/ForgotPasswordVerification", jsonObject.toString());
                                mAsync.execute();
                            } else {
                                //show dialog
                                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                        }
                    }
                };
                ShowErrorDialog.ShowConfirmDialog(getString(R.string.resendOTPCode), getString(R.string.areYouSureResendOTPCode), context, dialogClickListener);
                break;
        }
    }

    /**
     * Validates the code field and, if it passes, sends it for verification. Only emptiness is
     * checked, so any non-empty text, such as "12a", goes to the server unchanged.
     */
    private void checkData() {
        try {
            // Clears the error left by an earlier attempt so a now-valid entry no longer shows it.
            tactivationcode.setError(null);
            tactivationcode.setErrorEnabled(false);
            String sactivationcode = activationcode.getText().toString();
            boolean cancel = false;
            if (sactivationcode.isEmpty()) {
                tactivationcode.setErrorEnabled(true);
                tactivationcode.setError(getString(R.string.ERRActivationNumber));
                cancel = true;
            }
            if (!cancel) {
                if (uc.isNetworkAvailable(context)) {
                    // Builds the handler before the Async that receives it. Without this, the
                    // first activation would pass a null handler.
                    setForgotPasswordActivationDownloadHelper();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("username", mob);
                    jsonObject.put("OTP", sactivationcode);
                    Async mAsync = new Async(context, forgotPasswordActivationDownloadHelper,
                            getResources().getString(R.string.main_url)
                                    + "Merchant/ForgotPasswordActivation", jsonObject.toString());
                    mAsync.execute();
                } else {
                    //show dialog
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Handles the resend response. Status "0" shows a success message. Any other status shows
     * statusdescription, localised through uc.getString using the Translations map serialised back
     * to JSON. A body that fails to parse or lacks a status ends in the catch and shows the
     * generic error.
     */
    void setDownloadHelper() {
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String res) {
                try {
                    MyLog.i("ForgotPasswordVerification_SUCCESS", res);
                    NoResponseModel mNoResponseModel = new Gson().fromJson(res, NoResponseModel.class);
                    if (mNoResponseModel.status.statuscode.equalsIgnoreCase("0")) {
                        ShowErrorDialog.ShowErrorDialog(R.string.resendOTPCodeSuccessful, context);
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(mNoResponseModel.status.statusdescription,
                                new Gson().toJson(mNoResponseModel.status.Translations), LANGUAGE), context);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String res) {
                try {
                    MyLog.i("ForgotPasswordVerification_Failed", res);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }

    void setForgotPasswordActivationDownloadHelper() {
        // Made just before the request is sent, so this is the code that the server checks.
        final String sactivationcode = activationcode.getText().toString();
        forgotPasswordActivationDownloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String res) {
                try {
                    MyLog.i("ForgotPasswordActivation_SUCCESS", res);
                    NoResponseModel mNoResponseModel = new Gson().fromJson(res, NoResponseModel.class);
                    // Only status "0" continues. This activity is not finished, so back from the
                    // reset screen returns here.
                    if (mNoResponseModel.status.statuscode.equalsIgnoreCase("0")) {
                        Intent intent = new Intent(context, ResetPasswordActivity.class);
                        intent.putExtra("MobileNumber", mob);
                        // Uses the captured value, not the field's text at response time, so the
                        // reset screen receives the same code the server accepted.
                        intent.putExtra("OTP", sactivationcode);
                        startActivity(intent);
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(mNoResponseModel.status.statusdescription,
                                new Gson().toJson(mNoResponseModel.status.Translations), LANGUAGE), context);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String res) {
                try {
                    MyLog.i("ForgotPasswordActivation_Failed", res);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
