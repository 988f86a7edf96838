/*
 * One order as a flat set of Strings: merchant and branch ids, references, customer details,
 * dates, payment channel and status, link, amounts, currency and source. Even isPaid and Amount
 * are text, so callers parse them before use.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class OrderDetailModel implements Serializable {

    public String MerchantID;
    public String BranchID;
    public String OrderReference;
    public String OrderType;
    public String CustomerName;
    public String CustomerReference;
    public String CustomerInfo;
    public String CustomerType;

    public String CreatedDate;
    public String PaymentDate;
    public String Description;
    public String PaymentReference;
    public String PaymentStatusDesciption;

    public String PaymentChannel;
    /**
     * Four generic Info slots, Info1 through Info4, with no fixed meaning in this class.
     */
    public String Info1;
    public String Info2;
    public String Info3;
    public String Info4;
    public String OrderLink;
    public String Status;
    public String Amount;
    public String CommissionAmnt;
    public String Currency;
    public String isPaid;
    public String OrderSource;
    public String MerchantRef;
    public String StatusDescription;
}
