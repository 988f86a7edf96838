/*
 * Pairs a source text with its translated text for one language code.
 */
package com.aldenor.ogbusiness.data.network.responsemodel;

import java.io.Serializable;

public class Translation implements Serializable {


    public String langCode;
    public String sourceText;
    public String translatedText;


}
