/*
 * KYC status summary of five Strings: two message variants, a rating and two flags held as text.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class KycInfoModel implements Serializable {

    public String MessageAr;
    public String Message;
    public String Rating;
    public String IsReject;
    public String AllowKYCRating;
}
