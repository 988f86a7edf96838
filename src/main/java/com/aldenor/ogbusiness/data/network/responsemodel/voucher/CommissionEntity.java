/*
 * Holds a service's commission id, type and value, all as strings; ServiceEntity uses this class.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.voucher;

import java.io.Serializable;

public class CommissionEntity implements Serializable {
    public String commissionID;
    public String commissionType;
    public String commissionValue;
}
