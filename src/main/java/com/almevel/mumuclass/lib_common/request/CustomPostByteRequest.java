/*
 * Sends a form-encoded POST and returns the response body as raw bytes rather than text. The
 * constructor strips empty values from the caller's map and adds appKey, timestamp, the optional
 * accessToken and a sign into that same map, so getParams sends them in the body. It also records
 * a log string on the listener. getHeaders sends the app key, a new timestamp and the token again
 * as headers, plus a second sign computed over the body map. Successful bytes pass through
 * parseNetworkResponse and then deliverResponse to the listener's onSuccess.
 */
package com.almevel.mumuclass.lib_common.request;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.MD5Util;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CustomPostByteRequest extends Request<byte[]> {

    /**
     * Held so deliverResponse can reach the success callback, since super only receives the
     * listener as the error listener.
     */
    private PostByteListenner mlistener;
    private Map<String, String> map;
    private String contentType;

    public CustomPostByteRequest(String path, Map<String, String> params, PostByteListenner listener) {

        // path is used as the full URL exactly as given.
        super(Method.POST, path, listener.getListener());

        mlistener = listener;
        listener.setTag(path);
        List<String> toRemove = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                toRemove.add(entry.getKey());
            }
        }
        for (String key : toRemove) {
            params.remove(key);
        }
        // Signing must come after the removal so that the sign covers exactly the values that are
        // sent; both steps change the caller's map.
        map = params;
        putSignPerames(map);

        // 20 s socket timeout and zero retries, so a timed-out call fails after a single attempt.
        setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        if (PropertiesUtil.LOGSHOW) {
            LogUtil.e(HttpClient.interfase + path);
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
        // The recorded string is HttpClient.interfase + path, then "-----", then the signed map
        // including its sign.
        listener.setLogRequestString(new StringBuilder().append(HttpClient.interfase).append(path).append("-----").append(map.toString()));
    }


    /**
     * Adds appKey and timestamp to params, plus accessToken when the global user has a non-empty
     * token. It then signs the app secret followed by every key and value of a sorted copy.
     * Example: {page:"2"} with appKey K and timestamp T signs the secret +
     * "appKeyKpage2timestampT". sign is put after the copy is made, so it never covers itself.
     */
    static void putSignPerames(Map<String, String> params) {
        User user = GlobalVariable.getInstance().getUser();

        params.put("appKey", "YOUR_APP_KEY");

        params.put("timestamp", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));

        if (user != null && !TextUtils.isEmpty(user.getToken()))
            params.put("accessToken", user.getToken());

        Map<String, String> temMap = new TreeMap<>(params);
        StringBuilder sb = new StringBuilder();
        sb.append("YOUR_APP_SECRET");
        for (Map.Entry<String, String> apiPar : temMap.entrySet()) {
            sb.append(apiPar.getKey()).append(apiPar.getValue());
        }
        params.put("sign", MD5Util.getMD5(sb.toString()).toUpperCase());
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mlistener.getListener().onSuccess(response);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // Returns response.data unchanged, with cache headers parsed from the response.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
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

        // This sign is computed over the body map, which already holds the body's appKey,
        // timestamp, token and sign, and not over the header values above. The header timestamp is
        // therefore not part of this sign.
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
        // Volley form-encodes this map as the request body, so the signing fields go out as form
        // fields.
        return map;
    }


}
