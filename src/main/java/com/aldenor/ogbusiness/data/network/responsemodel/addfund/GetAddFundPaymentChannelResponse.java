/*
 * Wraps the list of add-fund payment channels returned in a reply.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.addfund;

import java.io.Serializable;
import java.util.List;

public class GetAddFundPaymentChannelResponse implements Serializable {
    public List<AddFundPaymentChannelConfigEntity> PaymentChannelConfigs;
}
