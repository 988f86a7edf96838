/*
 * Minimal country record of four Strings: a name, a code, a name variant and a two-letter code.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class CountryEntity implements Serializable {

    public String Name;
    public String code;
    public String NameAr;
    public String TwoLetterCode;
}
