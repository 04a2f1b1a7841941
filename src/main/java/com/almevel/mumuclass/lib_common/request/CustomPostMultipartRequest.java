/*
 * Uploads form fields and FormFile parts through MultipartRequest. The two constructors differ
 * only in the URL base: an explicit url, or HttpClient.interfase. The shared request step strips
 * empty field values, adds the signing fields with CustomPostRequest.putSignPerames, sets a longer
 * timeout, and logs the fields and file names.
 */
package com.almevel.mumuclass.lib_common.request;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.model.FormFile;
import com.android.volley.toolbox.MultipartRequest;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomPostMultipartRequest extends MultipartRequest {

    /**
     * The file array passed in, stored by request.
     */
    FormFile[] files;

    public CustomPostMultipartRequest(String url, String methedName, Map<String, String> map, FormFile[] file, PostListenner listener) {
        // The map is passed to the superclass first; request() then changes that same map object
        // by stripping and signing it.
        super(url + methedName, listener.getListener(), map, file);
        listener.setTag(methedName);
        request(url + methedName, file, map);
    }

    public CustomPostMultipartRequest(String methedName, Map<String, String> map, FormFile[] file, PostListenner listener) {
        super(HttpClient.interfase + methedName, listener.getListener(), map, file);
        listener.setTag(methedName);
        request(HttpClient.interfase + methedName, file, map);
    }

    private void request(String path, FormFile[] file, Map<String, String> map) {
        List<String> toRemove = new ArrayList<String>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                toRemove.add(entry.getKey());
            }
        }
        for (String key : toRemove) {
            map.remove(key);
        }
        // The sign covers the remaining non-empty fields plus appKey, timestamp and the token; the
        // file parts are not signed.
        CustomPostRequest.putSignPerames(map);
        this.files = file;
        // 60 s timeout, three times the 20 s the form requests use, with no retries.
        setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        if (PropertiesUtil.LOGSHOW) {
            LogUtil.e(path);
            StringBuffer stringBuffer = new StringBuffer();
            try {
                for (Map.Entry<String, String> entry : map.entrySet()) {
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

        // Skips logging when the array is null; otherwise each part is logged as its parameter
        // name and file name.
        if (file != null) {
            for (int i = 0; i < file.length; i++) {
                LogUtil.e(file[i].getParameterName() + ":" + file[i].getFilname());
            }
        }


    }
}
