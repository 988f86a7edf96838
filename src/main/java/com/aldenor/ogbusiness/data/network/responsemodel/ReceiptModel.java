/*
 * Holds one receipt: amount, mobile number, service name, result text and a boolean ServiceStatus.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class ReceiptModel implements Serializable {

    public String Amount;
    public String MobileNumber;
    public String ServiceName;
    public String ResultText;
    public boolean ServiceStatus;

}
