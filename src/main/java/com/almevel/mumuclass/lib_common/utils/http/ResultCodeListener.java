/*
 * Turns a NoHttp string response into a two-method Callback. A successful HTTP response is parsed
 * as JSON, and its "code" field chooses between onResponse with the whole body and onFailure with
 * the code. An HTTP failure passes the raw response body straight to onFailure, without going
 * through runOnUiThread.
 */
package com.almevel.mumuclass.lib_common.utils.http;

import android.app.Activity;
import android.util.Log;

import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCodeListener extends SimpleResponseListener<String> {

    private Activity context;
    private Callback callback;

    public ResultCodeListener(Activity context, Callback callback) {
        this.context = context ;
        this.callback = callback ;
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        getResult(response.get());
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Here onFailure gets the raw body, not a code, so onFailure may receive either kind of
        // string.
        callback.onFailure(response.get());
    }

    @Override
    public void onFinish(int what) {

    }

    private void getResult(final String result) {
        Log.d("http ", result);
        try {
            final JSONObject object = new JSONObject(result);
            // getString throws JSONException when "code" is missing, so such a body goes to the
            // catch and no callback is called.
            final String code = object.getString("code");
            // A missing "msg" also throws, so the callback is skipped even when "code" is present.
            object.getString("msg");
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the exact string "2000" counts as success. For example,
                            // {"code":"2001","msg":"x"} calls onFailure("2001").
                            if ("2000".equals(code)) {
                                callback.onResponse(result);
                            } else {
                                callback.onFailure(code);
                            }
                        }
                    });
        } catch (JSONException e) {
            // Malformed JSON is only printed. The callback gets neither onResponse nor onFailure.
            e.printStackTrace();
        }
    }

    public interface Callback{
        void onResponse(String response);
        void onFailure(String error);
    }
}
