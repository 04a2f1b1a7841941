/* Stand-in for CameraLibrary's ErrorListener (com.cjt2325:cameralibrary is not served). */
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
