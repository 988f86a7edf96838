/*
 * Gson maps the objname, response and status keys of a merchant update reply into these fields;
 * the merchant details are in an UpdateMerchantResponse.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateMerchantModel implements Serializable {

    @SerializedName("objname")
    public String objname;

    @SerializedName("response")
    public UpdateMerchantResponse response;

    @SerializedName("status")
    public Status status;
}
