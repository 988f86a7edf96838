/*
 * Request holder of four String fields: a username, a password, a year and a type, each null until
 * set.
 */
package com.aldenor.ogbusiness.data.network.requestmodel;

import java.io.Serializable;

public class GetMerchantDetailReqModel implements Serializable {
    public String username;
    public String password;
    public String Year;
    public String Type;
}
