/*
 * Plain holder of five String fields, including userid, mobileno and code, each null until set.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class ChangeMobileNumberResponse implements Serializable {
    public String dob;
    public String userid;
    public String mobileno;
    public String appuserid;
    public String code;
}
