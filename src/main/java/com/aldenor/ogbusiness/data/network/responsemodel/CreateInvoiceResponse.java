/*
 * Invoice reply body with balance, currency and status Strings and a list of InvoiceDetailEntity
 * rows, null until set.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.List;

public class CreateInvoiceResponse implements Serializable {
    public String Balance;
    public String Currency;
    public String StatusDescription;
    public String StatusCode;
    public List<InvoiceDetailEntity> InvoiceDetails;
}
