package com.almevel.mumuclass.lib_common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.almevel.mumuclass.lib_common.base.BaseApplication;

import java.io.File;
import java.util.Locale;

/**
 * Pictures: scaled decoding, saving bitmaps and shrinking photos before upload.
 */
public class PictureUtil {
    /** Longest side of an uploaded photo. */
    private static final int MAX_SIDE = 1280;

    /** Decodes a picture file scaled down to about the requested size. */
    public static Bitmap getBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** Saves the bitmap under the name in the app's picture folder (PNG for ".png", else JPEG). */
    public static File getFile(Bitmap bitmap, String name) {
        File file = new File(pictureDir(), name);
        Bitmap.CompressFormat format = name.toLowerCase(Locale.getDefault()).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileUtil.save(bitmap, file, format);
        return file;
    }

    /**
     * A reduced JPEG copy of a photo (longest side at most 1280 px); the file itself when it is
     * not a readable picture.
     */
    public static File getSmallFile(File file) {
        Bitmap bitmap = getBitmap(file.getAbsolutePath(), MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            return file;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_SIDE) {
            float scale = MAX_SIDE / (float) longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File small = new File(pictureDir(), "small_" + System.currentTimeMillis() + "_" + file.getName()
                .replaceAll("\\.[^.]*$", "") + ".jpg");
        return FileUtil.save(bitmap, small, Bitmap.CompressFormat.JPEG) ? small : file;
    }

    private static File pictureDir() {
        File dir = new File(BaseApplication.CACHEPATH, "pictures");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
