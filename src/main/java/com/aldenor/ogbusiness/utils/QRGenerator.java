/*
 * Asks ZXing's QRCodeWriter for a square BitMatrix of quality.size pixels, using the hints set
 * here. It then copies the matrix row by row into an ARGB pixel array and builds the bitmap from
 * it. context is used only to look up the background colour.
 */
package com.aldenor.ogbusiness.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.aldenor.ogbusiness.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Encodes text (an order or merchant link) into a QR code bitmap: black modules on a white
 * background, with a quiet zone of one module.
 */
public class QRGenerator
{
    Context context;

    public QRGenerator(Context context)
    {
        this.context = context;
    }

    public Bitmap TextToImageEncode(String text, QRQuality quality) throws WriterException
    {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, quality.errorCorrection);
        hints.put(EncodeHintType.MARGIN, 1);
        // Text that cannot be encoded, for example text too long for the chosen error correction,
        // throws WriterException to the caller.
        BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, quality.size, quality.size, hints);

        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        // The background is the app's colorWhite resource, while dark modules are always pure
        // black.
        int background = context.getResources().getColor(R.color.colorWhite);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            // Pixels are stored row by row: pixel (x, y) sits at y*width + x, so (3, 2) in a
            // 500-wide matrix is at index 1003.
            int offset = y * width;
            for (int x = 0; x < width; x++)
            {
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : background;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
