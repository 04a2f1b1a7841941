/*
 * A process-wide singleton that owns one HatCommunicateClient, created lazily on the first
 * intHatCommun call and registered with a LenovoMdmCallback. That callback keeps isConnected in
 * step with the binding. Commands such as the camera switch are sent through the client, which
 * queues them if the service is not yet connected.
 */
package com.almevel.mumuclass.lib_common.lenvomdm;

import android.app.Application;
import android.os.Bundle;

import com.almevel.mumuclass.lib_common.utils.LogUtil;

/**
 *
 * 信息传递的工具类
 */
public class LenovoMdm implements Commands {
    private static final String TAG = "LenovoMdm";
    private Application application;
    private HatCommunicateClient client;
    /**
     * Package-private so that LenovoMdmCallback can write it. It is not read in this class.
     */
    boolean isConnected;

    private LenovoMdm() {
    }

    /**
     * The holder class is initialized only on the first getLenovoMdm call, and JVM class
     * initialization makes that creation happen once.
     */
    static class Inner {
        static LenovoMdm lenovoMdm = new LenovoMdm();
    }

    public static LenovoMdm getLenovoMdm() {
        return Inner.lenovoMdm;
    }


    /**
     * register runs before bind here, which the client requires.
     */
    public void intHatCommun(Application application) {
        // Every BaseActivity calls this in onCreate: the client is made and bound once.
        if (client == null) {
            this.application = application;
            client = new HatCommunicateClient();
            client.register(new LenovoMdmCallback(this));
            client.bind(application);
        }
    }


    /**
     *摄像头权限管理
     */
    public void setCameraEnable(boolean state, boolean isNormal) {
        // Does nothing before intHatCommun. After it, the command is sent whether or not
        // isConnected is true, since the client queues failed sends.
        if (client != null) {
            Bundle bundle=new Bundle();
            // For example, setCameraEnable(true, false) puts STATE=false and ENABLE=true in the
            // Bundle.
            bundle.putBoolean(EXTRA_TAKEOVER_DEVICE_CAMERA_STATE,isNormal);
            bundle.putBoolean(EXTRA_TAKEOVER_DEVICE_CAMERA_ENABLE,state);
            client.send(MSG_TAKEOVER_DEVICE_CAMERA, bundle);
            LogUtil.d(TAG,"接管摄像头"+isNormal+"是否启用:"+state);
        }
    }

    public void destroy() {
    }
}
