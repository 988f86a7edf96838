/*
 * Describes a city with its own, country and region identifiers as Strings and a Translations list
 * that is null until set.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.List;

public class CityModel implements Serializable {
    public String CountryId;
    public String CityId;
    public String CityCode;
    public String RegionID;
    public String CityName;
    public String CountryCode;
    public List<Translation> Translations;

}
