/*
 * Asks the shared SignalR client to reconnect when it is not Connected, unless GlobalVariable's
 * last recorded command is 110.
 */
package com.almevel.mumuclass.lib_common.signalr;

import android.support.annotation.NonNull;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.utils.LogUtil;

/**
 * reConnected Task class.
 **/
public class CommReConnectedTask implements Runnable {

    private CommSignalRClient signalRClient;

    private ChangeConnectListener changeConnectListener;

    CommReConnectedTask(CommSignalRClient signalRClient) {
        this.signalRClient = signalRClient;
    }

    @Override
    public void run() {
        LogUtil.d("reconnected..1.");
        if (GlobalVariable.getInstance().getLastCMD() == 110) {
            return;
        }
        LogUtil.d("reconnected..2.");
        if (!signalRClient.isConnected()) {
            LogUtil.d("reconnected..3.");
            // reConn counts this attempt even when it cannot reconnect. From the third attempt it
            // clears the classroom flag, and it only reconnects while a last connected host is
            // remembered.
            signalRClient.reConn();
        }

    }


    public void setChangeConnectListener(@NonNull ChangeConnectListener changeConnectListener) {
        this.changeConnectListener = changeConnectListener;
    }

    interface ChangeConnectListener {

        void changed();
    }
}
