/*
 * Gson maps the objname, status and response keys of an add-fund check reply into these fields;
 * its description and track id are in VerifyAddFundResponse.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.addfund;

import com.google.gson.annotations.SerializedName;
import com.aldenor.ogbusiness.data.network.responsemodel.Status;

import java.io.Serializable;

public class VerifyAddFundModel implements Serializable {
    @SerializedName("objname")
    public String objname;

    @SerializedName("status")
    public Status status;

    @SerializedName("response")
    public VerifyAddFundResponse response;
}
