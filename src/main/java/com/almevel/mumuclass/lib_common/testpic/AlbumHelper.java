/*
 * A lazily created singleton that reads image entries from the media store. init must be called
 * with a context before getImages returns anything; without it the list is empty. Rows are sorted
 * by modification date, newest first. Rows whose path is empty or no longer on disk are skipped,
 * and each remaining row becomes an ImageData with its path and display name.
 */
package com.almevel.mumuclass.lib_common.testpic;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.entity.ImageData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures, newest first, read from the media store for the picture picker.
 */
public class AlbumHelper {
    private static AlbumHelper instance;
    private Context context;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first context is kept, as the application context; later calls do nothing, and
        // no activity is held.
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    /** The existing pictures, each with its file path and name. */
    public List<ImageData> getImages() {
        List<ImageData> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        // The column order fixes the indices read below: 0 is the file path and 1 is the display
        // name.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor = null;
        try {
            // The query may return null; the loop condition then ends at once and the list stays
            // empty.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Media store rows can outlive their files, so these stale rows are skipped.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                ImageData data = new ImageData();
                data.setBigUri(path);
                String name = cursor.getString(1);
                // When the display name is missing, the name comes from the path, so
                // "/sdcard/DCIM/a.jpg" gives "a.jpg".
                data.setName(TextUtils.isEmpty(name) ? new File(path).getName() : name);
                list.add(data);
            }
        } catch (Exception e) {
            // Any failure is logged, and the pictures gathered so far are still returned.
            e.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released on both the normal and the failing
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
