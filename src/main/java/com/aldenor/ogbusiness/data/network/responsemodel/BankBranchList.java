/*
 * One branch entry of six String fields: a code, two name variants, an ID and two extra Info
 * values.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class BankBranchList implements Serializable {
    public String BranchCode;
    public String BranchName;
    public String BranchNameAr;
    public String ID;
    public String Info1;
    public String Info2;
}
