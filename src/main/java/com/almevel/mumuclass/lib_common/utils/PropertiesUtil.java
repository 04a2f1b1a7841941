/*
 * Loads key/value settings from a bundled assets file into public static fields and into
 * HttpClient's server bases. A non-blank system property of the same name wins over the file, and
 * a built-in default covers both being blank. The fields are shared statics holding their initial
 * values until readProperties runs, and each call rewrites every one of them. The server-related
 * values are derived from SERVER_URL, so it is read before them.
 */
package com.almevel.mumuclass.lib_common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.utils.http.HttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取 assets/config.properties 里的配置(应用名、渠道、各第三方 key、日志开关和服务器地址)。
 * A Java system property with the same name as a key overrides the file, so a start command or a
 * test can point the app at another server (e.g. -DSERVER_URL=http://127.0.0.1:18080/school/).
 * readProperties runs from GlobalVariable.setContext at start, before any request is built, and
 * sets HttpClient's server bases; a base key left out falls back to SERVER_URL.
 */
public class PropertiesUtil {

    public static final String FILE_NAME = "config.properties";

    public static String appName = "";
    public static String PROCESS_NAME = "";
    public static String CHANNEL = "";
    public static boolean LOGSHOW;
    /** 隐藏分享等入口 */
    public static boolean GONE;

    public static String BUGLYKEY = "";
    public static String UMKEY = "";
    /**
     * Stays 0 until read, and is 0 again when the key is blank everywhere.
     */
    public static int EMAPPKEY;
    public static String WEIXINKEY = "";
    public static String WEIXINVALUE = "";
    public static String WEIBOKEY = "";
    public static String WEIBOVALUE = "";
    public static String QQKEY = "";
    public static String QQVALUE = "";

    /** 平台服务器根地址, 以 / 结尾 */
    public static String SERVER_URL = "";
    /** 我的应用列表的服务器(路径以 / 开头, 所以不以 / 结尾) */
    public static String APPLIST_URL = "";
    /** 设备安全策略地址 */
    public static String POLICY_URL = "";
    /** 课堂PC广播的多播组 */
    public static String UDP_IP = "234.5.6.8";
    /** 七牛上传地址(QINIU_UP_URL, 如 http://127.0.0.1:18080/school/qiniu): 去掉协议的主机和路径, 及是否 https */
    public static String QINIU_UP_HOST = "";
    public static boolean QINIU_UP_HTTPS;
    /** 错题测试页(WrongTestActivity)登录用的学生、老师账号和密码 */
    public static String WRONG_TEST_STUDENT = "";
    public static String WRONG_TEST_TEACHER = "";
    public static String WRONG_TEST_PASSWORD = "";

    public static void readProperties(Context context) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(FILE_NAME);
            // Reading through a UTF-8 reader lets values hold non-ASCII text such as a Chinese app
            // name. Properties.load with a bare stream would assume ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        appName = get(properties, "appName", "");
        PROCESS_NAME = get(properties, "PROCESS_NAME", context.getPackageName());
        CHANNEL = get(properties, "CHANNEL", "");
        // parseBoolean is true only for "true" in any letter case; "1", "yes" or any other text
        // gives false.
        LOGSHOW = Boolean.parseBoolean(get(properties, "LOGSHOW", "false"));
        GONE = Boolean.parseBoolean(get(properties, "GONE", "false"));
        BUGLYKEY = get(properties, "BUGLYKEY", "");
        UMKEY = get(properties, "UMKEY", "");
        // The value must be a plain decimal integer, because Integer.parseInt throws
        // NumberFormatException for anything else and nothing here catches it.
        EMAPPKEY = Integer.parseInt(get(properties, "EMAPPKEY", "0"));
        WEIXINKEY = get(properties, "WEIXINKEY", "");
        WEIXINVALUE = get(properties, "WEIXINVALUE", "");
        WEIBOKEY = get(properties, "WEIBOKEY", "");
        WEIBOVALUE = get(properties, "WEIBOVALUE", "");
        QQKEY = get(properties, "QQKEY", "");
        QQVALUE = get(properties, "QQVALUE", "");

        // Set before the lines below, because every server default after it is built from
        // SERVER_URL.
        SERVER_URL = get(properties, "SERVER_URL", "");
        HttpClient.interfase = get(properties, "INTERFASE_URL", SERVER_URL);
        HttpClient.task = get(properties, "TASK_URL", SERVER_URL);
        HttpClient.wrong = get(properties, "WRONG_URL", SERVER_URL);
        HttpClient.evaluate = get(properties, "EVALUATE_URL", SERVER_URL);
        HttpClient.message = get(properties, "MESSAGE_URL", SERVER_URL);
        HttpClient.question = get(properties, "QUESTION_URL", SERVER_URL);
        HttpClient.JIFENURL = get(properties, "JIFEN_URL", SERVER_URL);
        HttpClient.URL_EDU = get(properties, "EDU_URL", SERVER_URL);
        // Drops one trailing slash, so a SERVER_URL ending in "/school/" gives a default ending in
        // "/school", ready for paths that begin with "/".
        APPLIST_URL = get(properties, "APPLIST_URL", SERVER_URL.endsWith("/") ? SERVER_URL.substring(0, SERVER_URL.length() - 1) : SERVER_URL);
        // The path is appended directly, so the default is only well formed when SERVER_URL ends
        // with "/". With an empty SERVER_URL, the default is just the relative path.
        POLICY_URL = get(properties, "POLICY_URL", SERVER_URL + "api/securitypolicy/getSecurityPolicy");
        UDP_IP = get(properties, "UDP_IP", "234.5.6.8");
        String qiniuUp = get(properties, "QINIU_UP_URL", SERVER_URL + "qiniu");
        QINIU_UP_HTTPS = qiniuUp.startsWith("https://");
        QINIU_UP_HOST = qiniuUp.replaceFirst("^https?://", "");
        // 七牛SDK的上传日志只发往它自己的服务器(uplog.qbox.me), 设置不能改它的地址: 不发送
        com.qiniu.android.collect.Config.isUpload = false;
        WRONG_TEST_STUDENT = get(properties, "WRONG_TEST_STUDENT", "");
        WRONG_TEST_TEACHER = get(properties, "WRONG_TEST_TEACHER", "");
        WRONG_TEST_PASSWORD = get(properties, "WRONG_TEST_PASSWORD", "");
    }

    /**
     * 系统属性优先, 其次是配置文件, 都没有时用默认值
     */
    private static String get(Properties properties, String key, String defaultValue) {
        // The system property is checked first. An empty one is treated as absent, so it never
        // blanks out a value from the file.
        String value = System.getProperty(key);
        if (TextUtils.isEmpty(value)) {
            value = properties.getProperty(key);
        }
        // Only a non-empty value is trimmed. A value of only spaces passes isEmpty, trims to ""
        // and is returned as empty instead of the default.
        return TextUtils.isEmpty(value) ? defaultValue : value.trim();
    }
}
