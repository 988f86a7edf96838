/*
 * Takes a new mobile number and starts the change that ChangeMobileNumberActivationActivity
 * completes. init loads the country table into the code spinner and preselects the merchant's
 * country. The spinner listener keeps maxMobileChar equal to the selected country's MobLength,
 * which checkData passes to uc.isMobileValid. On the update tap, checkData validates the digits,
 * joins them to the country code, rejects an unchanged number and sends the request. The success
 * handler stores the returned values and hands over to the activation screen.
 */
package com.aldenor.ogbusiness.activity.setting;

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
import com.aldenor.ogbusiness.data.db.CountryDatabaseHelper;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.ChangeMobileNumberModel;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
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

/**
 * First step of a mobile number change: the new number goes to Merchant/ChangeMobileNumber, which
 * sends it an SMS code. The pending number is kept under TMOBILE and
 * ChangeMobileNumberActivationActivity confirms it with the code.
 */
public class ChangeMobileNumberActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    SecurePreferences securePreferences;
    UtilityClass uc;
    DownloadHelper downloadHelper;
    GlobalState gs;
    AppConstant appConstant;
    String LANGUAGE;
    CountryDatabaseHelper countryDatabaseHelper;
    ArrayList<CountryModel> countryModels;
    Spinner countrymobilecode;
    EditText mobile;
    TextInputLayout tmobile;
    /**
     * maxMobileChar starts at 0 and is updated on each country selection; a MobLength that is not
     * a number leaves the previous value in place.
     */
    int maxMobileChar = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_mobile_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        TextView tv = findViewById(R.id.custom_title);
        tv.setText(getString(R.string.screens_changeMobileNumber));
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
        countryDatabaseHelper = new CountryDatabaseHelper(context);
        init();
    }

    private void init() {
        try {
            mobile = findViewById(R.id.mobile);
            tmobile = findViewById(R.id.input_layout_mobile);
            findViewById(R.id.update).setOnClickListener(this);

            // countryModels is in the same order as the spinner rows, so a selected position
            // indexes it both in the listener and in checkData.
            countryModels = countryDatabaseHelper.getAllCountries();
            countrymobilecode = findViewById(R.id.countrymobilecode);
            countrymobilecode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    try {
                        // For example, MobLength "9" makes isMobileValid check against 9
                        // characters for the digits typed after the code.
                        maxMobileChar = Integer.parseInt(countryModels.get(position).MobLength);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onNothingSelected(AdapterView<?> adapter) {
                }
            });
            // The adapter is set after the listener, so the first selection the spinner reports
            // already updates maxMobileChar.
            countrymobilecode.setAdapter(new CountryAndMobileCodeAdapter(this, R.layout.country_row, countryModels, LANGUAGE));
            // The merchant's own country is preselected.
            String countryId = securePreferences.getString(SecurePrefConstant.S_COUNTRYID);
            // The first country whose ID matches is selected. With no match, the spinner stays on
            // its default row.
            for (int i = 0; i < countryModels.size(); i++) {
                if (countryId.equals(countryModels.get(i).CountryID)) {
                    countrymobilecode.setSelection(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update) {
            checkData();
        }
    }

    private void checkData() {
        try {
            // The previous error is cleared, and then the first failing check sets a new one and
            // returns.
            tmobile.setError(null);
            tmobile.setErrorEnabled(false);
            int position = countrymobilecode.getSelectedItemPosition();
            // A position of -1 means the spinner has no rows, for example when the country table
            // is empty; it is caught before countryModels.get can be reached.
            if (position < 0) {
                tmobile.setErrorEnabled(true);
                tmobile.setError(getString(R.string.ERRCountryMobileCode));
                return;
            }
            String mob = mobile.getText().toString().trim();
            // The digits are trimmed and then checked by uc.isMobileValid against the length taken
            // from the selected country.
            if (!uc.isMobileValid(mob, maxMobileChar)) {
                tmobile.setErrorEnabled(true);
                tmobile.setError(getString(R.string.ERRMobileNumber));
                return;
            }
            String countryMobCode = countryModels.get(position).CountryMobCode;
            // The full number is the country code followed by the digits: code "12" with "3456789"
            // gives "123456789". The same-number check matches only if REGISTERED_MOBILE is stored
            // in this same code-plus-digits form.
            String newMobile = countryMobCode + mob;
            if (newMobile.equals(securePreferences.getString(SecurePrefConstant.REGISTERED_MOBILE))) {
                tmobile.setErrorEnabled(true);
                tmobile.setError(getString(R.string.screens_ERRSameMobileNumber));
                return;
            }
            if (!uc.isNetworkAvailable(context)) {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                return;
            }
            // The helper must exist before the Async is built, because Async receives the current
            // downloadHelper value.
            setDownloadHelper();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", securePreferences.getString(SecurePrefConstant.USERID));
            // The body carries the full number and, separately, the bare country code, plus the
            // user's language in Locale.
            jsonObject.put("mobile", newMobile);
            jsonObject.put("MobCountryCode", countryMobCode);
            jsonObject.put("Locale", LANGUAGE);
            String url = getResources().getString(R.string.main_url) + "Merchant/ChangeMobileNumber";
            Async async = new Async(context, downloadHelper, url, jsonObject.toString());
            async.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    void setDownloadHelper() {
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String responeString) {
                try {
                    MyLog.i("ChangeMobileNumber_SUCCESS", responeString);
                    ChangeMobileNumberModel model = new Gson().fromJson(responeString, ChangeMobileNumberModel.class);
                    // A status code of "0" is success. Any other code leaves TMOBILE and APPUSERID
                    // unchanged.
                    if (model.status.statuscode.equalsIgnoreCase("0")) {
                        // ChangeMobileNumberActivationActivity sends these with the SMS code.
                        securePreferences.put(SecurePrefConstant.TMOBILE, model.response.mobileno);
                        securePreferences.put(SecurePrefConstant.APPUSERID, model.response.appuserid);
                        startActivity(new Intent(context, ChangeMobileNumberActivationActivity.class));
                        // finish removes this screen from the back stack, so going back from the
                        // activation screen does not return to this form.
                        finish();
                    } else if (model.status.statuscode.equals(appConstant.InvalidMerchant) || model.status.statuscode.equals(appConstant.SIGNOUTERRORCODE) ||
                            model.status.statuscode.equals(appConstant.INACTIVECODE) || model.status.statuscode.equals(appConstant.ConsecutiveError) ||
                            model.status.statuscode.equals(appConstant.CountryDisabled)) {
                        uc.logout(securePreferences);
                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(model.status.statusdescription, new Gson().toJson(model.status.Translations), LANGUAGE), context);
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(model.status.statusdescription, new Gson().toJson(model.status.Translations), LANGUAGE), context);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String errorString) {
                try {
                    // On a transport failure nothing is stored, so the user can tap update again.
                    MyLog.i("ChangeMobileNumber_Failed", errorString);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }
}
