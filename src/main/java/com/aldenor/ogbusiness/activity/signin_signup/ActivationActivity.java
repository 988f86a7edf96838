/*
 * Lets a newly registered merchant enter an activation code, either sending it for verification or
 * asking for a new code. Both actions read the pending registration values kept in
 * SecurePreferences. Each posts a JSON body through Async to a path under the main_url string
 * resource, and the reply is handled in a DownloadHelper callback built just before the request. A
 * status code of "0" counts as success. Any other code shows the server's description, while a
 * failed request or any exception shows a generic error dialog. A successful verification stores
 * the merchant profile and country settings, deletes the temporary registration keys and starts
 * MainActivity in a fresh task.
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

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.activity.MainActivity;
import com.aldenor.ogbusiness.data.db.CountryDatabaseHelper;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.RegisterModel;
import com.aldenor.ogbusiness.data.network.responsemodel.VerifyModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;

import org.json.JSONObject;

/**
 * Handles clicks for both the activate and resend buttons in one onClick, so init must register
 * the listeners before either button responds.
 */
public class ActivationActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    GlobalState gs;
    UtilityClass uc;
    SecurePreferences securePreferences;
    AppConstant appConstant;
    /**
     * Callback for the resend request; setDownloadHelper replaces it before every resend, so each
     * request gets its own instance.
     */
    DownloadHelper downloadHelper;
    /**
     * Callback for the verify request; setVerifyDownloadHelper rebuilds it inside checkData before
     * each Verify call.
     */
    DownloadHelper verifyDownloadHelper;
    TextInputLayout tactivationcode;
    EditText activationcode;
    TextView msg;
    /**
     * Lowercased language code of the device locale, for example "en". It is sent as Locale on
     * resend and passed to uc.getString when a status message is shown.
     */
    String LANGUAGE;
    /**
     * Used only after a successful verification, to look up the merchant's country row by the
     * CountryId the server returns.
     */
    CountryDatabaseHelper countryDatabaseHelper;

    /**
     * The order matters: context must be set before SecurePreferences and the database helper are
     * created, and init runs last so the click handlers find every field already set.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_activity);
        context = this;
        appConstant = new AppConstant();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        LANGUAGE = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
        countryDatabaseHelper = new CountryDatabaseHelper(context);
        init();
    }

    /**
     * Finds the code field, its layout and the message view, then registers this activity as
     * listener for both buttons; a failure here shows the generic error dialog instead of
     * crashing.
     */
    private void init() {
        try {
            activationcode = findViewById(R.id.activationcode);
            tactivationcode = findViewById(R.id.input_layout_code);
            msg = findViewById(R.id.msg);

            findViewById(R.id.activate).setOnClickListener(this);
            findViewById(R.id.resendcode).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Elapsed-realtime time of the last accepted click, shared by both buttons, so a click on
     * either one blocks both for one second; 0 means no click has been taken yet.
     */
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activate:
                // Drops a repeat tap within 1000 ms: with the last click at 5000 and now at 5600,
                // the difference is 600 < 1000, so it returns without sending another request.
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
                // Passed to the confirmation dialog built below; the resend request is built and
                // sent only when this listener is invoked.
                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (!uc.isNetworkAvailable(context)) {
                                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                                return;
                            }
                            // The callback is created before the request so Async receives a live
                            // instance. The body holds the temporary mobile, its country code and
                            // the stored temporary password encrypted by uc.encryptPWD.
                            setDownloadHelper();
                            String tmobile = securePreferences.getString(SecurePrefConstant.TMOBILE);
                            String CountryCode = securePreferences.getString(SecurePrefConstant.TMOBILECOUNTRYCODE);
                            JSONObject postMap = new JSONObject();
                            postMap.put("MobileNumber", tmobile);
                            postMap.put("password", uc.encryptPWD(securePreferences.getString(SecurePrefConstant.TPASSWORD), context));
                            postMap.put("Locale", LANGUAGE);
                            postMap.put("MobCountryCode", CountryCode);
                            // Refers to the TextView field, because the String named msg is
                            // declared after this anonymous class and is not in scope here; it
                            // hides any earlier message before resending.
                            msg.setVisibility(View.GONE);
                            Async async = new Async(context, downloadHelper, getResources().getString(R.string.main_url) + "Merchant/ReSendOTP", postMap.toString());
                            async.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                        }
                    }
                };
                // The network check and the request happen later inside the listener, so the
                // confirmation appears even when offline.
                String Title = getString(R.string.resendActivationCode);
                String msg = getString(R.string.areYouSureResendActivationCode);
                ShowErrorDialog.ShowConfirmDialog(Title, msg, context, buttonListener);
                break;
        }
    }

    /**
     * Validates the code, checks connectivity, then posts the code to Merchant/Verify; each step
     * returns early, so no request is sent with an empty code or without a network.
     */
    private void checkData() {
        try {
            // Clears the previous error first, so a corrected entry no longer shows the old
            // message.
            tactivationcode.setError(null);
            tactivationcode.setErrorEnabled(false);
            String code = activationcode.getText().toString();
            // Only emptiness is checked; any other text, including spaces only, is sent as typed.
            if (code.isEmpty()) {
                tactivationcode.setErrorEnabled(true);
                tactivationcode.setError(getString(R.string.ERRActivationNumber));
                return;
            }
            if (!uc.isNetworkAvailable(context)) {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                return;
            }
            setVerifyDownloadHelper();
            String tmobile = securePreferences.getString(SecurePrefConstant.TMOBILE);
            String UserID = securePreferences.getString(SecurePrefConstant.USERID);
            // Uses COUNTRYCODE, which a successful resend also writes, rather than the temporary
            // mobile country code used in the resend body.
            String CountryCode = securePreferences.getString(SecurePrefConstant.COUNTRYCODE);
            String AppuserID = securePreferences.getString(SecurePrefConstant.APPUSERID);
            JSONObject postMap = new JSONObject();
            postMap.put("userid", UserID);
            postMap.put("countrycode", CountryCode);
            postMap.put("code", code);
            postMap.put("appuserid", AppuserID);
            postMap.put("mobile", tmobile);
            Async async = new Async(context, verifyDownloadHelper, getResources().getString(R.string.main_url) + "Merchant/Verify", postMap.toString());
            async.execute();
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Builds the callback for Merchant/ReSendOTP responses.
     */
    void setDownloadHelper() {
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String response) {
                try {
                    MyLog.i("ReSendOTP_SUCCESS", response);
                    // A response without a status field makes the statuscode dereference throw,
                    // and the catch below turns that into the generic error dialog.
                    RegisterModel registerModel = new Gson().fromJson(response, RegisterModel.class);
                    if (registerModel.status.statuscode.equalsIgnoreCase("0")) {
                        // On success the server's ids, mobile, email, country code and status
                        // replace the stored ones, so the next Verify call sends the values from
                        // this response.
                        securePreferences.put(SecurePrefConstant.USERID, registerModel.response.userid);
                        securePreferences.put(SecurePrefConstant.PROFILEID, registerModel.response.profileid);
                        securePreferences.put(SecurePrefConstant.APPUSERID, registerModel.response.appuserid);
                        securePreferences.put(SecurePrefConstant.TMOBILE, registerModel.response.mobile);
                        securePreferences.put(SecurePrefConstant.TEMAIL, registerModel.response.email);
                        securePreferences.put(SecurePrefConstant.COUNTRYCODE, registerModel.response.countrycode);
                        securePreferences.put(SecurePrefConstant.STATUS, registerModel.response.status);
                        ShowErrorDialog.ShowErrorDialog(R.string.resendActivationCodeSuccessful, context);

                    } else {
                        // Passes the plain description, the translations serialized to JSON and
                        // LANGUAGE to uc.getString, which returns the text shown in the dialog.
                        String statusdesc = uc.getString(registerModel.status.statusdescription, new Gson().toJson(registerModel.status.Translations), LANGUAGE);
                        ShowErrorDialog.ShowErrorDialog(statusdesc, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);

                }
            }

            @Override
            public void OnFailure(String response) {
                try {
                    MyLog.i("ReSendOTP_Failed", response);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };


    }

    /**
     * Builds the callback for Merchant/Verify responses; its success branch turns the pending
     * registration into a stored merchant account.
     */
    void setVerifyDownloadHelper() {
        verifyDownloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String response) {
                try {
                    MyLog.i("Verify_SUCCESS", response);
                    VerifyModel model = new Gson().fromJson(response, VerifyModel.class);
                    if (model.status.statuscode.equalsIgnoreCase("0")) {
                        securePreferences.put(SecurePrefConstant.REGISTERED_USERNAME, model.response.mobile);
                        // The temporary password is copied to REGISTERED_PASSWORD here, before the
                        // removals below delete TPASSWORD; reversing that order would lose it.
                        String pass = securePreferences.getString(SecurePrefConstant.TPASSWORD);
                        securePreferences.put(SecurePrefConstant.REGISTERED_PASSWORD, pass);
                        securePreferences.put(SecurePrefConstant.REGISTERED_MOBILE, model.response.mobile);
                        securePreferences.put(SecurePrefConstant.USERID, model.response.userid);
                        securePreferences.put(SecurePrefConstant.PROFILEID, model.response.profileid);
                        securePreferences.put(SecurePrefConstant.KYCRATING, model.response.KYCRating);
                        securePreferences.put(SecurePrefConstant.MERCHANTLINK, model.response.Link);
                        securePreferences.put(SecurePrefConstant.MERCHANTBALANCE, model.response.Balance);
                        securePreferences.put(SecurePrefConstant.USERIDPK, model.response.Merchant.UserIDPK);
                        securePreferences.put(SecurePrefConstant.FIRSTNAME, model.response.Merchant.FirstName);
                        securePreferences.put(SecurePrefConstant.LASTNAME, model.response.Merchant.LastName);
                        securePreferences.put(SecurePrefConstant.MERCHANTID, model.response.Merchant.MerchantID);
                        securePreferences.put(SecurePrefConstant.ISEMAILVERIFIED, model.response.Merchant.isEmailVerified);
                        securePreferences.put(SecurePrefConstant.ISMOBILEVERIFIED, model.response.Merchant.isPhoneNumberVerified);
                        securePreferences.put(SecurePrefConstant.EMAIL, model.response.Merchant.EmailID);
                        securePreferences.put(SecurePrefConstant.MERCHANTCATID, model.response.Merchant.MerchantCatID);
                        securePreferences.put(SecurePrefConstant.MERCHANTIMAGE, model.response.Merchant.MerchantImage);
                        securePreferences.put(SecurePrefConstant.MERCHANTNAME, model.response.Merchant.MerchantName);
                        securePreferences.put(SecurePrefConstant.MERBRANCHID, model.response.Merchant.MerBranchID);
                        securePreferences.put(SecurePrefConstant.ROLEID, model.response.Merchant.RoleID);
                        securePreferences.put(SecurePrefConstant.ROLECODE, model.response.Merchant.RoleCode);
                        securePreferences.put(SecurePrefConstant.ROLENAME, model.response.Merchant.RoleName);
                        securePreferences.put(SecurePrefConstant.BRANCHID, model.response.Merchant.BranchID);
                        securePreferences.put(SecurePrefConstant.COUNTRYID, model.response.Merchant.CountryId);
                        // The country row comes from the local database, not from the response. If
                        // getCountry returns null, the field reads below throw. The catch then
                        // shows the generic error, though the values above are already written.
                        String CountryId = model.response.Merchant.CountryId;
                        CountryModel countryModel = countryDatabaseHelper.getCountry(CountryId);
                        // Saves the whole country as JSON and also each field under its own key,
                        // so later readers can use either form.
                        securePreferences.put(SecurePrefConstant.S_COUNTRY, new Gson().toJson(countryModel));
                        securePreferences.put(SecurePrefConstant.S_COUNTRYCODE, countryModel.CountryCode);
                        securePreferences.put(SecurePrefConstant.S_COUNTRYID, countryModel.CountryID);
                        securePreferences.put(SecurePrefConstant.S_COUNTRYMOBILECODE, countryModel.CountryMobCode);
                        securePreferences.put(SecurePrefConstant.S_COUNTRYNAME, countryModel.CountryName);
                        securePreferences.put(SecurePrefConstant.S_CURRENCYCODE, countryModel.CurrencyCode);
                        securePreferences.put(SecurePrefConstant.S_IMAGEURL, countryModel.ImageURL);
                        securePreferences.put(SecurePrefConstant.S_MOBILELENGTH, countryModel.MobLength);
                        securePreferences.put(SecurePrefConstant.S_SwiftCodeLength, countryModel.SwiftCodeLength);
                        securePreferences.put(SecurePrefConstant.S_SwiftCodeValidation, countryModel.SwiftCodeValidation);
                        securePreferences.put(SecurePrefConstant.S_IBANLength, countryModel.IBANLength);
                        securePreferences.put(SecurePrefConstant.S_IBANValidation, countryModel.IBANValidation);
                        securePreferences.put(SecurePrefConstant.S_TRANSLATIONS, new Gson().toJson(countryModel.Translations));
                        securePreferences.put(SecurePrefConstant.MERCHANTOBJ, new Gson().toJson(model.response.Merchant));
                        securePreferences.put(SecurePrefConstant.KYCPARAMETERS, new Gson().toJson(model.response.KYCParameters));
                        // These three flags are stored as the string "true", so code reading them
                        // compares strings rather than booleans.
                        securePreferences.put(SecurePrefConstant.REGISTERED, "true");
                        securePreferences.put(SecurePrefConstant.ACTIVE, "true");
                        securePreferences.put(SecurePrefConstant.ACTIVEMSG, "true");
                        securePreferences.put(SecurePrefConstant.KYCINFOOBJ, new Gson().toJson(model.response.kycInfo));
                        securePreferences.put(SecurePrefConstant.MSGINFOOBJ, new Gson().toJson(model.response.msgInfo));
                        MyLog.i("KYCINFOOBJ", new Gson().toJson(model.response.kycInfo));
                        MyLog.i("MSGINFOOBJ", new Gson().toJson(model.response.msgInfo));
                        // Deletes every temporary registration key only after the permanent values
                        // above have been saved.
                        securePreferences.removeValue(SecurePrefConstant.TFIRSTNAME);
                        securePreferences.removeValue(SecurePrefConstant.TLASTNAME);
                        securePreferences.removeValue(SecurePrefConstant.TEMAIL);
                        securePreferences.removeValue(SecurePrefConstant.TMOBILECOUNTRYCODE);
                        securePreferences.removeValue(SecurePrefConstant.TMOBILE);
                        securePreferences.removeValue(SecurePrefConstant.TPASSWORD);
                        securePreferences.removeValue(SecurePrefConstant.TBUSINESSNAME);
                        securePreferences.removeValue(SecurePrefConstant.TBUSINESSCATEGORY);
                        // Passes Index "0" to MainActivity; CLEAR_TOP with NEW_TASK plus
                        // finishAffinity leave no sign-up screen on the back stack.
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("Index", "0");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finishAffinity();
                        // Reports the completed activation to Adjust after navigation has started;
                        // an exception here would still reach the catch below and show the error
                        // dialog.
                        AdjustEvent adjustEvent = new AdjustEvent("f8hie6");
                        Adjust.trackEvent(adjustEvent);
                    } else {
                        // Same localized-message lookup as the resend callback, using this
                        // response's status.
                        String statusdesc = uc.getString(model.status.statusdescription, new Gson().toJson(model.status.Translations), LANGUAGE);
                        ShowErrorDialog.ShowErrorDialog(statusdesc, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);

                }
            }

            @Override
            public void OnFailure(String response) {
                try {
                    MyLog.i("Verify_Failed", response);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };


    }

    /**
     * Back goes to OneOgAccountActivity and finishes this task's activities instead of returning
     * to the previous screen.
     */
    public void onBackPressed() {
        Intent intent = new Intent(context, OneOgAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finishAffinity();
    }

}
