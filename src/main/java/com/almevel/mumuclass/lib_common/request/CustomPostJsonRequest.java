/*
 * Sends a Volley JSON-object POST to url + methedName, with the params map serialised by JsonUtils
 * as the body. Unlike the form requests, the body is not signed. Each getHeaders call builds
 * appKey, a fresh timestamp and the optional token, and signs only those.
 */
package com.almevel.mumuclass.lib_common.request;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.MD5Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPostJsonRequest extends JsonObjectRequest {

    private Map<String, Object> map;

    public CustomPostJsonRequest(String url, String methedName, Map<String, Object> params, PostJsonListenner listener) {
        super(Method.POST,
                url + methedName,
                getJsonObject(params),
                listener.getListener());
        map = params;
        // The tag is methedName only. The request then gets a 20 s timeout with no retries.
        listener.setTag(methedName);
        setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        if (LogUtil.mOpen) {
            LogUtil.e(url + methedName);
            LogUtil.e("body-----" + JsonUtils.jsonFromObject(params));
        }
    }

    /**
     * Static because it is evaluated inside the super-constructor arguments. It serialises with
     * JsonUtils and reparses the text; if that text is not valid JSON, an empty object is sent
     * instead of failing construction.
     */
    public static JSONObject getJsonObject(Map<String, Object> params) {
        JSONObject jsonObject = null;
        try {

            jsonObject = new JSONObject(JsonUtils.jsonFromObject(params));
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * 请求头，签名只包含请求头参数
     */
    @Override
    public Map<String, String> getHeaders() {

        Map<String, String> map = new HashMap<>();
        User user = GlobalVariable.getInstance().getUser();

        map.put("appKey", "YOUR_APP_KEY");

        map.put("timestamp", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));

        if (user != null && !TextUtils.isEmpty(user.getToken()))
            map.put("accessToken", user.getToken());

        // The sorted copy fixes the key order as accessToken, appKey, timestamp. With token X,
        // appKey K and timestamp T, the input is the secret + "accessTokenXappKeyKtimestampT".
        // Without a user token, only appKey and timestamp are signed.
        Map<String, String> apiMap = new TreeMap<String, String>();
        apiMap.putAll(map);

        StringBuilder sb = new StringBuilder();
        sb.append("YOUR_APP_SECRET");

        for (Map.Entry<String, String> apiPar : apiMap.entrySet()) {
            sb.append(apiPar.getKey()).append(apiPar.getValue());
        }

        map.put("sign", MD5Util.getMD5(sb.toString()).toUpperCase());
        return map;
    }
}
