/*
 * Gson maps the objname, status and response keys of the add-fund channel list reply into these
 * fields; the channels are in GetAddFundPaymentChannelResponse.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.addfund;

import com.google.gson.annotations.SerializedName;
import com.aldenor.ogbusiness.data.network.responsemodel.Status;

import java.io.Serializable;

public class GetAddFundPaymentChannelModel implements Serializable {
    @SerializedName("objname")
    public String objname;

    @SerializedName("status")
    public Status status;

    @SerializedName("response")
    public GetAddFundPaymentChannelResponse response;
}
