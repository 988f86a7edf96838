/*
 * Describes one add-fund payment channel by code, name, status, image, currency and payment URL,
 * with its list of AddFundCommissionPayEntity rules.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.addfund;

import java.io.Serializable;
import java.util.List;

public class AddFundPaymentChannelConfigEntity implements Serializable {
    public String PaymentchannelCode;
    public String PaymentChannelName;
    public String Stauts;
    public String ImageURL;
    public String CurrencyCode;
    public String PaymentUrl;
    public List<AddFundCommissionPayEntity> CommissionPays;
}
