/*
 * Listens on a multicast group for broadcasts from a PC and, when one names the user's first
 * class, opens a SignalR connection to the IP it carries. A single lazily created instance joins
 * the group in init and is run repeatedly by CommUDPClientManager. Each run waits for one packet,
 * parses it as colon-separated fields and passes it to startSignalR. Failures to join or receive,
 * and every third valid packet, go to retry, which calls the ErrorListener only while SignalR is
 * not connected. cloadRecive leaves the group and drops the socket, and the next run rejoins.
 */
package com.almevel.mumuclass.lib_common.signalr;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.utils.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CommUDPMulticastClient implements CommSignalRConstant, Runnable {

    private static final int RECEIVE_LENGTH = 256;
    private static final String TAG = "CommUDPMulticastClient";

    /**
     * Shared instance; the listener given to UDPClient is used only when that call creates the
     * instance, and setListener replaces it later.
     */
    private static CommUDPMulticastClient udpClient;

    private DatagramPacket dp;
    private InetAddress receiveAddress;
    private MulticastSocket receiveMulticast;
    private AtomicInteger receiverCount = new AtomicInteger();
    private ErrorListener listener;
    private WifiManager wifiManager;
    /**
     * Held while the socket is open so that Wi-Fi keeps delivering multicast packets to the app.
     */
    private WifiManager.MulticastLock lock;

    private CommUDPMulticastClient(ErrorListener listener) {
        this.listener = listener;
        wifiManager = (WifiManager) GlobalVariable.getInstance().getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            lock = wifiManager.createMulticastLock(TAG);
        }
        init();
    }

    public static CommUDPMulticastClient UDPClient(ErrorListener listener) {
        if (udpClient == null) {
            udpClient = new CommUDPMulticastClient(listener);
        }
        return udpClient;
    }

    private void addCount() {
        receiverCount.incrementAndGet();
    }

    /**
     * 加入多播组，准备接收PC端的广播
     */
    private void init() {
        try {
            receiveAddress = InetAddress.getByName(com.almevel.mumuclass.lib_common.utils.PropertiesUtil.UDP_IP);
            if (!receiveAddress.isMulticastAddress()) {
                throw new Exception("请使用多播地址");
            }
            // Binds the socket to port 9088; a packet longer than the 256-byte buffer has its
            // excess bytes discarded.
            receiveMulticast = new MulticastSocket(9088);
            dp = new DatagramPacket(new byte[RECEIVE_LENGTH], RECEIVE_LENGTH);
            // A receive with no packet for 15 seconds throws SocketTimeoutException, an
            // IOException, which run turns into a retry.
            receiveMulticast.setSoTimeout(15000);
            receiveMulticast.joinGroup(receiveAddress);
            if (lock != null) {
                lock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in resolving the address, the multicast check, opening the socket or
            // joining ends here and is reported as an error.
            retry();
        }
    }

    private void retry() {
        if (listener != null && !CommSignalRClient.Client().isConnected()) {
            listener.onError();
        }
    }

    private void setCount(int count) {
        // Clears the counter to 0.
        receiverCount.set(0);
    }

    /**
     * 广播内容为 ip:...:classId，班级一致时连接该PC
     */
    private void startSignalR(String serverAddress, String[] fields) {
        LogUtil.i(TAG, "-----Check UDP packet info!-----");
        LogUtil.i(TAG, "receive pc data ip " + fields[0] + " classid " + fields[2]);
        User user = GlobalVariable.getInstance().getUser();
        if (user != null && !GlobalVariable.getInstance().isStopUdp()) {
            List<ClassesBean> classes = user.getStudentInfo().getClasses();
            // Only the first class in the student's list is compared.
            if (classes != null && classes.size() >= 1 && classes.get(0) != null) {
                String classId = classes.get(0).getClassId();
                String pcClassId = fields[2];
                String pcIp = fields[0];
                String pcMiddleField = fields[1];
                if (classId.equals(pcClassId)) {
                    CommSignalRClient client = CommSignalRClient.Client();
                    // Skips the call when a connection already exists, so repeated broadcasts do
                    // not reconnect.
                    if (!client.isConnected()) {
                        client.conn(pcIp);
                    }
                } else {
                    LogUtil.i(TAG, "student's classID " + classId + " PC's classID " + pcClassId);
                }
            }
        }
    }

    public synchronized void cloadRecive() {
        if (receiveMulticast != null) {
            try {
                receiveMulticast.leaveGroup(receiveAddress);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Nulling the field makes the next run call init and join the group again.
            receiveMulticast.disconnect();
            receiveMulticast.close();
            receiveMulticast = null;
        }
    }

    @Override
    public void run() {
        // Rejoins after cloadRecive or after a failed init.
        if (receiveMulticast == null) {
            init();
        }
        LogUtil.d(TAG, "-----server  running-----");
        try {
            if (receiveMulticast != null && !receiveMulticast.isClosed()) {
                receiveMulticast.receive(dp);
                String address = dp.getAddress().toString();
                if (address.startsWith("/")) {
                    address = address.substring(1);
                    LogUtil.d(TAG, "server  " + address);
                }
                String[] fields = new String(dp.getData(), 0, dp.getLength()).trim().split(":");
                if (fields.length < 3) {
                    LogUtil.d(TAG, "pc server data error");
                } else {
                    addCount();
                    // The count passes 2 on the third valid packet, which triggers retry and
                    // starts the count over.
                    if (receiverCount.get() > 2) {
                        retry();
                        setCount(0);
                    }
                    startSignalR(address, fields);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            retry();
        }
    }

    public void setListener(ErrorListener listener) {
        this.listener = listener;
    }
}
