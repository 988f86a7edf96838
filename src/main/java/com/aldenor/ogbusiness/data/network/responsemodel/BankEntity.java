/*
 * Describes a bank; the branch and account type lists start as empty ArrayLists, so a freshly
 * built instance iterates them as empty instead of throwing, and Status and BankCode start as
 * empty strings.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BankEntity implements Serializable {

    public String Status = "";
    public String RealTimeStatus = "";
    public String Info1;
    public String Info2;
    public String CreatedDate;
    public String BankName;
    public String CountryCode;
    public String BankCode = "";
    public ArrayList<BankBranchList> BankBranchList = new ArrayList<>();
    public ArrayList<AccountTypeList> AccountTypeList = new ArrayList<>();
    public String ID;
    public boolean IsBranchAvailable;
    public String isBoolString;

    /**
     * Unlike the two lists above, Translations has no initializer and is null until assigned.
     */
    public List<Translation> Translations;
}
