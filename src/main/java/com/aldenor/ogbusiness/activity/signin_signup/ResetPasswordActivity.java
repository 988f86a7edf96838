/*
 * Lets a user who arrives with a mobile number and a one-time code choose a new password and send
 * it to the server. onCreate reads both values from the launching Intent and binds the views. The
 * toolbar's next menu item runs Change, which checks the two fields in a fixed order and, once
 * they pass, builds a fresh DownloadHelper and posts a JSON request through Async. The helper's
 * callbacks parse the reply, clear the stored session on success and send the user to
 * SignInActivity. The back button also always leads to SignInActivity.
 */
package com.aldenor.ogbusiness.activity.signin_signup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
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
import com.aldenor.ogbusiness.data.network.responsemodel.NoResponseModel;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity {

    Context context;
    AppConstant appConstant;
    UtilityClass uc;
    GlobalState gs;
    /**
     * Lower-cased language code of the device locale, for example "en", used to pick the
     * translation of a server message.
     */
    String LANGUAGE;
    SecurePreferences securePreferences;

    EditText                                            newpassword;
    EditText                                            newpsswordagain;
    TextInputLayout                                     input_layout_newpassword;
    TextInputLayout                                     input_layout_newpasswordagain;

    /**
     * Taken from the launching Intent's "MobileNumber" and "OTP" extras and sent unchanged as the
     * request's username and OTP.
     */
    String mobileNumber, otp;
    //=================================DOWNLOAD HELPER=================================================================
    DownloadHelper downloadHelper;
    //=================================DOWNLOAD HELPER=================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        TextView toolbarTitle = findViewById(R.id.custom_title);
        toolbarTitle.setText(getString(R.string.resetPassword));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Routes the toolbar up arrow through onBackPressed so it also ends on the sign-in screen.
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
        mobileNumber = getIntent().getStringExtra("MobileNumber");
        otp = getIntent().getStringExtra("OTP");
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.changepassword_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The next action is the only way to submit; every other item falls through to the default
        // handling.
        if (id == R.id.next) {
            Change();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init(){
        try{
            newpassword=  findViewById(R.id.newpassword);
            newpsswordagain=  findViewById(R.id.newpsswordagain);
            input_layout_newpassword = findViewById(R.id.input_layout_newpassword);
            input_layout_newpasswordagain = findViewById(R.id.input_layout_newpasswordagain);
        }catch (Exception e){
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Stops at the first rule that fails and shows one message, on the layout of the field at
     * fault. The order is: empty, length, letter case, digit, then confirmation empty and
     * mismatch. So for "abcdefgh" the user sees only the upper-and-lower-case error.
     */
    private void Change(){
        try{
            // Clears errors from an earlier attempt so a corrected field does not keep its old
            // message.
            input_layout_newpassword.setError(null);
            input_layout_newpassword.setErrorEnabled(false);
            input_layout_newpasswordagain.setError(null);
            input_layout_newpasswordagain.setErrorEnabled(false);
            String pwd= newpassword.getText().toString();
            if(pwd.isEmpty()){
                input_layout_newpassword.setErrorEnabled(true);
                input_layout_newpassword.setError(getString(R.string.ERRNewPasswordEmpty));
                return;
            }
            if(!checkPasswordLength(pwd)){
                input_layout_newpassword.setErrorEnabled(true);
                input_layout_newpassword.setError(getString(R.string.ERRNewPasswordLength));
                return;
            }
            if(!checkPasswordUpperAndLowerChar(pwd)){
                input_layout_newpassword.setErrorEnabled(true);
                input_layout_newpassword.setError(getString(R.string.ERRNewPasswordUpperAndLower));
                return;
            }
            if(!checkPasswordNumber(pwd)){
                input_layout_newpassword.setErrorEnabled(true);
                input_layout_newpassword.setError(getString(R.string.ERRNewPasswordOneNumber));
                return;
            }
            String pwdagain= newpsswordagain.getText().toString();
            if(pwdagain.isEmpty()){
                input_layout_newpasswordagain.setErrorEnabled(true);
                input_layout_newpasswordagain.setError(getString(R.string.ERRNewPasswordAgainEmpty));
                return;
            }
            if(!pwd.equals(pwdagain)) {
                input_layout_newpasswordagain.setErrorEnabled(true);
                input_layout_newpasswordagain.setError(getString(R.string.ERRNewPasswordDoesntMatch));
                return;
            }
            if(uc.isNetworkAvailable(context)){
                // The helper is created before Async is built so the request is handed this
                // activity's callbacks.
                setDownloadHelper();
                JSONObject jo= new JSONObject();
                jo.put("username", mobileNumber);
                jo.put("OTP",otp);
                // Only the form returned by UtilityClass.encryptPWD goes into the body; the
                // confirmation copy is never sent.
                jo.put("npassword", uc.encryptPWD(pwd, context));
                Async mAsync= new Async(context, downloadHelper,getResources().getString(R.string.main_url)+"Merchant/ResetPassword",jo.toString());
                mAsync.execute();
            }else {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
            }
        }catch (Exception e){
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    private boolean checkPasswordLength(String value){
        if (value.isEmpty()) {
            return false;
        }
        //Min 8 character
        Pattern pattern;
        Matcher matcher;
        // The lookahead can sit at the start of the input and needs at least eight characters
        // after it, so the whole value must be eight or longer: "Abcdef12" passes, while
        // "Abcde12", with seven, fails.
        final String PASSWORD_PATTERN = "^.*(?=.{8,}).*$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(value);
        return matcher.matches();
    }

    private boolean checkPasswordUpperAndLowerChar(String value) {
        if (value.isEmpty()) {
            return false;
        }
        Pattern pattern;
        Matcher matcher;
        // Needs at least one ASCII lowercase and one ASCII uppercase letter anywhere: "abc12345"
        // fails, "aBc12345" passes.
        final String PASSWORD_UPP_LOW_CASE_PATTERN = "^.*(?=.*[a-z])(?=.*[A-Z]).*$";
        pattern = Pattern.compile(PASSWORD_UPP_LOW_CASE_PATTERN);
        matcher = pattern.matcher(value);
        return matcher.matches();
    }

    private boolean checkPasswordNumber(String value) {
        if (value.isEmpty()) {
            return false;
        }
        Pattern pattern;
        Matcher matcher;
        // Needs at least one digit anywhere: "Abcdefgh" fails, "Abcdefg1" passes.
        final String PASSWORD_PATTERN = "^.*(?=.*\\d).*$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(value);
        return matcher.matches();
    }

    //=================================DOWNLOAD HELPER====================================================================

    void setDownloadHelper() {

        // Callback object handed to Async. Both callbacks log the response text under a tag that
        // names the outcome.
        downloadHelper = new DownloadHelper() {

            @Override
            public void OnSucess(String response) {
                try {
                    MyLog.i("ResetPassword_SUCCESS", response);
                    Gson gson = new Gson();
                    NoResponseModel noResponseModel = gson.fromJson(response, NoResponseModel.class);

                    // A status code of "0", compared without regard to case, counts as success.
                    // Any other code shows the server's description in LANGUAGE, with its
                    // Translations turned back into JSON for UtilityClass.getString.
                    if(noResponseModel.status.statuscode.equalsIgnoreCase("0")){
                        // The stored session is cleared before the dialog appears, so it is gone
                        // even if the dialog button is never pressed.
                        uc.logout(securePreferences);
                        DialogInterface.OnClickListener onClickListener=new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent=new Intent(context, SignInActivity.class);
                                // NEW_TASK with CLEAR_TOP, followed by finishAffinity, opens
                                // sign-in and closes this screen together with the screens beneath
                                // it in the task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finishAffinity();  //Kill all activities
                            }
                        };
                        ShowErrorDialog.ShowErrorDialog(getString(R.string.resetPasswordSuccessful), context, onClickListener);
                    }else{
                        ShowErrorDialog.ShowErrorDialog(uc.getString(noResponseModel.status.statusdescription,gson.toJson(noResponseModel.status.Translations),LANGUAGE), context);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String response) {
                try {
                    MyLog.i("ResetPassword_Failed", response);
                    // The failure text is only logged; the user always sees the generic error.
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, always opens a fresh SignInActivity and closes this
        // task's screens, so leaving by back or up never returns to earlier screens.
        super.onBackPressed();
        Intent i= new Intent(context,SignInActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finishAffinity();
    }

}
