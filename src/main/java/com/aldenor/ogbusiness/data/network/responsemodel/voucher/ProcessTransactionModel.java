/*
 * Gson maps the status, response and objname keys of a process transaction reply into these
 * fields; response has no initializer, so it stays null until something fills it.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.voucher;

import com.google.gson.annotations.SerializedName;
import com.aldenor.ogbusiness.data.network.responsemodel.Status;

import java.io.Serializable;

public class ProcessTransactionModel implements Serializable {

    @SerializedName("status")
    public Status status;

    @SerializedName("response")
    public ProcessTransactionResponse response;

    @SerializedName("objname")
    public String objname;
}
