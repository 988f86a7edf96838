/*
 * Runs the merchant sign-in screen: it fills a country dialing-code spinner from the local country
 * database, checks the typed username and password, and posts them as JSON to the login endpoint.
 * init must run before any click, because it fills countryModels and maxMobileChar, which
 * checkSignIn reads. checkSignIn calls setDownloadHelper before building the Async call, because
 * the request takes the downloadHelper field as it stands at that moment. On a login with status
 * code "0", the callback copies the merchant, KYC and country data into securePreferences, then
 * opens either the business-info editor or the main screen and finishes this one.
 */
package com.aldenor.ogbusiness.activity.signin_signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.activity.MainActivity;
import com.aldenor.ogbusiness.activity.info.InfoActivity;
import com.aldenor.ogbusiness.activity.setting.EditBusinessInfoActivity;
import com.aldenor.ogbusiness.data.db.CountryDatabaseHelper;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.LoginModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.CountryAndMobileCodeAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    GlobalState gs;
    AppConstant appConstant;
    SecurePreferences securePreferences;
    UtilityClass uc;
    EditText mobile;
    EditText password;
    TextInputLayout tmobile;
    TextInputLayout tpassword;
    DownloadHelper downloadHelper;
    CountryDatabaseHelper countryDatabaseHelper;
    /**
     * Filled once in init from the database; spinner positions index straight into it, because the
     * spinner adapter is built from this same list.
     */
    ArrayList<CountryModel> countryModels;
    Spinner countrymobilecode;

    /**
     * Stays 0 until a spinner selection parses that country's MobLength; it is the length limit
     * passed to every isMobileValid check.
     */
    int maxMobileChar = 0;
    /**
     * Lower-cased language code of the device locale, used by the country adapter and to pick the
     * translated server error text.
     */
    String LANGUAGE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        context = this;
        appConstant = new AppConstant();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        countryDatabaseHelper = new CountryDatabaseHelper(context);
        // Reads the locale from the configuration at creation, so a language change made later
        // takes effect only when the activity is created again.
        LANGUAGE = getResources().getConfiguration().locale.getLanguage().toLowerCase();

        init();
    }


    private void init() {
        try {
            mobile = this.findViewById(R.id.mobile_email);
            password = this.findViewById(R.id.password);


            tmobile = this.findViewById(R.id.input_layout_email);
            tpassword = this.findViewById(R.id.input_layout_password);

            findViewById(R.id.signin).setOnClickListener(this);
            findViewById(R.id.forgotpassword).setOnClickListener(this);
            findViewById(R.id.register).setOnClickListener(this);
            findViewById(R.id.back).setOnClickListener(this);

            // Loaded before the listener and adapter below, which both index into this list.
            countryModels = countryDatabaseHelper.getAllCountries();


            countrymobilecode = findViewById(R.id.countrymobilecode);
            countrymobilecode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    try {
                        // If MobLength does not parse, the exception is only printed and
                        // maxMobileChar keeps its previous value, starting at 0.
                        maxMobileChar = Integer.parseInt(countryModels.get(position).MobLength);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                public void onNothingSelected(AdapterView<?> adapter) {

                }

            });

            CountryAndMobileCodeAdapter mobileCountryCodeAdapter = new CountryAndMobileCodeAdapter(this, R.layout.country_row, countryModels, LANGUAGE);
            countrymobilecode.setAdapter(mobileCountryCodeAdapter);


        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                // Back opens InfoActivity and finishes this screen so it leaves the back stack;
                // the forgot-password and register screens open on top without finishing, so Back
                // from them returns here.
                startActivity(new Intent(context, InfoActivity.class));
                finish();
                break;
            case R.id.signin:
                checkSignIn();
                break;

            case R.id.forgotpassword:
                try {
                    startActivity(new Intent(context, ForgotPasswordActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
                break;

            case R.id.register:
                try {
                    startActivity(new Intent(context, PersonalInfoActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
                break;

        }
    }


    private void checkSignIn() {
        try {
            //--------------------CASE EMAIL OR MOBILE-----------------------------------------------________
            tmobile.setError(null);
            tmobile.setErrorEnabled(false);
            tpassword.setError(null);
            tpassword.setErrorEnabled(false);

            String username = mobile.getText().toString();
            String userpwd = password.getText().toString();

            // Stops early only when both parts hold: the field is empty and isMobileValid rejects
            // it under the current maxMobileChar.
            if (username.length() <= 0 && !uc.isMobileValid(username, maxMobileChar)) {
                tmobile.setErrorEnabled(true);
                tmobile.setError(getString(R.string.ERRMobileNumberEmail));
                return;
            }

            if (userpwd.isEmpty()) {
                tpassword.setErrorEnabled(true);
                tpassword.setError(getString(R.string.ERRPassword));
                return;
            }
            // With no country selected, the error is shown in any case, but the method returns
            // only when the username passes the mobile check, so other usernames still go on to be
            // sent.
            if (countrymobilecode.getSelectedItemPosition() < 0) {
                tmobile.setErrorEnabled(true);
                tmobile.setError(getString(R.string.ERRCountryMobileCode));
                if (uc.isMobileValid(username, maxMobileChar))
                    return;
            }

            // Mobile numbers are sent with the selected country's dialing code
            if (uc.isMobileValid(username, maxMobileChar)) {
                // The early return above means a valid mobile reaches this line only with a
                // selected position of 0 or more. The code is joined with no separator: code "971"
                // and input "501234567" give "971501234567".
                username = countryModels.get(countrymobilecode.getSelectedItemPosition()).CountryMobCode
                        + username;
            }
            // The network check comes after validation, so a field error always shows before any
            // connection error.
            if (!uc.isNetworkAvailable(context)) {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                return;
            }
            // Must run before the Async is built, which captures downloadHelper in its
            // constructor.
            setDownloadHelper();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username);
            // The password goes out only as the result of uc.encryptPWD; the plain text never
            // enters the JSON body.
            jsonObject.put("password", uc.encryptPWD(userpwd, context));

            // The endpoint is the main_url string resource with "Merchant/Login" appended, and the
            // body is the JSON text of username and password.
            new Async(context, downloadHelper, getResources().getString(R.string.main_url) + "Merchant/Login",
                    jsonObject.toString()).execute();

        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }


    void setDownloadHelper() {
        // Made just before the request is sent, so this is the password that the server checks.
        final String enteredpassword = password.getText().toString();
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    MyLog.i("Login_SUCCESS", result);
                    LoginModel loginModel = new Gson().fromJson(result, LoginModel.class);
                    // Any status code other than "0" (case ignored) counts as a refusal: the
                    // description is shown in LANGUAGE using the serialized Translations, and
                    // nothing is stored.
                    if (!loginModel.status.statuscode.equalsIgnoreCase("0")) {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(loginModel.status.statusdescription,
                                new Gson().toJson(loginModel.status.Translations), LANGUAGE), context);

                        return;
                    }

                    // Stored only after the success check, so a refused login never overwrites the
                    // saved password.
                    securePreferences.put(SecurePrefConstant.REGISTERED_PASSWORD, enteredpassword);

                    // For MerchantType "1", the identity fields come from the User_* members of
                    // Merchant. For any other type, username and mobile both come from
                    // response.mobile, and email and name come from the merchant record.
                    if (loginModel.response.Merchant.MerchantType.equalsIgnoreCase("1")) {

                        securePreferences.put(SecurePrefConstant.REGISTERED_USERNAME, loginModel.response.Merchant.Username);
                        securePreferences.put(SecurePrefConstant.REGISTERED_MOBILE, loginModel.response.Merchant.User_PhoneNumber);
                        securePreferences.put(SecurePrefConstant.EMAIL, loginModel.response.Merchant.User_EmailID);
                        securePreferences.put(SecurePrefConstant.MERCHANTNAME, loginModel.response.Merchant.User_Fullname);

                    } else {
                        securePreferences.put(SecurePrefConstant.REGISTERED_USERNAME, loginModel.response.mobile);
                        securePreferences.put(SecurePrefConstant.REGISTERED_MOBILE, loginModel.response.mobile);
                        securePreferences.put(SecurePrefConstant.EMAIL, loginModel.response.Merchant.EmailID);
                        securePreferences.put(SecurePrefConstant.MERCHANTNAME, loginModel.response.Merchant.MerchantName);

                    }

                    // Only types other than "1" get the user and profile ids and the KYC data; KYC
                    // parameters and info are kept as Gson JSON strings.
                    if (!loginModel.response.Merchant.MerchantType.equalsIgnoreCase("1")) {

                        securePreferences.put(SecurePrefConstant.USERID, loginModel.response.userid);
                        securePreferences.put(SecurePrefConstant.PROFILEID, loginModel.response.profileid);
                        securePreferences.put(SecurePrefConstant.KYCRATING, loginModel.response.KYCRating);
                        securePreferences.put(SecurePrefConstant.KYCPARAMETERS, new Gson().toJson(loginModel.response.KYCParameters));
                        securePreferences.put(SecurePrefConstant.KYCINFOOBJ, new Gson().toJson(loginModel.response.kycInfo));

                    }


                    // These keys are written for every merchant type.
                    securePreferences.put(SecurePrefConstant.MERCHANTLINK, loginModel.response.Link);
                    securePreferences.put(SecurePrefConstant.MERCHANTBALANCE, loginModel.response.Balance);
                    securePreferences.put(SecurePrefConstant.USERIDPK, loginModel.response.Merchant.UserIDPK);
                    securePreferences.put(SecurePrefConstant.FIRSTNAME, loginModel.response.Merchant.FirstName);
                    securePreferences.put(SecurePrefConstant.LASTNAME, loginModel.response.Merchant.LastName);
                    securePreferences.put(SecurePrefConstant.MERCHANTID, loginModel.response.Merchant.MerchantID);
                    securePreferences.put(SecurePrefConstant.ISEMAILVERIFIED, loginModel.response.Merchant.isEmailVerified);
                    securePreferences.put(SecurePrefConstant.ISMOBILEVERIFIED, loginModel.response.Merchant.isPhoneNumberVerified);
                    securePreferences.put(SecurePrefConstant.MERCHANTCATID, loginModel.response.Merchant.MerchantCatID);
                    securePreferences.put(SecurePrefConstant.MERCHANTIMAGE, loginModel.response.Merchant.MerchantImage);
                    securePreferences.put(SecurePrefConstant.MERBRANCHID, loginModel.response.Merchant.MerBranchID);

                    securePreferences.put(SecurePrefConstant.ROLEID, loginModel.response.Merchant.RoleID);
                    securePreferences.put(SecurePrefConstant.ROLECODE, loginModel.response.Merchant.RoleCode);
                    securePreferences.put(SecurePrefConstant.ROLENAME, loginModel.response.Merchant.RoleName);
                    securePreferences.put(SecurePrefConstant.BRANCHID, loginModel.response.Merchant.BranchID);

                    securePreferences.put(SecurePrefConstant.COUNTRYID, loginModel.response.Merchant.CountryId);
                    String countryId = loginModel.response.Merchant.CountryId;
                    // The country record comes from the local database by the server's CountryId.
                    // If it comes back null, the field reads below throw, the outer catch shows
                    // the generic error, and the keys above stay written.
                    CountryModel countryModel = countryDatabaseHelper.getCountry(countryId);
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


                    // Writes the same CountryCode again under a second key, so readers of either
                    // key get the same value.
                    securePreferences.put(SecurePrefConstant.COUNTRYCODE, countryModel.CountryCode);

                    securePreferences.put(SecurePrefConstant.MERCHANTOBJ, new Gson().toJson(loginModel.response.Merchant));

                    // Flags are stored as the string "true", not as booleans.
                    securePreferences.put(SecurePrefConstant.REGISTERED, "true");
                    securePreferences.put(SecurePrefConstant.ACTIVE, "true");


                    securePreferences.put(SecurePrefConstant.MSGINFOOBJ, new Gson().toJson(loginModel.response.msgInfo));

                    // Clears the eight T-prefixed keys now that a full merchant profile has been
                    // saved.
                    securePreferences.removeValue(SecurePrefConstant.TFIRSTNAME);
                    securePreferences.removeValue(SecurePrefConstant.TLASTNAME);
                    securePreferences.removeValue(SecurePrefConstant.TEMAIL);
                    securePreferences.removeValue(SecurePrefConstant.TMOBILECOUNTRYCODE);
                    securePreferences.removeValue(SecurePrefConstant.TMOBILE);
                    securePreferences.removeValue(SecurePrefConstant.TPASSWORD);
                    securePreferences.removeValue(SecurePrefConstant.TBUSINESSNAME);
                    securePreferences.removeValue(SecurePrefConstant.TBUSINESSCATEGORY);


                    try {
                        // A present kycInfo with Rating "0" sends the merchant to the
                        // business-info editor, with MoveToMainActivity set so that screen can go
                        // on to the main screen. Any other case opens the main screen at Index
                        // "0".
                        if (loginModel.response.kycInfo != null && loginModel.response.kycInfo.Rating.equalsIgnoreCase("0")) {
                            Intent intent = new Intent(context, EditBusinessInfoActivity.class);
                            intent.putExtra("MoveToMainActivity", true);
                            // NEW_TASK together with CLEAR_TOP clears activities above the target,
                            // so screens left in the back stack are removed.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            // Set only on the business-info path.
                            securePreferences.put(SecurePrefConstant.CheckUserFromOtherApp, "true");
                        } else {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("Index", "0");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
                            // The Adjust event is sent only on the normal main-screen path, not on
                            // the editor path or the fallback below.
                            Adjust.trackEvent(adjustEvent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("Index", "0");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }


                    // Reached on every success path, so Back from the next screen does not return
                    // to sign-in.
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String message) {
                try {
                    // A transport failure is only logged and shown as the generic error; no
                    // preference is touched.
                    MyLog.i("Login_FAILED", message);

                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }

}
