/*
 * Shows an order history list with three kinds of row, chosen from each OrderModel's OrderType,
 * plus a loading row for any null entry in the list. The constructor reads the stored country
 * record and currency code from secure preferences once. It passes the currency code through
 * uc.getString with the stored translations and the device language, and the result is appended to
 * every amount shown. getItemViewType picks a type code for each position, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills that holder. Each bind
 * branch runs inside its own try/catch, so a missing field leaves the row partly filled instead of
 * stopping the list.
 */
package com.aldenor.ogbusiness.utils.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.OrderModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class HistoryOrdersRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder. VIEW_ITEM covers every
     * non-null entry that is neither "Order Payment" nor "Invoice", and VIEW_PROG marks a null
     * entry.
     */
    private final int VIEW_ITEM = 1;
    private final int ORDER_ITEM = 2;
    private final int INVOICE_ITEM = 3;
    private final int VIEW_PROG = 0;
    /**
     * The caller's list is stored by reference. getItemCount and the bind step read it on each
     * call, so the caller must notify the adapter after changing the list.
     */
    List<OrderModel> items = null;
    int ResourceId = -1;
    Context context;
    UtilityClass uc;
    /**
     * Device language code, read once in the constructor. It is used for both the currency code
     * and invoice status lookups.
     */
    String LANGUAGE;
    LayoutInflater inflater;
    SecurePreferences securePreferences;
    /**
     * Country record parsed from preferences. Only its CountryCode is read, and that decides
     * whether order rows show settlement details.
     */
    CountryModel cm;
    /**
     * Currency text appended after every amount, for example "Amount: 12.500 " followed by this
     * value.
     */
    String mcurrency;

    public HistoryOrdersRecyclerAdapter(Context c, int resourceId,
                                        List<OrderModel> lis) {
        this.context = c;
        this.ResourceId = resourceId;
        this.items = lis;
        this.uc = new UtilityClass();
        // Only the language part of the current locale is kept, such as "en" or "ar". A later
        // locale change is not picked up until a new adapter is built.
        LANGUAGE = c.getResources().getConfiguration().locale.getLanguage();
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AppConstant appConstant = new AppConstant();
        securePreferences = new SecurePreferences(c, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        // The stored country record is JSON text, and Gson maps it onto CountryModel.
        cm = new Gson().fromJson(securePreferences.getString(SecurePrefConstant.S_COUNTRY), CountryModel.class);
        mcurrency = securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);
        // The raw currency code is replaced by the value that uc.getString returns for the stored
        // translations and this language.
        mcurrency = uc.getString(mcurrency, securePreferences.getString(SecurePrefConstant.S_TRANSLATIONS), LANGUAGE);
    }

    /**
     * Maps each type code to its layout and holder. Any code other than VIEW_ITEM, INVOICE_ITEM or
     * ORDER_ITEM, which includes VIEW_PROG, gets the progress layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.qr_link_row, parent, false);
            return new MyViewHolder(v);
        } else if (viewType == INVOICE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.invoice_row1, parent, false);
            return new InvoiceViewHolder(v);
        } else if (viewType == ORDER_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.order_row, parent, false);
            return new OrderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar, parent, false);
            return new ProgressViewHolder(v);
        }

    }

    /**
     * Null entries count as rows, so a trailing null in the list shows as a loading row.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Binds one row by checking the holder's class rather than the type code. The holder therefore
     * has to have been made by onCreateViewHolder for the same position's type.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final OrderModel order = items.get(position);
        // Replaces the literal "AM" and "PM" in the date with the app's localized strings and
        // writes the result back into the model. Later binds of the same item then start from the
        // rewritten text. For a null entry this line throws, the catch swallows the error, and
        // binding falls through to the progress branch.
        try {
            order.OrderDate = order.OrderDate.replace("AM", context.getString(R.string.AM));
            order.OrderDate = order.OrderDate.replace("PM", context.getString(R.string.PM));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This branch handles QR, link and add-fund payments, and any other OrderType not routed
        // to the order or invoice layouts.
        if (holder instanceof MyViewHolder) {
            try {
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.date.setText(order.OrderDate);

                // Visibility is set on both branches because holders are recycled. A row hidden
                // for one item would otherwise stay hidden when the holder is reused for the next
                // item.
                if (order.CustomerMobile.isEmpty()) {
                    myViewHolder.mobilenumber.setVisibility(View.GONE);
                } else {
                    myViewHolder.mobilenumber.setVisibility(View.VISIBLE);
                    myViewHolder.mobilenumber.setText(order.CustomerMobile);
                }
                myViewHolder.amount.setTextColor(context.getResources().getColor(R.color.fontcolorOrange));
                // Both amounts use the same currency suffix. For example, PaidAmount "10" becomes
                // the paid-amount label, then ": 10 ", then mcurrency.
                myViewHolder.amount.setText(context.getString(R.string.paidAmount) + ": " + order.PaidAmount + " " + mcurrency);
                myViewHolder.ogcharges.setText(context.getString(R.string.commissionAmount) + ": " + order.CommAmount + " " + mcurrency);
                // Add-fund entries have no order reference, so that line is hidden. Every other
                // type shows OrderReference under the order-number label.
                if(order.OrderType.equalsIgnoreCase("Add Fund"))
                    myViewHolder.ordernumber.setVisibility(View.GONE);
                else {
                    myViewHolder.ordernumber.setVisibility(View.VISIBLE);
                    myViewHolder.ordernumber.setText(context.getString(R.string.orderNumber) + ": " + order.OrderReference);
                }
                // Name and description are hidden when null or empty, and otherwise shown with
                // their labels.
                if (order.CustomerName == null || order.CustomerName.isEmpty()) {
                    myViewHolder.customerName.setVisibility(View.GONE);
                } else {
                    myViewHolder.customerName.setVisibility(View.VISIBLE);
                    myViewHolder.customerName.setText(context.getString(R.string.name) + ": " + order.CustomerName);
                }

                if (order.Description == null || order.Description.isEmpty()) {
                    myViewHolder.orderdescription.setVisibility(View.GONE);
                } else {
                    myViewHolder.orderdescription.setVisibility(View.VISIBLE);
                    myViewHolder.orderdescription.setText(context.getString(R.string.description) + ": " + order.Description);
                }
                myViewHolder.paymentnumber.setText(context.getString(R.string.paymentNumber) + ": " + order.PaymentReference);

                // The icon is chosen by a case-insensitive match on OrderType. Unknown types get a
                // transparent color resource, which clears any icon left by a recycled holder.
                if (order.OrderType.equalsIgnoreCase("QR Payment")) {

                    myViewHolder.image.setImageResource(R.drawable.qr_blue);

                } else if (order.OrderType.equalsIgnoreCase("Link Payment")) {
                    myViewHolder.image.setImageResource(R.drawable.icon_link);

                } else if (order.OrderType.equalsIgnoreCase("Add Fund")) {
                    myViewHolder.image.setImageResource(R.drawable.addfund);
                } else {
                    myViewHolder.image.setImageResource(R.color.zxing_transparent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (holder instanceof InvoiceViewHolder) {
            try {
                // Invoice rows show OrderReference as the invoice reference, Amount in red, and a
                // translated status.
                InvoiceViewHolder invoiceViewHolder = (InvoiceViewHolder) holder;
                invoiceViewHolder.date.setText(order.OrderDate);
                invoiceViewHolder.invoiceReference.setText(context.getString(R.string.invoiceReference) + ": " + order.OrderReference);
                invoiceViewHolder.amount.setTextColor(context.getResources().getColor(R.color.fontcolorRed));
                invoiceViewHolder.amount.setText(context.getString(R.string.amount) + ": " + order.Amount + " " + mcurrency);

                MyLog.i("Invoice Translations", order.OrderStatus + ": " +new Gson().toJson(order.Translations));
                // The status word is looked up with uc.getString, using OrderStatus, the order's
                // Translations serialized back to JSON by Gson, and the device language.
                invoiceViewHolder.status.setText(context.getString(R.string.status) + ": " + uc.getString(order.OrderStatus, new Gson().toJson(order.Translations), LANGUAGE));

                // Only a status of "Success" (any case) shows the transaction reference,
                // settlement amount, charge and date. Every other status hides all four.
                if (order.OrderStatus.equalsIgnoreCase("Success")) {
                    invoiceViewHolder.transactionReference.setVisibility(View.VISIBLE);
                    invoiceViewHolder.transactionReference.setText(context.getString(R.string.transactionReference) + ": " + order.PaymentReference);
                    invoiceViewHolder.settlementAmount.setVisibility(View.VISIBLE);
                    invoiceViewHolder.settlementAmount.setText(context.getString(R.string.settlementAmount) + ": " + order.SettlementAmount + " " + mcurrency);
                    // The charge is hidden only for a null or empty string or exactly "0". A value
                    // such as "0.000" is still shown.
                    if (order.CommAmount == null || order.CommAmount.isEmpty() || order.CommAmount.equalsIgnoreCase("0")) {
                        invoiceViewHolder.settlementCharge.setVisibility(View.GONE);
                        invoiceViewHolder.settlementCharge.setText("");
                    } else {
                        invoiceViewHolder.settlementCharge.setVisibility(View.VISIBLE);
                        invoiceViewHolder.settlementCharge.setText(context.getString(R.string.settlementCharge) + ": " + order.CommAmount + " " + mcurrency);
                    }
                    invoiceViewHolder.settlementDate.setVisibility(View.VISIBLE);
                    invoiceViewHolder.settlementDate.setText(context.getString(R.string.settlementDate) + ": " + order.SettlementDate);
                } else {
                    invoiceViewHolder.transactionReference.setVisibility(View.GONE);
                    invoiceViewHolder.settlementAmount.setVisibility(View.GONE);
                    invoiceViewHolder.settlementCharge.setVisibility(View.GONE);
                    invoiceViewHolder.settlementDate.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (holder instanceof OrderViewHolder) {
            try {
                // Order rows first hide the settlement date and payment number. The status codes
                // below turn the payment number back on for codes "1", "2" and "3", and the
                // country check at the end decides the settlement date.
                OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
                orderViewHolder.date.setText(order.OrderDate);
                orderViewHolder.mobilenumber.setText(order.CustomerMobile);
                orderViewHolder.image.setImageResource(R.drawable.icon_orders);
                orderViewHolder.ordernumber.setText(context.getString(R.string.orderNumber) + ": " + order.OrderReference);
                orderViewHolder.settlementdate.setVisibility(View.GONE);
                orderViewHolder.paymentnumber.setVisibility(View.GONE);
                // Here the commission is shown for any non-null value, including an empty string
                // or "0". That is looser than the invoice rule above.
                if (order.CommAmount != null) {
                    orderViewHolder.ogcharges.setVisibility(View.VISIBLE);
                    orderViewHolder.ogcharges.setText(context.getString(R.string.commissionAmount) + ": " + order.CommAmount + " " + mcurrency);
                } else {
                    orderViewHolder.ogcharges.setVisibility(View.GONE);
                }


                if (order.CustomerName == null || order.CustomerName.isEmpty()) {
                    orderViewHolder.customerName.setVisibility(View.GONE);
                } else {
                    orderViewHolder.customerName.setVisibility(View.VISIBLE);
                    orderViewHolder.customerName.setText(context.getString(R.string.name) + ": " + order.CustomerName);
                }
                if (order.Description == null || order.Description.isEmpty()) {
                    orderViewHolder.orderdescription.setVisibility(View.GONE);
                } else {
                    orderViewHolder.orderdescription.setVisibility(View.VISIBLE);
                    orderViewHolder.orderdescription.setText(context.getString(R.string.description) + ": " + order.Description);
                }


                orderViewHolder.amount.setTextColor(context.getResources().getColor(R.color.fontcolorOrange));
                // isPaid is a string, so only "true" in any case selects PaidAmount under the paid
                // label. Any other value shows Amount under the plain amount label.
                if (order.isPaid.equalsIgnoreCase("true")) {
                    orderViewHolder.amount.setText(context.getString(R.string.paidAmount) + ": " + order.PaidAmount + " " + mcurrency);
                } else {
                    orderViewHolder.amount.setText(context.getString(R.string.amount) + ": " + order.Amount + " " + mcurrency);
                }
                // OrderStatusDesc is a string code. "0" means pending and hides settlement and
                // refund, "1" means paid, "2" means refunded, and "3" means partially refunded.
                // Only these four codes set the status text.
                if (order.OrderStatusDesc.equalsIgnoreCase("0")) {
                    orderViewHolder.status.setText(context.getString(R.string.status) + ": " + context.getString(R.string.pending));
                    orderViewHolder.settlementStatus.setVisibility(View.GONE);
                    orderViewHolder.refundedAmount.setVisibility(View.GONE);
                } else if (order.OrderStatusDesc.equalsIgnoreCase("1")) {
                    orderViewHolder.status.setText(context.getString(R.string.status) + ": " + context.getString(R.string.statusPaid));
                    orderViewHolder.paymentnumber.setVisibility(View.VISIBLE);
                    orderViewHolder.paymentnumber.setText(context.getString(R.string.paymentNumber) + ": " + order.PaymentReference);
                    orderViewHolder.settlementStatus.setVisibility(View.VISIBLE);

                    // Settlement status text is filled only when the stored country code is KW or
                    // BH. A SettlementStatus of "0" reads as pending and "1" reads as settled.
                    if (cm.CountryCode.equalsIgnoreCase("KW") || cm.CountryCode.equalsIgnoreCase("BH")) {
                        if (order.SettlementStatus.equalsIgnoreCase("0")) {
                            orderViewHolder.settlementStatus.setText(context.getString(R.string.settlementStatus) + ": " + context.getString(R.string.settlementPending));
                        } else if (order.SettlementStatus.equalsIgnoreCase("1")) {
                            orderViewHolder.settlementStatus.setText(context.getString(R.string.settlementStatus) + ": " + context.getString(R.string.settled));
                        }
                    }
                    orderViewHolder.refundedAmount.setVisibility(View.GONE);
                } else if (order.OrderStatusDesc.equalsIgnoreCase("2")) {
                    orderViewHolder.status.setText(context.getString(R.string.status) + ": " + context.getString(R.string.refunded));
                    orderViewHolder.paymentnumber.setVisibility(View.VISIBLE);
                    orderViewHolder.paymentnumber.setText(context.getString(R.string.paymentNumber) + ": " + order.PaymentReference);
                    // Refunded and partially refunded orders both show RefundedAmount and the
                    // payment reference, and differ only in the status label.
                    orderViewHolder.refundedAmount.setVisibility(View.VISIBLE);
                    orderViewHolder.refundedAmount.setText(context.getString(R.string.refundedamount) + ": " + order.RefundedAmount);
                    orderViewHolder.settlementStatus.setVisibility(View.VISIBLE);

                    if (cm.CountryCode.equalsIgnoreCase("KW") || cm.CountryCode.equalsIgnoreCase("BH")) {
                        if (order.SettlementStatus.equalsIgnoreCase("0")) {
                            orderViewHolder.settlementStatus.setText(context.getString(R.string.settlementStatus) + ": " + context.getString(R.string.settlementPending));
                        } else if (order.SettlementStatus.equalsIgnoreCase("1")) {
                            orderViewHolder.settlementStatus.setText(context.getString(R.string.settlementStatus) + ": " + context.getString(R.string.settled));
                        }
                    }
                } else if (order.OrderStatusDesc.equalsIgnoreCase("3")) {
                    orderViewHolder.status.setText(context.getString(R.string.status) + ": " + context.getString(R.string.parciallyRefunded));
                    orderViewHolder.paymentnumber.setVisibility(View.VISIBLE);
                    orderViewHolder.paymentnumber.setText(context.getString(R.string.paymentNumber) + ": " + order.PaymentReference);
                    orderViewHolder.refundedAmount.setVisibility(View.VISIBLE);
                    orderViewHolder.refundedAmount.setText(context.getString(R.string.refundedamount) + ": " + order.RefundedAmount);
                    orderViewHolder.settlementStatus.setVisibility(View.VISIBLE);

                    if (cm.CountryCode.equalsIgnoreCase("KW") || cm.CountryCode.equalsIgnoreCase("BH")) {
                        if (order.SettlementStatus.equalsIgnoreCase("0")) {
                            orderViewHolder.settlementStatus.setText(context.getString(R.string.settlementStatus) + ": " + context.getString(R.string.settlementPending));
                        } else if (order.SettlementStatus.equalsIgnoreCase("1")) {
                            orderViewHolder.settlementStatus.setText(context.getString(R.string.settlementStatus) + ": " + context.getString(R.string.settled));
                        }
                    }
                }

                // This check runs after the status chain for every order row. For KW or BH, a
                // SettlementStatus of "1" shows SettledDate. For other countries the settlement
                // date keeps the GONE state set at the start of this branch.
                if (cm.CountryCode.equalsIgnoreCase("KW") || cm.CountryCode.equalsIgnoreCase("BH")) {
                    if (order.SettlementStatus.equalsIgnoreCase("1")) {
                        orderViewHolder.settlementdate.setVisibility(View.VISIBLE);
                        orderViewHolder.settlementdate.setText(context.getString(R.string.settleddate) + ": " + order.SettledDate);
                    } else {
                        orderViewHolder.settlementdate.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ((ProgressViewHolder) holder).progressBar.setVisibility(
                    View.VISIBLE);
        }
    }

    /**
     * Chooses the row kind from the entry. A null entry gives VIEW_PROG, OrderType "Order Payment"
     * gives ORDER_ITEM, and "Invoice" gives INVOICE_ITEM, both matched ignoring case, so "invoice"
     * also gives INVOICE_ITEM. Anything else gives VIEW_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) != null) {
            if (items.get(position).OrderType.equalsIgnoreCase("Order Payment"))
                return ORDER_ITEM;
            else if (items.get(position).OrderType.equalsIgnoreCase("Invoice"))
                return INVOICE_ITEM;
            else
                return VIEW_ITEM;
        } else {
            return VIEW_PROG;
        }
    }

    /**
     * Holds the loading indicator for null entries. The bind step only makes it visible.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public AVLoadingIndicatorView progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);

        }
    }

    /**
     * Holds the views of the payment row layout. The arrow is looked up but never changed in bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView date, mobilenumber, amount, customerName, orderdescription, ogcharges, ordernumber, paymentnumber;
        public ImageView image, arrow;

        public MyViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            mobilenumber = view.findViewById(R.id.mobilenumber);
            amount = view.findViewById(R.id.amount);
            customerName = view.findViewById(R.id.customerName);
            orderdescription = view.findViewById(R.id.orderdescription);
            image = view.findViewById(R.id.image);
            ogcharges = view.findViewById(R.id.ogcharges);
            ordernumber = view.findViewById(R.id.ordernumber);
            paymentnumber = view.findViewById(R.id.paymentnumber);
            arrow = view.findViewById(R.id.arrow);
        }
    }

    /**
     * Holds the invoice row views. The layout must contain every id looked up here, or the bind
     * step fails on the first missing view and the catch leaves the row partly filled.
     */
    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        public TextView date, transactionReference, invoiceReference, settlementAmount, settlementCharge, settlementDate, amount, status;

        public InvoiceViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            transactionReference = view.findViewById(R.id.transactionReference);
            invoiceReference = view.findViewById(R.id.invoiceReference);
            settlementAmount = view.findViewById(R.id.settlementAmount);
            settlementCharge = view.findViewById(R.id.settlementCharge);
            settlementDate = view.findViewById(R.id.settlementDate);
            amount = view.findViewById(R.id.amount);
            status = view.findViewById(R.id.status);
        }
    }

    /**
     * Holds the order row views, including the status, settlement and refund lines that the bind
     * step shows or hides by status code and country.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView date, mobilenumber, amount, customerName, orderdescription, ogcharges, ordernumber, paymentnumber, status, settlementStatus, refundedAmount, settlementdate;
        public ImageView image, arrow;

        public OrderViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            mobilenumber = view.findViewById(R.id.mobilenumber);
            amount = view.findViewById(R.id.amount);
            customerName = view.findViewById(R.id.customerName);
            orderdescription = view.findViewById(R.id.orderdescription);
            image = view.findViewById(R.id.image);
            ogcharges = view.findViewById(R.id.ogcharges);
            arrow = view.findViewById(R.id.arrow);
            ordernumber = view.findViewById(R.id.ordernumber);
            paymentnumber = view.findViewById(R.id.paymentnumber);
            status = view.findViewById(R.id.status);
            settlementStatus = view.findViewById(R.id.settlementStatus);
            refundedAmount = view.findViewById(R.id.refundedAmount);
            settlementdate = view.findViewById(R.id.settlementdate);
        }
    }

}
