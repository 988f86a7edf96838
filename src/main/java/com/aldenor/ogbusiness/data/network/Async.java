/*
 * Runs one HTTP request off the UI thread through ConnectionClass and hands the result to a
 * DownloadHelper. onPreExecute may show a loading dialog. doInBackground picks a GET, a signed
 * POST or the secret-key POST. onPostExecute then hides the dialog and routes the returned string:
 * no network shows an internet error dialog with no callback, while text starting "ERROR" or a
 * null result goes to OnFailure and anything else goes to OnSucess.
 */
package com.aldenor.ogbusiness.data.network;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;

public class Async extends AsyncTask<String, Integer, String> {

    String body = "",urlLink;
    /**
     * loader stays true unless a constructor sets it, so most constructors show a dialog.
     * secretKey is set by only one constructor and matters only when body is non-empty.
     */
    boolean loader = true, secretKey = false;
    String loadingMsg = "";
    private DownloadHelper downloadHelper;
    private UtilityClass uc;
    private ConnectionClass cc;
    private Context context;
    private Dialog dialog;

    public Async(Context context, DownloadHelper downloadHelper, String urlLink, String body) {
        this.context = context;
        this.downloadHelper = downloadHelper;
        this.body = body;
        this.urlLink = urlLink;
        uc = new UtilityClass();
        cc = new ConnectionClass();
    }

    public Async(Context context, DownloadHelper downloadHelper, String urlLink, String body, boolean loader) {
        this.context = context;
        this.downloadHelper = downloadHelper;
        this.body = body;
        this.urlLink = urlLink;
        this.loader = loader;
        uc = new UtilityClass();
        cc = new ConnectionClass();
    }

    /**
     * Constructors without a body leave it as "", so doInBackground takes the GET path.
     */
    public Async(Context context, DownloadHelper downloadHelper, String urlLink, boolean loader) {
        this.context = context;
        this.downloadHelper = downloadHelper;
        this.urlLink = urlLink;
        this.loader = loader;
        uc = new UtilityClass();
        cc = new ConnectionClass();
    }

    public Async(boolean secretKey,Context context, DownloadHelper downloadHelper, String urlLink, String body) {
        this.context = context;
        this.downloadHelper = downloadHelper;
        this.body = body;
        this.urlLink = urlLink;
        this.secretKey = secretKey;
        uc = new UtilityClass();
        cc = new ConnectionClass();
    }

    public Async(Context context, DownloadHelper downloadHelper, String urlLink) {
        this.context = context;
        this.downloadHelper = downloadHelper;
        this.urlLink = urlLink;
        uc = new UtilityClass();
        cc = new ConnectionClass();
    }

    public Async(Context context, DownloadHelper downloadHelper, String urlLink,String body, String loadingMsg) {
        this.context = context;
        this.downloadHelper = downloadHelper;
        this.body = body;
        this.urlLink = urlLink;
        this.loadingMsg = loadingMsg;
        uc = new UtilityClass();
        cc = new ConnectionClass();
    }

    @Override
    protected void onPreExecute() {
        // The dialog is built only if none exists yet; an empty loadingMsg picks the default
        // dialog.
        if (dialog == null)
            if (loader)
                if (loadingMsg.isEmpty())
                    dialog = uc.showDialog(context);
                else
                    dialog = uc.showDialog(context, loadingMsg);
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            if (uc.isNetworkAvailable(context)) {
                // A non-empty body means a POST. A null body throws here and ends in the catch, so
                // the result is null.
                if (body.isEmpty()) {
                    return cc.serviceCall(urlLink, context);
                } else {
                    if (this.secretKey) {
                        return cc.getServiceKey(urlLink, body, context);
                    } else {
                        return cc.postServices(urlLink, body, context);
                    }
                }
            } else {
                // This marker is handled in onPostExecute and never reaches the DownloadHelper.
                return "connectionError";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned only when something throws in this method; the ConnectionClass calls
        // report their own errors as "ERROR:" strings.
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        if (dialog != null) {
            uc.hideDialog(dialog);
        }
        if (response != null) {
            // startsWith is used, so any reply beginning with this marker takes the internet-error
            // path.
            if (response.startsWith("connectionError")) {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet,context);
            } else if (response.startsWith("ERROR")) {
                downloadHelper.OnFailure(response);
            } else {
                downloadHelper.OnSucess(response);
            }
        } else {
            // The literal "Exception" stands for a thrown error, because the real message was only
            // printed.
            downloadHelper.OnFailure("Exception");
        }
        super.onPostExecute(response);
    }
}
