/*
 * Envelope for replies read without a typed body; response is an org.json JSONObject while objname
 * and status use @SerializedName keys.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class NoResponseModel implements Serializable {
    @SerializedName("objname")
    public String objname;

    @SerializedName("response")
    public JSONObject response;

    @SerializedName("status")
    public Status status;
}
