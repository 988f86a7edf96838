/*
 * Describes one payment channel by code, name, status, image, currency and commission text, with
 * its CommissionPayEntity rules and Translation entries.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.List;

public class PaymentChannelConfigEntity implements Serializable {
    public String PaymentchannelCode;
    public String PaymentChannelName;
    public String Stauts;
    public String ImageURL;
    public String CurrencyCode;
    public String CommisstionString;
    public List<CommissionPayEntity> CommissionPays;
    public List<Translation> Translations;
}
