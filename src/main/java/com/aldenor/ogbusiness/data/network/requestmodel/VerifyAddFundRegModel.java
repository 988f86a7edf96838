/*
 * Request holder of twelve String fields covering user, merchant, branch, channel and the paid,
 * service and commission amounts, all carried as text and null until set.
 */
package com.aldenor.ogbusiness.data.network.requestmodel;

import java.io.Serializable;

public class VerifyAddFundRegModel implements Serializable {
    public String UserId;
    public String MerchantId;
    public String Mobile;
    public String BranchId;
    public String BusinessType;
    public String PaymentChannel;
    public String PaidAmount;
    public String ServiceAmount;
    public String CommAmount;
    public String CurrencyCode;
    public String CountryCode;
    public String MerchantName;
}
