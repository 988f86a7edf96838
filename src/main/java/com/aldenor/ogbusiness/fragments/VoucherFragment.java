/*
 * Shows voucher categories and their services in a vertical list with a search box that filters
 * services by name prefix. The data is requested from BillerHub/GetCategoriesAndServices with the
 * stored country and currency codes. A request is made when the view is created, on each swipe
 * refresh, and each time the fragment is marked visible to the user. The parsed response is kept
 * whole in getCategoriesAndServicesModel, while serviceAndCategories is the list the adapter
 * draws; every load or search rebuilds that list in place from the whole response. The response
 * status code chooses between showing the list, logging out, and a status panel. For code 301 the
 * user can tap the panel text to query BillerHub/GetVoucherServicStatus, and each request builds a
 * fresh DownloadHelper callback just before its Async runs.
 */
package com.aldenor.ogbusiness.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.GetVoucherServicStatusModel;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.CategoryEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.GetCategoriesAndServicesModel;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.ServiceEntity;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.VoucherCategoryRecyclerAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VoucherFragment extends Fragment implements View.OnClickListener {

    RecyclerView recyclerlist;
    SecurePreferences securePreferences;
    Context context;
    String REGISTERED_MOBILE;
    String MerchantId;
    DownloadHelper downloadHelper;
    DownloadHelper getVoucherServicStatusdownloadHelper;
    SwipeRefreshLayout mSwipeRefreshLayout;
    AppConstant appConstant;
    UtilityClass uc;
    String LANGUAGE;
    VoucherCategoryRecyclerAdapter mAdapter;
    LinearLayoutManager linearLayoutManager;
    ImageView delete;
    EditText search;
    LinearLayout linearStatus;
    LinearLayout linearData;
    TextView status;

    public VoucherFragment() {
        // Required empty public constructor
    }

    /**
     * Holds the latest full response from the categories request. Searches filter from it and
     * clearing the search restores from it, so it must keep the unfiltered data.
     */
    GetCategoriesAndServicesModel getCategoriesAndServicesModel = new GetCategoriesAndServicesModel();
    /**
     * The adapter is given this same list instance, so it is only changed in place with clear and
     * addAll and then announced with notifyDataSetChanged; assigning a new list here would leave
     * the adapter drawing the old one.
     */
    public List<CategoryEntity> serviceAndCategories = new ArrayList<>();
    AVLoadingIndicatorView loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.filter).setVisible(false);
        menu.findItem(R.id.setting).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MyLog.i("QrFragment", "onCreateView");
        context = getActivity();
        appConstant = new AppConstant();
        uc = new UtilityClass();
        LANGUAGE = getActivity().getResources().getConfiguration().locale.getLanguage().toLowerCase();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        REGISTERED_MOBILE = securePreferences.getString(SecurePrefConstant.REGISTERED_MOBILE);
        MerchantId = securePreferences.getString(SecurePrefConstant.MERCHANTID);
        return inflater.inflate(R.layout.voucher_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyLog.i("VoucherFragment", "onViewCreated");

        try {
            loader = view.findViewById(R.id.loader);
            loader.setVisibility(View.GONE);

            search = view.findViewById(R.id.search);
            // afterTextChanged drives both the filter and the clear button. Empty text restores
            // the full list from the last response, and any other text filters it by prefix.
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 0) {
                        delete.setVisibility(View.GONE);
                        try {
                            serviceAndCategories.clear();
                            // If no response has arrived yet, reading response here throws. The
                            // catch then leaves the shown list empty, because it was cleared on
                            // the line before.
                            serviceAndCategories.addAll(getCategoriesAndServicesModel.response.serviceAndCategories);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        delete.setVisibility(View.VISIBLE);
                        searchService(s.toString());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });

            delete = view.findViewById(R.id.delete);
            delete.setVisibility(View.GONE);
            // A tap on the clear button reaches onClick, which empties the search box; the watcher
            // above then sees empty text and restores the full list.
            delete.setOnClickListener(this);

            linearStatus = view.findViewById(R.id.linearStatus);
            linearData = view.findViewById(R.id.linearData);
            status = view.findViewById(R.id.status);

            recyclerlist = view.findViewById(R.id.recyclerlist);
            // Lets the RecyclerView skip remeasuring itself when the adapter's contents change.
            recyclerlist.setHasFixedSize(true);
            recyclerlist.setNestedScrollingEnabled(false);
            linearLayoutManager = new LinearLayoutManager(context);
            recyclerlist.setLayoutManager(linearLayoutManager);
            // The adapter shares serviceAndCategories with this fragment rather than holding its
            // own list.
            mAdapter = new VoucherCategoryRecyclerAdapter(context, serviceAndCategories);
            recyclerlist.setAdapter(mAdapter);

            //Swipe Refresh Layout
            mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            // A swipe reissues the full categories request; the spinner it shows is stopped by the
            // callback.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    callGetCategoriesAndServices();
                }
            });
            // First load for this view. setUserVisibleHint can issue another one when the fragment
            // becomes visible.
            callGetCategoriesAndServices();
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }


    @Override
    public void onClick(View view) {
        // Only the clear button is handled here; clicks from any other view do nothing.
        int viewId = view.getId();
        if (viewId == R.id.delete) {
            search.setText("");
        }
    }


    /**
     * Reloads categories and services. Without a network it only shows a dialog, and the spinner
     * is not started. setCategoriesAndServicesDownloadHelper must run before the Async is built,
     * because the Async is given the downloadHelper field.
     */
    private void callGetCategoriesAndServices() {
        try {
            if (uc.isNetworkAvailable(context)) {
                setCategoriesAndServicesDownloadHelper();
                String countryCode = securePreferences.getString(SecurePrefConstant.S_COUNTRYCODE);
                String currencyCode = securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);
                // The request body is a JSON object with CountryCode and CurrencyCode, both read
                // from secure preferences.
                JSONObject params = new JSONObject();
                params.put("CountryCode", countryCode);
                params.put("CurrencyCode", currencyCode);
                // The spinner starts only once the request is about to be sent; OnSucess or
                // OnFailure turn it off again.
                mSwipeRefreshLayout.setRefreshing(true);
                MyLog.i("Before Calling GetCategoriesAndServices", "GetCategoriesAndServices");
                // The URL is the main_url string resource with the endpoint path appended, and the
                // body is the params object as text.
                new Async(context, downloadHelper, context.getResources().getString(R.string.main_url) + "BillerHub/GetCategoriesAndServices", params.toString(), false).execute();
            } else {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Replaces downloadHelper with a new callback each time it runs, so the field always points at
     * the handler for the request being sent.
     */
    void setCategoriesAndServicesDownloadHelper() {
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    // The spinner is stopped before parsing, so it still stops when parsing or a
                    // missing field throws further down.
                    mSwipeRefreshLayout.setRefreshing(false);
                    MyLog.i("GetCategoriesAndServices_SUCCESS", result);
                    // Replaces the full-list model, so later searches and a cleared search box use
                    // this response.
                    getCategoriesAndServicesModel = new Gson().fromJson(result, GetCategoriesAndServicesModel.class);
                    // Status code 0 means the list arrived: the data area is shown and the status
                    // panel is hidden.
                    if (getCategoriesAndServicesModel.status.statuscode.equalsIgnoreCase("0")) {
                        linearStatus.setVisibility(View.GONE);
                        linearData.setVisibility(View.VISIBLE);
                        // The shown list is cleared before the new entries are added, so it
                        // mirrors this response rather than growing on each refresh.
                        serviceAndCategories.clear();
                        MyLog.i("categoryEntities_SIZE", String.valueOf(getCategoriesAndServicesModel.response.serviceAndCategories.size()));
                        serviceAndCategories.addAll(getCategoriesAndServicesModel.response.serviceAndCategories);
                        mAdapter.notifyDataSetChanged();
                        // A query still in the search box narrows the new list as well.
                        if (search.getText().length() > 0)
                            searchService(search.getText().toString());
                    } else if (getCategoriesAndServicesModel.status.statuscode.equalsIgnoreCase(appConstant.SIGNOUTERRORCODE)) {
                        linearStatus.setVisibility(View.GONE);
                        linearData.setVisibility(View.VISIBLE);
                        // Here the session ends through uc.logout with the preferences, and a
                        // logout dialog follows with the status description and its Translations
                        // passed through uc.getString.
                        uc.logout(securePreferences);
                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(getCategoriesAndServicesModel.status.statusdescription, new Gson().toJson(getCategoriesAndServicesModel.status.Translations), LANGUAGE), context);
                    } else if (getCategoriesAndServicesModel.status.statuscode.equalsIgnoreCase("301")) {
                        // Code 301 hides the list and shows a fixed three-part message in the
                        // status panel.
                        linearStatus.setVisibility(View.VISIBLE);
                        linearData.setVisibility(View.GONE);
                        // The HTML underlines and colours the second and third parts of the
                        // message. Tapping anywhere on the status text then sends the
                        // service-status request.
                        String s = getString(R.string.ERRInvalidMerchanrOrder1) + " <u><font color=\"#0000FF\">" + getString(R.string.ERRInvalidMerchanrOrder2) + " " + getString(R.string.ERRInvalidMerchanrOrder3);
                        status.setText(Html.fromHtml(s), TextView.BufferType.SPANNABLE);
                        status.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                callGetVoucherServicStatus();
                            }
                        });
                    } else if (getCategoriesAndServicesModel.status.statuscode.equalsIgnoreCase("302")) {
                        // Code 302 shows the server's status description in the panel, passed
                        // through uc.getString with its Translations.
                        linearStatus.setVisibility(View.VISIBLE);
                        linearData.setVisibility(View.GONE);
                        status.setText(uc.getString(getCategoriesAndServicesModel.status.statusdescription, new Gson().toJson(getCategoriesAndServicesModel.status.Translations), LANGUAGE));
                        status.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else if (getCategoriesAndServicesModel.status.statuscode.equalsIgnoreCase("303")) {
                        linearStatus.setVisibility(View.VISIBLE);
                        linearData.setVisibility(View.GONE);
                        // Code 303 shows the description in one font colour followed by
                        // status.info1 in a second colour, inside one HTML string.
                        status.setText(Html.fromHtml("<font color=#FF0000>" + uc.getString(getCategoriesAndServicesModel.status.statusdescription, new Gson().toJson(getCategoriesAndServicesModel.status.Translations), LANGUAGE) + "</font><font color=#36c6d3> " + getCategoriesAndServicesModel.status.info1 + "</font>"));
                        status.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        // Any other code also hides the list and shows the description in the
                        // status panel.
                        linearStatus.setVisibility(View.VISIBLE);
                        linearData.setVisibility(View.GONE);
                        status.setText(uc.getString(getCategoriesAndServicesModel.status.statusdescription, new Gson().toJson(getCategoriesAndServicesModel.status.Translations), LANGUAGE));
                        status.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.e("categoryEntities_SIZE", e.getMessage());
                }
            }

            @Override
            public void OnFailure(String result) {
                try {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // On a failed request the data area is shown again, and the list keeps
                    // whatever it held before.
                    linearStatus.setVisibility(View.GONE);
                    linearData.setVisibility(View.VISIBLE);
                    MyLog.i("GetCategoriesAndServices_FAILED", result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * The parameter search shadows the EditText field of the same name, so inside this method it
     * is the query text. Each category is copied without its services, and only services whose
     * name starts with the query, ignoring case, are added back. Categories left with no services
     * are dropped. Example: for the query mo, a category with Mobile, Movies and Gas keeps two
     * services, and one holding only Water is dropped.
     */
    private void searchService(String search) {
        try {
            // Clearing the shown list loses nothing, because the full data stays in
            // getCategoriesAndServicesModel.
            serviceAndCategories.clear();
            for (int i = 0; i < getCategoriesAndServicesModel.response.serviceAndCategories.size(); i++) {
                CategoryEntity categoryEntity_Each = getCategoriesAndServicesModel.response.serviceAndCategories.get(i);
                // A fresh entity is filled in rather than the original's services being trimmed,
                // so the full response is left untouched for the next search. This relies on a new
                // CategoryEntity starting with a services list that add can use.
                CategoryEntity categoryEntity_Final = new CategoryEntity();
                categoryEntity_Final.categoryID = categoryEntity_Each.categoryID;
                categoryEntity_Final.categoryName = categoryEntity_Each.categoryName;
                categoryEntity_Final.categoryCode = categoryEntity_Each.categoryCode;
                categoryEntity_Final.Translations = categoryEntity_Each.Translations;

                for (int j = 0; j < categoryEntity_Each.services.size(); j++) {
                    ServiceEntity servicesEntity_Each = categoryEntity_Each.services.get(j);
                    // This is a prefix test, not a substring test. The compared name is what
                    // uc.getString returns for the service name and its Translations in LANGUAGE.
                    if (uc.getString(servicesEntity_Each.serviceName, new Gson().toJson(servicesEntity_Each.Translations), LANGUAGE).toLowerCase().startsWith(search.toLowerCase())) {
                        categoryEntity_Final.services.add(servicesEntity_Each);
                    }
                }
                // A category with no matching services is left out entirely, so the list shows no
                // empty headers.
                if (categoryEntity_Final.services.size() > 0) {
                    serviceAndCategories.add(categoryEntity_Final);
                }
            }
            MyLog.e("serviceAndCategories_SIZE", String.valueOf(serviceAndCategories.size()));
            // notifyDataSetChanged runs once, after all categories are processed, rather than once
            // for each category.
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible a reload is issued, on top of the one sent from
        // onViewCreated.
        if (isVisibleToUser) {
            MyLog.d("isVisibleToUser()", "true");
            callGetCategoriesAndServices();
        } else {
            MyLog.d("isVisibleToUser()", "false");
        }
    }

    /**
     * Asks the server for the voucher service status of this merchant. It is reached by tapping
     * the status text shown for code 301.
     */
    public void callGetVoucherServicStatus() {
        try {
            if (uc.isNetworkAvailable(context)) {
                // The callback must be built before the Async below, which is handed
                // getVoucherServicStatusdownloadHelper.
                GetVoucherServicStatusDownloadHelper();
                // The merchant id is read again from preferences into a local that shadows the
                // field of the same name.
                String MerchantId = securePreferences.getString(SecurePrefConstant.MERCHANTID);
                JSONObject params = new JSONObject();
                // The body carries the UI language as uilang and the merchant id as merchantid.
                params.put("uilang", LANGUAGE);
                params.put("merchantid", MerchantId);
                mSwipeRefreshLayout.setRefreshing(true);
                MyLog.i("GetVoucherServicStatus", "GetVoucherServicStatus");
                new Async(context, getVoucherServicStatusdownloadHelper, context.getResources().getString(R.string.main_url) + "BillerHub/GetVoucherServicStatus", params.toString(), false).execute();
            } else {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Builds the callback for the status request, replacing any earlier one.
     */
    void GetVoucherServicStatusDownloadHelper() {
        getVoucherServicStatusdownloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    mSwipeRefreshLayout.setRefreshing(false);
                    MyLog.i("GetVoucherServicStatus_SUCCESS", result);
                    GetVoucherServicStatusModel getVoucherServicStatusModel = new Gson().fromJson(result, GetVoucherServicStatusModel.class);
                    // Code 302 puts the description in the status panel. Any other code shows it
                    // in a dialog and leaves the panel as it was.
                    if (getVoucherServicStatusModel.status.statuscode.equalsIgnoreCase("302")) {
                        linearStatus.setVisibility(View.VISIBLE);
                        linearData.setVisibility(View.GONE);
                        status.setText(uc.getString(getVoucherServicStatusModel.status.statusdescription, new Gson().toJson(getVoucherServicStatusModel.status.Translations), LANGUAGE));
                        status.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(getVoucherServicStatusModel.status.statusdescription, new Gson().toJson(getVoucherServicStatusModel.status.Translations), LANGUAGE), context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.e("GetVoucherServicStatus", e.getMessage());
                    // Unlike the categories callback, a parse failure here also shows the generic
                    // error dialog.
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String result) {
                try {
                    // A failed status request only stops the spinner; the panel and the list are
                    // left unchanged.
                    mSwipeRefreshLayout.setRefreshing(false);
                    MyLog.i("GetVoucherServicStatus_FAILED", result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
