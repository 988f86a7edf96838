/*
 * Startup screen logic: it applies the saved UI language, records the device's ANDROID_ID, then
 * posts the app credentials to the Merchant/GetSecretKey endpoint. When the reply's status code is
 * "0", the callback does several things in order. It stores the secure key in encrypted
 * preferences and keeps the whole reply in the shared GlobalState. It rebuilds the local country,
 * category, city and region tables, refreshes the cached details of a previously chosen country,
 * and saves the KYC and message info. Only then does it pick the next screen from stored flags and
 * finish itself, so later screens start with these tables and keys filled. A non-zero status, an
 * offline device or a request failure ends on an error dialog, and the user stays on this screen.
 */
package com.aldenor.ogbusiness.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.activity.info.InfoActivity;
import com.aldenor.ogbusiness.activity.setting.EditBusinessInfoActivity;
import com.aldenor.ogbusiness.activity.signin_signup.OneOgAccountActivity;
import com.aldenor.ogbusiness.data.db.CategoryDatabaseHelper;
import com.aldenor.ogbusiness.data.db.CityDatabaseHelper;
import com.aldenor.ogbusiness.data.db.CountryDatabaseHelper;
import com.aldenor.ogbusiness.data.db.RegionDatabaseHelper;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.GetSecretKeyModel;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantCategoryModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Locale;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    Context context;
    UtilityClass uc;
    SecurePreferences securePreferences;
    AppConstant appConstant;
    GlobalState gs;
    AVLoadingIndicatorView loader;

    /**
     * Set only when a language was saved before. When the "en" default is applied instead, this
     * stays null and is passed that way to uc.getString for server error texts.
     */
    String LANGUAGE;

    DownloadHelper downloadHelper;

    CountryDatabaseHelper countryDatabaseHelper;
    RegionDatabaseHelper regionDatabaseHelper;
    CityDatabaseHelper cityDatabaseHelper;
    CategoryDatabaseHelper categoryDatabaseHelper;

    /**
     * No layout is set here. All work starts in init(), and leaving this screen happens only from
     * the network success callback.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    void init() {
        context = this;
        appConstant = new AppConstant();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME,
                appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();

        // Logs the Firebase token stored earlier under FCMID, read from encrypted preferences.
        MyLog.i("Firebase_onNewToken",securePreferences.getString(SecurePrefConstant.FCMID));

        // Copies the log_permission boolean resource into the static AppConstant.LOG flag, which
        // is shared app-wide.
        AppConstant.LOG = getResources().getBoolean(R.bool.log_permission);

        try {
            // The locale is applied before the request is sent, so any error dialog shown during
            // startup uses the chosen language.
            if (securePreferences.containsKey(SecurePrefConstant.LANGUAGE)) {
                LANGUAGE = securePreferences.getString(SecurePrefConstant.LANGUAGE);
                setLanguage(LANGUAGE);
            } else {
                setLanguage("en");
            }


            // Reached even when setLanguage fails, because setLanguage catches its own exceptions.
            storeDeviceIdAndGetSecretKey();

        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Changes the app Resources configuration in place. Both the locale and the layout direction
     * come from the language code, so "ar" gives a right-to-left layout and "en" gives
     * left-to-right. Exceptions are printed and ignored, which leaves the previous locale active.
     */
    private void setLanguage(String language) {
        try {
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            android.content.res.Configuration conf = res.getConfiguration();
            conf.locale = new Locale(language);

            conf.setLayoutDirection(conf.locale);

            res.updateConfiguration(conf, dm);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the callback pair that Async reports to. It must run before the Async is created,
     * because the Async is handed the downloadHelper reference current at that moment.
     */
    void setDownloadHelper() {
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    MyLog.i("GetSecretKey_SUCCESS", result);

                    GetSecretKeyModel obj = new Gson().fromJson(result, GetSecretKeyModel.class);

                    // Any status code other than "0" is a server-side error. The description is
                    // localized through the reply's Translations, and nothing is stored.
                    if (!obj.status.statuscode.equalsIgnoreCase("0")) {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(obj.status.statusdescription, new Gson().toJson(obj.status.Translations), LANGUAGE), context);
                        return;
                    }

                    // The secure key is saved before the tables are rebuilt, so it is kept even if
                    // a later step throws. gs.gskm keeps the full reply in memory for other
                    // screens.
                    securePreferences.put(SecurePrefConstant.SECUREKEY, obj.response.securekey);
                    gs.gskm = obj;

                    countryDatabaseHelper = new CountryDatabaseHelper(context);
                    // Each table is emptied before inserting, so the local data matches the latest
                    // reply exactly and does not accumulate duplicates across launches.
                    countryDatabaseHelper.deleteTable();
                    for (int i = 0; i < obj.response.Countries.size(); i++) {
                        CountryModel c = obj.response.Countries.get(i);
                        MyLog.i("Country", new Gson().toJson(c));
                        countryDatabaseHelper.addCountry(c);
                    }
                    countryDatabaseHelper.close();

                    // Errors while refreshing the chosen country are printed and ignored, so
                    // startup still goes on to the other tables and the next screen.
                    try {
                        String countryID = securePreferences.getString(SecurePrefConstant.COUNTRYID);
                        // An empty COUNTRYID means no country has been chosen yet, and the cached
                        // country fields are left untouched.
                        if (!countryID.isEmpty()) {
                            CountryModel c = countryDatabaseHelper.getCountry(countryID);
                            // The full country row is cached as JSON under S_COUNTRY. Each field
                            // is also copied under its own S_ key, and COUNTRYID is rewritten from
                            // the row.
                            securePreferences.put(SecurePrefConstant.S_COUNTRY, new Gson().toJson(c));
                            securePreferences.put(SecurePrefConstant.COUNTRYID, c.CountryID);
                            securePreferences.put(SecurePrefConstant.S_COUNTRYID, c.CountryID);
                            securePreferences.put(SecurePrefConstant.S_COUNTRYCODE, c.CountryCode);
                            securePreferences.put(SecurePrefConstant.S_COUNTRYMOBILECODE, c.CountryMobCode);
                            securePreferences.put(SecurePrefConstant.S_COUNTRYNAME, c.CountryName);
                            securePreferences.put(SecurePrefConstant.S_CURRENCYCODE, c.CurrencyCode);
                            securePreferences.put(SecurePrefConstant.S_IMAGEURL, c.ImageURL);
                            securePreferences.put(SecurePrefConstant.S_MOBILELENGTH, c.MobLength);
                            securePreferences.put(SecurePrefConstant.S_SwiftCodeLength, c.SwiftCodeLength);
                            securePreferences.put(SecurePrefConstant.S_SwiftCodeValidation, c.SwiftCodeValidation);
                            securePreferences.put(SecurePrefConstant.S_IBANLength, c.IBANLength);
                            securePreferences.put(SecurePrefConstant.S_IBANValidation, c.IBANValidation);
                            securePreferences.put(SecurePrefConstant.S_TRANSLATIONS, new Gson().toJson(c.Translations));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    categoryDatabaseHelper = new CategoryDatabaseHelper(context);
                    categoryDatabaseHelper.deleteTable();
                    for (int i = 0; i < obj.response.MerchantCats.size(); i++) {
                        MerchantCategoryModel c = obj.response.MerchantCats.get(i);
                        categoryDatabaseHelper.addCategory(c);
                    }
                    categoryDatabaseHelper.close();

                    cityDatabaseHelper = new CityDatabaseHelper(context);
                    cityDatabaseHelper.deleteTable();
                    // Cities and regions are passed as whole lists, unlike countries and
                    // categories, which are added one row at a time.
                    cityDatabaseHelper.addCities(obj.response.Cities);
                    cityDatabaseHelper.close();

                    regionDatabaseHelper = new RegionDatabaseHelper(context);
                    regionDatabaseHelper.deleteTable();
                    regionDatabaseHelper.addRegions(obj.response.Regions);
                    regionDatabaseHelper.close();

                    // kycInfo and msgInfo are kept as JSON strings for later screens to parse.
                    securePreferences.put(SecurePrefConstant.KYCINFOOBJ, new Gson().toJson(obj.response.kycInfo));
                    securePreferences.put(SecurePrefConstant.MSGINFOOBJ, new Gson().toJson(obj.response.msgInfo));
                    try {
                        MyLog.i("obj.response.kycInfo", new Gson().toJson(obj.response.kycInfo));
                        MyLog.i("obj.response.msgInfo", new Gson().toJson(obj.response.msgInfo));
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }

                    // Navigation happens only after all storing has finished. If any step above
                    // throws, the outer catch shows the error dialog instead.
                    startSplashAnimation();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    MyLog.e("Exception", ex.getMessage());
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String result) {
                try {
                    MyLog.i("GetSecretKey_Failed", result);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    MyLog.e("Exception", ex.getMessage());
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }

    final int REQUEST_READ_PHONE_STATE = 1;

    /**
     * Reads ANDROID_ID from Settings.Secure, stores it under the IMEI preference key, and then
     * sends the secret-key request.
     */
    private void storeDeviceIdAndGetSecretKey() {
        try {

            String deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            securePreferences.put(SecurePrefConstant.IMEI, deviceId);
            Log.i("ANDROID_ID", deviceId);

            try {
                // The connectivity check comes after the ID is saved, so the ID is stored even
                // when no request is sent.
                if (!uc.isNetworkAvailable(context)) {
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                    return;
                }

                setDownloadHelper();

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("appusername", getResources().getString(R.string.app_username));
                jsonObj.put("apppassword", getResources().getString(R.string.app_password));
                // Posts the credentials JSON to main_url plus "Merchant/GetSecretKey". The reply
                // arrives in downloadHelper's OnSucess or OnFailure.
                Async a = new Async(true, context, downloadHelper, getResources().getString(R.string.main_url) + "Merchant/GetSecretKey", jsonObj.toString());
                a.execute();

            } catch (Exception ex) {
                ex.printStackTrace();
                MyLog.e("Exception", ex.getMessage());
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
            }

        } catch (SecurityException ex) {
            ex.printStackTrace();
            MyLog.e("Exception", ex.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
            MyLog.e("Exception", ex.getMessage());
        }
    }

    private boolean animationStarted = false;

    private void startSplashAnimationLanguage() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);
    }

    /**
     * Routes by stored flags, compared case-insensitively. ACTIVE "true" with
     * CheckUserFromOtherApp "true" opens EditBusinessInfoActivity with MoveToMainActivity=true.
     * ACTIVE "true" alone opens MainActivity with Index "0". Otherwise APPTOUR "true" opens
     * OneOgAccountActivity, and any other value opens InfoActivity.
     */
    private void startSplashAnimation() {
        try {
            if (securePreferences.getString(SecurePrefConstant.ACTIVE).equalsIgnoreCase("true")) {
                if (securePreferences.getString(SecurePrefConstant.CheckUserFromOtherApp).equalsIgnoreCase("true")) {
                    Intent i = new Intent(context, EditBusinessInfoActivity.class);
                    i.putExtra("MoveToMainActivity", true);
                    startActivity(i);
                } else {
                    Intent i = new Intent(context, MainActivity.class);
                    i.putExtra("Index", "0");
                    startActivity(i);
                }
            } else {
                if (securePreferences.getString(SecurePrefConstant.APPTOUR).equalsIgnoreCase("true")) {
                    startActivity(new Intent(context, OneOgAccountActivity.class));
                } else {
                    startActivity(new Intent(context, InfoActivity.class));
                }
            }
            // Finishing here means pressing back on the next screen does not return to the splash
            // screen.
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            MyLog.e("Exception", ex.getMessage());
        }
    }
}
