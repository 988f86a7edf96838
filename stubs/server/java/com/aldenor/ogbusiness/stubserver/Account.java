/*
 * Stand-in for the app's backend (a payments and sign-in service that can't be had): one merchant
 * account as the stand-in keeps it in memory, seeded from seed.json ("accounts"). Field names follow
 * the app's own models (VerifyResponse, ProfileModel, MerchantModel) so replies can be built from them.
 * The password is kept in clear; the app sends it AES-encrypted (hex) and the server decrypts it.
 */
package com.aldenor.ogbusiness.stubserver;

import com.aldenor.ogbusiness.data.network.responsemodel.KycInfoModel;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantBankEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantModel;
import com.aldenor.ogbusiness.data.network.responsemodel.OrderModel;
import com.aldenor.ogbusiness.data.network.responsemodel.PaymentChannelConfigEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.UserKYCModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Account {

    public String userid = "";
    public String appuserid = "";
    public String profileid = "";
    public String fullname = "";
    /** Full number with the country's dialling code, e.g. "96555512345": the sign-in username. */
    public String mobile = "";
    public String email = "";
    /** Clear password. */
    public String password = "";
    /** Two-letter country code, as VerifyResponse.countrycode. */
    public String countrycode = "";
    public String ismobileverified = "false";
    public String isemailverified = "false";
    public String status = "";
    public String KYCRating = "0";
    public BigDecimal Balance = BigDecimal.ZERO;
    public BigDecimal TotalAmountPaid = BigDecimal.ZERO;
    public KycInfoModel kycInfo;
    public MerchantModel Merchant;
    public List<MerchantBankEntity> MerchantProfileBanks = new ArrayList<>();
    /** Orders, links, QR codes and withdrawal invoices, oldest first, as GetOrders lists them (OrderApi). */
    public List<OrderModel> orders = new ArrayList<>();

    /** Whether name is this account's sign-in name: its mobile, its e-mail or its corporate user name. */
    public boolean isNamed(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        return name.equals(mobile) || name.equalsIgnoreCase(email)
                || (Merchant != null && Merchant.Username != null && name.equals(Merchant.Username));
    }

    /** Whether encryptedHex (UtilityClass.encryptPWD output) is this account's password. */
    public boolean passwordMatches(String encryptedHex) {
        String clear = AppCrypto.decryptPassword(encryptedHex);
        return clear != null && clear.equals(password);
    }

    /** The submitted KYC (Merchant/SaveKYC); null until the first one. */
    public UserKYCModel UserKYC;
    /** The merchant's own charge settings; null until first asked for (then copied from the defaults). */
    public List<PaymentChannelConfigEntity> PaymentChannelConfigs;
    /** A new mobile number waiting for its SMS code (Merchant/ChangeMobileNumber), or "". */
    public String pendingMobile = "";
}
