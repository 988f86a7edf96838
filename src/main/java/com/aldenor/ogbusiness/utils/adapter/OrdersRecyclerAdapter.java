/*
 * Displays a list of OrderModel entries in a RecyclerView using three kinds of row. A null entry
 * becomes a loading row with a progress indicator. An entry whose OrderType is "Order Payment"
 * becomes a detailed order row, and any other entry becomes a QR/link payment row. getItemViewType
 * picks the kind, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * fills that holder after checking its class. The constructor reads the currency, translations and
 * country from SecurePreferences once; every bind then appends the currency label to amounts and
 * uses the country code to decide whether settlement details are shown.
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
import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.OrderModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

/**
 * Uses the raw adapter type, so holders arrive as RecyclerView.ViewHolder and binding must choose
 * its branch with instanceof rather than by view type.
 */
public class OrdersRecyclerAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * The caller's list reference is stored as is, not copied. A null element marks the position
     * of a loading row.
     */
    List<OrderModel> items = null;
    UtilityClass uc;
    String LANGUAGE;
    LayoutInflater inflater;
    SecurePreferences securePreferences;
    /**
     * Resolved once in the constructor, so a currency or language change after that is not seen by
     * this adapter instance.
     */
    String mcurrency;
    /**
     * Read on every order-row bind to choose between the settlement branches.
     */
    CountryModel cm;
    /**
     * Row kinds returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int VIEW_ITEM = 1,ORDER_ITEM=2;
    /**
     * Returned only for null list elements.
     */
    private final int VIEW_PROG = 0;

    public OrdersRecyclerAdapter(Context context, List<OrderModel> items) {
        this.context=context;
        this.items=items;
        uc = new UtilityClass();
        // The two-letter language of the current locale, passed to uc.getString to choose a
        // translation.
        LANGUAGE=context.getResources().getConfiguration().locale.getLanguage();
        inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        AppConstant mAppConstant=new AppConstant();
        securePreferences = new SecurePreferences(context,mAppConstant.PREF_NAME,mAppConstant.SHAREDKEY,mAppConstant.KEYSEC);
        String currencycode=securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);
        // The stored currency code, the stored translations JSON and the language go to
        // uc.getString; its result is the label appended after each amount.
        mcurrency=uc.getString(currencycode,securePreferences.getString(SecurePrefConstant.S_TRANSLATIONS),LANGUAGE);
        String json = securePreferences.getString(SecurePrefConstant.S_COUNTRY);
        Gson gson = new Gson();
        // If nothing was stored under S_COUNTRY, Gson returns null here. The first country check
        // in an order-row bind then throws, and the try around that bind catches it.
        cm = gson.fromJson(json, CountryModel.class);

    }

    /**
     * Holder for loading rows. It is static because it needs no adapter state.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public AVLoadingIndicatorView progressBar;


        public ProgressViewHolder(View v) {
            super(v);


            progressBar = v.findViewById(R.id.progressBar);


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType for the same position.
        if(viewType==VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.qr_link_row, parent, false);
            return new MyViewHolder(v);
        }else if(viewType == ORDER_ITEM){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_row, parent, false);
            return new OrderViewHolder(v);
        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            return new OrdersRecyclerAdapter.ProgressViewHolder(v);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes null placeholder entries, so a loading row takes up a real position.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null for loading rows. The date rewrite below then throws a NullPointerException, the
        // catch swallows it, and control falls through to the progress branch.
        OrderModel model = items.get(position);
        try{
        // Changes the model in place, so the localized date stays in the shared list. For example,
        // "10:30 PM" becomes "10:30 " followed by the R.string.PM text.
        model.OrderDate=model.OrderDate.replace("AM",context.getString(R.string.AM));
        model.OrderDate=model.OrderDate.replace("PM",context.getString(R.string.PM));}catch (Exception e){e.printStackTrace();}

        // QR and link payment rows. Every other non-null type is routed to OrderViewHolder.
        if (holder instanceof MyViewHolder) {
            try {
                MyViewHolder holderNormalItem = (MyViewHolder) holder;
                holderNormalItem.date.setText(model.OrderDate);
                holderNormalItem.mobilenumber.setText(model.CustomerMobile);
                holderNormalItem.amount.setTextColor(context.getResources().getColor(R.color.fontcolorOrange));
                holderNormalItem.amount.setText(context.getString(R.string.paidAmount) + ": " + model.PaidAmount + " " + mcurrency);
                holderNormalItem.ogcharges.setText(context.getString(R.string.commissionAmount) + ": " + model.CommAmount + " " + mcurrency);
                holderNormalItem.ordernumber.setText(context.getString(R.string.orderNumber) + ": " + model.OrderReference);

                // Both branches set visibility because holders are reused: a row hidden for one
                // item must be shown again for the next.
                if(model.CustomerName!=null && !model.CustomerName.isEmpty()) {
                    holderNormalItem.customerName.setVisibility(View.VISIBLE);
                    holderNormalItem.customerName.setText(context.getString(R.string.name) + ": " + model.CustomerName);
                }else {
                    holderNormalItem.customerName.setVisibility(View.GONE);
                }

                if(model.Description!=null && !model.Description.isEmpty()) {
                    holderNormalItem.orderdescription.setVisibility(View.VISIBLE);
                    holderNormalItem.orderdescription.setText(context.getString(R.string.description) + ": " + model.Description);
                }else {
                    holderNormalItem.orderdescription.setVisibility(View.GONE);
                }

                holderNormalItem.paymentnumber.setText(context.getString(R.string.paymentNumber) + ": " + model.PaymentReference);

                // Only these two OrderType values set an icon. The comparison ignores case.
                if (model.OrderType.equalsIgnoreCase("QR Payment")) {
                    holderNormalItem.image.setImageResource(R.drawable.qr_blue);
                } else if (model.OrderType.equalsIgnoreCase("Link Payment")) {
                    holderNormalItem.image.setImageResource(R.drawable.icon_link);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(holder instanceof OrderViewHolder){
            try {
                OrderViewHolder holderOrderItem = (OrderViewHolder) holder;
                holderOrderItem.date.setText(model.OrderDate);
                holderOrderItem.mobilenumber.setText(model.CustomerMobile);
                holderOrderItem.image.setImageResource(R.drawable.icon_orders);
                holderOrderItem.ordernumber.setText(context.getString(R.string.orderNumber) + ": " + model.OrderReference);
                // The settlement date and payment number are hidden first. The status branches
                // below show the payment number again for statuses "1" to "3", and the country
                // check at the end may show the date.
                holderOrderItem.settlementdate.setVisibility(View.GONE);
                holderOrderItem.paymentnumber.setVisibility(View.GONE);

                if(model.CustomerName!=null && !model.CustomerName.isEmpty()) {
                    holderOrderItem.customerName.setVisibility(View.VISIBLE);
                    holderOrderItem.customerName.setText(context.getString(R.string.name) + ": " + model.CustomerName);
                }else {
                    holderOrderItem.customerName.setVisibility(View.GONE);
                }

                if(model.Description!=null && !model.Description.isEmpty()) {
                    holderOrderItem.orderdescription.setVisibility(View.VISIBLE);
                    holderOrderItem.orderdescription.setText(context.getString(R.string.description) + ": " + model.Description);
                }else {
                    holderOrderItem.orderdescription.setVisibility(View.GONE);
                }

                // The commission line is shown only when CommAmount is non-null; an empty value
                // still shows the label.
                if(model.CommAmount != null) {
                    holderOrderItem.ogcharges.setVisibility(View.VISIBLE);
                    holderOrderItem.ogcharges.setText(context.getString(R.string.commissionAmount) + ": " + model.CommAmount + " " + mcurrency);
                } else{
                    holderOrderItem.ogcharges.setVisibility(View.GONE);
                }
                holderOrderItem.amount.setTextColor(context.getResources().getColor(R.color.fontcolorOrange));

                // The string "true", in any case, selects PaidAmount; any other value selects
                // Amount.
                if(model.isPaid.equalsIgnoreCase("true")){
                    holderOrderItem.amount.setText(context.getString(R.string.paidAmount) + ": " + model.PaidAmount + " " + mcurrency);
                }else {
                    holderOrderItem.amount.setText(context.getString(R.string.amount) + ": " + model.Amount + " " + mcurrency);
                }

                // OrderStatusDesc "0" shows R.string.pending and hides the settlement and refund
                // lines. "1" shows statusPaid, "2" refunded and "3" parciallyRefunded. Any other
                // value leaves the status views as they were.
                if(model.OrderStatusDesc.equalsIgnoreCase("0")){
                    holderOrderItem.status.setText(context.getString(R.string.status) + ": " + context.getString(R.string.pending));
                    holderOrderItem.settlementStatus.setVisibility(View.GONE);
                    holderOrderItem.refundedAmount.setVisibility(View.GONE);
                } else if(model.OrderStatusDesc.equalsIgnoreCase("1")){
                    holderOrderItem.status.setText(context.getString(R.string.status) + ": " + context.getString(R.string.statusPaid));

                    holderOrderItem.paymentnumber.setVisibility(View.VISIBLE);
                    holderOrderItem.paymentnumber.setText(context.getString(R.string.paymentNumber) + ": " + model.PaymentReference);
                    holderOrderItem.settlementStatus.setVisibility(View.VISIBLE);
                    // Settlement text is written only when the stored country code is KW or BH.
                    // SettlementStatus "0" maps to settlementPending and "1" to settled.
                    if(cm.CountryCode.equalsIgnoreCase("KW") || cm.CountryCode.equalsIgnoreCase("BH")) {
                        if (model.SettlementStatus.equalsIgnoreCase("0")) {
                            holderOrderItem.settlementStatus.setText(context.getString(R.string.settlementStatus) + ": " + context.getString(R.string.settlementPending));
                        } else if (model.SettlementStatus.equalsIgnoreCase("1")) {
                            holderOrderItem.settlementStatus.setText(context.getString(R.string.settlementStatus) + ": " + context.getString(R.string.settled));
                        }
                    }
                        // A paid order has no refund, so the refund line is hidden.
                        holderOrderItem.refundedAmount.setVisibility(View.GONE);

                } else if(model.OrderStatusDesc.equalsIgnoreCase("2")){
                    // Refunded orders show the payment reference, the refunded amount and the
                    // settlement line.
                    holderOrderItem.status.setText(context.getString(R.string.status) + ": " + context.getString(R.string.refunded));

                    holderOrderItem.paymentnumber.setVisibility(View.VISIBLE);
                    holderOrderItem.paymentnumber.setText(context.getString(R.string.paymentNumber) + ": " + model.PaymentReference);

                    holderOrderItem.refundedAmount.setVisibility(View.VISIBLE);
                    // RefundedAmount is shown without the currency label.
                    holderOrderItem.refundedAmount.setText(context.getString(R.string.refundedamount) + ": " + model.RefundedAmount);

                    holderOrderItem.settlementStatus.setVisibility(View.VISIBLE);

                    if(cm.CountryCode.equalsIgnoreCase("KW") || cm.CountryCode.equalsIgnoreCase("BH")) {
                        if (model.SettlementStatus.equalsIgnoreCase("0")) {
                            holderOrderItem.settlementStatus.setText(context.getString(R.string.settlementStatus) + ": " + context.getString(R.string.settlementPending));
                        } else if (model.SettlementStatus.equalsIgnoreCase("1")) {
                            holderOrderItem.settlementStatus.setText(context.getString(R.string.settlementStatus) + ": " + context.getString(R.string.settled));
                        }
                    }
                } else if(model.OrderStatusDesc.equalsIgnoreCase("3")){
                    // Same layout as the refunded case, but with the parciallyRefunded status
                    // text.
                    holderOrderItem.status.setText(context.getString(R.string.status) + ": " + context.getString(R.string.parciallyRefunded));
                    holderOrderItem.paymentnumber.setVisibility(View.VISIBLE);
                    holderOrderItem.paymentnumber.setText(context.getString(R.string.paymentNumber) + ": " + model.PaymentReference);

                    holderOrderItem.refundedAmount.setVisibility(View.VISIBLE);
                    holderOrderItem.refundedAmount.setText(context.getString(R.string.refundedamount) + ": " + model.RefundedAmount);

                    holderOrderItem.settlementStatus.setVisibility(View.VISIBLE);
                    if(cm.CountryCode.equalsIgnoreCase("KW") || cm.CountryCode.equalsIgnoreCase("BH")) {
                        if (model.SettlementStatus.equalsIgnoreCase("0")) {
                            holderOrderItem.settlementStatus.setText(context.getString(R.string.settlementStatus) + ": " + context.getString(R.string.settlementPending));
                        } else if (model.SettlementStatus.equalsIgnoreCase("1")) {
                            holderOrderItem.settlementStatus.setText(context.getString(R.string.settlementStatus) + ": " + context.getString(R.string.settled));
                        }
                    }
                }

                // The settlement date appears only in these two countries and only when
                // SettlementStatus is "1". Elsewhere it stays hidden from the reset made near the
                // top of this branch.
                if(cm.CountryCode.equalsIgnoreCase("KW") || cm.CountryCode.equalsIgnoreCase("BH")) {
                    if(model.SettlementStatus.equalsIgnoreCase("1")) {
                        holderOrderItem.settlementdate.setVisibility(View.VISIBLE);
                        holderOrderItem.settlementdate.setText(context.getString(R.string.settleddate) + ": " + model.SettledDate);
                    }else{
                        holderOrderItem.settlementdate.setVisibility(View.GONE);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Example: a list of [QR payment, "Order Payment", null] gives VIEW_ITEM, ORDER_ITEM and
     * VIEW_PROG, that is 1, 2 and 0.
     */
    @Override
    public int getItemViewType(int position) {
        if(items.get(position) != null){

            // The comparison ignores case. Any other OrderType, including unknown ones, becomes a
            // QR/link row.
            if(items.get(position).OrderType.equalsIgnoreCase("Order Payment")){
                return ORDER_ITEM;
            }else {
                return VIEW_ITEM;
            }

        }else{
            return VIEW_PROG;
        }
    }


    /**
     * Views of qr_link_row, looked up once when the holder is created and reused for every item
     * bound to it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView date,mobilenumber,amount,customerName,ogcharges,ordernumber,paymentnumber,orderdescription;
        public ImageView image,arrow;

        public MyViewHolder(View v) {
            super(v);

            date = v.findViewById(R.id.date);
            mobilenumber = v.findViewById(R.id.mobilenumber);
            amount = v.findViewById(R.id.amount);
            customerName = v.findViewById(R.id.customerName);
            image = v.findViewById(R.id.image);
            ogcharges = v.findViewById(R.id.ogcharges);
            ordernumber = v.findViewById(R.id.ordernumber);
            orderdescription = v.findViewById(R.id.orderdescription);
            paymentnumber = v.findViewById(R.id.paymentnumber);
            arrow = v.findViewById(R.id.arrow);
        }
    }

    /**
     * Views of order_row: the same base fields as the QR/link row, plus lines for status,
     * settlement status, refunded amount and settlement date.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView date,mobilenumber,amount,customerName,ogcharges,ordernumber,paymentnumber,orderdescription;
        public TextView status, settlementStatus;
        public TextView refundedAmount,settlementdate;
        public ImageView image,arrow;


        public OrderViewHolder(View v) {
            super(v);

            date = v.findViewById(R.id.date);
            mobilenumber = v.findViewById(R.id.mobilenumber);
            amount = v.findViewById(R.id.amount);
            customerName = v.findViewById(R.id.customerName);
            orderdescription = v.findViewById(R.id.orderdescription);
            image = v.findViewById(R.id.image);
            ogcharges = v.findViewById(R.id.ogcharges);
            arrow = v.findViewById(R.id.arrow);
            ordernumber = v.findViewById(R.id.ordernumber);
            paymentnumber = v.findViewById(R.id.paymentnumber);
            status = v.findViewById(R.id.status);
            settlementStatus = v.findViewById(R.id.settlementStatus);
            refundedAmount = v.findViewById(R.id.refundedAmount);
            settlementdate = v.findViewById(R.id.settlementdate);

        }
    }
}
