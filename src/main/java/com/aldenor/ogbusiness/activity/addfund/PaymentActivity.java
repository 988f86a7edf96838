/*
 * Opens a payment page in a WebView for the PaymentEntity passed in the launching intent, then
 * turns the page's return redirect into a receipt. onCreate builds a signed URL with
 * GetPaymentLink and loads it through setPaymentPage, whose WebViewClient watches each page start
 * for a URL containing appConstant.FAKELINK and checks the result it carries against a recomputed
 * HMAC. A verified captured result goes to Success, which for AddFund posts to the server and,
 * through the helper from setProcessDownloadHelper, ends in SuccessAddFund or CapturedFailed;
 * other outcomes go to Failed or CapturedFailed. Each outcome writes ResultText and ServiceStatus
 * onto the shared paymentEntity and hands it to ReceiptActivity via setReceipt, which finishes
 * this activity.
 */
package com.aldenor.ogbusiness.activity.addfund;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.activity.ReceiptActivity;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.requestmodel.PaymentEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.NoResponseModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity {

    Context context;
    AppConstant appConstant;
    SecurePreferences securePreferences;
    DownloadHelper downloadHelper;
    UtilityClass uc;
    GlobalState gs;
    String LANGUAGE;

    /**
     * Read from the intent in onCreate and shared by every later step; the redirect handler and
     * the result methods write paymentID, PaymentStatus, ServiceStatus and ResultText onto it
     * before it is passed on to the receipt.
     */
    PaymentEntity paymentEntity;

    ProgressBar pb;
    WebView webView;
    String Status="", PaymentChannels="";
    boolean ServiceStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity);
        final Toolbar toolbar = findViewById(R.id.toolbar);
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
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        LANGUAGE = getResources().getConfiguration().locale.getLanguage().toLowerCase();

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must be read before GetPaymentLink runs, since the link and its hash are built entirely
        // from this object's fields.
        paymentEntity = (PaymentEntity) getIntent().getSerializableExtra("PaymentEntity");
        String url = GetPaymentLink();
        MyLog.i("GetPaymentLink()", url);
        setPaymentPage(url);
    }

    /**
     * Appends a query string of the entity's fields, a timestamp, a random number and an HMAC over
     * those values to paymentEntity.PaymentUrl. Any exception while building it returns the bare
     * PaymentUrl with no query at all.
     */
    String GetPaymentLink(){
        try {
            Calendar c = Calendar.getInstance();
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale is; the same string
            // is both hashed and sent as the timestamp parameter.
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(c.getTime());
            // The channel code is reused as the description value and the TrackId as description2,
            // both in the hash input and in the query.
            String String_custid = paymentEntity.PaymentchannelCode;
            String String_custname = paymentEntity.TrackId;
            // Sent as rnd and also included in the hashed text, so every link gets a fresh hash
            // even for the same payment.
            String rnd = String.valueOf(uc.randomNumber(1000, 10000));

            // Each value is followed by its own parameter name, e.g. channel "C1", TrackId "T9",
            // amount "10" begin the string as "C1paymentchannelT9isysid10amount"; changing any
            // value, name or their order changes the resulting hash.
            String stringForHashing = paymentEntity.PaymentchannelCode
                    + "paymentchannel" + paymentEntity.TrackId
                    + "isysid" + paymentEntity.PaidAmount
                    + "amount" + timestamp
                    + "timestamp" + String_custid
                    + "description" + rnd
                    + "rnd" + appConstant.KEY1_pay
                    + "original";
            MyLog.i("PAYMENTStringForHashing", stringForHashing);

            // If getHmac_pay throws, ishash stays empty and the link is still built and loaded
            // with an empty hash parameter.
            String ishash = "";
            try {
                ishash = uc.getHmac_pay(stringForHashing, appConstant.KEY1_pay, appConstant.iv_pay, appConstant.keyh_pay);
                MyLog.i("PAYMENTHashForHashing", ishash);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final String MOBILE = securePreferences.getString(SecurePrefConstant.REGISTERED_MOBILE);
            final String USERID = securePreferences.getString(SecurePrefConstant.USERID);

            // Values are joined without URL encoding; only spaces are escaped afterwards, so other
            // reserved characters in a value pass through as they are.
            String link = "?country=" + paymentEntity.CountryCode
                    + "&paymentchannel=" + paymentEntity.PaymentchannelCode
                    + "&isysid=" + paymentEntity.TrackId
                    + "&amount=" + paymentEntity.PaidAmount
                    + "&tunnel=" + paymentEntity.tunnel
                    + "&description="+String_custid
                    + "&description2="+String_custname
                    + "&currency=" + paymentEntity.CurrencyCode
                    + "&timestamp=" + timestamp
                    + "&rnd=" + rnd
                    + "&original=" + appConstant.KEY1_pay
                    + "&hash=" + ishash
                    + "&custid=" + USERID
                    + "&custname=" + MOBILE;

            // The replace runs over the whole URL, base included, turning every space into %20.
            link = (paymentEntity.PaymentUrl+link).replace(" ", "%20");
            MyLog.i("URL", link);
            return link;

        }catch (Exception e){
            e.printStackTrace();
            return paymentEntity.PaymentUrl;
        }
    }

    /**
     * Loads the payment URL and installs the WebViewClient whose onPageStarted detects the return
     * redirect and routes it to one of the result methods.
     */
    private void setPaymentPage(String url) {
        webView = findViewById(R.id.webView);
        pb = findViewById(R.id.loading);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Gives the WebView focus on press and release if it lacks it; returning false lets the
        // WebView still handle the touch itself.
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        CookieManager cookieManager = CookieManager.getInstance();
        // setAcceptThirdPartyCookies exists only from Lollipop, so older versions fall back to the
        // global setAcceptCookie flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        else{
            cookieManager.setAcceptCookie(true);
        }
        CookieSyncManager.getInstance().startSync();

        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient( new WebViewClient() {
            // Holds the isysid of the last handled return URL; it starts empty, so the first
            // matching redirect is always processed.
            String trackid = "";
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String message = "SSL Certificate error.";
                switch(error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                }
                // For SSL_EXPIRED the message reads "The certificate has expired. The payment page
                // can't be opened."
                message += " The payment page can't be opened.";
                builder.setTitle("SSL Certificate Error");
                builder.setMessage(message);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A page whose certificate failed is never loaded
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                MyLog.i("PAGESTART", url);
                pb.setVisibility(View.VISIBLE);
                MyLog.i("LINKPAGEFINISHED", url);
                if(url.contains(appConstant.FAKELINK)){
                    // Once a handled redirect's isysid equals paymentEntity.TrackId, later starts
                    // of that return URL skip this block, so the result is not processed a second
                    // time.
                    if(!trackid.equals(paymentEntity.TrackId)) {
                        Uri uri = Uri.parse(url);
                        trackid = uri.getQueryParameter("isysid");
                        paymentEntity.paymentID = uri.getQueryParameter("isysid");
                        MyLog.i("trackid", " " + trackid);
                        MyLog.i("PaymetRef", " " + paymentEntity.paymentID);

                        // Case-insensitive match that needs result to follow another parameter;
                        // any other or missing result is treated as not captured and goes to
                        // Failed.
                        if (url.toLowerCase().contains("&result=captured")) {
                            MyLog.i("CAPTURED", "CAPTURED");
                            String urlhash = uri.getQueryParameter("hash");
                            MyLog.i("urlhash", urlhash);
                            String result = uri.getQueryParameter("result");
                            paymentEntity.PaymentStatus = result;
                            MyLog.i("result", result);
                            // The signed text is iv_pay + "isysid=T9&result=CAPTURED" + iv_pay for
                            // isysid "T9", using the result exactly as it appears in the URL.
                            String hashtdata = appConstant.iv_pay + "isysid=" + trackid + "&result=" + result + appConstant.iv_pay;

                            String hash = "";
                            try {
                                hash = uc.getHmac_pay_receive(hashtdata, appConstant.keyh_pay);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MyLog.i("hash", hash);

                            MyLog.i("urlhash", urlhash);

                            // Case-insensitive compare with the URL's hash parameter: a match
                            // calls Success, a mismatch calls CapturedFailed.
                            if (hash.equalsIgnoreCase(urlhash)) {
                                Success();
                                MyLog.i("CAPTURED", "CAPTURED");
                            }
                            else {
                                MyLog.i("NOTCAPTURED", "TEMPARED");
                                CapturedFailed();
                            }
                        } else {
                            MyLog.i("NOTCAPTURED", "NOTCAPTURED");
                            Failed();
                        }
                        // Hides the spinner and the WebView so the return page is not shown while
                        // the result is processed.
                        pb.setVisibility(View.INVISIBLE);
                        webView.setVisibility(View.INVISIBLE);
                    }
                }
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                MyLog.i("PAGEFINISHED", url);
                pb.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Acts only when ServiceType is "AddFund": it posts TrackId, PaymentStatus and BranchId as
     * JSON to main_url + "Merchant/ProcessAddFund" through Async, and the reply goes to the helper
     * set by setProcessDownloadHelper. For any other service type nothing further happens here.
     */
    void Success(){
        try {
            MyLog.i("CAPTURED", "Success()");
            if(paymentEntity.ServiceType.equals("AddFund")) {
                try {
                    // The helper must be assigned before Async is constructed, because the
                    // instance is passed into it.
                    setProcessDownloadHelper();

                    final String BRANCHID = securePreferences.getString(SecurePrefConstant.BRANCHID);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("TrackId", paymentEntity.TrackId);
                    jsonObject.put("PaymentStatus", paymentEntity.PaymentStatus);
                    jsonObject.put("BranchId", BRANCHID);

                    new Async(context, downloadHelper, getResources().getString(R.string.main_url) + "Merchant/ProcessAddFund", jsonObject.toString()).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * A reply whose statuscode is "0" leads to SuccessAddFund; any other code, a reply that fails
     * to parse, or OnFailure leads to CapturedFailed, whose receipt still shows the payment as
     * captured but with ServiceStatus false.
     */
    void setProcessDownloadHelper(){
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String result) {
                try {
                    MyLog.i("ProcessAddFund_SUCCESS", result);
                    Gson gson = new Gson();
                    NoResponseModel resp = gson.fromJson(result, NoResponseModel.class);
                    if (resp.status.statuscode.equalsIgnoreCase("0")) {
                        if(paymentEntity.ServiceType.equals("AddFund")) {
                            SuccessAddFund();
                        }
                    } else {
                        CapturedFailed();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    CapturedFailed();
                }
            }
            @Override
            public void OnFailure(String error) {
                try {
                    MyLog.i("ProcessAddFund_Failed", error);
                    CapturedFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    CapturedFailed();
                }
            }
        };
    }

    /**
     * Builds the receipt text as reference, "captured" status and service amount lines, adding a
     * commission line in PaymentCurrencyCode when CommAmount is not the string "0". The compare is
     * textual, so "0.00" counts as a commission and adds the line.
     */
    void SuccessAddFund(){
        String ResultText = "";
        try {
            ResultText = getString(R.string.rec_refno)+" "+paymentEntity.TrackId+"\n";
            ResultText = ResultText+getString(R.string.rec_paymentStatus)+" "+getString(R.string.rec_captured)+"\n";
            if(!paymentEntity.CommAmount.equalsIgnoreCase("0")){
                ResultText = ResultText+getString(R.string.rec_service_amount)+" "+(paymentEntity.ServiceAmount)+" "+paymentEntity.ServiceCurrencyCode+"\n";
                ResultText = ResultText+getString(R.string.rec_commission)+" "+(paymentEntity.CommAmount)+" "+paymentEntity.PaymentCurrencyCode;
            }else {
                ResultText = ResultText+getString(R.string.rec_service_amount)+" "+(paymentEntity.ServiceAmount)+" "+paymentEntity.ServiceCurrencyCode;
            }

            paymentEntity.ServiceStatus = true;
            paymentEntity.ResultText = ResultText;
        }catch (Exception e) {
            e.printStackTrace();
            ResultText = getString(R.string.rec_refno)+" "+paymentEntity.TrackId+"\n";
            ResultText = ResultText+getString(R.string.rec_paymentStatus)+" "+getString(R.string.rec_notCaptured)+"\n";

            paymentEntity.ServiceStatus = false;
            paymentEntity.ResultText = ResultText;
        }
        setReceipt(paymentEntity);
    }
    /**
     * Same receipt layout as SuccessAddFund but with a "not captured" status; ServiceStatus is
     * false on both paths.
     */
    void Failed(){
        String ResultText = "";
        try {
            ResultText = getString(R.string.rec_refno)+" "+paymentEntity.TrackId+"\n";
            ResultText = ResultText+getString(R.string.rec_paymentStatus)+" "+getString(R.string.rec_notCaptured)+"\n";
            if(!paymentEntity.CommAmount.equalsIgnoreCase("0")){
                ResultText = ResultText+getString(R.string.rec_service_amount)+" "+(paymentEntity.ServiceAmount)+" "+paymentEntity.ServiceCurrencyCode+"\n";
                ResultText = ResultText+getString(R.string.rec_commission)+" "+(paymentEntity.CommAmount)+" "+paymentEntity.PaymentCurrencyCode;
            }else {
                ResultText = ResultText+getString(R.string.rec_service_amount)+" "+(paymentEntity.ServiceAmount)+" "+paymentEntity.ServiceCurrencyCode;
            }

            paymentEntity.ServiceStatus = false;
            paymentEntity.ResultText = ResultText;
        }catch (Exception e) {
            e.printStackTrace();
            ResultText = getString(R.string.rec_refno)+" "+paymentEntity.TrackId+"\n";
            ResultText = ResultText+getString(R.string.rec_paymentStatus)+" "+getString(R.string.rec_notCaptured)+"\n";

            paymentEntity.ServiceStatus = false;
            paymentEntity.ResultText = ResultText;
        }
        setReceipt(paymentEntity);
    }
    /**
     * Used when the hash check or the server step fails: the receipt shows the payment as captured
     * while ServiceStatus stays false on both paths.
     */
    void CapturedFailed(){
        String ResultText = "";
        try {
            ResultText = getString(R.string.rec_refno)+" "+paymentEntity.TrackId+"\n";
            ResultText = ResultText+getString(R.string.rec_paymentStatus)+" "+getString(R.string.rec_captured)+"\n";
            if(!paymentEntity.CommAmount.equalsIgnoreCase("0")){
                ResultText = ResultText+getString(R.string.rec_service_amount)+" "+(paymentEntity.ServiceAmount)+" "+paymentEntity.ServiceCurrencyCode+"\n";
                ResultText = ResultText+getString(R.string.rec_commission)+" "+(paymentEntity.CommAmount)+" "+paymentEntity.PaymentCurrencyCode;
            }else {
                ResultText = ResultText+getString(R.string.rec_service_amount)+" "+(paymentEntity.ServiceAmount)+" "+paymentEntity.ServiceCurrencyCode;
            }

            paymentEntity.ServiceStatus = false;
            paymentEntity.ResultText = ResultText;
        }catch (Exception e) {
            e.printStackTrace();
            ResultText = getString(R.string.rec_refno)+" "+paymentEntity.TrackId+"\n";
            ResultText = ResultText+getString(R.string.rec_paymentStatus)+" "+getString(R.string.rec_captured)+"\n";

            paymentEntity.ServiceStatus = false;
            paymentEntity.ResultText = ResultText;
        }
        setReceipt(paymentEntity);
    }
    /**
     * Passes the entity on under the same "PaymentEntity" key and finishes, so going back from the
     * receipt does not return to the payment page.
     */
    void setReceipt(PaymentEntity paymentResponse){
        Intent intent = new Intent(context, ReceiptActivity.class);
        intent.putExtra("PaymentEntity", paymentResponse);
        startActivity(intent);
        finish();
    }


}
