/*
 * Loads the signed-in merchant's payment channel settings into a list, checks the user's choices
 * and posts the whole list back as an update. onCreate sets up the toolbar and shared helpers,
 * then init() binds the RecyclerView and calls callGetOgCharges(), whose DownloadHelper fills
 * paymentChannelConfigEntities on success. The adapter holds that same list instance, so the
 * activity changes it in place and then calls notifyDataSetChanged(). The menu's next item runs
 * check(), which validates the list and, if it passes, sends it through a second helper,
 * updateDownloadHelper. Each network callback turns the response status code into a success path,
 * a forced logout or a localized error dialog.
 */
package com.aldenor.ogbusiness.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.CommissionPayEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.GetMerchantPaymentChannelDetailModel;
import com.aldenor.ogbusiness.data.network.responsemodel.NoResponseModel;
import com.aldenor.ogbusiness.data.network.responsemodel.PaymentChannelConfigEntity;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.PaymentChannelConfigRecyclerAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class OgBusinessChargesActivity extends AppCompatActivity {

    Context context;
    AppConstant appConstant;
    SecurePreferences securePreferences;
    GlobalState gs;
    String LANGUAGE;
    UtilityClass uc;
    DownloadHelper downloadHelper, updateDownloadHelper;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView recyclerView;
    PaymentChannelConfigRecyclerAdapter mAdapter;
    /**
     * Single list instance shared with the adapter; it is only cleared and refilled, never
     * replaced, so the adapter keeps seeing current data.
     */
    ArrayList<PaymentChannelConfigEntity> paymentChannelConfigEntities = new ArrayList<PaymentChannelConfigEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charges_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        TextView customTitle = findViewById(R.id.custom_title);
        customTitle.setText(getString(R.string.paymentChannelsConfig));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        context = this;
        appConstant = new AppConstant();
        // Supplies MERCHANTID for the load request and USERID for the update request.
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        // Lower-case language code passed to uc.getString with the status Translations JSON to
        // choose the message shown in error dialogs.
        LANGUAGE = context.getResources()
                .getConfiguration()
                .locale.getLanguage().toLowerCase();

        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.changepassword_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The next item does not navigate; it runs validation and, if that passes, the save
        // request.
        if (id == R.id.next) {
            check();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void init() {
        try {
            mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
            // Pull-to-refresh is off, so the spinner only appears when callGetOgCharges sets it
            // during a load.
            mSwipeRefreshLayout.setEnabled(false);
            recyclerView = findViewById(R.id.recyclerlist);
            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The adapter is given the same list that callGetOgCharges clears and the success
            // callback fills.
            mAdapter = new PaymentChannelConfigRecyclerAdapter(context, R.layout.payment_channel_row, paymentChannelConfigEntities);
            recyclerView.setAdapter(mAdapter);
            callGetOgCharges();
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }

    }

    /**
     * Sends {"MerchantID": <stored id>} to GetMerchantPaymentChannelDetail; with no network it
     * only shows an error and leaves the list as it is.
     */
    private void callGetOgCharges() {
        try {
            if (uc.isNetworkAvailable(context)) {
                // Must run before the Async is built, because the Async is handed the current
                // value of the downloadHelper field.
                setMerchantPaymentChannelDetailDownloadHelper();
                String MerchantId = securePreferences.getString(SecurePrefConstant.MERCHANTID);
                JSONObject json = new JSONObject();
                json.put("MerchantID", MerchantId);
                mSwipeRefreshLayout.setRefreshing(true);
                // Clearing before the request means the success callback's addAll does not
                // duplicate rows if this method runs again.
                paymentChannelConfigEntities.clear();
                mAdapter.notifyDataSetChanged();
                new Async(context, downloadHelper, getResources().getString(R.string.main_url) + "Merchant/GetMerchantPaymentChannelDetail", json.toString(), false).execute();
            } else
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    void setMerchantPaymentChannelDetailDownloadHelper() {
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    MyLog.i("GetMerchantPaymentChannelDetail_SUCCESS", result);
                    // The spinner is stopped before parsing, so it also stops when parsing throws
                    // and the catch shows the generic error.
                    mSwipeRefreshLayout.setRefreshing(false);
                    GetMerchantPaymentChannelDetailModel getMerchantPaymentChannelDetailModel = new Gson().fromJson(result, GetMerchantPaymentChannelDetailModel.class);
                    // Status "0" means success and appends the returned channels; SIGNOUTERRORCODE
                    // clears the session via uc.logout; any other code shows the server
                    // description. A null status or response throws inside the try and ends in the
                    // generic error dialog.
                    if (getMerchantPaymentChannelDetailModel.status.statuscode.equalsIgnoreCase("0")) {
                        paymentChannelConfigEntities.addAll(getMerchantPaymentChannelDetailModel.response.PaymentChannelConfigs);
                        mAdapter.notifyDataSetChanged();
                    } else if (getMerchantPaymentChannelDetailModel.status.statuscode.equalsIgnoreCase(appConstant.SIGNOUTERRORCODE)) {
                        uc.logout(securePreferences);
                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(getMerchantPaymentChannelDetailModel.status.statusdescription, new Gson().toJson(getMerchantPaymentChannelDetailModel.status.Translations), LANGUAGE), context);
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(getMerchantPaymentChannelDetailModel.status.statusdescription, new Gson().toJson(getMerchantPaymentChannelDetailModel.status.Translations), LANGUAGE), context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String result) {
                try {
                    MyLog.i("GetMerchantPaymentChannelDetail_Failed", result);
                    mSwipeRefreshLayout.setRefreshing(false);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }

    /**
     * Validates before saving: at least one channel must have Stauts "true", and each such channel
     * needs at least one CommissionPay with Status "true". For example, channels A (enabled, no
     * pay type on) and B (enabled, one pay type on) stop at A with
     * ERRPaymentTypeFromEachPaymentChannel, and no request is sent.
     */
    private void check() {
        MyLog.i("CHECK", new Gson().toJson(paymentChannelConfigEntities));
        int final_selected = 0;
        try {
            for (int i = 0; i < paymentChannelConfigEntities.size(); i++) {
                PaymentChannelConfigEntity paymentChannelConfigEntity = paymentChannelConfigEntities.get(i);
                MyLog.i("CheckBox", paymentChannelConfigEntity.PaymentChannelName + " : " + paymentChannelConfigEntity.Stauts);
                // Flags are strings compared case-insensitively with "true"; disabled channels are
                // not checked for pay types, and a null flag throws into the generic error.
                if (paymentChannelConfigEntity.Stauts.equalsIgnoreCase("true")) {
                    final_selected++;
                    MyLog.i("selected++", String.valueOf(final_selected));
                    int selectedType = 0;
                    for (int j = 0; j < paymentChannelConfigEntity.CommissionPays.size(); j++) {
                        CommissionPayEntity commissionPayEntity = paymentChannelConfigEntity.CommissionPays.get(j);
                        MyLog.i("Radiobutton", commissionPayEntity.CommPayTypeName + " : " + commissionPayEntity.Status);
                        if (commissionPayEntity.Status.equalsIgnoreCase("true")) {
                            selectedType++;
                            MyLog.i("selectedType++", String.valueOf(selectedType));
                        }
                    }
                    MyLog.i("Final_selectedType++", String.valueOf(selectedType));
                    // Returns at the first enabled channel without a pay type, so later channels
                    // are not examined and only one dialog appears.
                    if (selectedType <= 0) {
                        ShowErrorDialog.ShowErrorDialog(R.string.ERRPaymentTypeFromEachPaymentChannel, context);
                        return;
                    }
                }
            }

            MyLog.i("Final_selected++", String.valueOf(final_selected));
            // Reached only when every enabled channel passed; zero enabled channels, including an
            // empty list, shows ERRPaymentChannelOneSelect.
            if (final_selected <= 0) {
                ShowErrorDialog.ShowErrorDialog(R.string.ERRPaymentChannelOneSelect, context);
                return;
            }

            if (uc.isNetworkAvailable(context)) {
                // Must come before the Async below, which reads updateDownloadHelper when it is
                // constructed.
                UpdateMerchantPaymentChannelDetailDownloadHelper();
                String UserId = securePreferences.getString(SecurePrefConstant.USERID);
                JSONObject postObject = new JSONObject();
                // Serializes the whole list, disabled channels included; Gson.toJson returns a
                // String, so UpdateRequest is sent as an escaped JSON string rather than a nested
                // object.
                postObject.put("UpdateRequest", new Gson().toJson(paymentChannelConfigEntities));
                postObject.put("userId", UserId);
                new Async(context, updateDownloadHelper, getResources().getString(R.string.main_url) + "Merchant/UpdateMerchantPaymentChannelDetail", postObject.toString()).execute();
            } else
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    void UpdateMerchantPaymentChannelDetailDownloadHelper() {
        updateDownloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    MyLog.i("UpdateMerchantPaymentChannelDetail_SUCCESS", result);
                    NoResponseModel noResponseModel = new Gson().fromJson(result, NoResponseModel.class);
                    // On "0", shows the success message through ShowErrorDialogFinish and records
                    // an Adjust analytics event.
                    if (noResponseModel.status.statuscode.equalsIgnoreCase("0")) {
                        ShowErrorDialog.ShowErrorDialogFinish(R.string.chargesUpdatedSuccessfully, context);
                        AdjustEvent adjustEvent = new AdjustEvent("yb53ec");
                        Adjust.trackEvent(adjustEvent);
                    } else if (noResponseModel.status.statuscode.equals(appConstant.InvalidMerchant) ||
                            noResponseModel.status.statuscode.equals(appConstant.SIGNOUTERRORCODE) ||
                            noResponseModel.status.statuscode.equals(appConstant.INACTIVECODE) ||
                            noResponseModel.status.statuscode.equals(appConstant.ConsecutiveError) ||
                            noResponseModel.status.statuscode.equals(appConstant.CountryDisabled)) {
                        uc.logout(securePreferences);
                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(noResponseModel.status.statusdescription, new Gson().toJson(noResponseModel.status.Translations), LANGUAGE), context);
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(noResponseModel.status.statusdescription, new Gson().toJson(noResponseModel.status.Translations), LANGUAGE), context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String result) {
                try {
                    MyLog.i("UpdateMerchantPaymentChannelDetail_Failed", result);
                    // No spinner is reset here, because the update request never starts one.
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }

}
