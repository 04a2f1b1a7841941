/*
 * Receives the in-progress stroke (null when cleared) and each finished stroke.
 */
package com.almevel.views.canvasview;

public  interface CreatorListener {
    void onCurrentGestureChanged(SerializablePath path);

    void onGestureCreated(SerializablePath path);

}
