/*
 * Holds payment details as Strings plus one boolean; eight String fields start as empty strings
 * while the other eleven start null, so code reading them must handle both cases.
 */
package com.aldenor.ogbusiness.data.network.requestmodel;

import java.io.Serializable;

public class PaymentEntity implements Serializable {
    public String TrackId;
    public String ServiceAmount;
    public String PaidAmount;
    public String CommAmount;
    public String CountryCode;
    public String Mobile;
    public String CurrencyCode;
    public String ServiceName = "";
    public String PaymentChannelName;
    public String MerchantName;
    public String PaymentUrl;
    public String PaymentchannelCode;
    public String PaymentCurrencyCode = "";
    public String tunnel = "";
    public String paymentID = "";
    public String ServiceType="";
    public String PaymentStatus = "";
    /**
     * Explicitly false, which is also the Java default for a boolean field.
     */
    public boolean ServiceStatus=false;
    public String ResultText="";
    public String ServiceCurrencyCode="";
}
