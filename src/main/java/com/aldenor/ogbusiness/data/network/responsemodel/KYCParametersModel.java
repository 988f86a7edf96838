/*
 * Describes a KYC form: personal value fields paired with is...Required switches, and for each of
 * three ID proofs a label, an expiry and flags for double paging, expiry, copy and requirement.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.List;

public class KYCParametersModel implements Serializable {
    public String FirstName;
    public String LastName;
    public String FullName;
    public String FullAddress;
    public String CountryOfBirth;
    public String DOB;
    public String Gender;
    public String Nationality;
    public String IDProof1NoLabel;
    public String IDProof2NoLabel;
    public String IDProof3NoLabel;
    public String Proof1Expiry;
    public String Proof2Expiry;
    public String Proof3Expiry;
    /**
     * Proof flags repeat per proof in the same order: double-paged, expiry required, copy
     * required, proof required; all are Strings, so checks compare text, not booleans.
     */
    public String isProof1DoublePaged;
    public String isProof1ExpiryRequired;
    public String isProof1CopyRequired;
    public String isIDProof1Required;
    public String isProof2DoublePaged;
    public String isProof2ExpiryRequired;
    public String isProof2CopyRequired;
    public String isIDProof2Required;
    public String isProof3DoublePaged;
    public String isProof3ExpiryRequired;
    public String isProof3CopyRequired;
    public String isIDProof3Required;
    /**
     * Required switches for the personal fields above, one per field in matching order.
     */
    public String isFirstNameRequired;
    public String isLastNameRequired;
    public String isFullNameRequired;
    public String isFullAddressRequired;
    public String isCountryOfBirthRequired;
    public String isDOBRequired;
    public String isGenderRequired;
    public String isNationalityRequired;
    public List<Translation> Translations;
}
