package com.almevel.mumuclass.lib_common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.almevel.mumuclass.lib_common";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "";
	public static final int VERSION_CODE = 26;
	public static final String VERSION_NAME = "1.0";

	public static final boolean isEnShi = false;
	public static final boolean isGGYX = false;
	public static final boolean isXiFeng = false;
	public static final boolean isChongQin = false;
	public static final boolean isClass = false;
	public static final boolean isGuangShan = true;
	public static final boolean isShisanClass = false;

    public static final String WEB_SOCKET_URL = "ws://203.0.113.10:3333/websocket?";
}
