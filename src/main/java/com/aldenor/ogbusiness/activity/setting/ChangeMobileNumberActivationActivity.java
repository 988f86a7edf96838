/*
 * Confirms a pending mobile number change by sending the activation code the user typed. Taps on
 * activate are debounced, then the code and network are checked before the code is posted to
 * ChangeMobileVerify. The request also carries the user id, country code and app user id, plus the
 * pending number held under TMOBILE. On success that pending number becomes the registered
 * username and mobile, and TMOBILE is removed. A set of status codes logs the user out, and any
 * other code shows the server's localized message.
 */
package com.aldenor.ogbusiness.activity.setting;

import android.content.Context;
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
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.VerifyModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;

import org.json.JSONObject;

public class ChangeMobileNumberActivationActivity extends AppCompatActivity implements View.OnClickListener {
    EditText activationcode;
    Context context;
    SecurePreferences securePreferences;
    UtilityClass uc;
    DownloadHelper downloadHelper;
    GlobalState gs;
    TextInputLayout tactivationcode;
    AppConstant appConstant;
    String LANGUAGE;

    /**
     * Time of the last accepted activate tap, in elapsedRealtime milliseconds; starting at 0 lets
     * the first tap through.
     */
    private long mLastClickTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_mobile_activation_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(null);
        TextView tv = findViewById(R.id.custom_title);
        tv.setText(getString(R.string.activation));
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
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();

        LANGUAGE = getResources().getConfiguration().locale.getLanguage().toLowerCase();

        init();
    }

    private void init() {
        try {

            activationcode = findViewById(R.id.activationcode);
            tactivationcode = findViewById(R.id.input_layout_code);
            findViewById(R.id.activate).setOnClickListener(this);
            // The resend button gets this listener too, but onClick acts only on the activate id.
            findViewById(R.id.resendcode).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activate) {
            // Taps less than one second apart are dropped: with the last accepted tap at 5000 ms,
            // a tap at 5600 gives 600 and is ignored, while one at 6100 gives 1100 and is sent.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            checkData();
        }
    }

    private void checkData() {
        try {
            // Clears any earlier error, so a corrected code does not keep the old message.
            tactivationcode.setError(null);
            tactivationcode.setErrorEnabled(false);

            String code = activationcode.getText().toString();
            // Only an empty code is rejected here; the server checks the format and whether the
            // code is right.
            if (code.isEmpty()) {
                tactivationcode.setErrorEnabled(true);
                tactivationcode.setError(getString(R.string.ERRActivationNumber));
                return;
            }

            if (!uc.isNetworkAvailable(context)) {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                return;
            }


            // Built before Async is created, because Async is given the current downloadHelper
            // reference.
            setMobileVerifyDownloadHelper();
            String userid = securePreferences.getString(SecurePrefConstant.USERID);
            String countrycode = securePreferences.getString(SecurePrefConstant.S_COUNTRYCODE);
            String appuserid = securePreferences.getString(SecurePrefConstant.APPUSERID);
            // TMOBILE holds the pending new number; it is sent for verification and copied into
            // the registered entries on success.
            String mobile = securePreferences.getString(SecurePrefConstant.TMOBILE);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("countrycode", countrycode);
            jsonObject.put("code", code);
            jsonObject.put("appuserid", appuserid);
            jsonObject.put("mobile", mobile);

            String url = getResources().getString(R.string.main_url) + "Merchant/ChangeMobileVerify";

            Async async = new Async(context, downloadHelper, url, jsonObject.toString());
            async.execute();


        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Creates the callbacks for the verify request; a new instance replaces the previous one on
     * every submit.
     */
    void setMobileVerifyDownloadHelper() {
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String responeString) {
                try {
                    MyLog.i("ChangeMobileVerify_SUCCESS", responeString);
                    Gson gson = new Gson();
                    VerifyModel verifyModel = gson.fromJson(responeString, VerifyModel.class);
                    // Status code "0" is the success path; other codes go to the logout check or a
                    // plain error.
                    if (verifyModel.status.statuscode.equalsIgnoreCase("0")) {
                        // TMOBILE is read again when the response arrives, so the stored value at
                        // that moment is what gets registered.
                        String mobile = securePreferences.getString(SecurePrefConstant.TMOBILE);
                        securePreferences.put(SecurePrefConstant.REGISTERED_USERNAME, mobile);
                        securePreferences.put(SecurePrefConstant.REGISTERED_MOBILE, mobile);
                        // The pending number is removed only after both registered entries are
                        // written, so it is never lost before being copied.
                        securePreferences.removeValue(SecurePrefConstant.TMOBILE);
                        ShowErrorDialog.ShowErrorDialogFinish(R.string.mobileNumberChangedSuccessfully, context);
                    } else if (verifyModel.status.statuscode.equals(appConstant.InvalidMerchant) || verifyModel.status.statuscode.equals(appConstant.SIGNOUTERRORCODE) ||
                            verifyModel.status.statuscode.equals(appConstant.INACTIVECODE) || verifyModel.status.statuscode.equals(appConstant.ConsecutiveError) ||
                            verifyModel.status.statuscode.equals(appConstant.CountryDisabled)) {
                        // These five status codes clear the stored session through uc.logout
                        // before the logout dialog is shown.
                        uc.logout(securePreferences);
                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(verifyModel.status.statusdescription, new Gson().toJson(verifyModel.status.Translations), LANGUAGE), context);
                    } else {
                        // Any other code shows statusdescription, translated from Translations
                        // using LANGUAGE.
                        ShowErrorDialog.ShowErrorDialog(uc.getString(verifyModel.status.statusdescription, new Gson().toJson(verifyModel.status.Translations), LANGUAGE), context);
                    }
                } catch (Exception ex) {
                    // A reply that cannot be parsed, or one without a status, ends here, and the
                    // stored numbers are left unchanged.
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String errorString) {
                try {
                    // A transport failure only logs the error text; TMOBILE stays stored, so the
                    // user can submit again.
                    MyLog.i("ChangeMobileVerify_Failed", errorString);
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
