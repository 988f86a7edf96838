/*
 * Merchant detail body grouping totals, the merchant record, KYC info and several lists;
 * OrderReports and VoucherReports share the OrderReportModel element type, and no list is
 * initialized, so each is null until set.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.ArrayList;

public class GetMerchantDetailResponse implements Serializable {

    public String TotalAmountPaid;
    public String Balance;
    public ArrayList<OrderReportModel> OrderReports;
    public ArrayList<OrderReportModel> VoucherReports;
    public MerchantModel Merchant;
    public String Link;
    public KycInfoModel kycInfo;
    public ArrayList<BankEntity> BankList;
    public ArrayList<MerchantBankEntity> MerchantProfileBanks;
    public ArrayList<MsgInfoModel> msgInfo;
}
