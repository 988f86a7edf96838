/*
 * A full-width, untitled dialog set up in onCreate on the first show(). It writes the sent-to
 * line, puts the link in an editable text field and wires two buttons: Done dismisses, and share
 * sends the link through the system chooser. The constructor stores the link and number, and they
 * are read only here and in the share handler.
 */
package com.aldenor.ogbusiness.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldenor.ogbusiness.R;

/**
 * Confirms a voucher order sent to a customer's number and shows its link (the caller has already
 * URL-decoded it), with buttons to close the dialog or hand the link to another app.
 */
public class VoucherOrderLinkDialog extends Dialog
{
    String link;
    /**
     * Shown as given after the orderSentSuccessfullyTo text, with one space between them.
     */
    String mobilenumber;
    Context context;

    public VoucherOrderLinkDialog(Context context, String link, String mobilenumber)
    {
        super(context);
        this.link = link;
        this.mobilenumber = mobilenumber;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.voucher_order_link_popup);
        setCanceledOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        try
        {
            TextView text = findViewById(R.id.text);
            text.setText(context.getString(R.string.orderSentSuccessfullyTo) + " " + mobilenumber);

            EditText linkview = findViewById(R.id.linkview);
            // An EditText rather than a plain TextView, so the user can select and copy the link.
            // Edits made there do not change what share sends, because share reads the link field.
            linkview.setText(link);

            TextView done = findViewById(R.id.done);
            done.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });

            TextView share = findViewById(R.id.share);
            share.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // ACTION_SEND with text/plain and EXTRA_TEXT lets any app that accepts shared
                    // text receive the link.
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, link);
                    // createChooser shows the app picker every time, titled with shareLinkUsing.
                    context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.shareLinkUsing)));
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
