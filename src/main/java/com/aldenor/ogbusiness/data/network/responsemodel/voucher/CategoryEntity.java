/*
 * Describes one voucher category by id, name and code, with its services and Translation entries.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.voucher;

import com.aldenor.ogbusiness.data.network.responsemodel.Translation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryEntity implements Serializable {
    public String categoryID;
    /**
     * Starts empty, so a new instance holds an empty list, not null.
     */
    public List<ServiceEntity> services = new ArrayList<>();
    public String categoryName;
    public String categoryCode;
    public List<Translation> Translations;
}
