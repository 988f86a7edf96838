/*
 * One invoice row: id, amount, settlement date, currency, previous and current balance and status,
 * all Strings.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class InvoiceDetailEntity implements Serializable {
    public String InvoiceID;
    public String Amount;
    public String SettledOn;
    public String Currency;
    public String PreviousBalance;
    public String CurrentBalance;
    public String Status;

}
