/*
 * Request body holding one order reference, null until a caller sets it.
 */
package com.aldenor.ogbusiness.data.network.requestmodel;

import java.io.Serializable;

public class CancelOrderRegModel implements Serializable {
    public String OrderReference;
}
