/*
 * Keeps one process-wide controller that starts and stops periodic listening for classroom
 * multicast broadcasts until a SignalR connection exists. startUdp schedules the shared
 * CommUDPMulticastClient on its own single-thread executor every two seconds, and stopUdp clears
 * isLive and shuts the executors down. The client reports failures back through UdpError. While
 * isLive holds, UdpError tries a direct connection to the last saved IP on every second error. The
 * constructor also fills a list of 256 CommScanIPTask objects and, when LogUtil.mOpen is set,
 * starts a local TCP echo server.
 */
package com.almevel.mumuclass.lib_common.signalr;

import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.NetworkUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.WifiUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CommUDPClientManager implements CommSignalRConstant {

    private static final String TAG = "CommUDPClientManager";
    private static final int UDP_INTERVAL = 20;

    /**
     * Holder idiom: the instance is built when Inner is first loaded, which happens once, on the
     * first udp() call.
     */
    private static class Inner {

        private static CommUDPClientManager udp = new CommUDPClientManager();
    }

    private CommUDPClientManager() {
        // Field initializers run before the constructor body, so preAddress and scanIPTasks are
        // already set when this runs.
        initScanTask();
        if (LogUtil.mOpen) {
            new CommUDPServerTest().start();
        }
    }

    private void initScanTask() {

        // Creates one task per index 0 to 255, each given the same preAddress.
        for (int i = 0; i < 256; i++) {

            CommScanIPTask scanIpTask = new CommScanIPTask(i, preAddress);

            scanIPTasks.add(scanIpTask);
        }
    }

    /**
     * 单例uDP类
     */
    public static CommUDPClientManager udp() {

        return Inner.udp;
    }

    private boolean isLive = false;

    /**
     * While this is true, startUdp does nothing; only setLastStop changes it.
     */
    private boolean isLastStop = false;

    public synchronized boolean isLive() {

        return isLive;
    }

    public void setLastStop(boolean lastStop) {
        isLastStop = lastStop;
    }

    private AtomicInteger retryCount = new AtomicInteger();

    private ErrorListener UdpError = new ErrorListener() {
        @Override
        public void onError() {

            // Errors reported after stopUdp are ignored.
            if (!isLive) {
                return;
            }

            // 每出错两次，尝试重连上次连接过的IP
            if (retryCount.incrementAndGet() == 2) {

                retryCount.set(0);

                SaveDate instence = SaveDate.getInstence(GlobalVariable.getInstance().getBaseActivity());
                String connectedIp = (String) instence.getParam("connectedIp", "");

                if (!TextUtils.isEmpty(connectedIp)) {
                    CommConnUtils.startConn(connectedIp);
                }
            }
        }
    };

    private String preAddress = WifiUtil.getLocAddrIndex();
    /**
     * Fetches the shared client, so UdpError becomes its listener only if this call is the one
     * that creates it.
     */
    private CommUDPMulticastClient client = CommUDPMulticastClient.UDPClient(UdpError);

    private ScheduledExecutorService service;
    private ScheduledExecutorService udpService;

    private CommTryConnectTask connectTask;
    private CommReConnectedTask reConnectedTask = new CommReConnectedTask(CommSignalRClient.Client());

    private List<CommScanIPTask> scanIPTasks = new LinkedList<>();

    public synchronized void startUdp() {

        // No listening is needed once SignalR is connected or while no user is logged in.
        if (CommSignalRClient.Client().isConnected() || GlobalVariable.getInstance().getUser() == null) {
            return;
        }

        boolean net = NetworkUtils.isConnectNet(GlobalVariable.getInstance().getContext());

        LogUtil.i(TAG, "Check state: isLive :" + isLive + " isLastStop :" + isLastStop + " net :" + net);
        // The isLive check keeps a second call from scheduling the client twice.
        if (!isLive && !isLastStop && net) {

            LogUtil.i(TAG, "Start UDP server.");

            isLive = true;

            // 开启udp多点广播
            LogUtil.i(TAG, "Start UDP server.---udp connected");
            if (client == null) {
                client = CommUDPMulticastClient.UDPClient(UdpError);
            }

            udpService = Executors.newSingleThreadScheduledExecutor();
            // With a fixed delay, each run starts two seconds after the previous one returns, and
            // a single run can block for up to the socket's receive timeout.
            udpService.scheduleWithFixedDelay(client, 0, 2, TimeUnit.SECONDS);
        }
    }

    public synchronized void stopUdp() {

        LogUtil.i(TAG, "Stop UDP server.");

        // The client and its socket stay open, so a later startUdp reuses them.
        isLive = false;

        if (service != null) {
            // shutdownNow interrupts a running task, and clearing the references makes startUdp
            // create fresh executors.
            service.shutdownNow();
            service = null;
        }

        if (udpService != null) {

            udpService.shutdownNow();
            udpService = null;
        }
    }
}
