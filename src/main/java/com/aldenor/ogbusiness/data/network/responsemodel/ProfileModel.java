/*
 * Serializable holder for a user profile, with all twelve fields as strings, including both
 * verification flags; RegisterResponse carries the same twelve fields.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class ProfileModel implements Serializable {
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
