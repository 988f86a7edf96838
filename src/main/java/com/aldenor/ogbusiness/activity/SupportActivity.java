/*
 * Contact-support form. The toolbar's next menu item checks name, mobile number, email and message
 * in that order. It stops at the first failing field and shows that field's error on its
 * TextInputLayout. When the form passes and the network is available, it posts the values as JSON,
 * along with the stored country ID, to Merchant/SubmitComplaint. A reply with status "0" shows a
 * success dialog whose button leaves the screen. Any other code shows the server's localized
 * description, and a transport failure shows a generic error.
 */
package com.aldenor.ogbusiness.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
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

public class SupportActivity extends AppCompatActivity {

    Context context;

    SecurePreferences securePreferences;
    AppConstant appConstant;
    UtilityClass uc;
    GlobalState gs;

    /**
     * Taken from the current locale and lowercased, for example "en". It selects which translation
     * of a server error description is shown.
     */
    String LANGUAGE;

    EditText name, message, mobilenumber, email;
    Spinner complaintype;

    DownloadHelper downloadHelper;

    TextInputLayout input_layout_name;
    TextInputLayout input_layout_message;
    TextInputLayout input_layout_mobilenumber;
    TextInputLayout input_layout_email;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default title is cleared so that only the custom_title TextView shows the screen
        // name.
        getSupportActionBar().setTitle(null);
        TextView title = findViewById(R.id.custom_title);
        title.setText(getString(R.string.support));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The toolbar's up arrow behaves exactly like the back button, including the finish in
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        context = this;
        appConstant = new AppConstant();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME,
                appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        LANGUAGE = getResources().getConfiguration().locale.getLanguage().toLowerCase();

        init();
    }

    /**
     * Reuses changepassword_menu only for its next item, which triggers submit().
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.changepassword_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.next:
                submit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Binds the input fields and their TextInputLayouts. submit() depends on these being non-null,
     * so this must run after setContentView.
     */
    private void init() {
        try {

            name = findViewById(R.id.name);
            message = findViewById(R.id.message);
            mobilenumber = findViewById(R.id.mobilenumber);
            email = findViewById(R.id.email);

            input_layout_name = findViewById(R.id.input_layout_name);
            input_layout_message = findViewById(R.id.input_layout_message);
            input_layout_mobilenumber = findViewById(R.id.input_layout_mobilenumber);
            input_layout_email = findViewById(R.id.input_layout_email);

        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    private void submit() {
        try {
            // All previous errors are cleared first, so after this submit at most one field shows
            // an error: the first one that fails.
            input_layout_name.setError(null);
            input_layout_name.setErrorEnabled(false);
            input_layout_message.setError(null);
            input_layout_message.setErrorEnabled(false);
            input_layout_mobilenumber.setError(null);
            input_layout_mobilenumber.setErrorEnabled(false);
            input_layout_email.setError(null);
            input_layout_email.setErrorEnabled(false);

            String NameValue = name.getText().toString();
            // Only emptiness is checked, so a value of only spaces such as " " passes. The same
            // holds for mobile number and message.
            if (NameValue.isEmpty()) {
                input_layout_name.setErrorEnabled(true);
                input_layout_name.setError(getString(R.string.ERRName));
                return;
            }

            String mobilenumberValue = mobilenumber.getText().toString();
            if (mobilenumberValue.isEmpty()) {
                input_layout_mobilenumber.setErrorEnabled(true);
                input_layout_mobilenumber.setError(getString(R.string.ERRMobileNumber));
                return;
            }

            String EmailValue = email.getText().toString();
            // Email format is left to uc.isEmailValid. Because the checks stop at the first
            // failure, a bad email is reported only once name and mobile are filled.
            if (!uc.isEmailValid(EmailValue)) {
                input_layout_email.setErrorEnabled(true);
                input_layout_email.setError(getString(R.string.ERREmailAddress));
                return;
            }

            String MessageValue = message.getText().toString();
            if (MessageValue.isEmpty()) {
                input_layout_message.setErrorEnabled(true);
                input_layout_message.setError(getString(R.string.ERRMessage));
                return;
            }

            // Both complaint-type fields are sent as empty strings, because no spinner value is
            // read.
            String ComplainId = "";
            String ComplainType = "";

            if (!uc.isNetworkAvailable(context)) {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                return;
            }

            // The callback is rebuilt on every submit, before the Async that receives it is
            // created.
            setDownloadHelper();

            // Read from the value saved during startup; it may be empty if no country was ever
            // chosen.
            String CountryId = securePreferences.getString(SecurePrefConstant.COUNTRYID);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Name", NameValue);
            jsonObj.put("MobileNo", mobilenumberValue);
            jsonObj.put("Message", MessageValue);
            jsonObj.put("EmailId", EmailValue);
            jsonObj.put("CountryId", CountryId);
            jsonObj.put("ComplaintTypeId", ComplainId);
            jsonObj.put("ComplaintType", ComplainType);

            // Posts the form JSON to main_url plus "Merchant/SubmitComplaint". The reply is
            // handled by downloadHelper.
            Async a = new Async(context, downloadHelper, getResources().getString(R.string.main_url) + "Merchant/SubmitComplaint", jsonObj.toString());
            a.execute();

        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    void setDownloadHelper() {
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    MyLog.i("SubmitComplaint_SUCCESS", result);
                    NoResponseModel obj = new Gson().fromJson(result, NoResponseModel.class);

                    // Status "0" means the complaint was accepted. The screen is left only when
                    // the user presses the dialog button.
                    if (obj.status.statuscode.equalsIgnoreCase("0")) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // onBackPressed already calls finish(), so the extra finish() here
                                // has no further effect on an activity that is already finishing.
                                onBackPressed();
                                finish();
                            }
                        };
                        ShowErrorDialog.ShowErrorDialog(getString(R.string.ComplainSubmitSuccessful), context, dialogClickListener);
                        return;
                    } else {
                        // A rejected complaint keeps the form as it was, so the user can correct
                        // it and submit again.
                        ShowErrorDialog.ShowErrorDialog(uc.getString(obj.status.statusdescription, new Gson().toJson(obj.status.Translations), LANGUAGE), context);
                        return;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String result) {
                try {
                    MyLog.i("SubmitComplaint_Failed", result);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }

    /**
     * Calls finish() after the default back handling so that this screen always closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
