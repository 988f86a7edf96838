/*
 * Describes one voucher service by id, name, type, info, image URL and code, with its
 * denominations, a voucher CommissionEntity, min and max validation limits, and Translation
 * entries.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.voucher;

import com.aldenor.ogbusiness.data.network.responsemodel.Translation;

import java.io.Serializable;
import java.util.List;

public class ServiceEntity implements Serializable {

    public String serviceID;
    public String serviceName;
    public String serviceType;
    public String serviceInfo;
    public String imageUrl;
    public String serviceCode;
    public List<DenominationsEntity> denominations;
    public CommissionEntity commission;
    public ServiceValidationsEntity serviceValidations;
    public List<Translation> Translations;

}
