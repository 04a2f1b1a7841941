/*
 * Scans the media store for the upload pages, turning each row into an UploadResInfo with size
 * text, date and category, then gives documents a type by suffix and videos a cached thumbnail
 * file. Other helpers delete and measure folders and open a file through an ACTION_VIEW intent.
 * They also render bitmaps: merged pictures, a resource, or a lesson page drawn off screen. Every
 * bitmap writer ends in the shared save method, most of them writing into the app's cache folder.
 */
package com.almevel.mumuclass.lib_common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.entity.TextModel;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.entity.WK_MainModel;
import com.almevel.views.ZoomTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Files on the device: sizes, folders, the media scan used by the upload pages, opening a file
 * in another app, and saving pictures drawn by the app.
 */
public class FileUtil {
    /** Folder for pictures taken by the camera helper. */
    public static String CACHEPATH = BaseApplication.CACHEPATH + "camera/";

    /**
     * Each row pairs a suffix with a type name; the suffixes feed both the LIKE arguments of the
     * document query and the later type tagging, so adding a row widens both.
     */
    private static final String[][] DOC_TYPES = {
            {".doc", "word"}, {".docx", "word"}, {".ppt", "ppt"}, {".pptx", "ppt"},
            {".xls", "excel"}, {".xlsx", "excel"}, {".pdf", "pdf"}, {".txt", "txt"}};

    /** A byte count (as text) as "12B", "1.25KB", "3.40MB" or "1.02GB"; bad text gives "0B". */
    public static String FormetFileSize(String size) {
        // The text is parsed as a double and truncated, so "1536.9" counts as 1536 bytes; null or
        // non-numeric text lands in the catch as 0.
        long bytes;
        try {
            bytes = (long) Double.parseDouble(size);
        } catch (Exception e) {
            bytes = 0;
        }
        // Below 1024 the count is shown whole; above that, with two decimals, e.g. 1536 gives 1536
        // / 1024.0 = 1.5, formatted "1.50KB", and 5242880 gives "5.00MB".
        DecimalFormat df = new DecimalFormat("#.00");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return df.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            return df.format(bytes / 1024.0 / 1024.0) + "MB";
        }
        return df.format(bytes / 1024.0 / 1024.0 / 1024.0) + "GB";
    }

    /** Deletes everything under the path; the folder itself only when deleteThisPath is true. */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // Children are always removed with deleteThisPath true, so nested folders go entirely and
        // only the top folder's own fate depends on the flag.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFolderFile(f.getAbsolutePath(), true);
                }
            }
        }
        // A plain file path is deleted even when deleteThisPath is false.
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
    }

    /** The audio files the media store knows, offered under the given category code. */
    public static List<UploadResInfo> findAllAudio(Context context, String categoryCode) {
        // Audio rows are tagged category 2 and type "audio"; with no selection, every audio row of
        // external storage is listed.
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, 2, "audio", categoryCode);
    }

    /** The word, ppt, excel, pdf and txt files the media store knows. */
    public static List<UploadResInfo> findAllDocFiles(Context context, String categoryCode) {
        // For the eight suffixes this builds "_data LIKE ? OR _data LIKE ? ..." with one "%suffix"
        // argument each, matching paths that end with any of them.
        StringBuilder selection = new StringBuilder();
        String[] args = new String[DOC_TYPES.length];
        for (int i = 0; i < DOC_TYPES.length; i++) {
            selection.append(i == 0 ? "" : " OR ").append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            args[i] = "%" + DOC_TYPES[i][0];
        }
        List<UploadResInfo> list = query(context, MediaStore.Files.getContentUri("external"),
                selection.toString(), args, 0, null, categoryCode);
        for (UploadResInfo info : list) {
            // SQLite's LIKE ignores ASCII case, so ".DOCX" rows come back too; lowercasing the
            // path lets endsWith find their type. The first matching row wins, and ".doc" cannot
            // catch ".docx" because endsWith compares the whole tail.
            String lower = info.getFilePath().toLowerCase(Locale.getDefault());
            for (String[] type : DOC_TYPES) {
                if (lower.endsWith(type[0])) {
                    info.setFileType(type[1]);
                    break;
                }
            }
        }
        return list;
    }

    /** The pictures the media store knows, only those under rootPath when it is given. */
    public static List<UploadResInfo> findAllImg(Context context, String rootPath) {
        // With rootPath the pattern "rootPath%" keeps only pictures under that prefix; an empty or
        // null rootPath lists all of them.
        String selection = TextUtils.isEmpty(rootPath) ? null : MediaStore.Images.Media.DATA + " LIKE ?";
        String[] args = TextUtils.isEmpty(rootPath) ? null : new String[]{rootPath + "%"};
        List<UploadResInfo> list = query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, args, 3, "img", null);
        for (UploadResInfo info : list) {
            // A picture serves as its own thumbnail.
            info.setThumbnails(info.getFilePath());
        }
        return list;
    }

    /** The videos the media store knows, each with a thumbnail file. */
    public static List<UploadResInfo> findAllVideo(Context context, String categoryCode) {
        List<UploadResInfo> list = query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, 1, "video", categoryCode);
        for (UploadResInfo info : list) {
            // Each video's thumbnail is read or created here on the calling thread; see
            // videoThumbnail.
            info.setThumbnails(videoThumbnail(info.getFilePath()));
        }
        return list;
    }

    private static List<UploadResInfo> query(Context context, Uri uri, String selection, String[] args,
                                             int category, String fileType, String categoryCode) {
        List<UploadResInfo> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        // The cursor reads below go by position in this projection: 0 id, 1 path, 2 size, 3
        // modified time.
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED};
        Cursor cursor = null;
        try {
            // Rows come newest first by modification time.
            cursor = context.getContentResolver().query(uri, projection, selection, args,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows without a path are skipped, so the list can be shorter than the cursor.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File file = new File(path);
                UploadResInfo info = new UploadResInfo();
                info.setId(cursor.getLong(0));
                info.setFilePath(path);
                info.setFileName(file.getName());
                int dot = file.getName().lastIndexOf('.');
                // The suffix keeps its dot, e.g. ".mp4", and is empty when the name has none.
                info.setSuffix(dot >= 0 ? file.getName().substring(dot) : "");
                long size = cursor.getLong(2);
                info.setSize(String.valueOf(size));
                info.setFileSize(FormetFileSize(String.valueOf(size)));
                // The media store keeps modification times in seconds, hence the multiplication by
                // 1000 before formatting in the server form.
                info.setDate(DateUtils.sdf5.format(new Date(cursor.getLong(3) * 1000)));
                info.setFileCategory(category);
                info.setFileType(fileType);
                info.setLocation(categoryCode);
                list.add(info);
            }
        } catch (Exception e) {
            // A failing query leaves whatever rows were read so far; callers always get a list,
            // never null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private static String videoThumbnail(String videoPath) {
        // The thumbnail is cached under the video's file name, so later scans reuse the file
        // instead of decoding a frame again; an empty string means no frame could be made or
        // saved.
        File thumb = new File(getCachePath(), "thumb_" + new File(videoPath).getName() + ".jpg");
        if (thumb.exists()) {
            return thumb.getAbsolutePath();
        }
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return "";
        }
        return save(bitmap, thumb, Bitmap.CompressFormat.JPEG) ? thumb.getAbsolutePath() : "";
    }

    /** The folder downloads are kept in (created when missing). */
    public static String getDownLoadPath() {
        File dir = new File(BaseApplication.CACHEPATH, "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static File getCachePath() {
        File dir = new File(BaseApplication.CACHEPATH, "cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The total size in bytes of the files under a folder. */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        // Sizes are summed recursively: a plain file gives its own length, and a null or missing
        // path gives 0.
        if (file.isFile()) {
            return file.length();
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Stacks the pictures top to bottom into one JPEG, each scaled to the widest width. Null
     * when no picture can be read.
     */
    public static File mergeBitmap(List<File> files) {
        List<Bitmap> bitmaps = new ArrayList<>();
        int width = 0;
        for (File file : files) {
            // Null entries and files that do not decode are skipped rather than failing the merge.
            Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                bitmaps.add(bitmap);
                width = Math.max(width, bitmap.getWidth());
            }
        }
        if (bitmaps.isEmpty()) {
            return null;
        }
        int height = 0;
        for (Bitmap b : bitmaps) {
            // Each picture is scaled to the widest width keeping its ratio, e.g. widths 1000 and
            // 500 with heights 800 and 400 give 800 + 800 = 1600 rows. Integer division rounds
            // each height down, and the drawing loop repeats the same formula, so the pieces fill
            // the canvas exactly.
            height += b.getHeight() * width / b.getWidth();
        }
        // RGB_565 has no alpha, so transparent areas end up white from the fill below; the result
        // is a JPEG in the cache folder, or null when saving fails.
        Bitmap merged = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(merged);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap b : bitmaps) {
            int h = b.getHeight() * width / b.getWidth();
            canvas.drawBitmap(Bitmap.createScaledBitmap(b, width, h, true), 0, top, null);
            top += h;
        }
        File out = new File(getCachePath(), System.currentTimeMillis() + ".jpg");
        return save(merged, out, Bitmap.CompressFormat.JPEG) ? out : null;
    }

    /** Opens a local file in an app that handles its type. */
    public static void openFile(Activity activity, String path) {
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // MimeTypeMap.getFileExtensionFromUrl returns an empty string for names it cannot read as
        // a URL; the fallback then takes the text after the last dot.
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase(Locale.getDefault());
        if (TextUtils.isEmpty(ext) && file.getName().lastIndexOf('.') >= 0) {
            ext = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase(Locale.getDefault());
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /** Writes a drawable resource as a PNG to the path. */
    public static File resources2File(Context context, int resId, String path) {
        File file = new File(path);
        // When decodeResource yields nothing, the raw resource stream is decoded instead.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            try {
                InputStream in = context.getResources().openRawResource(resId);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            save(bitmap, file, Bitmap.CompressFormat.PNG);
        }
        // The File is returned even when nothing was decoded or saved, so it may not exist on
        // disk.
        return file;
    }

    /** Asks the media scanner to look at the path again, so the gallery shows the change. */
    public static void updateGallery(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /**
     * Draws a micro-lesson page off screen: the loaded picture in the page's image view with the
     * page's texts on top, saved as a JPEG (at savePath when given). Returns the file path.
     */
    public static String viewToFileNotShow(Activity activity, View view, String savePath, Drawable drawable,
                                           WK_MainModel model) {
        // The drawable goes into the first ImageView found depth-first.
        ImageView imageView = findImageView(view);
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
        if (view instanceof ViewGroup && model.getMlist() != null) {
            // Each text model adds a new ZoomTextView on top of the existing children, so calling
            // this twice on the same view stacks the texts twice.
            for (TextModel textModel : model.getMlist()) {
                ZoomTextView textView = new ZoomTextView(activity);
                textView.initWithModel(textModel);
                ((ViewGroup) view).addView(textView);
            }
        }
        int width = DisplayUtil.getScreenWidth(activity);
        // The page height keeps the drawable's ratio at screen width, e.g. a 1080-pixel width and
        // an 800x600 drawable give 1080 * 600 / 800 = 810; without a sized drawable the screen
        // height is used.
        int height = drawable != null && drawable.getIntrinsicWidth() > 0
                ? width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()
                : DisplayUtil.getScreenHeigth(activity);
        // The view is not attached to a window, so it is measured and laid out by hand at exactly
        // this size before drawing; otherwise it would have no size to draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File file = TextUtils.isEmpty(savePath) ? new File(getCachePath(), System.currentTimeMillis() + ".jpg")
                : new File(savePath);
        save(bitmap, file, Bitmap.CompressFormat.JPEG);
        // The path is returned whether or not the save succeeded.
        return file.getAbsolutePath();
    }

    private static ImageView findImageView(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = findImageView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Shared by every bitmap writer in this class: it creates missing parent folders, compresses
     * at quality 90 (ignored for PNG, which is lossless) and reports success, closing the stream
     * in every case.
     */
    static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, 90, out);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
