/*
 * Envelope for an order list reply; objname, response and status map to identically named JSON
 * keys.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetOrdersModel implements Serializable {
    @SerializedName("objname")
    public String objname;

    @SerializedName("response")
    public GetOrdersResponse response;

    @SerializedName("status")
    public Status status;
}
