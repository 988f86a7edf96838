/*
 * First step of password recovery: the user picks a country from a spinner filled from the local
 * country database and types a mobile number. Choosing a country sets the field's maximum length
 * from that country's MobLength. Next validates the number, prefixes the country's mobile code and
 * posts it to Merchant/ForgotPasswordVerification. Status "0" opens
 * ForgetPasswordActivationActivity with the full number and the code, "500" shows an
 * invalid-number message, and other statuses show the server's translated description.
 */
package com.aldenor.ogbusiness.activity.signin_signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.aldenor.ogbusiness.data.db.CountryDatabaseHelper;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.NoResponseModel;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.CountryAndMobileCodeAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    GlobalState gs;
    UtilityClass uc;
    AppConstant appConstant;
    /**
     * Stays 0 until a country's MobLength is parsed. It is used both for the input filter and for
     * uc.isMobileValid.
     */
    int maxMobileChar = 0;
    SecurePreferences securePreferences;
    TextInputLayout tmobile;
    String LANGUAGE;
    /**
     * The same list backs the spinner adapter, so a spinner position is used directly as an index
     * into it.
     */
    ArrayList<CountryModel> countryModels;
    CountryDatabaseHelper countryDatabaseHelper;
    EditText mobile;
    Spinner countrymobilecode;
    DownloadHelper downloadHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        TextView mTitle = findViewById(R.id.custom_title);
        mTitle.setText(getString(R.string.forgotPassword));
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
        countryDatabaseHelper = new CountryDatabaseHelper(context);

        LANGUAGE = getResources().getConfiguration().locale.getLanguage().toLowerCase();
        init();
    }

    private void init() {
        try {
            mobile = findViewById(R.id.mobile_email);
            tmobile = findViewById(R.id.input_layout_email);
            findViewById(R.id.next).setOnClickListener(this);
            countrymobilecode = findViewById(R.id.countrymobilecode);

            // limit the mobile number length to the selected country's length
            countrymobilecode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int pos, long id) {
                    try {
                        // For example, MobLength "9" caps the field at 9 characters. setFilters
                        // replaces any earlier filter, so changing country resets the limit. A
                        // non-numeric MobLength throws; the exception is only printed, and the
                        // previous limit and maxMobileChar stay.
                        maxMobileChar = Integer.parseInt(countryModels.get(pos).MobLength);
                        mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxMobileChar)});
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Loaded after the listener is attached but before the adapter is created from it, so
            // the list exists whenever a selection is reported.
            countryModels = countryDatabaseHelper.getAllCountries();
            CountryAndMobileCodeAdapter mobileCountryCodeAdapter = new CountryAndMobileCodeAdapter(this, R.layout.country_row, countryModels, LANGUAGE);
            countrymobilecode.setAdapter(mobileCountryCodeAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                checkMobileNumber();
                break;
        }
    }

    /**
     * Checks run in order, and the first failure stops the request: number format against
     * maxMobileChar first, then whether a country is selected.
     */
    private void checkMobileNumber() {
        try {
            tmobile.setError(null);
            String mobile = this.mobile.getText().toString();
            if (!uc.isMobileValid(mobile, maxMobileChar)) {
                tmobile.setError(getString(R.string.ERRMobileNumber));
                return;
            }
            // A position below zero means the spinner has no selection, so there is no country
            // code to prefix.
            if (countrymobilecode.getSelectedItemPosition() < 0) {
                tmobile.setErrorEnabled(true);
                tmobile.setError(getString(R.string.ERRCountryMobileCode));
                return;
            }
            // Joins the code and the number as plain strings. For example, CountryMobCode "44" and
            // number "7123456789" give username "447123456789".
            mobile = countryModels.get(countrymobilecode.getSelectedItemPosition()).CountryMobCode + mobile;

            if (uc.isNetworkAvailable(context)) {
                setForgotPasswordDownloadHelper();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("username", mobile);
                jsonObject.put("otptype", "sms");
                jsonObject.put("locale", LANGUAGE);
                // The code is also sent alone, alongside the already-prefixed username.
                jsonObject.put("mobilecountrycode", countryModels.get(countrymobilecode.getSelectedItemPosition()).CountryMobCode);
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

    void setForgotPasswordDownloadHelper() {
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String res) {
                try {
                    MyLog.i("ForgotPasswordVerification_SUCCESS", res);
                    NoResponseModel mNoResponseModel = new Gson().fromJson(res, NoResponseModel.class);
                    if (mNoResponseModel.status.statuscode.equalsIgnoreCase("0")) {
                        // Reads the field and spinner again when the response arrives, so the
                        // extras reflect what they hold at that moment.
                        String mobile = ForgotPasswordActivity.this.mobile.getText().toString();
                        mobile = countryModels.get(countrymobilecode.getSelectedItemPosition()).CountryMobCode + mobile;
                        String MobileCountryCode = countryModels.get(countrymobilecode.getSelectedItemPosition()).CountryMobCode;
                        Intent intent = new Intent(context, ForgetPasswordActivationActivity.class);
                        intent.putExtra("MobileNumber", mobile);
                        intent.putExtra("MobileCountryCode", MobileCountryCode);
                        startActivity(intent);
                    } else {
                        // Status "500" gets a fixed local message instead of the server's
                        // description.
                        if (mNoResponseModel.status.statuscode.equalsIgnoreCase("500")) {
                            ShowErrorDialog.ShowErrorDialog(R.string.invalidMobileNumber, context);
                        } else {
                            ShowErrorDialog.ShowErrorDialog(uc.getString(mNoResponseModel.status.statusdescription,
                                    new Gson().toJson(mNoResponseModel.status.Translations), LANGUAGE), context);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String res) {
                try {
                    // The response text is only logged. The user always sees the generic error.
                    MyLog.i("ForgotPasswordVerification_FAILED", res);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }
}
