/*
 * Shows a merchant's voucher service transactions in a paged list, filtered by an order type and a
 * date range, and lets the user ask the server to resend a transaction's PIN. Every reload,
 * whether from the first view, pull-to-refresh, the filter dialog or the date picker, zeroes the
 * page counter and then calls callGetServiceTransactions, which clears the shared list before
 * posting page 0. Scrolling near the end appends a null marker row and posts the next page through
 * a separate callback. Each request gets a new callback object, and a reply is applied only if its
 * callback is still the one held in the field. This drops replies that belong to a list that has
 * since been cleared. Tapping a row passes a KYC rating gate for non-corporate users, then asks
 * for confirmation before posting the resend request.
 */
package com.aldenor.ogbusiness.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.KycInfoModel;
import com.aldenor.ogbusiness.data.network.responsemodel.NoResponseModel;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.GetServiceTransactionsModel;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.ServiceTransactionsEntity;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.RecyclerItemClickListener;
import com.aldenor.ogbusiness.utils.RecyclerOnScrollListener;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.VoucherHistoryOrdersRecyclerAdapter;
import com.aldenor.ogbusiness.utils.view.HistoryVoucherOptionDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as the click listener for the date-range tile (onClick) and for the filter menu item
 * (onMenuItemClick), so both dispatch on the view or item id.
 */
public class VoucherHistoryFragment extends Fragment implements View.OnClickListener, MenuItem.OnMenuItemClickListener {

    /**
     * Bound to the serviceTransactionsEntities list object itself, so every change to that list
     * must be followed by a notify call on this adapter.
     */
    VoucherHistoryOrdersRecyclerAdapter mAdapter;
    /**
     * Holds only the last first-page reply; the load-more callback parses into a local variable
     * and leaves this field unchanged.
     */
    GetServiceTransactionsModel getServiceTransactionsModel;
    GlobalState gs;
    UtilityClass uc;
    AppConstant appConstant;
    Context context;
    SecurePreferences securePreferences;
    /**
     * Each of these three fields is replaced with a new callback before each request, and a reply
     * compares itself with the current field value to tell whether it is stale.
     */
    DownloadHelper downloadHelper;
    DownloadHelper downloadHelperLoadmore;
    DownloadHelper downloadHelperResendPIN;

    /**
     * OrderType is refreshed from secure preferences after the filter dialog; Type stays "All" in
     * this class; both are sent with every list request.
     */
    String OrderType = "All";
    String Type = "All";
    /**
     * Both are kept as year-month-day strings with unpadded month and day, and are sent as is in
     * the StartDate and EndDate request fields.
     */
    String startDate = "";
    String endDate = "";

    /**
     * Zero-based page index sent as Counter; a successful page with at least one row moves it up
     * by one, so after page 0 returns rows the next load-more asks for page 1.
     */
    private int Counter = 0;
    SwipeRefreshLayout mSwipeRefreshLayout;

    RecyclerView recyclerlist;
    /**
     * Holds the loaded rows and, while a next page is pending, a trailing null marker.
     */
    List<ServiceTransactionsEntity> serviceTransactionsEntities = new ArrayList<>();
    /**
     * Reset to true by every reload and by every load-more reply that is still current.
     */
    boolean loadmore = true;

    TextView startday, startmonthyear, endday, endmonthyear;

    String mNotifCount = "0";
    TextView notifCount;

    /**
     * Receives the filter dialog's message; it is kept in a field and recreated each time the
     * filter item is tapped.
     */
    private Handler historyPopupHandler;
    String MerchantId = "";

    String LANGUAGE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu is not called for this fragment, and the filter item
        // would keep its listener unset.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item;
        // Hides the activity's setting item and shows the filter item, then routes the filter
        // item's clicks to onMenuItemClick.
        item = menu.findItem(R.id.setting);
        item.setVisible(false);

        item = menu.findItem(R.id.filter);
        item.setVisible(true);
        item.setOnMenuItemClickListener(this);
    }

    private void setNotifCount() {
        notifCount.setText(String.valueOf(mNotifCount));
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter:
                try {
                    // handleMessage ignores the message's content, so any message from the dialog
                    // reloads page 0 with the order type the dialog stored in preferences.
                    historyPopupHandler = new Handler() {
                        @Override
                        public void handleMessage(final Message msg) {
                            OrderType = securePreferences.getString(SecurePrefConstant.HistoryVoucherOrderType);
                            Counter = 0;
                            callGetServiceTransactions();
                        }
                    };
                    HistoryVoucherOptionDialog historyVoucherOptionDialog = new HistoryVoucherOptionDialog(context, historyPopupHandler);
                    historyVoucherOptionDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }

                return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.i("VoucherHistoryFragment", "onCreateView");
        // The title view belongs to the hosting activity's layout, not to this fragment's view.
        TextView titleTxtView = getActivity().findViewById(R.id.custom_title);
        titleTxtView.setText(getString(R.string.voucherHistory));
        context = getActivity();

        appConstant = new AppConstant();
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        // Lower-cased device language, used to pick translated status texts and the Arabic KYC
        // message.
        LANGUAGE = getActivity().getResources().getConfiguration().locale.getLanguage().toLowerCase();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);

        // Clearing the stored order type and setting both option flags to "true" gives the filter
        // dialog a fresh starting state each time this view is created.
        securePreferences.removeValue(SecurePrefConstant.HistoryVoucherOrderType);

        securePreferences.put(SecurePrefConstant.HistoryVoucherOrders, "true");
        securePreferences.put(SecurePrefConstant.HistoryVoucherCash, "true");

        // Read once per view creation and sent with every list request.
        MerchantId = securePreferences.getString(SecurePrefConstant.MERCHANTID);

        View rootView = inflater.inflate(R.layout.history_voucher_fragment, container, false);

        return rootView;
    }
    //**************************** Override Methods *******************************


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyLog.i("HistoryVoucherFragment", "onViewCreated");

        try {

            startday = view.findViewById(R.id.startday);
            startmonthyear = view.findViewById(R.id.startmonthyear);

            endday = view.findViewById(R.id.endday);
            endmonthyear = view.findViewById(R.id.endmonthyear);

            // The whole date block is one click target that opens the range picker in onClick.
            View daterange = view.findViewById(R.id.daterange);
            daterange.setOnClickListener(this);


            recyclerlist = view.findViewById(R.id.recyclerlist);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerlist.setLayoutManager(linearLayoutManager);
            recyclerlist.setItemAnimator(new DefaultItemAnimator());

            // The adapter and the scroll listener receive the same list instance, so rows added
            // later show up without a new adapter.
            mAdapter = new VoucherHistoryOrdersRecyclerAdapter(context, serviceTransactionsEntities);
            recyclerlist.setAdapter(mAdapter);

            // current_page from the listener is not used; the page sent comes from Counter.
            recyclerlist.addOnScrollListener(new RecyclerOnScrollListener(linearLayoutManager, serviceTransactionsEntities) {
                @Override
                public void onLoadMore(int current_page) {
                    try {

                        // The loadmore flag stays false while a load-more reply is awaited (a
                        // reload drops that reply and sets it back), which stops duplicate
                        // requests from repeated scroll callbacks. If fewer
                        // than 15 rows are loaded, no further page is requested.
                        if (loadmore && serviceTransactionsEntities.size() >= 15) {


                            loadmore = false;
                            // The null marker must stay the last entry until the load-more reply,
                            // because both load-more callbacks remove the last entry without
                            // checking it. Nothing may be appended in between.
                            serviceTransactionsEntities.add(null);
                            mAdapter.notifyItemInserted(serviceTransactionsEntities.size() - 1);
                            // Scrolls to the marker so that it is in view while the next page
                            // loads.
                            recyclerlist.scrollToPosition(serviceTransactionsEntities.size() - 1);
                            callOrdersLoadMore();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Positions come from the adapter list, so a tap on the null marker row passes a null
            // entry on to the resend flow.
            recyclerlist.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    setRecyclerClick(position);
                }
            }));


            mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            // Pull-to-refresh takes the same path as the filter and the date picker: it zeroes the
            // counter first, then reloads.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Counter = 0;
                    // Drops the child views at once; the list itself is cleared inside
                    // callGetServiceTransactions.
                    recyclerlist.removeAllViews();
                    callGetServiceTransactions();
                }
            });

            // The dates must be set before the first request, or StartDate and EndDate go out
            // empty.
            setInitDate();

            callGetServiceTransactions();


        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Fixed to an English US locale so that parsing digits does not depend on the device locale.
     * Lenient parsing also accepts the unpadded month and day built below, for example month "3"
     * and day "1".
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", new Locale("en", "US"));

    private void setInitDate() {
        try {

            Calendar today = Calendar.getInstance(new Locale("en"));


            // first day of the current month
            String startdate = today.get(Calendar.YEAR) + "-" + String.valueOf(today.get(Calendar.MONTH) + 1) + "-" + String.valueOf(Calendar.getInstance().getActualMinimum(Calendar.DATE));
            // getActualMinimum is taken from a new default-locale Calendar, which gives the first
            // day of the current month; the parsed Date is used only for the labels.
            Date date = format.parse(startdate);
            this.startDate = startdate;
            // The full weekday name is cut to three characters, so each label reads as a short
            // weekday followed by a two-digit day.
            String dayOfTheWeek = ((String) DateFormat.format("EEEE", date)).substring(0, 3);
            String day = (String) DateFormat.format("dd", date);
            startday.setText(dayOfTheWeek + " " + day);

            String monthString = (String) DateFormat.format("MMM", date);
            String year = (String) DateFormat.format("yyyy", date);
            startmonthyear.setText(monthString + " " + year);


            // last day of the current month
            String enddate = this.endDate = today.get(Calendar.YEAR) + "-" + String.valueOf(today.get(Calendar.MONTH) + 1) + "-" + String.valueOf(Calendar.getInstance().getActualMaximum(Calendar.DATE));
            // getActualMaximum follows the current month's length, so the end label shows day 28,
            // 29, 30 or 31.
            date = format.parse(enddate);
            dayOfTheWeek = ((String) DateFormat.format("EEEE", date)).substring(0, 3);
            day = (String) DateFormat.format("dd", date);
            endday.setText(dayOfTheWeek + " " + day);

            monthString = (String) DateFormat.format("MMM", date);
            year = (String) DateFormat.format("yyyy", date);
            endmonthyear.setText(monthString + " " + year);


        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    private void callGetServiceTransactions() {
        try {

            // The list is cleared and the adapter notified before the network check, so with no
            // connection the list stays empty and only the error dialog appears.
            serviceTransactionsEntities.clear();
            mAdapter.notifyDataSetChanged();
            // A load-more still on its way belongs to the list just cleared: its reply is dropped.
            downloadHelperLoadmore = null;
            // Clearing the load-more callback and re-enabling load-more lets a new page request
            // start right after this reload.
            loadmore = true;

            if (uc.isNetworkAvailable(context)) {
                // A new callback per reload makes any earlier first-page reply fail the identity
                // check in OnSucess.
                setServiceTransactionsDownloadHelper();
                String UserId = securePreferences.getString(SecurePrefConstant.USERID);
                JSONObject obj = new JSONObject();
                obj.put("Type", Type);
                obj.put("OrderType", OrderType);
                // Sent as a string; callers zero it first, so a reload always asks for page 0.
                obj.put("Counter", String.valueOf(Counter));
                obj.put("MobileNumber", "");
                obj.put("PaymentRef", "");
                obj.put("StartDate", startDate);
                obj.put("EndDate", endDate);
                obj.put("MerchantId", MerchantId);
                obj.put("UserId", UserId);

                // The spinner is started here and stopped by the current reply or by any failure
                // reply.
                mSwipeRefreshLayout.setRefreshing(true);

                // Posts the JSON body to the BillerHub GetServiceTransactions endpoint under the
                // base URL resource.
                new Async(context, downloadHelper, context.getResources().getString(R.string.main_url) + "BillerHub/" + "GetServiceTransactions", obj.toString(), false).execute();
            } else {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }

    }

    void setServiceTransactionsDownloadHelper() {
        // The anonymous callback compares itself with the field, so it must be stored in
        // downloadHelper before the request is sent.
        downloadHelper = new DownloadHelper() {

            @Override
            public void OnSucess(String response) {
                try {
                    // Only the reply of the latest reload fills the list.
                    if (this != downloadHelper) return;
                    MyLog.i("GetServiceTransactions_SUCCESS", response);
                    // Only a current reply reaches this point, so a dropped stale reply leaves the
                    // spinner to the newer request.
                    mSwipeRefreshLayout.setRefreshing(false);
                    Gson gson = new Gson();
                    getServiceTransactionsModel = gson.fromJson(response, GetServiceTransactionsModel.class);
                    // Status code "0" means success; the sign-out code logs the user out, and any
                    // other code shows the server's description translated for LANGUAGE.
                    if (getServiceTransactionsModel.status.statuscode.equalsIgnoreCase("0")) {
                        if (getServiceTransactionsModel.response.ServiceTransactions.size() > 0) {
                            // With 15 rows on page 0, Counter becomes 1 and the list holds 15
                            // rows, which arms the 15-row load-more threshold. With 0 rows,
                            // Counter stays 0.
                            Counter++;
                            serviceTransactionsEntities.addAll(getServiceTransactionsModel.response.ServiceTransactions);
                            mAdapter.notifyDataSetChanged();
                        }

                        // The balance is stored on every successful reply, even one with no rows.
                        securePreferences.put(SecurePrefConstant.MERCHANTBALANCE, getServiceTransactionsModel.response.Balance);

                    } else if (getServiceTransactionsModel.status.statuscode.equalsIgnoreCase(appConstant.SIGNOUTERRORCODE)) {
                        // Logs out through the utility class before showing the logout dialog with
                        // the translated reason.
                        uc.logout(securePreferences);
                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(getServiceTransactionsModel.status.statusdescription, (new Gson()).toJson(getServiceTransactionsModel.status.Translations), LANGUAGE), context);
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(getServiceTransactionsModel.status.statusdescription, (new Gson()).toJson(getServiceTransactionsModel.status.Translations), LANGUAGE), context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed JSON or a reply without a status object ends here with the generic
                    // error.
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String response) {
                // A first-page failure stops the refresh spinner and, like a load-more failure,
                // shows an error over the empty list.
                try {
                    MyLog.i("GetServiceTransactions_FAILED", response);
                    mSwipeRefreshLayout.setRefreshing(false);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);

                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.daterange:
                try {
                    // The picker reports both ends at once, and its callback replaces both dates
                    // and then reloads.
                    SmoothDateRangePickerFragment smoothDateRangePickerFragment = SmoothDateRangePickerFragment
                            .newInstance(
                                    new SmoothDateRangePickerFragment.OnDateRangeSetListener() {

                                        @Override
                                        public void onDateRangeSet(SmoothDateRangePickerFragment view,
                                                                   int yearStart, int monthStart,
                                                                   int dayStart, int yearEnd,
                                                                   int monthEnd, int dayEnd) {
                                            try {

                                                Calendar calendar = Calendar.getInstance(new Locale("en"));
                                                // The month value goes into Calendar's zero-based
                                                // month, and reading the fields back normalizes
                                                // them. Month 0 with day 5 gives the string part
                                                // "1-5".
                                                calendar.set(yearStart, monthStart, dayStart);
                                                MyLog.i("calstart", String.valueOf(yearStart) + " " + String.valueOf(monthStart) + " " + String.valueOf(dayStart));
                                                // Built the same unpadded way as setInitDate, so
                                                // both sources give the server the same date format.
                                                String startdate = calendar.get(Calendar.YEAR) + "-" + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                                                Date date = format.parse(startdate);
                                                startDate = startdate;
                                                MyLog.i("start_date", startdate);
                                                String dayOfTheWeek = ((String) DateFormat.format("EEEE", date)).substring(0, 3);
                                                String day = (String) DateFormat.format("dd", date);
                                                MyLog.i("dayOfTheWeek_day", dayOfTheWeek + " " + day);
                                                startday.setText(dayOfTheWeek + " " + day);

                                                String monthString = (String) DateFormat.format("MMM", date);
                                                String year = (String) DateFormat.format("yyyy", date);
                                                MyLog.i("monthString_year", monthString + " " + year);
                                                startmonthyear.setText(monthString + " " + year);


                                                // A fresh Calendar keeps the start date's normalized
                                                // fields from affecting the end date.
                                                calendar = Calendar.getInstance(new Locale("en"));
                                                calendar.set(yearEnd, monthEnd, dayEnd);
                                                MyLog.i("calend", String.valueOf(yearEnd) + " " + String.valueOf(monthEnd) + " " + String.valueOf(dayEnd));
                                                String enddate = calendar.get(Calendar.YEAR) + "-" + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                                                endDate = enddate;
                                                date = format.parse(enddate);
                                                MyLog.i("end_date", enddate);
                                                dayOfTheWeek = ((String) DateFormat.format("EEEE", date)).substring(0, 3);
                                                day = (String) DateFormat.format("dd", date);
                                                MyLog.i("dayOfTheWeek_day", dayOfTheWeek + " " + day);
                                                endday.setText(dayOfTheWeek + " " + day);

                                                monthString = (String) DateFormat.format("MMM", date);
                                                year = (String) DateFormat.format("yyyy", date);
                                                MyLog.i("monthString_year", monthString + " " + year);
                                                endmonthyear.setText(monthString + " " + year);


                                                // Same reload order as pull-to-refresh: zero the
                                                // counter, drop the child views, then request page 0
                                                // for the new range.
                                                Counter = 0;
                                                recyclerlist.removeAllViews();
                                                callGetServiceTransactions();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                                            }
                                        }
                                    });
                    // The picker is shown through the activity's platform fragment manager under a
                    // fixed tag.
                    smoothDateRangePickerFragment.show(getActivity().getFragmentManager(), "smoothDateRangePicker");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
                break;
        }
    }

    private void callOrdersLoadMore() {
        try {
            // Sends the same body as a reload, but keeps the list and the spinner as they are; the
            // current Counter picks the page.
            if (uc.isNetworkAvailable(context)) {
                setLoadMoreDownloadHelper();
                String UserId = securePreferences.getString(SecurePrefConstant.USERID);
                JSONObject obj = new JSONObject();
                obj.put("Type", Type);
                obj.put("OrderType", OrderType);
                obj.put("Counter", String.valueOf(Counter));
                obj.put("MobileNumber", "");
                obj.put("PaymentRef", "");
                obj.put("StartDate", startDate);
                obj.put("EndDate", endDate);
                obj.put("MerchantId", MerchantId);
                obj.put("UserId", UserId);
                // Uses the load-more callback, so a reload in the meantime sets that field to null
                // and this reply is dropped.
                new Async(context, downloadHelperLoadmore, context.getResources().getString(R.string.main_url) + "BillerHub/" + "GetServiceTransactions", obj.toString(), false).execute();
            } else {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    void setLoadMoreDownloadHelper() {
        // Stored in downloadHelperLoadmore before the request, and compared with that field when
        // the reply arrives.
        downloadHelperLoadmore = new DownloadHelper() {

            @Override
            public void OnSucess(String response) {
                try {
                    // A reload since this request has cleared the list and its placeholder.
                    if (this != downloadHelperLoadmore) return;
                    loadmore = true;
                    // Removes the null marker. With 15 rows plus the marker at index 15, removal
                    // leaves size 15, which is the removed index passed to notifyItemRemoved.
                    serviceTransactionsEntities.remove(serviceTransactionsEntities.size() - 1);
                    mAdapter.notifyItemRemoved(serviceTransactionsEntities.size());


                    MyLog.i("GetServiceTransactions_SUCCESS", response);

                    // No spinner was started for load-more, so this only stops one left running by
                    // a pull-to-refresh.
                    mSwipeRefreshLayout.setRefreshing(false);
                    Gson gson = new Gson();
                    // A local model, so the field holding the first-page reply is not replaced.
                    GetServiceTransactionsModel getServiceTransactionsModel = gson.fromJson(response, GetServiceTransactionsModel.class);
                    if (getServiceTransactionsModel.status.statuscode.equalsIgnoreCase("0")) {

                        if (getServiceTransactionsModel.response.ServiceTransactions.size() > 0) {
                            // With 15 new rows, Counter goes from 1 to 2. With none, it stays 1,
                            // and the next scroll asks for the same page again.
                            Counter++;
                            serviceTransactionsEntities.addAll(getServiceTransactionsModel.response.ServiceTransactions);
                            mAdapter.notifyDataSetChanged();
                        }

                        securePreferences.put(SecurePrefConstant.MERCHANTBALANCE, getServiceTransactionsModel.response.Balance);

                    } else if (getServiceTransactionsModel.status.statuscode.equalsIgnoreCase(appConstant.SIGNOUTERRORCODE)) {
                        uc.logout(securePreferences);
                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(getServiceTransactionsModel.status.statusdescription, (new Gson()).toJson(getServiceTransactionsModel.status.Translations), LANGUAGE), context);
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(getServiceTransactionsModel.status.statusdescription, (new Gson()).toJson(getServiceTransactionsModel.status.Translations), LANGUAGE), context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String response) {
                try {
                    MyLog.i("GetServiceTransactions_FAILED", response);
                    // The failure is logged even when the reply is stale; only a current reply
                    // restores load-more and removes the marker.
                    if (this != downloadHelperLoadmore) return;
                    loadmore = true;
                    serviceTransactionsEntities.remove(serviceTransactionsEntities.size() - 1);
                    mAdapter.notifyItemRemoved(serviceTransactionsEntities.size());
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
            // Non-corporate users whose stored KYC rating is below the allowed rating cannot
            // resend. With Rating "2" and AllowKYCRating "3", the tap stops here.
            if (!uc.isCorporate(securePreferences)) {
                String kycInfoObj = securePreferences.getString(SecurePrefConstant.KYCINFOOBJ);
                KycInfoModel kycInfoModel = (new Gson()).fromJson(kycInfoObj, KycInfoModel.class);
                if (Integer.parseInt(kycInfoModel.Rating) < Integer.parseInt(kycInfoModel.AllowKYCRating)) {
                    if (kycInfoModel.Message != null && !kycInfoModel.Message.isEmpty()) {
                        // The Arabic message is chosen when LANGUAGE is "ar", but the dialog
                        // appears only when the default Message is set.
                        ShowErrorDialog.ShowErrorDialog((LANGUAGE.equalsIgnoreCase("ar")) ? kycInfoModel.MessageAr : kycInfoModel.Message, context);
                    }
                    return;
                }
            }
        } catch (Exception ex) {
            // A missing or unparsable KYC record also blocks the tap, with no dialog.
            ex.printStackTrace();
            return;
        }

        try {


            // The tapped entry is kept in a field for the confirm dialog, which resends it.
            om = serviceTransactionsEntities.get(position);

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // om is read when the dialog button is pressed, not when the listener is
                    // created.
                    callResendPIN(om);

                }
            };

            // Nothing is sent until the user confirms.
            ShowErrorDialog.ShowConfirmDialog(getString(R.string.resendVoucher), getString(R.string.confirmResendVoucher), context, dialogClickListener);

        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Set on each accepted tap and read by the confirm listener.
     */
    ServiceTransactionsEntity om;

    void callResendPIN(ServiceTransactionsEntity serviceTransactionsEntity) {
        try {
            if (uc.isNetworkAvailable(context)) {
                // The entry is captured by the callback, so the success text can name its
                // CustomerRef later.
                setResendPINDownloadHelper(serviceTransactionsEntity);
                JSONObject obj = new JSONObject();

                // Only the order reference is sent, and a null entry from the marker row fails
                // here and ends in the generic error dialog.
                obj.put("OrderReff", serviceTransactionsEntity.OrderReff);

                // Posts to BillerHub ResendPins with the four-argument Async constructor, unlike
                // the list requests, which pass an extra false.
                new Async(context, downloadHelperResendPIN, context.getResources().getString(R.string.main_url) + "BillerHub/" + "ResendPins", obj.toString()).execute();
            } else {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }

    }

    //**************************** Download Helper Methods *******************************
    void setResendPINDownloadHelper(final ServiceTransactionsEntity serviceTransactionsEntity) {
        downloadHelperResendPIN = new DownloadHelper() {
            @Override
            public void OnSucess(String response) {
                try {
                    MyLog.i("ResendPins_SUCCESS", response);
                    Gson gson = new Gson();
                    NoResponseModel resendPINModel = gson.fromJson(response, NoResponseModel.class);

                    // Status code "0" means the PIN was resent; any other code, including the
                    // sign-out code, shows the translated server description.
                    if (resendPINModel.status.statuscode.equalsIgnoreCase("0")) {
                        // Names the entry this request resent, even if another row was tapped since.
                        ShowErrorDialog.ShowErrorDialog(getString(R.string.voucherPINSentSuccessfullyTo) + ": " + serviceTransactionsEntity.CustomerRef, context);
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(resendPINModel.status.statusdescription, (new Gson()).toJson(resendPINModel.status.Translations), LANGUAGE), context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String response) {
                try {
                    MyLog.i("ResendPins_FAILED", response);
                    // A transport failure gives only the generic error; the list and paging state
                    // are not touched.
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }
}
