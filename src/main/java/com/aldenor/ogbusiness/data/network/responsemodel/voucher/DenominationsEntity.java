/*
 * One service denomination: value and currency, selling price and currency, and dealer commission,
 * all as strings.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.voucher;

import java.io.Serializable;

public class DenominationsEntity implements Serializable {
    public String denominationID;
    public String denominationValue;
    public String sellingPrice;
    public String sellingCurrency;
    public String denominationCurrency;
    public String dealerCommission;

    /**
     * Starts false on each new instance.
     */
    public boolean isSelected = false;
}
