/*
 * Shows a confirmation popup saying an order was sent to a mobile number. The number appears large
 * and bold in the primary dark color, through HTML that is turned into styled text. Done runs the
 * listener the caller supplied; without one, it simply dismisses. Taps outside the popup are
 * ignored.
 */
package com.aldenor.ogbusiness.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldenor.ogbusiness.R;

public class OrderDialog extends Dialog
{
    String mobilenumber;
    Context context;
    /**
     * This stays null when the two-argument constructor is used, which is what makes Done fall
     * back to dismissing.
     */
    View.OnClickListener onClickListener;
    public OrderDialog(Context context, String mobilenumber)
    {
        super(context);
        this.mobilenumber = mobilenumber;
        this.context = context;
    }

    public OrderDialog(Context context, String mobilenumber, View.OnClickListener onClickListener)
    {
        super(context);
        this.mobilenumber = mobilenumber;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.order_successful_popup);
        setCanceledOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        try
        {
            // Reads the color resource as text, so it can be placed directly in the HTML font
            // color attribute.
            String colorPrimaryDark = context.getResources().getString(R.color.colorPrimaryDark);

            // The localized sentence comes first, followed by the number wrapped in big, bold and
            // font tags.
            String txt = context.getString(R.string.orderSentSuccessfullyTo) + " <big><b><font color='" + colorPrimaryDark + "'>" +
                    mobilenumber + "</font></b></big>" + "\n";

            TextView text = findViewById(R.id.text);
            // Html.fromHtml turns the tags into spans, and the SPANNABLE buffer keeps them as
            // styled text.
            text.setText(Html.fromHtml(txt), TextView.BufferType.SPANNABLE);

            TextView done = findViewById(R.id.done);
            // When a listener is given, Done does not close the dialog by itself, so the listener
            // must call dismiss if the popup should go away.
            if(onClickListener != null)
            {
                done.setOnClickListener(onClickListener);
            }
            else
            {
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
