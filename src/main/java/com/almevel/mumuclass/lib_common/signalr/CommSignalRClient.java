/*
 * Holds one SignalR hub connection to the classroom PC and turns its lifecycle into Handler
 * messages and ConnectedEvent posts. conn(host) reuses the current connection when its URL
 * contains the host, or builds a new one in initConn. It then registers the subscription and
 * callbacks and starts the Server-Sent Events transport. Callbacks record the connected IP in
 * GlobalVariable and send MSG_* codes to the handler, which by default runs on the main looper.
 * reConn raises count and a successful connect resets it; after three failures recoveryCount drops
 * the remembered host and restarts UDP discovery.
 */
package com.almevel.mumuclass.lib_common.signalr;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.almevel.android.samsung.util.LogHelper;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.event.ConnectedEvent;
import com.almevel.mumuclass.lib_common.signalr.bean.CommSignalrReceiveVO;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.util.List;

import com.github.signalr4j.client.Action;
import com.github.signalr4j.client.ConnectionState;
import com.github.signalr4j.client.Credentials;
import com.github.signalr4j.client.ErrorCallback;
import com.github.signalr4j.client.LogLevel;
import com.github.signalr4j.client.Logger;
import com.github.signalr4j.client.MessageReceivedHandler;
import com.github.signalr4j.client.Platform;
import com.github.signalr4j.client.StateChangedCallback;
import com.github.signalr4j.client.http.Request;
import com.github.signalr4j.client.http.android.AndroidPlatformComponent;
import com.github.signalr4j.client.hubs.HubConnection;
import com.github.signalr4j.client.hubs.HubProxy;
import com.github.signalr4j.client.transport.ServerSentEventsTransport;

import org.greenrobot.eventbus.EventBus;

/**
 * SignalR Client class
 * singleton
 **/
public class CommSignalRClient implements CommSignalRConstant {

    private static final String TAG = "signalr";
    /**
     * Current hub connection. It is null before the first successful initConn and after stopConn's
     * thread has run, which is what canConnect and isConnected test.
     */
    private HubConnection conn;
    private HubProxy proxy;
    private int port = SIGNALR_PORT;
    @NonNull
    private User user;
    @NonNull
    private String host;
    /**
     * Reconnect attempts since the last successful connect. reConn adds one, the connected and
     * reconnected callbacks reset it to 0, and recoveryCount resets it once it reaches 3.
     */
    private int count = 0;
    /**
     * Host of the last successful connect. reConn reconnects only while it is non-empty, and
     * recoveryCount clears it.
     */
    private String lastConectedHost;

    private CommSignalRClient() {
    }

    /***
     * @param host    IP
     * @param port    端口
     * @param user    用户
     * @param handler 主线程的handler
     */
    public CommSignalRClient init(String host, int port, User user, Handler handler) {
        // Replaces the default main-looper handler, so every later callback message goes to the
        // caller's handler; nothing connects until conn is called.
        this.host = host;
        this.port = port;
        this.user = user;
        this.handler = handler;
        return this;
    }

    public CommSignalRClient init(String host) {
        // Only the host changes. conn reads the user again from GlobalVariable, and port keeps
        // SIGNALR_PORT or the last value given to init.
        this.host = host;
        return this;
    }

    public static CommSignalRClient Client() {
        return MySingletonHandler.instance;
    }

    /**
     * Passed to HubConnection and the transport, and also called by the callbacks below. Each
     * call, whether or not it logs, posts a ConnectedEvent whose code follows the state: 42 when
     * Connected, 26 when Connecting or Reconnecting, and 58 otherwise, including when conn is
     * null.
     */
    private Logger logger = new Logger() {
        @SuppressLint("LongLogTag")
        @Override
        public void log(String s, LogLevel logLevel) {
            //开启日志打印才打印
            if (LogUtil.mOpen) {
                Log.d("signalr", "logger 消息回调");
                Log.d("signalr", s == null ? "" : s);
                Log.d(TAG, "当前状态： " + getState());
                LogHelper.write(s);
                LogHelper.write("当前状态： " + getState());
            }

            if (conn != null && ConnectionState.Connected == conn.getState()) {
                EventBus.getDefault().post(new ConnectedEvent(42, GlobalVariable.getInstance().getTeacherName(), GlobalVariable.getInstance().getSubjectName()));
            } else if (null != conn && (ConnectionState.Connecting == conn.getState() || ConnectionState.Reconnecting == conn.getState())) {
                EventBus.getDefault().post(new ConnectedEvent(26, "", ""));
            } else {
                EventBus.getDefault().post(new ConnectedEvent(58, "", ""));
            }
        }
    };
    /**
     * Field initializers run at construction regardless of where they appear, so the handler
     * exists before any callback; the four-argument init replaces it.
     */
    private Handler handler = CommClientMsgHandler.getInstance(Looper.getMainLooper());

    private void OnClosed() {
        if (conn != null) {
            conn.closed(new Runnable() {
                public void run() {

                    logger.log("DISCONNECTED", LogLevel.Information);
                    // A close counts toward the three-failure limit in recoveryCount before the
                    // handler is told and the connected IP is cleared.
                    recoveryCount();
                    Message msg = new Message();
                    msg.what = MSG_STOP_CONNECTED;
                    msg.obj = "DISCONNECTED!";
                    handler.sendMessage(msg);
                    GlobalVariable.getInstance().setConnectedIp("");
                }
            });
        }
    }

    private void OnConnected() {
        if (conn != null) {
            conn.connected(new Runnable() {
                public void run() {
                    logger.log("CONNECTED", LogLevel.Information);
                    // Resetting count and remembering the host here is what later lets reConn
                    // return to this PC.
                    count = 0;
                    lastConectedHost = host;
                    GlobalVariable.getInstance().setConnectedIp(host);
                    Message msg = new Message();
                    msg.what = MSG_CONNECTED;
                    msg.obj = "CONNECTED";
                    handler.sendMessage(msg);
                }
            });
        }
    }

    private void OnError() {
        if (conn != null) {
            conn.error(new ErrorCallback() {
                @Override
                public void onError(final Throwable throwable) {
                    throwable.printStackTrace();
                    recoveryCount();
                    Message msg = new Message();
                    msg.what = MSG_CONNECT_ERROR;
                    String message = throwable.getMessage();
                    // The library message is cut down to just the exception name when it contains
                    // NegotiationException or ConnectException; any other message, or null, is
                    // passed on unchanged.
                    if (message != null && message.contains("NegotiationException")) {
                        message = "NegotiationException";
                    } else if (message != null && message.contains("ConnectException")) {
                        message = "ConnectException";
                    }
                    msg.obj = message;
                    handler.sendMessage(msg);
                    GlobalVariable.getInstance().setConnectedIp("");
                }
            });
        }
    }

    private void OnReceived() {
        if (conn != null) {
            conn.received(new MessageReceivedHandler() {
                public void onMessageReceived(JsonElement json) {

                    LogUtil.d(TAG, "注册收到消息received: " + json.toString());
                    // Each raw frame is parsed as CommSignalrReceiveVO, and only the first entry
                    // of its A list is forwarded as an MSG_RECEIVED command; frames whose list is
                    // null or empty are dropped.
                    CommSignalrReceiveVO receiveVO = new Gson().fromJson(json, new TypeToken<CommSignalrReceiveVO>() {
                    }.getType());
                    if (receiveVO.getA() != null && receiveVO.getA().size() > 0) {
                        String command = receiveVO.getA().get(0);
                        subMsg(command);
                    }
                }
            });
        }
    }

    private void OnReconnected() {
        if (conn != null) {
            conn.reconnected(new Runnable() {
                public void run() {
                    logger.log("reconnected", LogLevel.Information);
                    count = 0;
                    lastConectedHost = host;
                    GlobalVariable.getInstance().setConnectedIp(host);
                    Message msg = new Message();
                    msg.what = MSG_DONE_RECONNECTED;
                    msg.obj = "reconnected";
                    handler.sendMessage(msg);
                }
            });
        }
    }

    private void OnReconnecting() {
        if (conn != null) {
            conn.reconnecting(new Runnable() {
                public void run() {
                    logger.log("reconnecting", LogLevel.Information);
                }
            });
        }
    }

    private void OnStart() {
        if (conn != null) {
            // start is asynchronous; done fires once the transport is up, and it also records the
            // host as the connected IP.
            conn.start(new ServerSentEventsTransport(logger)).done(
                    new Action<Void>() {
                        @Override
                        public void run(Void obj) {
                            logger.log("Done Connecting!", LogLevel.Information);
                            GlobalVariable.getInstance().setConnectedIp(host);
                            Message msg = new Message();
                            msg.what = MSG_DONE_CONNECTED;
                            msg.obj = "Start Connecting!";
                            handler.sendMessage(msg);
                        }
                    });
        }
    }

    private void OnStateChanged() {
        if (conn != null) {
            conn.stateChanged(new StateChangedCallback() {
                @Override
                public void stateChanged(ConnectionState oldState, ConnectionState newState) {
                    LogHelper.write("oldState: " + oldState.toString() + "  newState:  " + newState.toString());
                }
            });
        }
    }

    private boolean initConn() {
        // Returns false without touching the old connection when host is empty or the student has
        // no first class, so conn then registers nothing.
        if (!TextUtils.isEmpty(host)) {
            final String baseurl = "http://" + host + ":" + port;
            Platform.loadPlatformComponent(new AndroidPlatformComponent());
            final String userId = user.getUid();
            List<ClassesBean> classes = user.getStudentInfo().getClasses();
            if (classes == null || classes.size() < 1 || classes.get(0) == null) {
                return false;
            }
            final String classID = classes.get(0).getClassId();

            // The previous connection is stopped on its own thread, while the new one is built
            // right away on the caller's thread.
            final HubConnection oldConn = conn;
            if (oldConn != null) {
                new Thread() {
                    @Override
                    public void run() {
                        oldConn.stop();
                    }
                }.start();
            }
            conn = new HubConnection(baseurl, "", true, logger);
            conn.getHeaders().put("userId", userId);
            conn.getHeaders().put("classId", classID);
            conn.getHeaders().put("deviceId", Utils.findSN());

            // userId and classId are set both as connection headers and on every request through
            // these credentials.
            Credentials credentials = new Credentials() {
                @Override
                public void prepareRequest(Request request) {
                    request.addHeader("userId", userId);
                    request.addHeader("classId", classID);
                }
            };
            conn.setCredentials(credentials);

            // sendMsg and receiveMsg use this CommandHub proxy, which is replaced with each new
            // connection.
            proxy = conn.createHubProxy("CommandHub");
            return true;
        }
        return false;
    }

    private void receiveMsg() {
        LogUtil.d(TAG, "注册订阅方法");
        // This subscription only logs what it receives; commands reach the handler through
        // OnReceived instead.
        proxy.subscribe(new Object() {
            @SuppressWarnings("unused")
            public void messageReceived(String message) {
                LogUtil.d(TAG, "收到消息： " + message);
                logger.log(message, LogLevel.Information);
            }
        });
    }

    private void recoveryCount() {
        // Trace: three reConn calls leave count at 3. The next error or close then clears the
        // classroom flag, resets count and clears lastConectedHost, so reConn returns false until
        // a connect succeeds. UDP discovery is restarted on the handler's thread.
        if (count >= 3) {
            GlobalVariable.getInstance().setClassRoom(false);
            count = 0;
            lastConectedHost = "";
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CommUDPClientManager.udp().stopUdp();
                        CommUDPClientManager.udp().startUdp();
                    }
                });
            }
        }
    }

    private void subMsg(String command) {
        Message msg = new Message();
        msg.what = MSG_RECEIVED;
        msg.obj = command;
        handler.sendMessage(msg);
    }

    public String getState() {

        return null == conn ? "" : conn.getState().toString();
    }

    public void conn(@NonNull String host) {
        this.host = host;
        conn();
    }

    public void conn() {
        // The user is read again on each call, so initConn uses whatever user GlobalVariable holds
        // at that moment.
        user = GlobalVariable.getInstance().getUser();
        boolean newConn = false;
        if (null != conn) {
            // A connection whose URL already contains the host is kept and initConn is skipped;
            // the subscription, callbacks and start are then applied to it again.
            newConn = conn.getUrl().contains(host);
        }
        if (newConn || initConn()) {
            // receiveMsg dereferences proxy, which exists only after initConn has succeeded at
            // least once.
            receiveMsg();
            OnError();
            OnConnected();
            OnClosed();
            OnStart();
            OnReceived();
            OnReconnected();
            OnReconnecting();
            OnStateChanged();
        }
    }

    public boolean canConnect() {
        // Connecting and Reconnecting count as busy here; only an absent or Disconnected
        // connection allows a new connect.
        return (conn == null || (ConnectionState.Disconnected == conn.getState()));
    }

    public boolean isConnected() {
        return conn != null && (ConnectionState.Connected == conn.getState());
    }

    public void stopConn() {
        stopConn(true);
    }

    void stopConn(boolean isStopUdp) {
        if (isStopUdp) {
            // Setting the stop flag makes startSignalR ignore later discovery replies until the
            // flag is cleared.
            GlobalVariable.getInstance().setStopUdp(true);
        }
        // The stop runs on a background thread, so conn can still be non-null right after this
        // returns, and isConnected may briefly report the old state.
        new Thread() {
            @Override
            public void run() {
                if (conn != null) {
                    conn.stop();
                    conn = null;
                    if (proxy != null) {
                        proxy.removeSubscription("CommandHub");
                    }
                }
            }
        }.start();
    }

    public synchronized boolean reConn() {
        count++;
        LogUtil.d("count   " + count + "lastConectedHost  " + lastConectedHost);
        // From the third attempt the classroom flag is cleared, but a reconnect is still tried
        // while lastConectedHost is set.
        if (count >= 3) {

            GlobalVariable.getInstance().setClassRoom(false);
        }
        if (!TextUtils.isEmpty(lastConectedHost)) {
            conn(lastConectedHost);
            return true;
        }
        return false;
    }

    public void sendMsg(String str) {
        // Before any connection exists, proxy is null and the text is dropped; a successful invoke
        // is reported to the handler as MSG_SEND.
        if (null == proxy) {
            return;
        }
        proxy.invoke("send", str).done(new Action<Void>() {
            @Override
            public void run(Void obj) {
                logger.log("SEND", LogLevel.Information);
                Message msg = new Message();
                msg.what = MSG_SEND;
                msg.obj = "SEND!";
                handler.sendMessage(msg);
            }
        });
    }


    private static class MySingletonHandler {
        /**
         * Holder class: the instance is created on the first call to Client(), and class loading
         * creates it exactly once.
         */
        private static CommSignalRClient instance = new CommSignalRClient();
    }

}
