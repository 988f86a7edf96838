/*
 * A full-width, untitled dialog with a single Done button. In onCreate, on the first show(), Done
 * is wired to dismiss the dialog and then finish the activity the dialog was created with.
 */
package com.aldenor.ogbusiness.utils.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.aldenor.ogbusiness.R;

/**
 * Tells the user the withdrawal request was submitted. Done closes the dialog and the withdraw
 * screen, like ShowErrorDialogFinish, so the user lands back on the refreshed balance.
 */
public class WithdrawDialog extends Dialog
{
    /**
     * Kept so Done can reach the activity it finishes.
     */
    Context context;

    public WithdrawDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.withdraw_popup);
        setCanceledOnTouchOutside(false);
        // Neither outside taps nor the back key close it, so Done is the way out, and the screen
        // closes with it.
        setCancelable(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        try
        {
            findViewById(R.id.done).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Dismissing first removes the dialog's window while its activity is still
                    // running.
                    dismiss();
                    // With a non-Activity context, only the dialog closes.
                    if (context instanceof Activity)
                    {
                        ((Activity) context).finish();
                    }
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
