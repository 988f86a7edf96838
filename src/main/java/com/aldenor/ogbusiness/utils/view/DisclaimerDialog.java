/*
 * A full-width, untitled dialog with accept and cancel buttons. The constructor only stores the
 * caller's listener and context. Dialog runs onCreate on the first show(), and there it inflates
 * disclaimer_popup, sizes the window and wires the two buttons.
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

/**
 * Disclaimer shown before a business photo is chosen. Accept runs the caller's listener, which
 * closes the dialog itself; cancel only closes it.
 */
public class DisclaimerDialog extends Dialog
{
    View.OnClickListener onClickListener;
    Context context;

    public DisclaimerDialog(Context context, View.OnClickListener onClickListener)
    {
        super(context);
        this.onClickListener = onClickListener;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.disclaimer_popup);
        // A tap outside the window does not close it, but the back key still can, because
        // cancelable stays at its default.
        setCanceledOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The transparent window background leaves only the layout's own background visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        try
        {
            // The caller's listener is attached unchanged, so it receives the accept view as its
            // argument.
            findViewById(R.id.accept).setOnClickListener(onClickListener);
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
