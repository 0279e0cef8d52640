/*
 * Turns a text into a QR code bitmap: ZXing encodes the text into a module matrix at the requested
 * pixel size, and each matrix cell is then copied into an opaque black or white pixel.
 */
package com.valtavo.code.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeGenerator {
    /**
     * Returns null for null or empty content, or when encoding or bitmap creation throws; the
     * caller must check for null.
     */
    public static Bitmap createQrBitmap(String content, int width, int height) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(content)) {
            BitMatrix matrix;
            try {
                Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
                // character set utf-8
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // error correct level
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                // margin size
                hints.put(EncodeHintType.MARGIN, 1);
                matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
                // Pixels are stored row by row, so cell (x, y) goes to index y * width + x,
                // matching the stride passed to setPixels below.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
