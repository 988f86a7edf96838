/*
 * Holds the status description and track id of an add-fund check.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.addfund;

import java.io.Serializable;

public class VerifyAddFundResponse implements Serializable {
    public String StatusDescription;
    public String TrackId;
}
