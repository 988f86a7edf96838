/*
 * Collects the wallet password in a popup and returns it to the caller. OK with non-empty text
 * returns the encryptPWD output under WALLETPASSWORD with RESULT_OK, and cancel or back return
 * RESULT_CANCELED. An empty entry shows an error on the input layout and keeps the popup open.
 */
package com.aldenor.ogbusiness.activity.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;

public class WalletPasswordAuthenticationActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;

    SecurePreferences securePreferences;
    AppConstant appConstant;
    EditText password;
    GlobalState gs;
    UtilityClass uc;
    String LANGUAGE;
    TextInputLayout input_layout_password;
    TextView tittle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_password_popup);
        try {
            context = WalletPasswordAuthenticationActivity.this;
            appConstant = new AppConstant();
            securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
            uc = new UtilityClass();
            gs = GlobalState.GetGlobalState();
            LANGUAGE = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
            setData();
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }

    }

    /**
     * Binds both buttons to onClick and keeps the field and its layout for validation; it needs
     * the layout that onCreate sets before calling it.
     */
    void setData() {
        try {
            findViewById(R.id.cancel).setOnClickListener(this);
            password = findViewById(R.id.password);
            input_layout_password = findViewById(R.id.input_layout_password);
            findViewById(R.id.ok).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();

            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // No result is set, so the caller receives the Activity default, RESULT_CANCELED
                // with null data.
                finish();

                break;
            case R.id.ok:
                // Any earlier error is cleared first so a corrected entry does not keep the old
                // message.
                input_layout_password.setError(null);
                input_layout_password.setErrorEnabled(false);
                String passwordstr = password.getText().toString();
                // Only emptiness is checked; break leaves the popup open for another try.
                if (passwordstr.isEmpty()) {
                    input_layout_password.setErrorEnabled(true);
                    input_layout_password.setError(getString(R.string.ERRPassword));
                    break;
                }
                try {
                    Intent returnIntent = new Intent();
                    // The encryptPWD output, not the raw text, is returned, matching what the
                    // fingerprint path sends under the same extra name.
                    returnIntent.putExtra("WALLETPASSWORD", uc.encryptPWD(passwordstr, context));
                    setResult(RESULT_OK,returnIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();

                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller sees the cancel.
        setResult(RESULT_CANCELED,  new Intent());
        super.onBackPressed();
        finish();

    }


}
