/*
 * Holds a single commission amount as a double, not a string.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.addfund;

import java.io.Serializable;

public class CommissionEntity implements Serializable {
    public double Amount;
}
