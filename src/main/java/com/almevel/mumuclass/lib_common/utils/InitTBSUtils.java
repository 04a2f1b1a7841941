/*
 * Starts the QbSdk X5 environment setup, but only when the device has a network connection. A
 * SaveDate flag records that setup began; the final view-init result is posted as a QBSinitEvent
 * on the default EventBus and saved as the done flag. Download and install progress is only
 * logged.
 */
package com.almevel.mumuclass.lib_common.utils;

import android.content.Context;

import com.almevel.mumuclass.lib_common.event.QBSinitEvent;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import org.greenrobot.eventbus.EventBus;

public class InitTBSUtils {

    /**
     * 初始化qb环境
     */
    public static void initQbSdk(final Context context) {
        // Without a connection nothing is initialised and no QBSinitEvent is posted.
        if (NetworkUtils.isConnectNet(context)){

            LogUtil.d("dp  InitTBSUtils"+SaveDate.getInstence(context).getQBSinit());

            QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    LogUtil.d("qb", "onCoreInitFinished");
                }

                @Override
                public void onViewInitFinished(boolean b) {
                    //x5内核初始化完成的回调，发送结果并保存
                    LogUtil.d("qb", "onViewInitFinished: " + b);
                    EventBus.getDefault().post(new QBSinitEvent(b));
                    // Saved after the event is posted, so a subscriber that reads SaveDate right
                    // away may still see the old value.
                    SaveDate.getInstence(context).setQBSinitDone(b);

                }
            };

            // Set before initX5Environment, so it is true even if onViewInitFinished never fires;
            // only that callback writes the done flag.
            SaveDate.getInstence(context).setQBSinit(true);

            QbSdk.initX5Environment(context, callback);

            QbSdk.setTbsListener(new TbsListener() {
                @Override
                public void onDownloadFinish(int i) {
                    LogUtil.d("qb", "tbs内核下载完成回调" + i);
                }

                @Override
                public void onDownloadProgress(int i) {
                    LogUtil.d("qb", "tbs下载进度监听" + i);
                }

                @Override
                public void onInstallFinish(int i) {
                    LogUtil.d("qb", "tbs内核安装完成回调" + i);
                }

            });
        }
    }
}
