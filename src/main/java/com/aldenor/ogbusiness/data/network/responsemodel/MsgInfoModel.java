/*
 * One message in two variants, Message and MessageAr, both Strings.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class MsgInfoModel implements Serializable {

    public String Message;
    public String MessageAr;
}
