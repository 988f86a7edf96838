/*
 * Filter values for an order query as twelve String fields; flags such as isSettled and IsInvoice
 * and the StartDate to EndDate range are plain text, not typed values.
 */
package com.aldenor.ogbusiness.data.network.requestmodel;

import java.io.Serializable;

public class GetOrdersReqModel implements Serializable {
    public String isSettled;
    public String isRefunded;
    public String userId;
    public String Counter;
    public String MobileNumber;
    public String Type;
    public String OrderType;
    public String StartDate;
    public String EndDate;
    public String MerchantId;
    public String IsInvoice;
    public String PaymentRef;
}
