/*
 * The form-encoded POST used for string responses. Both constructors strip empty values from the
 * caller's params and write appKey, timestamp, the optional accessToken and a sign into that map.
 * getParams then sends the map as the body, and the listener gets a tag and a log string.
 * getHeaders sends appKey, a fresh timestamp and the token again as headers, with a sign over the
 * body map. The multipart request also uses putSignPerames, so this signing rule is shared, and
 * responses are decoded to text using the charset from the response headers.
 */
package com.almevel.mumuclass.lib_common.request;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.MD5Util;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.tencent.qcloud.timchat.MyApplication;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CustomPostRequest extends StringRequest {

    /**
     * The caller's map after stripping and signing; getParams returns it as the body, and the
     * header sign is computed from it.
     */
    private Map<String, String> map;

    private String contentType;


    /**
     * url + methedName is the full address; the tag is methedName alone.
     */
    public CustomPostRequest(String url, String methedName, Map<String, String> params, PostListenner listener) {
        super(Method.POST,
                url + methedName,
                listener.getListener());
        listener.setTag(methedName);
        // Two passes because removing entries during entrySet iteration would throw
        // ConcurrentModificationException. Empty values are therefore neither sent nor signed.
        List<String> toRemove = new ArrayList<String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {

            if (TextUtils.isEmpty(entry.getValue())) {
                toRemove.add(entry.getKey());
            }
        }
        for (String key : toRemove) {
            params.remove(key);
        }

        map = params;
        // Changes params in place, so a caller that reuses the map will see appKey, timestamp,
        // accessToken and sign in it.
        putSignPerames(map);

        // The arguments are initial timeout in ms, maximum retries and backoff multiplier: 20 s,
        // zero retries.
        setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        if (PropertiesUtil.LOGSHOW) {
            LogUtil.e(url + methedName);
            StringBuilder stringBuffer = new StringBuilder();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // the access token is not written to the log
                    String value = "accessToken".equals(entry.getKey()) ? "***" : entry.getValue();
                    stringBuffer.append(entry.getKey()).append("=").append(value==null?"null":value).append("&");
                }
                // Removes the trailing '&'. The signed map always holds at least appKey, timestamp
                // and sign, so the builder is never empty here.
                stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
                LogUtil.e(stringBuffer.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The listener keeps base + methedName, "-----" and the signed map, with the token
        // unmasked.
        listener.setLogRequestString(new StringBuilder().append(HttpClient.interfase).append(methedName).append("-----").append(map.toString()));
    }

    /**
     * Follows the same steps as the other constructor but uses HttpClient.interfase as the base;
     * keep the two in step when changing either.
     */
    public CustomPostRequest(String method, Map<String, String> params, PostListenner listener) {
        super(Method.POST,
                HttpClient.interfase + method,
                listener.getListener());
        listener.setTag(method);
        List<String> toRemove = new ArrayList<String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {

            if (TextUtils.isEmpty(entry.getValue())) {
                toRemove.add(entry.getKey());
            }
        }
        for (String key : toRemove) {
            params.remove(key);
        }

        map = params;
        putSignPerames(map);

        setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        if (PropertiesUtil.LOGSHOW) {
            LogUtil.e(HttpClient.interfase + method);
            StringBuilder stringBuffer = new StringBuilder();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // the access token is not written to the log
                    String value = "accessToken".equals(entry.getKey()) ? "***" : entry.getValue();
                    stringBuffer.append(entry.getKey()).append("=").append(value==null?"null":value).append("&");
                }
                stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
                LogUtil.e(stringBuffer.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        listener.setLogRequestString(new StringBuilder().append(HttpClient.interfase).append(method).append("-----").append(map.toString()));
    }

    /**
     * 获取机器码
     *
     * @return
     */
    public static String getImei() {
        // Builds a query fragment, "?machineId=" plus the TelephonyManager device id, using the
        // application context from MyApplication. getDeviceId needs the READ_PHONE_STATE
        // permission and may return null, which StringBuffer appends as "null".
        StringBuffer sb = new StringBuffer();

        TelephonyManager telephonyManager;

        telephonyManager = (TelephonyManager) MyApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);

        return sb.append("?machineId").append("=").append(telephonyManager.getDeviceId()).toString();
    }


    /**
     * Example: {page:"2"} with appKey K, timestamp T and no token becomes {page, appKey,
     * timestamp, sign}, where sign is the uppercase MD5 of the secret + "appKeyKpage2timestampT".
     */
    static void putSignPerames(Map<String, String> params) {
        User user = GlobalVariable.getInstance().getUser();

        params.put("appKey", "YOUR_APP_KEY");

        params.put("timestamp", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));

        if (user != null && !TextUtils.isEmpty(user.getToken()))
            params.put("accessToken", user.getToken());

        // A sorted copy taken before sign is added, so sign never covers itself.
        Map<String, String> temMap = new TreeMap<String, String>(params);
        StringBuilder sb = new StringBuilder();
        sb.append("YOUR_APP_SECRET");
        for (Map.Entry<String, String> apiPar : temMap.entrySet()) {
            sb.append(apiPar.getKey()).append(apiPar.getValue());
        }
        params.put("sign", MD5Util.getMD5(sb.toString()).toUpperCase());
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset from the Content-Type header, defaulting to utf-8; if that charset
            // is unsupported, it falls back to the platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public String getBodyContentType() {
        // Uses contentType when it is non-empty, otherwise Volley's default form content type.
        return TextUtils.isEmpty(contentType) ? super.getBodyContentType() : contentType;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> temMap = new HashMap<String, String>();

        User user = GlobalVariable.getInstance().getUser();

        temMap.put("appKey", "YOUR_APP_KEY");

        temMap.put("timestamp", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));

        if (user != null && !TextUtils.isEmpty(user.getToken()))
            temMap.put("accessToken", user.getToken());

        // Signs the body map, which already holds its own sign and timestamp; the header timestamp
        // and token above are not included.
        Map<String, String> apiMap = new TreeMap<String, String>(map);
        StringBuilder sb = new StringBuilder();
        sb.append("YOUR_APP_SECRET");
        for (Map.Entry<String, String> apiPar : apiMap.entrySet()) {
            sb.append(apiPar.getKey()).append(apiPar.getValue());
        }
        temMap.put("sign", MD5Util.getMD5(sb.toString()).toUpperCase());
        return temMap;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map into the POST body.
        return map;
    }

}
