/*
 * Shows the merchant's fixed QR code, which is drawn from a stored link. It also lets the user
 * create a one-off QR order from an amount and a description, and lists recent paid QR orders.
 * Both network calls run through Async with a DownloadHelper callback that is rebuilt just before
 * each request. Each successful response stores the returned KYC info in secure preferences, and
 * setKYCMSG then reads that stored JSON back to redraw the KYC banner. The same stored KYC rating
 * decides whether tapping a listed order opens its QR or only shows the KYC message. A
 * RefreshQRTabFragments preference flag, checked on resume and when the tab becomes visible,
 * triggers one reload and is then reset to "false".
 */
package com.aldenor.ogbusiness.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.aldenor.ogbusiness.utils.ImageSaveAndLoad;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.QRGenerator;
import com.aldenor.ogbusiness.utils.QRQuality;
import com.aldenor.ogbusiness.utils.RecyclerItemClickListener;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.OrdersRecyclerAdapter;
import com.aldenor.ogbusiness.utils.view.QrDialog;
import com.aldenor.ogbusiness.utils.view.SquareImageView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the viewall and generateqr views, which are registered in
 * onViewCreated.
 */
public class QrFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the host activity, set in onCreateView; every dialog, Async call and intent below uses
     * it, so those paths depend on onCreateView having run first.
     */
    Context context;
    AppConstant appConstant;
    UtilityClass uc;
    TextView amount, description, kycmsg;
    /**
     * Both helpers are replaced by a fresh anonymous instance right before each request, so each
     * request's callbacks see the values captured for that request.
     */
    DownloadHelper downloadHelper, recentOrdersDownloadHelper;
    SecurePreferences securePreferences;
    /**
     * Translated currency label, set in onViewCreated and passed to every QrDialog so the dialog
     * shows the same label as the amount field.
     */
    String mcurrency;
    /**
     * LANGUAGE is the lower-cased locale language; "ar" selects the Arabic KYC text, and the value
     * is also sent with order creation and used to translate server status messages.
     */
    String LANGUAGE, REGISTERED_MOBILE;
    ImageView transparentImage;
    TextInputLayout tamount, tdescription;
    SquareImageView qrimage;
    LinearLayout transactionslayout, mainlayout;
    AVLoadingIndicatorView loader;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView recyclerlist;
    OrdersRecyclerAdapter mAdapter;
    /**
     * Always the same list instance, which is handed to the adapter once; it is only changed in
     * place with clear and addAll, each time followed by notifyDataSetChanged.
     */
    List<OrderModel> OrderDetails = new ArrayList<OrderModel>();
    GetOrdersModel getOrdersModel;
    /**
     * OrderType "Qr" and Type "Paid" are sent in the GetOrders request and passed on to
     * OrderTransactionsActivity; OrderType is also sent with CreateOrder. MerchantId is "" until
     * onCreateView reads it from preferences.
     */
    String OrderType = "Qr", Type = "Paid", MerchantId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu would not be called for this fragment, and the filter
        // and setting items would stay visible on this tab.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The host menu must contain both ids, since findItem's result is used with no null check.
        menu.findItem(R.id.filter).setVisible(false);
        menu.findItem(R.id.setting).setVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyLog.i("QrFragment", "onCreateView");
        context = getActivity();
        appConstant = new AppConstant();
        uc = new UtilityClass();
        // The locale's language code, e.g. "ar", compared later with equalsIgnoreCase.
        LANGUAGE = getActivity().getResources().getConfiguration().locale.getLanguage().toLowerCase();
        // Every preference read and write in this class goes through this one instance, built from
        // the AppConstant name and keys.
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        REGISTERED_MOBILE = securePreferences.getString(SecurePrefConstant.REGISTERED_MOBILE);
        MerchantId = securePreferences.getString(SecurePrefConstant.MERCHANTID);
        return inflater.inflate(R.layout.qr_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyLog.i("QrFragment", "onViewCreated");

            QRGenerator qrGenerator = new QRGenerator(context);

            // This block has its own try, so a failure while drawing the QR still lets the rest of
            // the view be wired up in the next block.
            try {
                ImageSaveAndLoad imageSaveAndLoad = new ImageSaveAndLoad(context);
                qrimage = view.findViewById(R.id.qrimage);
                String MERCHANTLINK = securePreferences.getString(SecurePrefConstant.MERCHANTLINK);
                // The QR encodes the stored merchant link.
                Bitmap bitmap = qrGenerator.TextToImageEncode(MERCHANTLINK, QRQuality.HIGH_QUALITY);
                qrimage.setImageBitmap(bitmap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                amount = view.findViewById(R.id.amount);
                // Pressing Done on the keyboard runs the same validation and request as the
                // generate button. Returning false leaves the event unconsumed, so the default
                // Done handling still runs.
                amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            generateQr();
                        }
                        return false;
                    }
                });
                tamount = view.findViewById(R.id.input_layout_amount);
                description = view.findViewById(R.id.description);
                tdescription = view.findViewById(R.id.input_layout_description);

                kycmsg = view.findViewById(R.id.kycmsg);
                transparentImage = view.findViewById(R.id.transparentImage);
                mainlayout = view.findViewById(R.id.mainlayout);
                transactionslayout = view.findViewById(R.id.transactionslayout);
                // The main form is shown, and the transactions section stays hidden until a
                // GetOrders response brings at least one order.
                mainlayout.setVisibility(View.VISIBLE);
                transactionslayout.setVisibility(View.GONE);

                loader = view.findViewById(R.id.loader);
                loader.setVisibility(View.GONE);
                mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
                // Pull-to-refresh reloads the orders. callRecentOrders stops the swipe spinner at
                // once and shows the loader instead.
                mSwipeRefreshLayout.setOnRefreshListener(
                        new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                callRecentOrders();
                            }
                        }
                );

                TextView currencycode = view.findViewById(R.id.currencycode);
                mcurrency = securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);
                // The stored currency code goes through uc.getString with the stored translations
                // JSON and LANGUAGE to give the displayed label.
                mcurrency = uc.getString(mcurrency, securePreferences.getString(SecurePrefConstant.S_TRANSLATIONS), LANGUAGE);
                currencycode.setText(mcurrency);
                view.findViewById(R.id.viewall).setOnClickListener(this);
                view.findViewById(R.id.generateqr).setOnClickListener(this);

                recyclerlist = view.findViewById(R.id.recyclerlist);
                recyclerlist.setHasFixedSize(true);
                // Nested scrolling is turned off so the list scrolls with its enclosing layout
                // instead of on its own.
                recyclerlist.setNestedScrollingEnabled(false);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
                recyclerlist.setLayoutManager(mLayoutManager);
                recyclerlist.setItemAnimator(new DefaultItemAnimator());
                mAdapter = new OrdersRecyclerAdapter(context, OrderDetails);
                recyclerlist.setAdapter(mAdapter);
                // A tap gives the adapter position, which setRecyclerClick uses as an index into
                // OrderDetails.
                recyclerlist.addOnItemTouchListener(
                        new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                setRecyclerClick(position);
                            }
                        }));
                // The banner is first drawn from whatever KYC info is already stored, then drawn
                // again when the orders response stores fresh info.
                setKYCMSG();
                callRecentOrders();
            } catch (Exception ex) {
                ex.printStackTrace();
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
            }


    }

    /**
     * Only non-corporate accounts are checked. Rating and AllowKYCRating are numeric strings
     * compared as ints: for Rating "1" and AllowKYCRating "2", 1 < 2, so the message and overlay
     * are shown if Message is non-empty. For Rating "2" both views are hidden. If the rating is
     * below the limit but Message is null or empty, visibility is left as it was. A parse failure
     * or missing JSON is caught and leaves the views unchanged.
     */
    void setKYCMSG() {
        try {
            if (!uc.isCorporate(securePreferences)) {
                String kycInfoObj = securePreferences.getString(SecurePrefConstant.KYCINFOOBJ);
                Gson GsonObj = new Gson();
                KycInfoModel kycInfoModel = GsonObj.fromJson(kycInfoObj, KycInfoModel.class);
                if (Integer.parseInt(kycInfoModel.Rating) < Integer.parseInt(kycInfoModel.AllowKYCRating)) {
                    if (kycInfoModel.Message != null && !kycInfoModel.Message.isEmpty()) {
                        // The overlay image is shown and hidden together with the message in both
                        // branches.
                        kycmsg.setVisibility(View.VISIBLE);
                        transparentImage.setVisibility(View.VISIBLE);
                        // Only Message is checked for emptiness; in Arabic, MessageAr is displayed
                        // whatever its content.
                        if (LANGUAGE.equalsIgnoreCase("ar")) {
                            kycmsg.setText(kycInfoModel.MessageAr);
                        } else {
                            kycmsg.setText(kycInfoModel.Message);
                        }
                        // The red colour is applied only when IsReject is "true"; otherwise the
                        // layout's grey is set back.
                        if (kycInfoModel.IsReject.equalsIgnoreCase("true")) {
                            kycmsg.setTextColor(getResources().getColor(R.color.fontcolorRed));
                        } else {
                            kycmsg.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                        }

                    }
                } else {
                    kycmsg.setVisibility(View.GONE);
                    transparentImage.setVisibility(View.GONE);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // Only the two ids registered in onViewCreated do anything; other views fall through to
        // the empty default.
        switch (view.getId()) {
            case R.id.generateqr:
                generateQr();
                break;
            case R.id.viewall:
                try {
                    // The same Type and OrderType used for the preview request here are passed as
                    // extras, along with the screen title.
                    Intent intent = new Intent(context, OrderTransactionsActivity.class);
                    intent.putExtra("Type", Type);
                    intent.putExtra("TITLE", getString(R.string.qrTransactions));
                    intent.putExtra("OrderType", OrderType);
                    context.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
                break;
            default:
        }
    }

    /**
     * Old errors are cleared first, so a field that has been corrected no longer shows a stale
     * message. The checks run in order: the amount through uc.checkAmount, then a non-empty
     * description, then connectivity. The first check that fails shows its own error and returns,
     * so at most one error is set per attempt.
     */
    void generateQr() {
        try {
            tamount.setError(null);
            tamount.setErrorEnabled(false);
            tdescription.setError(null);
            tdescription.setErrorEnabled(false);
            String Amount = amount.getText().toString();
            if (!uc.checkAmount(Amount)) {
                tamount.setErrorEnabled(true);
                tamount.setError(getString(R.string.ERRAmount));
                return;
            }
            if (description.getText().toString().isEmpty()) {
                tdescription.setErrorEnabled(true);
                tdescription.setError(getString(R.string.ERRDescription));
                return;
            }
            if (!uc.isNetworkAvailable(context)) {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                return;
            } else {
                // This must run before the Async is built, because Async receives the current
                // downloadHelper value as a constructor argument.
                setDownloadHelper(Amount);
                String BranchId = securePreferences.getString(SecurePrefConstant.BRANCHID);
                String UserId = securePreferences.getString(SecurePrefConstant.USERID);
                // The request is built from positional arguments: the action "Create", OrderType,
                // the typed amount and description, the stored branch, LANGUAGE and user id. Empty
                // strings fill the other slots.
                String jsonObject = uc.getCreateOrderRequestObj("Create", OrderType, "", Amount, description.getText().toString(), "", BranchId, "", "", LANGUAGE, UserId, "");
                // The endpoint is the main_url string resource with "Merchant/CreateOrder"
                // appended.
                Async async = new Async(context, downloadHelper, context.getResources().getString(R.string.main_url) + "Merchant/CreateOrder", jsonObject);
                async.execute();
            }
        } catch (Exception Ex) {
            Ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);

        }
    }

    /**
     * Amount is captured as final, so the success dialog shows the value that was sent even if the
     * field changes before the response arrives.
     */
    void setDownloadHelper(final String Amount) {
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String Data) {
                try {
                    MyLog.i("CreateOrder_SUCCESS", Data);
                    Gson GsonObj = new Gson();
                    CreateOrderModel createOrderModel = GsonObj.fromJson(Data, CreateOrderModel.class);
                    // Status code "0" means success. The returned kycInfo is serialised back to
                    // JSON and stored, so that setKYCMSG, which reads only the stored value, draws
                    // the banner from the server's latest rating.
                    if (createOrderModel.status.statuscode.equalsIgnoreCase("0")) {
                        String KycinfoObjStr = new Gson().toJson(createOrderModel.response.kycInfo);
                        securePreferences.put(SecurePrefConstant.KYCINFOOBJ, KycinfoObjStr);
                        setKYCMSG();
                        // The amount shown is the one sent with this order, then the field is
                        // cleared for the next order.
                        QrDialog qrDialog = new QrDialog(context, createOrderModel.response.Link, Amount, mcurrency);
                        qrDialog.show();
                        amount.setText("");
                        // One tracking event is recorded for each successful create-order
                        // response, using the token as given.
                        AdjustEvent adjustEvent = new AdjustEvent("od4gxg");//qr code id
                        Adjust.trackEvent(adjustEvent);

                    } else if (createOrderModel.status.statuscode.equals(appConstant.InvalidMerchant) ||
                            createOrderModel.status.statuscode.equals(appConstant.SIGNOUTERRORCODE) || createOrderModel.status.statuscode.equals(appConstant.INACTIVECODE) ||
                            createOrderModel.status.statuscode.equals(appConstant.ConsecutiveError) || createOrderModel.status.statuscode.equals(appConstant.CountryDisabled)) {
                        // These five account-level codes from AppConstant clear the session
                        // through uc.logout, then show a dialog of the logout variant.
                        uc.logout(securePreferences);
                        // The status description is translated by serialising status.Translations
                        // back to JSON and passing it with LANGUAGE to the same helper used for
                        // the currency label.
                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(createOrderModel.status.statusdescription, new Gson().toJson(createOrderModel.status.Translations), LANGUAGE), context);
                    } else {
                        // Any other non-zero code shows the translated status description without
                        // logging out.
                        ShowErrorDialog.ShowErrorDialog(uc.getString(createOrderModel.status.statusdescription, new Gson().toJson(createOrderModel.status.Translations), LANGUAGE), context);
                    }

                } catch (Exception Ex) {
                    Ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String Data) {
                try {
                    MyLog.i("CreateOrder_FAILED", Data);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception Ex) {
                    Ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }

    /**
     * The list is emptied and the adapter notified before the request, so stale orders disappear
     * at once. When online, the loader replaces the transactions section and the swipe spinner is
     * stopped. When offline, only the spinner is stopped and an internet error is shown, which
     * leaves the list empty.
     */
    private void callRecentOrders() {
        try {
            OrderDetails.clear();
            mAdapter.notifyDataSetChanged();
            if (uc.isNetworkAvailable(context)) {
                setRecentOrdersDownloadHelper();
                String UserId = securePreferences.getString(SecurePrefConstant.USERID);
                // The request is built from positional arguments: Type, OrderType, "0", four empty
                // strings, "none", MerchantId, UserId and two "false" flags.
                String jsonObject = uc.getOrdersRequestObj(Type, OrderType, "0", "", "", "", "", "none", MerchantId, UserId, "false", "false");
                loader.setVisibility(View.VISIBLE);
                transactionslayout.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                // Unlike CreateOrder, this Async call takes an extra false argument.
                Async async = new Async(context, recentOrdersDownloadHelper, context.getResources().getString(R.string.main_url) + "Merchant/GetOrders", jsonObject, false);
                async.execute();
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * The loader is hidden first in both callbacks. On code "0" the KYC info is stored and the
     * banner redrawn. The list is replaced only when at least one order came back, so an empty
     * result leaves the transactions section hidden. The balance is stored on every success,
     * including one with no orders.
     */
    void setRecentOrdersDownloadHelper() {
        recentOrdersDownloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String Data) {
                try {
                    loader.setVisibility(View.GONE);
                    MyLog.i("GetOrders_SUCCESS", Data);
                    Gson GsonObj = new Gson();
                    getOrdersModel = GsonObj.fromJson(Data, GetOrdersModel.class);
                    if (getOrdersModel.status.statuscode.equalsIgnoreCase("0")) {
                        String KycinfoObjStr = new Gson().toJson(getOrdersModel.response.kycInfo);
                        securePreferences.put(SecurePrefConstant.KYCINFOOBJ, KycinfoObjStr);
                        setKYCMSG();
                        // Both a null OrderDetails and an empty one count as no orders.
                        if (getOrdersModel.response.OrderDetails != null && getOrdersModel.response.OrderDetails.size() > 0) {
                            String kycInfoObj = new Gson().toJson(getOrdersModel.response.kycInfo);
                            securePreferences.put(SecurePrefConstant.KYCINFOOBJ, kycInfoObj);
                            // Emptied again here, so overlapping loads do not list orders twice.
                            OrderDetails.clear();
                            OrderDetails.addAll(getOrdersModel.response.OrderDetails);
                            mAdapter.notifyDataSetChanged();
                            transactionslayout.setVisibility(View.VISIBLE);
                        }
                        securePreferences.put(SecurePrefConstant.MERCHANTBALANCE, getOrdersModel.response.Balance);

                    } else if (getOrdersModel.status.statuscode.equalsIgnoreCase(appConstant.SIGNOUTERRORCODE)) {
                        uc.logout(securePreferences);
                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(getOrdersModel.status.statusdescription, new Gson().toJson(getOrdersModel.status.Translations), LANGUAGE), context);
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(getOrdersModel.status.statusdescription, new Gson().toJson(getOrdersModel.status.Translations), LANGUAGE), context);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            // A failed fetch only hides the loader and logs under the CreateOrder_FAILED tag. No
            // dialog is shown, and the transactions section stays hidden.
            @Override
            public void OnFailure(String Data) {
                try {
                    loader.setVisibility(View.GONE);
                    MyLog.i("CreateOrder_FAILED", Data);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * This applies the same KYC gate as setKYCMSG. Below the allowed rating, the KYC message (if
     * any) is shown as an error dialog and the method returns without opening the order. If the
     * gate check throws, for example because no KYC JSON is stored, the method also returns
     * silently. Corporate accounts and accounts at or above the rating go on to open the order's
     * QR.
     */
    private void setRecyclerClick(int position) {
        try {
            if (!uc.isCorporate(securePreferences)) {
                String kycInfoObj = securePreferences.getString(SecurePrefConstant.KYCINFOOBJ);
                Gson GsonObj = new Gson();
                KycInfoModel kycInfoModel = GsonObj.fromJson(kycInfoObj, KycInfoModel.class);
                if (Integer.parseInt(kycInfoModel.Rating) < Integer.parseInt(kycInfoModel.AllowKYCRating)) {
                    if (kycInfoModel.Message != null && !kycInfoModel.Message.isEmpty()) {
                        if (LANGUAGE.equalsIgnoreCase("ar")) {
                            ShowErrorDialog.ShowErrorDialog(kycInfoModel.MessageAr, context);
                        } else {
                            ShowErrorDialog.ShowErrorDialog(kycInfoModel.Message, context);
                        }
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;

        }
        try {
            // The position indexes the same list the adapter shows; an out-of-range index is
            // caught and reported as the generic error.
            OrderModel orderModel = OrderDetails.get(position);
            // The saved order's link and its own amount are shown with the current currency label,
            // so no network call is made here.
            QrDialog dialog = new QrDialog(context, orderModel.OrderLink, orderModel.Amount, mcurrency);
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);

        }
    }

    /**
     * The banner is redrawn on every resume because the stored KYC info may have changed. The flag
     * is reset to "false" before the reload, so each "true" causes only one reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyLog.i("RefreshQRTabFragments", "OnResume");
        try {
            setKYCMSG();
            if (securePreferences.getString(SecurePrefConstant.RefreshQRTabFragments).equalsIgnoreCase("true")) {
                securePreferences.put(SecurePrefConstant.RefreshQRTabFragments, "false");
                callRecentOrders();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This applies the same redraw-and-refresh logic when the tab becomes visible.
     * securePreferences is null-checked because this can be called before onCreateView; an
     * exception thrown inside setKYCMSG at that point is caught by setKYCMSG's own try.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MyLog.i("setUserVisibleHint", String.valueOf(isVisibleToUser));
        if (isVisibleToUser) {
            setKYCMSG();
            if (securePreferences != null && securePreferences.getString(SecurePrefConstant.RefreshQRTabFragments).equalsIgnoreCase("true")) {
                securePreferences.put(SecurePrefConstant.RefreshQRTabFragments, "false");
                callRecentOrders();
            }
        }

    }
}
