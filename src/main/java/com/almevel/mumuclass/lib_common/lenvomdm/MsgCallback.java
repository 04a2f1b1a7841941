/*
 * Defines the three events HatCommunicateClient reports: a reply from its handler, a connect after
 * pending sends are flushed, and a disconnect.
 */
package com.almevel.mumuclass.lib_common.lenvomdm;

import android.os.Bundle;

/** HatCommunicateClient的callback接口 */
public interface MsgCallback {
    void onReceiveMsg(int what, Bundle b);
    void onConnected();
    void onDisconnected();
}
