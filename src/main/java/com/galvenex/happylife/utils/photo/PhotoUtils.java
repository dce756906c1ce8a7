/*
 * Writes bitmaps to JPEG files in the cache and decodes image files at a reduced sample size that
 * still meets a target size.
 */
package com.galvenex.happylife.utils.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtils {

    /**
     * 保存为jpg in the (external) cache dir, where the crop screen can read it; returns its path
     */
    public static String bitmapToFile(Context context, Bitmap bitmap) {
        // getExternalCacheDir() is null when external storage is unavailable, so the internal
        // cache is used instead.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // The millisecond timestamp in the name keeps successive saves from overwriting each
        // other.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    /**
     * 按目标宽高采样读取图片
     */
    public static Bitmap getFitSampleBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The sample size doubles while the halved image still covers both targets. For example, a
        // 4000x3000 image with a 1000x750 target tries 2 (2000x1500) and 4 (1000x750), then stops
        // at 8 (500 is under 1000), so it uses 4.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        // The second decode reads the pixels, shrunk by the chosen power of two.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
