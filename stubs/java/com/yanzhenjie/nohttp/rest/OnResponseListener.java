/* Stand-in for NoHttp's rest.OnResponseListener (NoHttp is not served on Maven Central): the
 * callbacks of one request, called on the main thread. */
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
