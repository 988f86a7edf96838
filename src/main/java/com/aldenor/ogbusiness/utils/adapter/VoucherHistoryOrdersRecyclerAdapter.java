/*
 * Shows voucher transactions, and turns a null list entry into a loading-indicator row.
 * getItemViewType chooses the row kind from whether the entry is null, onCreateViewHolder inflates
 * qr_voucher_link_row or progressbar, and onBindViewHolder fills a transaction row from one
 * ServiceTransactionsEntity. Before showing CreatedDate, binding rewrites it in place on the
 * entity. Binding also chooses which lines appear based on OrderType, Commission and IsPaid. The
 * device language is read once in the constructor and is passed with each item's Translations when
 * the service name is built.
 */
package com.aldenor.ogbusiness.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.ServiceTransactionsEntity;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class VoucherHistoryOrdersRecyclerAdapter extends RecyclerView.Adapter {

    Context context;
    List<ServiceTransactionsEntity> items = null;
    LayoutInflater inflater;
    int ResourceId = -1;

    /**
     * getItemViewType only ever returns VIEW_ITEM or VIEW_PROG. onCreateViewHolder maps VIEW_ITEM
     * to a transaction row and any other value to a progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int ORDER_ITEM = 2;
    private final int INVOICE_ITEM = 3;
    private final int VIEW_PROG = 0;

    UtilityClass uc;
    SecurePreferences securePreferences;
    String mcurrency;
    String LANGUAGE;

    public VoucherHistoryOrdersRecyclerAdapter(Context context, List<ServiceTransactionsEntity> items) {
        this.context = context;
        this.items = items;
        uc = new UtilityClass();


        LANGUAGE = context.getResources().getConfiguration().locale.getLanguage();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //encryption
        AppConstant appConstant = new AppConstant();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY,
                appConstant.KEYSEC);
        mcurrency = securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);
        mcurrency = uc.getString (mcurrency, securePreferences.getString(SecurePrefConstant.S_TRANSLATIONS), LANGUAGE);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.qr_voucher_link_row, parent, false);
            return new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            return new ProgressViewHolder(v);
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView date, mobilenumber, amount, serviceName, ogcharges, ordernumber, type, paymentnumber;
        public ImageView image, arrow;

        public MyViewHolder(View view) {
            super(view);

            date = view.findViewById(R.id.date);
            mobilenumber = view.findViewById(R.id.mobilenumber);
            amount = view.findViewById(R.id.amount);
            serviceName = view.findViewById(R.id.serviceName);
            image = view.findViewById(R.id.image);
            ogcharges = view.findViewById(R.id.ogcharges);
            ordernumber = view.findViewById(R.id.ordernumber);
            type = view.findViewById(R.id.type);
            paymentnumber = view.findViewById(R.id.paymentnumber);

            arrow = view.findViewById(R.id.arrow);

        }
    }

    /**
     * Holds the loading indicator that is shown for null entries in the list.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public AVLoadingIndicatorView progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // For a null entry, item is null here. The dereference just below then throws inside the
        // try and the exception is printed, so binding still reaches the progress branch.
        final ServiceTransactionsEntity item = items.get(position);

        try {
            // The replacement is written back into the entity stored in the list, so a later bind
            // of the same position starts from the already replaced text. For example, "10:15 PM"
            // becomes "10:15 " followed by the R.string.PM text.
            item.CreatedDate = item.CreatedDate.replace("AM", context.getString(R.string.AM));
            item.CreatedDate = item.CreatedDate.replace("PM", context.getString(R.string.PM));
        }catch (Exception e){
            e.printStackTrace();
        }
        if (holder instanceof MyViewHolder) {

            try {

                // The holder is cast only after the instanceof check above, so the progress branch
                // never reaches this cast.
                MyViewHolder myViewHolder = (MyViewHolder) holder;

                myViewHolder.date.setText(item.CreatedDate);

                    // If the name part comes out as "Gift Card", with DenominationAmt 10 and
                    // DenominationCurrency "USD", the line reads "Gift Card (10 USD)".
                    myViewHolder.serviceName.setText(uc.getString(item.ServiceNm,
                            new Gson().toJson(item.Translations), LANGUAGE) + " ("+item.DenominationAmt +
                            " "+item.DenominationCurrency+")");
                // CustomerRef is shown unchanged in the mobile-number field.
                myViewHolder.mobilenumber.setText(item.CustomerRef);

                    // Every transaction row gets the same orders icon, and its type label is made
                    // visible first. This reset matters for reused holders: a row whose type was
                    // hidden for an unrecognised OrderType would otherwise stay hidden when it
                    // shows a Cash or Order entry.
                    myViewHolder.image.setImageResource(R.drawable.icon_orders);
                    myViewHolder.type.setVisibility(View.VISIBLE);
                    // "Cash" hides the order number and "Order" shows it with OrderReff. Any other
                    // value, null included, hides both the order number and the type.
                    if("Cash".equalsIgnoreCase(item.OrderType)){
                        myViewHolder.ordernumber.setVisibility(View.GONE);
                        myViewHolder.type.setText(context.getString(R.string.cash));
                    }else if("Order".equalsIgnoreCase(item.OrderType)){
                        myViewHolder.ordernumber.setVisibility(View.VISIBLE);
                        myViewHolder.ordernumber.setText(context.getString(R.string.orderNumber) + ": " + item.OrderReff);
                        myViewHolder.type.setText(context.getString(R.string.order));
                    }else {
                        myViewHolder.ordernumber.setVisibility(View.GONE);
                        myViewHolder.type.setVisibility(View.GONE);
                    }

                // A null Commission hides the charges line. Otherwise the line reads the
                // commissionAmount label, a colon, the commission and MerchCurrency, such as "...:
                // 0.5 USD".
                if(item.Commission != null){
                    myViewHolder.ogcharges.setVisibility(View.VISIBLE);
                    myViewHolder.ogcharges.setText(context.getString(R.string.commissionAmount) + ": " + item.Commission + " " + item.MerchCurrency);
                }else{
                    myViewHolder.ogcharges.setVisibility(View.GONE);
                }

                    // The amount color is set on every bind, so paid and pending rows look the
                    // same in color and differ only in their text.
                    myViewHolder.amount.setTextColor(context.getResources().getColor(R.color.fontcolorOrange));

                    // Both branches below set these again.
                    myViewHolder.amount.setText("");
                    myViewHolder.paymentnumber.setText("");
                    // IsPaid is compared as text; only "true" in any case counts as paid and shows
                    // the payment reference. Anything else, null included, shows a pending status.
                    if ("true".equalsIgnoreCase(item.IsPaid)) {
                        myViewHolder.amount.setText(context.getString(R.string.vouchersAmount) + ": " + item.SellingAmt + " " + item.MerchCurrency);
                        myViewHolder.paymentnumber.setText(context.getString(R.string.paymentNumber) + ": " + item.PaymentReff);
                    } else {
                        myViewHolder.amount.setText(context.getString(R.string.amount) + ": " + item.SellingAmt + " " + item.MerchCurrency);
                        myViewHolder.paymentnumber.setText(context.getString(R.string.status) + ": " + context.getString(R.string.pending));
                    }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // A null entry is the marker for a progress row, and any non-null transaction gives
        // VIEW_ITEM.
        if (items.get(position) != null) {
            return VIEW_ITEM;
        } else
            return VIEW_PROG;
    }
}
