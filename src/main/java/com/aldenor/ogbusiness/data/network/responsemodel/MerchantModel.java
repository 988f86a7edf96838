/*
 * Flat merchant record of thirty-eight public Strings: role, category, names, branch, location
 * ids, contact details with verification flags, social links, branding, an amount, a secret key
 * and username, and the linked user's name, phone and email.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class MerchantModel implements Serializable {


    public String RoleCode;
    public String RoleName;
    public String MerchantCatID;
    public String MerchantName;
    public String FirstName;
    public String LastName;
    /**
     * Branch id appears twice, as MerBranchID here and BranchID further down; they are separate
     * fields and nothing here links them.
     */
    public String MerBranchID;
    public String CountryCode;
    public String MerchantID;
    public String CityID;
    public String CountryId;
    public String ReginId;
    public String RoleID;
    public String RegisteredName;
    public String Website;
    public String Status;
    public String PhoneNumber;
    /**
     * Verification flags are Strings, so their states are text values to compare, not booleans.
     */
    public String isPhoneNumberVerified;
    public String Info1;
    public String Info2;
    public String EmailID;
    public String isEmailVerified;
    public String CreatedDate;
    public String FacebookURL;
    public String TwitterURL;
    public String InstagramURL;
    public String UserIDPK;
    public String Fullname;
    public String MerchantType;
    public String MerchantImage;
    public String ColorCode;
    public String MearchantAmount;
    public String BranchID;
    public String SecretKey;
    public String Username;
    public String User_Fullname;
    public String User_PhoneNumber;
    public String User_EmailID;
}
