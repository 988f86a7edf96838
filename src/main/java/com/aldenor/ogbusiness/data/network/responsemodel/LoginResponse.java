/*
 * Holds a link, merchant record, balance String and OrderDetailModel list, each null until set.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.List;

public class LoginResponse implements Serializable {
    public String Link;
    public MerchantModel Merchant;
    public String Balance;
    public List<OrderDetailModel> OrderDetails;


}
