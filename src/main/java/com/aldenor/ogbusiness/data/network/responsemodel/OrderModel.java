/*
 * One order list row holding dates, reference, amounts, status, customer, payment and settlement
 * details and merchant branding, all as Strings, plus a Translations list. Amount, CommAmount,
 * PaidAmount, SettlementAmount and RefundedAmount are separate text values; nothing here keeps
 * them consistent.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.List;

public class OrderModel implements Serializable {

    public String OrderDate;
    public String OrderReference;
    public String Currency;
    public String Amount;
    public String OrderStatusDesc;
    public String OrderStatus;
    public String Description;
    public String SettledDate;
    public String PaymentReference;
    public String CustomerName;
    public String CustomerMobile;
    public String OrderLink;
    public String OrderType;
    public String CommAmount;
    public String PaidAmount;
    public String PaymentChannel;
    public String PaymentDate;
    /**
     * SettlementDate sits beside SettledDate above as a distinct field; each is set independently.
     */
    public String SettlementDate;
    public String SettlementStatus;
    public String SettlementAmount;
    public String PushType;
    public String RefundedAmount;
    public String MerchantName;
    public String MerchantImage;
    public String isPaid;

    public List<Translation> Translations;

}
