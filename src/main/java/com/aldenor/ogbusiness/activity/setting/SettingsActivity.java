/*
 * Settings screen that shows the stored mobile number, email and email-verification state, and
 * opens other settings screens or logs out. onCreate fills the views from secure preferences, then
 * callGetProfileInfo asks the server for the profile. A statuscode of "0" writes profile, KYC and
 * verification fields back to preferences and re-runs onResume to redraw them. Corporate accounts,
 * as judged by uc.isCorporate, have the profile, business, bank and verification views hidden and
 * get a support message instead of the mobile and email change screens. The downloadHelper field
 * is shared by the profile and resend-email requests; each caller replaces it just before starting
 * its Async, so the callback matches the request in flight.
 */
package com.aldenor.ogbusiness.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.activity.OgBusinessChargesActivity;
import com.aldenor.ogbusiness.activity.signin_signup.OneOgAccountActivity;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.GetProfileInfoModel;
import com.aldenor.ogbusiness.data.network.responsemodel.UserKYCModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.CountryRecyclerAdapter;
import com.aldenor.ogbusiness.utils.view.EmailVerifyDialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One onClick dispatches by view id for every row registered in init and for the verification
 * label.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener{

    Context context;
    UtilityClass uc;
    GlobalState gs;
    CountryRecyclerAdapter mAdapter;
    DownloadHelper downloadHelper;
    SecurePreferences securePreferences;
    AppConstant appConstant;
    /**
     * Row containers whose visibility depends on whether the account is corporate.
     */
    LinearLayout editProfileSeprator, businessinfo, bankinfo;


    TextView mobilenumber, emailAddress,verification;
    TextView editprofile;
    RecyclerView recyclerView;
    ArrayList<CountryModel> countrylist;

    /**
     * Stays null until the verification label is tapped; the resend button's listener dismisses
     * whichever dialog is stored here.
     */
    EmailVerifyDialog emailVerifyDialog = null;

    /**
     * Lower-cased language code at creation, passed to uc.getString when turning server status
     * descriptions into messages.
     */
    String LANGUAGE="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        ((TextView)findViewById(R.id.custom_title)).setText(getString(R.string.settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });
        context = SettingsActivity.this;
        appConstant = new AppConstant();
        // All reads and writes of profile, KYC and verification state on this screen go through
        // this instance.
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();

        LANGUAGE = getResources().getConfiguration().locale.getLanguage().toLowerCase();

        init();
    }

    private void init(){
        try {
            // These ids must have matching cases in onClick; a registered id with no case is
            // silently ignored.
            findViewById(R.id.logout).setOnClickListener(this);
            findViewById(R.id.changepassword).setOnClickListener(this);
            findViewById(R.id.changemobilenumber).setOnClickListener(this);
            findViewById(R.id.changeEmailAddress).setOnClickListener(this);
            findViewById(R.id.editBusinessInfo).setOnClickListener(this);

            editprofile = findViewById(R.id.editprofile);
            editprofile.setOnClickListener(this);
            editProfileSeprator = findViewById(R.id.editProfileSeprator);
            businessinfo = findViewById(R.id.businessinfo);
            bankinfo = findViewById(R.id.bankinfo);
            findViewById(R.id.editBankInfo).setOnClickListener(this);
            findViewById(R.id.ogcharges).setOnClickListener(this);
            verification = findViewById(R.id.verification);

            // Both branches set every one of the five views explicitly, so the result depends only
            // on the current corporate check, not on layout defaults.
            if(uc.isCorporate(securePreferences)){
                editprofile.setVisibility(View.GONE);
                editProfileSeprator.setVisibility(View.GONE);
                businessinfo.setVisibility(View.GONE);
                bankinfo.setVisibility(View.GONE);
                verification.setVisibility(View.GONE);
            }else{
                editprofile.setVisibility(View.VISIBLE);
                editProfileSeprator.setVisibility(View.VISIBLE);
                businessinfo.setVisibility(View.VISIBLE);
                bankinfo.setVisibility(View.VISIBLE);
                verification.setVisibility(View.VISIBLE);
            }

            mobilenumber = findViewById(R.id.mobilenumber);
            emailAddress = findViewById(R.id.emailAddress);
            // A stored value of "123" is shown as "+123".
            String identifier = "+"+ securePreferences.getString(SecurePrefConstant.REGISTERED_MOBILE);
            mobilenumber.setText(identifier);
            String email = securePreferences.getString(SecurePrefConstant.EMAIL);
            emailAddress.setText(email);
            // Only the exact text "true", in any case, counts as verified; the click listener is
            // attached only in the unverified branch, so a verified label opens no dialog.
            if(securePreferences.getString(SecurePrefConstant.ISEMAILVERIFIED).equalsIgnoreCase("true")){
                verification.setText(R.string.verified);
            }else{
                verification.setText(R.string.notVerified);
                verification.setOnClickListener(this);
            }

            // Runs after the views are filled from cached preferences, so the screen shows stored
            // values at once and refreshes them when the response arrives.
            callGetProfileInfo();
        }catch(Exception e){
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Checks connectivity first and shows the internet error without sending anything when there
     * is none. Otherwise it reads email, mobile and user id from preferences, has uc build the
     * request body, installs the profile callback and starts the Async.
     */
    private void callGetProfileInfo() {
        try {
            if (uc.isNetworkAvailable(context)) {
                String email = securePreferences.getString(SecurePrefConstant.EMAIL);
                String reqId = securePreferences.getString(SecurePrefConstant.REGISTERED_MOBILE);
                String userId = securePreferences.getString(SecurePrefConstant.USERID);
                setProfileInfoDownloadHelper();
                String reqStr = uc.getProfileInfoRequestObj(email,reqId, userId);
                // The endpoint is the main_url string resource followed by
                // "Merchant/GetProfileInfo".
                new Async(context, downloadHelper, context.getResources().getString(R.string.main_url) + "Merchant/GetProfileInfo", reqStr, false).execute();
            }else{
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
            }
        }catch(Exception e){
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    void setProfileInfoDownloadHelper(){
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try{
                    MyLog.i("GetProfileInfo_SUCCESS",result);
                    GetProfileInfoModel profileInfoModel = new Gson().fromJson(result, GetProfileInfoModel.class);
                    // Only statuscode "0" updates anything; any other code, and a failed request,
                    // leaves preferences and views as they are.
                    if (profileInfoModel.status.statuscode.equalsIgnoreCase("0")){
                        // KYC, KYC parameters and profile are stored as JSON strings;
                        // callVerifyEmail later parses USERKYC back into a UserKYCModel to build
                        // the full name.
                        securePreferences.put(SecurePrefConstant.USERKYC, new Gson().toJson(profileInfoModel.response.UserKYC));
                        securePreferences.put(SecurePrefConstant.KYCPARAMETERS,new Gson().toJson(profileInfoModel.response.KYCParameters));
                        securePreferences.put(SecurePrefConstant.PROFILE, new Gson().toJson(profileInfoModel.response.Profile));
                        // KYCRATING is what the editprofile case reads to choose between the two
                        // KYC screens.
                        securePreferences.put(SecurePrefConstant.KYCRATING, profileInfoModel.response.Profile.rating);
                        securePreferences.put(SecurePrefConstant.EMAIL, profileInfoModel.response.Profile.email);
                        securePreferences.put(SecurePrefConstant.ISMOBILEVERIFIED, profileInfoModel.response.Profile.ismobileverified);
                        securePreferences.put(SecurePrefConstant.ISEMAILVERIFIED, profileInfoModel.response.Profile.isemailverified);
                        securePreferences.put(SecurePrefConstant.COUNTRYCODE, profileInfoModel.response.Profile.countrycode);
                        // Calling onResume here re-reads mobile, email and the verification flag
                        // just stored and updates the texts and the label's listener.
                        onResume();
                    }
                }catch(Exception e){    e.printStackTrace();}
            }

            @Override
            public void OnFailure(String result) {
                try{
                    MyLog.i("GetProfileInfo_FAILED",result);
                }catch(Exception e){    e.printStackTrace();}
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.changepassword:
                try{
                    startActivity(new Intent(context,ChangePasswordActivity.class));
                }catch(Exception e){    e.printStackTrace();    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context); }
                break;
            case R.id.changemobilenumber:
                try{
                    // The return leaves onClick before the break, which has the same effect
                    // because nothing follows the switch.
                    if(uc.isCorporate(securePreferences)){
                        ShowErrorDialog.ShowErrorDialog(R.string.contactSupportToAssistYou, context);
                        return;
                    }
                    startActivity(new Intent(context,ChangeMobileNumberActivity.class));
                }catch(Exception e){    e.printStackTrace();    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context); }
                break;
            case R.id.changeEmailAddress:
                try{
                    if(uc.isCorporate(securePreferences)){
                        ShowErrorDialog.ShowErrorDialog(R.string.contactSupportToAssistYou, context);
                        return;
                    }
                    startActivity(new Intent(context,ChangeEmailActivity.class));
                }catch(Exception e){    e.printStackTrace();    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context); }
                break;
            case R.id.editprofile:
                try{
                    // A rating of "1" opens KYCActivity; any other value, for example "2", opens
                    // KYCUpdateActivity.
                    if(securePreferences.getString(SecurePrefConstant.KYCRATING).equalsIgnoreCase("1")){
                        startActivity(new Intent(context, KYCActivity.class));
                    }else{
                        startActivity(new Intent(context, KYCUpdateActivity.class));
                    }
                }catch(Exception e){    e.printStackTrace();    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context); }
                break;
            case R.id.editBusinessInfo:
                try {
                    startActivity(new Intent(context, EditBusinessInfoActivity.class));
                }catch(Exception e){    e.printStackTrace();    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context); }
                break;
            case R.id.editBusinessCategory:
                try {
                    startActivity(new Intent(context, OgBusinessChargesActivity.class));
                }catch(Exception e){    e.printStackTrace();    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context); }
                break;
            case R.id.language:
                try {
                    startActivity(new Intent(context, LanguageActivity.class));
                }catch(Exception e){    e.printStackTrace();    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context); }
                break;
            case R.id.editBankInfo:
                try {
                    startActivity(new Intent(context, BankInfoActivity.class));
                }catch(Exception e){    e.printStackTrace();    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context); }
                break;
            case R.id.ogcharges:
                try{
                    startActivity(new Intent(context, OgBusinessChargesActivity.class));
                }catch(Exception e){    e.printStackTrace();    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context); }
                break;
            case R.id.logout:
                try{
                    AlertDialog builder = new AlertDialog.Builder(context).create();
                    // With cancel disabled, back presses and outside taps do not close the dialog,
                    // so only Yes or Cancel ends it.
                    builder.setCancelable(false);
                    builder.setTitle(getString(R.string.logout));
                    builder.setMessage(getString(R.string.areYouSureLogout));
                    builder.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // uc.logout reports success as a boolean. On success
                            // OneOgAccountActivity starts in a cleared task and finishAffinity
                            // closes this and the activities below it that share its affinity; on
                            // failure the user stays here with a generic error.
                            if (uc.logout(securePreferences)) {
                                Intent in = new Intent(context, OneOgAccountActivity.class);
                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(in);
                                finishAffinity();
                            }
                            else
                                ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                        }
                    });
                    builder.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }catch(Exception e){    e.printStackTrace();    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context); }
                break;
            case R.id.verification:
                try{
                    // The field read in this listener is assigned just below, before the dialog is
                    // shown, so it is set by the time the button can be tapped.
                    View.OnClickListener resendClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{
                                callVerifyEmail();
                                emailVerifyDialog.dismiss();
                            }catch(Exception e){    e.printStackTrace();    }
                        }
                    };
                    emailVerifyDialog = new EmailVerifyDialog(context, resendClickListener);
                    emailVerifyDialog.show();
                }catch(Exception e){    e.printStackTrace();    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context); }
                break;

        }
    }

    /**
     * Depends on USERKYC having been stored by a successful profile fetch, since the full name
     * comes from it. For example, firstname "Sam" and lastname "Lee" give fullname "Sam Lee". The
     * request body is a JSON object with useremail, username, appuserid and fullname.
     */
    private void callVerifyEmail() {
        try{
            if(uc.isNetworkAvailable(context)) {
                String json = securePreferences.getString(SecurePrefConstant.USERKYC);
                UserKYCModel userKYCModel = new Gson().fromJson(json , UserKYCModel.class);
                String email = securePreferences.getString(SecurePrefConstant.EMAIL);
                String username = securePreferences.getString(SecurePrefConstant.REGISTERED_USERNAME);
                String userid = securePreferences.getString(SecurePrefConstant.USERID);
                String fullname = userKYCModel.firstname+" "+userKYCModel.lastname;
                setDownloadHelper();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("useremail",email);
                jsonObject.put("username",username);
                jsonObject.put("appuserid",userid);
                jsonObject.put("fullname",fullname);
                // Unlike the profile request, this Async is built with four arguments.
                new Async(context, downloadHelper, context.getResources().getString(R.string.main_url) + "Merchant/ResendEmail", jsonObject.toString()).execute();
            }else{
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet,context);
            }
        }catch(Exception e){
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }

    /**
     * The resend response is parsed with GetProfileInfoModel, but only its status part is read.
     */
    void setDownloadHelper(){
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result){
                try{
                    MyLog.i("ResendEmail_SUCCESS",result);
                    GetProfileInfoModel response = new Gson().fromJson(result, GetProfileInfoModel.class);
                    // Three outcomes: "0" shows the email-sent message; the sign-out code from
                    // AppConstant logs the user out and shows the logout dialog; any other code
                    // shows the server's message.
                    if(response.status.statuscode.equalsIgnoreCase("0")){
                        ShowErrorDialog.ShowErrorDialog(R.string.verificationEmailSentMsg, context);
                    } else if(response.status.statuscode.equalsIgnoreCase(appConstant.SIGNOUTERRORCODE)){
                        uc.logout(securePreferences);
                        // The message is built from the status description and its translations
                        // re-serialized to JSON, for the language captured in onCreate.
                        String msg = uc.getString(response.status.statusdescription, new Gson().toJson(response.status.Translations), LANGUAGE);
                        ShowErrorDialog.ShowErrorDialogLogout(msg, context);
                    }else{
                        String msg = uc.getString(response.status.statusdescription, new Gson().toJson(response.status.Translations), LANGUAGE);
                        ShowErrorDialog.ShowErrorDialog(msg, context);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }
            }
            @Override
            public void OnFailure(String result){
                // A failed request is logged and shown only as the generic error.
                try{
                    MyLog.i("ResendEmail_FAILED",result);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }catch(Exception e){    e.printStackTrace();}
            }
        };
    }

    /**
     * Also runs on return from the change-mobile, change-email and other screens, so values they
     * saved to preferences appear here. The listener is cleared once the email is verified, so a
     * label set up as unverified in init stops opening the dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try{
            String identifier = "+"+ securePreferences.getString(SecurePrefConstant.REGISTERED_MOBILE);
            mobilenumber.setText(identifier);
            String email = securePreferences.getString(SecurePrefConstant.EMAIL);
            emailAddress.setText(email);
            if(securePreferences.getString(SecurePrefConstant.ISEMAILVERIFIED).equalsIgnoreCase("true")){
                verification.setText(R.string.verified);
                verification.setOnClickListener(null);
            }else{
                verification.setText(R.string.notVerified);
                verification.setOnClickListener(this);
            }
        }catch(Exception e){    e.printStackTrace();    }
    }
}
