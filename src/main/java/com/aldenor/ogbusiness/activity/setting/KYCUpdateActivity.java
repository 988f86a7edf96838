/*
 * Builds the KYC screen at runtime as a column of label and value text views and proof images
 * inside the kycdetails container. onCreate sets up the toolbar and helpers, draws the cached
 * record through setData, then starts the profile request. On a "0" status the request's handler
 * rewrites several cached profile values and calls setData again, so the screen redraws from the
 * fresh cache. The row builders share one rule: a null or empty value adds nothing. Some failure
 * codes end the session, and the others show the server's translated message.
 */
package com.aldenor.ogbusiness.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.GetProfileInfoModel;
import com.aldenor.ogbusiness.data.network.responsemodel.UserKYCModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;

import org.json.JSONObject;

/**
 * Shows the KYC the merchant has already submitted (while it is not open for editing, rating not
 * "1"). The cached UserKYC is shown at once, then refreshed from Merchant/GetProfileInfo.
 */
public class KYCUpdateActivity extends AppCompatActivity {
    Context context;
    AppConstant appConstant;
    SecurePreferences securePreferences;
    UtilityClass uc;
    GlobalState gs;
    /**
     * Lower-cased language code of the device locale, passed to uc.getString with the status
     * translations when a server message is shown.
     */
    String LANGUAGE;
    /**
     * Built anew by setDownloadHelper before each request; Async is given this reference when it
     * is constructed.
     */
    DownloadHelper downloadHelper;
    /**
     * Every row and image is appended here in order, and setData clears it before each rebuild.
     */
    LinearLayout kycdetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kyc_update_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title is cleared because the custom_title TextView in the layout shows
        // the title instead.
        getSupportActionBar().setTitle(null);
        TextView tv = findViewById(R.id.custom_title);
        tv.setText(getString(R.string.editProfile));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Assigned before the helpers below, which are all given this context.
        context = this;
        appConstant = new AppConstant();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        LANGUAGE = getResources().getConfiguration().locale.getLanguage().toLowerCase();
        kycdetails = findViewById(R.id.kycdetails);
        // Order matters: the cached values appear at once, and the request then replaces them only
        // if it succeeds; offline, the cached view stays and an error dialog is added.
        setData();
        callGetProfileInfo();
    }

    /**
     * Rebuilds the list from the cached UserKYC; empty values are left out.
     */
    private void setData() {
        try {
            // setData runs once from onCreate and again after a successful refresh, so without
            // this clear every row would appear twice.
            kycdetails.removeAllViews();
            // Gson returns null for JSON "null", which is what the success handler stores when the
            // server sends no UserKYC; that case shows the not-submitted line instead of rows.
            UserKYCModel kyc = new Gson().fromJson(securePreferences.getString(SecurePrefConstant.USERKYC), UserKYCModel.class);
            if (kyc == null) {
                addText(getString(R.string.screens_kycNotSubmitted), R.color.colorDarkGrey);
                return;
            }
            // Personal details come first in a fixed order, then up to three proofs, and any empty
            // field drops out on its own.
            addRow(getString(R.string.screens_fullName), kyc.fullname);
            addRow(getString(R.string.screens_gender), kyc.Gender);
            addRow(getString(R.string.screens_dateOfBirth), kyc.DOB);
            addRow(getString(R.string.screens_placeOfBirth), kyc.POB);
            addRow(getString(R.string.screens_nationality), kyc.Nationality);
            addRow(getString(R.string.screens_address), kyc.Address);
            addRow(getString(R.string.screens_mobileNumber), kyc.UserMobileNumber);
            // The index is passed as a format argument to the proof number label, so each proof
            // gets its own numbered heading.
            addProof(1, kyc.IDProof1No, kyc.Proof1Expiry, kyc.isProof1Expired, kyc.IDProof1ImageURL, kyc.IDProof1ImageURL2);
            addProof(2, kyc.IDProof2No, kyc.Proof2Expiry, kyc.isProof2Expired, kyc.IDProof2ImageURL, kyc.IDProof2ImageURL2);
            addProof(3, kyc.IDProof3No, kyc.Proof3Expiry, kyc.isProof3Expired, kyc.IDProof3ImageURL, kyc.IDProof3ImageURL2);
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    private void addProof(int index, String number, String expiry, String expired, String image1, String image2) {
        // A proof without a number is skipped entirely, including its expiry and its images, even
        // when image URLs are present.
        if (number == null || number.isEmpty())
            return;
        addRow(getString(R.string.screens_idProofNumber, index), number);
        // The flag is compared case-insensitively, so "true" or "TRUE" both append the expired
        // label; for example expiry "X" becomes "X (" plus the screens_expired text plus ")".
        if (expiry != null && "true".equalsIgnoreCase(expired))
            expiry = expiry + " (" + getString(R.string.screens_expired) + ")";
        // addRow drops this row when the expiry is null or empty, even though the number row above
        // was shown.
        addRow(getString(R.string.ExpiryDate), expiry);
        // Up to two images per proof, each skipped when its URL is empty.
        addImage(image1);
        addImage(image2);
    }

    /**
     * A label line and its value; nothing when the value is empty.
     */
    private void addRow(String label, String value) {
        if (value == null || value.isEmpty())
            return;
        addText(label, R.color.colorDarkGrey);
        addText(value, R.color.fontColorBlue);
    }

    private void addText(String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(color));
        // Each text gets a 4 dp top padding, converted to pixels by uc.dpToPx, to space the lines
        // apart.
        textView.setPadding(0, uc.dpToPx(4, context), 0, 0);
        kycdetails.addView(textView);
    }

    private void addImage(String url) {
        if (url == null || url.isEmpty())
            return;
        ImageView imageView = new ImageView(context);
        // Every image gets a fixed 200 by 120 dp box, so each slot keeps its size before and after
        // loading.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(uc.dpToPx(200, context), uc.dpToPx(120, context)));
        // The view is added before loading starts, so the image keeps its place in the column
        // while Glide fetches it.
        kycdetails.addView(imageView);
        RequestOptions requestOptions = new RequestOptions();
        // The same noimage drawable is shown while loading and when the load fails.
        requestOptions.placeholder(R.drawable.noimage);
        requestOptions.error(R.drawable.noimage);
        Glide.with(context).setDefaultRequestOptions(requestOptions).load(url).into(imageView);
    }

    private void callGetProfileInfo() {
        try {
            // With no network the request is skipped; the cached rows already drawn stay on
            // screen.
            if (!uc.isNetworkAvailable(context)) {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                return;
            }
            // The callback must exist before Async is constructed, because Async is given the
            // current downloadHelper reference.
            setDownloadHelper();
            JSONObject jsonObject = new JSONObject();
            // The request body carries the email, registered mobile and user id read from the
            // preferences.
            jsonObject.put("email", securePreferences.getString(SecurePrefConstant.EMAIL));
            jsonObject.put("mobile", securePreferences.getString(SecurePrefConstant.REGISTERED_MOBILE));
            jsonObject.put("userid", securePreferences.getString(SecurePrefConstant.USERID));
            // The endpoint is the main_url string resource with the path appended.
            Async async = new Async(context, downloadHelper, getResources().getString(R.string.main_url) + "Merchant/GetProfileInfo", jsonObject.toString());
            async.execute();
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    void setDownloadHelper() {
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String response) {
                try {
                    MyLog.i("GetProfileInfo_SUCCESS", response);
                    // A response without status or response fields throws here, and the catch
                    // shows the generic error instead.
                    GetProfileInfoModel model = new Gson().fromJson(response, GetProfileInfoModel.class);
                    if (model.status.statuscode.equalsIgnoreCase("0")) {
                        // All cache writes happen before setData, so the redraw reads the new
                        // UserKYC.
                        securePreferences.put(SecurePrefConstant.USERKYC, new Gson().toJson(model.response.UserKYC));
                        securePreferences.put(SecurePrefConstant.KYCPARAMETERS, new Gson().toJson(model.response.KYCParameters));
                        securePreferences.put(SecurePrefConstant.PROFILE, new Gson().toJson(model.response.Profile));
                        // The profile rating is cached separately under KYCRATING.
                        securePreferences.put(SecurePrefConstant.KYCRATING, model.response.Profile.rating);
                        securePreferences.put(SecurePrefConstant.ISEMAILVERIFIED, model.response.Profile.isemailverified);
                        setData();
                    } else if (model.status.statuscode.equals(appConstant.InvalidMerchant) || model.status.statuscode.equals(appConstant.SIGNOUTERRORCODE) ||
                            model.status.statuscode.equals(appConstant.INACTIVECODE) || model.status.statuscode.equals(appConstant.ConsecutiveError) ||
                            model.status.statuscode.equals(appConstant.CountryDisabled)) {
                        uc.logout(securePreferences);
                        // The message is chosen by uc.getString from the default description, the
                        // Translations as JSON, and LANGUAGE.
                        ShowErrorDialog.ShowErrorDialogLogout(uc.getString(model.status.statusdescription, new Gson().toJson(model.status.Translations), LANGUAGE), context);
                    } else {
                        ShowErrorDialog.ShowErrorDialog(uc.getString(model.status.statusdescription, new Gson().toJson(model.status.Translations), LANGUAGE), context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String response) {
                try {
                    MyLog.i("GetProfileInfo_FAILED", response);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }
}
