/*
 * Holds a user's KYC data, all as strings: name parts, rating, address, personal details, mobile
 * number, three ID proofs and a profile KYC id.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class UserKYCModel implements Serializable {
    public String fullname;
    public String firstname;
    public String lastname;
    public String KYCRating;
    public String Address;
    public String Gender;
    public String Nationality;
    public String UserMobileNumber;
    public String POB;
    public String DOB;
    /**
     * Proofs 1 to 3 each use the same five fields: number, two image URLs, expiry, and an expired
     * flag held as text.
     */
    public String IDProof1No;
    public String IDProof1ImageURL;
    public String IDProof1ImageURL2;
    public String Proof1Expiry;
    public String isProof1Expired;
    public String IDProof2No;
    public String IDProof2ImageURL;
    public String IDProof2ImageURL2;
    public String Proof2Expiry;
    public String isProof2Expired;
    public String IDProof3No;
    public String IDProof3ImageURL;
    public String IDProof3ImageURL2;
    public String Proof3Expiry;
    public String isProof3Expired;
    public String profileKYCid;

}
