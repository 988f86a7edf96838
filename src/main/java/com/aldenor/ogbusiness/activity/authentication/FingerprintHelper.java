/*
 * Bridges FingerprintManager's authentication callbacks to a FingerprintHelperListener. startAuth
 * begins a scan bound to the given CryptoObject, and cancel stops it through the stored
 * CancellationSignal. Each system callback is logged and forwarded, with a fixed text prefix or,
 * on success, as the result object. A helper keeps only its latest signal, so cancel affects the
 * most recent startAuth.
 */
package com.aldenor.ogbusiness.activity.authentication;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.core.app.ActivityCompat;

import com.aldenor.ogbusiness.utils.MyLog;

public class FingerprintHelper extends FingerprintManager.AuthenticationCallback {

    /**
     * Implemented by the activity that owns the scan; it receives each outcome through these
     * methods.
     */
    interface FingerprintHelperListener {
        void authenticationFailed(String error);

        void authenticationError(String error);

        void authenticationSucceeded(FingerprintManager.AuthenticationResult result);

        void authenticationHelp(String help);


    }

    private Context context;
    private FingerprintHelperListener listener;
    private CancellationSignal cancellationSignal;

    public FingerprintHelper(Context context, FingerprintHelperListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void startAuth(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
        // Created before the permission check, so cancel has a signal even when the scan never
        // starts.
        cancellationSignal = new CancellationSignal();

        // Without USE_FINGERPRINT, authenticate is never called and no callback ever fires.
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        fingerprintManager.authenticate(cryptoObject, cancellationSignal,
                0, this, null);
    }

    public void cancel()
    {
        if(cancellationSignal!=null)
            cancellationSignal.cancel();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        MyLog.i("FingerprintActivity", "Fingerprint Authentication error\n" + errString);
        listener.authenticationError("Fingerprint Authentication error\n" + errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        MyLog.i("FingerprintActivity", "Fingerprint Authentication help\n" + helpString);
        listener.authenticationHelp("" + helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        MyLog.i("FingerprintActivity", "Fingerprint Authentication failed.");
        listener.authenticationFailed("Fingerprint Authentication failed.");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        MyLog.i("FingerprintActivity", "Fingerprint Authentication succeeded.");
        listener.authenticationSucceeded(result);
    }

}
