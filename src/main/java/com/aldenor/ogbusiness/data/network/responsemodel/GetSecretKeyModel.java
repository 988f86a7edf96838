/*
 * Envelope for a key reply; @SerializedName binds objname, response and status to the JSON keys of
 * the same names.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetSecretKeyModel implements Serializable {
    @SerializedName("objname")
    public String objname;

    @SerializedName("response")
    public GetSecretKeyResponse response;

    @SerializedName("status")
    public Status status;
}
