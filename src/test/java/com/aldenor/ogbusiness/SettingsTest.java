/*
 * Walks the merchant's settings against the server. Each test signs in, opens a screen from the
 * drawer or a settings row, acts through it, and checks both the screen and the account object the
 * server holds. Child screens are entered with AppRun.follow, and their results are handed back
 * with returnResult, because the tests drive each activity themselves. Helpers answer date
 * pickers, the camera and the gallery. Before every test the account is looked up and
 * FileProvider's folder cache is cleared.
 */
package com.aldenor.ogbusiness;

import static com.aldenor.ogbusiness.AppRun.EMAIL;
import static com.aldenor.ogbusiness.AppRun.PASSWORD;
import static com.aldenor.ogbusiness.AppRun.error;
import static com.aldenor.ogbusiness.AppRun.ok;
import static com.aldenor.ogbusiness.AppRun.signIn;
import static com.aldenor.ogbusiness.AppRun.signInAs;
import static com.aldenor.ogbusiness.AppRun.tapAt;
import static com.aldenor.ogbusiness.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenor.ogbusiness.activity.MainActivity;
import com.aldenor.ogbusiness.activity.OgBusinessChargesActivity;
import com.aldenor.ogbusiness.activity.SupportActivity;
import com.aldenor.ogbusiness.activity.authentication.WalletPasswordAuthenticationActivity;
import com.aldenor.ogbusiness.activity.setting.ChangeEmailActivity;
import com.aldenor.ogbusiness.activity.setting.KYCActivity;
import com.aldenor.ogbusiness.activity.setting.KYCUpdateActivity;
import com.aldenor.ogbusiness.activity.setting.SettingsActivity;
import com.aldenor.ogbusiness.activity.signin_signup.SignInActivity;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantBankEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantModel;
import com.aldenor.ogbusiness.data.network.responsemodel.PaymentChannelConfigEntity;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.stubserver.Account;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.Map;

/** Settings, profile, KYC, business and bank info, charges, language and support (J38-J47, J50, J51). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppRun.WithServer {

    /**
     * The account as the server holds it. Tests change it directly to set up the server's answers
     * and read it to check what the app sent.
     */
    Account sara;

    @Before
    public void findSara() {
        // Looked up by EMAIL before each test.
        sara = server.state().findAccount(EMAIL);
    }

    /** FileProvider keeps the folders of the first test that used it; each test has its own. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        // sCache is a private static map, so it outlives each test's application. Clearing it
        // makes getUriForFile read the folders of the current test's context.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    // ---- helpers ----

    static <T extends Activity> T drawer(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the activity's navigation handler directly with the menu item, then returns the
        // activity it started, cast to the caller's type.
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        return AppRun.follow();
    }

    static SettingsActivity settings() {
        // Each call signs in again from scratch and opens Settings through the drawer.
        return drawer(signIn(EMAIL, PASSWORD), R.id.nav_settings);
    }

    /** Opens a settings row's screen. */
    static <T extends Activity> T open(Activity from, int row) {
        // The row's click must start an activity, which follow then returns.
        from.findViewById(row).performClick();
        return AppRun.follow();
    }

    /** Hands what callee set as its result to caller, as Android does when callee finishes. */
    static void returnResult(Activity caller, Activity callee) {
        // The callee must have called finish, as a result is only delivered when it finishes.
        assertTrue(callee.isFinishing());
        // The callee's starting intent is passed back so the shadow can match it to the caller's
        // pending request.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        AppRun.waitUntil(() -> true);
    }

    static void waitForDialog(String message) {
        try {
            AppRun.waitUntil(() -> message.equals(AppRun.dialogMessage()));
        } catch (AssertionError e) {
            // Adds the message actually on screen to the failure.
            throw new AssertionError("dialog shows " + AppRun.dialogMessage(), e);
        }
    }

    static void waitForDialog(int message) {
        // Resolves the string resource and waits for that text.
        waitForDialog(RuntimeEnvironment.getApplication().getString(message));
    }

    /** Taps a row of a list the way a finger does (the lists use RecyclerItemClickListener). */
    static void tapRow(RecyclerView list, int position) {
        // The row must be laid out before its view can be found. Positions count from 0, so
        // position 1 needs two children.
        AppRun.waitUntil(() -> list.getChildCount() > position);
        tapAt(list, list.getLayoutManager().findViewByPosition(position));
    }

    /** Opens a picker from a field of caller, taps a row and hands the choice back. */
    static void pick(Activity caller, int field, int position) {
        Activity picker = open(caller, field);
        // Taps the chosen row in the picker's list, then hands the picker's result back to the
        // caller.
        tapRow(picker.findViewById(R.id.recyclerlist), position);
        returnResult(caller, picker);
    }

    static void pickDate(Activity a, int icon, int year, int month, int day) {
        a.findViewById(icon).performClick();
        // The icon must open a DatePickerDialog as the latest dialog. Months count from 0 as in
        // Calendar, so 4 is May.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil(() -> true);
    }

    /** Taps an image slot, chooses "Take photo" and answers the camera app with a photo. */
    static void takePhoto(Activity a, int slot) throws Exception {
        a.findViewById(slot).performClick();
        AppRun.waitUntil(() -> true);
        // Item 0 of the image source list is the camera. Item 1, used in other tests, is the
        // gallery.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // This is the file the app asked the camera to fill: the uri's last path segment inside
        // the "Og Business" folder under external pictures.
        File photo = new File(new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Og Business"), out.getLastPathSegment());
        try (FileOutputStream os = new FileOutputStream(photo)) {
            // A blank 400 by 300 JPEG at quality 90 is enough for the app to load and upload.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The result intent is empty, because the photo was written to EXTRA_OUTPUT rather than
        // returned.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent());
        AppRun.waitUntil(() -> true);
    }

    /** Answers the gallery chooser with a photo from a provider that has no file path column. */
    static void pickFromGallery(Activity a) throws Exception {
        // The file sits under external pictures so the FileProvider authority can serve it.
        File picked = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picked.jpg");
        try (FileOutputStream os = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        Uri uri = FileProvider.getUriForFile(a, "com.aldenor.ogbusiness.fileprovider", picked);
        // Answers the last activity the app started for a result, which is the gallery request.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        AppRun.waitUntil(() -> true);
    }

    // ---- J38, J39 ----

    @Test
    public void settingsShowContactsAndResendVerificationMail() {
        // With an unverified email, settings show the not-verified label and offer to resend the
        // mail.
        sara.isemailverified = "false";
        SettingsActivity s = settings();
        TextView verification = s.findViewById(R.id.verification);
        String notVerified = s.getString(R.string.notVerified);
        // Waits for the profile data to reach the secure prefs before the labels are read.
        AppRun.waitUntil(() -> !AppRun.prefs().getString(SecurePrefConstant.USERKYC).isEmpty());
        assertEquals(notVerified, verification.getText().toString());
        // The number is shown with a plus and the 965 prefix.
        assertEquals("+96555512345", ((TextView) s.findViewById(R.id.mobilenumber)).getText().toString());
        assertEquals(EMAIL, ((TextView) s.findViewById(R.id.emailAddress)).getText().toString());
        verification.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.verify).performClick();
        waitForDialog(R.string.verificationEmailSentMsg);
        // The server records the address the verification mail went to.
        assertEquals(EMAIL, server.state().verificationMails.get(0));
    }

    // ---- J40, J41 ----

    @Test
    public void changeEmailConfirmedWithPassword() {
        // A phone with an enrolled fingerprint; this host has no AndroidKeyStore, so the
        // fingerprint screen falls back to the password.
        FingerprintManager fm = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        ShadowFingerprintManager fingerprints = Shadow.extract(fm);
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);

        SettingsActivity s = settings();
        ChangeEmailActivity change = open(s, R.id.changeEmailAddress);
        // The current address in upper case is still refused as unchanged, so the comparison
        // ignores case.
        type(change, R.id.emailaddress, EMAIL.toUpperCase());
        change.findViewById(R.id.update).performClick();
        assertEquals(change.getString(R.string.ERRSameEmailAddress), error(change, R.id.input_layout_email));

        type(change, R.id.emailaddress, "sara.new@mail.shop-24.com");
        change.findViewById(R.id.update).performClick();
        // Confirming opens the fingerprint screen, which falls back to the password screen. Both
        // are followed in that order.
        Activity fingerprint = AppRun.follow();
        WalletPasswordAuthenticationActivity password = AppRun.follow();
        type(password, R.id.password, PASSWORD);
        password.findViewById(R.id.ok).performClick();
        // Results go back from the innermost screen outwards: password to fingerprint, then
        // fingerprint to the change screen.
        returnResult(fingerprint, password);
        returnResult(change, fingerprint);
        waitForDialog(R.string.emailUpdatedSuccessfully);
        assertEquals("sara.new@mail.shop-24.com", sara.email);
        // A changed email counts as unverified again, both on the server and in the secure prefs.
        assertEquals("false", sara.isemailverified);
        assertEquals("false", AppRun.prefs().getString(SecurePrefConstant.ISEMAILVERIFIED));
    }

    // ---- J42 ----

    @Test
    public void changePasswordThenSignInWithIt() {
        Activity change = open(settings(), R.id.changepassword);
        type(change, R.id.oldpassword, "Wrong#2024x");
        type(change, R.id.newpassword, "Shop#2025new");
        type(change, R.id.newpsswordagain, "Shop#2025new");
        shadowOf(change).clickMenuItem(R.id.next);
        // The server's refusal text is shown as is, and the stored password stays the same.
        waitForDialog("The current password is not correct");
        assertEquals(PASSWORD, sara.password);

        // Only the old password is corrected; the new ones typed before are kept.
        type(change, R.id.oldpassword, PASSWORD);
        shadowOf(change).clickMenuItem(R.id.next);
        // The new password field is edited after the tap. The saved value below is still the one
        // typed before the tap.
        type(change, R.id.newpassword, "Edited#2025");
        waitForDialog(R.string.screens_passwordChangedSuccessfully);
        assertEquals("Shop#2025new", sara.password);
        assertEquals("Shop#2025new", AppRun.prefs().getString(SecurePrefConstant.REGISTERED_PASSWORD));

        // The new password must work for a fresh sign-in, which opens MainActivity.
        signInAs(Robolectric.buildActivity(SignInActivity.class).setup().get(), EMAIL, "Shop#2025new");
        assertTrue(AppRun.follow() instanceof MainActivity);
    }

    // ---- J43 ----

    @Test
    public void changeMobileNumberWithCode() {
        Activity change = open(settings(), R.id.changemobilenumber);
        type(change, R.id.mobile, "55599999");
        change.findViewById(R.id.update).performClick();
        Activity activation = AppRun.follow();
        // The code arrives a moment later (the screen ignores taps within its first second).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The code was sent to the typed number with 965 in front.
        type(activation, R.id.activationcode, server.state().lastCodeFor("96555599999"));
        activation.findViewById(R.id.activate).performClick();
        waitForDialog(R.string.mobileNumberChangedSuccessfully);
        assertEquals("96555599999", sara.mobile);
        assertEquals("96555599999", AppRun.prefs().getString(SecurePrefConstant.REGISTERED_MOBILE));
        // The same account object must now be found by its new number.
        assertEquals(sara, server.state().findAccount("96555599999"));
    }

    // ---- J44 ----

    @Test
    public void kycSavedWithCameraImagesRaisesRating() throws Exception {
        // Camera and write access are granted up front, so the photo steps ask for no permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsActivity s = settings();
        AppRun.waitUntil(() -> !AppRun.prefs().getString(SecurePrefConstant.USERKYC).isEmpty());
        // The last name is changed on the server after settings loaded, so the KYC screen must
        // fetch the profile itself to show it.
        sara.Merchant.LastName = "Al-Sabah";
        KYCActivity kyc = open(s, R.id.editprofile);
        AppRun.waitUntil(() -> "Al-Sabah".equals(((EditText) kyc.findViewById(R.id.lastname)).getText().toString()));
        // An empty first name stops the save with a dialog rather than a field error.
        type(kyc, R.id.firstname, "");
        shadowOf(kyc).clickMenuItem(R.id.next);
        waitForDialog(R.string.ERRFirstName);

        type(kyc, R.id.firstname, "Sara");
        type(kyc, R.id.lastname, "Ahmed");
        // Months count from 0, so 4 is May, and the server receives "05/17/1990".
        pickDate(kyc, R.id.dob_datepicker, 1990, 4, 17);
        ((RadioButton) kyc.findViewById(R.id.female)).setChecked(true);
        type(kyc, R.id.fulladdress, "Salem Al Mubarak St, Salmiya");
        type(kyc, R.id.proof1, "290051701234");
        takePhoto(kyc, R.id.img1front);
        takePhoto(kyc, R.id.img1back);
        // Month 0 is January, so this date is sent as "01/31/2031".
        pickDate(kyc, R.id.ex1_datepicker, 2031, 0, 31);
        shadowOf(kyc).clickMenuItem(R.id.next);
        waitForDialog("Success");
        assertEquals("2", sara.KYCRating);
        assertEquals("05/17/1990", sara.UserKYC.DOB);
        assertEquals("01/31/2031", sara.UserKYC.Proof1Expiry);
        // The back image of the first proof must have been uploaded to this path.
        assertNotNull(server.state().files.get("/files/kyc/2001/proof1back"));
        assertEquals("2", AppRun.prefs().getString(SecurePrefConstant.KYCRATING));

        // Once KYC is saved, the same row opens the update screen, which lists the saved details.
        KYCUpdateActivity update = open(s, R.id.editprofile);
        AppRun.waitUntil(() -> shownTexts(update.findViewById(R.id.kycdetails)).contains("290051701234"));
        assertTrue(shownTexts(update.findViewById(R.id.kycdetails)).contains("Salem Al Mubarak St, Salmiya"));
    }

    @Test
    public void kycAfterProfileRefreshListsCountriesOnceKeepsPastBirthDatesAndTakesGalleryImage() throws Exception {
        // A second ID proof is required, so its fields and image slots are shown.
        server.state().KYCParameters.isIDProof2Required = "true";
        SettingsActivity s = settings();
        AppRun.waitUntil(() -> !AppRun.prefs().getString(SecurePrefConstant.USERKYC).isEmpty());
        KYCActivity kyc = open(s, R.id.editprofile);
        AppRun.settle();
        int countries = kyc.getResources().getStringArray(R.array.CountryCodes).length;
        // One spinner entry per country code, even though the profile had already been loaded
        // before this screen.
        assertEquals(countries, ((Spinner) kyc.findViewById(R.id.nationality)).getCount());

        // Setting the second proof's expiry first must not narrow the birth date picker.
        pickDate(kyc, R.id.ex2_datepicker, 2031, 0, 31);
        kyc.findViewById(R.id.dob_datepicker).performClick();
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The earliest allowed date lies before 17 May 1990, so that birth date can still be
        // chosen.
        assertTrue(dob.getDatePicker().getMinDate() < new GregorianCalendar(1990, 4, 17).getTimeInMillis());
        dob.dismiss();

        // A recent Android gives the camera but never the write grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        kyc.findViewById(R.id.img2front).performClick();
        // Item 1 of the image source list picks from the gallery.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        pickFromGallery(kyc);
        // The image shown is the 400 px wide bitmap that was picked.
        assertEquals(400, ((BitmapDrawable) ((ImageView) kyc.findViewById(R.id.img2front)).getDrawable()).getBitmap().getWidth());
    }

    /**
     * Reads only the group's direct children, without going deeper or checking visibility.
     */
    static String shownTexts(ViewGroup group) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView)
                b.append(((TextView) group.getChildAt(i)).getText()).append('\n');
        }
        return b.toString();
    }

    // ---- J45 ----

    @Test
    public void editBusinessInfoWithPickers() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        // The main screen is kept so that its drawer header can open the merchant screen
        // afterwards.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_settings));
        SettingsActivity s = AppRun.follow();
        // Set on the server before the edit screen loads, so the field must show it.
        sara.Merchant.Website = "https://sara.example.com";
        Activity edit = open(s, R.id.editBusinessInfo);
        TextView website = edit.findViewById(R.id.website);
        AppRun.waitUntil(() -> "https://sara.example.com".equals(website.getText().toString()));
        // Region row 1, city row 0 and category row 2 are expected to save as region 11, city 110
        // and category 3.
        pick(edit, R.id.region, 1);
        pick(edit, R.id.city, 0);
        pick(edit, R.id.businesscategory, 2);
        type(edit, R.id.businessname, "Sara's Bistro");
        // The registered name is not edited and keeps the server's value.
        assertEquals("Sara Trading Co.", ((TextView) edit.findViewById(R.id.registeredname)).getText().toString());
        edit.findViewById(R.id.update).performClick();
        // The saved city id reaching the secure prefs marks that the save has come back.
        AppRun.waitUntil(() -> "110".equals(AppRun.prefs().getString(SecurePrefConstant.CITYID)));
        MerchantModel m = sara.Merchant;
        assertEquals("11", m.ReginId);
        assertEquals("Sara's Bistro", m.MerchantName);
        assertEquals("110", m.CityID);
        assertEquals("3", m.MerchantCatID);

        // The merchant screen (drawer header) reads them back through GetMerchantDetail.
        ((View) main.findViewById(R.id.nav_view)).findViewById(R.id.viewMerchant).performClick();
        AppRun.waitUntil(() -> true);
        Fragment merchant = main.getSupportFragmentManager().findFragmentById(R.id.container);
        TextView name = merchant.getView().findViewById(R.id.merchantName);
        AppRun.waitUntil(() -> "Sara's Bistro".equals(name.getText().toString()));
        // Category 3 is shown by its name.
        assertEquals("Electronics", ((TextView) merchant.getView().findViewById(R.id.merchantCat)).getText().toString());
    }

    @Test
    public void businessInfoWithUnknownCategoryAndGalleryImageWithoutWriteGrant() throws Exception {
        // With an unknown category id, the update is refused on the category field until one is
        // picked.
        sara.Merchant.MerchantCatID = "99";
        Activity edit = open(settings(), R.id.editBusinessInfo);
        AppRun.settle();
        // The region is still filled from the profile despite the unknown category.
        assertFalse(((TextView) edit.findViewById(R.id.region)).getText().toString().isEmpty());
        edit.findViewById(R.id.update).performClick();
        assertEquals(edit.getString(R.string.ERRBusinessCategory), error(edit, R.id.input_layout_businesscategory));
        pick(edit, R.id.businesscategory, 2);

        // A recent Android: the user allows the camera, the write grant is never given.
        edit.findViewById(R.id.buisness_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Answers the app's permission request: camera granted, write denied.
        edit.onRequestPermissionsResult(shadowOf(edit).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Accepts the dialog that follows the answer, which leads to the image source list.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        pickFromGallery(edit);
        edit.findViewById(R.id.update).performClick();
        AppRun.waitUntil(() -> "3".equals(sara.Merchant.MerchantCatID));
        // The logo was uploaded under the merchant's id.
        assertNotNull(server.state().files.get("/files/merchant/" + sara.Merchant.MerchantID + "/logo"));
    }

    // ---- J47 ----

    @Test
    public void bankInfoChecksIbanThenSavesAndShowsItAfterSigningInAgain() {
        SettingsActivity settings = settings();
        Activity bank = open(settings, R.id.editBankInfo);
        Spinner banks = bank.findViewById(R.id.bank);
        // Waits for the bank list to arrive with more than one entry.
        AppRun.waitUntil(() -> banks.getCount() > 1);
        banks.setSelection(0);
        // Lets the bank selection's work run before a branch is chosen.
        AppRun.waitUntil(() -> true);
        ((Spinner) bank.findViewById(R.id.branch)).setSelection(1);
        ((Spinner) bank.findViewById(R.id.accounttype)).setSelection(1);
        type(bank, R.id.accountname, "Sara Trading Co.");
        type(bank, R.id.accountnumber, "9876543210");
        type(bank, R.id.iban, "KW81STBK00000000000009876543");
        type(bank, R.id.swiftcode, "STBKKWKW");
        bank.findViewById(R.id.save).performClick();
        // This IBAN has 28 characters. The one saved below has 30 once its spaces are dropped.
        assertEquals(bank.getString(R.string.screens_ERRIBAN), error(bank, R.id.input_layout_iban));

        type(bank, R.id.iban, "KW81 STBK 0000 0000 0000 0987 6543 21");
        bank.findViewById(R.id.save).performClick();
        waitForDialog(R.string.screens_bankInfoUpdatedSuccessfully);
        MerchantBankEntity saved = sara.MerchantProfileBanks.get(0);
        // Stored without the spaces that were typed.
        assertEquals("KW81STBK0000000000000987654321", saved.IBANNumber);
        // Branch row 1 is saved as "12" and account type row 1 as "2".
        assertEquals("12", saved.BankBranch);
        assertEquals("2", saved.AccountType);
        assertEquals("9876543210", AppRun.prefs().getString(SecurePrefConstant.MERCHANT_AccountNumber));

        // Signs out and confirms, then signs in afresh, so the bank details must come back from
        // the server.
        settings.findViewById(R.id.logout).performClick();
        ok();
        AppRun.follow();
        Activity again = open(settings(), R.id.editBankInfo);
        AppRun.waitUntil(() -> "9876543210".equals(((TextView) again.findViewById(R.id.accountnumber)).getText().toString()));
        AppRun.waitUntil(() -> true);
        assertEquals("KW81STBK0000000000000987654321", ((TextView) again.findViewById(R.id.iban)).getText().toString());
        // Both spinners are set back to the saved rows.
        assertEquals(1, ((Spinner) again.findViewById(R.id.branch)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) again.findViewById(R.id.accounttype)).getSelectedItemPosition());
    }

    // ---- J46 ----

    @Test
    public void chargesNeedOneChannelAndAreSaved() {
        OgBusinessChargesActivity charges = open(settings(), R.id.ogcharges);
        RecyclerView list = charges.findViewById(R.id.recyclerlist);
        // The server offers two channels, at positions 0 and 1.
        AppRun.waitUntil(() -> list.getChildCount() == 2);
        // The rows restore their check boxes 200 ms after binding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        CheckBox knet = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.checkBox);
        CheckBox card = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.checkBox);
        // Unchecking the first channel leaves none selected, so saving is refused.
        knet.performClick();
        shadowOf(charges).clickMenuItem(R.id.next);
        waitForDialog(R.string.ERRPaymentChannelOneSelect);

        card.performClick();
        RadioGroup types = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.radioGroup);
        // Chooses the card channel's second commission option.
        types.getChildAt(1).performClick();
        shadowOf(charges).clickMenuItem(R.id.next);
        waitForDialog(R.string.chargesUpdatedSuccessfully);
        // Index 1, the card channel, is now on and the first channel is off. Its commission choice
        // moves to the second option.
        PaymentChannelConfigEntity saved = sara.PaymentChannelConfigs.get(1);
        assertEquals("true", saved.Stauts);
        assertEquals("false", sara.PaymentChannelConfigs.get(0).Stauts);
        assertEquals("false", saved.CommissionPays.get(0).Status);
        assertEquals("true", saved.CommissionPays.get(1).Status);
    }

    @Test
    public void chargesRowsScrolledFastKeepTheirOwnChoices() {
        Gson gson = new Gson();
        for (int i = 0; i < 12; i++) {      // unselected channels, enough to scroll
            // A Gson round trip copies channel 1, so each added row is its own object, with codes
            // CC0 to CC11.
            PaymentChannelConfigEntity card = gson.fromJson(gson.toJson(server.state().PaymentChannelConfigs.get(1)), PaymentChannelConfigEntity.class);
            card.PaymentchannelCode = "CC" + i;
            server.state().PaymentChannelConfigs.add(card);
        }
        OgBusinessChargesActivity charges = open(settings(), R.id.ogcharges);
        RecyclerView list = charges.findViewById(R.id.recyclerlist);
        AppRun.waitUntil(() -> list.getChildCount() > 0);
        // down and back up within the 200 ms: the rows are bound again before their checks are restored
        list.scrollBy(0, 100000);
        list.scrollBy(0, -100000);
        // Lets the delayed check restores run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Every row must still have exactly its two options, with none added by a restore.
        for (int i = 0; i < list.getChildCount(); i++)
            assertEquals(2, ((RadioGroup) list.getChildAt(i).findViewById(R.id.radioGroup)).getChildCount());
        shadowOf(charges).clickMenuItem(R.id.next);
        waitForDialog(R.string.chargesUpdatedSuccessfully);
        // Only the first channel stays on, so no copied row took a choice from another row.
        for (int i = 0; i < sara.PaymentChannelConfigs.size(); i++)
            assertEquals(i == 0 ? "true" : "false", sara.PaymentChannelConfigs.get(i).Stauts);
    }

    // ---- J50 ----

    @Test
    public void arabicRestartsMainRightToLeft() {
        Activity language = drawer(signIn(EMAIL, PASSWORD), R.id.nav_language);
        // Row 1 of the language list is Arabic.
        tapRow(language.findViewById(R.id.recyclerlist), 1);
        // Choosing the language restarts MainActivity, which follow returns.
        MainActivity arabic = AppRun.follow();
        assertEquals("ar", AppRun.prefs().getString(SecurePrefConstant.LANGUAGE));
        NavigationView nav = arabic.findViewById(R.id.nav_view);
        // The menu title must contain a character from the given Unicode range, so it is no longer
        // the English title.
        assertTrue(nav.getMenu().findItem(R.id.nav_settings).getTitle().toString().matches(".*[\\u0600-\\u06FF].*"));
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
    }

    // ---- J51 ----

    @Test
    public void supportComplaintIsRecorded() {
        SupportActivity support = drawer(signIn(EMAIL, PASSWORD), R.id.nav_support);
        type(support, R.id.name, "Sara Ahmed");
        type(support, R.id.mobilenumber, "55512345");
        type(support, R.id.email, EMAIL);
        shadowOf(support).clickMenuItem(R.id.next);
        // A missing message is refused before any request, so no complaint is stored.
        assertEquals(support.getString(R.string.ERRMessage), error(support, R.id.input_layout_message));
        assertTrue(server.state().complaints.isEmpty());

        type(support, R.id.message, "A paid link still shows as pending.");
        shadowOf(support).clickMenuItem(R.id.next);
        AppRun.waitUntil(() -> !server.state().complaints.isEmpty());
        assertEquals("A paid link still shows as pending.", server.state().complaints.get(0).get("Message").getAsString());
        // The server gives the complaint a non-empty reference.
        assertFalse(server.state().complaints.get(0).get("Reference").getAsString().isEmpty());
    }
}
