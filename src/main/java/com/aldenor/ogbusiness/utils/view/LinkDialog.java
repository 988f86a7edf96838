/*
 * Shows a popup with a generated link in a text field, along with Done and Share buttons. Done
 * only dismisses. Share hands the link as plain text to the system chooser, so the user picks the
 * receiving app. Taps outside the popup are ignored, so it closes only through Done or the back
 * key.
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

public class LinkDialog extends Dialog
{
    /**
     * This value is set once by the constructor. Share always sends it, rather than whatever the
     * text field holds after the user edits it.
     */
    String link;
    Context context;

    public LinkDialog(Context context, String link)
    {
        super(context);
        this.link = link;
        this.context = context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.link_successful_popup);
        setCanceledOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        try
        {
            EditText linkview = findViewById(R.id.linkview);
            // The field gets a copy of the link for display. Edits made there do not reach
            // shareLink.
            linkview.setText(link);

            TextView done = findViewById(R.id.done);
            done.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            TextView share = findViewById(R.id.share);
            share.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    shareLink(link);
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ACTION_SEND intent of type text/plain with the link as EXTRA_TEXT and wraps it in
     * a chooser titled from a string resource. The context is expected to be an Activity, because
     * no new-task flag is added.
     */
    private void shareLink(String link)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.shareLinkUsing)));
    }
}
