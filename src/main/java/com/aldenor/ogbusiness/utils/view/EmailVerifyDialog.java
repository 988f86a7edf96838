/*
 * Shows a borderless popup that asks the user to verify an email address. It spans the screen
 * width over a transparent background, keeps the soft keyboard hidden and ignores taps outside.
 * The verify button runs the listener the caller passes in, so the caller decides what verifying
 * does and whether the dialog closes. Cancel only dismisses.
 */
package com.aldenor.ogbusiness.utils.view;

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

public class EmailVerifyDialog extends Dialog
{
    View.OnClickListener onClickListener;
    Context context;

    public EmailVerifyDialog(Context context, View.OnClickListener onClickListener)
    {
        super(context);
        this.onClickListener = onClickListener;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The no-title feature has to be requested before setContentView, because window features
        // cannot change once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.email_verification_popup);
        setCanceledOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The width is applied after the content is set, so the popup fills the screen width and
        // wraps its height.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // If either view id is missing from the layout, the exception is only printed, and any
        // later listener is never attached.
        try
        {
            findViewById(R.id.verify).setOnClickListener(onClickListener);
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
