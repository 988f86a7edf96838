/*
 * One list entry pairing an account type code with its name, both Strings.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class AccountTypeList implements Serializable {
    public String AcountType;
    public String AcountTypeName;
}
