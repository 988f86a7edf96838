/*
 * Envelope with only objname and status and no response field, so Gson skips any response key in
 * the JSON.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetVoucherServicStatusModel implements Serializable {

    @SerializedName("objname")
    public String objname;
    @SerializedName("status")
    public Status status;
}
