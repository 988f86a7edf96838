/*
 * Stand-in for the app's backend (a payments and sign-in service that can't be had): the account
 * endpoints, written from the app's callers (SignInActivity, PersonalInfoActivity,
 * ActivationActivity, ForgotPasswordActivity, ForgetPasswordActivationActivity,
 * ResetPasswordActivity). They work on the in-memory accounts of StubState: sign-in checks the
 * AES-encrypted password, registration creates an unverified account and "sends" a 6-digit code by
 * SMS (a test reads it with StubState.lastCodeFor), Verify activates it, and the forgot-password
 * flow issues a code, checks it and sets the new password.
 */
package com.aldenor.ogbusiness.stubserver;

import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.KycInfoModel;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantCategoryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantModel;
import com.aldenor.ogbusiness.data.network.responsemodel.RegisterResponse;
import com.aldenor.ogbusiness.data.network.responsemodel.VerifyResponse;
import com.aldenor.ogbusiness.stubserver.StubServer.Call;
import com.aldenor.ogbusiness.stubserver.StubServer.Reply;

import java.lang.reflect.Field;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class AccountApi {

    /** Outcome codes of the account endpoints ("500" is what ForgotPasswordActivity knows as "invalid mobile number"). */
    static final String INVALID_CREDENTIALS = "101";
    static final String NOT_ACTIVATED = "102";
    static final String ALREADY_REGISTERED = "103";
    static final String WRONG_CODE = "104";
    static final String ALREADY_ACTIVE = "105";
    static final String NOT_REGISTERED = "500";

    /** Purposes of the codes sent by SMS (StubState.issueCode). */
    static final String SIGN_UP = "Verify";
    static final String RESET_PASSWORD = "ResetPassword";

    private AccountApi() {
    }

    static void register(StubServer server) {
        server.route("Merchant/Login", AccountApi::login);
        server.route("Merchant/Register", AccountApi::registerAccount);
        server.route("Merchant/ReSendOTP", AccountApi::reSendOtp);
        server.route("Merchant/Verify", AccountApi::verify);
        server.route("Merchant/ForgotPasswordVerification", AccountApi::forgotPasswordVerification);
        server.route("Merchant/ForgotPasswordActivation", AccountApi::forgotPasswordActivation);
        server.route("Merchant/ResetPassword", AccountApi::resetPassword);
    }

    /**
     * For the endpoints of a signed-in merchant: null when param's username and encrypted password
     * name an active account; else the reply that ends the app's session: SIGNOUT "300" when they
     * no longer match (e.g. the password was reset elsewhere), INACTIVE "302" when the account is
     * flagged inactive. The account itself is then call.account().
     */
    public static Reply sessionDenied(Call call) {
        Account a = call.account();
        if (a == null) {
            return Reply.error(StubServer.SIGNOUT, "Your session has ended. Please sign in again",
                    "\u0627\u0646\u062a\u0647\u062a \u062c\u0644\u0633\u062a\u0643. \u064a\u0631\u062c\u0649 \u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062f\u062e\u0648\u0644 \u0645\u0631\u0629 \u0623\u062e\u0631\u0649");
        }
        if (isInactive(a)) {
            return inactive();
        }
        return null;
    }

    /**
     * SignInActivity: input username (mobile with dialling code, e-mail or corporate user name) and
     * password (encryptPWD). Replies LoginModel, whose response is a VerifyResponse.
     */
    static Reply login(Call call) {
        Account a = call.state().findAccount(call.input("username").trim());
        if (a == null || !a.passwordMatches(call.input("password"))) {
            return Reply.error(INVALID_CREDENTIALS, "Invalid mobile number, e-mail or password",
                    "\u0631\u0642\u0645 \u0627\u0644\u062c\u0648\u0627\u0644 \u0623\u0648 \u0627\u0644\u0628\u0631\u064a\u062f \u0627\u0644\u0625\u0644\u0643\u062a\u0631\u0648\u0646\u064a \u0623\u0648 \u0643\u0644\u0645\u0629 \u0627\u0644\u0645\u0631\u0648\u0631 \u063a\u064a\u0631 \u0635\u062d\u064a\u062d\u0629");
        }
        if (!isVerified(a)) {
            return Reply.error(NOT_ACTIVATED, "Your account is not activated yet", "\u0644\u0645 \u064a\u062a\u0645 \u062a\u0641\u0639\u064a\u0644 \u062d\u0633\u0627\u0628\u0643 \u0628\u0639\u062f");
        }
        if (isInactive(a)) {
            return inactive();
        }
        return Reply.ok(verifyResponse(call, a));
    }

    /**
     * PersonalInfoActivity: input firstname, lastname, fullname, email, MobileNumber (with dialling
     * code), MobCountryCode, CountryID, password (encryptPWD), MerchantName, CatergoryID (also read
     * as CategoryID), Locale. Creates an unverified account and sends it a code; a mobile number or
     * e-mail of an activated account is refused, a pending registration of either is replaced.
     */
    static Reply registerAccount(Call call) {
        StubState state = call.state();
        String first = call.input("firstname").trim();
        String last = call.input("lastname").trim();
        String fullname = call.input("fullname").trim();
        String email = call.input("email").trim();
        String mobile = call.input("MobileNumber").trim();
        String mobCode = call.input("MobCountryCode").trim();
        String password = AppCrypto.decryptPassword(call.input("password"));
        String business = call.input("MerchantName").trim();
        String catId = call.input("CatergoryID").isEmpty() ? call.input("CategoryID") : call.input("CatergoryID");
        if (first.isEmpty() || last.isEmpty() || email.isEmpty() || mobile.isEmpty() || password == null
                || business.isEmpty() || catId.isEmpty()) {
            return Reply.error(StubServer.BAD_REQUEST, "Please fill in all the required details",
                    "\u064a\u0631\u062c\u0649 \u0625\u062f\u062e\u0627\u0644 \u062c\u0645\u064a\u0639 \u0627\u0644\u0628\u064a\u0627\u0646\u0627\u062a \u0627\u0644\u0645\u0637\u0644\u0648\u0628\u0629");
        }
        CountryModel country = null;
        for (CountryModel c : state.Countries) {
            if (c.CountryID.equals(call.input("CountryID"))) {
                country = c;
            }
        }
        if (country == null) {
            return Reply.error(StubServer.BAD_REQUEST, "The selected country is not available", "\u0627\u0644\u062f\u0648\u0644\u0629 \u0627\u0644\u0645\u062e\u062a\u0627\u0631\u0629 \u063a\u064a\u0631 \u0645\u062a\u0627\u062d\u0629");
        }
        String local = mobile.startsWith(country.CountryMobCode) ? mobile.substring(country.CountryMobCode.length()) : "";
        if ((!mobCode.isEmpty() && !mobCode.equals(country.CountryMobCode)) || !local.matches("[0-9]+")
                || !String.valueOf(local.length()).equals(country.MobLength)) {
            return Reply.error(StubServer.BAD_REQUEST, "Invalid mobile number", "\u0631\u0642\u0645 \u0627\u0644\u062c\u0648\u0627\u0644 \u063a\u064a\u0631 \u0635\u062d\u064a\u062d");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.error(StubServer.BAD_REQUEST, "Invalid e-mail address", "\u0639\u0646\u0648\u0627\u0646 \u0627\u0644\u0628\u0631\u064a\u062f \u0627\u0644\u0625\u0644\u0643\u062a\u0631\u0648\u0646\u064a \u063a\u064a\u0631 \u0635\u062d\u064a\u062d");
        }
        boolean knownCategory = false;
        for (MerchantCategoryModel c : state.MerchantCats) {
            knownCategory |= c.CatID.equals(catId);
        }
        if (!knownCategory) {
            return Reply.error(StubServer.BAD_REQUEST, "The selected business category is not available",
                    "\u0641\u0626\u0629 \u0627\u0644\u0646\u0634\u0627\u0637 \u0627\u0644\u062a\u062c\u0627\u0631\u064a \u0627\u0644\u0645\u062e\u062a\u0627\u0631\u0629 \u063a\u064a\u0631 \u0645\u062a\u0627\u062d\u0629");
        }
        List<Account> pending = new ArrayList<>();
        for (Account a : state.accounts) {
            boolean sameMobile = a.mobile.equals(mobile);
            boolean sameEmail = a.email.equalsIgnoreCase(email);
            if ((sameMobile || sameEmail) && isVerified(a)) {
                return sameMobile
                        ? Reply.error(ALREADY_REGISTERED, "This mobile number is already registered", "\u0631\u0642\u0645 \u0627\u0644\u062c\u0648\u0627\u0644 \u0647\u0630\u0627 \u0645\u0633\u062c\u0644 \u0628\u0627\u0644\u0641\u0639\u0644")
                        : Reply.error(ALREADY_REGISTERED, "This e-mail address is already registered",
                        "\u0639\u0646\u0648\u0627\u0646 \u0627\u0644\u0628\u0631\u064a\u062f \u0627\u0644\u0625\u0644\u0643\u062a\u0631\u0648\u0646\u064a \u0647\u0630\u0627 \u0645\u0633\u062c\u0644 \u0628\u0627\u0644\u0641\u0639\u0644");
            }
            if (sameMobile || sameEmail) {
                pending.add(a);
            }
        }
        state.accounts.removeAll(pending);

        int id = 1001;
        for (Account a : state.accounts) {
            try {
                id = Math.max(id, Integer.parseInt(a.userid) + 1);
            } catch (NumberFormatException e) {
                // not a numbered account
            }
        }
        Account a = new Account();
        a.userid = String.valueOf(id);
        a.appuserid = String.valueOf(id + 100);
        a.profileid = String.valueOf(id + 1000);
        a.fullname = fullname.isEmpty() ? first + " " + last : fullname;
        a.mobile = mobile;
        a.email = email;
        a.password = password;
        a.countrycode = country.CountryCode;
        a.ismobileverified = "false";
        a.isemailverified = "false";
        a.status = "Pending";
        a.KYCRating = "0";
        a.kycInfo = new KycInfoModel();
        a.kycInfo.Message = state.kycInfo.Message;
        a.kycInfo.MessageAr = state.kycInfo.MessageAr;
        a.kycInfo.Rating = "0";
        a.kycInfo.IsReject = "false";
        a.kycInfo.AllowKYCRating = state.kycInfo.AllowKYCRating;

        MerchantModel m = new MerchantModel();
        m.RoleCode = "OWNER";
        m.RoleName = "Owner";
        m.RoleID = "1";
        m.MerchantCatID = catId;
        m.MerchantName = business;
        m.FirstName = first;
        m.LastName = last;
        m.Fullname = a.fullname;
        m.MerchantID = String.valueOf(id + 2000);
        m.BranchID = String.valueOf(id + 3000);
        m.MerBranchID = String.valueOf(id + 4000);
        m.UserIDPK = a.userid;
        m.CountryCode = country.CountryCode;
        m.CountryId = country.CountryID;
        m.Status = a.status;
        m.PhoneNumber = mobile;
        m.isPhoneNumberVerified = "false";
        m.EmailID = email;
        m.isEmailVerified = "false";
        m.CreatedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        m.MerchantType = "0";
        m.User_Fullname = a.fullname;
        m.User_PhoneNumber = mobile;
        m.User_EmailID = email;
        blankNulls(m);
        a.Merchant = m;
        state.accounts.add(a);

        state.issueCode(SIGN_UP, a.mobile);
        return Reply.ok(registerResponse(a));
    }

    /**
     * ActivationActivity "resend": input MobileNumber, password (encryptPWD of the pending one),
     * Locale, MobCountryCode. A new code for a pending account; replies RegisterModel.
     */
    static Reply reSendOtp(Call call) {
        Account a = pendingAccount(call, call.input("MobileNumber").trim());
        if (a == null) {
            return notRegistered();
        }
        if (isVerified(a)) {
            return alreadyActive();
        }
        if (!a.passwordMatches(call.input("password"))) {
            return Reply.error(INVALID_CREDENTIALS, "Invalid mobile number, e-mail or password",
                    "\u0631\u0642\u0645 \u0627\u0644\u062c\u0648\u0627\u0644 \u0623\u0648 \u0627\u0644\u0628\u0631\u064a\u062f \u0627\u0644\u0625\u0644\u0643\u062a\u0631\u0648\u0646\u064a \u0623\u0648 \u0643\u0644\u0645\u0629 \u0627\u0644\u0645\u0631\u0648\u0631 \u063a\u064a\u0631 \u0635\u062d\u064a\u062d\u0629");
        }
        call.state().issueCode(SIGN_UP, a.mobile);
        return Reply.ok(registerResponse(a));
    }

    /**
     * ActivationActivity "activate": input userid, countrycode, code, appuserid, mobile. Activates
     * the pending account and signs it in (VerifyModel, response = VerifyResponse).
     */
    static Reply verify(Call call) {
        Account a = pendingAccount(call, call.input("mobile").trim());
        if (a == null || !a.userid.equals(call.input("userid")) || !a.appuserid.equals(call.input("appuserid"))
                || !a.countrycode.equalsIgnoreCase(call.input("countrycode"))) {
            return notRegistered();
        }
        if (isVerified(a)) {
            return alreadyActive();
        }
        if (!call.state().codeMatches(SIGN_UP, a.mobile, call.input("code"))) {
            return wrongCode();
        }
        call.state().dropCode(SIGN_UP, a.mobile);
        a.ismobileverified = "true";
        a.status = "Active";
        a.Merchant.isPhoneNumberVerified = "true";
        a.Merchant.Status = "Active";
        return Reply.ok(verifyResponse(call, a));
    }

    /**
     * ForgotPasswordActivity (and its resend): input username (mobile with dialling code), otptype,
     * locale, mobilecountrycode. Sends a code to an activated account; "500" for a number that has
     * none. Replies NoResponseModel.
     */
    static Reply forgotPasswordVerification(Call call) {
        Account a = activatedAccount(call);
        if (a == null) {
            return notRegistered();
        }
        if (isInactive(a)) {
            return inactive();
        }
        call.state().issueCode(RESET_PASSWORD, a.mobile);
        return Reply.ok(null);
    }

    /** ForgetPasswordActivationActivity: input username, OTP. Checks the code, which ResetPassword uses again. */
    static Reply forgotPasswordActivation(Call call) {
        Account a = activatedAccount(call);
        if (a == null) {
            return notRegistered();
        }
        if (!call.state().codeMatches(RESET_PASSWORD, a.mobile, call.input("OTP"))) {
            return wrongCode();
        }
        return Reply.ok(null);
    }

    /** ResetPasswordActivity: input username, OTP, npassword (encryptPWD). Sets the new password. */
    static Reply resetPassword(Call call) {
        Account a = activatedAccount(call);
        if (a == null) {
            return notRegistered();
        }
        if (!call.state().codeMatches(RESET_PASSWORD, a.mobile, call.input("OTP"))) {
            return wrongCode();
        }
        String password = AppCrypto.decryptPassword(call.input("npassword"));
        // The app's own rule (ResetPasswordActivity): 8 or more characters, upper and lower case, a digit.
        if (password == null || password.length() < 8 || !password.matches(".*[a-z].*")
                || !password.matches(".*[A-Z].*") || !password.matches(".*[0-9].*")) {
            return Reply.error(StubServer.BAD_REQUEST,
                    "The password needs at least 8 characters, upper and lower case letters and a digit",
                    "\u064a\u062c\u0628 \u0623\u0646 \u062a\u062a\u0643\u0648\u0646 \u0643\u0644\u0645\u0629 \u0627\u0644\u0645\u0631\u0648\u0631 \u0645\u0646 8 \u0623\u062d\u0631\u0641 \u0639\u0644\u0649 \u0627\u0644\u0623\u0642\u0644 \u0648\u0623\u0646 \u062a\u062d\u062a\u0648\u064a \u0639\u0644\u0649 \u062d\u0631\u0648\u0641 \u0643\u0628\u064a\u0631\u0629 \u0648\u0635\u063a\u064a\u0631\u0629 \u0648\u0631\u0642\u0645");
        }
        a.password = password;
        call.state().dropCode(RESET_PASSWORD, a.mobile);
        return Reply.ok(null);
    }

    // ---- helpers ----

    private static Account pendingAccount(Call call, String mobile) {
        Account a = call.state().findAccount(mobile);
        return a != null && a.mobile.equals(mobile) ? a : null;
    }

    /** The activated account whose mobile number is input.username, or null. */
    private static Account activatedAccount(Call call) {
        Account a = pendingAccount(call, call.input("username").trim());
        return a != null && isVerified(a) ? a : null;
    }

    private static boolean isVerified(Account a) {
        return "true".equalsIgnoreCase(a.ismobileverified);
    }

    private static boolean isInactive(Account a) {
        return "Inactive".equalsIgnoreCase(a.status);
    }

    private static Reply inactive() {
        return Reply.error(StubServer.INACTIVE, "Your account is inactive. Please contact support",
                "\u062d\u0633\u0627\u0628\u0643 \u063a\u064a\u0631 \u0646\u0634\u0637. \u064a\u0631\u062c\u0649 \u0627\u0644\u062a\u0648\u0627\u0635\u0644 \u0645\u0639 \u0627\u0644\u062f\u0639\u0645");
    }

    private static Reply notRegistered() {
        return Reply.error(NOT_REGISTERED, "This mobile number is not registered", "\u0631\u0642\u0645 \u0627\u0644\u062c\u0648\u0627\u0644 \u0647\u0630\u0627 \u063a\u064a\u0631 \u0645\u0633\u062c\u0644");
    }

    private static Reply alreadyActive() {
        return Reply.error(ALREADY_ACTIVE, "This account is already activated. Please sign in",
                "\u0647\u0630\u0627 \u0627\u0644\u062d\u0633\u0627\u0628 \u0645\u0641\u0639\u0644 \u0628\u0627\u0644\u0641\u0639\u0644. \u064a\u0631\u062c\u0649 \u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062f\u062e\u0648\u0644");
    }

    private static Reply wrongCode() {
        return Reply.error(WRONG_CODE, "The verification code is not valid", "\u0631\u0645\u0632 \u0627\u0644\u062a\u062d\u0642\u0642 \u063a\u064a\u0631 \u0635\u062d\u064a\u062d");
    }

    /** The signed-in merchant as Login and Verify answer it (VerifyResponse). */
    private static VerifyResponse verifyResponse(Call call, Account a) {
        StubState state = call.state();
        String balance = a.Balance.setScale(3, RoundingMode.HALF_UP).toPlainString();
        a.Merchant.MearchantAmount = balance;
        VerifyResponse r = new VerifyResponse();
        r.userid = a.userid;
        r.profileid = a.profileid;
        r.fullname = a.fullname;
        r.mobile = a.mobile;
        r.email = a.email;
        r.ismobileverified = a.ismobileverified;
        r.isemailverified = a.isemailverified;
        r.status = a.status;
        r.countrycode = a.countrycode;
        r.IsKYCAvailable = "true";
        r.IsWalletAvailable = "false";
        r.Balance = balance;
        r.KYCRating = a.KYCRating;
        r.Merchant = a.Merchant;
        r.KYCParameters = state.KYCParameters;
        r.kycInfo = a.kycInfo;
        r.msgInfo = state.msgInfo;
        // The merchant's own payment page (QR and link tabs share it).
        r.Link = call.server.baseUrl() + "merchant/" + a.Merchant.MerchantID;
        blankNulls(r);
        return r;
    }

    /** A pending account as Register and ReSendOTP answer it (RegisterResponse); the code goes by SMS only. */
    private static RegisterResponse registerResponse(Account a) {
        RegisterResponse r = new RegisterResponse();
        r.userid = a.userid;
        r.appuserid = a.appuserid;
        r.fullname = a.fullname;
        r.mobile = a.mobile;
        r.email = a.email;
        r.profileid = a.profileid;
        r.rating = a.kycInfo == null ? a.KYCRating : a.kycInfo.Rating;
        r.status = a.status;
        r.countrycode = a.countrycode;
        r.ismobileverified = a.ismobileverified;
        r.isemailverified = a.isemailverified;
        blankNulls(r);
        return r;
    }

    /** Sets every null String field of a model to "" (the app calls methods on them unchecked). */
    private static void blankNulls(Object model) {
        for (Field f : model.getClass().getFields()) {
            try {
                if (f.getType() == String.class && f.get(model) == null) {
                    f.set(model, "");
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
