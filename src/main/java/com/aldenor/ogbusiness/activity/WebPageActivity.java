package com.aldenor.ogbusiness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;

public class WebPageActivity extends AppCompatActivity {

    SecurePreferences securePreferences;

    UtilityClass uc;

    GlobalState gs;
    Context context;
    AppConstant appConstant;
    WebView webView;
    ProgressBar progressBar;

    /**
     * Both start empty but are overwritten with whatever the intent carries, which is null when an
     * extra is absent.
     */
    String TITLE = "", URL = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webpage_activity);
        context = WebPageActivity.this;
        appConstant = new AppConstant();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        // A failure while reading extras or setting up views ends in the generic error dialog
        // instead of a crash, and the screen stays open.
        try {

            TITLE = getIntent().getStringExtra("TITLE");
            URL = getIntent().getStringExtra("URL");

            TextView title = findViewById(R.id.title);
            title.setText(TITLE);

            webView = findViewById(R.id.webview);
            progressBar = findViewById(R.id.progressBar);
            // init must run after webView and progressBar are bound, because it configures webView
            // and its client callbacks change progressBar.
            init(URL);

        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    private void init(String url) {
        try {

            webView.getSettings().setJavaScriptEnabled(true);
            // Down and up touches give the view focus so that input fields on the page can take
            // typing; returning false still lets the WebView handle the touch itself.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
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
            // Overview mode together with a wide viewport fits the page width to the screen, and
            // built-in zoom controls allow zooming in.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setWebViewClient(new WebViewClient() {
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    MyLog.i("PAGESTART", url);
                    progressBar.setVisibility(View.VISIBLE);
                }

                public void onPageFinished(WebView view, String url) {
                    MyLog.i("PAGEFINISHED", url);
                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("market://")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    MyLog.i("onReceivedSslError", "SSLERROR");
                    progressBar.setVisibility(View.INVISIBLE);
                    // Passing the error to the base WebViewClient leaves it to the default
                    // handling, which cancels the load.
                    super.onReceivedSslError(view, handler, error);
                }
            });

            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    // back key navigates back in the web history, or closes the screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is handled, and returning true consumes it so the activity's
        // own back handling does not also run.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
