/*
 * Describes one region by id, code and name, linked to a country by both CountryId and
 * CountryCode, with Translation entries.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.List;

public class RegionModel implements Serializable {
    public String RegionId;
    public String RegionCode;
    public String CountryId;
    public String RegionName;
    public String CountryCode;
    public List<Translation> Translations;
}
