/*
 * Shows a merchant dashboard: a header with the merchant's name, registered name, category, image,
 * amount to settle and amount paid, a stacked bar chart of order reports over twelve x slots, and
 * buttons that open the withdraw and add-fund screens. Data flows from the network into
 * SecurePreferences and the bank table, and the header is then filled back out of those
 * preferences. Corporate accounts call GetMerchantDetail directly. Other accounts call
 * GetProfileInfo first, which goes on to GetMerchantDetail when its status is "0" and also when
 * the request fails. Swipe-to-refresh and a RefreshMerchantDetail preference flag checked in
 * onResume start the load again.
 */
package com.aldenor.ogbusiness.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.activity.WithdrawActivity;
import com.aldenor.ogbusiness.activity.addfund.AddFundActivity;
import com.aldenor.ogbusiness.data.db.BankDatabaseHelper;
import com.aldenor.ogbusiness.data.db.CategoryDatabaseHelper;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.BankEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.GetMerchantDetailModel;
import com.aldenor.ogbusiness.data.network.responsemodel.GetProfileInfoModel;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantBankEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantCategoryModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fragment that also acts as the chart selection listener and the click listener for the withdraw
 * and add-fund buttons. The helper fields are built in onCreateView, and onViewCreated and every
 * later callback depend on them.
 */
public class MerchantFragment extends Fragment implements OnChartValueSelectedListener, View.OnClickListener {
    ScrollView scrollView;
    Typeface mTfLight;
    /**
     * mChart holds the order-report chart, filled by setData(int, float, GetMerchantDetailModel).
     * mChart1 is set up by setVoucherChart and is the chart that setVoucherData writes into.
     */
    BarChart mChart, mChart1;
    UtilityClass uc;
    GlobalState gs;
    /**
     * Lower-cased language of the current locale. When it is "ar", the charts place their x slots
     * in mirrored order and the voucher chart shows its value axis on the right.
     */
    String LANGUAGE;
    SwipeRefreshLayout mSwipeRefreshLayout;
    SecurePreferences securePreferences;
    AppConstant appConstant;
    ImageView facebookbtn, instagrambtn, twitterbtn;
    CircleImageView buisness_image;
    TextView merchantName, registeredName, merchantCat, merBalance, meramountpaidBalance, chartHint;
    Context context;
    CategoryDatabaseHelper categoryDatabaseHelper;
    BankDatabaseHelper bankDatabaseHelper;
    /**
     * Country parsed from the S_COUNTRY preference. Its CountryCode controls the withdraw button,
     * the chart hint and the division of chart amounts by 1000. Its CurrencyCode goes into the
     * chart's stack labels.
     */
    CountryModel cm;
    /**
     * Most recent parsed GetMerchantDetail response, replaced on every success callback.
     */
    GetMerchantDetailModel getMerchantDetailModel;
    DownloadHelper merchantDetailsDownloadHelper;
    /**
     * Period parameters sent with every GetMerchantDetail request. Type stays "Month". year is set
     * to the current calendar year in onViewCreated.
     */
    String year = "", Type = "Month";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment would not take part in menu callbacks, so
        // onPrepareOptionsMenu below would never run.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the host activity's filter and setting items while this screen is shown. The menu
        // must contain both ids, because findItem returns null for an id that is absent and the
        // call on it would then throw.
        menu.findItem(R.id.filter).setVisible(false);
        menu.findItem(R.id.setting).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds every helper the later callbacks use, before the layout is inflated.
        // onViewCreated reads cm and uc straight away, so this setup has to be done before it
        // runs.
        MyLog.i("MerchantFragment", "onCreateView");
        // Clears the title view that belongs to the host activity. The activity layout must
        // therefore contain custom_title.
        TextView mTitle = getActivity().findViewById(R.id.custom_title);
        mTitle.setText("");
        context = getActivity();
        appConstant = new AppConstant();
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        LANGUAGE = getActivity().getResources().getConfiguration().locale.getLanguage().toLowerCase();
        // Every preference read and write in this fragment goes through this SecurePreferences
        // instance, opened with the name and keys from AppConstant.
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        categoryDatabaseHelper = new CategoryDatabaseHelper(context);
        bankDatabaseHelper = new BankDatabaseHelper(context);
        cm = new Gson().fromJson(securePreferences.getString(SecurePrefConstant.S_COUNTRY), CountryModel.class);
        return inflater.inflate(R.layout.merchant_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Steps run in order: bind views, apply country rules, attach listeners, configure both
        // charts, set year, then start the first load. An exception at any step skips the rest and
        // shows the generic error dialog.
        MyLog.i("MerchantFragment", "onViewCreated");
        try {
            buisness_image = view.findViewById(R.id.buisness_image);
            scrollView = view.findViewById(R.id.scrollview);
            merchantName = view.findViewById(R.id.merchantName);
            merchantCat = view.findViewById(R.id.merchantCat);
            merBalance = view.findViewById(R.id.merBalance);
            meramountpaidBalance = view.findViewById(R.id.meramountpaidBalance);
            registeredName = view.findViewById(R.id.registeredName);
            chartHint = view.findViewById(R.id.chartHint);
            // Only country code "UG" shows the chart hint. setData later applies the same rule
            // again each time reports arrive.
            if (cm.CountryCode.equalsIgnoreCase("UG")) {
                chartHint.setVisibility(View.VISIBLE);
            } else {
                chartHint.setVisibility(View.GONE);
            }
            // For "KW" and "BH" the withdraw button is hidden and gets no click listener, so
            // onClick only ever sees R.id.withdraw in other countries.
            if (cm.CountryCode.equalsIgnoreCase("KW") || cm.CountryCode.equalsIgnoreCase("BH"))
            {
                view.findViewById(R.id.withdraw).setVisibility(View.GONE);
            }
            else {
                view.findViewById(R.id.withdraw).setVisibility(View.VISIBLE);
                view.findViewById(R.id.withdraw).setOnClickListener(MerchantFragment.this);
            }
            view.findViewById(R.id.addfund).setOnClickListener(MerchantFragment.this);
            mChart = view.findViewById(R.id.chart);
            // With touch disabled, users can't tap, drag or zoom either chart, so the selection
            // callbacks have nothing to report.
            mChart.setTouchEnabled(false);
            mChart1 = view.findViewById(R.id.chart1);
            mChart1.setTouchEnabled(false);
            // Both charts are configured before any data exists. The data methods only create a
            // data set or swap values into an existing one, and never touch axes or the legend.
            setChart();
            setVoucherChart();
            mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh always goes straight to GetMerchantDetail and skips
                    // GetProfileInfo, even for accounts that are not corporate.
                    callGetMerchantDetails();
                }
            });
            // Set before the first request because callGetMerchantDetails sends it. It is read
            // once per view creation, so refreshes keep sending the same year until the view is
            // created again.
            year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            // The same corporate check picks the load path again in onResume.
            if (uc.isCorporate(securePreferences)) {
                callGetMerchantDetails();
            } else {
                callGetProfileInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Configures the order chart. clear() drops any earlier data, so the next setData call takes
     * its branch that builds a new data set with colors and labels. Both Y axes are hidden and
     * only the x labels and in-bar values are drawn.
     */
    private void setChart() {
        try {
            mChart.clear();
            mChart.setOnChartValueSelectedListener(this);
            mChart.setDrawBarShadow(false);
            mChart.setDrawValueAboveBar(false);
            mChart.getDescription().setEnabled(false);
            // if more than 60 entries are displayed in the chart, no values will be
            // drawn
            mChart.setMaxVisibleValueCount(60);
            // scaling can now only be done on x- and y-axis separately
            mChart.setPinchZoom(false);
            mChart.setDrawGridBackground(false);
            DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mChart, context);
            XAxis xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(mTfLight);
            xAxis.setDrawGridLines(false);
            // Granularity 1 with 12 labels gives one label for each whole x position, matching the
            // integer slots 0 to 11 that setData produces.
            xAxis.setGranularity(1f);
            xAxis.setLabelCount(12);
            xAxis.setValueFormatter(xAxisFormatter);
            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.setEnabled(false);
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);
            // The axes are disabled but still set the value range. A minimum of 0 makes bars rise
            // from a zero baseline instead of from an auto-scaled minimum.
            leftAxis.setAxisMinimum(0);
            rightAxis.setAxisMinimum(0);
            // The legend lists one colored square per stack segment, drawn below the chart and
            // left-aligned outside the plot area.
            Legend l = mChart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            l.setForm(Legend.LegendForm.SQUARE);
            l.setFormSize(8f);
            l.setTextSize(8f);
            l.setXEntrySpace(4f);
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Configures the voucher chart in the same way as setChart, with differences: values are drawn
     * above the bars, there are 6 x labels, and one Y axis stays visible with MyAxisValueFormatter
     * labels.
     */
    private void setVoucherChart() {
        try {
            mChart1.clear();
            mChart1.setOnChartValueSelectedListener(this);
            mChart1.setDrawBarShadow(false);
            mChart1.setDrawValueAboveBar(true);
            mChart1.getDescription().setEnabled(false);
            // if more than 60 entries are displayed in the chart, no values will be
            // drawn
            mChart1.setMaxVisibleValueCount(60);
            // scaling can now only be done on x- and y-axis separately
            mChart1.setPinchZoom(false);
            mChart1.setDrawGridBackground(false);
            DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mChart1, context);
            XAxis xAxis = mChart1.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setGranularity(1f);
            xAxis.setLabelCount(6);
            xAxis.setValueFormatter(xAxisFormatter);
            MyAxisValueFormatter custom = new MyAxisValueFormatter();
            // Arabic puts the visible value axis on the right side, to match the mirrored slot
            // order used for that language.
            if (LANGUAGE.equalsIgnoreCase("ar")) {
                YAxis leftAxis = mChart1.getAxisLeft();
                leftAxis.setEnabled(false);
                YAxis rightAxis = mChart1.getAxisRight();
                rightAxis.setLabelCount(5, false);
                rightAxis.setValueFormatter(custom);
                rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                // A 15 percent top margin leaves room above the tallest bar for the value text
                // drawn above it.
                rightAxis.setSpaceTop(15f);
                rightAxis.setAxisMinimum(0f);
            } else {
                YAxis leftAxis = mChart1.getAxisLeft();
                leftAxis.setLabelCount(5, false);
                leftAxis.setValueFormatter(custom);
                leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                leftAxis.setSpaceTop(15f);
                leftAxis.setAxisMinimum(0f);
                YAxis rightAxis = mChart1.getAxisRight();
                rightAxis.setEnabled(false);
            }
            Legend l = mChart1.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            l.setForm(Legend.LegendForm.SQUARE);
            l.setFormSize(9f);
            l.setTextSize(11f);
            l.setXEntrySpace(4f);
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Builds one stacked entry per OrderReports item, with the segments paid amount, refunded
     * amount and number of transactions. Pattern is a 1-based slot number. It becomes x = Pattern
     * − 1, or 11 − (Pattern − 1) for Arabic. A second pass then adds an empty entry for every slot
     * in 0 to 11 that no report claims. If a report's numbers can't be parsed, that report is
     * skipped. A non-numeric Pattern in the second pass throws to the outer catch, and the chart
     * is left as it was.
     */
    private void setData(int count, float range, GetMerchantDetailModel getMerchantDetailModel) {
        try {
            if (getMerchantDetailModel.response.OrderReports.size() > 0) {
                // Shown again after a load that had no reports hid them.
                mChart.setVisibility(View.VISIBLE);
                // The hint is shown again only for "UG", so it stays hidden for other countries
                // even after an empty load hid it.
                chartHint.setVisibility(cm.CountryCode.equalsIgnoreCase("UG") ? View.VISIBLE : View.GONE);
                ArrayList<BarEntry> yVals1 = new ArrayList<>();
                if (LANGUAGE.equalsIgnoreCase("ar")) {
                    for (int i = 0; i < getMerchantDetailModel.response.OrderReports.size(); i++) {
                        try {
                            // Should Amount or another field fail to parse after Pattern parsed,
                            // this report adds nothing. The fill pass still counts its Pattern as
                            // present, so that slot has no entry at all.
                            float amount = Float.parseFloat(getMerchantDetailModel.response.OrderReports.get(i).Amount);
                            int index = Integer.parseInt(getMerchantDetailModel.response.OrderReports.get(i).Pattern);
                            float refundedAmount = Float.parseFloat(getMerchantDetailModel.response.OrderReports.get(i).TotRefundAmount);
                            float noTransaction = Float.parseFloat(getMerchantDetailModel.response.OrderReports.get(i).TotNoTrxn);
                            // Mirrors the slot for right-to-left display. Pattern "1" becomes 11
                            // and Pattern "12" becomes 0.
                            index = 11 - (index - 1);
                            if (cm.CountryCode.equalsIgnoreCase("UG")) {
                                // Only the money segments are scaled, so an amount of 250000 is
                                // drawn as 250 while the transaction count keeps its raw value.
                                amount = amount / 1000;
                                refundedAmount = refundedAmount / 1000;
                            }
                            MyLog.i("MerchantFragment", "Chart" + index);
                            yVals1.add(new BarEntry(index, new float[]{amount, refundedAmount, noTransaction}));
                            MyLog.i("VALUES", "amt=" + amount + ", refundedAmt=" + refundedAmount + ", noTransaction=" + noTransaction);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Scans all reports once for each of the 12 slots, using the same mirrored
                    // mapping as the first loop. This adds up to 12 × (number of reports) Pattern
                    // parses.
                    for (int i = 0; i <= 11; i++) {
                        boolean amountexists = false;
                        for (int j = 0; j < getMerchantDetailModel.response.OrderReports.size(); j++) {
                            int index = Integer.parseInt(getMerchantDetailModel.response.OrderReports.get(j).Pattern);
                            index = 11 - (index - 1);
                            if (index == i) {
                                amountexists = true;
                                break;
                            }
                        }
                        if (!amountexists) {
                            // An entry with an empty stack has zero height. The slot still exists,
                            // so its x label keeps its place.
                            yVals1.add(new BarEntry(i, new float[]{}));
                        }
                    }
                } else {
                    for (int i = 0; i < getMerchantDetailModel.response.OrderReports.size(); i++) {
                        try {
                            float amount = Float.parseFloat(getMerchantDetailModel.response.OrderReports.get(i).Amount);
                            int index = Integer.parseInt(getMerchantDetailModel.response.OrderReports.get(i).Pattern);
                            float refundedAmount = Float.parseFloat(getMerchantDetailModel.response.OrderReports.get(i).TotRefundAmount);
                            float noTransaction = Float.parseFloat(getMerchantDetailModel.response.OrderReports.get(i).TotNoTrxn);
                            // Left-to-right mapping: Pattern "3" becomes x 2, and Pattern "12"
                            // becomes x 11.
                            index = index - 1;
                            MyLog.i("MerchantFragment", "Chart" + index);
                            if (cm.CountryCode.equalsIgnoreCase("UG")) {
                                amount = amount / 1000;
                                refundedAmount = refundedAmount / 1000;
                            }
                            yVals1.add(new BarEntry(index, new float[]{amount, refundedAmount, noTransaction}));
                            MyLog.i("VALUES", "amt=" + amount + ", refundedAmt=" + refundedAmount + ", noTransaction=" + noTransaction);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Same fill pass as the Arabic branch, but with the unmirrored mapping.
                    for (int i = 0; i <= 11; i++) {
                        boolean amountexists = false;
                        for (int j = 0; j < getMerchantDetailModel.response.OrderReports.size(); j++) {
                            int index = Integer.parseInt(getMerchantDetailModel.response.OrderReports.get(j).Pattern);
                            index = index - 1;
                            if (index == i) {
                                amountexists = true;
                                break;
                            }
                        }
                        if (!amountexists) {
                            yVals1.add(new BarEntry(i, new float[]{}));
                        }
                    }
                }
                BarDataSet set1;

                // On refresh the existing data set is reused and only its values are replaced.
                // Colors, stack labels and value formatting from the first load carry over. The
                // data object recomputes its bounds, then the chart is notified to redraw.
                if (mChart.getData() != null &&
                        mChart.getData().getDataSetCount() > 0) {
                    set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
                    set1.setValues(yVals1);
                    mChart.getData().notifyDataChanged();
                    mChart.notifyDataSetChanged();
                } else {
                    // The three colors follow the stack order amount, refund, count, and the stack
                    // labels below pair with them in the same order.
                    ArrayList<Integer> colors = new ArrayList<>();
                    colors.add(ContextCompat.getColor(mChart.getContext(), R.color.map1));
                    colors.add(ContextCompat.getColor(mChart.getContext(), R.color.map2));
                    colors.add(ContextCompat.getColor(mChart.getContext(), R.color.map3));
                    set1 = new BarDataSet(yVals1, "");
                    set1.setDrawIcons(false);
                    set1.setStackLabels(new String[]{getString(R.string.totalPaidAmount) + " (" + cm.CurrencyCode + ")",
                            getString(R.string.totalRefundAmount) + " (" + cm.CurrencyCode + ")",
                            getString(R.string.totalNoTransactions)});
                    set1.setColors(colors);
                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                    dataSets.add(set1);
                    BarData data = new BarData(dataSets);
                    data.setValueTextSize(8f);
                    data.setValueTypeface(mTfLight);
                    // A width of 0.9 on x units of 1 leaves a gap of 0.1 between neighboring bars.
                    data.setBarWidth(0.9f);
                    // Values are drawn inside the bars (setDrawValueAboveBar(false) in setChart),
                    // so the text is white to stand out against the segment colors.
                    data.setValueTextColor(Color.WHITE);
                    data.setValueFormatter(new MyValueFormatter());
                    mChart.setData(data);
                }
            } else {
                // With no reports at all, the chart and its hint are hidden until a load brings
                // reports again.
                chartHint.setVisibility(View.GONE);
                mChart.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the slots 0 to count, in descending order for Arabic. For each slot it takes the first
     * VoucherReports item whose mapped Pattern matches, using the same mapping as setData. Slots
     * without a match get a plain zero entry. With count 11 there are 12 slots. Unlike setData,
     * amounts are not scaled and an empty report list still gives a visible chart of zero bars.
     */
    private void setVoucherData(int count, float range, GetMerchantDetailModel getMerchantDetailModel) {
        try {
            ArrayList<BarEntry> yVals1 = new ArrayList<>();
            if (LANGUAGE.equalsIgnoreCase("ar")) {
                for (int i = count; i >= 0; i--) {
                    boolean amountexists = false;
                    for (int j = 0; j < getMerchantDetailModel.response.VoucherReports.size(); j++) {
                        try {
                            float amount = Float.parseFloat(getMerchantDetailModel.response.VoucherReports.get(j).Amount);
                            float refundedAmount = Float.parseFloat(getMerchantDetailModel.response.VoucherReports.get(j).TotRefundAmount);
                            float noTransaction = Float.parseFloat(getMerchantDetailModel.response.VoucherReports.get(j).TotNoTrxn);
                            // The three value fields are parsed before Pattern. If any of them
                            // fails, this report is skipped for the current slot, and the slot can
                            // end up with a zero entry.
                            int index = Integer.parseInt(getMerchantDetailModel.response.VoucherReports.get(j).Pattern);
                            index = 11 - (index - 1);
                            if (i == index) {
                                yVals1.add(new BarEntry(index, new float[]{amount, refundedAmount, noTransaction}));
                                amountexists = true;
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!amountexists) {
                        yVals1.add(new BarEntry(i, 0));
                    }
                }
            } else {
                for (int i = 0; i <= count; i++) {
                    boolean amountexists = false;
                    for (int j = 0; j < getMerchantDetailModel.response.VoucherReports.size(); j++) {
                        try {
                            float amount = Float.parseFloat(getMerchantDetailModel.response.VoucherReports.get(j).Amount);
                            float refundedAmount = Float.parseFloat(getMerchantDetailModel.response.VoucherReports.get(j).TotRefundAmount);
                            float noTransaction = Float.parseFloat(getMerchantDetailModel.response.VoucherReports.get(j).TotNoTrxn);
                            int index = Integer.parseInt(getMerchantDetailModel.response.VoucherReports.get(j).Pattern);
                            index = index - 1;
                            if (i == index) {
                                yVals1.add(new BarEntry(index, new float[]{amount, refundedAmount, noTransaction}));
                                amountexists = true;
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!amountexists) {
                        yVals1.add(new BarEntry(i, 0));
                    }
                }
            }
            BarDataSet set1;

            if (mChart1.getData() != null && mChart1.getData().getDataSetCount() > 0) {
                set1 = (BarDataSet) mChart1.getData().getDataSetByIndex(0);
                set1.setValues(yVals1);
                mChart1.getData().notifyDataChanged();
                mChart1.notifyDataSetChanged();
            } else {
                // The year in the legend label is read only when the data set is first created.
                // When the set is reused on later refreshes, the label keeps that year.
                Calendar calendar = Calendar.getInstance();
                set1 = new BarDataSet(yVals1, getString(R.string.voucherTransactions) + " - " + calendar.get(Calendar.YEAR));
                set1.setDrawIcons(false);
                set1.setColors(ContextCompat.getColor(context, R.color.blue), ContextCompat.getColor(context, R.color.colorDarkGrey), ContextCompat.getColor(context, R.color.colorPrimary));
                set1.setStackLabels(new String[]{"Births", "Divorces", "Marriages"});
                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);
                BarData data = new BarData(dataSets);
                data.setValueTextSize(10f);
                data.setValueTypeface(mTfLight);
                data.setBarWidth(0.9f);
                mChart1.setData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header only from cached preferences, never from the response object. This lets
     * onResume show the last saved values before any network result arrives. Everything runs in
     * one try, so a failure part-way leaves the later views unchanged.
     */
    private void setData() {
        try {
            String balance, amountPaid;
            String merName = securePreferences.getString(SecurePrefConstant.MERCHANTNAME);
            merchantName.setText(merName);
            String registeredMerchantName = securePreferences.getString(SecurePrefConstant.RegisteredName);
            registeredName.setText(registeredMerchantName);
            balance = securePreferences.getString(SecurePrefConstant.MERCHANTBALANCE);
            String currencyCode = securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);
            amountPaid = securePreferences.getString(SecurePrefConstant.TOTALAMOUNTPAID);
            String translations = securePreferences.getString(SecurePrefConstant.S_TRANSLATIONS);
            // Resolves the currency code to a name for the current language, using the translation
            // table saved under S_TRANSLATIONS.
            String currencyName = uc.getString(currencyCode, translations, LANGUAGE);
            try {
                // A numeric balance is passed through uc.FormatNumber. Text that won't parse, such
                // as an empty string, is shown as it is, so the line always appears.
                double amount = Double.parseDouble(balance);
                merBalance.setText(getString(R.string.amountToBeSettled) + " " + uc.FormatNumber(amount) + " " + currencyName);
            } catch (Exception e) {
                merBalance.setText(getString(R.string.amountToBeSettled) + " " + balance + " " + currencyName);
                e.printStackTrace();
            }
            try {
                double amount = Double.parseDouble(amountPaid);
                meramountpaidBalance.setText(getString(R.string.amountpaid) + " " + uc.FormatNumber(amount) + " " + currencyName);
            } catch (Exception e) {
                meramountpaidBalance.setText(getString(R.string.amountpaid) + " " + amountPaid + " " + currencyName);
                e.printStackTrace();
            }
            String merImage = securePreferences.getString(SecurePrefConstant.MERCHANTIMAGE);
            // An image is only requested when a URL is cached. If the load fails, Glide shows the
            // noimage drawable, and the picture is decoded at 100×100 pixels.
            if (!merImage.isEmpty()) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.noimage);
                options.error(R.drawable.noimage);
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.override(100, 100);
                Glide.with(context)
                        .setDefaultRequestOptions(options).load(merImage)
                        .into(buisness_image);
            }
            String categoryID = securePreferences.getString(SecurePrefConstant.MERCHANTCATID);
            // The category is looked up in the local category table by the cached MERCHANTCATID,
            // and its name is then localized from the stored translations.
            MerchantCategoryModel model = categoryDatabaseHelper.getCategory(categoryID);
            MyLog.i("MerchantCategoryModel", model.CatName);
            merchantCat.setText(uc.getString(model.CatName, new Gson().toJson(model.Translations), LANGUAGE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the GetProfileInfo request for accounts that are not corporate. The listener is
     * rebuilt before Async is created. The spinner turns on and the scroll view is hidden, and it
     * becomes visible again only after a GetMerchantDetail success with status "0". With no
     * network, only an error dialog is shown.
     */
    private void callGetProfileInfo() {
        try {
            if (uc.isNetworkAvailable(context)) {
                String email = securePreferences.getString(SecurePrefConstant.EMAIL);
                String phoneNumber = securePreferences.getString(SecurePrefConstant.REGISTERED_MOBILE);
                String merchantId = securePreferences.getString(SecurePrefConstant.USERID);
                setProfileInfoDownloadHelper();
                String json = uc.getProfileInfoRequestObj(email, phoneNumber, merchantId);
                mSwipeRefreshLayout.setRefreshing(true);
                scrollView.setVisibility(View.GONE);
                new Async(context,
                        downloadHelper,
                        context.getResources().getString(R.string.main_url) + "Merchant/GetProfileInfo", json, false).execute();
            } else {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Listener for GetProfileInfo. setProfileInfoDownloadHelper replaces it each time
     * callGetProfileInfo runs.
     */
    DownloadHelper downloadHelper;

    /**
     * On status "0", the profile, KYC data and verification flags are cached, then
     * GetMerchantDetail is called while the spinner keeps running. Logout codes sign the user out
     * and show the logout dialog. Any other status stops the spinner and shows the server's
     * localized description. A failed request also goes on to GetMerchantDetail, so the dashboard
     * still loads without fresh profile data.
     */
    void setProfileInfoDownloadHelper() {
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    MyLog.i("GetProfileInfo_SUCCESS", result);
                    GetProfileInfoModel getProfileInfoModel = new Gson().fromJson(result, GetProfileInfoModel.class);
                    if (getProfileInfoModel.status.statuscode.equalsIgnoreCase("0")) {
                        securePreferences.put(SecurePrefConstant.USERKYC, new Gson().toJson(getProfileInfoModel.response.UserKYC));
                        securePreferences.put(SecurePrefConstant.KYCPARAMETERS, new Gson().toJson(getProfileInfoModel.response.KYCParameters));
                        securePreferences.put(SecurePrefConstant.PROFILE, new Gson().toJson(getProfileInfoModel.response.Profile));
                        securePreferences.put(SecurePrefConstant.KYCRATING, getProfileInfoModel.response.Profile.rating);
                        securePreferences.put(SecurePrefConstant.EMAIL, getProfileInfoModel.response.Profile.email);
                        securePreferences.put(SecurePrefConstant.ISMOBILEVERIFIED, getProfileInfoModel.response.Profile.ismobileverified);
                        securePreferences.put(SecurePrefConstant.ISEMAILVERIFIED, getProfileInfoModel.response.Profile.isemailverified);
                        securePreferences.put(SecurePrefConstant.COUNTRYCODE, getProfileInfoModel.response.Profile.countrycode);
                        // The spinner is not stopped here because callGetMerchantDetails turns it
                        // on again and its callbacks turn it off.
                        callGetMerchantDetails();
                    } else if (getProfileInfoModel.status.statuscode.equals(appConstant.InvalidMerchant)
                            || getProfileInfoModel.status.statuscode.equals(appConstant.SIGNOUTERRORCODE)
                            || getProfileInfoModel.status.statuscode.equals(appConstant.INACTIVECODE)
                            || getProfileInfoModel.status.statuscode.equals(appConstant.ConsecutiveError)
                            || getProfileInfoModel.status.statuscode.equals(appConstant.CountryDisabled)) {
                        uc.logout(securePreferences);
                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(getProfileInfoModel.status.statusdescription, new Gson().toJson(getProfileInfoModel.status.Translations), LANGUAGE), context);
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ShowErrorDialog.ShowErrorDialog(uc.getString(getProfileInfoModel.status.statusdescription, new Gson().toJson(getProfileInfoModel.status.Translations), LANGUAGE), context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mSwipeRefreshLayout.setRefreshing(false);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String result) {
                try {
                    MyLog.i("GetProfileInfo_FAILED", result);
                    callGetMerchantDetails();
                } catch (Exception e) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    e.printStackTrace();
                }
            }
        };
    }

    private void callGetMerchantDetails() {
        try {
            if (uc.isNetworkAvailable(context)) {
                // The helper must be rebuilt before Async is created, because Async receives
                // whatever merchantDetailsDownloadHelper holds at that moment.
                setMerchantDetailsDownloadHelper();
                // Sends the registered username and the stored password after it passes through
                // uc.encryptPWD, together with the Type and year fields.
                String merchantId = securePreferences.getString(SecurePrefConstant.REGISTERED_USERNAME);
                String merchantPwd = securePreferences.getString(SecurePrefConstant.REGISTERED_PASSWORD);
                String json = uc.getMerchantDetailRequestObj(merchantId, uc.encryptPWD(merchantPwd, context), Type, year);
                // The spinner is turned off in both callbacks, but the scroll view is shown again
                // only on a status "0" success.
                mSwipeRefreshLayout.setRefreshing(true);
                scrollView.setVisibility(View.GONE);
                new Async(context,
                        merchantDetailsDownloadHelper,
                        context.getResources().getString(R.string.main_url) + "Merchant/GetMerchantDetail", json, false).execute();
            } else {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Builds the GetMerchantDetail listener. On status "0", the bank table is cleared, the
     * merchant fields are written to preferences, the bank list is stored again, and only then are
     * setData() and the chart filled. The order matters because setData() reads back the values
     * just written. Logout codes sign out. Other codes show the localized message, and the scroll
     * view stays hidden.
     */
    void setMerchantDetailsDownloadHelper() {
        merchantDetailsDownloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    MyLog.i("GetMerchantDetail_SUCCESS", result);
                    // The spinner stops before the status is checked, so it stops for every parsed
                    // or unparsed success result.
                    mSwipeRefreshLayout.setRefreshing(false);
                    getMerchantDetailModel = new Gson().fromJson(result, GetMerchantDetailModel.class);
                    if (getMerchantDetailModel.status.statuscode.equalsIgnoreCase("0")) {
                        // The table is emptied before the loop below, so repeated refreshes don't
                        // pile up duplicate bank rows.
                        bankDatabaseHelper.deleteTable();
                        scrollView.setVisibility(View.VISIBLE);
                        securePreferences.put(SecurePrefConstant.MERCHANTOBJ, new Gson().toJson(getMerchantDetailModel.response.Merchant));
                        securePreferences.put(SecurePrefConstant.MERCHANTBALANCE, getMerchantDetailModel.response.Balance);
                        securePreferences.put(SecurePrefConstant.MERCHANTID, getMerchantDetailModel.response.Merchant.MerchantID);
                        securePreferences.put(SecurePrefConstant.MERCHANTIMAGE, getMerchantDetailModel.response.Merchant.MerchantImage);
                        securePreferences.put(SecurePrefConstant.MERCHANTCATID, getMerchantDetailModel.response.Merchant.MerchantCatID);
                        securePreferences.put(SecurePrefConstant.TOTALAMOUNTPAID, getMerchantDetailModel.response.TotalAmountPaid);
                        // Corporate accounts show the user's full name as the merchant name. Other
                        // accounts show the merchant name.
                        if (uc.isCorporate(securePreferences)) {
                            securePreferences.put(SecurePrefConstant.MERCHANTNAME, getMerchantDetailModel.response.Merchant.User_Fullname);
                        } else {
                            securePreferences.put(SecurePrefConstant.MERCHANTNAME, getMerchantDetailModel.response.Merchant.MerchantName);
                        }
                        securePreferences.put(SecurePrefConstant.MERBRANCHID, getMerchantDetailModel.response.Merchant.MerBranchID);
                        securePreferences.put(SecurePrefConstant.FacebookURL, getMerchantDetailModel.response.Merchant.FacebookURL);
                        securePreferences.put(SecurePrefConstant.InstagramURL, getMerchantDetailModel.response.Merchant.InstagramURL);
                        securePreferences.put(SecurePrefConstant.TwitterURL, getMerchantDetailModel.response.Merchant.TwitterURL);
                        securePreferences.put(SecurePrefConstant.Website, getMerchantDetailModel.response.Merchant.Website);
                        MyLog.i("getMerchantDetailModel.REGIONID", getMerchantDetailModel.response.Merchant.ReginId);
                        securePreferences.put(SecurePrefConstant.COUNTRYID, getMerchantDetailModel.response.Merchant.CountryId);
                        securePreferences.put(SecurePrefConstant.REGIONID, getMerchantDetailModel.response.Merchant.ReginId);
                        securePreferences.put(SecurePrefConstant.CITYID, getMerchantDetailModel.response.Merchant.CityID);
                        securePreferences.put(SecurePrefConstant.RegisteredName, getMerchantDetailModel.response.Merchant.RegisteredName);
                        MyLog.i("getMerchantDetailModel.response.BankList", String.valueOf(getMerchantDetailModel.response.BankList.size()));
                        for (int i = 0; i < getMerchantDetailModel.response.BankList.size(); i++) {
                            BankEntity bankEntity = getMerchantDetailModel.response.BankList.get(i);
                            bankDatabaseHelper.addBank(bankEntity);
                        }
                        // Only the first profile bank is cached. When the list is empty, the
                        // MERCHANT_* values from an earlier load stay as they were.
                        if (getMerchantDetailModel.response.MerchantProfileBanks.size() > 0) {
                            MerchantBankEntity merchantBankEntity = getMerchantDetailModel.response.MerchantProfileBanks.get(0);
                            MyLog.i("getMerchantDetailModel.response.MerchantProfileBanks", new Gson().toJson(merchantBankEntity));
                            securePreferences.put(SecurePrefConstant.MERCHANT_AccountName, merchantBankEntity.AccountName);
                            securePreferences.put(SecurePrefConstant.MERCHANT_AccountNumber, merchantBankEntity.AccountNumber);
                            securePreferences.put(SecurePrefConstant.MERCHANT_BankId, merchantBankEntity.BankId);
                            securePreferences.put(SecurePrefConstant.MERCHANT_MerchantID, merchantBankEntity.MerchantID);
                            securePreferences.put(SecurePrefConstant.MERCHANT_SwiftCodeRoutingNo, merchantBankEntity.SwiftCodeRoutingNo);
                            securePreferences.put(SecurePrefConstant.MERCHANT_IBANNumber, merchantBankEntity.IBANNumber);
                            securePreferences.put(SecurePrefConstant.MERCHANT_RealStatus, merchantBankEntity.RealTimeStatus);
                        }
                        securePreferences.put(SecurePrefConstant.KYCINFOOBJ, new Gson().toJson(getMerchantDetailModel.response.kycInfo));
                        securePreferences.put(SecurePrefConstant.MSGINFOOBJ, new Gson().toJson(getMerchantDetailModel.response.msgInfo));
                        setData();
                        // The order chart is filled from the model that was just parsed.
                        // setVoucherData is not called on this path.
                        setData(11, 50, getMerchantDetailModel);
                    } else if (getMerchantDetailModel.status.statuscode.equals(appConstant.InvalidMerchant)
                            || getMerchantDetailModel.status.statuscode.equals(appConstant.SIGNOUTERRORCODE)
                            || getMerchantDetailModel.status.statuscode.equals(appConstant.INACTIVECODE)
                            || getMerchantDetailModel.status.statuscode.equals(appConstant.ConsecutiveError)
                            || getMerchantDetailModel.status.statuscode.equals(appConstant.CountryDisabled)) {
                        uc.logout(securePreferences);
                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(getMerchantDetailModel.status.statusdescription, new Gson().toJson(getMerchantDetailModel.status.Translations), LANGUAGE), context);
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(getMerchantDetailModel.status.statusdescription, new Gson().toJson(getMerchantDetailModel.status.Translations), LANGUAGE), context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String result) {
                try {
                    MyLog.i("GetMerchantDetail_FAILED", result);
                    // A failed request only stops the spinner. No dialog is shown, and the scroll
                    // view stays hidden until a later load succeeds.
                    mSwipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }

    /**
     * Chart selection is ignored. Both charts also have touch disabled in onViewCreated.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id. Each button opens its activity, and a launch error shows the
        // generic error dialog.
        switch (v.getId()) {
            case R.id.withdraw:
                try {
                    Intent intent = new Intent(context, WithdrawActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
                break;
            case R.id.addfund:
                try {
                    Intent intent = new Intent(context, AddFundActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
                break;
        }
    }

    /**
     * Formats stacked-bar values with thousands grouping and at most two decimals, using the
     * default locale's symbols. In an English locale, 1234.5 becomes "1,234.5". Negative values
     * also get an empty label.
     */
    public class MyValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,###.##");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // zero-height segments stay unlabeled
            if (value > 0) {
                return mFormat.format(value);
            } else {
                return "";
            }
        }
    }

    @Override
    public void onResume() {
        // On every resume the header is redrawn from cached preferences. A reload starts only when
        // some other screen has set RefreshMerchantDetail to "true".
        super.onResume();
        try {
            setData();
            String refreshData = securePreferences.getString(SecurePrefConstant.RefreshMerchantDetail);
            if (refreshData.equalsIgnoreCase("true")) {
                // The flag is reset before the reload starts, so the next resume doesn't load
                // again unless the flag is set once more.
                securePreferences.put(SecurePrefConstant.RefreshMerchantDetail, "false");
                if (uc.isCorporate(securePreferences)) {
                    callGetMerchantDetails();
                } else {
                    callGetProfileInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marker view that shows a bar's Y value as " Value: " followed by the value formatted with
     * "###.0". 12.34 shows as "12.3", and 0.5 shows as ".5" because the pattern has no required
     * integer digit.
     */
    public class XYMarkerView extends MarkerView {

        private final TextView tvContent;
        private final IValueFormatter xAxisValueFormatter;

        private final DecimalFormat format;

        public XYMarkerView(Context context, IValueFormatter xAxisValueFormatter) {
            super(context, R.layout.custom_marker_view);

            this.xAxisValueFormatter = xAxisValueFormatter;
            tvContent = findViewById(R.id.tvContent);
            format = new DecimalFormat("###.0");
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            tvContent.setText(String.format(" Value: %s", format.format(e.getY())));
            // this will perform necessary layouting
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Centers the marker over the touch point and places it fully above. A 200×80 view
            // gives an offset of (-100, -80), and the integer halving makes a width of 201 give
            // -100.
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }
    }
}
