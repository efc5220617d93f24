package com.brasato.cons.utils.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps as bytes for WeChat messages.
 */
public class WxUtil {

    /** WeChat refuses thumbnails larger than this. */
    private static final int THUMB_LIMIT = 32 * 1024;

    /**
     * JPEG bytes of the bitmap, the quality lowered step by step until they fit a thumbnail.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        while (output.size() > THUMB_LIMIT && quality > 10) {
            quality -= 10;
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
