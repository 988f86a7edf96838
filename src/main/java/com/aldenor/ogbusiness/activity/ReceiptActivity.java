/*
 * Shows a receipt for a payment handed in as the serialized "PaymentEntity" intent extra, with the
 * device's current time, and offers to save it as an image. init() fills the views and shows an
 * indefinite Snackbar whose save action starts the save chain. The chain runs AskPermission(),
 * then either Save() directly or a runtime permission request answered in
 * onRequestPermissionsResult. Save() captures the receipt layout as a PNG in an OgBusiness folder
 * on external storage, and scanPhoto() then broadcasts the file to the media scanner.
 */
package com.aldenor.ogbusiness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.requestmodel.PaymentEntity;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

public class ReceiptActivity extends AppCompatActivity {

    Context context;
    AppConstant appConstant;
    SecurePreferences securePreferences;
    GlobalState gs;
    String LANGUAGE;
    UtilityClass uc;
    PaymentEntity paymentEntity;
    TextView date, mobilenumber, amount, servicestatus, resultText,servicename;
    ImageView successsymbol;
    CoordinatorLayout coordinatorLayout;
    MediaScannerConnection msConn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receipt_activity);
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
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        LANGUAGE = context.getResources()
                .getConfiguration()
                .locale.getLanguage().toLowerCase();
        // If the extra is missing this is null, and the first field access in init() throws into
        // its catch, showing the generic error.
        paymentEntity = (PaymentEntity) getIntent().getSerializableExtra("PaymentEntity");
        init();
    }

    private void init() {
        try {
            date = findViewById(R.id.date);
            mobilenumber = findViewById(R.id.mobilenumber);
            amount = findViewById(R.id.amount);
            servicestatus = findViewById(R.id.servicestatus);
            resultText = findViewById(R.id.resultText);
            servicename = findViewById(R.id.servicename);
            successsymbol = findViewById(R.id.successsymbol);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            java.util.Calendar c = java.util.Calendar.getInstance();
            // The date shown is when the screen opens, not a value from the payment.
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
            SimpleDateFormat numericDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",
                    java.util.Locale.ENGLISH);
            String CurrentDateTime = numericDateFormat.format(c.getTime());
            date.setText(CurrentDateTime);
            mobilenumber.setText(paymentEntity.Mobile);
            // Joins amount and currency with one space, e.g. PaidAmount 25.5 and code USD give
            // "25.5 USD".
            amount.setText(paymentEntity.PaidAmount + " " + paymentEntity.PaymentCurrencyCode);
            resultText.setText(paymentEntity.ResultText);
            servicename.setText(paymentEntity.ServiceName);
            // The boolean ServiceStatus picks both the status text and the icon.
            if (paymentEntity.ServiceStatus) {
                servicestatus.setText(getString(R.string.success));
                successsymbol.setImageResource(R.drawable.success);
            } else {
                servicestatus.setText(getString(R.string.rec_failed));
                successsymbol.setImageResource(R.drawable.failed_icon);
            }
            // LENGTH_INDEFINITE keeps the prompt up until the user taps save or dismisses it.
            Snackbar.make(coordinatorLayout, getString(R.string.doYouWantToSaveReceipt),
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.save), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AskPermission();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    private void AskPermission() {
        try {
            int result = ContextCompat.checkSelfPermission(ReceiptActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            String[] permissions = new String[1];
            permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            // Below API 23 the permission is granted at install time, so the image is saved
            // without asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // Request code 102 must match the case in onRequestPermissionsResult, or the
                    // grant will never lead to Save().
                    ActivityCompat.requestPermissions(ReceiptActivity.this, permissions, 102);
                } else
                    Save();
            } else
                Save();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 102: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Save();
                }
                return;
            }
        }
    }

    void Save() {
        LinearLayout result = findViewById(R.id.result);
        // Takes a snapshot of the result layout. A null bitmap makes compress throw inside the try
        // below, which shows the ReceiptUnSaved snackbar.
        result.setDrawingCacheEnabled(true);
        Bitmap bitmap = result.getDrawingCache();

        java.util.Calendar c = java.util.Calendar.getInstance();
        // Second-level timestamp for the file name; two saves in the same second write to the same
        // path, and the second overwrites the first.
        SimpleDateFormat numericDateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss",
                java.util.Locale.ENGLISH);
        String CurrentDateTime = numericDateFormat.format(c.getTime());

        File folder = new File(Environment.getExternalStorageDirectory() + "/OgBusiness");
        if (!folder.exists()) {
            // The mkdir result is ignored; if the folder cannot be made, opening the stream fails
            // and the catch reports the receipt as unsaved.
            folder.mkdir();
        }

        File myPath = new File(Environment.getExternalStorageDirectory() + "/OgBusiness/OgBusiness_+" + CurrentDateTime + ".png");
        try {
            // Its return value is ignored; FileOutputStream creates or truncates the file anyway.
            myPath.createNewFile();
            // try-with-resources closes the stream even when compress throws, before the outer
            // catch runs.
            try (FileOutputStream fos = new FileOutputStream(myPath)) {
                // Use the compress method on the BitMap object to write image to the OutputStream
                bitmap.compress(Bitmap.CompressFormat.PNG, 40, fos);
            }
            // Runs after the stream has closed, so the scanner indexes a complete file.
            scanPhoto(myPath.toString());
            Snackbar.make(coordinatorLayout, getString(R.string.ReceiptSaved), Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Snackbar.make(coordinatorLayout, getString(R.string.ReceiptUnSaved), Snackbar.LENGTH_SHORT).show();
        }
    }

    // Asks the media scanner to index the saved file
    public void scanPhoto(String imageFileName) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(imageFileName);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }
}
