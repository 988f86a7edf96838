/*
 * Holds one issued voucher: its info text, PIN, PIN id and serial.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.voucher;

import java.io.Serializable;

public class VoucherEntity implements Serializable {

    public String voucherInfo;
    public String pin;
    public String pinid;
    public String serial;

}
