/*
 * Holds merchant details as strings: image, names, website, region, city and category ids, and
 * three social media links.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class UpdateMerchantResponse implements Serializable {
    public String Image;
    public String MerchantName;
    public String RegisteredName;
    public String WebSite;
    public String RegionID;
    public String CityID;
    public String CatergoryID;
    public String FaceBookURL;
    public String  InstagramURL;
    public String TwitterURL;
}
