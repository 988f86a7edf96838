/*
 * Pairs two int values, image and text, in a Serializable holder; both default to 0.
 */
package com.aldenor.ogbusiness.data.network.requestmodel;

import java.io.Serializable;

public class InfoModel implements Serializable {
    public int image;
    public int text;

}
