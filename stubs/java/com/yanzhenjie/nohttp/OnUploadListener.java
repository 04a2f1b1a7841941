/* Stand-in for NoHttp's OnUploadListener (NoHttp is not served on Maven Central): progress of one
 * file part of a multipart upload, called on the main thread. */
package com.yanzhenjie.nohttp;

public interface OnUploadListener {
    void onStart(int what);

    void onCancel(int what);

    void onProgress(int what, int progress);

    void onFinish(int what);

    void onError(int what, Exception exception);
}
