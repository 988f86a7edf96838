/*
 * Decides between fingerprint and password authentication and returns a wallet password to the
 * caller under the extra "WALLETPASSWORD". onCreate checks that the device is ready, generates an
 * AES key in AndroidKeyStore that needs user authentication, initialises a cipher with it and
 * starts a FingerprintHelper scan. If any of those steps fails, it launches
 * WalletPasswordAuthenticationActivity for a result. When a scan succeeds, the stored registered
 * password is run through the unlocked cipher and then returned with RESULT_OK. Results from the
 * password screen are passed straight through. The flags usePassword and isPasswordActivityCalled
 * coordinate the lifecycle callbacks with the asynchronous scan callbacks.
 */
package com.aldenor.ogbusiness.activity.authentication;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Fingerprint and keystore calls run only after the SDK_INT >= M checks in testFingerPrintSettings
 * and attemptFingerprintLogin.
 */
@SuppressLint("NewApi")
public class FingerPrintAuthenticationActivity extends AppCompatActivity implements View.OnClickListener, FingerprintHelper.FingerprintHelperListener {

    Context context;
    FingerprintHelper helper;
    TextView usepassword;
    /**
     * Initialised by cipherInit and wrapped in the CryptoObject; the scan must authorise it before
     * doFinal can succeed.
     */
    private Cipher cipher;
    SecurePreferences securePreferences;
    AppConstant appConstant;
    private KeyguardManager keyguardManager;
    /**
     * Set only by generateKey, so cipherInit can run only after testFingerPrintSettings has
     * returned true.
     */
    private KeyStore keyStore;
    /**
     * generateKey and cipherInit must both use this alias, or getKey finds no key.
     */
    private static final String KEY_ALIAS = "sitepoint";
    private static final String KEYSTORE = "AndroidKeyStore";
    private FingerprintManager fingerprintManager;
    GlobalState gs;
    UtilityClass uc;
    SecretKey Key;
    String LANGUAGE;
    /**
     * Set once the user has left the fingerprint dialog (cancel, back, password screen, pause,
     * success); while it is true, authenticationError does not open the password screen, so the
     * error the system raises when helper.cancel() stops the scan is ignored.
     */
    private boolean usePassword = false;
    /**
     * Request code matched in onActivityResult for the password screen.
     */
    final int WALLET_PASSWORD_AUTH = 2;
    /**
     * While true, onPause does not finish this activity, so it is still alive to receive the
     * password screen's result.
     */
    boolean isPasswordActivityCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = FingerPrintAuthenticationActivity.this;
        appConstant = new AppConstant();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        LANGUAGE = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
        // On the fingerprint path the dialog layout is shown; otherwise no layout is set and the
        // password screen opens at once, with its result later forwarded by onActivityResult.
        try {
            if (attemptFingerprintLogin()) {
                setContentView(R.layout.fingureprint_dialog);
                usepassword = findViewById(R.id.usepassword);

                usepassword.setOnClickListener(this);
                TextView message = findViewById(R.id.message);
                message.setText(getResources().getString(R.string.FingureprintAuthenticationMsg));
                findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is set before finish so that the scan-cancel error is ignored; no
                        // result is set, so the caller gets RESULT_CANCELED.
                        usePassword = true;
                        finish();
                        MyLog.i("cancel finish()", "2");
                    }
                });

            } else {
                // Reached when a readiness check, key generation or cipher setup fails; helper
                // stays null, so onPause leaves this activity alive underneath.
                startActivityForResult(new Intent(context, WalletPasswordAuthenticationActivity.class), WALLET_PASSWORD_AUTH);
                isPasswordActivityCalled=true;
                usePassword = true;
                MyLog.i("attemptFingerprintLogin finish()", "3");
            }

        } catch (Exception e) {
            e.printStackTrace();

            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (helper != null) {
            // Set before cancel so the error callback that the cancellation produces does not
            // start the password fallback.
            usePassword = true;
            helper.cancel();
            // If the pause came from opening the password screen, stay alive for its result;
            // otherwise leaving the screen finishes without setting a result.
            if (!isPasswordActivityCalled)
                finish();
            MyLog.i("onPause finish()", "4");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the sensor if a scan may still be running; helper is null after success or when
        // the fingerprint path was never taken.
        if (helper != null) {
            usePassword = true;
            helper.cancel();
        }
    }

    /**
     * Returns true only once a scan has started: the settings pass (which also generates the key),
     * the cipher initialises, then the helper calls authenticate with a CryptoObject around the
     * cipher.
     */
    private boolean attemptFingerprintLogin() {
        if (!testFingerPrintSettings()) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (cipherInit()) {
            FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
            helper = new FingerprintHelper(this, this);
            helper.startAuth(fingerprintManager, cryptoObject);
            return true;
        }

        return false;
    }

    /**
     * The transformation must match the key's CBC mode and PKCS7 padding; any failure returns
     * false, which sends onCreate to the password screen.
     */
    public boolean cipherInit() {
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            e.printStackTrace();
            return false;
        }

        try {
            // AndroidKeyStore must be loaded, with no stream, before getKey can read entries.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_ALIAS, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void authenticationFailed(String error) {
        // A finger that does not match only shows a toast; the system keeps the scan listening.
        Toast.makeText(context, getString(R.string.AuthenticationFailed), Toast.LENGTH_LONG).show();
    }

    @Override
    public void authenticationHelp(String help) {
        Toast.makeText(context, help, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void authenticationError(String error) {
        // An error ends the scan (lockout, hardware, cancellation); fall back to the password
        // screen only if the user has not already left the dialog.
        if (!usePassword) {
            Toast.makeText(context, getString(R.string.AuthenticationError), Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(context, WalletPasswordAuthenticationActivity.class), WALLET_PASSWORD_AUTH);
            isPasswordActivityCalled = true;
        }
        MyLog.i("authenticationError finish()", "5");
    }

    @Override
    public void authenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        MyLog.i("authenticationSucceeded", result.toString());
        // The stored registered password is returned only after the doFinal below proves the scan
        // authorised the key.
        String password = securePreferences.getString(SecurePrefConstant.REGISTERED_PASSWORD);
        try {
            // The key works only once the scan has unlocked it, so this throws without a real match
            result.getCryptoObject().getCipher().doFinal(password.getBytes());
            // The ciphertext is discarded; helper is cleared so onPause and onDestroy skip cancel.
            helper.cancel();
            helper = null;
            MyLog.i("authenticationSucceeded finish()", "6");
            MyLog.i("authenticationSucceeded", "finish()");
            Intent returnIntent = new Intent();
            // Same extra name and encryptPWD step as the password screen, so the caller reads one
            // format from either path.
            returnIntent.putExtra("WALLETPASSWORD", uc.encryptPWD(password, context));
            setResult(Activity.RESULT_OK, returnIntent);
            isPasswordActivityCalled = true;
            usePassword = true;
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.usepassword:
                try {
                    // By the time onPause runs, both flags are set, so the scan-cancel error is
                    // ignored and this activity stays alive for the result.
                    startActivityForResult(new Intent(context, WalletPasswordAuthenticationActivity.class), WALLET_PASSWORD_AUTH);
                    isPasswordActivityCalled = true;
                    usePassword = true;
                    MyLog.i("usepassword", "WalletPasswordAuthenticationActivity");

                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each check that fails returns false. The checks cover the API level, the fingerprint service
     * and hardware, a secure lock screen, the USE_FINGERPRINT permission and enrolled
     * fingerprints. generateKey runs last, after the lock screen and fingerprints it depends on
     * have been confirmed.
     */
    private boolean testFingerPrintSettings() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        if (fingerprintManager == null) {
            return false;
        }
        if (!fingerprintManager.isHardwareDetected()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!keyguardManager.isKeyguardSecure()) {
                return false;
            }
        }
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return false;
        }
        return generateKey();
    }

    /**
     * Every call creates a fresh AES key under KEY_ALIAS, replacing any earlier one. Because
     * setUserAuthenticationRequired(true) is used, the key cannot finish a cipher operation until
     * a fingerprint scan authorises it. This method also sets keyStore, which cipherInit needs.
     */
    protected boolean generateKey() {
        try {
            keyStore = KeyStore.getInstance(KEYSTORE);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE);
        } catch (NoSuchAlgorithmException |
                NoSuchProviderException e) {
            e.printStackTrace();
            return false;
        }
        try {
            keyStore.load(null);
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder(KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
            return true;
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            exc.printStackTrace();
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before super finishes the activity, and usePassword is set
        // before onPause cancels the scan, so no password fallback follows.
        setResult(RESULT_CANCELED, new Intent());
        super.onBackPressed();
        usePassword = true;
        finish();
        MyLog.i("onBackPressed finish()", "1");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.i("onActivityResult", "FingerPrintActivity");
        // Password screen results are forwarded unchanged, so the caller gets RESULT_OK with
        // WALLETPASSWORD or RESULT_CANCELED, and this activity finishes in both cases.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case WALLET_PASSWORD_AUTH:
                    // Already processed by encryptPWD on the password screen, so it is not
                    // processed again here.
                    String password = data.getStringExtra("WALLETPASSWORD");
                    MyLog.i("onActivityResult_password", "received");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("WALLETPASSWORD", password);
                    setResult(RESULT_OK, returnIntent);
                    usePassword = true;
                    finish();
                    break;

            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == WALLET_PASSWORD_AUTH) {
                usePassword = true;
                setResult(RESULT_CANCELED, new Intent());
                finish();

            }
        }
    }

}
