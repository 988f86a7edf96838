/*
 * A full-width, untitled dialog that shows a summary text built by the caller above confirm and
 * cancel buttons. The constructor stores the text and the listener. Dialog runs onCreate on the
 * first show(), and there it inflates payment_summary_popup, fills the text view and wires both
 * buttons.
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
import android.widget.TextView;

import com.aldenor.ogbusiness.R;

/**
 * Lets the user check a payment (service, channel, amounts, commission) before it is sent.
 * Confirm runs the caller's listener, which closes the dialog itself; cancel only closes it.
 */
public class PaymentSummaryDialog extends Dialog
{
    /**
     * Shown as given in R.id.text, so any formatting, such as line breaks between amounts, must
     * already be in the string.
     */
    String summary;
    Context context;
    View.OnClickListener onClickListener;

    public PaymentSummaryDialog(Context context, String summary, View.OnClickListener onClickListener)
    {
        super(context);
        this.summary = summary;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.payment_summary_popup);
        // Outside taps leave the dialog open, but the back key can still cancel it.
        setCanceledOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        try
        {
            TextView text = findViewById(R.id.text);
            text.setText(summary);

            findViewById(R.id.confirm).setOnClickListener(onClickListener);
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
