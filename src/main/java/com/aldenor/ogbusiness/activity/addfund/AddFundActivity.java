/*
 * Lets a merchant top up funds. On start it fetches the payment channels for the stored country
 * and currency. The user then picks a channel in PaymentChannelActivity and types an amount, and
 * the commission label updates when either changes. Pressing pay checks both inputs, builds a
 * VerifyAddFundRegModel from the amount, the computed commission and the stored merchant details,
 * and shows a summary dialog. Confirming posts that model to the verify endpoint, and a zero
 * status code turns the reply into a PaymentEntity that opens PaymentActivity. For country code
 * UG, every amount shown or sent uses FormatNumberUG in place of FormatNumber.
 */
package com.aldenor.ogbusiness.activity.addfund;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.requestmodel.PaymentEntity;
import com.aldenor.ogbusiness.data.network.requestmodel.VerifyAddFundRegModel;
import com.aldenor.ogbusiness.data.network.responsemodel.addfund.AddFundPaymentChannelConfigEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.addfund.CommissionEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.addfund.GetAddFundPaymentChannelModel;
import com.aldenor.ogbusiness.data.network.responsemodel.addfund.VerifyAddFundModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.view.PaymentSummaryDialog;

import org.json.JSONObject;

/**
 * SetTextI18n is suppressed because labels are built by joining string resources with amounts and
 * currency codes.
 */
@SuppressLint("SetTextI18n")
public class AddFundActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    /**
     * Time of the last accepted pay tap, from SystemClock.elapsedRealtime. A tap within 1000 ms of
     * it is ignored, so one quick double press does not open two summary dialogs.
     */
    private long mLastClickTime = 0;
    //----- Objects ------//
    AppConstant appConstant;
    GlobalState gs;
    SecurePreferences securePreferences;
    UtilityClass uc;
    /**
     * Lower-cased language of the device locale, passed to uc.getString so it can pick the
     * matching translation.
     */
    String LANGUAGE;
    //----- UI ------//
    TextView custom_title, commission;
    EditText paymentchannel, amount;
    TextInputLayout input_layout_paymentchannel, input_layout_amount;
    /**
     * Display currency: the stored currency code after translation in init. It is shown next to
     * the amount and is also sent as CurrencyCode and ServiceCurrencyCode in the verify and
     * payment data.
     */
    String mcurrency;
    /**
     * Request code for the channel picker; onActivityResult only reads results that carry this
     * code.
     */
    final int PAYMENTCHANNEL = 101;

    /**
     * Channel list set by the GetAddFundPaymentChannels success callback. Tapping the channel
     * field opens the picker only after this model and its response are non-null.
     */
    GetAddFundPaymentChannelModel getAddFundPaymentChannelModel;
    /**
     * Channel chosen in the picker, null until onActivityResult sets it. checkData stops while it
     * is null, and the verify callback reads its URL, currency code and name.
     */
    AddFundPaymentChannelConfigEntity addFundPaymentChannelConfigEntity;

    /**
     * Replaced with a new callback object before each request, because Async receives the helper
     * in its constructor.
     */
    DownloadHelper downloadHelper;
    DownloadHelper verifyAddFundDownloadHelper;


    PaymentEntity paymentEntity;
    /**
     * Built by checkData and read later by callVerifyAddFund and by the verify success callback.
     * It therefore always holds the amounts from the last summary dialog shown.
     */
    VerifyAddFundRegModel verifyAddFundRegModel;
    PaymentSummaryDialog paymentSummaryDialog;
    /**
     * Sent as BusinessType. init sets it to "Corporate" or "Individual" from uc.isCorporate.
     */
    String BusinessType = "Individual";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addfund_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The toolbar's up arrow behaves exactly like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        context = AddFundActivity.this;
        appConstant = new AppConstant();
        // Every merchant detail read below (country, currency, ids, mobile) comes from this
        // encrypted preference store.
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        LANGUAGE = getResources().getConfiguration().locale.getLanguage().toLowerCase();

        // init runs last because it relies on context, securePreferences, uc and LANGUAGE being
        // set.
        init();
    }

    @SuppressLint("DefaultLocale")
    private void init() {
        try {
            if (uc.isCorporate(securePreferences)) BusinessType = "Corporate";
            else BusinessType = "Individual";

            // Raw stored code; the next line swaps it for its translation in the current language.
            mcurrency = securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);
            mcurrency = uc.getString(mcurrency, securePreferences.getString(SecurePrefConstant.S_TRANSLATIONS), LANGUAGE);

            custom_title = findViewById(R.id.custom_title);

            paymentchannel = findViewById(R.id.paymentchannel);
            input_layout_paymentchannel = findViewById(R.id.input_layout_paymentchannel);
            paymentchannel.setOnClickListener(this);
            commission = findViewById(R.id.commission);

            amount = findViewById(R.id.amount);
            input_layout_amount = findViewById(R.id.input_layout_amount);
            // Recomputes the commission on each edit of the amount. Clearing the field empties the
            // label instead of computing a commission for nothing.
            amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count is the number of characters just inserted, not the total length.
                    MyLog.i("COUNT", String.valueOf(count));
                    if (s.length() > 0) checkCommission();
                    else
                        commission.setText("");
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            ((TextView) findViewById(R.id.currencycode)).setText(mcurrency);

            // Pay and the channel field share this activity's onClick, told apart by view id.
            findViewById(R.id.pay).setOnClickListener(this);


            // Fetched at start so the picker has data. If the network is unavailable, an error is
            // shown and the channel field stays inert because the model stays null.
            callGetPaymentChannel();
        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.pay: {
                // Example: an accepted tap at 5000 ms and a second at 5600 ms differ by 600, which
                // is under 1000, so the second one returns here.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
                mLastClickTime = SystemClock.elapsedRealtime();
                checkData();
                break;
            }
            case R.id.paymentchannel: {
                MyLog.i("paymentchannel", "Clicked");
                try {
                    // A missing list, after a failed fetch or while the fetch is still pending,
                    // makes the tap do nothing.
                    if (getAddFundPaymentChannelModel != null && getAddFundPaymentChannelModel.response != null) {
                        Intent i = new Intent(context, PaymentChannelActivity.class);
                        i.putExtra("GetAddFundPaymentChannelResponse", getAddFundPaymentChannelModel.response);
                        startActivityForResult(i, PAYMENTCHANNEL);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
                break;
            }
        }
    }

    private void checkData() {
        try {
            // Old errors are cleared first, so a field the user has fixed loses its message.
            input_layout_amount.setError(null);
            input_layout_amount.setErrorEnabled(false);
            input_layout_paymentchannel.setError(null);
            input_layout_paymentchannel.setErrorEnabled(false);

            String mamount = amount.getText().toString();


            // The amount is checked before the channel, and each check returns at once, so only
            // one error shows at a time.
            if (!uc.checkAmount(mamount)) {
                input_layout_amount.setErrorEnabled(true);
                input_layout_amount.setError(getString(R.string.ERRAmount));
                return;
            }

            if (addFundPaymentChannelConfigEntity == null) {
                input_layout_paymentchannel.setErrorEnabled(true);
                input_layout_paymentchannel.setError(getString(R.string.ERRPaymentChannel));
                return;
            }


            // A string that passes checkAmount but fails to parse throws here and ends in the
            // generic error dialog.
            double serviceamount = Double.valueOf(mamount);
            CommissionEntity commissionEntity = uc.getCommission(addFundPaymentChannelConfigEntity.CommissionPays, serviceamount);
            String CountryCode = securePreferences.getString(SecurePrefConstant.S_COUNTRYCODE);
            String MerchantName = securePreferences.getString(SecurePrefConstant.MERCHANTNAME);
            String Mobile = securePreferences.getString(SecurePrefConstant.REGISTERED_MOBILE);
            // Total the user pays. Example: an amount of 100 with a commission of 5 gives a paid
            // amount of 105, which is sent and shown as the payment amount.
            double paidamount = serviceamount + commissionEntity.Amount;
            String MerchantId = securePreferences.getString(SecurePrefConstant.MERCHANTID);
            String BranchId = securePreferences.getString(SecurePrefConstant.MERBRANCHID);
            String UserId = securePreferences.getString(SecurePrefConstant.USERID);

            verifyAddFundRegModel = new VerifyAddFundRegModel();
            verifyAddFundRegModel.CommAmount = uc.FormatNumber(commissionEntity.Amount);
            verifyAddFundRegModel.CountryCode = CountryCode;
            verifyAddFundRegModel.CurrencyCode = mcurrency;
            verifyAddFundRegModel.MerchantName = MerchantName;
            verifyAddFundRegModel.Mobile = Mobile;
            verifyAddFundRegModel.ServiceAmount = uc.FormatNumber(serviceamount);
            verifyAddFundRegModel.PaidAmount = uc.FormatNumber(paidamount);
            verifyAddFundRegModel.PaymentChannel = addFundPaymentChannelConfigEntity.PaymentchannelCode;
            verifyAddFundRegModel.MerchantId = MerchantId;
            verifyAddFundRegModel.BranchId = BranchId;
            verifyAddFundRegModel.UserId = UserId;
            verifyAddFundRegModel.BusinessType = BusinessType;

            // Reads the same key as CountryCode above. For UG, the branch replaces the three
            // amounts already formatted with FormatNumber.
            String countryCode = securePreferences.getString(SecurePrefConstant.S_COUNTRYCODE);
            if (countryCode.equalsIgnoreCase("UG")) {
                verifyAddFundRegModel.PaidAmount = uc.FormatNumberUG(paidamount);
                verifyAddFundRegModel.CommAmount = uc.FormatNumberUG(commissionEntity.Amount);
                verifyAddFundRegModel.ServiceAmount = uc.FormatNumberUG(serviceamount);
            }


            // The summary holds the service name, the channel, the total paid and the service
            // amount. A commission line is added only when the commission is positive. Both
            // branches are the same except for the number formatter.
            String confirmmsg = "";
            if (countryCode.equalsIgnoreCase("UG")) {
                confirmmsg = getString(R.string.rec_service) + " " + getString(R.string.addFund) + "\n";
                confirmmsg += getString(R.string.paymentChannel) + ": " + addFundPaymentChannelConfigEntity.PaymentChannelName + "\n";
                confirmmsg += getString(R.string.paymentAmount) + ": " + uc.FormatNumberUG(paidamount) + " " + mcurrency + "\n";
                if (commissionEntity.Amount > 0) {
                    confirmmsg += getString(R.string.rec_service_amount) + " " + uc.FormatNumberUG(serviceamount) + " " + mcurrency + "\n";
                    confirmmsg += getString(R.string.rec_commission) + " " + uc.FormatNumberUG(commissionEntity.Amount) + " " + mcurrency;
                } else {
                    confirmmsg += getString(R.string.rec_service_amount) + " " + uc.FormatNumberUG(serviceamount) + " " + mcurrency;
                }
            } else {
                confirmmsg = getString(R.string.rec_service) + " " + getString(R.string.addFund) + "\n";
                confirmmsg += getString(R.string.paymentChannel) + ": " + addFundPaymentChannelConfigEntity.PaymentChannelName + "\n";
                confirmmsg += getString(R.string.paymentAmount) + ": " + uc.FormatNumber(paidamount) + " " + mcurrency + "\n";
                if (commissionEntity.Amount > 0) {
                    confirmmsg += getString(R.string.rec_service_amount) + " " + uc.FormatNumber(serviceamount) + " " + mcurrency + "\n";
                    confirmmsg += getString(R.string.rec_commission) + " " + uc.FormatNumber(commissionEntity.Amount) + " " + mcurrency;
                } else {
                    confirmmsg += getString(R.string.rec_service_amount) + " " + uc.FormatNumber(serviceamount) + " " + mcurrency;
                }
            }


            // Confirming starts the verify request, then closes the dialog. The request uses
            // verifyAddFundRegModel as it stands now, so it must be fully built before the dialog
            // opens.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callVerifyAddFund();
                    paymentSummaryDialog.dismiss();
                }
            };
            paymentSummaryDialog = new PaymentSummaryDialog(context, confirmmsg, onClickListener);
            paymentSummaryDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Sends {"CountryCode": ..., "CurrencyCode": ...}, using the stored currency code as is, not
     * the translated mcurrency.
     */
    void callGetPaymentChannel() {
        try {
            if (!uc.isNetworkAvailable(context)) {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                return;
            }
            // The helper is created before the Async below, which takes it as the callback for
            // this request.
            setDownloadHelper();

            String CountryCode = securePreferences.getString(SecurePrefConstant.S_COUNTRYCODE);
            String CurrencyCode = securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);

            JSONObject obj = new JSONObject();
            obj.put("CountryCode", CountryCode);
            obj.put("CurrencyCode", CurrencyCode);

            Async async = new Async(
                    context,
                    downloadHelper,
                    getResources().getString(R.string.main_url) + "Merchant/GetAddFundPaymentChannels",
                    obj.toString()
            );
            async.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }

    }

    /**
     * Success stores the parsed model in a field instead of using it here; the picker reads it
     * when the channel field is tapped.
     */
    void setDownloadHelper() {
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    MyLog.i("GetAddFundPaymentChannels_SUCCESS", result);
                    Gson gson = new Gson();
                    getAddFundPaymentChannelModel = gson.fromJson(result, GetAddFundPaymentChannelModel.class);

                    // Status code "0" means success; any other code shows the server's own
                    // message.
                    if (getAddFundPaymentChannelModel.status.statuscode.equalsIgnoreCase("0")) {
                        getAddFundPaymentChannelModel.response.PaymentChannelConfigs.size();
                    } else {
                        // The Translations object is turned back into JSON so that uc.getString
                        // can pick the description in LANGUAGE.
                        ShowErrorDialog.ShowErrorDialog(
                                uc.getString(
                                        getAddFundPaymentChannelModel.status.statusdescription,
                                        new Gson().toJson(getAddFundPaymentChannelModel.status.Translations),
                                        LANGUAGE
                                ),
                                context
                        );

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String message) {
                try {
                    MyLog.i("GetAddFundPaymentChannels_Failed", message);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no OK result, so the earlier choice and label are kept.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == PAYMENTCHANNEL) {
                try {
                    // The picker returns the chosen config under this extra key. An exception
                    // here, such as from a missing intent, is only printed and no dialog is shown.
                    addFundPaymentChannelConfigEntity = (AddFundPaymentChannelConfigEntity) data.getSerializableExtra("AddFundPaymentChannelConfigEntity");
                    paymentchannel.setText(addFundPaymentChannelConfigEntity.PaymentChannelName);
                    // The commission depends on the channel, so the label is refreshed with the
                    // current amount.
                    checkCommission();
                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }
                }

            }

        }
    }

    /**
     * Shows the commission for the current amount and channel. The label is cleared first, so a
     * zero commission or any failure leaves it empty.
     */
    void checkCommission() {
        try {
            commission.setText("");
            double amount1;
            // Text that does not parse counts as 0.0, and the commission is still looked up for
            // that amount.
            try {
                amount1 = Double.valueOf(amount.getText().toString());
            } catch (Exception ex) {
                ex.printStackTrace();
                amount1 = 0.0;
            }

            // Before any channel is chosen the config is null. This throws, and the outer catch
            // leaves the label blank.
            CommissionEntity commissionEntity = uc.getCommission(addFundPaymentChannelConfigEntity.CommissionPays, amount1);
            // Only a non-zero commission is shown. Example: a commission of 2.5 on a non-UG
            // account shows the commission label, a colon, then FormatNumber(2.5).
            if (commissionEntity.Amount != 0.0) {
                String countryCode = securePreferences.getString(SecurePrefConstant.S_COUNTRYCODE);
                if (countryCode.equalsIgnoreCase("UG")) {
                    commission.setText(getString(R.string.commission) + ": " + uc.FormatNumberUG(commissionEntity.Amount));
                } else {
                    commission.setText(getString(R.string.commission) + ": " + uc.FormatNumber(commissionEntity.Amount));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the request model built by checkData, serialized with Gson, to the VerifyAddFund
     * endpoint. It has the same network check as the channel fetch.
     */
    void callVerifyAddFund() {
        try {
            if (!uc.isNetworkAvailable(context)) {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                return;
            }
            // A new callback for each attempt, so a retry after an error starts with a fresh
            // helper.
            setVerifyAddFundDownloadHelper();

            Gson gson = new Gson();
            String json = gson.toJson(verifyAddFundRegModel);

            Async async = new Async(
                    context,
                    verifyAddFundDownloadHelper,
                    getResources().getString(R.string.main_url) + "Merchant/VerifyAddFund",
                    json
            );
            async.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    void setVerifyAddFundDownloadHelper() {
        verifyAddFundDownloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    MyLog.i("VerifyAddFund_SUCCESS", result);
                    VerifyAddFundModel verifyAddFundModel = new Gson().fromJson(result, VerifyAddFundModel.class);

                    // Status code "0" is success; any other code shows the translated server
                    // message and stays on this screen.
                    if (verifyAddFundModel.status.statuscode.equalsIgnoreCase("0")) {
                        paymentEntity = new PaymentEntity();
                        // The payment data mixes three sources. URL, channel name, channel code
                        // and payment currency come from the chosen channel config. Amounts and
                        // merchant details are copied from the request that was verified. The
                        // TrackId comes from the server reply.
                        paymentEntity.PaymentUrl = addFundPaymentChannelConfigEntity.PaymentUrl;
                        paymentEntity.CurrencyCode = verifyAddFundRegModel.CurrencyCode;
                        paymentEntity.PaidAmount = verifyAddFundRegModel.PaidAmount;
                        paymentEntity.PaymentCurrencyCode = addFundPaymentChannelConfigEntity.CurrencyCode;
                        paymentEntity.PaymentChannelName = addFundPaymentChannelConfigEntity.PaymentChannelName;
                        paymentEntity.PaymentchannelCode = addFundPaymentChannelConfigEntity.PaymentchannelCode;
                        paymentEntity.CommAmount = verifyAddFundRegModel.CommAmount;
                        paymentEntity.CountryCode = verifyAddFundRegModel.CountryCode;
                        paymentEntity.MerchantName = verifyAddFundRegModel.MerchantName;
                        paymentEntity.Mobile = verifyAddFundRegModel.Mobile;
                        paymentEntity.ServiceAmount = verifyAddFundRegModel.ServiceAmount;
                        // The service currency is the translated display code, while
                        // PaymentCurrencyCode is the channel's own currency. The two can differ.
                        paymentEntity.ServiceCurrencyCode = mcurrency;
                        paymentEntity.ServiceType = "AddFund";
                        paymentEntity.TrackId = verifyAddFundModel.response.TrackId;
                        paymentEntity.ServiceName = getString(R.string.addFund);
                        // Stores RefreshMerchantDetail as the string "true" in preferences before
                        // the payment screen opens.
                        securePreferences.put(SecurePrefConstant.RefreshMerchantDetail, "true");

                        Intent i2 = new Intent(context, PaymentActivity.class);
                        i2.putExtra("PaymentEntity", paymentEntity);
                        // This activity is not finished, so back from the payment screen returns
                        // to the filled-in form.
                        startActivity(i2);
                    } else {
                        ShowErrorDialog.ShowErrorDialog(
                                uc.getString(
                                        verifyAddFundModel.status.statusdescription,
                                        new Gson().toJson(verifyAddFundModel.status.Translations),
                                        LANGUAGE
                                ),
                                context
                        );

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String message) {
                // As with the channel fetch, a failed verify request shows only the generic error
                // and keeps the form as it was.
                try {
                    MyLog.i("VerifyAddFund_Failed", message);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }

}
