package com.almevel.android.samsung.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * SharedPreferences操作
 */
@SuppressLint("NewApi")
public class SPUtils {
	/**
	 * SharedPreferences
	 */
	private static SharedPreferences sp = null;

	/**
	 * 添加一个集合数据
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            键值
	 * @param value
	 *            数据值
	 */
	public static void addSharedStringSetData(Context context, String key,
			String value) {
		if (sp == null) {
			init(context);
		}
		// A missing key starts a new set, so the first add creates the entry.
		Set<String> datas = getSharedStringSetData(context, key);
		if (datas == null) {
			datas = new HashSet<String>();
		} else {
			datas = new HashSet<String>(datas);
		}
		datas.add(value);
		sp.edit().putStringSet(key, datas).commit();
	}

	/**
	 * 添加一组集合数据（与已有数据合并）
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            键值
	 * @param value
	 *            数据值
	 */
	public static void addSharedStringSetData(Context context, String key,
			Set<String> value) {
		if (sp == null) {
			init(context);
		}
		Set<String> datas = new HashSet<String>();
		// The stored values are merged into the caller's own set, which is then stored. The caller
		// sees the merged contents afterwards.
		Set<String> oldDatas = getSharedStringSetData(context, key);
		if (oldDatas != null) {
			value.addAll(oldDatas);
		}
		sp.edit().putStringSet(key, value).commit();
	}

	/**
	 * 读取boolean类型数据
	 * 
	 * @param context
	 * @param key
	 */
	public static Boolean getSharedBooleanData(Context context, String key) {
		if (sp == null) {
			init(context);
		}
		// An absent key reads as false.
		return sp.getBoolean(key, false);
	}

	/**
	 * 读取float类型数据
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            键值
	 * @return 返回取值
	 */
	public static Float getSharedFloatData(Context context, String key) {
		if (sp == null) {
			init(context);
		}
		// An absent key reads as 0.
		return sp.getFloat(key, 0);
	}

	/**
	 * 读取int类型数据
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            键值
	 * @return 返回取值
	 */
	public static int getSharedIntData(Context context, String key) {
		if (sp == null) {
			init(context);
		}
		// An absent key reads as 0.
		return sp.getInt(key, 0);
	}

	/**
	 * 获取简单数据
	 * 
	 * @param context
	 * @param key
	 */
	public static String getSharedStringData(Context context, String key) {
		if (sp == null) {
			init(context);
		}
		// An absent key reads as "", not null.
		return sp.getString(key, "");
	}

	/**
	 * 获取集合数据，不存在时返回null
	 * 
	 * @param context
	 * @param key
	 */
	public static Set<String> getSharedStringSetData(Context context, String key) {
		if (sp == null) {
			init(context);
		}
		// Returns null for an absent key. Callers must check for it before use.
		return sp.getStringSet(key, null);
	}

	/**
	 * 读取long类型数据
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            键值
	 * @return 返回取值
	 */
	public static long getSharedlongData(Context context, String key) {
		if (sp == null) {
			init(context);
		}
		// An absent key reads as 0.
		return sp.getLong(key, 0);
	}

	private static void init(Context context) {
		// The Context is used only on the first call. Later calls reuse the same instance.
		if (sp == null) {
			sp = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}

	/**
	 * 移除集合中的数据
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            键值
	 * @param value
	 *            数据值
	 */
	public static void removeSharedStringSetData(Context context, String key,
			String value) {
		if (sp == null) {
			init(context);
		}
		Set<String> datas = new HashSet<String>();
		datas = getSharedStringSetData(context, key);
		// With no stored set, nothing is written and the key stays absent.
		if (datas != null) {
			datas = new HashSet<String>(datas);
			datas.remove(value);
			sp.edit().putStringSet(key, datas).commit();
		}
	}

	/**
	 * 移除集合中的一组数据
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            键值
	 * @param value
	 *            数据值
	 */
	public static void removeSharedStringSetData(Context context, String key,
			Set<String> value) {
		if (sp == null) {
			init(context);
		}
		Set<String> datas = new HashSet<String>();
		datas = getSharedStringSetData(context, key);
		// With no stored set, nothing is written. Values not present are ignored by removeAll.
		if (datas != null) {
			datas = new HashSet<String>(datas);
			datas.removeAll(value);
			sp.edit().putStringSet(key, datas).commit();
		}
	}

	/**
	 * 设置boolean值
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setSharedBooleanData(Context context, String key,
			boolean value) {
		if (sp == null) {
			init(context);
		}
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * 设置float类型数据
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            键值
	 * @param value
	 *            数值
	 */
	public static void setSharedFloatData(Context context, String key,
			float value) {
		if (sp == null) {
			init(context);
		}
		sp.edit().putFloat(key, value).commit();
	}

	/**
	 * 设置int类型数据
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            键值
	 * @param value
	 *            数据值
	 */
	public static void setSharedIntData(Context context, String key, int value) {
		if (sp == null) {
			init(context);
		}
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * 简单数据的方法
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setSharedStringData(Context context, String key,
			String value) {
		if (sp == null) {
			init(context);
		}
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 简单数据的方法（集合数据）
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            键值
	 * @param value
	 *            数据值
	 */
	public static void setSharedStringSetData(Context context, String key,
			Set<String> value) {
		if (sp == null) {
			init(context);
		}
		// Replaces the stored set outright, unlike addSharedStringSetData, which merges.
		sp.edit().putStringSet(key, value).commit();
	}

	/**
	 * 设置long类型数据
	 * 
	 * @param context
	 *            环境上下文
	 * @param key
	 *            键值
	 * @param value
	 *            数据值
	 */
	public static void setSharedlongData(Context context, String key, long value) {
		if (sp == null) {
			init(context);
		}
		sp.edit().putLong(key, value).commit();
	}
}
