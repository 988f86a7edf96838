/*
 * A full-width, untitled dialog set up in onCreate on the first show(). It writes the amount line,
 * wires Done to dismiss, then encodes the stored link as a QR bitmap through QRGenerator and puts
 * it on a SquareImageView. The amount line and Done are set before the encoding step, so they are
 * in place even when encoding fails.
 */
package com.aldenor.ogbusiness.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.utils.QRGenerator;
import com.aldenor.ogbusiness.utils.QRQuality;

/**
 * Shows the QR code of an order link for the customer to scan, with the order's amount and
 * currency.
 */
public class QrDialog extends Dialog
{
    String link;
    String amount;
    String currency;
    Context context;

    public QrDialog(Context context, String link, String amount, String currency)
    {
        super(context);
        this.link = link;
        this.amount = amount;
        this.currency = currency;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qr_popup);
        setCanceledOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        try
        {
            TextView amountview = findViewById(R.id.amount);
            // The label from R.string.amount comes first, then the raw strings: amount "12.500"
            // and currency "USD" give "<label>: 12.500 USD". A null amount prints as null.
            amountview.setText(context.getString(R.string.amount) + ": " + amount + " " + currency);

            TextView done = findViewById(R.id.done);
            done.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });

            // Its own try, so a link that cannot be encoded still leaves the amount and Done.
            try
            {
                // QRQuality.HIGH_QUALITY is passed through to the encoder, and a new QRGenerator
                // is built for each dialog.
                Bitmap bitmap = new QRGenerator(context).TextToImageEncode(link, QRQuality.HIGH_QUALITY);
                // The square view gives the bitmap equal height and width whatever width the
                // window gets.
                SquareImageView qrimage = findViewById(R.id.qrimage);
                qrimage.setImageBitmap(bitmap);
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
