/*
 * Stand-in for the app's backend (a payments and sign-in service that can't be had): its memory.
 * Reference data and the merchant account(s) are read from seed.json, whose sections are named and
 * shaped as the app's response models name them; the secure keys issued by Merchant/GetSecretKey are
 * remembered here so that later calls can be checked against them.
 */
package com.aldenor.ogbusiness.stubserver;

import com.aldenor.ogbusiness.data.network.responsemodel.BankEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.CityModel;
import com.aldenor.ogbusiness.data.network.responsemodel.ComplainTypeEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.KYCParametersModel;
import com.aldenor.ogbusiness.data.network.responsemodel.KycInfoModel;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantCategoryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.MsgInfoModel;
import com.aldenor.ogbusiness.data.network.responsemodel.OrderModel;
import com.aldenor.ogbusiness.data.network.responsemodel.PaymentChannelConfigEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.RegionModel;
import com.aldenor.ogbusiness.data.network.responsemodel.addfund.AddFundPaymentChannelConfigEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.CategoryEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubState {

    // ---- seeded from seed.json (section names = the app's response field names) ----
    public List<CountryModel> Countries = new ArrayList<>();
    public List<RegionModel> Regions = new ArrayList<>();
    public List<CityModel> Cities = new ArrayList<>();
    public List<MerchantCategoryModel> MerchantCats = new ArrayList<>();
    public List<ComplainTypeEntity> ComplaintTypes = new ArrayList<>();
    /** The kycInfo given out before anyone is signed in. */
    public KycInfoModel kycInfo;
    public ArrayList<MsgInfoModel> msgInfo = new ArrayList<>();
    public KYCParametersModel KYCParameters;
    public ArrayList<BankEntity> BankList = new ArrayList<>();
    /** Default charge settings per payment channel (Merchant/GetMerchantPaymentChannelDetail). */
    public List<PaymentChannelConfigEntity> PaymentChannelConfigs = new ArrayList<>();
    /** Add-fund channels with their commission slabs (Merchant/GetAddFundPaymentChannels). */
    public List<AddFundPaymentChannelConfigEntity> AddFundPaymentChannelConfigs = new ArrayList<>();
    /** Voucher categories, services and denominations (BillerHub/GetCategoriesAndServices). */
    public List<CategoryEntity> serviceAndCategories = new ArrayList<>();
    public List<Account> accounts = new ArrayList<>();

    // ---- issued secure keys (not seeded) ----
    private static final int RECENT_KEYS = 8;
    private final transient Map<String, String> keyByDevice = new HashMap<>();
    private final transient Deque<String> recentKeys = new ArrayDeque<>();

    // ---- one-time codes "sent by SMS" (not seeded) ----
    private static final SecureRandom RANDOM = new SecureRandom();
    /** "purpose:destination" -> the code that is still valid for it. */
    private final transient Map<String, String> codes = new HashMap<>();
    /** destination (mobile number) -> the last code sent to it, whatever its purpose. */
    private final transient Map<String, String> lastCodes = new HashMap<>();

    /** Reads the seed file named by system property stub.seed, else stubs/server/seed.json. */
    public static StubState load() throws Exception {
        return load(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")));
    }

    public static StubState load(Path seed) throws Exception {
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            StubState state = new Gson().fromJson(in, StubState.class);
            if (state == null || state.Countries.isEmpty() || state.accounts.isEmpty()) {
                throw new IllegalStateException("seed file without countries or accounts: " + seed);
            }
            return state;
        }
    }

    /**
     * Mints a secret for the device (deviceId may be ""), remembers it and returns it in the form
     * the app stores as SECUREKEY: Base64 of the secret AES-encrypted with the app's key and IV.
     */
    public synchronized String issueSecureKey(String deviceId) throws Exception {
        String secret = AppCrypto.randomString(32);
        if (deviceId != null && !deviceId.isEmpty()) {
            keyByDevice.put(deviceId, secret);
        }
        recentKeys.addFirst(secret);
        while (recentKeys.size() > RECENT_KEYS) {
            recentKeys.removeLast();
        }
        return Base64.getEncoder().encodeToString(AppCrypto.encrypt(secret.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Checks securehash against data with the key issued to deviceId, or, for a device it issued
     * none to, with any recently issued key. The HMAC key is the secret less 5 characters at each
     * end (UtilityClass.getHmac).
     */
    public synchronized boolean verifySecureHash(String deviceId, String data, String securehash) throws Exception {
        List<String> candidates = new ArrayList<>();
        String own = deviceId == null ? null : keyByDevice.get(deviceId);
        if (own != null) {
            candidates.add(own);
        } else {
            candidates.addAll(recentKeys);
        }
        for (String secret : candidates) {
            if (AppCrypto.sameHash(AppCrypto.hmacHex(secret.substring(5, secret.length() - 5), data), securehash)) {
                return true;
            }
        }
        return false;
    }

    // ---- look-ups ----

    public synchronized Account findAccount(String username) {
        for (Account a : accounts) {
            if (a.isNamed(username)) {
                return a;
            }
        }
        return null;
    }

    /** The account whose name and encrypted password the request's param block carries, or null. */
    public synchronized Account signedInAccount(String username, String encryptedPassword) {
        Account a = findAccount(username);
        return a != null && a.passwordMatches(encryptedPassword) ? a : null;
    }

    // ---- one-time codes ----

    /** Mints a 6-digit code for purpose (e.g. "Verify") and "sends" it to destination (a mobile number). */
    public synchronized String issueCode(String purpose, String destination) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(purpose + ":" + destination, code);
        lastCodes.put(destination, code);
        return code;
    }

    /** Whether code is the valid code for purpose at destination. */
    public synchronized boolean codeMatches(String purpose, String destination, String code) {
        String valid = codes.get(purpose + ":" + destination);
        return valid != null && valid.equals(code == null ? null : code.trim());
    }

    /** Ends a code once it has been used. */
    public synchronized void dropCode(String purpose, String destination) {
        codes.remove(purpose + ":" + destination);
    }

    /**
     * For tests, as a phone would get it by SMS: the last code sent to this mobile number, or to the
     * mobile number of the account with this e-mail; null when none was sent.
     */
    public synchronized String lastCodeFor(String mobileOrEmail) {
        String code = lastCodes.get(mobileOrEmail);
        if (code == null) {
            Account a = findAccount(mobileOrEmail);
            code = a == null ? null : lastCodes.get(a.mobile);
        }
        return code;
    }

    // ---- orders (each account keeps its own in Account.orders; OrderApi) ----

    /** The account whose order, link, QR code or withdrawal invoice has this reference, or null. */
    public synchronized Account orderOwner(String reference) {
        for (Account a : accounts) {
            for (OrderModel o : a.orders) {
                if (o.OrderReference.equals(reference)) {
                    return a;
                }
            }
        }
        return null;
    }

    /** For tests: the order (or invoice) with this reference, or null; its OrderLink is the page that pays it. */
    public synchronized OrderModel findOrder(String reference) {
        Account a = orderOwner(reference);
        if (a != null) {
            for (OrderModel o : a.orders) {
                if (o.OrderReference.equals(reference)) {
                    return o;
                }
            }
        }
        return null;
    }

    // ---- settings area (not seeded) ----
    /** Complaints sent through Merchant/SubmitComplaint (their input plus "Reference"). */
    public final transient List<JsonObject> complaints = new ArrayList<>();
    /** E-mail addresses a verification mail was sent to (Merchant/ResendEmail), in order. */
    public final transient List<String> verificationMails = new ArrayList<>();
    /** Uploaded images (KYC proofs, merchant logos) by the path they are served under. */
    public final transient Map<String, byte[]> files = new HashMap<>();

    // ---- vouchers (not seeded) ----
    /** MerchantID -> voucher service state: "301" not enabled, "302" request pending; absent = enabled. */
    public final transient Map<String, String> voucherServiceStatus = new HashMap<>();
    /** Voucher sales ("Cash") and orders ("Order") in the order they were made. */
    public final transient List<com.aldenor.ogbusiness.data.network.responsemodel.voucher.ServiceTransactionsEntity> serviceTransactions = new ArrayList<>();
    /** OrderReff -> the PIN issued for it once paid. */
    public final transient Map<String, String> voucherPins = new HashMap<>();
    /** Customer mobile number -> the last voucher PIN "sent by SMS" to it. */
    public final transient Map<String, String> sentPins = new HashMap<>();

    // ---- add-fund payments (not seeded; MoneyApi) ----

    /** TrackId -> the add-fund payment VerifyAddFund started. */
    final transient Map<String, MoneyApi.AddFund> addFunds = new HashMap<>();
}
