/*
 * Request holder with three String fields that identify a user by mobile, userid or email.
 */
package com.aldenor.ogbusiness.data.network.requestmodel;

import java.io.Serializable;

public class GetProfileInfoReqModel implements Serializable {
    public String mobile;
    public String userid;
    public String email;
}
