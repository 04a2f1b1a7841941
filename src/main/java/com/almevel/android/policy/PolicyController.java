/*
 * Wraps a single manager object behind a lazily created singleton, where the nested holder class
 * defers creation to the first getInstance call and gets thread safety from class initialization.
 * Each setter forwards its flag to the manager and returns this for chaining, but does nothing
 * until init has created the manager.
 */
package com.almevel.android.policy;

import android.content.Context;

public class PolicyController {
    private android.app.a.a_2 manager;

    private static class InstanceHolder {
        private static PolicyController instance = new PolicyController();
    }

    private boolean isReady() {
        return manager != null;
    }

    private PolicyController() {

    }

    public static PolicyController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Builds the manager only once, so later calls with another context keep the first one.
     */
    public void init(Context context) {
        if (!isReady()) {
            manager = new android.app.a.a_2(context);
        }

    }

    public PolicyController setWifiState(boolean vote) {
        if (isReady()) {
            manager.a(vote);

        }
        return this;
    }

    public PolicyController setDataRoaming(boolean vote) {
        if (isReady()) {
            manager.c(vote);

        }
        return this;
    }

    public PolicyController setCameraState(boolean vote) {
        if (isReady()) {
            manager.e(vote);
        }
        return this;
    }

    public PolicyController setBluetoothState(boolean vote) {
        if (isReady()) {
            manager.d(vote);

        }
        return this;
    }

    public PolicyController setUsbDebugging(boolean vote) {
        if (isReady()) {
            manager.b(vote);
        }
        return this;
    }

    /**
     * Passes true to all five setters, and does nothing before init.
     */
    public void applyAll() {
        if (isReady()) {
            setBluetoothState(true);
            setUsbDebugging(true);
            setWifiState(true);
            setDataRoaming(true);
            setCameraState(true);
        }
    }


}
