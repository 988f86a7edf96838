/*
 * Report row with amount, pattern, refund total and transaction count, all Strings.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class OrderReportModel implements Serializable {
    public String Amount;
    public String Pattern;
    public String TotRefundAmount;
    public String TotNoTrxn;
}
