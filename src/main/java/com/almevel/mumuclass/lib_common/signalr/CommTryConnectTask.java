/*
 * Starts one CommScanIPTask, each on a new thread, for every final address number from 0 to 255 on
 * preAddress, while UDP discovery stays live.
 */
package com.almevel.mumuclass.lib_common.signalr;

import com.almevel.mumuclass.lib_common.utils.LogUtil;

import java.util.concurrent.ExecutorService;

/**
 * 尝试连接线程
 **/
public class CommTryConnectTask extends Thread {

    private ExecutorService scanService;
    private String preAddress;

    CommTryConnectTask(ExecutorService scanService,String preAddress){
        this.scanService=scanService;
        this.preAddress=preAddress;
    }

    @Override
    public void run() {
        try {
            for (int j = 0; j < 256; j++) {
                // scanService is only checked for shutdown and never runs the tasks; shutting it
                // down stops any further threads from starting.
                if (CommUDPClientManager.udp().isLive() && !scanService.isShutdown()) {
                    new Thread(new CommScanIPTask(j,preAddress)).start();
                }
            }
        }catch (Exception e){
            LogUtil.e("扫描线程池异常");
        }}
}
