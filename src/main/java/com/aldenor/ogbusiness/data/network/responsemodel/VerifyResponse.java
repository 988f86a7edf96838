/*
 * Holds the account state from a verify reply as strings: user and profile ids, contact and
 * verification fields, account number, KYC and wallet flags, two balances and a link. Nested
 * Merchant, KYCParameters and kycInfo objects and a msgInfo list come with them.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.ArrayList;

public class VerifyResponse implements Serializable {

    public String userid;
    public String profileid;
    public String fullname;
    public String mobile;
    public String email;
    public String ismobileverified;
    public String isemailverified;
    public String status;
    public String countrycode;
    public String profilekyc;
    public String AccountNumber;
    public String IsKYCAvailable;
    public String Balance;
    public String walletbalance;
    public String IsWalletAvailable;
    public String KYCRating;
    public MerchantModel Merchant;
    public KYCParametersModel KYCParameters;
    public KycInfoModel kycInfo;
    public ArrayList<MsgInfoModel> msgInfo;
    public String Link;
}
