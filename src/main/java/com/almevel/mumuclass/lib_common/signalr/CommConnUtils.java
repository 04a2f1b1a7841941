/*
 * Asks a classroom PC, over a short TCP exchange, to identify itself, and starts the shared
 * SignalR client on the PC's address when the reply names the student's class. sendMsg writes one
 * line to port 9099, reads one reply line and passes it to handlerReceiver, which splits it and
 * hands the parts to startSignalR. startConn then connects only while UDP discovery is live and
 * the client is idle. The synchronized static methods share the class lock, so replies from
 * concurrent callers are checked one at a time.
 */
package com.almevel.mumuclass.lib_common.signalr;

import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;

/**
 * 工具类。
 **/
public class CommConnUtils {

    private static final String TAG = "CommConnUtils";

    private static synchronized void handlerReceiver(String data) {
        String[] msgs = data.split(":");
        if (msgs.length < 3) {
            LogUtil.d(TAG, "pc server data error");
            return;
        }
        startSignalR(msgs);
    }

    public static void sendMsg(String ip, String msg) {
        // No request is made once UDP discovery has stopped, or while a SignalR connection is
        // already Connected.
        if (!CommUDPClientManager.udp().isLive() || CommSignalRClient.Client().isConnected()) {
            return;
        }
        Socket socket = null;
        try {
            socket = new Socket(ip, 9099);
            PrintWriter out = new PrintWriter(socket.getOutputStream());
            //向服务器端发送数据
            out.println(msg);
            out.flush();
            //接收服务器发回的消息
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Blocks until the PC sends one line or closes the stream; a null or empty reply is
            // only logged.
            String back = in.readLine();
            if (!TextUtils.isEmpty(back)) {
                handlerReceiver(back);
            }
            LogUtil.d("CommConnUtils", "server 返回信息：" + back);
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

    static synchronized void startConn(String ip) {
        CommSignalRClient client = CommSignalRClient.Client();
        // canConnect is true only with no connection or a Disconnected one, so a Connecting or
        // Reconnecting client is left alone.
        if (client.canConnect() && CommUDPClientManager.udp().isLive()) {
            client.conn(ip);
        }
    }


    static synchronized void startSignalR(String[] msgs) {
        LogUtil.i(TAG, "-----Check UDP packet info!-----");
        LogUtil.i(TAG, "receive pc data ip " + msgs[0] + " classid " + msgs[2]);
        User user = GlobalVariable.getInstance().getUser();
        // stopConn sets the isStopUdp flag, so after an explicit stop, later replies never
        // reconnect.
        if (user == null || GlobalVariable.getInstance().isStopUdp()) {
            return;
        }
        List<ClassesBean> classes = user.getStudentInfo().getClasses();
        // Only the student's first class is compared; without one, no connection is made.
        if (classes == null || classes.size() < 1 || classes.get(0) == null) {
            return;
        }
        String classId = classes.get(0).getClassId();
        String pcClassId = msgs[2];
        String pcIp = msgs[0];
        if (classId.equals(pcClassId)) {
            startConn(pcIp);
        } else {
            LogUtil.i(TAG, "student's classID " + classId + " PC's classID " + pcClassId);
        }

    }
}
