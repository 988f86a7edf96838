/*
 * Holds only a list of PaymentChannelConfigEntity items, null until set.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.List;

public class GetMerchantPaymentChannelDetailResponse implements Serializable {

    public List<PaymentChannelConfigEntity> PaymentChannelConfigs;
}
