/*
 * Gson maps the status, response and objname keys of a KYC save reply into these fields; the saved
 * KYC data is in a UserKYCModel.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SaveKYCModel implements Serializable {
    @SerializedName("status")
    public Status status;
    @SerializedName("response")
    public UserKYCModel response;
    @SerializedName("objname")
    public String objname;
}
