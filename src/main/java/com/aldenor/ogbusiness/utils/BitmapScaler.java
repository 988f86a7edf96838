package com.aldenor.ogbusiness.utils;

import android.graphics.Bitmap;

/**
 * Resizes bitmaps keeping their aspect ratio.
 */
public class BitmapScaler
{
    /**
     * Scales b to the given width; the height follows, for example 1000x800 to width 200 gives
     * 200x160.
     */
    public static Bitmap scaleToFitWidth(Bitmap b, int width)
    {
        float factor = width / (float) b.getWidth();
        return Bitmap.createScaledBitmap(b, width, Math.max(1, (int) (b.getHeight() * factor)), true);
    }
}
