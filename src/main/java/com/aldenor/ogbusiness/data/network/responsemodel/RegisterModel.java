/*
 * Gson maps the status, response and objname keys of a register reply into these fields; the user
 * record is in a RegisterResponse.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterModel implements Serializable {
    @SerializedName("status")
    public Status status;
    @SerializedName("response")
    public RegisterResponse response;
    @SerializedName("objname")
    public String objname;
}
