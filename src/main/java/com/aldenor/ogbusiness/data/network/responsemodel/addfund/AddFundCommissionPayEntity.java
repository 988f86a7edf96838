/*
 * Describes one commission rule for an add-fund payment channel: gateway id, channel code,
 * commission type and value, status, threshold type and value, and Translation entries.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.addfund;

import com.aldenor.ogbusiness.data.network.responsemodel.Translation;

import java.io.Serializable;
import java.util.List;

public class AddFundCommissionPayEntity implements Serializable {
    public String PaymentGateWayId;
    public String PaymentChannelCode;
    public String CommType;
    public String CommValue;
    public String Status;
    public String ThresholdType;
    public String ThresholdValue;
    public List<Translation> Translations;
}
