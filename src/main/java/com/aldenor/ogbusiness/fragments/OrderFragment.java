/*
 * Lets a merchant create a payment order from a form and shows recent orders in Pending and Paid
 * tabs. onCreateView reads stored preferences and builds the country list. onViewCreated wires the
 * views and calls callRecentOrders, which posts GetOrders and fills OrderDetails; checkOrders then
 * copies the matching orders into tempOrderDetails, the list the adapter draws. creatOrder checks
 * the form and leads to callCreatOrder, and tapping a row can repeat or cancel an order. Each
 * request goes through Async with a DownloadHelper built just before it, and the helper's
 * callbacks update the views, the lists and the stored preferences.
 */
package com.aldenor.ogbusiness.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.activity.OrderTransactionsActivity;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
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
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.CountryAndMobileCodeAdapter;
import com.aldenor.ogbusiness.utils.adapter.OrdersRecyclerAdapter;
import com.aldenor.ogbusiness.utils.view.OrderDialog;
import com.aldenor.ogbusiness.utils.view.OrderViewDialog;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class OrderFragment extends Fragment implements View.OnClickListener {

    RadioButton english, arabic;
    EditText amount, description, name;
    TextView businessref;
    LinearLayout transactionslayout, mainlayout;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView mobilenumber;
    /**
     * Set in callCreatOrder from the radio buttons to "en" or "ar". countryPicker also reads it,
     * so before the first order is sent it is empty and the picker shows plain dial codes.
     */
    String lang = "";
    String REGISTERED_MOBILE;
    /**
     * Holds the open order dialog so its resend and cancel listeners can dismiss it before asking
     * for confirmation.
     */
    OrderViewDialog mydialog;
    String mcurrency;
    TextInputLayout tamount, tdescription, tname, tmobilenumber,tBusinessReference;
    RecyclerView recyclerlist;

    AppConstant appConstant;
    UtilityClass uc;
    GlobalState gs;
    String LANGUAGE;

    Context context;
    AVLoadingIndicatorView loader;

    /**
     * Each helper is replaced by its set...DownloadHelper method just before its request starts,
     * so every Async call gets fresh callbacks.
     */
    DownloadHelper downloadHelper,recentOrdersDownloadHelper,cancelOrderDownloadHelper;

    GetOrdersModel getOrdersModel;

    SecurePreferences securePreferences;
    /**
     * Default order type. It is sent in GetOrders, in CreateOrder unless the MOMO choice replaces
     * it, and as an extra to the transactions screen.
     */
    String OrderType = "Order";

    /**
     * Filter sent with GetOrders and passed to OrderTransactionsActivity; it is never changed
     * here, so it stays "All".
     */
    String Type = "All";
    /**
     * Full number, dial code followed by the local digits. creatOrder and callOrder set it, and
     * the create-order success handler shows it in OrderDialog.
     */
    String mn = "";
    /**
     * Same number as mn but with a "-" between dial code and local part, sent as the last field of
     * a new-order request.
     */
    String DialCodeMobileNumber = "";
    /**
     * The order of the last tapped row. The confirm and dialog listeners read this field when they
     * are clicked.
     */
    OrderModel om;
    /**
     * Every order from the last GetOrders response, whatever its paid state; checkOrders filters
     * it into tempOrderDetails.
     */
    List<OrderModel> OrderDetails = new ArrayList<OrderModel>();
    /**
     * The adapter keeps this exact list, so it is only cleared and refilled in place; assigning a
     * new list would leave the adapter drawing the old one.
     */
    List<OrderModel> tempOrderDetails = new ArrayList<OrderModel>();
    OrdersRecyclerAdapter mAdapter;
    String MerchantId = "";
    /**
     * Matches the selected tab: false for Pending (tab 0), true for Paid (tab 1). It starts false
     * because the first tab is selected when the tabs are added.
     */
    boolean isPaid = false;
    boolean callGetOrdersAPI = true;
    /**
     * -1 means the send-method dialog was never shown. Otherwise it is the index picked in that
     * dialog, and index 1 turns the order into a MOMO order in callCreatOrder.
     */
    int selectedSendOrderType=-1;

    OrderDialog orderDialog;

    EditText countrymobilecode;
    /**
     * Dial-code entries for the picker, rebuilt by countrylist.
     */
    ArrayList<CountryEntity> countries = new ArrayList<CountryEntity>();

    /**
     * Turning on the options menu is what makes the framework call onPrepareOptionsMenu for this
     * fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added for Toolbar options
        setHasOptionsMenu(true);
    }

    /**
     * Hides two items of the host's menu while this fragment is shown. The menu must contain both
     * ids, since findItem returns null for a missing item and setVisible would then throw.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hide the filter and setting menu items
        menu.findItem(R.id.filter).setVisible(false);
        menu.findItem(R.id.setting).setVisible(false);
    }

    /**
     * Runs before onViewCreated and prepares the shared objects it depends on: context, helpers,
     * preferences and the country list. No view lookups happen here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        MyLog.i("OrderFragment", "onCreateView");

        context = getActivity();

        appConstant = new AppConstant();

        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();

        // Lowercase language code of the device locale. It picks translated server messages and
        // the KYC message, and it is the language sent with repeat orders.
        LANGUAGE = getActivity().getResources().getConfiguration().locale.getLanguage().toLowerCase();

        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);

        // Must come after uc is created, because countrylist calls uc.getCountryNameInArabic for
        // every entry.
        countrylist();

        REGISTERED_MOBILE = securePreferences.getString(SecurePrefConstant.REGISTERED_MOBILE);
        // Merchant id read once here and sent with every GetOrders request.
        MerchantId = securePreferences.getString(SecurePrefConstant.MERCHANTID);
        View view = inflater.inflate(R.layout.order_fragment, container, false);

        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MyLog.i("OrderFragment", "onViewCreated");


        // Any exception while wiring views shows one generic error dialog, and the views after the
        // failing line stay unwired.
        try {

            amount = view.findViewById(R.id.amount);
            tamount = view.findViewById(R.id.input_layout_amount);
            description = view.findViewById(R.id.description);
            tdescription = view.findViewById(R.id.input_layout_description);
            // Pressing Done on the description keyboard submits the form the same way the send
            // button does. Returning false lets the keyboard's default Done handling still run.
            description.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        creatOrder();
                    }
                    return false;
                }
            });

            name =view.findViewById(R.id.name);
            tname = view.findViewById(R.id.input_layout_name);
            mobilenumber = view.findViewById(R.id.mobilenumber);
            tmobilenumber = view.findViewById(R.id.input_layout_mobilenumber);
            businessref = view.findViewById(R.id.businessref);
            tBusinessReference = view.findViewById(R.id.input_layout_businessref);

            countrymobilecode = view.findViewById(R.id.countrymobilecode);
            // The code field cannot take focus or a cursor, so it cannot be typed in; a tap goes
            // to the click listener and opens the picker instead.
            countrymobilecode.setCursorVisible(false);
            countrymobilecode.setFocusable(false);
            countrymobilecode.setSelected(false);
            countrymobilecode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countryPicker();
                }
            });

            // Prefills the dial code stored for the merchant. creatOrder refuses to send while
            // this field is empty.
            String countrycode = securePreferences.getString(SecurePrefConstant.S_COUNTRYMOBILECODE);
            countrymobilecode.setText(countrycode);

            mainlayout = view.findViewById(R.id.mainlayout);
            transactionslayout = view.findViewById(R.id.transactionslayout);

            // The form starts visible and the order list hidden; the list appears only after
            // GetOrders returns at least one order.
            mainlayout.setVisibility(View.VISIBLE);
            transactionslayout.setVisibility(View.GONE);

            loader = view.findViewById(R.id.loader);
            loader.setVisibility(View.GONE);

            // Lookup SwipeRefreshLayout and implement its OnRefreshListener
            mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            // A pull to refresh reloads orders. callRecentOrders stops the swipe spinner right
            // away and shows the loader while the request runs.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    callRecentOrders();
                }
            });

            TextView currencycode = view.findViewById(R.id.currencycode);
            mcurrency = securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);
            String translations = securePreferences.getString(SecurePrefConstant.S_TRANSLATIONS);
            // The stored currency code is passed through uc.getString with the stored translations
            // and LANGUAGE, and the result is shown next to the amount field.
            mcurrency = uc.getString(mcurrency, translations, LANGUAGE);
            currencycode.setText(mcurrency);

            view.findViewById(R.id.viewall).setOnClickListener(this);
            view.findViewById(R.id.sendorder).setOnClickListener(this);
            view.findViewById(R.id.contacts).setOnClickListener(this);

            english = view.findViewById(R.id.english);
            arabic = view.findViewById(R.id.arabic);

            recyclerlist = view.findViewById(R.id.recyclerlist);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerlist.setLayoutManager(mLayoutManager);
            recyclerlist.setNestedScrollingEnabled(false);
            recyclerlist.setItemAnimator(new DefaultItemAnimator());

            // The adapter is given the filtered list, not OrderDetails, so it only ever shows
            // orders of the selected tab.
            mAdapter = new OrdersRecyclerAdapter(context, tempOrderDetails);
            recyclerlist.setAdapter(mAdapter);
            // A tap position indexes tempOrderDetails, which matches what is drawn, because both
            // the adapter and setRecyclerClick use that list.
            recyclerlist.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    setRecyclerClick(position);
                }
            }));


            TabLayout tabLayout = view.findViewById(R.id.tab_layout);

            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.pending)));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.paid)));

            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            // Each tab gets its own row layout; getTabAt(0) and getTabAt(1) exist because the two
            // tabs were added just above.
            tabLayout.getTabAt(0).setCustomView(R.layout.tab_pending_row);
            tabLayout.getTabAt(1).setCustomView(R.layout.tab_paid_row);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Switching tabs only sets isPaid and filters the orders already loaded; no
                    // new request is made. Reselecting a tab does nothing.
                    if (tab.getPosition() == 0) {
                        isPaid = false;
                    } else if (tab.getPosition() == 1) {
                        isPaid = true;
                    }
                    checkOrders();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // First load of recent orders, started once all views and the adapter are set up.
            callRecentOrders();
        }catch (Exception e){
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }

    /**
     * All three buttons register this fragment as their listener, and the view id chooses the
     * action.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.viewall: {
                try {
                    // Opens the full transactions screen with the same Type and OrderType that
                    // GetOrders uses, plus a title string.
                    Intent intent = new Intent(context, OrderTransactionsActivity.class);
                    intent.putExtra("Type", Type);
                    intent.putExtra("TITLE", getString(R.string.ordersTransactions));
                    intent.putExtra("OrderType", OrderType);
                    context.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }
                break;
            }

            case R.id.sendorder: {
                creatOrder();

                break;
            }
            case R.id.contacts: {
                try {
                    // Opens the contact picker, asking for READ_CONTACTS first when it is not yet
                    // granted.
                    askPermission();
                }catch (Exception e){
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }

            }
        }

    }

    /**
     * Checks the form in a fixed order (amount, dial code, mobile, name, description) and stops at
     * the first failure, showing only that error. If all pass, it either sends at once or first
     * asks for a send method.
     */
    void creatOrder() {

        try {

            // Old errors are cleared first so that a field fixed since the last try no longer
            // shows its message.
            tamount.setError(null);
            tamount.setErrorEnabled(false);
            tmobilenumber.setError(null);
            tmobilenumber.setErrorEnabled(false);
            tdescription.setError(null);
            tdescription.setErrorEnabled(false);
            tname.setError(null);
            tname.setErrorEnabled(false);

            String amount1 = amount.getText().toString();

            // uc.checkAmount decides if the amount text is acceptable; on failure the error is
            // shown under the amount field.
            if (!uc.checkAmount(amount1)) {
                tamount.setErrorEnabled(true);
                tamount.setError(getString(R.string.ERRAmount));
                return;
            }

            String countrymobile = countrymobilecode.getText().toString();
            // The dial-code field has no input layout of its own, so a missing code is reported in
            // a dialog.
            if (countrymobile.isEmpty()) {
                ShowErrorDialog.ShowErrorDialog(R.string.ERRCountryMobileCode,context);
                return;
            }

            mn = mobilenumber.getText().toString();
            boolean validmobile = uc.isMobileValid(mn);
            if (!validmobile) {
                tmobilenumber.setErrorEnabled(true);
                tmobilenumber.setError(getString(R.string.ERRMobileNumber));
                return;
            }

            // Example: dial code "971" and mobile "501234567" give mn "971501234567" and
            // DialCodeMobileNumber "971-501234567"; both go into the request.
            mn = countrymobile + mn;
            DialCodeMobileNumber = countrymobile + "-" + mobilenumber.getText().toString();


            if (name.getText().toString().isEmpty()) {
                tname.setErrorEnabled(true);
                tname.setError(getString(R.string.ERRName));
                return;
            }

            if (description.getText().toString().isEmpty()) {
                tdescription.setErrorEnabled(true);
                tdescription.setError(getString(R.string.ERRDescription));
                return;
            }

            String country = securePreferences.getString(SecurePrefConstant.S_COUNTRY);
            Gson gson = new Gson();
            // The stored country is kept as JSON; its CountryCode decides whether the send-method
            // dialog appears.
            CountryModel countryModel = gson.fromJson(country, CountryModel.class);

            MyLog.i("COUNTRYCODE", countryModel.CountryCode);

            // Only for CountryCode "ug" (case ignored) is the user asked how to send. Item 1 is
            // preselected and selectedSendOrderType is set to 1 to match, since the item listener
            // fires only when the user taps another item.
            if (countryModel.CountryCode.equalsIgnoreCase("ug")) {
                String[] dialogSendOrderArray = getResources().getStringArray(R.array.dialog_send_order_array);
                selectedSendOrderType = 1;
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.sendOrderUsing))
                        .setSingleChoiceItems(dialogSendOrderArray, 1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                selectedSendOrderType = i;
                            }
                        })
                        .setPositiveButton(context.getString(R.string.sendOrder), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Sends with whatever item is selected when the button is pressed.
                                // The negative button passes null, so it only closes the dialog
                                // and nothing is sent.
                                callCreatOrder();
                            }
                        })
                        .setNegativeButton(context.getString(R.string.cancel), null);
                mBuilder.show();

            } else {
                // Every other country sends the order at once, with no dialog.
                callCreatOrder();
            }
        }catch (Exception e){
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }

    }

    /**
     * Builds and posts a new order from the form. It needs creatOrder to have set mn and
     * DialCodeMobileNumber first, because those fields are read here without being checked again.
     */
    void callCreatOrder(){
        try {

            if(uc.isNetworkAvailable(context)) {
                // The helper is built before Async is created, because Async is given the current
                // downloadHelper reference.
                setDownloadHelper();

                // Any state other than English checked, including neither button checked, sends
                // "ar".
                if (english.isChecked()) {
                    lang = "en";
                } else {
                    lang = "ar";
                }
                String branchid = securePreferences.getString(SecurePrefConstant.BRANCHID);
                String userId = securePreferences.getString(SecurePrefConstant.USERID);
                String bs = businessref.getText().toString();
                String amount1 = amount.getText().toString();
                String description1 = description.getText().toString();
                String name1 = name.getText().toString();

                String orderType = OrderType;

                String message = "";

                // Only choice 1 changes the request: the type becomes OrderTypeMOMO and a waiting
                // message is passed to Async. Any other value keeps OrderType and an empty
                // message.
                if (selectedSendOrderType != -1) {
                    if (selectedSendOrderType == 1) {   // MOMO order
                        orderType = AppConstant.OrderTypeMOMO;
                        message = getString(R.string.momoOrderWaitingMsg);
                    }
                }
                // "Create" marks a new order; the order-reference argument is empty because only
                // repeats carry one.
                String requestobj = uc.getCreateOrderRequestObj("Create", orderType, mn, amount1, description1, name1, branchid, bs, "", lang, userId, DialCodeMobileNumber);

                Async async = new Async(context, downloadHelper, context.getResources().getString(R.string.main_url) + "Merchant/CreateOrder", requestobj, message);
                async.execute();
            }else {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet,context);
            }
            } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }

    /**
     * Request code for the contact picker. It has the same value as REQUEST_READ_CONTACT_STATE,
     * but picker results reach onActivityResult and permission results reach
     * onRequestPermissionsResult, so the two never meet.
     */
    static final int PICK_CONTACT = 1;


    /**
     * Starts the system contact picker from this fragment, so the chosen contact comes back to
     * this fragment's onActivityResult.
     */
    private void pickContact() {
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(pickContactIntent, PICK_CONTACT);
    }


    final int REQUEST_READ_CONTACT_STATE = 1;

    // Asks for the contacts permission if needed, otherwise opens the contact picker
    void askPermission() {
        try {
            int State = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
            String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_CONTACTS};

            // Runtime permissions exist from API 23. Below that, READ_CONTACTS is granted at
            // install, so the picker opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (State != PackageManager.PERMISSION_GRANTED) {
                    // Requesting through the fragment sends the answer to this fragment's
                    // onRequestPermissionsResult.
                    requestPermissions(PERMISSIONS_CONTACT, REQUEST_READ_CONTACT_STATE);
                } else {
                    pickContact();
                }
            } else {
                pickContact();
            }
        }catch (Exception e){
            // A failure here is only logged; no dialog is shown.
            e.printStackTrace();
        }
    }


    /**
     * If access is granted, it opens the picker. Otherwise it shows a dialog whose click calls
     * askPermission again, so the user is asked again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_READ_CONTACT_STATE) {

            // grantResults can be empty when the request is interrupted, and that case is handled
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact();

            } else {

                DialogInterface.OnClickListener mClickListner = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        askPermission();
                    }
                };
                ShowErrorDialog.ShowErrorDialog(R.string.permissionReadContact,context, mClickListner);


            }

        }
    }


    /**
     * Only PICK_CONTACT results are handled, and only with RESULT_OK; a cancelled pick leaves the
     * mobile field as it was.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):

                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // Queries the picked contact's row to read its id and whether it has a phone
                    // number.
                    Cursor c = context.getContentResolver().query(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                        String hasNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        String num = "";
                        // HAS_PHONE_NUMBER is "1" when the contact has at least one number. Only
                        // then are the phone rows queried and the mobile field filled.
                        if (hasNumber.equalsIgnoreCase("1")) {
                            // Looks up phone rows by the contact id and uses the first one, so a
                            // contact with several numbers fills in only the first.
                            Cursor numbers = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            numbers.moveToFirst();
                            num = numbers.getString(numbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            numbers.close();
                            num = num.replaceAll(" ", "");
                            MyLog.i("Mobile Number is:", num);
                            // Normalizes the picked number to the local part. Spaces are removed,
                            // then the country-code field text where it leads the number (with or
                            // without "+"), then the first "+". For example, "+256 701 234 567"
                            // with "256" in the code field becomes "+256701234567", then
                            // "701234567". replaceFirst treats the code text as a regular
                            // expression.
                            num = num.replaceFirst("^\\+?" + countrymobilecode.getText().toString(),"");
                            num = num.replaceFirst("\\+","");
                            mobilenumber.setText(num);
                        }

                        String Name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    }

                    // The phone cursor is closed inside the branch, and the contact cursor is
                    // closed here after use.
                    c.close();
                }


                break;
        }
    }

    /**
     * The single create-order handler. It serves both new orders from callCreatOrder and repeats
     * from callOrder, because both post to the same CreateOrder endpoint.
     */
    void setDownloadHelper() {
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    MyLog.i("CreateOrder_SUCCESS", result);
                    Gson gson = new Gson();

                    CreateOrderModel coModel = gson.fromJson(result, CreateOrderModel.class);

                    // Status "0" is success. The returned KYC info is stored so setRecyclerClick
                    // can check the rating on later row taps.
                    if (coModel.status.statuscode.equalsIgnoreCase("0")) {
                        securePreferences.put(SecurePrefConstant.KYCINFOOBJ, new Gson().toJson(coModel.response.kycInfo));

                        // The dialog button reloads orders, so the new order shows up in the list,
                        // and then closes the dialog.
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callRecentOrders();
                                orderDialog.dismiss();
                            }
                        };

                        // The dialog shows mn, the number the order was sent to, which callOrder
                        // has set to the customer's number for repeats.
                        orderDialog = new OrderDialog(context, mn, onClickListener);
                        orderDialog.show();
                        // Only these four fields are cleared. The dial code, business reference
                        // and language choice stay for the next order.
                        amount.setText("");
                        mobilenumber.setText("");
                        description.setText("");
                        name.setText("");
                        Adjust.trackEvent(new AdjustEvent("f8n9g4"));
                    } else if (coModel.status.statuscode.equals(appConstant.InvalidMerchant)
                            || coModel.status.statuscode.equals(appConstant.SIGNOUTERRORCODE)
                            || coModel.status.statuscode.equals(appConstant.INACTIVECODE)
                            || coModel.status.statuscode.equals(appConstant.ConsecutiveError)
                            || coModel.status.statuscode.equals(appConstant.CountryDisabled)) {
                        // These status codes end the session: uc.logout is given the preferences,
                        // then a logout dialog shows the server message translated into LANGUAGE.
                        uc.logout(securePreferences);
                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(coModel.status.statusdescription, new Gson().toJson(coModel.status.Translations), LANGUAGE), context);
                    } else {
                        // Any other status shows the server's description translated through
                        // uc.getString into LANGUAGE.
                        ShowErrorDialog.ShowErrorDialog(uc.getString(coModel.status.statusdescription, new Gson().toJson(coModel.status.Translations), LANGUAGE), context);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }
            }

            @Override
            public void OnFailure(String result) {
                try {
                    MyLog.i("CreateOrder_FAILED", result);
                    // A transport failure shows only the generic error; the form keeps its values
                    // so the order can be sent again.
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);

                }catch (Exception e){
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }

            }
        };
    }

    /**
     * Empties both lists and redraws before the network check. The list is therefore blank even
     * when offline or when the request is skipped because another one is running.
     */
    private void callRecentOrders() {
        try {
            tempOrderDetails.clear();
            OrderDetails.clear();
            mAdapter.notifyDataSetChanged();

            if(uc.isNetworkAvailable(context)) {
                setRecentOrdersDownloadHelper();

                String userId = securePreferences.getString(SecurePrefConstant.USERID);

                // Asks for the first page ("0") of orders of type OrderType, with Type as the
                // filter and the merchant and user ids; the other fields are empty, "none" or
                // "false".
                String ordersRequestObj = uc.getOrdersRequestObj(Type, OrderType, "0", "", "", "", "", "none", MerchantId, userId,"false","false");

                // The loader stays visible and the list hidden until one of the helper's callbacks
                // runs.
                loader.setVisibility(View.VISIBLE);
                transactionslayout.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);

                // Allows one GetOrders request at a time. The flag is set back to true in both
                // OnSucess and OnFailure of recentOrdersDownloadHelper, so every path that starts a
                // request must end in one of those callbacks, or the list can never be reloaded.
                if(callGetOrdersAPI) {
                    callGetOrdersAPI=false;
                    Async async = new Async(context, recentOrdersDownloadHelper, context.getResources().getString(R.string.main_url) + "Merchant/GetOrders", ordersRequestObj, false);
                    async.execute();
                }
            }else {
                mSwipeRefreshLayout.setRefreshing(false);
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet,context);
            }
        }catch (Exception e){
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }

    /**
     * The order-list response handler. Every callback resets callGetOrdersAPI and hides the
     * loader.
     */
    void setRecentOrdersDownloadHelper() {
        recentOrdersDownloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    // The flag is reset before parsing, so a bad response that throws below still
                    // lets the next refresh go out.
                    callGetOrdersAPI=true;
                    loader.setVisibility(View.GONE);
                    MyLog.i("GetOrders_SUCCESS", result);
                    Gson gson = new Gson();

                    getOrdersModel = gson.fromJson(result, GetOrdersModel.class);

                    if (getOrdersModel.status.statuscode.equalsIgnoreCase("0")) {

                        // Stores the KYC info and, further down, the balance from the same
                        // response for other code to read.
                        securePreferences.put(SecurePrefConstant.KYCINFOOBJ, new Gson().toJson(getOrdersModel.response.kycInfo));

                        // Only a non-empty list shows the list section and refilters. An empty or
                        // missing list leaves it hidden, with the form alone on screen.
                        if (getOrdersModel.response.OrderDetails != null && getOrdersModel.response.OrderDetails.size() > 0) {
                            // Appends to OrderDetails, which callRecentOrders emptied before the
                            // request, so orders are not doubled.
                            OrderDetails.addAll(getOrdersModel.response.OrderDetails);

                            transactionslayout.setVisibility(View.VISIBLE);
                            checkOrders();
                        }

                        securePreferences.put(SecurePrefConstant.MERCHANTBALANCE, getOrdersModel.response.Balance);

                    } else if (getOrdersModel.status.statuscode.equalsIgnoreCase(appConstant.SIGNOUTERRORCODE)) {
                        uc.logout(securePreferences);
                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(getOrdersModel.status.statusdescription, new Gson().toJson(getOrdersModel.status.Translations), LANGUAGE), context);
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(getOrdersModel.status.statusdescription, new Gson().toJson(getOrdersModel.status.Translations), LANGUAGE), context);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }
            }

            @Override
            public void OnFailure(String result) {
                try {
                    // On failure the flag and loader are reset but no dialog appears; the list
                    // stays hidden until the next refresh.
                    callGetOrdersAPI=true;
                    loader.setVisibility(View.GONE);
                    MyLog.i("CreateOrder_FAILED", result);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        };
    }


    /**
     * Rebuilds the visible list from OrderDetails, keeping orders whose isPaid text equals "true"
     * or "false" (case ignored) to match the tab. Example: isPaid values "false", "TRUE", "false"
     * give two rows on Pending and one on Paid.
     */
    void checkOrders() {

        try {
            tempOrderDetails.clear();
            String isPaid1 = isPaid ? "true" : "false";
            for (int i = 0; i < OrderDetails.size(); i++) {
                OrderModel orderModel = OrderDetails.get(i);
                if (orderModel.isPaid.equalsIgnoreCase(isPaid1)) {
                    tempOrderDetails.add(orderModel);
                }
            }

            mAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }

    /**
     * First a KYC gate for non-corporate merchants, then the action for the tapped order. The two
     * try blocks keep a gate failure from reaching the action.
     */
    private void setRecyclerClick(int position) {

        try {

            if (uc.isCorporate(securePreferences)) {
                // nothing
            } else {
                String kyc = securePreferences.getString(SecurePrefConstant.KYCINFOOBJ);
                KycInfoModel km = new Gson().fromJson(kyc, KycInfoModel.class);

                // Both values are stored as text and compared as integers. Example: Rating "2"
                // with AllowKYCRating "3" blocks the tap and shows the message (Arabic when
                // LANGUAGE is "ar"); equal values let it through.
                if (Integer.parseInt(km.Rating) < Integer.parseInt(km.AllowKYCRating)) {
                    if (km.Message != null && !km.Message.isEmpty()) {
                        ShowErrorDialog.ShowErrorDialog(LANGUAGE.equalsIgnoreCase("ar") ? km.MessageAr : km.Message, context);
                    }

                    return;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any exception in the gate, such as no stored KYC info or non-numeric ratings,
            // silently ignores the tap.
            return;
        }

        try {

            // position comes from the adapter, which draws tempOrderDetails, so that is the list
            // to index.
            om = tempOrderDetails.get(position);

            // Only rows whose PushType is "4", "5" or "6" react to a tap; other rows do nothing.
            if (om.PushType.equalsIgnoreCase("4") || om.PushType.equalsIgnoreCase("6") || om.PushType.equalsIgnoreCase("5")) {
                DialogInterface.OnClickListener mClickListner = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callOrder(om);
                    }
                };

                // A paid order, or PushType "5", offers only a confirmation to create a new order
                // from it. Other matching orders open a dialog with resend and cancel actions.
                if (om.isPaid.equalsIgnoreCase("true") || om.PushType.equalsIgnoreCase("5")) {
                    ShowErrorDialog.ShowConfirmDialog(getString(R.string.newOrderTitle), getString(R.string.confirmNewOrder), context, mClickListner);
                } else {

                    // Resend closes the order dialog, asks for confirmation and then repeats the
                    // order through callOrder.
                    View.OnClickListener resendOrderListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mydialog.dismiss();

                            DialogInterface.OnClickListener mClickListner = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callOrder(om);
                                }
                            };

                            ShowErrorDialog.ShowConfirmDialog(getString(R.string.resendOrder), getString(R.string.confirmResendOrder), context, mClickListner);
                        }
                    };
                    // Cancel closes the order dialog, asks for confirmation and then sends a
                    // cancel request through callCancelOrder.
                    View.OnClickListener cancelOrderListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mydialog.dismiss();

                            DialogInterface.OnClickListener mClickListner = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callCancelOrder(om);
                                }
                            };

                            ShowErrorDialog.ShowConfirmDialog(getString(R.string.cancelOrder), getString(R.string.confirmCancelOrder), context, mClickListner);
                        }
                    };
                    mydialog = new OrderViewDialog(context, om, resendOrderListener, cancelOrderListener);
                    mydialog.show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }

    /**
     * Repeats an order with the order's own stored values instead of the form, then handles the
     * reply through the same create-order helper as new orders.
     */
    void callOrder(OrderModel om) {
        try {

            if(uc.isNetworkAvailable(context)) {
                setDownloadHelper();

                String branchid = securePreferences.getString(SecurePrefConstant.BRANCHID);
                String userId = securePreferences.getString(SecurePrefConstant.USERID);
                // PushType "5" is always sent as a MOMO order; other types are mapped from the
                // order's OrderType by uc.getOrderType.
                String orderType = om.PushType.equals("5") ? AppConstant.OrderTypeMOMO : uc.getOrderType(om.OrderType);
                // "Repeat" with the original order reference. The device language is sent, not the
                // radio choice, and the business reference and dash-form number are empty.
                String requestobj = uc.getCreateOrderRequestObj("Repeat", orderType, om.CustomerMobile, om.Amount, om.Description, om.CustomerName, branchid, "", om.OrderReference, LANGUAGE, userId, "");
                // Set so the success dialog shows this customer's number.
                mn = om.CustomerMobile;

                Async async = new Async(context, downloadHelper, context.getResources().getString(R.string.main_url) + "Merchant/CreateOrder", requestobj);
                async.execute();
            }else {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet,context);
            }

        }catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }

    /**
     * Sends a cancel request for one order. The helper is built with that order so a successful
     * reply removes exactly it.
     */
    void callCancelOrder(OrderModel om) {

        try{
            if(uc.isNetworkAvailable(context)) {
                setCancelOrderDownloadHelper(om);

                // The cancel request carries only the order reference.
                String requestobj = uc.getCancelOrderRequestObj(om.OrderReference);

                Async async = new Async(context, cancelOrderDownloadHelper, context.getResources().getString(R.string.main_url) + "Merchant/CancelOrder", requestobj);
                async.execute();
            }else {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet,context);
            }
        }catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }

    /**
     * cancelled is captured per request, so the removal does not depend on om, which a later tap
     * may change.
     */
    void setCancelOrderDownloadHelper(final OrderModel cancelled) {
        cancelOrderDownloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    MyLog.i("CancelOrder_SUCCESS", result);

                    NoResponseModel response = new Gson().fromJson(result, NoResponseModel.class);
                    if (response.status.statuscode.equalsIgnoreCase("0")) {
                        // The order this request cancelled is removed from both lists so the
                        // Pending and Paid filters stay consistent, even if another row was tapped
                        // before this response arrived.
                        tempOrderDetails.remove(cancelled);
                        OrderDetails.remove(cancelled);
                        mAdapter.notifyDataSetChanged();
                        // Success is confirmed with a message; the list is not reloaded, only the
                        // removed entry disappears.
                        ShowErrorDialog.ShowErrorDialog(getString(R.string.cancelOrderSuccessful), context);
                    } else if (response.status.statuscode.equalsIgnoreCase(appConstant.SIGNOUTERRORCODE)) {
                        uc.logout(securePreferences);
                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(response.status.statusdescription, new Gson().toJson(response.status.Translations), LANGUAGE), context);
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(response.status.statusdescription, new Gson().toJson(response.status.Translations), LANGUAGE), context);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }
            }

            @Override
            public void OnFailure(String result) {
                // A cancel failure is only logged, and the order stays in the list.
                try {
                    MyLog.i("CancelOrder_FAILED", result);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Each CountryCodes entry must hold a comma. The part before it becomes the dial code and the
     * part after it the region code; for example "971,AE" gives code "971" and TwoLetterCode "AE".
     * An entry with no comma throws.
     */
    public void countrylist() {

        String[] countryCodes = getResources().getStringArray(R.array.CountryCodes);
        // A view created again (the fragment kept) builds the list afresh.
        countries.clear();

        for (int i = 0; i < countryCodes.length; i++) {
            Log.d("Log", "" + countryCodes[i]);
            CountryEntity countryEntity = new CountryEntity();
            countryEntity.code = countryCodes[i].split(",")[0];
            countryEntity.TwoLetterCode = countryCodes[i].split(",")[1];
            // getDisplayCountry() with no argument names the region in the device's default
            // display language. The "en" in the Locale sets only the locale's language, not the
            // language of the returned name.
            countryEntity.Name = new Locale("en", countryCodes[i].split(",")[1]).getDisplayCountry();
            countryEntity.NameAr = uc.getCountryNameInArabic(countryEntity.Name);
            countries.add(countryEntity);
        }

    }

    /**
     * Index of the last country picked in countryPicker, -1 before any pick.
     */
    int selected_nationality = -1;

    /**
     * Shows the countries in a dialog with no title. Picking one writes its dial code into the
     * read-only code field, and picking or pressing cancel closes the dialog.
     */
    public void countryPicker() {
        try {
            final CountryAndMobileCodeAdapter adapter = new CountryAndMobileCodeAdapter(getActivity(), R.layout.country_row, countries, LANGUAGE);
            final Dialog countryDialog = new Dialog(context, R.style.CustomDialog);
            // Window features have to be requested before content is set, so this comes before
            // setContentView further down.
            countryDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.country_list_popup1, null, false);
            final ImageView adimage = popupView.findViewById(R.id.adimage);


            adimage.setVisibility(View.GONE);

            TextView title = popupView.findViewById(R.id.title);
            title.setText(getResources().getString(R.string.countires));
            ListView listView = popupView.findViewById(R.id.listView);

            listView.setAdapter(adapter);
            listView.requestFocus();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> assetManager, View view, final int position, long l) {

                    selected_nationality = position;

                    // lang is "ar" only after an order was sent with Arabic selected, and then the
                    // dial code is passed through getCountryNameInArabic before it is shown.
                    if (lang.equalsIgnoreCase("ar")) {
                        countrymobilecode.setText(getCountryNameInArabic(countries.get(position).code));
                    } else {
                        countrymobilecode.setText(countries.get(position).code);
                    }

                    countryDialog.cancel();

                }
            });

            Button button = popupView.findViewById(R.id.cancel);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countryDialog.cancel();
                }
            });


            countryDialog.setContentView(popupView);

            countryDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the JSON table on every call and looks up Name as an exact, case-sensitive key. A
     * missing key or a parse error returns Name unchanged; for example "Egypt" gives its table
     * entry, but "EGYPT" comes back as "EGYPT".
     */
    public String getCountryNameInArabic(String Name) {
        try {

            JSONObject arabicCountryNames = new JSONObject("{\n" +
                    "\t\"Afghanistan\": \"أفغانستان\",\n" +
                    "    \"Albania\": \"ألبانيا\",\n" +
                    "\t\"Algeria\": \"الجزائر\",\n" +
                    "\t\"American Samoa\": \"ساموا-الأمريكي\",\n" +
                    "\t\"Andorra\": \"أندورا\",\n" +
                    "\t\"Angola\": \"أنغولا\",\n" +
                    "\t\"Anguilla\": \"أنغويلا\",\n" +
                    "\t\"Antarctica\": \"أنتاركتيكا\",\n" +
                    "\t\"Antigua and Barbuda\": \"أنتيغوا وبربودا\",\n" +
                    "\t\"Argentina\": \"الأرجنتين\",\n" +
                    "\t\"Armenia\": \"أرمينيا\",\n" +
                    "\t\"Aruba\": \"أروبه\",\n" +
                    "\t\"Australia\": \"أستراليا\",\n" +
                    "\t\"Austria\": \"النمسا\",\n" +
                    "\t\"Azerbaijan\": \"أذربيجان\",\n" +
                    "\t\"Bahamas\": \"الباهاماس\",\n" +
                    "\t\"Bahrain\": \"البحرين\",\n" +
                    "    \"Bangladesh\": \"بنغلاديش\",\n" +
                    "    \"Barbados\": \"بربادوس\",\n" +
                    "    \"Belarus\": \"روسيا البيضاء\",\n" +
                    "    \"Belgium\": \"بلجيكا\",\n" +
                    "    \"Belize\": \"بيليز\",\n" +
                    "    \"Benin\": \"بنين\",\n" +
                    "    \"Bermuda\": \"جزر برمودا\",\n" +
                    "    \"Bhutan\": \"بوتان\",\n" +
                    "    \"Bolivia\": \"بوليفيا\",\n" +
                    "    \"Bosnia and Herzegovina\": \"البوسنة و الهرسك\",\n" +
                    "    \"Botswana\": \"بوتسوانا\",\n" +
                    "    \"Brazil\": \"البرازيل\",\n" +
                    "    \"Brunei Darussalam\": \"بروني\",\n" +
                    "    \"Bulgaria\": \"بلغاريا\",\n" +
                    "    \"Burkina Faso\": \"بوركينا فاسو\",\n" +
                    "    \"Burundi\": \"بوروندي\",\n" +
                    "    \"Cambodia\": \"كمبوديا\",\n" +
                    "    \"Cameroon\": \"كاميرون\",\n" +
                    "    \"Canada\": \"كندا\",\n" +
                    "    \"Cape Verde\": \"الرأس الأخضر\",\n" +
                    "    \"Cayman Islands\": \"Not Available\",\n" +
                    "    \"Central African Republic\": \"جمهورية أفريقيا الوسطى\",\n" +
                    "    \"Chad\": \"تشاد\",\n" +
                    "    \"Chile\": \"شيلي\",\n" +
                    "    \"China\": \"جمهورية الصين الشعبية\",\n" +
                    "    \"Colombia\": \"كولومبيا\",\n" +
                    "    \"Comoros\": \"جزر القمر\",\n" +
                    "    \"Democratic Republic\": \"جمهورية الكونغو الديمقراطية\",\n" +
                    "    \"of the Congo (Kinshasa)\": \"Not Available\",\n" +
                    "    \"Congo, Republic of (Brazzaville)\": \"جمهورية الكونغو\",\n" +
                    "    \"Cook Islands\": \"جزر كوك\",\n" +
                    "    \"Costa Rica\": \"كوستاريكا\",\n" +
                    "    \"Cote dIvoire\": \"ساحلالعاج\",\n" +
                    "    \"Croatia\": \"كرواتيا\",\n" +
                    "    \"Cuba\": \"كوبا\",\n" +
                    "    \"Cyprus\": \"قبرص\",\n" +
                    "    \"Czech Republic\": \"الجمهورية التشيكية\",\n" +
                    "    \"Denmark\": \"الدانمارك\",\n" +
                    "    \"Djibouti\": \"جيبوتي\",\n" +
                    "    \"Dominica\": \"دومينيكا\",\n" +
                    "    \"Dominican Republic\": \"الجمهوريةالدومينيكية\",\n" +
                    "    \"East Timor Timor-Leste\": \"تيمورالشرقية\",\n" +
                    "    \"Ecuador\": \"إكوادور\",\n" +
                    "    \"Egypt\": \"مصر\",\n" +
                    "    \"El Salvador\": \"إلسلفادور\",\n" +
                    "    \"Equatorial Guinea\": \"غينيا الإستوائية\",\n" +
                    "    \"Eritrea\": \"إريتريا\",\n" +
                    "    \"Estonia\": \"استونيا\",\n" +
                    "    \"Ethiopia\": \"أثيوبيا\",\n" +
                    "    \"Falkland Islands\": \"NotAvailable\",\n" +
                    "    \"FaroeIslands\": \"جزرفارو\",\n" +
                    "    \"Fiji\": \"فيجي\",\n" +
                    "    \"Finland\": \"فنلندا\",\n" +
                    "    \"France\": \"فرنسا\",\n" +
                    "    \"FrenchGuiana\": \"غوياناالفرنسية\",\n" +
                    "    \"FrenchPolynesia\": \"بولينيزياالفرنسية\",\n" +
                    "    \"Gabon\": \"الغابون\",\n" +
                    "    \"Gambia\": \"غامبيا\",\n" +
                    "    \"Georgia\": \"جيورجيا\",\n" +
                    "    \"Germany\": \"ألمانيا\",\n" +
                    "    \"Ghana\": \"غانا\",\n" +
                    "    \"Gibraltar\": \"جبل طارق\",\n" +
                    "    \"Greece\": \"اليونان\",\n" +
                    "    \"Greenland\": \"جرين لاند\",\n" +
                    "    \"Grenada\": \"غرينادا\",\n" +
                    "    \"Guadeloupe\": \"جزرجوادلوب\",\n" +
                    "    \"Guam\": \"جوام\",\n" +
                    "    \"Guatemala\": \"غواتيمال\",\n" +
                    "    \"Guinea\": \"غينيا\",\n" +
                    "    \"Guinea-Bissau\": \"غينيا-بيساو\",\n" +
                    "    \"Guyana\": \"غيانا\",\n" +
                    "    \"Haiti\": \"هايتي\",\n" +
                    "    \"Honduras\": \"هندوراس\",\n" +
                    "    \"HongKong\": \"هونغكونغ\",\n" +
                    "    \"Hungary\": \"المجر\",\n" +
                    "    \"Iceland\": \"آيسلندا\",\n" +
                    "    \"India\": \"الهند\",\n" +
                    "    \"Indonesia\": \"أندونيسيا\",\n" +
                    "    \"Iran\": \"إيران\",\n" +
                    "    \"Iraq\": \"العراق\",\n" +
                    "    \"Ireland\": \"إيرلندا\",\n" +
                    "    \"Israel\": \"إسرائيل\",\n" +
                    "    \"Italy\": \"إيطاليا\",\n" +
                    "    \"Jamaica\": \"جمايكا\",\n" +
                    "    \"Japan\": \"اليابان\",\n" +
                    "    \"Jordan\": \"الأردن\",\n" +
                    "    \"Kazakhstan\": \"كازاخستان\",\n" +
                    "    \"Kenya\": \"كينيا\",\n" +
                    "    \"Kiribati\": \"كيريباتي\",\n" +
                    "    \"Korea, (NorthKorea)\": \"كورياالشمالية\",\n" +
                    "    \"Korea, (SouthKorea)\": \"كورياالجنوبية\",\n" +
                    "    \"Kuwait\": \"الكويت\",\n" +
                    "    \"Kyrgyzstan\": \"قيرغيزستان\",\n" +
                    "    \"Lao, PDR\": \"لاوس\",\n" +
                    "    \"Latvia\": \"لاتفيا\",\n" +
                    "    \"Lebanon\": \"لبنان\",\n" +
                    "    \"Lesotho\": \"ليسوتو\",\n" +
                    "    \"Liberia\": \"ليبيريا\",\n" +
                    "    \"Libya\": \"ليبيا\",\n" +
                    "    \"Liechtenstein\": \"ليختنشتين\",\n" +
                    "    \"Lithuania\": \"لتوانيا\",\n" +
                    "    \"Luxembourg\": \"لوكسمبورغ\",\n" +
                    "    \"Macao\": \"ماكاو\",\n" +
                    "    \"Macedonia, Rep.of\": \"مقدونيا\",\n" +
                    "    \"Madagascar\": \"مدغشقر\",\n" +
                    "    \"Malawi\": \"مالاوي\",\n" +
                    "    \"Malaysia\": \"ماليزيا\",\n" +
                    "    \"Maldives\": \"المالديف\",\n" +
                    "    \"Mali\": \"مالي\",\n" +
                    "    \"Malta\": \"مالطا\",\n" +
                    "    \"MarshallIslands\": \"جزرمارشال\",\n" +
                    "    \"Martinique\": \"مارتينيك\",\n" +
                    "    \"Mauritania\": \"موريتانيا\",\n" +
                    "    \"Mauritius\": \"موريشيوس\",\n" +
                    "    \"Mexico\": \"المكسيك\",\n" +
                    "    \"Micronesia\": \"مايكرونيزيا\",\n" +
                    "    \"Moldova\": \"مولدافيا\",\n" +
                    "    \"Monaco\": \"موناكو\",\n" +
                    "    \"Mongolia\": \"منغوليا\",\n" +
                    "    \"Montenegro\": \"الجبل الأسود\",\n" +
                    "    \"Montserrat\": \"مونتسيرات\",\n" +
                    "    \"Morocco\": \"المغرب\",\n" +
                    "    \"Mozambique\": \"موزمبيق\",\n" +
                    "    \"Namibia\": \"ناميبيا\",\n" +
                    "    \"Nauru\": \"نورو\",\n" +
                    "    \"Nepal\": \"نيبال\",\n" +
                    "    \"Netherlands\": \"هولندا\",\n" +
                    "    \"Netherlands Antilles\": \"جزر الأنتيلا الهولندية\",\n" +
                    "    \"NewCaledonia\": \"كاليدونياالجديدة\",\n" +
                    "    \"NewZealand\": \"نيوزيلندا\",\n" +
                    "    \"Nicaragua\": \"نيكاراجوا\",\n" +
                    "    \"Niger\": \"النيجر\",\n" +
                    "    \"Nigeria\": \"نيجيريا\",\n" +
                    "    \"Niue\": \"ني\",\n" +
                    "    \"Northern Mariana Islands\": \"جزرمارياناالشمالية\",\n" +
                    "    \"Norway\": \"النرويج\",\n" +
                    "    \"Oman\": \"عُمان\",\n" +
                    "    \"Pakistan\": \"باكستان\",\n" +
                    "    \"Palau\": \"بالاو\",\n" +
                    "    \"Palestine\": \"فلسطين\",\n" +
                    "    \"Panama\": \"بنما\",\n" +
                    "    \"Papua New Guinea\": \"بابوا غينيا الجديدة\",\n" +
                    "    \"Paraguay\": \"باراغواي\",\n" +
                    "    \"Peru\": \"بيرو\",\n" +
                    "    \"Philippines\": \"الفلبين\",\n" +
                    "    \"Poland\": \"بولونيا\",\n" +
                    "    \"Portugal\": \"البرتغال\",\n" +
                    "    \"PuertoRico\": \"بورتوريكو\",\n" +
                    "    \"Qatar\": \"قطر\",\n" +
                    "    \"Reunion Island\": \"ريونيون\",\n" +
                    "    \"Romania\": \"رومانيا\",\n" +
                    "    \"Russia\": \"روسيا\",\n" +
                    "    \"Rwanda\": \"رواندا\",\n" +
                    "    \"SaintKittsandNevis\": \"سانتكيتسونيفس\",\n" +
                    "    \"SaintLucia\": \"سانتلوسيا\",\n" +
                    "    \"SaintVincentandthe\": \"سانتفنسنتوجزرغرينادين\",\n" +
                    "    \"Grenadines\": \"NotAvailable\",\n" +
                    "    \"Samoa\": \"المناطق\",\n" +
                    "    \"SanMarino\": \"سانمارينو\",\n" +
                    "    \"Sao Tome and Príncipe\": \"ساوتوميوبرينسيبي\",\n" +
                    "    \"Saudi Arabia\": \"المملكة العربية السعودية\",\n" +
                    "    \"Senegal\": \"السنغال\",\n" +
                    "    \"Serbia\": \"جمهوريةصربيا\",\n" +
                    "    \"Seychelles\": \"سيشيل\",\n" +
                    "    \"SierraLeone\": \"سيراليون\",\n" +
                    "    \"Singapore\": \"سنغافورة\",\n" +
                    "    \"Slovakia\": \"سلوفاكيا\",\n" +
                    "    \"Slovenia\": \"سلوفينيا\",\n" +
                    "    \"Solomon Islands\": \"جزر سليمان\",\n" +
                    "    \"Somalia\": \"الصومال\",\n" +
                    "    \"South Africa\": \"جنوب أفريقيا\",\n" +
                    "    \"Spain\": \"إسبانيا\",\n" +
                    "    \"SriLanka\": \"سريلانكا\",\n" +
                    "    \"Sudan\": \"السودان\",\n" +
                    "    \"Suriname\": \"سورينام\",\n" +
                    "    \"Swaziland\": \"سوازيلند\",\n" +
                    "    \"Sweden\": \"السويد\",\n" +
                    "    \"Switzerland\": \"سويسرا\",\n" +
                    "    \"Syria\": \"سوريا\",\n" +
                    "    \"Taiwan\": \"تايوان\",\n" +
                    "    \"Tajikistan\": \"طاجيكستان\",\n" +
                    "    \"Tanzania\": \"تنزانيا\",\n" +
                    "    \"Thailand\": \"تايلندا\",\n" +
                    "    \"Tibet\": \"تبت\",\n" +
                    "    \"Timor-Leste(EastTimor)\": \"تيمورالشرقية\",\n" +
                    "    \"Togo\": \"توغو\",\n" +
                    "    \"Tokelau\": \"NotAvailable\",\n" +
                    "    \"Tonga\": \"تونغا\",\n" +
                    "    \"Trinidad and Tobago\": \"ترينيدادوتوباغو\",\n" +
                    "    \"Tunisia\": \"تونس\",\n" +
                    "    \"Turkey\": \"تركيا\",\n" +
                    "    \"Turkmenistan\": \"تركمانستان\",\n" +
                    "    \"Tuvalu\": \"توفالو\",\n" +
                    "    \"Uganda\": \"أوغندا\",\n" +
                    "    \"Ukraine\": \"أوكرانيا\",\n" +
                    "    \"United Arab Emirates\": \"الإمارات العربية المتحدة\",\n" +
                    "    \"United Kingdom\": \"المملكة المتحدة\",\n" +
                    "    \"United States\": \"الولايات المتحدة\",\n" +
                    "    \"Uruguay\": \"أورغواي\",\n" +
                    "    \"Uzbekistan\": \"أوزباكستان\",\n" +
                    "    \"Vanuatu\": \"فانواتو\",\n" +
                    "    \"VaticanCityState\": \"الفاتيكان\",\n" +
                    "    \"Venezuela\": \"فنزويلا\",\n" +
                    "    \"Vietnam\": \"فيتنام\",\n" +
                    "    \"VirginIslands(British)\": \"الجزرالعذراءالبريطانية\",\n" +
                    "    \"VirginIslands(U.S.)\": \"الجزرالعذراءالأمريكي\",\n" +
                    "    \"Wallisand\": \"والسوفوتونا\",\n" +
                    "    \"FutunaIslands\": \"NotAvailable\",\n" +
                    "    \"WesternSahara\": \"الصحراءالغربية\",\n" +
                    "    \"Yemen\": \"اليمن\",\n" +
                    "    \"Zambia\": \"زامبيا\",\n" +
                    "    \"Zimbabwe\": \"زمبابوي\"\n" +
                    "}");

            // Some table values are text placeholders, not names, and they are returned as is.
            if (arabicCountryNames.has(Name)) {
                return arabicCountryNames.getString(Name);
            } else {
                return Name;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return Name;
        }
    }

    /**
     * Reloads orders on resume only when the stored refresh flag is "true" (case ignored). The
     * flag is set back to "false" first, so each flag setting causes one reload.
     */
    @Override
    public void onResume() {
        super.onResume();

        MyLog.i("RefreshOrderTabFragments", "OnResume");

        try {
            String RefreshOrderTabFragments = securePreferences.getString(SecurePrefConstant.RefreshOrderTabFragments);
            if (RefreshOrderTabFragments != null && RefreshOrderTabFragments.equalsIgnoreCase("true")) {
                securePreferences.put(SecurePrefConstant.RefreshOrderTabFragments, "false");
                // If the first GetOrders from onViewCreated is still running, this call empties
                // the lists and shows the loader but sends no request; the pending response then
                // fills the list.
                callRecentOrders();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
