package com.almevel.mumuclass.lib_common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.entity.OpenTaskStudentDetailsBean;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Null-safe list and text helpers, plus the pad check that decides layouts and orientation.
 */
public class StringUtils {

    /** A score without trailing zeros: 3.0 gives "3", 2.50 gives "2.5". */
    public static String formatFloat(float value) {
        BigDecimal decimal = new BigDecimal(Float.toString(value)).stripTrailingZeros();
        return decimal.toPlainString();
    }

    /** A date part with two digits, e.g. 3 gives "03". */
    public static String formatIntTime(int value) {
        return String.format(Locale.getDefault(), "%02d", value);
    }

    /**
     * The length in seconds (e.g. "12.5") of a recorded clip, which the voice players and the
     * uploads parse as its duration: a RIFF/WAV clip (the recorder's) is its data bytes over its
     * byte rate, other media (a camera video) the duration the platform reads; "0" when unreadable.
     */
    public static String getFileDate(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] header = new byte[44];
            file.readFully(header);
            if (header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F') {
                int byteRate = ByteBuffer.wrap(header, 28, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                return String.valueOf((file.length() - header.length) / (double) byteRate);
            }
        } catch (IOException | RuntimeException e) {
            return "0";
        }
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return millis == null ? "0" : String.valueOf(Long.parseLong(millis) / 1000.0);
        } catch (IOException | RuntimeException e) {
            return "0";
        }
    }

    /** The local files behind the items, in the same order; items without a path give no file. */
    public static List<File> getFilesByUploadResInfo(List<UploadResInfo> infos) {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < getListSize(infos); i++) {
            String path = infos.get(i).getFilePath();
            if (!TextUtils.isEmpty(path)) {
                files.add(new File(path));
            }
        }
        return files;
    }

    public static String getIntegerString(int value) {
        return String.valueOf(value);
    }

    /** Size of a collection, 0 for null. */
    public static int getListSize(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    /** The number of answer spaces that hold an answer. */
    public static int getSpaceNumByAnswerList(List<String> answers) {
        int count = 0;
        for (int i = 0; i < getListSize(answers); i++) {
            if (!TextUtils.isEmpty(answers.get(i)) && !TextUtils.isEmpty(answers.get(i).trim())) {
                count++;
            }
        }
        return count;
    }

    /** One item per url, named after the last part of the url. */
    public static List<UploadResInfo> getUploadResInfoByString(List<String> urls) {
        List<UploadResInfo> infos = new ArrayList<>();
        for (int i = 0; i < getListSize(urls); i++) {
            String url = urls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            infos.add(toUploadResInfo(url, i));
        }
        return infos;
    }

    /** One item per picture of an open task, with the picture's url as its path. */
    public static List<UploadResInfo> getUploadResInfoByImgUrlBean(List<OpenTaskStudentDetailsBean.PicturesBean> pictures) {
        List<UploadResInfo> infos = new ArrayList<>();
        for (int i = 0; i < getListSize(pictures); i++) {
            String url = pictures.get(i).getUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            infos.add(toUploadResInfo(url, i));
        }
        return infos;
    }

    static UploadResInfo toUploadResInfo(String url, int index) {
        UploadResInfo info = new UploadResInfo();
        info.setId(index);
        info.setFilePath(url);
        String name = url.substring(url.lastIndexOf('/') + 1);
        info.setFileName(name);
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            info.setSuffix(name.substring(dot));
        }
        return info;
    }

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNullOrBlanK(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNullOrBlanK(Collection<?> list) {
        return isEmpty(list);
    }

    /** Whether a file can be previewed inside the app: pictures and web pages. */
    public static boolean isOpen(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase(Locale.getDefault());
        int query = lower.indexOf('?');
        if (query >= 0) {
            lower = lower.substring(0, query);
        }
        String[] types = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp", ".html", ".htm"};
        for (String type : types) {
            if (lower.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    /** A pad is a device whose screen is of the large or xlarge size class. */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
