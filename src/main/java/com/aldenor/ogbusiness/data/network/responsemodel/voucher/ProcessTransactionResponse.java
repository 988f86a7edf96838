/*
 * Holds a processed transaction's track id, result text, dealer reference and issued vouchers.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.voucher;

import java.io.Serializable;
import java.util.List;

public class ProcessTransactionResponse implements Serializable {

    public String trackid;
    public String result;
    public String dealerReference;

    public List<VoucherEntity> vouchers;
}
