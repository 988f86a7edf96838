/*
 * Order creation result; Link starts as an empty string while the references, StatusCode and
 * kycInfo start null.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class CreateOrderResponse implements Serializable {
    public String QRReference;
    public String OrderReference;
    public KycInfoModel kycInfo;
    public String StatusCode;
    public String Link = "";
}
