/*
 * Stand-in for the Lenovo MDM host's remote service (com.example.edcationcloud/.ccs.remote.
 * RemoteConnectServerService, another app on the school's Lenovo tablets; not available): a plain
 * bound Messenger service that takes the camera takeover command HatCommunicateClient sends and
 * keeps the camera state it is given; other commands are answered as unsupported (102).
 */
package com.example.edcationcloud.ccs.remote;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class RemoteConnectServerService extends Service {

    static final int MSG_UNSUPPORTED_COMMAND = 102;
    static final String EXTRA_UNSUPPORTED_COMMAND = "extra.unsupported.command";
    static final int MSG_TAKEOVER_DEVICE_CAMERA = 3024;
    static final String EXTRA_TAKEOVER_DEVICE_CAMERA_STATE = "extra.takeover.device.camera.state";
    static final String EXTRA_TAKEOVER_DEVICE_CAMERA_ENABLE = "extra.takeover.device.camera.enable";

    /** The camera as the host keeps it: taken over (not in its normal state) and enabled. */
    private static volatile boolean cameraNormal = true;
    private static volatile boolean cameraEnabled = true;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (msg.what == MSG_TAKEOVER_DEVICE_CAMERA) {
                cameraNormal = data.getBoolean(EXTRA_TAKEOVER_DEVICE_CAMERA_STATE, true);
                cameraEnabled = data.getBoolean(EXTRA_TAKEOVER_DEVICE_CAMERA_ENABLE, true);
            } else if (msg.replyTo != null) {
                Message reply = Message.obtain(null, MSG_UNSUPPORTED_COMMAND);
                Bundle b = new Bundle();
                b.putInt(EXTRA_UNSUPPORTED_COMMAND, msg.what);
                reply.setData(b);
                try {
                    msg.replyTo.send(reply);
                } catch (RemoteException ignored) {
                }
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    public static boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public static boolean isCameraNormal() {
        return cameraNormal;
    }
}
