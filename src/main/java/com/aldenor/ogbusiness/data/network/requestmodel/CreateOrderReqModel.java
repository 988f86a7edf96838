/*
 * Plain request holder with twelve public String fields; every field, amounts and identifiers
 * included, travels as text and stays null unless set.
 */
package com.aldenor.ogbusiness.data.network.requestmodel;

import java.io.Serializable;

public class CreateOrderReqModel implements Serializable {
    public String MerhchatRef;
    public String Amount;
    public String Type;
    public String Note;
    public String CustomerName;
    public String BranchID;
    public String userId;
    public String Action;
    public String OrderReference;
    public String DialCodeMobileNumber;
    public String MobileNumber;
    public String Language;
}
