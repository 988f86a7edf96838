/*
 * Runs the first step of merchant sign-up in two phases. checkRegistration clears old errors,
 * checks the fields top to bottom and stops at the first bad one. It then saves the pending values
 * and posts the JSON body, which the DownloadHelper built just before the request handles. The
 * country spinner's selection listener keeps maxMobileChar in step with the chosen country. Both
 * spinners are backed by database lists that are read back by selected position. On a "0" status
 * the returned ids are stored and ActivationActivity takes over; any other outcome shows a dialog
 * and leaves the form filled.
 */
package com.aldenor.ogbusiness.activity.signin_signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.db.CategoryDatabaseHelper;
import com.aldenor.ogbusiness.data.db.CountryDatabaseHelper;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantCategoryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.RegisterModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.BusinessCategoriesAdapter;
import com.aldenor.ogbusiness.utils.adapter.CountryAndMobileCodeAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * First step of merchant registration. It collects the person, mobile, password and business
 * details, keeps them under the T-prefixed keys that ActivationActivity reads, posts
 * Merchant/Register and, on success, opens ActivationActivity for the SMS code.
 */
public class PersonalInfoActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    GlobalState gs;
    AppConstant appConstant;
    SecurePreferences securePreferences;
    UtilityClass uc;
    DownloadHelper downloadHelper;
    CountryDatabaseHelper countryDatabaseHelper;
    CategoryDatabaseHelper categoryDatabaseHelper;
    /**
     * Same order as the country spinner's rows, so the spinner's selected position indexes
     * straight into this list.
     */
    ArrayList<CountryModel> countryModels;
    /**
     * Same order as the category spinner's rows, read by the selected position in
     * checkRegistration.
     */
    ArrayList<MerchantCategoryModel> categoryModels;
    /**
     * Lower-cased device language; it picks translated labels for both spinners and is sent as
     * Locale.
     */
    String LANGUAGE;

    EditText firstname, lastname, email, mobile, password, passwordagain, businessname;
    TextInputLayout tfirstname, tlastname, temail, tmobile, tpassword, tpasswordagain, tbusinessname;
    Spinner countrymobilecode, businesscategory;

    /**
     * Local mobile number length of the selected country; 0 until a row is selected.
     */
    int maxMobileChar = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        TextView toolbarTitle = findViewById(R.id.custom_title);
        toolbarTitle.setText(getString(R.string.screens_register));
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
        countryDatabaseHelper = new CountryDatabaseHelper(context);
        categoryDatabaseHelper = new CategoryDatabaseHelper(context);
        LANGUAGE = getResources().getConfiguration().locale.getLanguage().toLowerCase();
        init();
    }

    private void init() {
        try {
            firstname = findViewById(R.id.firstname);
            lastname = findViewById(R.id.lastname);
            email = findViewById(R.id.email);
            mobile = findViewById(R.id.mobile);
            password = findViewById(R.id.password);
            passwordagain = findViewById(R.id.passwordagain);
            businessname = findViewById(R.id.businessname);
            tfirstname = findViewById(R.id.input_layout_firstname);
            tlastname = findViewById(R.id.input_layout_lastname);
            temail = findViewById(R.id.input_layout_email);
            tmobile = findViewById(R.id.input_layout_mobile);
            tpassword = findViewById(R.id.input_layout_password);
            tpasswordagain = findViewById(R.id.input_layout_passwordagain);
            tbusinessname = findViewById(R.id.input_layout_businessname);
            // The activity itself handles the click, and onClick sends it on to checkRegistration.
            findViewById(R.id.register).setOnClickListener(this);

            countryModels = countryDatabaseHelper.getAllCountries();
            countrymobilecode = findViewById(R.id.countrymobilecode);
            // The listener is attached before the adapter, so the spinner's selection callbacks,
            // including its first one, reach it.
            countrymobilecode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    try {
                        // MobLength is stored as text, so "8" gives a limit of 8; if it does not
                        // parse, the catch keeps the previous value, which starts at 0.
                        maxMobileChar = Integer.parseInt(countryModels.get(position).MobLength);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onNothingSelected(AdapterView<?> adapter) {
                }
            });
            // The adapter shows the same countryModels list the listener indexes, with names in
            // LANGUAGE.
            countrymobilecode.setAdapter(new CountryAndMobileCodeAdapter(this, R.layout.country_row, countryModels, LANGUAGE));

            categoryModels = categoryDatabaseHelper.getAllCategories();
            businesscategory = findViewById(R.id.businesscategory);
            businesscategory.setAdapter(new BusinessCategoriesAdapter(this, R.layout.region_row, categoryModels, LANGUAGE));
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the register button is wired to this listener, so other ids are ignored.
        if (v.getId() == R.id.register) {
            checkRegistration();
        }
    }

    /**
     * Shows the error of one TextInputLayout.
     */
    private void showError(TextInputLayout layout, int message) {
        // The layout's error area is enabled first, then given the message text for the resource
        // id.
        layout.setErrorEnabled(true);
        layout.setError(getString(message));
    }

    private void checkRegistration() {
        try {
            TextInputLayout[] layouts = {tfirstname, tlastname, temail, tmobile, tpassword, tpasswordagain, tbusinessname};
            // Every layout is reset first, so a message from an earlier attempt does not stay on a
            // field that is now valid.
            for (TextInputLayout layout : layouts) {
                layout.setError(null);
                layout.setErrorEnabled(false);
            }
            // One error at a time, in field order.
            String first = firstname.getText().toString().trim();
            String last = lastname.getText().toString().trim();
            String mail = email.getText().toString().trim();
            String mob = mobile.getText().toString().trim();
            // The passwords are not trimmed, so leading or trailing spaces count and must match
            // exactly in both fields.
            String pwd = password.getText().toString();
            String pwdagain = passwordagain.getText().toString();
            String business = businessname.getText().toString().trim();
            if (first.isEmpty()) {
                showError(tfirstname, R.string.ERRFirstName);
                return;
            }
            if (last.isEmpty()) {
                showError(tlastname, R.string.ERRLastName);
                return;
            }
            if (!uc.isEmailValid(mail)) {
                showError(temail, R.string.ERREmailAddress);
                return;
            }
            int position = countrymobilecode.getSelectedItemPosition();
            // A negative position means no country is selected, for example when the country list
            // is empty; the message goes on the mobile field, which has its own layout.
            if (position < 0) {
                showError(tmobile, R.string.ERRCountryMobileCode);
                return;
            }
            // The length limit comes from the selected country through maxMobileChar.
            if (!uc.isMobileValid(mob, maxMobileChar)) {
                showError(tmobile, R.string.ERRMobileNumber);
                return;
            }
            // An empty password gets its own message; otherwise uc.checkPassword's result is
            // treated as a string resource id, with 0 meaning the password passes.
            int error = pwd.isEmpty() ? R.string.ERRPassword : uc.checkPassword(pwd);
            if (error != 0) {
                showError(tpassword, error);
                return;
            }
            if (pwdagain.isEmpty()) {
                showError(tpasswordagain, R.string.ERRNewPasswordAgainEmpty);
                return;
            }
            if (!pwd.equals(pwdagain)) {
                showError(tpasswordagain, R.string.ERRNewPasswordDoesntMatch);
                return;
            }
            if (business.isEmpty()) {
                showError(tbusinessname, R.string.ERRBusinessName);
                return;
            }
            int categoryPosition = businesscategory.getSelectedItemPosition();
            if (categoryPosition < 0) {
                // The category spinner has no TextInputLayout, so its error is shown as a dialog.
                ShowErrorDialog.ShowErrorDialog(R.string.ERRBusinessCategory, context);
                return;
            }
            // The network check comes after every field check, so input errors are reported even
            // while offline.
            if (!uc.isNetworkAvailable(context)) {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                return;
            }
            // Both positions were checked as non-negative above, so these lookups use the rows the
            // user currently has selected.
            CountryModel countryModel = countryModels.get(position);
            MerchantCategoryModel category = categoryModels.get(categoryPosition);
            // For example CountryMobCode "965" and "12345678" give "96512345678".
            String fullMobile = countryModel.CountryMobCode + mob;

            // The pending sign-up values; ActivationActivity and the request's param block read
            // them until the account is verified.
            securePreferences.put(SecurePrefConstant.TFIRSTNAME, first);
            securePreferences.put(SecurePrefConstant.TLASTNAME, last);
            securePreferences.put(SecurePrefConstant.TEMAIL, mail);
            // TMOBILE keeps the full number with the country code, and TMOBILECOUNTRYCODE keeps
            // the code on its own.
            securePreferences.put(SecurePrefConstant.TMOBILE, fullMobile);
            securePreferences.put(SecurePrefConstant.TMOBILECOUNTRYCODE, countryModel.CountryMobCode);
            securePreferences.put(SecurePrefConstant.TPASSWORD, pwd);
            securePreferences.put(SecurePrefConstant.TBUSINESSNAME, business);
            // The values are saved before the request is sent, so they are kept even when the
            // request fails, and the next attempt overwrites them.
            securePreferences.put(SecurePrefConstant.TBUSINESSCATEGORY, category.CatID);

            // The callback must exist before Async is constructed, because Async is given the
            // current downloadHelper reference.
            setDownloadHelper();
            JSONObject postMap = new JSONObject();
            postMap.put("firstname", first);
            postMap.put("lastname", last);
            // The two names are joined with one space; for example "A" and "B" give "A B".
            postMap.put("fullname", first + " " + last);
            postMap.put("email", mail);
            postMap.put("MobileNumber", fullMobile);
            postMap.put("MobCountryCode", countryModel.CountryMobCode);
            postMap.put("CountryID", countryModel.CountryID);
            // The body carries the result of uc.encryptPWD, not the password as typed.
            postMap.put("password", uc.encryptPWD(pwd, context));
            postMap.put("MerchantName", business);
            // The category id of the selected row is sent under this exact key name.
            postMap.put("CatergoryID", category.CatID);
            postMap.put("Locale", LANGUAGE);
            // The endpoint is the main_url string resource with the path appended.
            Async async = new Async(context, downloadHelper, getResources().getString(R.string.main_url) + "Merchant/Register", postMap.toString());
            async.execute();
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    void setDownloadHelper() {
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String response) {
                try {
                    MyLog.i("Register_SUCCESS", response);
                    // A response without status or response fields throws here, and the catch
                    // shows the generic error instead.
                    RegisterModel registerModel = new Gson().fromJson(response, RegisterModel.class);
                    // Only status "0" counts as success; every other code falls through to the
                    // message dialog.
                    if (registerModel.status.statuscode.equalsIgnoreCase("0")) {
                        // ActivationActivity sends these back with the SMS code.
                        securePreferences.put(SecurePrefConstant.USERID, registerModel.response.userid);
                        securePreferences.put(SecurePrefConstant.APPUSERID, registerModel.response.appuserid);
                        securePreferences.put(SecurePrefConstant.COUNTRYCODE, registerModel.response.countrycode);
                        securePreferences.put(SecurePrefConstant.PROFILEID, registerModel.response.profileid);
                        startActivity(new Intent(context, ActivationActivity.class));
                        // finish() removes this form from the back stack, so Back from activation
                        // does not return to it.
                        finish();
                    } else {
                        // The message is chosen by uc.getString from the default description, the
                        // Translations as JSON, and LANGUAGE, and the form stays filled for
                        // another try.
                        ShowErrorDialog.ShowErrorDialog(uc.getString(registerModel.status.statusdescription, new Gson().toJson(registerModel.status.Translations), LANGUAGE), context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String response) {
                try {
                    // A transport failure logs the response and shows the generic error; the saved
                    // T-prefixed values stay as they were.
                    MyLog.i("Register_Failed", response);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }
}
