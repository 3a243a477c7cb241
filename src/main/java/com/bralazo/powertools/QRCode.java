/*
 * Turns text into a square black-and-white QR bitmap. It encodes the text with ZXing into a module
 * matrix, then copies that matrix pixel by pixel into an ARGB array.
 */
package com.bralazo.powertools;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 内容：生成二维码图片
 */
public class QRCode {
    private static final int SIZE = 400;

    /**
     * Encodes the text as UTF-8, so non-ASCII text scans back unchanged. Returns null when the
     * text cannot be encoded.
     */
    public Bitmap generateQRCode(String text) {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Keeps the white border around the code one module wide.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // The layout is row-major: pixel (x=3, y=2) lands at index 2*400+3 = 803. Set
                    // modules become black and all others white.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
