/*
 * Order list body: KYC info, balance, total amount and count as Strings, and the OrderModel rows.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.List;

public class GetOrdersResponse implements Serializable {
    public KycInfoModel kycInfo;
    public String Balance;
    public String TotalAmount;
    public String TotalCount;
    public List<OrderModel> OrderDetails;


}
