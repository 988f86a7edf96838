/*
 * Shows the merchant's stored payment link, creates new links from an entered amount and
 * description, and lists recent paid link orders. onCreateView reads the language, mobile and
 * merchant id from secure preferences, and onViewCreated wires the views and starts the first
 * order load. createLink and callRecentOrders each build a request string, set a fresh
 * DownloadHelper callback and post it through Async, and the callbacks update the screen. Both
 * successful responses save the returned KYC info under KYCINFOOBJ. setMasking, setRecyclerClick
 * and setKYCMSG read that saved info, so for non-corporate users a Rating below AllowKYCRating
 * masks the link and blocks opening or sharing it. onResume reloads the orders once whenever the
 * RefreshLinkTabFragments preference reads "true".
 */
package com.aldenor.ogbusiness.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.activity.OrderTransactionsActivity;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.CreateOrderModel;
import com.aldenor.ogbusiness.data.network.responsemodel.GetOrdersModel;
import com.aldenor.ogbusiness.data.network.responsemodel.KycInfoModel;
import com.aldenor.ogbusiness.data.network.responsemodel.OrderModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.RecyclerItemClickListener;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.OrdersRecyclerAdapter;
import com.aldenor.ogbusiness.utils.view.LinkDialog;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that one onClick method handles the view-all, generate-link and
 * share buttons, which are told apart by view id.
 */
public class LinkFragment extends Fragment implements  View.OnClickListener{

    Context context;
    AppConstant appConstant;
    UtilityClass uc;
    String LANGUAGE;
    String REGISTERED_MOBILE;
    SecurePreferences securePreferences;
    TextView amount;
    TextInputLayout tamount;
    TextView description;
    TextInputLayout tdescription;
    /**
     * OrderType and Type are sent in the GetOrders request and also passed to
     * OrderTransactionsActivity, so this short list and the full list ask for the same kind of
     * order.
     */
    String OrderType="Link";
    String Type="Paid";
    TextView linkview;

    String mcurrency;

    /**
     * This list backs mAdapter, which receives this same instance, so it is only changed in place
     * with clear and addAll and never replaced.
     */
    List<OrderModel> OrderDetails = new ArrayList<>();
    LinearLayout mainlayout;
    LinearLayout transactionslayout;

    SwipeRefreshLayout mSwipeRefreshLayout;
    DownloadHelper recentOrdersDownloadHelper;
    RecyclerView recyclerlist;
    OrdersRecyclerAdapter mAdapter;
    GetOrdersModel getOrdersModel;
    /**
     * Starts empty and is overwritten in onCreateView; callRecentOrders sends it with every order
     * request.
     */
    String MerchantId ="";
    AVLoadingIndicatorView loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onPrepareOptionsMenu would not run for this fragment.
        setHasOptionsMenu(true);

    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Expects the host menu to contain both the setting and filter items; findItem would
        // return null and this line would throw if either were missing.
        menu.findItem(R.id.setting).setVisible(false);
        menu.findItem(R.id.filter).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MyLog.i("LinkFragment","onCreateView");
        //initialize variables
         /*
         getActivity() : to get Activity which is container of current fragment
         getApplicationContext(): to get app context
         getContext(): to get context of current fragment
         */
        context = getActivity();
        appConstant = new AppConstant();
        uc = new UtilityClass();

        // A lower-case language code such as "ar". It picks translated server messages and the
        // Arabic KYC message.
        LANGUAGE = getActivity().getResources().getConfiguration().locale.getLanguage().toLowerCase();
        // create a SecurePreferences Object
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        //  get value from SecurePreferences By key
        REGISTERED_MOBILE = securePreferences.getString(SecurePrefConstant.REGISTERED_MOBILE);
        // Read here, before the view exists, because callRecentOrders in onViewCreated already
        // needs it.
        MerchantId =  securePreferences.getString(SecurePrefConstant.MERCHANTID);
        return inflater.inflate(R.layout.link_fragment, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MyLog.i("LinkFragment","onViewCreated");

        // A separate try block so that a failure while showing the link does not skip wiring the
        // rest of the screen.
        try {

            //link view
            String merchantlink = securePreferences.getString(SecurePrefConstant.MERCHANTLINK);
            linkview=view.findViewById(R.id.linkview);
            linkview.setText(merchantlink);

        }catch (Exception e){
            e.printStackTrace();
        }

        try {

            // for take amount from user
            amount=view.findViewById(R.id.amount);
            tamount=view.findViewById(R.id.input_layout_amount);
            description =view.findViewById(R.id.description);

            tdescription=view.findViewById(R.id.input_layout_description);

            description.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        createLink();
                    }
                    // Returning false leaves the action unconsumed, so the editor's default Done
                    // handling still runs after createLink.
                    return false;
                }
            });

            mainlayout=view.findViewById(R.id.mainlayout);
            transactionslayout=view.findViewById(R.id.transactionslayout);
            // The transactions section stays hidden until an order load returns at least one
            // order.
            mainlayout.setVisibility(View.VISIBLE);
            transactionslayout.setVisibility(View.GONE);
            loader=view.findViewById(R.id.loader);
            loader.setVisibility(View.GONE);

            mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            // Pull-to-refresh runs the same load as the first one and resets the list.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    callRecentOrders();
                }
            });

            TextView currencycode=view.findViewById(R.id.currencycode);
            mcurrency =  securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);
            // The raw currency code is passed through uc.getString with the stored translations
            // and LANGUAGE, and that result is what gets shown.
            mcurrency = uc.getString(mcurrency,securePreferences.getString(SecurePrefConstant.S_TRANSLATIONS),LANGUAGE);
            currencycode.setText(mcurrency);

            view.findViewById(R.id.viewall).setOnClickListener(this);
            view.findViewById(R.id.generatelink).setOnClickListener(this);
            view.findViewById(R.id.share).setOnClickListener(this);



            recyclerlist = view.findViewById(R.id.recyclerlist);
            LinearLayoutManager mlayoutManagers = new LinearLayoutManager(context);
            recyclerlist.setLayoutManager(mlayoutManagers);
            recyclerlist.setNestedScrollingEnabled(false);
            recyclerlist.setItemAnimator(new DefaultItemAnimator());

            mAdapter = new OrdersRecyclerAdapter(context,OrderDetails);
            recyclerlist.setAdapter(mAdapter);

            // The clicked position indexes OrderDetails, which holds the same rows as the adapter.
            recyclerlist.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                @Override


                public void onItemClick(View view, int position) {
                    setRecyclerClick(position);
                }

            }));

            // Masks the link from any KYC info already stored, before the load below brings fresh
            // info.
            setMasking();
            callRecentOrders();

        }catch (Exception e){
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.generatelink:
                createLink();
                break;
            case R.id.share:
                setKYCMSG();
                break;

            case R.id.viewall:
                try {

                    // Passes the same Type and OrderType used by the recent-orders request, plus a
                    // screen title.
                    Intent intent = new Intent(context,OrderTransactionsActivity.class);
                    intent.putExtra("Type",Type);
                    intent.putExtra("TITLE",getString(R.string.linkTransactions));
                    intent.putExtra("OrderType",OrderType);
                    context.startActivity(intent);

                }catch (Exception e){
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }
                break;

        }
    }

    /**
     * Validates the inputs, checks the network, then posts a CreateOrder request. The result
     * arrives later in downloadHelper.
     */
    void createLink(){

        try {

            // Errors left from an earlier attempt are cleared first, so only the current problem
            // is shown.
            tamount.setError(null);
            tamount.setErrorEnabled(false);
            tdescription.setError(null);
            tdescription.setErrorEnabled(false);

            String mamount = amount.getText().toString();
            // The amount is checked before the description, so at most one field shows an error at
            // a time.
            if (!uc.checkAmount(mamount)) {
                tamount.setErrorEnabled(true);
                tamount.setError(getString(R.string.ERRAmount));
                return;
            }

            String mdescription = description.getText().toString();
            // Only an empty string is rejected here, so a description of a single space passes.
            if (mdescription.isEmpty()) {
                tdescription.setErrorEnabled(true);
                tdescription.setError(getString(R.string.ERRDescription));
                return;
            }

            if (!uc.isNetworkAvailable(context)) {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                return;
            }
            // The helper must be created before Async is built, because Async is handed the
            // field's value at that moment. Each request gets a new helper.
            setDownloadHelper();

            String BranchId = securePreferences.getString(SecurePrefConstant.BRANCHID);
            String Userid = securePreferences.getString(SecurePrefConstant.USERID);

            // Action "Create" with OrderType "Link". The empty strings fill request positions this
            // screen does not use.
            String Request = uc.getCreateOrderRequestObj("Create",OrderType,"",mamount
                    ,mdescription, "",BranchId,"","",LANGUAGE,Userid,"");

            String Url = context.getResources().getString(R.string.main_url) + "Merchant/CreateOrder";
            new Async(context, downloadHelper, Url, Request).execute();
        }catch (Exception e){
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }


    private void shareLink(String toSend){

        Intent txtIntent = new Intent(android.content.Intent.ACTION_SEND);
        txtIntent.setType("text/plain");
        txtIntent.putExtra(android.content.Intent.EXTRA_TEXT, toSend);
        startActivity(Intent.createChooser(txtIntent ,getString(R.string.shareLinkUsing)));

    }

    /**
     * Holds the callback for the latest create-link request and is replaced on every createLink
     * call.
     */
    DownloadHelper downloadHelper;

    void setDownloadHelper(){
        downloadHelper= new DownloadHelper() {
            @Override
            public void OnSucess(String response) {

                try{

                    MyLog.i("CreateLink_SUCCESS", response);

                    Gson gson = new Gson();
                    CreateOrderModel model = gson.fromJson(response, CreateOrderModel.class);

                    // Status code "0" means success. The amount and description fields are cleared
                    // only in this branch, so after a failure the input stays for a retry.
                    if (model.status.statuscode.equalsIgnoreCase("0")) {

                        // Saving the returned KYC info and then calling setMasking updates the
                        // link view at once if the new rating crosses the threshold.
                        securePreferences.put(SecurePrefConstant.KYCINFOOBJ,new Gson().toJson(model.response.kycInfo));
                        setMasking();
                        LinkDialog linkDialog = new LinkDialog(context,model.response.Link);
                        linkDialog.show();

                        amount.setText("");
                        description.setText("");

                        // Adjust
                        AdjustEvent event = new AdjustEvent("2tdshj");
                        Adjust.trackEvent(event);


                    }else if(model.status.statuscode.equals(appConstant.InvalidMerchant)
                            ||model.status.statuscode.equals(appConstant.SIGNOUTERRORCODE)
                            || model.status.statuscode.equals(appConstant.INACTIVECODE)
                            ||model.status.statuscode.equals(appConstant.ConsecutiveError)
                            ||model.status.statuscode.equals(appConstant.CountryDisabled)){

                        // Any of these five status codes clears the session through uc.logout
                        // before the logout dialog appears. Every other non-zero code only shows
                        // its message.
                        uc.logout(securePreferences);

                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(model.status.statusdescription
                                ,new Gson().toJson(model.status.Translations),LANGUAGE),context);

                    }
                    else {

                        // The status translations are turned back into JSON so that uc.getString
                        // can pick the text for LANGUAGE.
                        ShowErrorDialog.ShowErrorDialog(uc.getString(model.status.statusdescription
                                ,new Gson().toJson(model.status.Translations),LANGUAGE),context);

                    }

                }catch (Exception e){
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }

            }

            @Override
            public void OnFailure(String err) {
                try {
                    MyLog.i("CreateLink_FAILED", err);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }catch (Exception e){
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }
            }
        };
    }

    /**
     * Empties the list first so that old rows vanish during the reload, then fetches paid link
     * orders for this merchant and user.
     */
    private void callRecentOrders(){
        try {
            OrderDetails.clear();
            mAdapter.notifyDataSetChanged();

            if (uc.isNetworkAvailable(context)) {

                setRecentOrdersDownloadHelper();

                String Userid = securePreferences.getString(SecurePrefConstant.USERID);
                String todate ="";
                String Request = uc.getOrdersRequestObj(Type,OrderType,"0","","","",todate,"none"
                        ,MerchantId,Userid,"false","false");

                String Url = context.getResources().getString(R.string.main_url) + "Merchant/GetOrders";
                loader.setVisibility(View.VISIBLE);
                transactionslayout.setVisibility(View.GONE);
                // The swipe spinner stops at once, and the loader view shows progress until the
                // response arrives.
                mSwipeRefreshLayout.setRefreshing(false);
                new Async(context, recentOrdersDownloadHelper, Url, Request,false).execute();

            } else {

                // When offline, the list stays empty because it was already cleared above.
                mSwipeRefreshLayout.setRefreshing(false);
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
            }
        }catch (Exception e){
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }

    void setRecentOrdersDownloadHelper(){

        recentOrdersDownloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String response) {

                try{

                    // Hides the loader first, so it goes away even when the status is an error.
                    loader.setVisibility(View.GONE);

                    MyLog.i("GetOrders_SUCCESS", response);
                    getOrdersModel = new Gson().fromJson(response, GetOrdersModel.class);

                    if (!getOrdersModel.status.statuscode.equalsIgnoreCase("0")) {

                        // Only SIGNOUTERRORCODE logs out here, whereas the create-link callback
                        // logs out on five different codes.
                        if(getOrdersModel.status.statuscode.equalsIgnoreCase(appConstant.SIGNOUTERRORCODE))
                        {
                            uc.logout(securePreferences);
                            ShowErrorDialog.ShowErrorDialogLogout(uc.getString(getOrdersModel.status.statusdescription
                                    ,new Gson().toJson(getOrdersModel.status.Translations),LANGUAGE),context);
                        }
                        else {
                            ShowErrorDialog.ShowErrorDialog(uc.getString(getOrdersModel.status.statusdescription
                                    ,new Gson().toJson(getOrdersModel.status.Translations),LANGUAGE), context);
                        }
                    } else {

                        // KYC info is saved and masking reapplied the same way as after creating a
                        // link.
                        securePreferences.put(SecurePrefConstant.KYCINFOOBJ, new Gson().toJson(getOrdersModel.response.kycInfo));
                        setMasking();

                        // A null or empty order list leaves OrderDetails as cleared at the start
                        // and keeps the transactions section hidden.
                        if(getOrdersModel.response.OrderDetails!=null && getOrdersModel.response.OrderDetails.size()>0) {

                            // Emptied again here, so overlapping loads do not list orders twice.
                            OrderDetails.clear();
                            OrderDetails.addAll(getOrdersModel.response.OrderDetails);
                            mAdapter.notifyDataSetChanged();
                            transactionslayout.setVisibility(View.VISIBLE);
                        }

                        // The balance is saved even when no orders came back.
                        securePreferences.put(SecurePrefConstant.MERCHANTBALANCE, getOrdersModel.response.Balance);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }
            }

            @Override
            public void OnFailure(String err) {
                try {
                    loader.setVisibility(View.GONE);
                    MyLog.i("CreateOrder_FAILED", err);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Before a per-order link opens in a LinkDialog, the same KYC gate as setKYCMSG is applied.
     */
    private void setRecyclerClick(int position){

        try {

            // Corporate users skip the KYC check entirely.
            if (!uc.isCorporate(securePreferences)) {

                String kycinfo = securePreferences.getString(SecurePrefConstant.KYCINFOOBJ);
                KycInfoModel model = new Gson().fromJson(kycinfo, KycInfoModel.class);

                // Both ratings are stored as strings. For example, Rating "1" with AllowKYCRating
                // "2" blocks, while equal values pass. Missing KYC info or a non-numeric rating
                // throws into the catch below, which returns without opening the link.
                if (Integer.parseInt(model.Rating) < Integer.parseInt(model.AllowKYCRating)) {

                    if (model.Message != null && !model.Message.isEmpty()) {

                        // The Arabic text is picked for an "ar" interface, but only the non-Arabic
                        // Message is checked for being present.
                        String message = LANGUAGE.equalsIgnoreCase("ar") ? model.MessageAr : model.Message;
                        ShowErrorDialog.ShowErrorDialog(message, context);

                    }
                    // A blocked user is stopped here even when there is no message to show.
                    return;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        try {

            OrderModel model = OrderDetails.get(position);
            LinkDialog linkDialog = new LinkDialog(context,model.OrderLink);
            linkDialog.show();

        }catch (Exception e){
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }

    }

    /**
     * For non-corporate users, sets a password input type on the TextView, which shows the link
     * masked. TYPE_NULL shows it plainly. For corporate users the current input type is left as it
     * is.
     */
    void setMasking(){

        try {

            if (!uc.isCorporate(securePreferences)) {

                String kycinfo = securePreferences.getString(SecurePrefConstant.KYCINFOOBJ);
                KycInfoModel model = new Gson().fromJson(kycinfo, KycInfoModel.class);

                // For example, Rating "2" with AllowKYCRating "3" masks the link, and Rating "3"
                // shows it.
                if (Integer.parseInt(model.Rating) < Integer.parseInt(model.AllowKYCRating)) {
                    linkview.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else {
                    linkview.setInputType(InputType.TYPE_NULL);
                }
            }
        }catch (Exception e){
            // If parsing fails, for example because no KYC info is stored yet, the current masking
            // is kept.
            e.printStackTrace();
        }
    }

    /**
     * Uses the same KYC gate as setRecyclerClick, but when it passes it shares the merchant link
     * from preferences rather than a per-order link.
     */
    void setKYCMSG(){
        try {

            // check if user is normal user or corporate
            if (!uc.isCorporate(securePreferences)) {

                String kycinfo = securePreferences.getString(SecurePrefConstant.KYCINFOOBJ);
                KycInfoModel model = new Gson().fromJson(kycinfo, KycInfoModel.class);

                if (Integer.parseInt(model.Rating) < Integer.parseInt(model.AllowKYCRating)) {

                    if (model.Message != null && !model.Message.isEmpty()) {

                        String message = LANGUAGE.equalsIgnoreCase("ar") ? model.MessageAr : model.Message;
                        ShowErrorDialog.ShowErrorDialog(message, context);


                    }
                    return;
                } else {
                    try {

                        String toSend = securePreferences.getString(SecurePrefConstant.MERCHANTLINK);
                        shareLink(toSend);

                    }catch (Exception e){
                        e.printStackTrace();
                        ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                    }
                }
            } else {
                try {

                    String toSend = securePreferences.getString(SecurePrefConstant.MERCHANTLINK);
                    shareLink(toSend);

                }catch (Exception e){
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }
            }
        }catch (Exception e){
            // Errors while reading or parsing KYC info end here without a dialog, so a share tap
            // then does nothing visible.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        MyLog.i("RefreshLinkTabFragments", "OnResume");
        try {
            // Masking is reapplied on every resume from whatever KYC info is stored at that
            // moment.
            setMasking();
            String refresh = securePreferences.getString(SecurePrefConstant.RefreshLinkTabFragments);
            if (refresh.equalsIgnoreCase("true")) {
                // The flag is reset before loading, so each time it is set to "true" it triggers
                // exactly one reload.
                securePreferences.put(SecurePrefConstant.RefreshLinkTabFragments, "false");
                callRecentOrders();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
