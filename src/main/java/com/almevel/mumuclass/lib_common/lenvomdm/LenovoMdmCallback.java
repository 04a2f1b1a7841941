/*
 * Receives client events for LenovoMdm: connect and disconnect set the singleton's isConnected
 * flag, and incoming messages are only logged.
 */
package com.almevel.mumuclass.lib_common.lenvomdm;

import android.os.Bundle;

import com.almevel.mumuclass.lib_common.utils.LogUtil;

class LenovoMdmCallback implements MsgCallback {
    private static final String TAG = "LenovoMdm";
    /**
     * Kept so that the connection callbacks can update this particular instance's flag.
     */
    final LenovoMdm mdm;

    LenovoMdmCallback(LenovoMdm lenovoMdm) {
        this.mdm = lenovoMdm;
    }


    @Override
    public void onConnected() {
        LogUtil.d(TAG, "onConnected()");
        mdm.isConnected = true;
    }

    @Override
    public void onDisconnected() {
        LogUtil.d(TAG, "onDisconnected()");
        mdm.isConnected = false;
    }

    @Override
    public void onReceiveMsg(int what, Bundle b) {
        // Only the what code is logged; the Bundle is ignored.
        LogUtil.d(TAG, "onReceiveMsg()"+what);
    }
}
