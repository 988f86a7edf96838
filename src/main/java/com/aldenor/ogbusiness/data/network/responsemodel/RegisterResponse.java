/*
 * Holds the user record from a register reply; every field is a string, so callers must parse or
 * compare the verification flags as text.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class RegisterResponse implements Serializable {

    public String userid;
    public String appuserid;
    public String fullname;
    public String mobile;
    public String email;
    public String profileid;
    public String rating;
    public String code;
    public String status;
    public String countrycode;
    public String ismobileverified;
    public String isemailverified;

}
