/*
 * Probes one LAN address and, if it answers a ping, announces this device to it over TCP port
 * 9099, then connects SignalR to the address in the reply when the class matches. run builds the
 * address from preAddress and lastIpNum and pings it once. sendMsg then writes a scan line and
 * reads one reply, and handlerReceiver splits that reply so startSignalR can compare its class id
 * with the student's first class. run and sendMsg first check that UDP discovery is live, so
 * stopping UDP ends a scan without connecting.
 */
package com.almevel.mumuclass.lib_common.signalr;

import android.os.Build;
import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.List;

/**
 * scan Task内部类
 **/
public class CommScanIPTask implements CommSignalRConstant, Runnable {

    private final static String TAG = "CommScanIPTask";
    /**
     * One echo request with a half-second deadline, so an unreachable address costs little time;
     * the target address is appended directly after this text.
     */
    private final static String PING = "ping -c 1 -w 0.5 ";


    private int lastIpNum;
    private String preAddress;
    private DatagramSocket rds;
    private Runtime runtime = Runtime.getRuntime();
    private Process process = null;


    CommScanIPTask(int lastIpNum, String preAddress) {
        this.lastIpNum = lastIpNum;
        this.preAddress = preAddress;
    }

    private void handlerReceiver(String data) {
        String[] msgs = data.split(":");
        if (msgs.length < 3) {
            LogUtil.d(TAG, "pc server data error");
            return;
        }
        //调用连接
        startSignalR(msgs);
    }

    private void sendMsg(String ip, String msg) {
        Socket socket = null;
        try {
            socket = new Socket(ip, 9099);
            PrintWriter out = new PrintWriter(socket.getOutputStream());
            //向服务器端发送数据
            out.println(msg);
            out.flush();
            //UDP已停止则不再读取回复
            if (!CommUDPClientManager.udp().isLive()) {
                return;
            }
            //接收服务器发回的消息
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String back = in.readLine();
            if (!TextUtils.isEmpty(back)) {
                handlerReceiver(back);
            }
            LogUtil.d(TAG, "server 返回信息：" + back);
        } catch (Exception e) {
            LogUtil.d(TAG, "You are trying to connect to an unknown host!" + ip);
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startSignalR(String[] msgs) {
        LogUtil.i(TAG, "-----Check UDP packet info!-----");
        LogUtil.i(TAG, "receive pc data ip " + msgs[0] + " classid " + msgs[2]);
        User user = GlobalVariable.getInstance().getUser();
        if (user == null || GlobalVariable.getInstance().isStopUdp()) {
            return;
        }
        List<ClassesBean> classes = user.getStudentInfo().getClasses();
        if (classes == null || classes.size() < 1 || classes.get(0) == null) {
            return;
        }
        String classId = classes.get(0).getClassId();
        String pcClassId = msgs[2];
        String pcIp = msgs[0];
        String ipHostname = msgs[1];
        if (classId.equals(pcClassId)) {
            CommSignalRClient client = CommSignalRClient.Client();
            // The check is isConnected rather than canConnect, so only a client that is already
            // Connected is skipped.
            if (!client.isConnected() && CommUDPClientManager.udp().isLive()) {
                client.conn(pcIp);
            }
        } else {
            LogUtil.i(TAG, "student's classID " + classId + " PC's classID " + pcClassId);
        }
    }

    @Override
    public void run() {

        String shell = PING + preAddress + lastIpNum;

        String currentIP = preAddress + lastIpNum;
        if (!CommUDPClientManager.udp().isLive()) {
            return;
        }

        try {
            process = runtime.exec(shell);
            // waitFor blocks this thread until ping exits. Exit code 0 means a reply came back,
            // and only then is the scan message sent.
            if (process.waitFor() == 0) {
                LogUtil.d(TAG, "当前扫描的IP:" + currentIP);
                sendMsg(currentIP, "scan" + currentIP + " ( " + Build.MODEL + " ) ");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // destroy runs even after an interrupt, so no ping process is left behind by this
            // task.
            if (process != null) {
                process.destroy();
            }
        }
    }

}
