/*
 * Gson maps the status, response and objname keys of the service transaction list reply into these
 * fields.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.voucher;

import com.google.gson.annotations.SerializedName;
import com.aldenor.ogbusiness.data.network.responsemodel.Status;

import java.io.Serializable;

public class GetServiceTransactionsModel implements Serializable {

    @SerializedName("status")
    public Status status;

    /**
     * Starts as an empty response that holds an empty transaction list.
     */
    @SerializedName("response")
    public GetServiceTransactionsResponse response = new GetServiceTransactionsResponse();

    @SerializedName("objname")
    public String objname;
}
