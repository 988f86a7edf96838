/*
 * Stand-in for the app's backend (a payments and sign-in service that can't be had): the settings
 * and profile endpoints, written from the app's callers (SettingsActivity, ChangeEmailActivity,
 * ChangePasswordActivity, ChangeMobileNumberActivity, ChangeMobileNumberActivationActivity,
 * KYCActivity, KYCUpdateActivity, EditBusinessInfoActivity, MerchantFragment, BankInfoActivity,
 * OgBusinessChargesActivity, SupportActivity). They work on the signed-in account of StubState:
 * profile and KYC, e-mail, password and mobile changes (the new number gets an SMS code, read in
 * tests with StubState.lastCodeFor), business and bank details, charge settings and complaints.
 * Uploaded images are kept in memory and served under /files/.
 */
package com.aldenor.ogbusiness.stubserver;

import com.aldenor.ogbusiness.data.network.responsemodel.BankBranchList;
import com.aldenor.ogbusiness.data.network.responsemodel.AccountTypeList;
import com.aldenor.ogbusiness.data.network.responsemodel.BankEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.ChangeMobileNumberResponse;
import com.aldenor.ogbusiness.data.network.responsemodel.CityModel;
import com.aldenor.ogbusiness.data.network.responsemodel.CommissionPayEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.GetMerchantDetailResponse;
import com.aldenor.ogbusiness.data.network.responsemodel.GetMerchantPaymentChannelDetailResponse;
import com.aldenor.ogbusiness.data.network.responsemodel.GetProfileInfoResponse;
import com.aldenor.ogbusiness.data.network.responsemodel.KYCParametersModel;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantBankEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantCategoryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantModel;
import com.aldenor.ogbusiness.data.network.responsemodel.PaymentChannelConfigEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.ProfileModel;
import com.aldenor.ogbusiness.data.network.responsemodel.RegionModel;
import com.aldenor.ogbusiness.data.network.responsemodel.UpdateMerchantResponse;
import com.aldenor.ogbusiness.data.network.responsemodel.UserKYCModel;
import com.aldenor.ogbusiness.stubserver.StubServer.Call;
import com.aldenor.ogbusiness.stubserver.StubServer.Reply;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class SettingsApi {

    /** Outcome codes of the settings endpoints. */
    static final String WRONG_PASSWORD = "110";
    static final String SAME_VALUE = "111";
    static final String IN_USE = "112";
    static final String WRONG_CODE = "113";
    static final String ALREADY_VERIFIED = "114";

    /** Purpose of the code sent to a new mobile number (StubState.issueCode). */
    static final String CHANGE_MOBILE = "ChangeMobile";

    private SettingsApi() {
    }

    static void register(StubServer server) {
        server.route("Merchant/GetProfileInfo", SettingsApi::getProfileInfo);
        server.route("Merchant/ResendEmail", SettingsApi::resendEmail);
        server.route("Merchant/ChangeEmailAddress", SettingsApi::changeEmailAddress);
        server.route("Merchant/ChangePassword", SettingsApi::changePassword);
        server.route("Merchant/ChangeMobileNumber", SettingsApi::changeMobileNumber);
        server.route("Merchant/ChangeMobileVerify", SettingsApi::changeMobileVerify);
        server.route("Merchant/SaveKYC", SettingsApi::saveKyc);
        server.route("Merchant/GetMerchantDetail", SettingsApi::getMerchantDetail);
        server.route("Merchant/UpdateMerchant", SettingsApi::updateMerchant);
        server.route("Merchant/UpdateBankInfo", SettingsApi::updateBankInfo);
        server.route("Merchant/GetMerchantPaymentChannelDetail", SettingsApi::getPaymentChannels);
        server.route("Merchant/UpdateMerchantPaymentChannelDetail", SettingsApi::updatePaymentChannels);
        server.route("Merchant/SubmitComplaint", SettingsApi::submitComplaint);
        server.page("/files/", exchange -> {
            try {
                byte[] body = server.state().files.get(exchange.getRequestURI().getPath());
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            } finally {
                exchange.close();
            }
        });
    }

    /** SettingsActivity, MerchantFragment, KYCActivity, KYCUpdateActivity: input email, mobile, userid. */
    static Reply getProfileInfo(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        if (!call.input("userid").isEmpty() && !call.input("userid").equals(a.userid)) {
            return notYours();
        }
        ProfileModel p = new ProfileModel();
        p.userid = a.userid;
        p.appuserid = a.appuserid;
        p.fullname = a.fullname;
        p.mobile = a.mobile;
        p.email = a.email;
        p.profileid = a.profileid;
        p.rating = a.KYCRating;
        p.code = "";
        p.status = a.status;
        p.countrycode = a.countrycode;
        p.ismobileverified = a.ismobileverified;
        p.isemailverified = a.isemailverified;
        GetProfileInfoResponse r = new GetProfileInfoResponse();
        r.Profile = blankNulls(p);
        r.IsKYCAvailable = "true";
        r.IsWalletAvailable = "false";
        r.UserKYC = userKyc(a);
        r.KYCParameters = call.state().KYCParameters;
        return Reply.ok(r);
    }

    /** SettingsActivity "not verified": input useremail, username, appuserid (the USERID), fullname. */
    static Reply resendEmail(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        if (!call.input("useremail").equalsIgnoreCase(a.email)) {
            return Reply.error(StubServer.BAD_REQUEST, "This e-mail address is not the one on your account",
                    "\u0647\u0630\u0627 \u0627\u0644\u0628\u0631\u064a\u062f \u0627\u0644\u0625\u0644\u0643\u062a\u0631\u0648\u0646\u064a \u0644\u064a\u0633 \u0627\u0644\u0645\u0633\u062c\u0644 \u0641\u064a \u062d\u0633\u0627\u0628\u0643");
        }
        if ("true".equalsIgnoreCase(a.isemailverified)) {
            return Reply.error(ALREADY_VERIFIED, "Your e-mail address is already verified",
                    "\u0628\u0631\u064a\u062f\u0643 \u0627\u0644\u0625\u0644\u0643\u062a\u0631\u0648\u0646\u064a \u0645\u0648\u062b\u0642 \u0628\u0627\u0644\u0641\u0639\u0644");
        }
        call.state().verificationMails.add(a.email);
        return Reply.ok(null);
    }

    /** ChangeEmailActivity: input newemailaddress, password (encryptPWD), userId. */
    static Reply changeEmailAddress(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        if (!a.passwordMatches(call.input("password"))) {
            return wrongPassword();
        }
        String email = call.input("newemailaddress").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.error(StubServer.BAD_REQUEST, "Invalid e-mail address", "\u0639\u0646\u0648\u0627\u0646 \u0627\u0644\u0628\u0631\u064a\u062f \u0627\u0644\u0625\u0644\u0643\u062a\u0631\u0648\u0646\u064a \u063a\u064a\u0631 \u0635\u062d\u064a\u062d");
        }
        if (email.equalsIgnoreCase(a.email)) {
            return Reply.error(SAME_VALUE, "This is already your e-mail address", "\u0647\u0630\u0627 \u0647\u0648 \u0628\u0631\u064a\u062f\u0643 \u0627\u0644\u0625\u0644\u0643\u062a\u0631\u0648\u0646\u064a \u0627\u0644\u062d\u0627\u0644\u064a");
        }
        Account other = call.state().findAccount(email);
        if (other != null && other != a) {
            return Reply.error(IN_USE, "This e-mail address is already registered",
                    "\u0639\u0646\u0648\u0627\u0646 \u0627\u0644\u0628\u0631\u064a\u062f \u0627\u0644\u0625\u0644\u0643\u062a\u0631\u0648\u0646\u064a \u0647\u0630\u0627 \u0645\u0633\u062c\u0644 \u0628\u0627\u0644\u0641\u0639\u0644");
        }
        a.email = email;
        a.isemailverified = "false";
        a.Merchant.EmailID = email;
        a.Merchant.User_EmailID = email;
        a.Merchant.isEmailVerified = "false";
        return Reply.ok(null);
    }

    /** ChangePasswordActivity: input OldPassword, NewPassword (both encryptPWD), userId. */
    static Reply changePassword(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        if (!a.passwordMatches(call.input("OldPassword"))) {
            return Reply.error(WRONG_PASSWORD, "The current password is not correct", "\u0643\u0644\u0645\u0629 \u0627\u0644\u0645\u0631\u0648\u0631 \u0627\u0644\u062d\u0627\u0644\u064a\u0629 \u063a\u064a\u0631 \u0635\u062d\u064a\u062d\u0629");
        }
        String password = AppCrypto.decryptPassword(call.input("NewPassword"));
        if (password == null || password.length() < 8 || !password.matches(".*[a-z].*")
                || !password.matches(".*[A-Z].*") || !password.matches(".*[0-9].*")) {
            return Reply.error(StubServer.BAD_REQUEST,
                    "The password needs at least 8 characters, upper and lower case letters and a digit",
                    "\u064a\u062c\u0628 \u0623\u0646 \u062a\u062a\u0643\u0648\u0646 \u0643\u0644\u0645\u0629 \u0627\u0644\u0645\u0631\u0648\u0631 \u0645\u0646 8 \u0623\u062d\u0631\u0641 \u0639\u0644\u0649 \u0627\u0644\u0623\u0642\u0644 \u0648\u0623\u0646 \u062a\u062d\u062a\u0648\u064a \u0639\u0644\u0649 \u062d\u0631\u0648\u0641 \u0643\u0628\u064a\u0631\u0629 \u0648\u0635\u063a\u064a\u0631\u0629 \u0648\u0631\u0642\u0645");
        }
        a.password = password;
        return Reply.ok(null);
    }

    /**
     * ChangeMobileNumberActivity: input userid, mobile (new, with dialling code), MobCountryCode,
     * Locale. Sends a code to the new number; replies ChangeMobileNumberModel (the code goes by
     * SMS only).
     */
    static Reply changeMobileNumber(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        String mobile = call.input("mobile").trim();
        String mobCode = call.input("MobCountryCode").trim();
        CountryModel country = null;
        for (CountryModel c : call.state().Countries) {
            if (c.CountryMobCode.equals(mobCode)) {
                country = c;
            }
        }
        String local = country != null && mobile.startsWith(mobCode) ? mobile.substring(mobCode.length()) : "";
        if (country == null || !local.matches("[0-9]+") || !String.valueOf(local.length()).equals(country.MobLength)) {
            return Reply.error(StubServer.BAD_REQUEST, "Invalid mobile number", "\u0631\u0642\u0645 \u0627\u0644\u062c\u0648\u0627\u0644 \u063a\u064a\u0631 \u0635\u062d\u064a\u062d");
        }
        if (mobile.equals(a.mobile)) {
            return Reply.error(SAME_VALUE, "This is already your mobile number", "\u0647\u0630\u0627 \u0647\u0648 \u0631\u0642\u0645 \u062c\u0648\u0627\u0644\u0643 \u0627\u0644\u062d\u0627\u0644\u064a");
        }
        if (call.state().findAccount(mobile) != null) {
            return Reply.error(IN_USE, "This mobile number is already registered", "\u0631\u0642\u0645 \u0627\u0644\u062c\u0648\u0627\u0644 \u0647\u0630\u0627 \u0645\u0633\u062c\u0644 \u0628\u0627\u0644\u0641\u0639\u0644");
        }
        a.pendingMobile = mobile;
        call.state().issueCode(CHANGE_MOBILE, mobile);
        ChangeMobileNumberResponse r = new ChangeMobileNumberResponse();
        r.dob = "";
        r.userid = a.userid;
        r.mobileno = mobile;
        r.appuserid = a.appuserid;
        r.code = "";
        return Reply.ok(r);
    }

    /** ChangeMobileNumberActivationActivity: input userid, countrycode, code, appuserid, mobile (the new one). */
    static Reply changeMobileVerify(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        String mobile = call.input("mobile").trim();
        if (mobile.isEmpty() || !mobile.equals(a.pendingMobile)
                || !call.state().codeMatches(CHANGE_MOBILE, mobile, call.input("code"))) {
            return Reply.error(WRONG_CODE, "The verification code is not valid", "\u0631\u0645\u0632 \u0627\u0644\u062a\u062d\u0642\u0642 \u063a\u064a\u0631 \u0635\u062d\u064a\u062d");
        }
        call.state().dropCode(CHANGE_MOBILE, mobile);
        a.mobile = mobile;
        a.pendingMobile = "";
        a.Merchant.PhoneNumber = mobile;
        a.Merchant.User_PhoneNumber = mobile;
        if (a.UserKYC != null) {
            a.UserKYC.UserMobileNumber = mobile;
        }
        return Reply.ok(null);
    }

    /**
     * KYCActivity: input firstname, lastname, fullname, dob, gender, Nationality, PlaceOfBirth,
     * profileid, userid, Address, IDProofNNo, IDProofNImage1, IDProofNImage2, ProofNExpiry
     * (N = 1..3). Checks what the KYC parameters require, stores it and raises the rating.
     */
    static Reply saveKyc(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        if (!call.input("userid").equals(a.userid) || !call.input("profileid").equals(a.profileid)) {
            return notYours();
        }
        KYCParametersModel k = call.state().KYCParameters;
        String[][] required = {
                {k.isFirstNameRequired, "firstname"}, {k.isLastNameRequired, "lastname"},
                {k.isFullNameRequired, "fullname"}, {k.isFullAddressRequired, "Address"},
                {k.isCountryOfBirthRequired, "PlaceOfBirth"}, {k.isDOBRequired, "dob"},
                {k.isGenderRequired, "gender"}, {k.isNationalityRequired, "Nationality"},
                {k.isIDProof1Required, "IDProof1No"}, {k.isIDProof2Required, "IDProof2No"},
                {k.isIDProof3Required, "IDProof3No"}};
        for (String[] r : required) {
            if ("true".equalsIgnoreCase(r[0]) && call.input(r[1]).trim().isEmpty()) {
                return missingDetails();
            }
        }
        String[][] proofs = {
                {k.isIDProof1Required, k.isProof1CopyRequired, k.isProof1DoublePaged, k.isProof1ExpiryRequired},
                {k.isIDProof2Required, k.isProof2CopyRequired, k.isProof2DoublePaged, k.isProof2ExpiryRequired},
                {k.isIDProof3Required, k.isProof3CopyRequired, k.isProof3DoublePaged, k.isProof3ExpiryRequired}};
        for (int n = 1; n <= 3; n++) {
            String[] f = proofs[n - 1];
            if (!"true".equalsIgnoreCase(f[0])) {
                continue;
            }
            if (("true".equalsIgnoreCase(f[1]) && image(call, "IDProof" + n + "Image1") == null)
                    || ("true".equalsIgnoreCase(f[2]) && image(call, "IDProof" + n + "Image2") == null)
                    || ("true".equalsIgnoreCase(f[3]) && date(call.input("Proof" + n + "Expiry")) == null)) {
                return missingDetails();
            }
        }
        if (!call.input("dob").isEmpty() && date(call.input("dob")) == null) {
            return missingDetails();
        }

        UserKYCModel kyc = userKyc(a);
        kyc.firstname = call.input("firstname");
        kyc.lastname = call.input("lastname");
        kyc.fullname = call.input("fullname").isEmpty() ? (kyc.firstname + " " + kyc.lastname).trim() : call.input("fullname");
        kyc.DOB = call.input("dob");
        kyc.Gender = call.input("gender");
        kyc.Nationality = call.input("Nationality");
        kyc.POB = call.input("PlaceOfBirth");
        kyc.Address = call.input("Address");
        kyc.UserMobileNumber = a.mobile;
        String[] numbers = new String[4];
        String[] expiries = new String[4];
        String[] expired = new String[4];
        String[] front = new String[4];
        String[] back = new String[4];
        for (int n = 1; n <= 3; n++) {
            numbers[n] = call.input("IDProof" + n + "No");
            expiries[n] = call.input("Proof" + n + "Expiry");
            Date expiry = date(expiries[n]);
            expired[n] = expiry != null && expiry.before(today()) ? "true" : "false";
            front[n] = store(call, "IDProof" + n + "Image1", "kyc/" + a.profileid + "/proof" + n + "front");
            back[n] = store(call, "IDProof" + n + "Image2", "kyc/" + a.profileid + "/proof" + n + "back");
        }
        kyc.IDProof1No = numbers[1];
        kyc.Proof1Expiry = expiries[1];
        kyc.isProof1Expired = expired[1];
        kyc.IDProof1ImageURL = front[1];
        kyc.IDProof1ImageURL2 = back[1];
        kyc.IDProof2No = numbers[2];
        kyc.Proof2Expiry = expiries[2];
        kyc.isProof2Expired = expired[2];
        kyc.IDProof2ImageURL = front[2];
        kyc.IDProof2ImageURL2 = back[2];
        kyc.IDProof3No = numbers[3];
        kyc.Proof3Expiry = expiries[3];
        kyc.isProof3Expired = expired[3];
        kyc.IDProof3ImageURL = front[3];
        kyc.IDProof3ImageURL2 = back[3];
        // Submitted: the profile is closed for editing (rating above "1") until it is reviewed.
        setRating(a, "2");
        kyc.KYCRating = a.KYCRating;
        a.UserKYC = kyc;
        return Reply.ok(kyc);
    }

    /**
     * MerchantFragment, EditBusinessInfoActivity, BankInfoActivity: input username, password
     * (encryptPWD), Year, Type ("Month").
     */
    static Reply getMerchantDetail(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        if (!a.isNamed(call.input("username")) || !a.passwordMatches(call.input("password"))) {
            return notYours();
        }
        StubState state = call.state();
        GetMerchantDetailResponse r = new GetMerchantDetailResponse();
        r.Balance = a.Balance.setScale(3, RoundingMode.HALF_UP).toPlainString();
        r.TotalAmountPaid = a.TotalAmountPaid.setScale(3, RoundingMode.HALF_UP).toPlainString();
        a.Merchant.MearchantAmount = r.Balance;
        r.OrderReports = MoneyApi.monthlyReport(a, call.input("Year"));
        r.VoucherReports = new ArrayList<>();
        r.Merchant = a.Merchant;
        r.Link = call.server.baseUrl() + "merchant/" + a.Merchant.MerchantID;
        r.kycInfo = a.kycInfo;
        r.BankList = new ArrayList<>();
        for (BankEntity b : state.BankList) {
            if (b.CountryCode.equals(a.Merchant.CountryCode)) {
                r.BankList.add(b);
            }
        }
        r.MerchantProfileBanks = new ArrayList<>(a.MerchantProfileBanks);
        r.msgInfo = state.msgInfo;
        return Reply.ok(r);
    }

    /**
     * EditBusinessInfoActivity: input Action ("Update"), MerchantName, CatergoryID, Image (Base64
     * or ""), FaceBookURL, TwitterURL, InstagramURL, WebSite, RegionID, CityID, KYCRating, userId,
     * RegisteredName.
     */
    static Reply updateMerchant(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        StubState state = call.state();
        MerchantModel m = a.Merchant;
        if (!call.input("userId").equals(a.userid) || !"Update".equalsIgnoreCase(call.input("Action"))) {
            return notYours();
        }
        String name = call.input("MerchantName").trim();
        String registered = call.input("RegisteredName").trim();
        boolean knownCategory = false;
        for (MerchantCategoryModel c : state.MerchantCats) {
            knownCategory |= c.CatID.equals(call.input("CatergoryID"));
        }
        boolean knownRegion = false;
        for (RegionModel r : state.Regions) {
            knownRegion |= r.RegionId.equals(call.input("RegionID")) && r.CountryId.equals(m.CountryId);
        }
        boolean knownCity = false;
        for (CityModel c : state.Cities) {
            knownCity |= c.CityId.equals(call.input("CityID")) && c.RegionID.equals(call.input("RegionID"));
        }
        if (name.isEmpty() || registered.isEmpty() || !knownCategory || !knownRegion || !knownCity) {
            return missingDetails();
        }
        if (!call.input("Image").trim().isEmpty()) {
            String url = store(call, "Image", "merchant/" + m.MerchantID + "/logo");
            if (url.isEmpty()) {
                return Reply.error(StubServer.BAD_REQUEST, "The image could not be read", "\u062a\u0639\u0630\u0631\u062a \u0642\u0631\u0627\u0621\u0629 \u0627\u0644\u0635\u0648\u0631\u0629");
            }
            m.MerchantImage = url;
        }
        m.MerchantName = name;
        m.RegisteredName = registered;
        m.MerchantCatID = call.input("CatergoryID");
        m.ReginId = call.input("RegionID");
        m.CityID = call.input("CityID");
        m.FacebookURL = call.input("FaceBookURL");
        m.TwitterURL = call.input("TwitterURL");
        m.InstagramURL = call.input("InstagramURL");
        m.Website = call.input("WebSite");
        // The business details were what a new merchant (rating "0") still lacked: the KYC opens.
        if ("0".equals(a.KYCRating)) {
            setRating(a, "1");
        }
        UpdateMerchantResponse r = new UpdateMerchantResponse();
        r.Image = m.MerchantImage;
        r.MerchantName = m.MerchantName;
        r.RegisteredName = m.RegisteredName;
        r.WebSite = m.Website;
        r.RegionID = m.ReginId;
        r.CityID = m.CityID;
        r.CatergoryID = m.MerchantCatID;
        r.FaceBookURL = m.FacebookURL;
        r.InstagramURL = m.InstagramURL;
        r.TwitterURL = m.TwitterURL;
        return Reply.ok(blankNulls(r));
    }

    /**
     * BankInfoActivity: input MerchantID, userId, BankId, BankName, BankBranch (branch ID or ""),
     * AccountName, AccountNumber, AccountType, IBANNumber, SwiftCodeRoutingNo. IBAN and SWIFT are
     * checked against the merchant country's rules.
     */
    static Reply updateBankInfo(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        MerchantModel m = a.Merchant;
        if (!call.input("MerchantID").equals(m.MerchantID)) {
            return notYours();
        }
        BankEntity bank = null;
        for (BankEntity b : call.state().BankList) {
            if (b.ID.equals(call.input("BankId")) && b.CountryCode.equals(m.CountryCode)) {
                bank = b;
            }
        }
        if (bank == null) {
            return Reply.error(StubServer.BAD_REQUEST, "Please select a bank", "\u064a\u0631\u062c\u0649 \u0627\u062e\u062a\u064a\u0627\u0631 \u0627\u0644\u0628\u0646\u0643");
        }
        boolean branchOk = call.input("BankBranch").isEmpty() && bank.BankBranchList.isEmpty();
        for (BankBranchList br : bank.BankBranchList) {
            branchOk |= br.ID.equals(call.input("BankBranch"));
        }
        boolean typeOk = call.input("AccountType").isEmpty() && bank.AccountTypeList.isEmpty();
        for (AccountTypeList t : bank.AccountTypeList) {
            typeOk |= t.AcountType.equals(call.input("AccountType"));
        }
        if (!branchOk || !typeOk || call.input("AccountName").trim().isEmpty() || call.input("AccountNumber").trim().isEmpty()) {
            return missingDetails();
        }
        CountryModel country = null;
        for (CountryModel c : call.state().Countries) {
            if (c.CountryID.equals(m.CountryId)) {
                country = c;
            }
        }
        String iban = call.input("IBANNumber").replace(" ", "").toUpperCase(Locale.ENGLISH);
        String swift = call.input("SwiftCodeRoutingNo").replace(" ", "").toUpperCase(Locale.ENGLISH);
        if (country != null && !codeValid(iban, country.IBANValidation, country.IBANLength)) {
            return Reply.error(StubServer.BAD_REQUEST, "Invalid IBAN", "\u0631\u0642\u0645 \u0627\u0644\u0622\u064a\u0628\u0627\u0646 \u063a\u064a\u0631 \u0635\u062d\u064a\u062d");
        }
        if (country != null && !codeValid(swift, country.SwiftCodeValidation, country.SwiftCodeLength)) {
            return Reply.error(StubServer.BAD_REQUEST, "Invalid SWIFT code", "\u0631\u0645\u0632 \u0627\u0644\u0633\u0648\u064a\u0641\u062a \u063a\u064a\u0631 \u0635\u062d\u064a\u062d");
        }
        MerchantBankEntity e = a.MerchantProfileBanks.isEmpty() ? new MerchantBankEntity() : a.MerchantProfileBanks.get(0);
        if (a.MerchantProfileBanks.isEmpty()) {
            e.MerchantBankID = String.valueOf(7000 + Integer.parseInt(a.userid) % 1000);
            e.CreatedBy = a.userid;
            e.CreatedOn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            e.Status = "true";
            e.BankAccHolderName = a.fullname;
            a.MerchantProfileBanks.add(e);
        }
        e.CountryID = m.CountryId;
        e.CountryCode = m.CountryCode;
        e.MerchantID = m.MerchantID;
        e.BankId = bank.ID;
        e.BankName = bank.BankName;
        e.BankBranch = call.input("BankBranch");
        e.AccountName = call.input("AccountName").trim();
        e.AccountNumber = call.input("AccountNumber").trim();
        e.AccountType = call.input("AccountType");
        e.IBANNumber = iban;
        e.SwiftCodeRoutingNo = swift;
        e.RealTimeStatus = bank.RealTimeStatus;
        blankNulls(e);
        return Reply.ok(null);
    }

    /** OgBusinessChargesActivity: input MerchantID. The merchant's channels with their pay types. */
    static Reply getPaymentChannels(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        if (!call.input("MerchantID").equals(a.Merchant.MerchantID)) {
            return notYours();
        }
        GetMerchantPaymentChannelDetailResponse r = new GetMerchantPaymentChannelDetailResponse();
        r.PaymentChannelConfigs = channels(call, a);
        return Reply.ok(r);
    }

    /**
     * OgBusinessChargesActivity: input UpdateRequest (the edited channel list as a JSON string),
     * userId. At least one channel on, and exactly one pay type on for each channel that is on.
     */
    static Reply updatePaymentChannels(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        if (!call.input("userId").equals(a.userid)) {
            return notYours();
        }
        List<PaymentChannelConfigEntity> edited;
        try {
            edited = new Gson().fromJson(call.input("UpdateRequest"), new TypeToken<List<PaymentChannelConfigEntity>>() {
            }.getType());
        } catch (RuntimeException e) {
            edited = null;
        }
        if (edited == null) {
            return missingDetails();
        }
        List<PaymentChannelConfigEntity> own = channels(call, a);
        int on = 0;
        for (PaymentChannelConfigEntity e : edited) {
            PaymentChannelConfigEntity c = channel(own, e.PaymentchannelCode);
            if (c == null || e.CommissionPays == null) {
                return missingDetails();
            }
            if ("true".equalsIgnoreCase(e.Stauts)) {
                on++;
                int pays = 0;
                for (CommissionPayEntity p : e.CommissionPays) {
                    pays += "true".equalsIgnoreCase(p.Status) ? 1 : 0;
                }
                if (pays != 1) {
                    return Reply.error(StubServer.BAD_REQUEST, "Please choose one pay type for each selected payment channel",
                            "\u064a\u0631\u062c\u0649 \u0627\u062e\u062a\u064a\u0627\u0631 \u0637\u0631\u064a\u0642\u0629 \u062f\u0641\u0639 \u0648\u0627\u062d\u062f\u0629 \u0644\u0643\u0644 \u0642\u0646\u0627\u0629 \u062f\u0641\u0639 \u0645\u062e\u062a\u0627\u0631\u0629");
                }
            }
        }
        if (on == 0) {
            return Reply.error(StubServer.BAD_REQUEST, "Please select at least one payment channel",
                    "\u064a\u0631\u062c\u0649 \u0627\u062e\u062a\u064a\u0627\u0631 \u0642\u0646\u0627\u0629 \u062f\u0641\u0639 \u0648\u0627\u062d\u062f\u0629 \u0639\u0644\u0649 \u0627\u0644\u0623\u0642\u0644");
        }
        for (PaymentChannelConfigEntity e : edited) {
            PaymentChannelConfigEntity c = channel(own, e.PaymentchannelCode);
            c.Stauts = "true".equalsIgnoreCase(e.Stauts) ? "true" : "false";
            for (CommissionPayEntity p : c.CommissionPays) {
                boolean chosen = false;
                for (CommissionPayEntity q : e.CommissionPays) {
                    chosen |= p.CommPayTypeID.equals(q.CommPayTypeID) && "true".equalsIgnoreCase(q.Status);
                }
                p.Status = chosen ? "true" : "false";
            }
        }
        return Reply.ok(null);
    }

    /** SupportActivity: input Name, MobileNo, Message, EmailId, CountryId, ComplaintTypeId, ComplaintType. */
    static Reply submitComplaint(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        if (call.input("Name").trim().isEmpty() || call.input("MobileNo").trim().isEmpty()
                || call.input("Message").trim().isEmpty() || !call.input("EmailId").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return missingDetails();
        }
        JsonObject complaint = call.input.deepCopy();
        complaint.addProperty("Reference", "C" + (1000 + call.state().complaints.size() + 1));
        complaint.addProperty("userid", call.account().userid);
        call.state().complaints.add(complaint);
        return Reply.ok(null);
    }

    // ---- helpers ----

    /** The account's KYC as stored, or a first one from its sign-up details. */
    private static UserKYCModel userKyc(Account a) {
        if (a.UserKYC != null) {
            return a.UserKYC;
        }
        UserKYCModel k = new UserKYCModel();
        k.firstname = a.Merchant.FirstName;
        k.lastname = a.Merchant.LastName;
        k.fullname = a.fullname;
        k.KYCRating = a.KYCRating;
        k.UserMobileNumber = a.mobile;
        k.profileKYCid = a.profileid;
        k.isProof1Expired = "false";
        k.isProof2Expired = "false";
        k.isProof3Expired = "false";
        return blankNulls(k);
    }

    private static void setRating(Account a, String rating) {
        a.KYCRating = rating;
        if (a.kycInfo != null) {
            a.kycInfo.Rating = rating;
        }
    }

    /** The account's own charge settings, first copied from the defaults of its currency. */
    private static List<PaymentChannelConfigEntity> channels(Call call, Account a) {
        if (a.PaymentChannelConfigs == null) {
            String currency = "";
            for (CountryModel c : call.state().Countries) {
                if (c.CountryID.equals(a.Merchant.CountryId)) {
                    currency = c.CurrencyCode;
                }
            }
            List<PaymentChannelConfigEntity> own = new ArrayList<>();
            Gson gson = new Gson();
            for (PaymentChannelConfigEntity c : call.state().PaymentChannelConfigs) {
                if (c.CurrencyCode.equals(currency)) {
                    own.add(gson.fromJson(gson.toJson(c), PaymentChannelConfigEntity.class));
                }
            }
            a.PaymentChannelConfigs = own;
        }
        return a.PaymentChannelConfigs;
    }

    private static PaymentChannelConfigEntity channel(List<PaymentChannelConfigEntity> list, String code) {
        for (PaymentChannelConfigEntity c : list) {
            if (c.PaymentchannelCode.equals(code)) {
                return c;
            }
        }
        return null;
    }

    /** With the country's validation on: letters and digits only, of the country's length when it gives one. */
    private static boolean codeValid(String code, String validation, String length) {
        if (!"true".equalsIgnoreCase(validation) && !"1".equals(validation)) {
            return true;
        }
        int len;
        try {
            len = Integer.parseInt(length);
        } catch (NumberFormatException e) {
            len = 0;
        }
        return code.matches("[A-Z0-9]+") && (len <= 0 || code.length() == len);
    }

    /** The Base64 image in input key (whitespace ignored), or null when absent or unreadable. */
    private static byte[] image(Call call, String key) {
        String b64 = call.input(key).replaceAll("\\s", "");
        if (b64.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.getDecoder().decode(b64);
            return bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Keeps the image in input key under /files/name and returns its URL; "" when there is none. */
    private static String store(Call call, String key, String name) {
        byte[] bytes = image(call, key);
        if (bytes == null) {
            return "";
        }
        call.state().files.put("/files/" + name, bytes);
        return call.server.baseUrl() + "files/" + name;
    }

    /** A MM/dd/yyyy date, or null. */
    private static Date date(String text) {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        f.setLenient(false);
        try {
            return text == null || text.isEmpty() ? null : f.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date today() {
        try {
            SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            return f.parse(f.format(new Date()));
        } catch (ParseException e) {
            return new Date();
        }
    }

    private static Reply wrongPassword() {
        return Reply.error(WRONG_PASSWORD, "The password is not correct", "\u0643\u0644\u0645\u0629 \u0627\u0644\u0645\u0631\u0648\u0631 \u063a\u064a\u0631 \u0635\u062d\u064a\u062d\u0629");
    }

    private static Reply missingDetails() {
        return Reply.error(StubServer.BAD_REQUEST, "Please fill in all the required details",
                "\u064a\u0631\u062c\u0649 \u0625\u062f\u062e\u0627\u0644 \u062c\u0645\u064a\u0639 \u0627\u0644\u0628\u064a\u0627\u0646\u0627\u062a \u0627\u0644\u0645\u0637\u0644\u0648\u0628\u0629");
    }

    private static Reply notYours() {
        return Reply.error(StubServer.BAD_REQUEST, "Invalid request", "\u0637\u0644\u0628 \u063a\u064a\u0631 \u0635\u0627\u0644\u062d");
    }

    /** Sets every null String field of a model to "" (the app calls methods on them unchecked). */
    private static <T> T blankNulls(T model) {
        for (Field f : model.getClass().getFields()) {
            try {
                if (f.getType() == String.class && f.get(model) == null) {
                    f.set(model, "");
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return model;
    }
}
