/* Stand-in for the Volley fork the app was built with (see VolleyError.java): not served on Maven Central. */
package com.android.volley.listener;

import com.android.volley.VolleyError;

/**
 * Callbacks of one request, all on the main thread. Exactly one of onSuccess / onError / onCancel
 * ends a request, and onFinish follows it. onProgressChange reports bytes sent (uploads) or
 * received (downloads) while the request runs.
 */
public abstract class Listener<T> {

    public abstract void onSuccess(T response);

    public void onError(VolleyError error) {
    }

    public void onCancel() {
    }

    public void onFinish() {
    }

    /**
     * @param fileSize total bytes to transfer (-1 when the server does not say)
     * @param downloadedSize bytes transferred so far
     */
    public void onProgressChange(long fileSize, long downloadedSize) {
    }
}
