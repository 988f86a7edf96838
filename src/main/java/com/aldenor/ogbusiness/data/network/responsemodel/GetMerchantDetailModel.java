/*
 * Envelope for a merchant detail reply whose objname, response and status fields are bound to
 * same-named JSON keys.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetMerchantDetailModel implements Serializable {

    @SerializedName("objname")
    public String objname;
    @SerializedName("response")
    public GetMerchantDetailResponse response;
    @SerializedName("status")
    public Status status;
}
