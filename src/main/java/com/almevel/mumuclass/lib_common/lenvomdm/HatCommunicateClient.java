/*
 * Binds to a remote service named by a fixed package and class, and exchanges Messages with it
 * through two Messengers: msgSender wraps the service binder, and msgReceiver wraps a local
 * Handler that gets replies. Call order matters: register must come before bind, because bind
 * copies the current callback into the handler, and HatConnection calls that callback on connect
 * and disconnect. send queues any message that fails, including every send made before the first
 * connection, and starts a rebind. onServiceConnected then resends the queue. destroy empties the
 * queue and drops the Messengers.
 */
package com.almevel.mumuclass.lib_common.lenvomdm;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>h.a.t CommunicateClient
 */
public class HatCommunicateClient implements Commands{
    private static final String TAG = "Communicate...customer";
    private MsgCallback callback;
    private HatConnection hatConnection;
    private MsgHandler msgReceiverHandler;
    private Messenger msgReceiver;
    /**
     * Stays null until onServiceConnected, and destroy sets it back to null. A send while it is
     * null throws, and send's catch queues the message.
     */
    private Messenger msgSender;
    // Messages that could not be sent yet; they are sent again once the service connects.
    private final List<Message> pendingMessages = new ArrayList<>();

    /**
     * Skips unbinding once onServiceDisconnected has set hatConnection to null.
     */
    private void unbind(Application application){
        if (hatConnection != null)
            application.unbindService(hatConnection);
    }

    // H.A.T进程支持绑定的调用入口
    public void bind(Application application) {
        LogUtil.d(TAG, "bind()...application:$application...pkg:${application.packageName}");
        // The callback is captured now, so a later register call does not reach this handler.
        msgReceiverHandler = new MsgHandler(callback);
        msgReceiver = new Messenger(msgReceiverHandler);
        hatConnection = new HatConnection();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.example.edcationcloud", "com.example.edcationcloud.ccs.remote.RemoteConnectServerService"));
        application.bindService(intent, hatConnection, Context.BIND_AUTO_CREATE);
    }

    // H.A.T BackGround进程提供的外部接口
    public void destroy(Application application) {
        LogUtil.d(TAG, "destroy");
        // Passing null removes every pending message and callback on this handler, so
        // already-queued replies are not delivered after destroy.
        if (msgReceiverHandler != null)
            msgReceiverHandler.removeCallbacksAndMessages(null);
        msgReceiverHandler = null;
        msgReceiver = null;
        // Locked because send's catch block and onServiceConnected also touch this list, possibly
        // from other threads.
        synchronized (pendingMessages) {
            pendingMessages.clear();
        }
        msgSender = null;
        // With a null application, the fields are still reset but the service stays bound.
        if (application!=null)
        unbind(application);
    }

    public void register(MsgCallback callback) {
        LogUtil.d(TAG, "register()...callback:$callback");
        this.callback = callback;
    }

    public void send(int what, Bundle bundle) {
        LogUtil.d(TAG, "send()...msg:$msg...Thread:${Thread.currentThread().name}");
        // Takes a Message from the platform pool instead of allocating one.
        Message message = Message.obtain();
        message.what = what;
        message.setData(bundle);
        // Replies from the service reach msgReceiver's handler through replyTo. The value is null
        // if bind has never run.
        message.replyTo = msgReceiver;
        try {
            // For example, at startup msgSender is still null: this throws, the message is queued,
            // bind runs again, and the message goes out once onServiceConnected fires.
            msgSender.send(message);
        } catch (Exception e) {
            LogUtil.e(TAG, "send()...msg:$msg...got exception when send msg");
            e.printStackTrace();
            synchronized (pendingMessages) {
                pendingMessages.add(message);
            }
            // 如果h.a.t app重启了，就会产生e，这种情况就需要重新绑定到h.a.t service
            try {
                // The rebind uses whatever Activity GlobalVariable holds. If that fails, the
                // message stays queued until a later connection.
                bind(GlobalVariable.getInstance().getActivity().getApplication());
            } catch (Exception ee) {
                LogUtil.e(TAG, "send()...msg:$msg...got exception when rebind to server");
                ee.printStackTrace();
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that called bind. It forwards only what and the data Bundle.
     */
    private class MsgHandler extends Handler {
        MsgCallback msgCallback ;
        MsgHandler(MsgCallback callback) {
            this.msgCallback = callback;

        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            msgCallback.onReceiveMsg(msg.what, msg.getData());
        }
    }

    private class HatConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            LogUtil.d(TAG, "onServiceConnected()...name:$name...iBinder:$iBinder");
            // Set before the flush so that the resends below use the new binder.
            msgSender = new Messenger(iBinder);
            synchronized (pendingMessages) {
                for (Message pending : pendingMessages) {
                    // The message was built with the receiver that existed at send time, and
                    // send's rebind has since replaced it, so replyTo is pointed at the current
                    // one.
                    pending.replyTo = msgReceiver;
                    try {
                        msgSender.send(pending);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "onServiceConnected()...got exception when resend msg");
                        e.printStackTrace();
                    }
                }
                pendingMessages.clear();
            }
            // Called only after the queue is flushed, so the callback sees a connection whose
            // backlog has already been sent.
            callback.onConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(TAG, "onServiceDisconnected()...name:$name");
            hatConnection = null;
            callback.onDisconnected();
        }
    }
}
