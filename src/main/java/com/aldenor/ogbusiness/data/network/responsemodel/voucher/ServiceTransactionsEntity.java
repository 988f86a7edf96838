/*
 * Holds one service transaction row, all as strings: branch and merchant ids, created date,
 * transaction id, denomination id, amount and currency, selling amount and merchant currency,
 * commission, order type, status and its description, paid flag, service code and name, and three
 * references.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.voucher;

import com.aldenor.ogbusiness.data.network.responsemodel.Translation;

import java.io.Serializable;
import java.util.List;

public class ServiceTransactionsEntity implements Serializable {

    public List<Translation> Translations;
    public String BranchId;
    public String MerchantId;
    public String CreatedDate;
    public String TransId;
    public String DenominationId;
    public String DenominationAmt;
    public String DenominationCurrency;
    public String SellingAmt;
    public String MerchCurrency;
    public String Commission;
    public String OrderType;
    public String Status;
    public String StatusDescription;
    public String IsPaid;
    public String ServiceCode;
    public String ServiceNm;
    public String OrderReff;
    public String PaymentReff;
    public String CustomerRef;

}
