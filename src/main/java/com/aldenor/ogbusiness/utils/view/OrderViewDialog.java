/*
 * Shows one order's details in a popup: date, mobile number, amount, order number, optional name,
 * description and commission, and either the payment reference or a pending status. The
 * cancel-order and resend buttons run listeners supplied by the caller. A separate close button
 * only dismisses. Every row is built when the dialog is created, from string resources and the
 * order's fields.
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
import com.aldenor.ogbusiness.data.network.responsemodel.OrderModel;

public class OrderViewDialog extends Dialog
{
    /**
     * The order's fields are read once, in onCreate, when the dialog is first shown.
     */
    OrderModel om;
    /**
     * Both listeners are attached as they are. The dialog does not dismiss itself when these
     * buttons are tapped.
     */
    View.OnClickListener resendclick, cancelclick;
    Context context;

    public OrderViewDialog(Context context, OrderModel om, View.OnClickListener resendclick, View.OnClickListener cancelclick)
    {
        super(context);
        this.om = om;
        this.resendclick = resendclick;
        this.cancelclick = cancelclick;
        this.context = context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.order_view_popup);
        setCanceledOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        try
        {
            TextView date = findViewById(R.id.date);
            date.setText(om.OrderDate);

            TextView mobilenumber = findViewById(R.id.mobilenumber);
            mobilenumber.setText(om.CustomerMobile);


            TextView amount = findViewById(R.id.amount);
            // The amount row is drawn in the orange font color. For example, Amount "12.5" with
            // Currency "USD" reads as the amount label followed by ": 12.5 USD".
            amount.setTextColor(context.getResources().getColor(R.color.fontcolorOrange));
            amount.setText(context.getString(R.string.amount) + ": " + om.Amount + " " + om.Currency);

            TextView ordernumber = findViewById(R.id.ordernumber);
            ordernumber.setText(context.getString(R.string.orderNumber) + ": " + om.OrderReference);

            TextView description = findViewById(R.id.orderDescription);
            TextView customername = findViewById(R.id.customerName);
            // The name row is hidden with GONE when the name is null or empty, so it takes up no
            // space in the layout.
            if(om.CustomerName != null && !om.CustomerName.isEmpty())
            {
                customername.setVisibility(View.VISIBLE);
                customername.setText(context.getString(R.string.name) + ": " + om.CustomerName);
            }
            else
            {
                customername.setVisibility(View.GONE);
            }
            if(om.Description != null && !om.Description.isEmpty())
            {
                description.setVisibility(View.VISIBLE);
                description.setText(context.getString(R.string.description) + ": " + om.Description);
            }
            else
            {
                description.setVisibility(View.GONE);
            }

            TextView ogcharges = findViewById(R.id.ogcharges);
            // Only null hides the commission row, so an empty string still shows the label
            // followed by the currency.
            if(om.CommAmount != null)
            {
                ogcharges.setVisibility(View.VISIBLE);
                ogcharges.setText(context.getString(R.string.commissionAmount) + ": " + om.CommAmount + " " + om.Currency);
            }
            else
            {
                ogcharges.setVisibility(View.GONE);
            }

            TextView paymentnumber = findViewById(R.id.paymentnumber);
            // A paid order shows its payment reference, and otherwise (a null flag included) the
            // row reads as pending status.
            if("true".equalsIgnoreCase(om.isPaid))
            {
                paymentnumber.setText(context.getString(R.string.paymentNumber) + ": " + om.PaymentReference);
            }
            else
            {
                paymentnumber.setText(context.getString(R.string.status) + ": " + context.getString(R.string.pending));
            }

            // cancelorder runs the caller's cancel listener, while the view with id cancel further
            // down is the one that closes the dialog.
            TextView cancelorder = findViewById(R.id.cancelorder);
            cancelorder.setOnClickListener(cancelclick);

            TextView resendorder = findViewById(R.id.resendorder);
            resendorder.setOnClickListener(resendclick);

            // Although the variable is named done, this binds R.id.cancel, and tapping it only
            // dismisses the popup.
            TextView done = findViewById(R.id.cancel);
            done.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } catch (Exception e)
        {
            // An exception stops the binding at that point. Rows after it keep their layout
            // defaults and buttons after it get no listeners.
            e.printStackTrace();
        }
    }
}
