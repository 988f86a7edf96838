/*
 * Country settings all held as Strings, including lengths and validation flags such as MobLength
 * and IBANValidation, so callers must parse them before comparing or counting; Translations is
 * null until set.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.List;

public class CountryModel implements Serializable {
    public String CurrencyCode;
    public String CountryMobCode;
    public String CountryName;
    public String CountryID;
    public String AllowIndividual;
    public String ImageURL;
    public String CountryCode;
    public String IBANValidation;
    public String MobLength;
    public String SwiftCodeValidation;
    public String SwiftCodeLength;
    public String IBANLength;
    public List<Translation> Translations;
}
