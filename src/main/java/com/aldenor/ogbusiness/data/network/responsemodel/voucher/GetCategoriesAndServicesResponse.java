/*
 * Holds the category list, each category with its services; the list starts empty on a new
 * instance.
 */
package com.aldenor.ogbusiness.data.network.responsemodel.voucher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetCategoriesAndServicesResponse implements Serializable {
    public List<CategoryEntity> serviceAndCategories= new ArrayList<>();
}
