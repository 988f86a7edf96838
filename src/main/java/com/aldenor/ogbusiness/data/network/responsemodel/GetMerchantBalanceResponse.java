/*
 * Balance reply body with a String balance, KYC info and a list of MsgInfoModel messages, each
 * null until set.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.ArrayList;

public class GetMerchantBalanceResponse implements Serializable {

    public KycInfoModel kycInfo;
    public String Balance;
    public ArrayList<MsgInfoModel> msgInfo;
}
