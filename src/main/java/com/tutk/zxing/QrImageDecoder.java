/*
 * Decodes a QR code from an image file and reports the outcome through a two-method callback.
 * decodeImage loads the file as a Bitmap and copies its ARGB pixels into an array, then frees the
 * bitmap. It hands the pixels to ZXing's QRCodeReader with the TRY_HARDER hint, and calls either
 * onDecoded or onDecodeFailed before it returns normally.
 */
package com.tutk.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code from an image file, on the calling thread.
 */
public class QrImageDecoder {

    public interface Callback {
        void onDecoded(String result);

        void onDecodeFailed();
    }

    public static void decodeImage(String path, Callback callback) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // BitmapFactory.decodeFile returns null for a missing or undecodable file, which is
        // reported as a failed decode.
        if (bitmap == null) {
            callback.onDecodeFailed();
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, row by row with a stride equal to width; a 640x480 image needs
        // 307,200 entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied, so the bitmap's native memory can go before the slower
        // decode runs.
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result result;
        try {
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            // A missing code, a bad checksum and a bad format all end the same way, as a failure
            // callback rather than an exception to the caller.
            callback.onDecodeFailed();
            return;
        }
        callback.onDecoded(result.getText());
    }
}
