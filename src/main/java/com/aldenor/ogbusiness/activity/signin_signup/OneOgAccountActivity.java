/*
 * Shows a single notice screen whose Continue button opens SignInActivity and closes this screen.
 * The fields are set up in onCreate before init registers the button listeners, so that init's
 * error dialog has a context.
 */
package com.aldenor.ogbusiness.activity.signin_signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;

public class OneOgAccountActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    GlobalState gs;
    UtilityClass uc;
    AppConstant appConstant;
    SecurePreferences securePreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ogaccount_for_all_activity);

        context = this;
        appConstant = new AppConstant();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();

        init();
    }

    private void init() {
        try {
            // Both buttons share this activity's onClick, which dispatches on the view id.
            findViewById(R.id.continuebtn).setOnClickListener(this);
            findViewById(R.id.learnmore).setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continuebtn:
                try {
                    Intent ilogin = new Intent(context, SignInActivity.class);
                    // With CLEAR_TOP, if a SignInActivity is already in the task, the activities
                    // above it are removed and that instance is reused. NEW_TASK is combined with
                    // it here.
                    ilogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(ilogin);
                    // Finishing means back from the sign-in screen does not return to this notice.
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
