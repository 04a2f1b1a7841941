package com.almevel.mumuclass.lib_common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.util.HashMap;

/**
 * Bitmap helpers. The video thumbnail is made off the main thread and handed to
 * getVideoBitmap, which subclasses override to show it.
 */
public class BitmapUtils {

    /** Draws a drawable (e.g. one Glide loaded) into a bitmap of its own size. */
    public static Bitmap drawableToBitmap(Drawable drawable, Context context) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth()
                : DisplayUtil.getScreenWidth(context);
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight()
                : DisplayUtil.getScreenHeigth(context);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The bitmap turned clockwise by the given degrees. */
    public static Bitmap rotation(Bitmap bitmap, Integer degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Makes a frame of a local or remote video in the background and passes it to
     * getVideoBitmap on the main thread (null when none could be read).
     */
    public void createVideoThumbnail(final Activity activity, final String filePath) {
        new Thread() {
            @Override
            public void run() {
                final Bitmap bitmap = frame(filePath);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getVideoBitmap(bitmap);
                    }
                });
            }
        }.start();
    }

    private static Bitmap frame(String filePath) {
        if (filePath == null) {
            return null;
        }
        if (!filePath.startsWith("http")) {
            return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath, new HashMap<String, String>());
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Receives the thumbnail made by createVideoThumbnail. */
    protected void getVideoBitmap(Bitmap bitmap) {
    }
}
