/*
 * Reads a picture's size without its pixels, picks a power-of-two sample size, decodes the picture
 * at that size and writes the result back over the same path as JPEG.
 */
package com.galnedex.project.lovefamily.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class BitmapUtil {
    /**
     * 压缩后的最长边
     */
    private static final int MAX_SIDE = 800;

    /**
     * 把 path 处的图片缩到最长边不超过 MAX_SIDE, 以 JPEG 写回原文件
     *
     * @return 压缩后的图片, 文件读不出时为 null
     */
    public static Bitmap compress2(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample doubles until the longest side divided by it is at most 800. For 3000x2000
        // the quotient goes 3000, 1500, then 750, so the sample is 4.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // A failed write is only printed; the decoded bitmap is still returned.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
