/*
 * Shows a filter popup for a history list, anchored near the top of the screen. On open, seven
 * switches are loaded from secure preferences. Apply writes the switches back along with three
 * summary values derived from them. Reset turns every filter on. Both buttons then post a "Done"
 * message to the caller's handler and dismiss the dialog. The chosen filters reach the caller only
 * through the stored preferences; the message only signals that they changed.
 */
package com.aldenor.ogbusiness.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Switch;

import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.UtilityClass;

public class HistoryOptionDialog extends Dialog
{

    /**
     * Each switch mirrors one stored history flag. The flags are saved as the strings "true" or
     * "false".
     */
    Switch refunded, settled, pending, links, deposit, qrs, orders;
    Handler historyPopupHandler;
    GlobalState gs;
    UtilityClass uc;
    Context context;
    SecurePreferences securePreferences;
    AppConstant appConstant;
    String LANGUAGE;
    /**
     * Set during apply. bpending means the pending switch is on, and bpaid means at least one of
     * the qrs, orders or links switches is on.
     */
    boolean bpending = false, bpaid = false;
    /**
     * Counts how many of the qrs, orders and links switches are on, from 0 to 3, during apply.
     */
    int cnt = 0;

    public HistoryOptionDialog(Context context, Handler historyPopupHandler)
    {
        super(context);
        this.historyPopupHandler = historyPopupHandler;
        this.context = context;
        // The language is read once, from the locale current when the dialog is built, and only
        // decides which side the popup is anchored to.
        this.LANGUAGE = context.getResources().getConfiguration().locale.getLanguage();
        appConstant = new AppConstant();
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history_options_popup);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // With TOP gravity, y is the offset down from the top edge. For example, 56dp at density
        // 3.0 gives 168px.
        params.y = dpToPx(56);
        getWindow().setAttributes(params);
        // Arabic anchors the popup to the start side and every other language to the end side.
        // START and END are relative gravities, resolved against the layout direction.
        if (LANGUAGE.equalsIgnoreCase("ar")) {
            getWindow().setGravity(Gravity.TOP | Gravity.START);
        } else {
            getWindow().setGravity(Gravity.TOP | Gravity.END);
        }
        try
        {
            refunded = findViewById(R.id.refunded);
            settled = findViewById(R.id.settled);
            pending = findViewById(R.id.pending);
            deposit = findViewById(R.id.deposit);
            qrs = findViewById(R.id.qrs);
            orders = findViewById(R.id.orders);
            links = findViewById(R.id.links);


            // A switch is on only when its stored string equals "true", ignoring case. Any other
            // stored value turns it off.
            if (securePreferences.getString(SecurePrefConstant.HistoryPending).equalsIgnoreCase("true"))
                pending.setChecked(true);
            else
                pending.setChecked(false);
            if (securePreferences.getString(SecurePrefConstant.HistoryDeposit).equalsIgnoreCase("true"))
                deposit.setChecked(true);
            else
                deposit.setChecked(false);
            if (securePreferences.getString(SecurePrefConstant.HistoryQrs).equalsIgnoreCase("true"))
                qrs.setChecked(true);
            else
                qrs.setChecked(false);
            if (securePreferences.getString(SecurePrefConstant.HistoryOrders).equalsIgnoreCase("true"))
                orders.setChecked(true);
            else
                orders.setChecked(false);
            if (securePreferences.getString(SecurePrefConstant.HistoryLinks).equalsIgnoreCase("true"))
                links.setChecked(true);
            else
                links.setChecked(false);

            if (securePreferences.getString(SecurePrefConstant.HistoryIsRefunded).equalsIgnoreCase("true"))
                refunded.setChecked(true);
            else
                refunded.setChecked(false);
            if (securePreferences.getString(SecurePrefConstant.HistoryIsSettled).equalsIgnoreCase("true"))
                settled.setChecked(true);
            else
                settled.setChecked(false);

            // Apply saves the switches first, then derives and saves HistoryType, HistoryOrderType
            // and HistoryIsInvoice, and finally notifies the handler.
            findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // String.valueOf writes "true" or "false", which is the form the load
                        // checks above compare against.
                        securePreferences.put(SecurePrefConstant.HistoryPending, String.valueOf(pending.isChecked()));
                        securePreferences.put(SecurePrefConstant.HistoryIsSettled, String.valueOf(settled.isChecked()));
                        securePreferences.put(SecurePrefConstant.HistoryIsRefunded, String.valueOf(refunded.isChecked()));
                        securePreferences.put(SecurePrefConstant.HistoryDeposit, String.valueOf(deposit.isChecked()));
                        securePreferences.put(SecurePrefConstant.HistoryQrs, String.valueOf(qrs.isChecked()));
                        securePreferences.put(SecurePrefConstant.HistoryOrders, String.valueOf(orders.isChecked()));
                        securePreferences.put(SecurePrefConstant.HistoryLinks, String.valueOf(links.isChecked()));

                        // Each checked paid source appends its tag followed by a "-", so the last
                        // separator has to be dropped later.
                        String ordertype = "";
                        // Pending only raises bpending. It does not add to cnt or to the
                        // order-type tags.
                        if (pending.isChecked()) {
                            bpending = true;
                        }

                        if(qrs.isChecked())
                        {
                            cnt++;
                            bpaid = true;
                            ordertype += "Qr-";
                        }
                        if(orders.isChecked())
                        {
                            cnt++;
                            bpaid = true;
                            ordertype += "Order-";
                        }
                        if(links.isChecked())
                        {
                            cnt++;
                            bpaid = true;
                            ordertype += "Link-";
                        }

                        // Refunded, settled and deposit have no effect here. Pending on with qrs
                        // on gives "All", pending alone gives "pending", links alone gives "paid",
                        // and nothing checked leaves "None".
                        String type = "None";
                        if (bpending && bpaid) {
                            type = "All";
                        } else if (bpending || bpaid) {
                            if (bpending && !bpaid) {
                                type = "pending";
                            } else if (!bpending && bpaid) {
                                type = "paid";
                            }
                        }

                        MyLog.i("type", type);
                        securePreferences.put(SecurePrefConstant.HistoryType, type);

                        String ptype = "None";

                        // All three sources give "All". Otherwise a count from 1 to 2 keeps the
                        // joined tags and anything else stays "None". For example, "Qr-Link-"
                        // becomes "Qr-Link".
                        if(cnt == 3)
                        {
                            ptype = "All";
                        }
                        else
                        {
                            if (cnt < 4 && cnt > 0)
                            {
                                // drop the trailing "-" separator
                                ptype = ordertype.substring(0, ordertype.length() - 1);
                            }
                        }

                        MyLog.i("ordertype", ptype);
                        securePreferences.put(SecurePrefConstant.HistoryOrderType, ptype);

                        // Deposit on with pending gives "all", and deposit on without pending
                        // stays "paid". Deposit off with pending gives "pending", and both off
                        // give "none". These values are lower case, unlike HistoryType.
                        String dtype = "paid";
                        if (deposit.isChecked()) {
                            if (bpending) {
                                dtype = "all";
                            }
                        } else {
                            if (bpending) {
                                dtype = "pending";
                            } else {
                                dtype = "none";
                            }
                        }

                        MyLog.i("deposit", dtype);
                        securePreferences.put(SecurePrefConstant.HistoryIsInvoice, dtype);

                        // The handler receives a plain Message whose obj is the string "Done". The
                        // same message is sent after reset.
                        Message message = new Message();
                        message.obj = "Done";
                        historyPopupHandler.sendMessage(message);

                        // The dialog is dismissed only after the message is queued, so the handler
                        // runs after apply has written every preference.
                        dismiss();

                    } catch (Exception e) {
                        // An exception at any step stops the remaining writes and skips both the
                        // message and the dismiss, so the dialog stays open.
                        e.printStackTrace();
                    }
                }
            });


            // Reset turns every filter back on and stores "All" for both derived types and "all"
            // for invoices, as apply does with every switch on, then notifies the handler the same
            // way apply does.
            findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        securePreferences.put(SecurePrefConstant.HistoryPending, "true");
                        securePreferences.put(SecurePrefConstant.HistoryIsRefunded, "true");
                        securePreferences.put(SecurePrefConstant.HistoryIsSettled, "true");
                        securePreferences.put(SecurePrefConstant.HistoryDeposit, "true");
                        securePreferences.put(SecurePrefConstant.HistoryQrs, "true");
                        securePreferences.put(SecurePrefConstant.HistoryOrders, "true");
                        securePreferences.put(SecurePrefConstant.HistoryLinks, "true");
                        securePreferences.put(SecurePrefConstant.HistoryType, "All");
                        securePreferences.put(SecurePrefConstant.HistoryOrderType, "All");
                        securePreferences.put(SecurePrefConstant.HistoryIsInvoice, "all");

                        Message message = new Message();
                        message.obj = "Done";
                        historyPopupHandler.sendMessage(message);

                        dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while binding views leaves any later buttons without listeners, but the
            // dialog still shows.
            e.printStackTrace();
        }

    }

    /**
     * applyDimension multiplies dp by the display density, and the int cast truncates. For
     * example, 56dp at density 2.625 gives 147.0, which becomes 147px.
     */
    private int dpToPx(int dp) {
        Resources r = context.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics());
        return px;
    }
}
