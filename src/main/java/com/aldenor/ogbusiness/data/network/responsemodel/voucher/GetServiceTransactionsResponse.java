/*
 * Holds a transaction list, which starts empty, plus a total count, a total amount and a balance,
 * all three as strings.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.voucher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetServiceTransactionsResponse implements Serializable {
    public List<ServiceTransactionsEntity> ServiceTransactions = new ArrayList<>();
    public String TotalCount;
    public String TotalAmount;
    public String Balance;
}
