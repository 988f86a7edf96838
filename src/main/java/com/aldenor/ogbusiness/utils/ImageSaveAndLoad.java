package com.aldenor.ogbusiness.utils;

import android.content.Context;

/**
 * Holder for saving and loading images. Callers only create it; no save or load is asked for yet.
 */
public class ImageSaveAndLoad
{
    Context context;

    public ImageSaveAndLoad(Context context)
    {
        this.context = context;
    }
}
