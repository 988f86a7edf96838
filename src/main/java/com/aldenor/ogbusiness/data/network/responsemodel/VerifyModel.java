/*
 * Gson maps the status, response and objname keys of a verify reply into these fields; the account
 * details are in a VerifyResponse.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifyModel implements Serializable {
    @SerializedName("status")
    public Status status;

    @SerializedName("response")
    public VerifyResponse response;
    @SerializedName("objname")
    public String objname;
}
