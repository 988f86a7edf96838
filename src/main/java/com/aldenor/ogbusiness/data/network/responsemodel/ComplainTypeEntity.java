/*
 * One complaint type with code, name and id Strings and a Translations list that starts null.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.List;

public class ComplainTypeEntity implements Serializable {
    public String Code;
    public String ComplaintType;
    public String ComplaintTypeId;
    public List<Translation> Translations;
}
