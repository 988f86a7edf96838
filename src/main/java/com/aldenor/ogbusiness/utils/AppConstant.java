package com.aldenor.ogbusiness.utils;

/**
 * Constants shared by the whole app: preference store names, the server's status codes that end
 * the session, global request params, the payment page keys and the outside URLs. URLs point at
 * the stand-in server on this machine (see README).
 */
public class AppConstant {

    // read by MyLog; set from R.bool.log_permission at start-up
    public static boolean LOG = false;

    public final String PREF_NAME = "ogbusiness_secure_prefs";
    public final String SHAREDKEY = "ogb-local-shared-key";
    public final String KEYSEC = "ogb-local-key-sec";

    // status codes that log the merchant out
    public final String SIGNOUTERRORCODE = "300";
    public final String InvalidMerchant = "301";
    public final String INACTIVECODE = "302";
    public final String ConsecutiveError = "303";
    public final String CountryDisabled = "304";

    // global request params
    public static final String COMPANY = "OGBusiness";
    public static final String APPOS = "Android";

    // payment page (add fund): KEY1_pay is Base64 of the AES(keyh_pay, iv_pay) encrypted pay key
    public final String KEY1_pay = "xE9kpA3rulf3TR6J2GEBql+M0SypudTjta7KnQo5+QM=";
    public final String iv_pay = "Qm8vT2xL5nB7cR4d";
    public final String keyh_pay = "Hs3Wk9Zp1Ya6Ue0J";
    public final String FAKELINK = "paymentresult";

    public static final String OrderTypeMOMO = "MOMO";

    public static final String FAQURL = "https://localhost:8443/faq/en";
    public static final String FAQURLAR = "https://localhost:8443/faq/ar";

    public static final String FACEBOOK = "https://localhost:8443/social/facebook";
    public static final String FACEBOOKApp = "fb://page/ogbusiness";
    public static final String INSTAGRAM = "https://localhost:8443/social/instagram";
    public static final String INSTAGRAMApp = "https://localhost:8443/social/instagram";
    public static final String TWITTER = "https://localhost:8443/social/twitter";
    public static final String TWITTERApp = "twitter://user?screen_name=ogbusiness";
}
