/*
 * Robolectric tests that walk through the account screens as a user would. They run against the
 * stub server that AppRun.WithServer starts before each test, and use AppRun to type, tap, follow
 * each started activity and wait for requests. Each test starts from the app's launch or the
 * sign-in screen, goes through its steps, and checks the screen reached, the field errors or
 * dialog message shown, and what the secure preferences hold. Sign-out is checked by comparing
 * keptKeys with the key set actually left in the preference file.
 */
package com.aldenor.ogbusiness;

import static com.aldenor.ogbusiness.AppRun.EMAIL;
import static com.aldenor.ogbusiness.AppRun.MOBILE;
import static com.aldenor.ogbusiness.AppRun.PASSWORD;
import static com.aldenor.ogbusiness.AppRun.error;
import static com.aldenor.ogbusiness.AppRun.ok;
import static com.aldenor.ogbusiness.AppRun.settle;
import static com.aldenor.ogbusiness.AppRun.signIn;
import static com.aldenor.ogbusiness.AppRun.signInAs;
import static com.aldenor.ogbusiness.AppRun.signInScreen;
import static com.aldenor.ogbusiness.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.aldenor.ogbusiness.activity.MainActivity;
import com.aldenor.ogbusiness.activity.setting.EditBusinessInfoActivity;
import com.aldenor.ogbusiness.activity.setting.SettingsActivity;
import com.aldenor.ogbusiness.activity.signin_signup.ActivationActivity;
import com.aldenor.ogbusiness.activity.signin_signup.ForgetPasswordActivationActivity;
import com.aldenor.ogbusiness.activity.signin_signup.ForgotPasswordActivity;
import com.aldenor.ogbusiness.activity.signin_signup.OneOgAccountActivity;
import com.aldenor.ogbusiness.activity.signin_signup.PersonalInfoActivity;
import com.aldenor.ogbusiness.activity.signin_signup.ResetPasswordActivity;
import com.aldenor.ogbusiness.activity.signin_signup.SignInActivity;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.stubserver.AccountApi;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** Account access (J5-J10, J48, J49): sign in, register and activate, reset password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppRun.WithServer {

    /**
     * Application context, used only to look up the expected string resources.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signInByMobileThenEmailAndLogOutFromDrawer() {
        MainActivity main = signIn(MOBILE, PASSWORD);
        // The 8-digit number is stored with 965 in front: 55512345 becomes 96555512345.
        assertEquals("96555512345", AppRun.prefs().getString(SecurePrefConstant.REGISTERED_USERNAME));
        // The main screen's first requests must be answered before the drawer is used.
        settle();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Presses the positive button of the logout confirmation.
        ok();
        assertSignedOut(AppRun.follow());
        // Signing in again with the e-mail shows that logout left the account usable and that the
        // e-mail is stored.
        assertTrue(signIn(EMAIL, PASSWORD) instanceof MainActivity);
        assertEquals(EMAIL, AppRun.prefs().getString(SecurePrefConstant.EMAIL));
    }

    @Test
    public void logOutFromSettings() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        SettingsActivity settings = AppRun.follow();
        // The settings screen's own requests finish before its logout button is tapped.
        settle();
        settings.findViewById(R.id.logout).performClick();
        ok();
        assertSignedOut(AppRun.follow());
    }

    @Test
    public void signInErrorsThenRatingZeroLandsOnBusinessInfo() {
        SignInActivity signIn = signInScreen();
        // An empty form is rejected on the mobile-or-e-mail field first.
        signIn.findViewById(R.id.signin).performClick();
        assertEquals(context.getString(R.string.ERRMobileNumberEmail), error(signIn, R.id.input_layout_email));
        type(signIn, R.id.mobile_email, "55567890");
        signIn.findViewById(R.id.signin).performClick();
        assertEquals(context.getString(R.string.ERRPassword), error(signIn, R.id.input_layout_password));
        type(signIn, R.id.password, PASSWORD);
        signIn.findViewById(R.id.signin).performClick();
        // This number with the wrong password gets this error in a dialog.
        AppRun.waitUntil(() -> "Invalid mobile number, e-mail or password".equals(AppRun.dialogMessage()));
        type(signIn, R.id.password, "Welcome#2024");
        signIn.findViewById(R.id.signin).performClick();
        // Changing the field after the tap must not reach the saved credentials:
        // REGISTERED_PASSWORD stays Welcome#2024, not Edited#2024.
        type(signIn, R.id.password, "Edited#2024");
        // This account's sign-in opens EditBusinessInfoActivity instead of MainActivity.
        assertEquals(EditBusinessInfoActivity.class, AppRun.follow().getClass());
        assertEquals("Welcome#2024", AppRun.prefs().getString(SecurePrefConstant.REGISTERED_PASSWORD));
    }

    @Test
    public void registerResendAndActivate() {
        SignInActivity signIn = signInScreen();
        signIn.findViewById(R.id.register).performClick();
        PersonalInfoActivity form = AppRun.follow();
        type(form, R.id.firstname, "Lina");
        type(form, R.id.lastname, "Haddad");
        type(form, R.id.email, "lina.bakery@example.com");
        type(form, R.id.mobile, "55598765");
        type(form, R.id.password, "Bakery#2025");
        type(form, R.id.passwordagain, "Bakery#2025");
        type(form, R.id.businessname, "Lina Bakery");
        form.findViewById(R.id.register).performClick();
        ActivationActivity activation = AppRun.follow();
        // Reads the code sent on registration before the resend replaces it.
        String first = server.state().lastCodeFor("96555598765");
        tap(activation, R.id.resendcode);
        // Presses the positive button of the dialog the resend tap opens, then waits for the
        // success message.
        ok();
        String resent = context.getString(R.string.resendActivationCodeSuccessful);
        AppRun.waitUntil(() -> resent.equals(AppRun.dialogMessage()));
        // The first code must now fail, because only the latest code for the number is accepted.
        type(activation, R.id.activationcode, first);
        tap(activation, R.id.activate);
        AppRun.waitUntil(() -> "The verification code is not valid".equals(AppRun.dialogMessage()));
        type(activation, R.id.activationcode, server.state().lastCodeFor("96555598765"));
        tap(activation, R.id.activate);
        MainActivity main = AppRun.follow();
        // The welcome snackbar is found at once because WithServer cleared any snackbar an earlier
        // test left queued.
        TextView welcome = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(context.getString(R.string.welcomemsg), welcome.getText().toString());
        // Registration stores the mobile with the same 965 prefix as sign-in.
        assertEquals("96555598765", AppRun.prefs().getString(SecurePrefConstant.REGISTERED_MOBILE));
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        SignInActivity signIn = signInScreen();
        signIn.findViewById(R.id.forgotpassword).performClick();
        ForgotPasswordActivity forgot = AppRun.follow();
        // A number with no account gets invalidMobileNumber in a dialog and stays on this screen.
        type(forgot, R.id.mobile_email, "55500000");
        forgot.findViewById(R.id.next).performClick();
        String unknown = context.getString(R.string.invalidMobileNumber);
        AppRun.waitUntil(() -> unknown.equals(AppRun.dialogMessage()));
        type(forgot, R.id.mobile_email, MOBILE);
        forgot.findViewById(R.id.next).performClick();
        ForgetPasswordActivationActivity verify = AppRun.follow();
        type(verify, R.id.activationcode, server.state().lastCodeFor("96555512345"));
        tap(verify, R.id.activate);
        ResetPasswordActivity reset = AppRun.follow();
        // Six characters is too short for the new password.
        type(reset, R.id.newpassword, "Sh0rt#");
        // Next on the reset screen is a menu item, so it is clicked through the activity's shadow.
        shadowOf(reset).clickMenuItem(R.id.next);
        assertEquals(context.getString(R.string.ERRNewPasswordLength), error(reset, R.id.input_layout_newpassword));
        type(reset, R.id.newpassword, "Renewed#2025");
        // Differs in the last digit, so the match check fails.
        type(reset, R.id.newpsswordagain, "Renewed#2026");
        shadowOf(reset).clickMenuItem(R.id.next);
        assertEquals(context.getString(R.string.ERRNewPasswordDoesntMatch), error(reset, R.id.input_layout_newpasswordagain));
        type(reset, R.id.newpsswordagain, "Renewed#2025");
        shadowOf(reset).clickMenuItem(R.id.next);
        String done = context.getString(R.string.resetPasswordSuccessful);
        AppRun.waitUntil(() -> done.equals(AppRun.dialogMessage()));
        // Dismissing the success dialog starts the sign-in screen that follow() then builds.
        ok();
        signInAs(AppRun.follow(), MOBILE, "Renewed#2025");
        assertTrue(AppRun.follow() instanceof MainActivity);
    }

    @Test
    public void sessionEndingStatusLogsOut() {
        // GetMerchantDetail is not in this branch yet: until it is, it answers with its first step only.
        server.route("Merchant/GetMerchantDetail", AccountApi::sessionDenied);
        signInAs(signInScreen(), "55567890", "Welcome#2024");
        // ACTIVE turning true marks the sign-in as complete.
        AppRun.waitUntil(() -> "true".equals(AppRun.prefs().getString(SecurePrefConstant.ACTIVE)));
        // The account is deactivated while the app is signed in: the business info screen's call ends the session.
        server.state().findAccount("96555567890").status = "Inactive";
        // Building the started screen sends its request, which meets the account's new status.
        AppRun.follow();
        AppRun.waitUntil(() -> "Your account is inactive. Please contact support".equals(AppRun.dialogMessage()));
        // The preferences are already cut back to keptKeys while the message is still showing.
        assertEquals(keptKeys(), prefKeys());
        ok();
        // Only after OK does the app return to sign-in.
        assertTrue(AppRun.follow() instanceof SignInActivity);
    }

    // ---- helpers: the user's steps ----

    /** A tap a second after the last one (the screens ignore double taps). */
    static void tap(Activity a, int id) {
        // idleFor moves Robolectric's clock on by a second while running due tasks, so the tap is
        // not taken as a repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
    }

    static HashSet<String> keptKeys() {
        // The five keys that sign-out leaves in place.
        return new HashSet<>(Arrays.asList(SecurePrefConstant.LANGUAGE, SecurePrefConstant.IMEI,
                SecurePrefConstant.FCMID, SecurePrefConstant.SECUREKEY, SecurePrefConstant.APPTOUR));
    }

    static HashSet<String> prefKeys() {
        // Read through plain SharedPreferences rather than SecurePreferences, so every stored key
        // is counted.
        return new HashSet<>(RuntimeEnvironment.getApplication().getSharedPreferences(new AppConstant().PREF_NAME,
                Context.MODE_PRIVATE).getAll().keySet());
    }

    static void assertSignedOut(Activity landed) {
        // Sign-out lands on OneOgAccountActivity with APPTOUR still true, as signInScreen set it.
        assertTrue(landed instanceof OneOgAccountActivity);
        assertEquals(keptKeys(), prefKeys());
        assertEquals("true", AppRun.prefs().getString(SecurePrefConstant.APPTOUR));
    }
}
