/*
 * Sells a voucher for one service. The screen shows the service's denominations in a four-column
 * grid and keeps at most one of them marked as selected. It also reads a mobile number, which the
 * user types or picks from contacts. The order and cash buttons check the input, build a summary
 * text and show a confirmation dialog. Confirming posts either a ProcessTransaction or a
 * CreateServiceOrder JSON request through Async, with a DownloadHelper for the reply. A good cash
 * reply opens ReceiptActivity with a PaymentEntity, and a good order reply shows the returned
 * link. The selected denomination, the number fields and the stored merchant values are shared
 * across these steps.
 */
package com.aldenor.ogbusiness.activity.voucher;

import android.Manifest.permission;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.activity.ReceiptActivity;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.requestmodel.PaymentEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.CreateOrderModel;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.DenominationsEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.ProcessTransactionModel;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.ServiceEntity;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.RecyclerItemClickListener;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.DenominationRecyclerAdapter;
import com.aldenor.ogbusiness.utils.view.PaymentSummaryDialog;
import com.aldenor.ogbusiness.utils.view.VoucherOrderLinkDialog;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the order, cash and contacts buttons. The toolbar's back arrow
 * has its own listener.
 */
public class VoucherActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    EditText countrymobilecode, mobilenumber;
    TextView amount, commission, custom_title, servicename;
    Context context;
    AppConstant appConstant;
    SecurePreferences securePreferences;
    UtilityClass uc;
    GlobalState gs;
    String LANGUAGE;
    DenominationRecyclerAdapter mAdapter;
    ServiceEntity serviceEntity;
    TextInputLayout input_layout_mobilenumber;
    /**
     * Set only in checkData, to the first selected denomination. The two requests, the cash reply
     * handler and setReceipt all read it, so they can only run after checkData has found a
     * selection.
     */
    DenominationsEntity denominationsEntity;
    DownloadHelper downloadHelper, createServiceOrderDownloadHelper;
    PaymentSummaryDialog voucherSummaryDialog;
    /**
     * Holds the elapsedRealtime of the last accepted order or cash click. Both buttons share it,
     * so clicks within 1000 ms of it are dropped.
     */
    private long mLastClickTime = 0;
    /**
     * These request codes tell the permission callback and the contact picker result apart from
     * other results this activity may get.
     */
    final int REQUEST_READ_CONTACT_STATE = 1;
    final int PICK_CONTACT = 101;

    /**
     * Rebuilt from empty on each checkData call, so text from earlier attempts never piles up in
     * the summary dialog.
     */
    String receiptText = "";
    /**
     * True only after a cash reply that carries at least one voucher, and false after any failure.
     * setReceipt copies it into the PaymentEntity.
     */
    boolean ServiceStatus = false;
    /**
     * Sent as BusinessType in both request bodies. init sets it from uc.isCorporate.
     */
    String BusinessType = "Individual";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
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
        // The preference store is opened with the name and keys from AppConstant. All merchant,
        // branch, user and country values below are read through it.
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        // The lowercased language code of the current locale. uc.getString uses it to pick a
        // translated text, and the order request sends it as Language.
        LANGUAGE = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
        // init runs last because it needs context, uc, securePreferences and LANGUAGE to be set
        // already.
        init();
    }

    private void init() {
        try {

            if (uc.isCorporate(securePreferences))
                BusinessType = "Corporate";
            else
                BusinessType = "Individual";

            // The service must arrive as the "ServiceEntity" extra. If it is missing, the next
            // dereference throws, the catch shows the generic error, and the rest of the screen
            // stays unset.
            serviceEntity = (ServiceEntity) getIntent().getSerializableExtra("ServiceEntity");

            custom_title = findViewById(R.id.custom_title);
            servicename = findViewById(R.id.servicename);
            // Both titles use the same translated service name. It is chosen by uc.getString from
            // serviceName, the JSON of Translations and LANGUAGE, and the receipt text and
            // PaymentEntity reuse this call.
            custom_title.setText(uc.getString(serviceEntity.serviceName, new Gson().toJson(serviceEntity.Translations), LANGUAGE));
            servicename.setText(uc.getString(serviceEntity.serviceName, new Gson().toJson(serviceEntity.Translations), LANGUAGE));

            mobilenumber = findViewById(R.id.mobilenumber);
            input_layout_mobilenumber = findViewById(R.id.input_layout_mobilenumber);
            countrymobilecode = findViewById(R.id.countrymobilecode);
            // The field is prefilled with the stored country mobile code. It stays editable, and
            // checkData rejects it if the user clears it.
            String COUNTRYCODE = securePreferences.getString(SecurePrefConstant.S_COUNTRYMOBILECODE);
            countrymobilecode.setText(COUNTRYCODE);
            amount = findViewById(R.id.amount);
            commission = findViewById(R.id.commission);

            findViewById(R.id.order).setOnClickListener(this);
            findViewById(R.id.cash).setOnClickListener(this);
            findViewById(R.id.contacts).setOnClickListener(this);

            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(true);
            GridLayoutManager mLayoutManager = new GridLayoutManager(context, 4);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The adapter gets serviceEntity.denominations. setRecyclerClick changes the
            // isSelected flags on that list and then calls notifyDataSetChanged so the grid
            // redraws with the new highlight.
            mAdapter = new DenominationRecyclerAdapter(context, serviceEntity.denominations);
            recyclerView.setAdapter(mAdapter);

            // Each tap in the grid is turned into an adapter position and passed to
            // setRecyclerClick.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    setRecyclerClick(position);
                }

            }));

            // Preselects the first denomination, so the order and cash buttons work without a tap.
            // With an empty list nothing is selected, and checkData shows ERRSelectAmount.
            if (serviceEntity.denominations.size() > 0) {
                setRecyclerClick(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Makes pos the only selected denomination and shows its price and commission. It does not set
     * the denominationsEntity field, because the local variable below shadows it. An out-of-range
     * pos throws, and the catch reports it.
     */
    void setRecyclerClick(int pos) {
        try {
            // Every flag is cleared first. For example, with three items and pos 2 the flags end
            // as false, false, true.
            for (int i = 0; i < serviceEntity.denominations.size(); i++) {
                serviceEntity.denominations.get(i).isSelected = false;
            }
            DenominationsEntity denominationsEntity = serviceEntity.denominations.get(pos);
            denominationsEntity.isSelected = true;

            // Shows face value against selling price. For example, value 10 USD and selling price
            // 9.5 EUR give "10 USD = 9.5 EUR".
            amount.setText(denominationsEntity.denominationValue +" "+ denominationsEntity.denominationCurrency + " = " +
                    denominationsEntity.sellingPrice + " " + denominationsEntity.sellingCurrency);

            // The commission line is set only for a non-empty value other than "0", else cleared. A
            // null value throws here and is reported by the catch below.
            if(!denominationsEntity.dealerCommission.isEmpty()&&!denominationsEntity.dealerCommission.equalsIgnoreCase("0")){
                commission.setText(getString(R.string.commission) + ": " + denominationsEntity.dealerCommission + " " + denominationsEntity.sellingCurrency);
            } else {
                commission.setText("");
            }
            mAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }

    }

    @Override
    public void onClick(View v) {

        // Only the three ids given this listener in init reach here. Any other id falls through
        // and does nothing.
        switch (v.getId()) {

            case R.id.order: {
                // For example, an order click at 5000 ms followed by a cash click at 5600 ms gives
                // 600, which is under 1000, so the cash click is ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                checkData(1);
                break;
            }

            case R.id.cash: {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                checkData(2);
                break;
            }

            // The contacts button has no debounce, and any exception from askPermission shows the
            // generic error.
            case R.id.contacts: {
                try {
                    askPermission();
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
                break;
            }
        }
    }

    // clicked: 1 creates a service order, 2 processes a cash transaction
    private void checkData(final int clicked) {
        // Checks the country code, then the mobile number, then the selection, and stops at the
        // first failure. Only when all pass does it build the summary and wait for the user to
        // confirm.
        try {

            // The old error is cleared first, so a field the user has fixed does not keep showing
            // the previous message.
            input_layout_mobilenumber.setError(null);
            input_layout_mobilenumber.setErrorEnabled(false);

            final String country = countrymobilecode.getText().toString();
            if (country.isEmpty()) {
                input_layout_mobilenumber.setErrorEnabled(true);
                input_layout_mobilenumber.setError(getString(R.string.ERRCountryMobileCode));
                return;
            }

            final String mobile = mobilenumber.getText().toString();
            // Whether the number is valid is decided only by uc.isMobileValid. The country code is
            // checked separately above.
            if (!uc.isMobileValid(mobile)) {
                input_layout_mobilenumber.setErrorEnabled(true);
                input_layout_mobilenumber.setError(getString(R.string.ERRMobileNumber));
                return;
            }

            boolean IsAvailableDenomination = false;
            //check amount selection
            for (int i = 0; i < serviceEntity.denominations.size(); i++) {
                if (serviceEntity.denominations.get(i).isSelected) {
                    IsAvailableDenomination = true;
                    denominationsEntity = serviceEntity.denominations.get(i);
                    break;
                }
            }

            if (!IsAvailableDenomination) {
                ShowErrorDialog.ShowErrorDialog(R.string.ERRSelectAmount, context);
                return;
            }

            receiptText = "";
            receiptText += getString(R.string.rec_service) + " " + uc.getString(serviceEntity.serviceName, new Gson().toJson(serviceEntity.Translations), LANGUAGE) + "\n";
            // Code and number are joined with no separator. For example, "+1" and "5551234" give
            // "+15551234", the same form both requests send.
            receiptText += getString(R.string.rec_mobilenumber) + " " + country + mobile + "\n";
            receiptText += getString(R.string.rec_denomination) + " " + denominationsEntity.denominationValue + " " + denominationsEntity.denominationCurrency + "\n";
            receiptText += getString(R.string.rec_amount) + " " + denominationsEntity.sellingPrice + " " + denominationsEntity.sellingCurrency + "\n";

            // Uses the same non-empty, non-"0" rule as the grid. It is the last line and adds no
            // trailing newline.
            if(!denominationsEntity.dealerCommission.isEmpty()&&!denominationsEntity.dealerCommission.equalsIgnoreCase("0")){
                receiptText += getString(R.string.rec_commission) + " " + denominationsEntity.dealerCommission + " " + denominationsEntity.sellingCurrency;
            }

            // Runs when the user confirms the summary. The captured clicked value picks the
            // request, and the dialog is dismissed after the request has been started.
            View.OnClickListener posPayment = new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (clicked == 2) {
                        callProcessTransaction();
                    } else {
                        callCreateServiceOrder();
                    }
                    voucherSummaryDialog.dismiss();
                }
            };

            // Kept in a field so the confirm listener above can dismiss it.
            voucherSummaryDialog = new PaymentSummaryDialog(context, receiptText, posPayment);
            voucherSummaryDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    void callProcessTransaction() {
        try {
            // Without a network, no request or callback is built.
            if (!uc.isNetworkAvailable(context)) {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                return;
            }
            // Must run before the Async is made, because Async receives the downloadHelper
            // reference built here.
            setDownloadHelper();
            // This is S_COUNTRYCODE, sent as CountryCode. It is a different key from
            // S_COUNTRYMOBILECODE, which fills the number prefix.
            String COUNTRYCODE = securePreferences.getString(SecurePrefConstant.S_COUNTRYCODE);
            String MERCHANTID = securePreferences.getString(SecurePrefConstant.MERCHANTID);
            String MERBRANCHID = securePreferences.getString(SecurePrefConstant.MERBRANCHID);
            String USERID = securePreferences.getString(SecurePrefConstant.USERID);

            String country = countrymobilecode.getText().toString();
            String mobile = mobilenumber.getText().toString();
            JSONObject paymentdata = new JSONObject();
            paymentdata.put("ServiceID", serviceEntity.serviceID);
            paymentdata.put("ServiceCode", serviceEntity.serviceCode);
            paymentdata.put("MobileNo", country + mobile);
            // Amount is the selling price, not the face value. Face value and its currency go as
            // DenominationAmount and DenominationCurrency, and Quantity is always "1".
            paymentdata.put("Amount", denominationsEntity.sellingPrice);
            paymentdata.put("UserId", USERID);
            paymentdata.put("CurrencyCode", denominationsEntity.sellingCurrency);
            paymentdata.put("Commission", denominationsEntity.dealerCommission);
            paymentdata.put("Quantity", "1");
            paymentdata.put("DenominationID", denominationsEntity.denominationID);
            paymentdata.put("DenominationAmount", denominationsEntity.denominationValue);
            paymentdata.put("DenominationCurrency", denominationsEntity.denominationCurrency);
            paymentdata.put("CountryCode", COUNTRYCODE);
            paymentdata.put("MerchantId", MERCHANTID);
            paymentdata.put("BranchId", MERBRANCHID);
            paymentdata.put("BusinessType", BusinessType);
            // Posts the JSON string to main_url plus "BillerHub/ProcessTransaction". The reply
            // goes to the helper set above.
            Async async = new Async(context, downloadHelper, getResources().getString(R.string.main_url) + "BillerHub/ProcessTransaction", paymentdata.toString());
            async.execute();

        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }

    }

    void setDownloadHelper() {
        // A new helper is made for each cash request, so every request gets its own callback
        // object.
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String s) {

                try {
                    ProcessTransactionModel payment = new Gson().fromJson(s, ProcessTransactionModel.class);
                    // Status code "0" means success. Any other code shows the server's status
                    // description, translated for LANGUAGE.
                    if (payment.status.statuscode.equalsIgnoreCase("0")) {
                        // Only the first voucher's pin goes into the result text. With no
                        // vouchers, the generic error is shown and nothing opens.
                        if (payment.response.vouchers.size() > 0) {
                            String result = "";
                            result += getString(R.string.rec_refno) + " " + payment.response.trackid + "\n";
                            result += getString(R.string.rec_pin) + " " + payment.response.vouchers.get(0).pin + "\n";
                            // The denomination is read when the reply arrives, from the field that
                            // checkData set.
                            result += getString(R.string.rec_denomination) + " " + denominationsEntity.denominationValue + " " + denominationsEntity.denominationCurrency + "\n";
                            if(!denominationsEntity.dealerCommission.isEmpty()&&!denominationsEntity.dealerCommission.equalsIgnoreCase("0")){
                                result += getString(R.string.rec_commission) + " " + denominationsEntity.dealerCommission + " " + denominationsEntity.sellingCurrency;
                            }
                            // Set to true before setReceipt, because setReceipt copies this value
                            // into the PaymentEntity.
                            ServiceStatus = true;
                            setReceipt(result);
                        } else {
                            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                            ServiceStatus = false;
                            return;
                        }
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(payment.status.statusdescription, new Gson().toJson(payment.status.Translations), LANGUAGE), context);
                        ServiceStatus = false;
                    }
                } catch (Exception e) {
                    // A reply that does not parse, or lacks status or response fields, ends here
                    // with the generic error.
                    e.printStackTrace();
                    ServiceStatus = false;
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String s) {
                try {
                    // The raw failure text is logged under its own tag. The user sees only the
                    // generic error.
                    MyLog.i("ProcessTransaction_Failed", s);
                    ServiceStatus = false;
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ServiceStatus = false;
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }

    /*
Create Service order
 */

    void callCreateServiceOrder() {
        // Sends a CreateServiceOrder request instead of a direct payment. The reply carries a
        // link, not a voucher, and no receipt screen is opened.
        try {
            if (!uc.isNetworkAvailable(context)) {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                return;
            }

            setCreateServiceOrderDownloadHelper();
            String COUNTRYCODE = securePreferences.getString(SecurePrefConstant.S_COUNTRYCODE);
            String MERCHANTID = securePreferences.getString(SecurePrefConstant.MERCHANTID);
            String MERBRANCHID = securePreferences.getString(SecurePrefConstant.MERBRANCHID);
            String USERID = securePreferences.getString(SecurePrefConstant.USERID);

            String country = countrymobilecode.getText().toString();
            String mobile = mobilenumber.getText().toString();
            JSONObject data = new JSONObject();

            JSONObject PaymentData = new JSONObject();
            {
                // The order is marked as Action Create, Type Order and OrderType ServiceOrder.
                // Note, CustomerName, the merchant reference and OrderReference are sent as empty
                // strings.
                PaymentData.put("Action", "Create");
                PaymentData.put("Type", "Order");
                PaymentData.put("MobileNumber", country + mobile);
                PaymentData.put("Amount", denominationsEntity.sellingPrice);
                PaymentData.put("Note", "");
                PaymentData.put("CustomerName", "");
                PaymentData.put("BranchID", MERBRANCHID);
                PaymentData.put("MerhchatRef", "");
                PaymentData.put("OrderReference", "");
                PaymentData.put("Language", LANGUAGE);
                PaymentData.put("OrderType", "ServiceOrder");
                PaymentData.put("userId", USERID);
                PaymentData.put("BusinessType", BusinessType);
            }

            // Holds the same service fields as the cash request. UserId and BusinessType go in
            // OrderRequest instead.
            JSONObject ServiceDetaildata = new JSONObject();
            ServiceDetaildata.put("ServiceID", serviceEntity.serviceID);
            ServiceDetaildata.put("ServiceCode", serviceEntity.serviceCode);
            ServiceDetaildata.put("MobileNo", country + mobile);
            ServiceDetaildata.put("Amount", denominationsEntity.sellingPrice);
            ServiceDetaildata.put("CurrencyCode", denominationsEntity.sellingCurrency);




            ServiceDetaildata.put("Commission", denominationsEntity.dealerCommission);
            ServiceDetaildata.put("Quantity", "1");
            ServiceDetaildata.put("DenominationID", denominationsEntity.denominationID);
            ServiceDetaildata.put("DenominationAmount", denominationsEntity.denominationValue);
            ServiceDetaildata.put("DenominationCurrency", denominationsEntity.denominationCurrency);
            ServiceDetaildata.put("CountryCode", COUNTRYCODE);
            ServiceDetaildata.put("MerchantId", MERCHANTID);
            ServiceDetaildata.put("BranchId", MERBRANCHID);

            // The body has the form {"ServiceDetails":[one detail object],"OrderRequest":{...}}.
            JSONArray serviceDetails = new JSONArray();
            serviceDetails.put(ServiceDetaildata);

            data.put("ServiceDetails", serviceDetails);
            data.put("OrderRequest", PaymentData);

            // Posts to main_url plus "BillerHub/CreateServiceOrder". The reply goes to the helper
            // built just above.
            Async async = new Async(context, createServiceOrderDownloadHelper, getResources().getString(R.string.main_url) + "BillerHub/CreateServiceOrder", data.toString());
            async.execute();
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }


    void setCreateServiceOrderDownloadHelper() {
        // Made just before the request is sent, so the dialog shows the number that was sent.
        final String mobile = mobilenumber.getText().toString();
        final String country = countrymobilecode.getText().toString();
        createServiceOrderDownloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String s) {
                try {
                    MyLog.i("CreateServiceOrder_SUCCESS", s);
                    CreateOrderModel link = new Gson().fromJson(s, CreateOrderModel.class);
                    // Status code "0" means success. Any other code shows the translated server
                    // description.
                    if (link.status.statuscode.equalsIgnoreCase("0")) {
                        // A non-empty link is URL-decoded as UTF-8 before it is shown. For
                        // example, "%2F" becomes "/". An empty link is passed on unchanged.
                        if(!link.response.Link.isEmpty()){
                            String decoded = URLDecoder.decode(link.response.Link, "UTF-8");
                            link.response.Link=decoded;
                        }
                        // Shows the decoded link together with the number captured when this
                        // helper was made.
                        new VoucherOrderLinkDialog(context, link.response.Link, country + mobile).show();
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(link.status.statusdescription, new Gson().toJson(link.status.Translations), LANGUAGE), context);
                        ServiceStatus = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ServiceStatus = false;
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String s) {
                try {
                    MyLog.i("CreateServiceOrder_Failed", s);
                    ServiceStatus = false;
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ServiceStatus = false;
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful contact pick is handled. A cancelled picker leaves the number field
        // unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == PICK_CONTACT) {

                try {
                    // getData() method will have the Content Uri of the selected contact
                    Uri uri = data.getData();
                    //Query the content uri
                    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                    // An empty result cursor skips the lookup, and the number field stays as it
                    // was.
                    if (cursor.moveToFirst()) {

                        // id of the selected contact
                        String id = cursor.getString(
                                cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        // whether the contact has a phone number
                        String has_phone_number = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // The phone table is only queried when the contact reports "1" for
                        // HAS_PHONE_NUMBER.
                        if (has_phone_number.equalsIgnoreCase("1")) {
                            // Looks up phones by the contact id. Only the first row's number is
                            // used, even if the contact has several.
                            Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            phones.moveToFirst();
                            String cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phones.close();
                            // Spaces are removed so that the prefix match below sees the number as
                            // one run of characters.
                            cNumber = cNumber.replaceAll(" ", "");

                            MyLog.i("Mobile Number is:", cNumber);
                            String country = countrymobilecode.getText().toString();
                            // strip a leading country code and the leading plus sign
                            cNumber = cNumber.replaceFirst("^\\+?" + country,"").replaceFirst("\\+","");
                            mobilenumber.setText(cNumber);
                        }
                        cursor.getString(
                                cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    }
                    cursor.close();
                } catch (Exception e) {
                    // The error dialog is wrapped in its own try, so a failure while showing it is
                    // only printed.
                    try {
                        e.printStackTrace();
                        ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                }
            }
        }
    }

    private void pickContact() {
        // ACTION_PICK on the contacts list. The chosen contact comes back through onActivityResult
        // with PICK_CONTACT.
        Intent contactPickerIntent =
                new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPickerIntent, PICK_CONTACT);
    }

    /**
     * Before API 23 (M), READ_CONTACTS is granted at install, so the picker opens at once. From M
     * on, the picker opens only if the permission is already held; otherwise the system asks for
     * it and onRequestPermissionsResult takes over. Exceptions here are only printed.
     */
    void askPermission() {
        try {
            int readContactyPermission = ContextCompat.checkSelfPermission(context, permission.READ_CONTACTS);
            String[] perms = {permission.READ_CONTACTS};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (readContactyPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, perms, REQUEST_READ_CONTACT_STATE);
                } else {
                    pickContact();
                }
            } else {
                pickContact();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_READ_CONTACT_STATE) {
            // An empty grantResults, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            } else {
                // The retry button calls askPermission again, which asks for the permission anew
                // or opens the picker if it was granted in the meantime.
                DialogInterface.OnClickListener retryButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        askPermission();
                    }
                };
                ShowErrorDialog.ShowErrorDialog(R.string.permissionReadContact, context, retryButton);
            }
        }
    }

    /**
     * resultText receives the result lines built in the ProcessTransaction callback, which are
     * stored as ResultText.
     */
    void setReceipt(final String resultText) {
        // The number is read again from the fields. Both CurrencyCode and ServiceCurrencyCode take
        // the denomination currency, while PaidAmount and PaymentCurrencyCode take the selling
        // price and currency. ServiceStatus carries the value set in the cash reply handler.
        String mobile = mobilenumber.getText().toString();
        String country = countrymobilecode.getText().toString();
        PaymentEntity paymentEntity = new PaymentEntity();
        paymentEntity.CurrencyCode = denominationsEntity.denominationCurrency;
        paymentEntity.ServiceCurrencyCode = denominationsEntity.denominationCurrency;
        paymentEntity.ServiceAmount = denominationsEntity.denominationValue;
        paymentEntity.PaidAmount = denominationsEntity.sellingPrice;
        paymentEntity.PaymentCurrencyCode = denominationsEntity.sellingCurrency;
        paymentEntity.CommAmount = denominationsEntity.dealerCommission;
        paymentEntity.Mobile = country + mobile;
        paymentEntity.ServiceName = uc.getString(serviceEntity.serviceName, new Gson().toJson(serviceEntity.Translations), LANGUAGE);
        paymentEntity.ResultText = resultText;
        paymentEntity.ServiceStatus = ServiceStatus;
        Intent intent = new Intent(context, ReceiptActivity.class);
        intent.putExtra("PaymentEntity", paymentEntity);
        startActivity(intent);
    }
}
