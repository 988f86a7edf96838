/*
 * Shared status block of the wrapper replies: a code, a description, two info strings and
 * Translation entries.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;
import java.util.List;

public class Status implements Serializable {

    public String statuscode;
    public String statusdescription;
    public String info1;
    public String info2;
    public List<Translation> Translations;
}
