package com.aldenor.ogbusiness.utils;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * Size in pixels and error correction of a generated QR image.
 */
public enum QRQuality
{
    HIGH_QUALITY(500, ErrorCorrectionLevel.H);

    final int size;
    final ErrorCorrectionLevel errorCorrection;

    QRQuality(int size, ErrorCorrectionLevel errorCorrection)
    {
        this.size = size;
        this.errorCorrection = errorCorrection;
    }
}
