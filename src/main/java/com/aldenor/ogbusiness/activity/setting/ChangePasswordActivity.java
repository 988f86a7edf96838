/*
 * Changes the password through the options-menu "next" item, which calls Change. Change checks the
 * old password, the new one and its confirmation in field order, then passes both passwords
 * through uc.encryptPWD and sends them with the userId. setDownloadHelper runs just before the
 * request is sent, and its success handler stores the plain new password under
 * REGISTERED_PASSWORD. Failure codes that end the session log the user out, and other codes show
 * the translated server message.
 */
package com.aldenor.ogbusiness.activity.setting;

import android.content.Context;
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
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;


import org.json.JSONObject;

/**
 * Changes the account password: the old one and the new one (typed twice, same rules as
 * ResetPasswordActivity) go to Merchant/ChangePassword. On success the stored password, which
 * every later request carries, becomes the new one.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    Context context;
    AppConstant appConstant;
    UtilityClass uc;
    GlobalState gs;
    String LANGUAGE;
    SecurePreferences securePreferences;

    /**
     * The three fields are read without trimming, so leading and trailing spaces are part of each
     * password.
     */
    EditText oldpassword;
    EditText newpassword;
    EditText newpsswordagain;
    TextInputLayout input_layout_oldpassword;
    TextInputLayout input_layout_newpassword;
    TextInputLayout input_layout_newpasswordagain;

    /**
     * downloadHelper is rebuilt on every submit so that it captures the new password that goes
     * with that request.
     */
    DownloadHelper downloadHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        TextView toolbarTitle = findViewById(R.id.custom_title);
        toolbarTitle.setText(getString(R.string.screens_changePassword));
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu, including the "next" item, appear in the
        // toolbar.
        getMenuInflater().inflate(R.menu.changepassword_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The "next" menu item submits the form.
        if (item.getItemId() == R.id.next) {
            Change();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        try {
            oldpassword = findViewById(R.id.oldpassword);
            newpassword = findViewById(R.id.newpassword);
            newpsswordagain = findViewById(R.id.newpsswordagain);
            input_layout_oldpassword = findViewById(R.id.input_layout_oldpassword);
            input_layout_newpassword = findViewById(R.id.input_layout_newpassword);
            input_layout_newpasswordagain = findViewById(R.id.input_layout_newpasswordagain);
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    private void Change() {
        try {
            // All three errors are cleared so that only the error from this attempt is shown.
            input_layout_oldpassword.setError(null);
            input_layout_oldpassword.setErrorEnabled(false);
            input_layout_newpassword.setError(null);
            input_layout_newpassword.setErrorEnabled(false);
            input_layout_newpasswordagain.setError(null);
            input_layout_newpasswordagain.setErrorEnabled(false);
            // One error at a time, in field order.
            String oldpwd = oldpassword.getText().toString();
            // The old password is only checked for being non-empty here; whether it is correct is
            // decided by the server.
            if (oldpwd.isEmpty()) {
                input_layout_oldpassword.setErrorEnabled(true);
                input_layout_oldpassword.setError(getString(R.string.ERRPassword));
                return;
            }
            String pwd = newpassword.getText().toString();
            // uc.checkPassword returns 0 for an acceptable password; any other value is a string
            // resource id, which getString turns into the message shown.
            int error = uc.checkPassword(pwd);
            if (error != 0) {
                input_layout_newpassword.setErrorEnabled(true);
                input_layout_newpassword.setError(getString(error));
                return;
            }
            String pwdagain = newpsswordagain.getText().toString();
            // The empty check comes before the match check, so a blank confirmation gets its own
            // message rather than a mismatch.
            if (pwdagain.isEmpty()) {
                input_layout_newpasswordagain.setErrorEnabled(true);
                input_layout_newpasswordagain.setError(getString(R.string.ERRNewPasswordAgainEmpty));
                return;
            }
            // The comparison is exact and case-sensitive, so "Abc1" and "abc1" do not match.
            if (!pwd.equals(pwdagain)) {
                input_layout_newpasswordagain.setErrorEnabled(true);
                input_layout_newpasswordagain.setError(getString(R.string.ERRNewPasswordDoesntMatch));
                return;
            }
            if (!uc.isNetworkAvailable(context)) {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                return;
            }
            // The helper must be built before the Async, because Async receives the current
            // downloadHelper value.
            setDownloadHelper();
            JSONObject jo = new JSONObject();
            // Both passwords go through uc.encryptPWD before they are put into the body, so the
            // request never holds either one as typed.
            jo.put("OldPassword", uc.encryptPWD(oldpwd, context));
            jo.put("NewPassword", uc.encryptPWD(pwd, context));
            jo.put("userId", securePreferences.getString(SecurePrefConstant.USERID));
            Async mAsync = new Async(context, downloadHelper, getResources().getString(R.string.main_url) + "Merchant/ChangePassword", jo.toString());
            mAsync.execute();
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    void setDownloadHelper() {
        // Made just before the request is sent, so this is the password that was sent.
        final String pwd = newpassword.getText().toString();
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String response) {
                try {
                    MyLog.i("ChangePassword_SUCCESS", response);
                    Gson gson = new Gson();
                    NoResponseModel noResponseModel = gson.fromJson(response, NoResponseModel.class);
                    // A status code of "0" is success; with any other code the stored password is
                    // left unchanged.
                    if (noResponseModel.status.statuscode.equalsIgnoreCase("0")) {
                        // Later requests and the fingerprint check use the stored plain password.
                        securePreferences.put(SecurePrefConstant.REGISTERED_PASSWORD, pwd);
                        ShowErrorDialog.ShowErrorDialogFinish(R.string.screens_passwordChangedSuccessfully, context);
                    } else if (noResponseModel.status.statuscode.equals(appConstant.InvalidMerchant) || noResponseModel.status.statuscode.equals(appConstant.SIGNOUTERRORCODE) ||
                            noResponseModel.status.statuscode.equals(appConstant.INACTIVECODE) || noResponseModel.status.statuscode.equals(appConstant.ConsecutiveError) ||
                            noResponseModel.status.statuscode.equals(appConstant.CountryDisabled)) {
                        uc.logout(securePreferences);
                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(noResponseModel.status.statusdescription, gson.toJson(noResponseModel.status.Translations), LANGUAGE), context);
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(noResponseModel.status.statusdescription, gson.toJson(noResponseModel.status.Translations), LANGUAGE), context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String response) {
                try {
                    // On a transport failure the stored password stays the old one and the form
                    // keeps its values, so the change can be sent again.
                    MyLog.i("ChangePassword_Failed", response);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }
}
