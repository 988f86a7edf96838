/*
 * One bank account on a merchant profile: account, IBAN, routing, branch and holder details plus
 * status, audit and two extra Info values, all public Strings defaulting to null.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class MerchantBankEntity implements Serializable {

    /**
     * Own identifier, kept apart from the CountryID, MerchantID and BankId references below.
     */
    public String MerchantBankID;

    public String CountryID;
    public String CountryCode;
    public String MerchantID;
    public String BankId;
    public String BankName;
    public String AccountName;
    public String AccountNumber;
    public String AccountType;
    public String IBANNumber;
    public String SwiftCodeRoutingNo;
    public String BankAccHolderName;
    public String Address;
    public String BankBranch;
    public String Status;
    public String RealTimeStatus;
    public String CreatedBy;
    public String CreatedOn;
    public String Info1;
    public String Info2;
}
