/*
 * Builds a Volley GET whose query string comes from the params map and whose headers carry appKey,
 * a timestamp, the optional access token and an MD5 sign. The static getMethedUrl runs before the
 * super constructor, so the URL is ready at construction. The constructor then drops empty values
 * from that same map, which the field keeps for getHeaders to sign. Headers are rebuilt on every
 * getHeaders call, so each call gets a fresh timestamp and sign.
 */
package com.almevel.mumuclass.lib_common.request;

import android.text.TextUtils;

import com.android.volley.toolbox.StringRequest;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.MD5Util;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CustomGetRequest extends StringRequest {

    /**
     * The caller's params map itself, with empty values removed by the constructor; getHeaders
     * signs its entries.
     */
    private Map<String, String> map;

    public CustomGetRequest(final String url, Map<String, String> params, PostListenner listener) {
        super(Method.GET,
                getMethedUrl(url, params), listener.getListener());
        map = params;
        // The tag is the bare url, without the query string.
        listener.setTag(url);
        // Empty values are removed in two passes because removing them inside the entrySet loop
        // would throw ConcurrentModificationException. Removing them keeps the signed key set
        // equal to the one getMethedUrl put in the URL.
        List<String> toRemove = new ArrayList<String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {

            if (TextUtils.isEmpty(entry.getValue())) {
                toRemove.add(entry.getKey());
            }
        }
        for (String key : toRemove) {
            params.remove(key);
        }

        if (LogUtil.mOpen) {
            LogUtil.e(url);
            StringBuilder stringBuffer = new StringBuilder();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    stringBuffer.append(entry.getKey()).append("=").append(entry.getValue()==null?"null":entry.getValue()).append("&");
                }
                stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
                LogUtil.e(stringBuffer.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the non-empty params as key=URL-encoded-value pairs separated by '&', in the map's
     * iteration order. Example: url "list" with {page:"2", q:"a b", x:""} gives
     * "list?page=2&q=a+b". If every value is empty, the result ends in a bare "?".
     */
    private static String getMethedUrl(String methedName, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            if (TextUtils.isEmpty(params.get(key))) {
                continue;
            }
            sb.append(key).append("=");
            try {
                sb.append(URLEncoder.encode(params.get(key), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append("&");
        }
        // Drops the trailing '&', guarded so that an empty builder is left alone.
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        String url = methedName + "?" + sb.toString();
        LogUtil.e("url", url);
        return url;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();

        User user = GlobalVariable.getInstance().getUser();

        params.put("appKey", "YOUR_APP_KEY");

        // A 17-digit local time down to the millisecond.
        params.put("timestamp", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));

        if (user != null && !TextUtils.isEmpty(user.getToken()))
            params.put("accessToken", user.getToken());

        // The TreeMap sorts by key, so the sign does not depend on HashMap order. Header entries
        // are added last, so they replace any query param with the same name.
        Map<String, String> apiMap = new TreeMap<String, String>();
        apiMap.putAll(map);
        apiMap.putAll(params);
        StringBuilder sb = new StringBuilder();
        // The sign input is the app secret, then each key directly followed by its value with no
        // separators. For page=2 with appKey K and timestamp T, that is the secret +
        // "appKeyKpage2timestampT".
        sb.append("YOUR_APP_SECRET");
        for (Map.Entry<String, String> apiPar : apiMap.entrySet()) {
            sb.append(apiPar.getKey()).append(apiPar.getValue());
        }
        // Uppercase hex MD5. The sign entry is added after apiMap is built, so it never covers
        // itself.
        params.put("sign", MD5Util.getMD5(sb.toString()).toUpperCase());

        return params;
    }

}
