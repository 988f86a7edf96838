/*
 * Profile body combining the profile, user KYC data and KYC parameters, with two availability
 * flags kept as Strings.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class GetProfileInfoResponse implements Serializable {
    public ProfileModel Profile;
    public String IsKYCAvailable;
    public UserKYCModel UserKYC;
    public String IsWalletAvailable;
    public KYCParametersModel KYCParameters;
}
