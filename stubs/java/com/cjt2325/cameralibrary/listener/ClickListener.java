/* Stand-in for CameraLibrary's ClickListener (com.cjt2325:cameralibrary is not served). */
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
