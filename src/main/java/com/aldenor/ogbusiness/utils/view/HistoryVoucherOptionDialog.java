/*
 * Shows a voucher-history filter popup with two switches, orders and cash, anchored near the top
 * of the screen. On open, both switches are loaded from secure preferences. Apply writes them back
 * along with a derived order type. Reset turns both on and stores "All". Both buttons then post a
 * "Done" message to the caller's handler and dismiss. The chosen filters travel to the caller only
 * through the stored preferences.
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

public class HistoryVoucherOptionDialog extends Dialog
{

    Handler historyPopupHandler;
    GlobalState gs;
    UtilityClass uc;
    Context context;
    SecurePreferences securePreferences;
    AppConstant appConstant;
    String LANGUAGE;
    /**
     * Each switch mirrors a stored flag that is saved as the string "true" or "false".
     */
    Switch cash, orders;
    /**
     * Counts the checked switches, from 0 to 2, and is set back to zero at the start of each
     * apply.
     */
    int cnt =0;

    public HistoryVoucherOptionDialog(Context context, Handler historyPopupHandler)
    {
        super(context);
        this.historyPopupHandler = historyPopupHandler;
        this.context = context;
        // The language is captured at construction and only selects the anchoring side of the
        // popup.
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
        setContentView(R.layout.history_voucher_options_popup);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Pushes the popup 56dp below the top edge, which the TOP gravity set next makes the
        // reference point.
        params.y = dpToPx(56);
        getWindow().setAttributes(params);
        if (LANGUAGE.equalsIgnoreCase("ar")) {
            getWindow().setGravity(Gravity.TOP | Gravity.START);
        } else {
            getWindow().setGravity(Gravity.TOP | Gravity.END);
        }
        try
        {
            orders = findViewById(R.id.orders);
            cash = findViewById(R.id.cash);

            // A switch is on only when its stored value equals "true", ignoring case.
            if (securePreferences.getString(SecurePrefConstant.HistoryVoucherOrders).equalsIgnoreCase("true"))
                orders.setChecked(true);
            else
                orders.setChecked(false);
            if (securePreferences.getString(SecurePrefConstant.HistoryVoucherCash).equalsIgnoreCase("true"))
                cash.setChecked(true);
            else
                cash.setChecked(false);


            findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // The raw flags are saved before the derived type, using the same
                        // "true"/"false" strings the load checks read.
                        securePreferences.put(SecurePrefConstant.HistoryVoucherOrders, String.valueOf(orders.isChecked()));
                        securePreferences.put(SecurePrefConstant.HistoryVoucherCash, String.valueOf(cash.isChecked()));

                        // Orders alone gives "Order" and cash alone gives "Cash". Both on first
                        // build "OrderCash", which the count check then replaces with "All".
                        // Neither on gives "None".
                        String ptype = "";
                        cnt = 0;
                        if(orders.isChecked())
                        {
                            cnt++;
                            ptype += "Order";
                        }
                        if(cash.isChecked())
                        {
                            cnt++;
                            ptype += "Cash";
                        }

                        if(cnt == 2)
                            ptype = "All";

                        if(cnt == 0)
                            ptype = "None";

                        MyLog.i("ordertype", ptype);
                        securePreferences.put(SecurePrefConstant.HistoryVoucherOrderType, ptype);

                        // Only obj is set, to "Done", so the handler can tell this message apart
                        // by its payload alone.
                        Message message = new Message();
                        message.obj = "Done";
                        historyPopupHandler.sendMessage(message);

                        // The dialog is dismissed only after both flags and the derived type are
                        // saved and the handler is notified.
                        dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Reset stores the same values that apply produces when both switches are on, without
            // reading the switches.
            findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        securePreferences.put(SecurePrefConstant.HistoryVoucherOrders, "true");
                        securePreferences.put(SecurePrefConstant.HistoryVoucherCash, "true");
                        securePreferences.put(SecurePrefConstant.HistoryVoucherOrderType, "All");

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
            e.printStackTrace();
        }

    }

    /**
     * Converts dp to pixels by the display density, truncating toward zero. For example, 56dp at
     * density 2.0 gives 112px.
     */
    private int dpToPx(int dp) {
        Resources r = context.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics());
        return px;
    }
}
