/*
 * Holds the string values that other code refers to by field name, grouped by prefix: T-prefixed
 * names, MERCHANT_ bank details, S_ country settings, History entries, user and profile
 * identifiers, roles and Refresh entries. There are no methods and no instances. Every field is
 * static, so readers go through the class itself. Because the fields are not final, assigning one
 * changes the value every later reader sees. No two values in the class repeat, though several
 * differ only in letter case, and Java string comparison treats these as distinct.
 */
package com.aldenor.ogbusiness.data.prefs;

 public class SecurePrefConstant {

     /**
      * The T group spells each value in upper case, exactly as its field name, so a name and its
      * string can be read interchangeably here.
      */
     public static String TMOBILE                   = "TMOBILE";
     public static String TMOBILECOUNTRYCODE        = "TMOBILECOUNTRYCODE";
     public static String TEMAIL                    = "TEMAIL";
     public static String TFIRSTNAME                = "TFIRSTNAME";
     public static String TLASTNAME                 = "TLASTNAME";
     public static String TPASSWORD                 = "TPASSWORD";
     public static String TBUSINESSTYPE             = "TBUSINESSTYPE";
     public static String TBUSINESSCATEGORY         = "TBUSINESSCATEGORY";
     public static String TBUSINESSNAME             = "TBUSINESSNAME";
     // Merchant MerchID
     public static String MERCHANT_MerchantID 		= "MERCHANT_MerchantID";
     // Merchant Account Details
     public static String MERCHANT_SwiftCodeRoutingNo = "MERCHANT_SwiftCodeRoutingNo";
     /**
      * MERCHANT_ values keep the prefix inside the string itself, so they never equal the plain
      * names below, for example MERCHANT_MerchantID against MERCHANTID's "MerchantID".
      */
     public static String MERCHANT_IBANNumber         = "MERCHANT_IBANNumber";
     public static String MERCHANT_AccountName 		  = "MERCHANT_AccountName";
     public static String MERCHANT_Branch 		      = "MERCHANT_Branch";
     public static String MERCHANT_AccountNumber 	  = "MERCHANT_AccountNumber";
     public static String MERCHANT_AccountType      = "MERCHANT_AccountType";
     public static String MERCHANT_BankId           = "MERCHANT_BankId";
     /**
      * Unlike its neighbours, the value "iosReal" does not follow the field name, so searching for
      * the field name's text will not find the string at runtime.
      */
     public static String MERCHANT_IsRealTimeStatus = "iosReal";
     /**
      * The value "asReal" likewise differs from the field name; at runtime only the value exists.
      */
     public static String MERCHANT_RealStatus       = "asReal";


    /**
     * S_ values drop the prefix, except S_COUNTRYID, whose value "SCountryId" keeps an S.
     */
    public static String S_COUNTRYNAME 				= "CountryName";
    public static String S_COUNTRYMOBILECODE		= "CountryMobCode";
    /**
     * "CountryCode" differs from COUNTRYCODE's "countrycode" only in case, so the two are separate
     * strings.
     */
    public static String S_COUNTRYCODE 				= "CountryCode";
    public static String S_IMAGEURL 					= "ImageURL";
    /**
     * "SCountryId" is distinct from COUNTRYID's "CountryId" because of the leading S.
     */
    public static String S_COUNTRYID 				= "SCountryId";
    public static String S_IBANValidation  			= "IBANValidation";
    public static String S_SwiftCodeValidation 		= "SwiftCodeValidation";
    public static String S_IBANLength 				= "IBANLength";
    public static String S_SwiftCodeLength 			= "SwiftCodeLength";
    public static String S_MOBILELENGTH 				= "MobLength";
    public static String S_CURRENCYCODE 			= "CurrencyCode";


    //General
     public static String CODE                      = "code";
     /**
      * Values in this group are mixed case and match their field names, unlike CODE above, whose
      * value is lower-case "code".
      */
     public static String RegisteredName            = "RegisteredName";
    public static String Website                   = "Website";
    public static String FacebookURL               = "FacebookURL";
    public static String InstagramURL               = "InstagramURL";
    public static String TwitterURL               = "TwitterURL";

    /**
     * History names share the History prefix in their values too, which keeps them apart from the
     * merchant and user names.
     */
    public static String HistoryOrders             = "HistoryOrders";
    public static String HistoryQrs                = "HistoryQrs";
    public static String HistoryDeposit            = "HistoryDeposit";
    public static String HistoryAddFund            = "HistoryAddFund";
    public static String HistoryIsSettled          = "HistoryIsSettled";
    public static String HistoryIsRefunded         = "HistoryIsRefunded";
    public static String HistoryPending            = "HistoryPending";
    public static String HistoryIsInvoice          = "HistoryIsInvoice";
    /**
     * The value here is "HistoryVoucherQrs", not the field's own name.
     */
    public static String HistoryVoucherOrders      = "HistoryVoucherQrs";
    /**
     * This field's value, "HistoryVoucherOrders", is the text of the previous field's name, so the
     * two names and strings are crossed.
     */
    public static String HistoryVoucherCash        = "HistoryVoucherOrders";
     public static String HistoryLinks              = "HistoryLinks";
    public static String HistoryOrderType          = "HistoryOrderType";
    public static String HistoryVoucherOrderType   = "HistoryVoucherOrderType";
    public static String HistoryType               = "HistoryType";


    public static String APPTOUR                   = "APPTOUR";
    public static String KYCPARAMETERS             = "KYCParametersModel";
    /**
     * The value is spelled "ReginId" and is used exactly as written; changing the spelling makes a
     * different string.
     */
    public static String REGIONID                  = "ReginId";


     public static String UDID_ID					= "UDID_ID";

     public static String REGISTERED                = "REGISTERED";
     public static String REGISTERED_USERNAME       = "REGISTERED_USERNAME";
     public static String REGISTERED_PASSWORD       = "REGISTERED_PASSWORD";
     public static String REGISTERED_MOBILE         = "REGISTERED_MOBILE";
     /**
      * These two values are lower case, unlike the upper-case REGISTERED names above them.
      */
     public static String ISMOBILEVERIFIED          = "ismobileverified";
     public static String ISEMAILVERIFIED           = "isemailverified";

     public static String BRANCHID                  = "BranchID";
     public static String MERBRANCHID               = "MerBranchID";
     /**
      * "MerchantID" is a different string from MERCHANT_MerchantID's "MERCHANT_MerchantID",
      * although both field names mention a merchant id.
      */
     public static String MERCHANTID                = "MerchantID";

     public static String MERCHANTNAME              = "MerchantName";
     public static String MERCHANTBALANCE           = "MerchantBalance";
     public static String MERCHANTCATID             = "MerchantCatID";
     public static String MERCHANTIMAGE             = "MerchantImage";
     public static String MERCHANTLINK              = "MerchantLink";


     public static String TOTALAMOUNTPAID           = "TOTALAMOUNTPAID";
     public static String CITYID                    = "CityID";
     public static String COUNTRYID                 = "CountryId";
     /**
      * Lower-case "countrycode" does not equal S_COUNTRYCODE's "CountryCode".
      */
     public static String COUNTRYCODE               = "countrycode";
     public static String EMAIL                     = "email";
     public static String USERID                    = "userid";
     public static String USERIDPK                  = "UserIDPK";
     /**
      * "appuserid", "userid" and "UserIDPK" are three separate strings.
      */
     public static String APPUSERID             	= "appuserid";
     public static String PROFILEID                 = "profileid";
     public static String PROFILEKYCID              = "profileKYCid";
     public static String FULLNAME                  = "fullname";
     public static String FIRSTNAME                 = "FIRSTNAME";
     public static String LASTNAME                  = "LASTNAME";
     public static String STATUS                    = "status";
     public static String PROFILE                   = "Profile";
     public static String IMEI                      = "IMEI";
     public static String FCMID                     = "FCMID";
     public static String FCMUPDATE                 = "FCMUPDATE";
     public static String LANGUAGE                 	= "LANGUAGE";
     public static String KYCINFOOBJ                = "KYCINFOOBJ";
     public static String MSGINFOOBJ                = "MSGINFOOBJ";
     /**
      * The value is "Username", mixed case, while REGISTERED_USERNAME's value is upper case.
      */
     public static String USERNAME                 	 = "Username";
     public static String ACTIVE  				= "ACTIVE";
     public static String ACTIVEMSG 				= "ACTIVEMSG";


     public static String MERCHANTOBJ              = "MERCHANTOBJ";
     public static String SECUREKEY                = "SECUREKEY";

     public static String USERKYC                  = "UserKYC";

     public static String KYCRATING                = "KYCRating";

     public static String ROLEID                    = "RoleID";
     public static String ROLECODE                  = "RoleCode";
     public static String ROLENAME                  = "RoleName";

     public static String CheckUserFromOtherApp     = "CheckUserFromOtherApp";

     /**
      * The four Refresh values match their field names exactly.
      */
     public static String RefreshLinkTabFragments   = "RefreshLinkTabFragments";
     public static String RefreshOrderTabFragments  = "RefreshOrderTabFragments";
     public static String RefreshQRTabFragments     = "RefreshQRTabFragments";
     public static String RefreshMerchantDetail     = "RefreshMerchantDetail";
     /**
      * S_TRANSLATIONS and S_COUNTRY sit outside the S_ group above, and their values,
      * "Translations" and "UserCountry", carry no S.
      */
     public static String S_TRANSLATIONS          	= "Translations";

     public static String S_COUNTRY 				= "UserCountry";
}
