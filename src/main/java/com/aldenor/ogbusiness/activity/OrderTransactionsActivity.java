/*
 * Lists a merchant's orders from the Merchant/GetOrders service in a list that supports
 * pull-to-refresh and endless scrolling. A tap on an order shows its QR code or its payment link,
 * or offers to repeat or cancel it. A full load resets the page counter and replaces the list.
 * Scrolling past a full first page appends a null loading row and fetches the next page into the
 * same list. The list OrderDetails is shared by the adapter, the scroll listener and the reply
 * handlers. Repeat and cancel go to Merchant/CreateOrder and Merchant/CancelOrder, each with its
 * own reply handler built just before the request.
 */
package com.aldenor.ogbusiness.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.CreateOrderModel;
import com.aldenor.ogbusiness.data.network.responsemodel.GetOrdersModel;
import com.aldenor.ogbusiness.data.network.responsemodel.KycInfoModel;
import com.aldenor.ogbusiness.data.network.responsemodel.NoResponseModel;
import com.aldenor.ogbusiness.data.network.responsemodel.OrderModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.RecyclerItemClickListener;
import com.aldenor.ogbusiness.utils.RecyclerOnScrollListener;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.OrdersRecyclerAdapter;
import com.aldenor.ogbusiness.utils.view.LinkDialog;
import com.aldenor.ogbusiness.utils.view.OrderDialog;
import com.aldenor.ogbusiness.utils.view.OrderViewDialog;
import com.aldenor.ogbusiness.utils.view.QrDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply handlers read the activity's fields as they are when the reply arrives, not when the
 * request was sent, except for values a handler captures in a final variable.
 */
public class OrderTransactionsActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerlist;
    /**
     * Backing list handed to the adapter by reference; a null entry at the end stands for the
     * loading row while a next page is being fetched.
     */
    List<OrderModel> OrderDetails = new ArrayList<>();
    OrdersRecyclerAdapter mAdapter;
    /**
     * Prevents overlapping next-page requests: it is cleared when one starts and set again by that
     * request's reply, whether it succeeds or fails.
     */
    boolean loadmore = true;
    /**
     * Page index sent to the service. A full load resets it to 0, and each reply that brings
     * orders raises it by one. For example, the first load sends "0", and if orders come back the
     * next page request sends "1". An empty page leaves it unchanged, so the same page is asked
     * for again.
     */
    int Counter = 0;
    String OrderType = "";
    /**
     * Filters sent with every GetOrders request. Type and OrderType come from the starting intent,
     * and MerchantId comes from secure preferences.
     */
    String Type = "", MerchantId = "";


    /**
     * Kept in a field so the resend and cancel buttons can dismiss the order dialog before opening
     * their confirmation.
     */
    OrderViewDialog mydialog;
    OrderModel om;
    /**
     * Each handler is replaced by its set method right before its request. The identity of
     * downloadHelper also marks which full load is the current one.
     */
    DownloadHelper createOrderDownloadHelper, downloadHelper, downloadHelperLoadmore, cancelOrderDownloadHelper;
    GlobalState gs;
    SwipeRefreshLayout mSwipeRefreshLayout;
    Context context;
    SecurePreferences securePreferences;
    AppConstant appConstant;
    UtilityClass uc;

    /**
     * Lower-case language code of the device locale. It picks translated status messages and, when
     * it is "ar", the Arabic KYC message.
     */
    String LANGUAGE;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_transactions_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's own title is cleared so that only the custom_title view, filled from the
        // TITLE extra, shows a title.
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        context = this;
        appConstant = new AppConstant();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        // These extras must be read before init runs, because init sends the first GetOrders
        // request with them.
        Type = this.getIntent().getStringExtra("Type");
        OrderType = this.getIntent().getStringExtra("OrderType");
        MerchantId = securePreferences.getString(SecurePrefConstant.MERCHANTID);
        String TITLE = this.getIntent().getStringExtra("TITLE");
        ((TextView) findViewById(R.id.custom_title)).setText(TITLE);

        LANGUAGE = this.getResources().getConfiguration().locale.getLanguage().toLowerCase();

        init();

    }

    private void init() {

        try {

            recyclerlist = findViewById(R.id.recyclerlist);
            LinearLayoutManager llm = new LinearLayoutManager(context);
            recyclerlist.setLayoutManager(llm);
            recyclerlist.setItemAnimator(new DefaultItemAnimator());

            mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
            // A pull runs the same full load as the first one, which resets the page counter and
            // replaces the list.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    callOrders(false);
                }
            });

            mAdapter = new OrdersRecyclerAdapter(context, OrderDetails);
            recyclerlist.setAdapter(mAdapter);

            recyclerlist.addOnScrollListener(new RecyclerOnScrollListener(llm, OrderDetails) {
                @Override
                public void onLoadMore(int current_page) {
                    try {
                        if (loadmore) {
                            // A next page is fetched only once the list holds at least 15 entries,
                            // so a short first page (say 9 orders) never triggers paging.
                            if (OrderDetails.size() >= 15) {
                                loadmore = false;

                                // Null placeholder for the loading row. The load-more reply
                                // handlers remove the last entry on the assumption that it is this
                                // placeholder.
                                OrderDetails.add(null);
                                mAdapter.notifyItemInserted(OrderDetails.size() - 1);
                                recyclerlist.scrollToPosition(OrderDetails.size() - 1);

                                callOrdersLoadMore();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            recyclerlist.addOnItemTouchListener(
                    new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            setRecyclerClick(position);
                        }
                    })
            );

            // First load, run after the adapter and listeners are attached so its reply can fill
            // the list.
            callOrders(false);
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Reads the clicked view's id without acting on it, so a click routed here has no effect.
     */
    @Override
    public void onClick(View v) {
        v.getId();
    }


    private void callOrders(boolean filter) {
        try {
            if (uc.isNetworkAvailable(context)) {

                // Builds a new handler object, so any load-more reply still pending no longer
                // matches downloadHelper and is dropped.
                setDownloadHelper();
                // Reset before the request is built, so a full load always asks for page "0".
                Counter = 0;

                String Userid = securePreferences.getString(SecurePrefConstant.USERID);
                String Data = uc.getOrdersRequestObj(Type, OrderType, Counter + "", "", "", "", "", "none", MerchantId, Userid, "false", "false");

                // The spinner is switched off by both the success and the failure handler.
                mSwipeRefreshLayout.setRefreshing(true);
                // The filter flag is forwarded unchanged as the last argument of Async.
                new Async(context, downloadHelper, getResources().getString(R.string.main_url) + "Merchant/GetOrders", Data, filter).execute();

            } else {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    void setDownloadHelper() {

        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    MyLog.i("GetOrders_SUCCESS", result);
                    // The list is cleared before the status is checked, so a non-zero status or an
                    // unparsable reply leaves the list empty. Clearing also drops any loading row
                    // left by a dropped load-more reply.
                    OrderDetails.clear();
                    mAdapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setRefreshing(false);
                    Gson gson = new Gson();
                    GetOrdersModel model = gson.fromJson(result, GetOrdersModel.class);

                    if (model.status.statuscode.equalsIgnoreCase("0")) {
                        // The stored KYC info is what setRecyclerClick later checks before opening
                        // an order.
                        securePreferences.put(SecurePrefConstant.KYCINFOOBJ, new Gson().toJson(model.response.kycInfo));

                        if (model.response.OrderDetails != null && model.response.OrderDetails.size() > 0) {
                            Counter++;
                            OrderDetails.addAll(model.response.OrderDetails);
                            mAdapter.notifyDataSetChanged();

                        }
                        securePreferences.put(SecurePrefConstant.MERCHANTBALANCE, model.response.Balance);
                    } else if (model.status.statuscode.equalsIgnoreCase(appConstant.SIGNOUTERRORCODE))
                    {
                        uc.logout(securePreferences);
                        String message = uc.getString(model.status.statusdescription, new Gson().toJson(model.status.Translations), LANGUAGE);
                        ShowErrorDialog.ShowErrorDialogLogout(message, context);
                    } else {
                        // Other non-zero statuses show the service's description, translated for
                        // LANGUAGE when a translation exists.
                        String message = uc.getString(model.status.statusdescription, new Gson().toJson(model.status.Translations), LANGUAGE);
                        ShowErrorDialog.ShowErrorDialog(message, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String result) {
                try {
                    MyLog.i("CreateOrder_FAILED", result);
                    mSwipeRefreshLayout.setRefreshing(false);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }

    private void callOrdersLoadMore() {
        try {
            if (uc.isNetworkAvailable(context)) {
                // The handler is built first so that it captures the downloadHelper of the full
                // load that is current when this page is requested.
                setLoadMoreDownloadHelper();

                String Userid = securePreferences.getString(SecurePrefConstant.USERID);
                // Same request as a full load, but with the current Counter as the page. No
                // refresh spinner is started.
                String Data = uc.getOrdersRequestObj(Type, OrderType, Counter + "", "", "", "", "", "none", MerchantId, Userid, "false", "false");
                new Async(context, downloadHelperLoadmore, getResources().getString(R.string.main_url) + "Merchant/GetOrders", Data, false).execute();

            } else {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    void setLoadMoreDownloadHelper() {
        // A refresh sent after this page builds a new downloadHelper and reloads the list, so
        // this page's reply is then dropped.
        final DownloadHelper refresh = downloadHelper;
        downloadHelperLoadmore = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    // The flag is reset before the stale check, so paging can resume even when
                    // this reply is dropped.
                    loadmore = true;
                    if (refresh != downloadHelper)
                        return;
                    // Removes the placeholder by index. Notifying the new size gives the
                    // placeholder's old position: with 16 entries and the placeholder at 15, the
                    // size becomes 15 and position 15 is reported removed.
                    OrderDetails.remove(OrderDetails.size() - 1);
                    mAdapter.notifyItemRemoved(OrderDetails.size());
                    MyLog.i("GetOrders_SUCCESS", result);

                    mSwipeRefreshLayout.setRefreshing(false);
                    Gson gson = new Gson();
                    GetOrdersModel model = gson.fromJson(result, GetOrdersModel.class);

                    if (model.status.statuscode.equalsIgnoreCase("0")) {
                        securePreferences.put(SecurePrefConstant.KYCINFOOBJ, new Gson().toJson(model.response.kycInfo));

                        if (model.response.OrderDetails != null && model.response.OrderDetails.size() > 0) {
                            Counter++;
                            // New orders are appended after the existing ones, so earlier pages
                            // stay in place.
                            OrderDetails.addAll(model.response.OrderDetails);
                            mAdapter.notifyDataSetChanged();
                        }
                        securePreferences.put(SecurePrefConstant.MERCHANTBALANCE, model.response.Balance);
                    } else if (model.status.statuscode.equalsIgnoreCase(appConstant.SIGNOUTERRORCODE))
                    {
                        uc.logout(securePreferences);
                        String message = uc.getString(model.status.statusdescription, new Gson().toJson(model.status.Translations), LANGUAGE);
                        ShowErrorDialog.ShowErrorDialogLogout(message, context);
                    } else {
                        String message = uc.getString(model.status.statusdescription, new Gson().toJson(model.status.Translations), LANGUAGE);
                        ShowErrorDialog.ShowErrorDialog(message, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String result) {
                try {
                    MyLog.i("CreateOrder_FAILED", result);
                    loadmore = true;
                    if (refresh != downloadHelper)
                        return;
                    // On failure only the placeholder goes. Counter is unchanged, so the next
                    // scroll retries the same page.
                    OrderDetails.remove(OrderDetails.size() - 1);
                    mAdapter.notifyItemRemoved(OrderDetails.size());
                    mSwipeRefreshLayout.setRefreshing(false);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }

    private void setRecyclerClick(int position) {

        try {
            //Check KYC Rating
            if (!uc.isCorporate(securePreferences)) {
                // JSON saved by the last GetOrders or CreateOrder success.
                String KycInfoObj = securePreferences.getString(SecurePrefConstant.KYCINFOOBJ);
                Gson gson = new Gson();
                KycInfoModel kycInfo = gson.fromJson(KycInfoObj, KycInfoModel.class);
                // Both values are parsed as integers. For example, Rating "2" with AllowKYCRating
                // "3" blocks the tap.
                if (Integer.parseInt(kycInfo.Rating) < Integer.parseInt(kycInfo.AllowKYCRating)) {
                    if (kycInfo.Message != null && !kycInfo.Message.isEmpty()) {
                        String error = LANGUAGE.equalsIgnoreCase("ar") ? kycInfo.MessageAr : kycInfo.Message;
                        ShowErrorDialog.ShowErrorDialog(error, context);
                    }
                    // The method returns even when no message is set, so a blocked tap does
                    // nothing visible.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the KYC info cannot be read or parsed (none stored, or a non-numeric value), the
            // tap ends silently without opening anything.
            return;
        }

        try {
            // The tapped order is kept in a field rather than captured by the listeners. The
            // repeat and cancel listeners read om when they run; their replies act on the order
            // that was sent.
            om = OrderDetails.get(position);
            // The order type is matched ignoring case. Types other than these three, and Order
            // Payment with other push types, open nothing. A tap on the null loading row throws
            // here and ends in the general error dialog.
            if (om.OrderType.equalsIgnoreCase("QR Payment")) {
                String CurrencyCode = securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);
                // The stored currency code is replaced by its translation for LANGUAGE before the
                // QR dialog shows it next to the amount.
                CurrencyCode = uc.getString(CurrencyCode, securePreferences.getString(SecurePrefConstant.S_TRANSLATIONS), LANGUAGE);
                QrDialog qrDialog = new QrDialog(context, om.OrderLink, om.Amount, CurrencyCode);
                qrDialog.show();
            } else if (om.OrderType.equalsIgnoreCase("Link Payment")) {
                LinkDialog linkDialog = new LinkDialog(context, om.OrderLink);
                linkDialog.show();
            } else if (om.OrderType.equalsIgnoreCase("Order Payment")) {
                if (om.PushType.equalsIgnoreCase("4") || om.PushType.equalsIgnoreCase("6") || om.PushType.equalsIgnoreCase("5")) {

                    final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            callOrder(om);
                        }
                    };

                    // Paid orders and push type 5 skip the order dialog and go straight to the
                    // confirmation for repeating the order. Unpaid orders get the dialog with
                    // separate resend and cancel buttons.
                    if (om.isPaid.equalsIgnoreCase("true") || om.PushType.equalsIgnoreCase("5")) {
                        ShowErrorDialog.ShowConfirmDialog(getString(R.string.newOrderTitle), getString(R.string.confirmNewOrder), context, listener);
                    } else {
                        android.view.View.OnClickListener resend = new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mydialog.dismiss();

                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        callOrder(om);
                                    }
                                };
                                ShowErrorDialog.ShowConfirmDialog(getString(R.string.resendOrder), getString(R.string.confirmResendOrder), context, listener);
                            }
                        };

                        android.view.View.OnClickListener cancel = new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mydialog.dismiss();

                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        callCancelOrder(om);
                                    }
                                };
                                ShowErrorDialog.ShowConfirmDialog(getString(R.string.cancelOrder), getString(R.string.confirmCancelOrder), context, listener);
                            }
                        };
                        mydialog = new OrderViewDialog(context, om, resend, cancel);
                        mydialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }


    void callCancelOrder(OrderModel model) {
        try {
            if (uc.isNetworkAvailable(context)) {
                setCancelOrderDownloadHelper(model);

                // The refresh flag is set before the request is sent, so it is set whatever the
                // reply turns out to be.
                securePreferences.put(SecurePrefConstant.RefreshOrderTabFragments, "true");
                // Only the order reference goes into the cancel request.
                String Data = uc.getCancelOrderRequestObj(model.OrderReference);

                new Async(context, cancelOrderDownloadHelper, context.getResources().getString(R.string.main_url) + "Merchant/CancelOrder", Data).execute();

            } else {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    void setCancelOrderDownloadHelper(final OrderModel cancelled) {

        cancelOrderDownloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    MyLog.i("CancelOrder_SUCCESS", result);
                    NoResponseModel model = new Gson().fromJson(result, NoResponseModel.class);
                    // Only status "0" removes a row. Other statuses leave the list as it is.
                    if (model.status.statuscode.equalsIgnoreCase("0")) {
                        // The element removed is the order this request cancelled, even if
                        // another row was tapped since.
                        OrderDetails.remove(cancelled);
                        // The whole list is rebound, because the removed element's position is not
                        // tracked.
                        mAdapter.notifyDataSetChanged();
                        ShowErrorDialog.ShowErrorDialog(getString(R.string.cancelOrderSuccessful), context);
                    } else if (model.status.statuscode.equalsIgnoreCase(appConstant.SIGNOUTERRORCODE))
                    {
                        uc.logout(securePreferences);
                        String message = uc.getString(model.status.statusdescription, new Gson().toJson(model.status.Translations), LANGUAGE);
                        ShowErrorDialog.ShowErrorDialogLogout(message, context);
                    } else {
                        String message = uc.getString(model.status.statusdescription, new Gson().toJson(model.status.Translations), LANGUAGE);
                        ShowErrorDialog.ShowErrorDialog(message, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String result) {
                try {
                    // A failure only reports an error. The row stays, and the order can be tapped
                    // again to retry.
                    MyLog.i("CancelOrder_FAILED", result);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    void callOrder(OrderModel model) {
        try {
            if (uc.isNetworkAvailable(context)) {
                setCreateOrderDownloadHelper(model);
                String BRANCHID = securePreferences.getString(SecurePrefConstant.BRANCHID);
                // As with cancel, the refresh flag is set before any reply arrives.
                securePreferences.put(SecurePrefConstant.RefreshOrderTabFragments, "true");
                String Userid = securePreferences.getString(SecurePrefConstant.USERID);

                // Push type 5 always maps to the MOMO order type whatever OrderType says. For
                // example, an "Order Payment" with PushType "5" is resent as OrderTypeMOMO. Other
                // push types map OrderType through getOrderType.
                String orderType = (model.PushType.equals("5"))?AppConstant.OrderTypeMOMO:uc.getOrderType(model.OrderType);
                // The tapped order's customer, amount, description and reference are sent as a
                // "Repeat" request, together with the current branch, user and language.
                String Data = uc.getCreateOrderRequestObj("Repeat", orderType, model.CustomerMobile, model.Amount, model.Description, model.CustomerName, BRANCHID, "", model.OrderReference, LANGUAGE, Userid, "");

                new Async(context, createOrderDownloadHelper, context.getResources().getString(R.string.main_url) + "Merchant/CreateOrder", Data).execute();

            } else {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    void setCreateOrderDownloadHelper(final OrderModel repeated) {

        createOrderDownloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    MyLog.i("CreateOrder_SUCCESS", result);
                    Gson gson = new Gson();
                    CreateOrderModel model = gson.fromJson(result, CreateOrderModel.class);

                    if (model.status.statuscode.equalsIgnoreCase("0")) {
                        // Refreshing the stored KYC info means the next tap's rating check uses
                        // the values from this reply.
                        securePreferences.put(SecurePrefConstant.KYCINFOOBJ, new Gson().toJson(model.response.kycInfo));
                        // The confirmation shows the mobile number of the order this request
                        // repeated, even if another row was tapped since.
                        OrderDialog dialog = new OrderDialog(context, repeated.CustomerMobile);
                        dialog.show();
                    } else if (model.status.statuscode.equals(appConstant.InvalidMerchant) || model.status.statuscode.equals(appConstant.SIGNOUTERRORCODE) || model.status.statuscode.equals(appConstant.INACTIVECODE) ||
                            model.status.statuscode.equals(appConstant.ConsecutiveError) || model.status.statuscode.equals(appConstant.CountryDisabled)) {
                        uc.logout(securePreferences);
                        String message = uc.getString(model.status.statusdescription, new Gson().toJson(model.status.Translations), LANGUAGE);
                        ShowErrorDialog.ShowErrorDialogLogout(message, context);
                    } else {
                        String message = uc.getString(model.status.statusdescription, new Gson().toJson(model.status.Translations), LANGUAGE);
                        ShowErrorDialog.ShowErrorDialog(message, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String result) {
                try {
                    MyLog.i("CreateOrder_FAILED", result);

                    // A failure shows only the general error, and no order dialog appears.
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }

}
