/*
 * Appends timestamped lines to a per-date text file in a Log folder on external storage, creating
 * folders as needed. write builds the line, getLogFile resolves the path through getRootPath, and
 * when storage is not mounted both return empty paths and nothing is written.
 */
package com.almevel.android.samsung.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

@SuppressLint("SimpleDateFormat")
public class LogHelper {
	public static final String FOLDER_LOG = "/Log";

	public static String getLogFile(String date) {
		String logPath = "";
		if (isExistSdCard()) {
			// getRootPath creates the root directory first, which lets mkdir (not mkdirs) create
			// Log beneath it.
			File folder = new File(getRootPath() + FOLDER_LOG);
			if (!folder.exists()) {
				folder.mkdir();
			}
			logPath = folder.getPath() + "/EbagLog_" + date + ".txt";
		}
		return logPath;

	}

	/**
	 * 获取根目录。在SD存在的情况下，返回SD的路径（如果不存在就建立），否则返回空字符串。
	 */
	public static String getRootPath() {
		String RootPath = "";
		if (isExistSdCard()) {
			RootPath = Environment.getExternalStorageDirectory().getPath()
					+ "/SundataKnox";
			File rootDir = new File(RootPath);
			if (!rootDir.exists()) {
				rootDir.mkdir();
			}
		}

		return RootPath;
	}

	/**
	 * 当前手机是否已经有SD卡
	 */
	public static boolean isExistSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 写入日志文件
	 * 
	 * @param info
	 */
	public static void write(String info) {
		long millis = System.currentTimeMillis();
		StringBuffer sb = new StringBuffer();
		String time = DateUtil.formatTime(millis);
		sb.append(time + " => " + info + "\n\r");

		try {
			String logPath = getLogFile(DateUtil.formatDate(millis));
			// An empty path means storage is not mounted, so the entry is dropped without error.
			if (logPath != null && !logPath.isEmpty()) {
				// 保存到日志文件
				FileOutputStream fos = new FileOutputStream(logPath, true);
				fos.write(sb.toString().getBytes());
				fos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
