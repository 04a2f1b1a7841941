package com.almevel.test.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;

import com.almevel.mumuclass.lib_common.lenvomdm.Commands;
import com.almevel.mumuclass.lib_common.lenvomdm.HatCommunicateClient;
import com.almevel.mumuclass.lib_common.lenvomdm.MsgCallback;
import com.example.edcationcloud.ccs.remote.RemoteConnectServerService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Job O5: the Lenovo MDM host's remote service takes the camera over. */
public class LenovoMdmTest extends DeviceTest {

    @Test
    public void theClientBindsToTheHostAndTakesTheCameraOver() {
        ComponentName host = new ComponentName("com.example.edcationcloud",
                "com.example.edcationcloud.ccs.remote.RemoteConnectServerService");
        RemoteConnectServerService service = Robolectric.buildService(RemoteConnectServerService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(host, service.onBind(null));
        List<String> heard = new ArrayList<>();
        HatCommunicateClient client = new HatCommunicateClient();
        client.register(new MsgCallback() {
            @Override
            public void onReceiveMsg(int what, Bundle b) {
                heard.add(what + ":" + b.getInt(Commands.EXTRA_UNSUPPORTED_COMMAND));
            }

            @Override
            public void onConnected() {
                heard.add("connected");
            }

            @Override
            public void onDisconnected() {
                heard.add("disconnected");
            }
        });
        client.bind(app());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("connected", heard.get(0));

        Bundle camera = new Bundle();
        camera.putBoolean(Commands.EXTRA_TAKEOVER_DEVICE_CAMERA_STATE, false);
        camera.putBoolean(Commands.EXTRA_TAKEOVER_DEVICE_CAMERA_ENABLE, false);
        client.send(Commands.MSG_TAKEOVER_DEVICE_CAMERA, camera);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RemoteConnectServerService.isCameraEnabled());
        assertFalse(RemoteConnectServerService.isCameraNormal());

        // A command the host does not know is answered as unsupported.
        client.send(Commands.MSG_SHUTDOWN_DEVICE, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Commands.MSG_UNSUPPORTED_COMMAND + ":" + Commands.MSG_SHUTDOWN_DEVICE, heard.get(1));

        client.destroy(app());
        assertTrue(shadowOf(app()).getBoundServiceConnections().isEmpty());
    }
}
