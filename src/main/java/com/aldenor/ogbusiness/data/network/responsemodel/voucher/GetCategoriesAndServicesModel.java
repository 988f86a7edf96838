/*
 * Gson maps the status, response and objname keys of the category and service list reply into
 * these fields.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.voucher;

import com.google.gson.annotations.SerializedName;
import com.aldenor.ogbusiness.data.network.responsemodel.Status;

import java.io.Serializable;

public class GetCategoriesAndServicesModel implements Serializable {

    @SerializedName("status")
    public Status status;
    /**
     * Starts as an empty response that holds an empty category list.
     */
    @SerializedName("response")
    public GetCategoriesAndServicesResponse response = new GetCategoriesAndServicesResponse();
    @SerializedName("objname")
    public String objname;
}
