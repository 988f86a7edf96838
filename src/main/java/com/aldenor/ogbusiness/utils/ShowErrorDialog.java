/*
 * Every variant ends in ShowErrorDialog(String, Context, listener), which shows an AlertDialog
 * that the user cannot cancel and that has one OK button. The int overloads look up the string
 * resource first. The finish and logout variants differ only in the listener they give to OK.
 * Exceptions thrown while building or showing a dialog are printed and swallowed, so callers get
 * no signal that it did not appear.
 */
package com.aldenor.ogbusiness.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.activity.signin_signup.SignInActivity;

/**
 * The app's message dialogs: a plain message, one that closes its screen, the forced logout that
 * returns to sign-in, and a Yes/Cancel confirmation.
 */
public class ShowErrorDialog {

    public static void ShowErrorDialog(int message, Context context) {
        // The resource id is turned into text with context.getString before the shared builder
        // runs.
        ShowErrorDialog(context.getString(message), context, null);
    }

    public static void ShowErrorDialog(String message, Context context) {
        ShowErrorDialog(message, context, null);
    }

    public static void ShowErrorDialog(int message, Context context, DialogInterface.OnClickListener onOk) {
        ShowErrorDialog(context.getString(message), context, onOk);
    }

    public static void ShowErrorDialog(String message, Context context, DialogInterface.OnClickListener onOk) {
        try {
            // Because the dialog cannot be cancelled, back and outside taps do nothing; only OK
            // closes it, and with a null listener OK just dismisses.
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.OK, onOk)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void ShowErrorDialogFinish(int message, Context context) {
        ShowErrorDialogFinish(context.getString(message), context);
    }

    public static void ShowErrorDialogFinish(String message, Context context) {
        // context must be an Activity; the cast happens only when OK is pressed, not when the
        // dialog is shown.
        ShowErrorDialog(message, context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) context).finish();
            }
        });
    }

    // the caller has already cleared the session (UtilityClass.logout)
    public static void ShowErrorDialogLogout(String message, Context context) {
        ShowErrorDialog(message, context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, SignInActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so back
                // from sign-in cannot return to a logged-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Cancel has no listener and only dismisses; onYes runs only when Yes is pressed.
     */
    public static void ShowConfirmDialog(String title, String message, Context context, DialogInterface.OnClickListener onYes) {
        try {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, onYes)
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } catch (Exception e) {
            // As in the other variants, a failure to show is only printed, and onYes never runs.
            e.printStackTrace();
        }
    }
}
