/*
 * Holds two key strings alongside reference lists of merchant categories, countries, regions,
 * cities and complaint types, plus KYC info and messages; none is initialized, so each is null
 * until set.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetSecretKeyResponse implements Serializable {

    public String securekey;
    public String globalsecurekey;

    public List<MerchantCategoryModel> MerchantCats;
    public List<CountryModel> Countries;
    public List<RegionModel> Regions;
    public List<CityModel> Cities;
    public KycInfoModel kycInfo;
    public List<ComplainTypeEntity> ComplaintTypes;
    public ArrayList<MsgInfoModel> msgInfo;
}
