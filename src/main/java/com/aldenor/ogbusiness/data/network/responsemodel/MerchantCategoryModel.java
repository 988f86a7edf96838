/*
 * Merchant category with an id, a name and translations.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.List;

public class MerchantCategoryModel implements Serializable {
    public String CatID;
    public String CatName;
    public List<Translation> Translations;

    /**
     * A primitive boolean, so it starts false rather than null.
     */
    public boolean selected = false;
}
