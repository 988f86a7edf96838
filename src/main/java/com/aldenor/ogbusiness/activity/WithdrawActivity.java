/*
 * Lets a merchant request a withdrawal by entering an amount, while showing the current balance
 * and any KYC or general notice. onCreate sets up the toolbar, reads the device language, calls
 * init to bind views and show the stored balance, then calls callGetMerchantBalance. That request
 * posts the merchant ID to Merchant/GetMerchantBalance; on success the balance, KYC info and
 * message list are saved to SecurePreferences and setMsgData redraws the screen from those saved
 * values. The create button runs check, which validates the amount and posts a Create request to
 * Merchant/CreateInvoice, whose handler shows a confirmation, logs out on account-level codes, or
 * shows the server's translated message. Each request builds its DownloadHelper just before the
 * Async that uses it.
 */
package com.aldenor.ogbusiness.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.CreateInvoiceModel;
import com.aldenor.ogbusiness.data.network.responsemodel.GetMerchantBalanceResponseModel;
import com.aldenor.ogbusiness.data.network.responsemodel.KycInfoModel;
import com.aldenor.ogbusiness.data.network.responsemodel.MsgInfoModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.view.WithdrawDialog;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WithdrawActivity extends AppCompatActivity implements View.OnClickListener {

    EditText amount;
    TextInputLayout input_layout_amount;
    DownloadHelper downloadHelper;

    TextView merBalance;
    AVLoadingIndicatorView loading;
    DownloadHelper balanceDownloadHelper;
    SecurePreferences securePreferences;

    TextView kycmsg, msg;
    UtilityClass uc;

    GlobalState gs;
    Context context;
    /**
     * Sent as the "Action" field of every CreateInvoice request; nothing in this class changes it
     * from "Create".
     */
    String Action = "Create";
    /**
     * Lower-cased device language code such as "ar"; it picks the Arabic or the default message
     * text and is passed to uc.getString to choose translations.
     */
    String LANGUAGE;
    AppConstant appConstant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_invoice_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        TextView title = findViewById(R.id.custom_title);
        title.setText(getString(R.string.withdraw));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        context = WithdrawActivity.this;
        appConstant = new AppConstant();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        // Read once here, and every later text choice in this screen uses this value.
        LANGUAGE = getResources().getConfiguration().locale.getLanguage().toLowerCase();
        init();
        // init must run before the balance call, because that call shows the loading indicator and
        // its callbacks write to views bound in init.
        callGetMerchantBalance();
    }

    //initialize
    private void init() {
        try {

            merBalance = findViewById(R.id.merBalance);
            String bal = securePreferences.getString(SecurePrefConstant.MERCHANTBALANCE);
            String currencyCode = securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);
            // The currency code becomes display text through uc.getString with the stored
            // translations and LANGUAGE, the same way setMsgData does after a refresh.
            String code = uc.getString(currencyCode, securePreferences.getString(SecurePrefConstant.S_TRANSLATIONS), LANGUAGE);

            // The last stored balance is shown at once so the screen is not blank while a fresh
            // one is fetched; for example a stored "150.00" with display code "USD" reads "150.00
            // USD".
            merBalance.setText(bal + " " + code);

            loading = findViewById(R.id.loading);
            amount = findViewById(R.id.amount);
            input_layout_amount = findViewById(R.id.input_layout_amount);
            TextView curfirm = findViewById(R.id.currencycode);
            curfirm.setText(code);
            View create = findViewById(R.id.create);
            create.setOnClickListener(this);

            kycmsg = findViewById(R.id.kycmsg);
            // Both notices start hidden, and setMsgData reveals each one only when the refreshed
            // data carries a non-empty message.
            kycmsg.setVisibility(View.GONE);
            msg = findViewById(R.id.msg);
            msg.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    //API call get merchant balance
    private void callGetMerchantBalance() {
        try {
            // Without a connection the user sees only the internet error, and the stored balance
            // from init stays on screen.
            if (uc.isNetworkAvailable(context)) {
                // The helper must exist before the Async is built, since the Async is handed the
                // current balanceDownloadHelper reference.
                setBalanceDownloadHelper();
                String merchantid = securePreferences.getString(SecurePrefConstant.MERCHANTID);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("MerchantID", merchantid);
                loading.setVisibility(View.VISIBLE);
                Async balanceAsync = new Async(context, balanceDownloadHelper,
                        getResources().getString(R.string.main_url) + "Merchant/GetMerchantBalance",
                        jsonObject.toString(), false);
                balanceAsync.execute();

            } else
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    //merchant balance download helper
    void setBalanceDownloadHelper() {
        // Replaced with a fresh helper on each balance call; its two callbacks are the only place
        // the loading indicator is hidden after a balance request.
        balanceDownloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String s) {
                try {

                    MyLog.i("GetMerchantBalance_SUCCESS", s);
                    loading.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    GetMerchantBalanceResponseModel getMerchantBalanceResponseModel = gson.fromJson(s, GetMerchantBalanceResponseModel.class);
                    // Only status code "0" counts as success; any other code leaves stored data
                    // and notices untouched, with the indicator already hidden above.
                    if (getMerchantBalanceResponseModel.status.statuscode.equalsIgnoreCase("0")) {


                        // The three values are stored first because setMsgData reads them back
                        // from preferences rather than from this response object.
                        securePreferences.put(SecurePrefConstant.MERCHANTBALANCE, getMerchantBalanceResponseModel.response.Balance);
                        // kycInfo and msgInfo are stored as JSON text so that setMsgData can parse
                        // them back into a KycInfoModel and a MsgInfoModel list.
                        securePreferences.put(SecurePrefConstant.KYCINFOOBJ, new Gson().toJson(getMerchantBalanceResponseModel.response.kycInfo));
                        securePreferences.put(SecurePrefConstant.MSGINFOOBJ, new Gson().toJson(getMerchantBalanceResponseModel.response.msgInfo));
                        setMsgData();
                    }

                } catch (Exception e) {
                    // Parse errors, including a response without a status, are only logged; the
                    // user keeps the earlier balance.
                    e.printStackTrace();
                }
            }

            @Override
            public void OnFailure(String s) {

                try {
                    MyLog.i("GetMerchantBalance_Failed", s);
                    // A failed balance request only hides the indicator; no dialog appears and the
                    // stored balance stays shown.
                    loading.setVisibility(View.GONE);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    //balance, KYC and info messages
    void setMsgData() {
        try {
            // Redraws the balance line from preferences, then fills the KYC and general notices
            // from their stored JSON.
            String bal = securePreferences.getString(SecurePrefConstant.MERCHANTBALANCE);
            String currencyCode = securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);
            String code = uc.getString(currencyCode, securePreferences.getString(SecurePrefConstant.S_TRANSLATIONS), LANGUAGE);
            merBalance.setText(bal + " " + code);
            // The KYC notice is considered only for accounts that uc.isCorporate reports as not
            // corporate.
            if (!uc.isCorporate(securePreferences)) {
                // A broken KYC entry fails only this inner block, so the general message below is
                // still processed.
                try {
                    String KYCINFOOBJ = securePreferences.getString(SecurePrefConstant.KYCINFOOBJ);
                    Gson gson = new Gson();
                    KycInfoModel kycInfoModel = gson.fromJson(KYCINFOOBJ, KycInfoModel.class);
                    // A missing or empty English Message hides the KYC notice even when MessageAr
                    // has text, because this one check gates both languages.
                    if (kycInfoModel.Message != null && !kycInfoModel.Message.isEmpty()) {
                        kycmsg.setVisibility(View.VISIBLE);
                        if (LANGUAGE.equalsIgnoreCase("ar")) {
                            kycmsg.setText(kycInfoModel.MessageAr);
                        } else {
                            kycmsg.setText(kycInfoModel.Message);
                        }
                        // IsReject is compared as text, so only "true" in any letter case turns
                        // the notice red; nothing here sets the colour back.
                        if (kycInfoModel.IsReject.equalsIgnoreCase("true")) {
                            kycmsg.setTextColor(getResources().getColor(R.color.fontcolorRed));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                String MSGINFOOBJ = securePreferences.getString(SecurePrefConstant.MSGINFOOBJ);
                Gson gsonmsg = new Gson();
                ArrayList<MsgInfoModel> msgInfoModels = gsonmsg.fromJson(MSGINFOOBJ, new TypeToken<List<MsgInfoModel>>() {
                }.getType());
                // A null or empty list leaves msg hidden; otherwise only the first entry is shown
                // and any later entries are ignored.
                if (msgInfoModels != null && msgInfoModels.size() > 0) {
                    MsgInfoModel msgInfoModel = msgInfoModels.get(0);
                    if (msgInfoModel.Message != null && !msgInfoModel.Message.isEmpty()) {
                        msg.setVisibility(View.VISIBLE);
                        if (LANGUAGE.equalsIgnoreCase("ar")) {
                            msg.setText(msgInfoModel.MessageAr);
                        } else {
                            msg.setText(msgInfoModel.Message);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the create button is wired to this listener, in init.
        switch (view.getId()) {
            case R.id.create: {
                try {
                    check();
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
                break;
            }
        }
    }

    //check input details
    private void check() {
        try {
            // Any earlier error is cleared first, so a corrected amount loses the old message
            // before the new check runs.
            input_layout_amount.setError(null);
            input_layout_amount.setErrorEnabled(false);
            String AmountStr = amount.getText().toString();
            // uc.checkAmount decides validity; on failure the field shows ERRAmount and no request
            // is sent.
            if (!uc.checkAmount(AmountStr)) {
                input_layout_amount.setErrorEnabled(true);
                input_layout_amount.setError(getString(R.string.ERRAmount));
            } else {
                if (uc.isNetworkAvailable(context)) {
                    // The helper is built before the request so that it captures the amount text
                    // at this moment.
                    setDownloadHelper();
                    String userid = securePreferences.getString(SecurePrefConstant.USERID);
                    JSONObject jsonObject = new JSONObject();
                    // A new invoice sends InvoiceID and Counter as empty strings, and the amount
                    // as the raw typed text.
                    jsonObject.put("Action", Action);
                    jsonObject.put("Amount", AmountStr);
                    jsonObject.put("InvoiceID", "");
                    jsonObject.put("Counter", "");
                    jsonObject.put("UserID", userid);
                    Async async = new Async(context, downloadHelper,
                            getResources().getString(R.string.main_url) + "Merchant/CreateInvoice",
                            jsonObject.toString());
                    async.execute();
                } else {
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    //create invoice download helper
    void setDownloadHelper() {
        // Made just before the request is sent, so this is the amount that was sent.
        final String Amount = amount.getText().toString();
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String s) {

                try {

                    MyLog.i("CreateInvoice_SUCCESS", s);

                    Gson gson = new Gson();
                    CreateInvoiceModel createInvoiceModel = gson.fromJson(s, CreateInvoiceModel.class);
                    // Status "0" marks RefreshMerchantDetail as "true" in preferences and then
                    // shows the WithdrawDialog confirmation.
                    if (createInvoiceModel.status.statuscode.equalsIgnoreCase("0")) {
                        securePreferences.put(SecurePrefConstant.RefreshMerchantDetail, "true");
                        WithdrawDialog dialog = new WithdrawDialog(context);
                        dialog.show();
                        try {
                            String currencyCode = securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);
                            AdjustEvent adjustEvent = new AdjustEvent("ADJUST_WITHDRAW_EVENT_TOKEN");
                            // Double.valueOf parses the captured text, so "25.50" reports revenue
                            // 25.5 in the stored currency code; a parse or tracking error is
                            // caught locally and the dialog already shown is unaffected.
                            adjustEvent.setRevenue(Double.valueOf(Amount), currencyCode);
                            Adjust.trackEvent(adjustEvent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (createInvoiceModel.status.statuscode.equals(appConstant.InvalidMerchant) || createInvoiceModel.status.statuscode.equals(appConstant.SIGNOUTERRORCODE) || createInvoiceModel.status.statuscode.equals(appConstant.INACTIVECODE) || createInvoiceModel.status.statuscode.equals(appConstant.ConsecutiveError) || createInvoiceModel.status.statuscode.equals(appConstant.CountryDisabled)) {
                        uc.logout(securePreferences);
                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(createInvoiceModel.status.statusdescription, new Gson().toJson(createInvoiceModel.status.Translations), LANGUAGE), context);
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(createInvoiceModel.status.statusdescription, new Gson().toJson(createInvoiceModel.status.Translations), LANGUAGE), context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A response that cannot be parsed, or lacks a status, ends in the generic
                    // error dialog.
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String s) {
                try {
                    MyLog.i("CreateInvoice_Failed", s);

                    // A network failure always shows the generic error; the user can only retry by
                    // pressing the button again.
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }
}
