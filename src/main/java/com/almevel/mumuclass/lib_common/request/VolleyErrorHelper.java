/*
 * Turns a Volley error into a fixed message by testing its class in a set order and returning the
 * first match.
 */
package com.almevel.mumuclass.lib_common.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * The text shown to the user for a failed request, by kind of failure.
 */
public class VolleyErrorHelper {

    public static String getMessage(VolleyError error, Context context) {
        if (error instanceof TimeoutError) {
            return "连接服务器超时，请稍后重试";
        }
        // In Volley, NoConnectionError is a subclass of NetworkError, so this one branch covers
        // both.
        if (error instanceof NoConnectionError || error instanceof NetworkError) {
            return "网络连接失败，请检查网络";
        }
        if (error instanceof AuthFailureError) {
            return "登录已失效，请重新登录";
        }
        if (error instanceof ServerError) {
            // The HTTP status is added only when a response came back, so 500 gives a message with
            // "(500)" in it. A missing response gives the plain message.
            int status = error.networkResponse != null ? error.networkResponse.statusCode : 0;
            return status > 0 ? "服务器异常(" + status + ")，请稍后重试" : "服务器异常，请稍后重试";
        }
        if (error instanceof ParseError) {
            return "数据解析失败";
        }
        // Reached for any other error type and also for a null error, since instanceof is false
        // for null.
        return "网络请求失败，请稍后重试";
    }
}
