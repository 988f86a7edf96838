/*
 * Holds a validation id with min and max limits, both as strings.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.voucher;

import java.io.Serializable;

public class ServiceValidationsEntity implements Serializable {
    public String serviceValidationID;
    public String min;
    public String max;
}
