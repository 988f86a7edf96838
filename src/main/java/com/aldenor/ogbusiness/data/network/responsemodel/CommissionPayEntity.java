/*
 * One commission payment type: value, name, id and status as Strings, plus a Translations list
 * left null until set.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.List;

public class CommissionPayEntity implements Serializable {
    public String Value;
    public String CommPayTypeName;
    public String CommPayTypeID;
    public String Status;
    public List<Translation> Translations;
}
