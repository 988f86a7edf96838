/*
 * Holds a language name and code as Strings plus an int imageresource that defaults to 0.
 */
package com.aldenor.ogbusiness.data.network.requestmodel;

import java.io.Serializable;

public class LanguageModel implements Serializable {
    public String language;
    public String languagecode;
    public int imageresource;
}
