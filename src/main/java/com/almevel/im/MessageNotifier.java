/*
 * Turns incoming IM messages into name syncing and, when the app is in the background, system
 * notifications. The single instance is created when the class loads, and its constructor
 * registers it as an observer of MessageEvent. update receives each TIMMessage and passes it to
 * handleMessage. handleMessage first refreshes cached peer names through syncMessage, then filters
 * out messages that should not alert the user. It chooses a title either directly from the sender
 * or asynchronously through ConversationNameListener, and showNotification posts the result.
 */
package com.almevel.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.almevel.activity.AppManager;
import com.almevel.activity.MainActivity;
import com.almevel.im.listener.ConversationNameListener;
import com.almevel.im.model.ChatMessage;
import com.almevel.im.model.CustomMessage;
import com.almevel.im.model.MessageFactory;
import com.almevel.im.model.TipsMessage;
import com.almevel.mumuclass.lib_common.entity.TableNoticeFilter;
import com.almevel.template.R;
import com.almevel.utils.NickNameCache;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.utils.Foreground;

import java.util.Observable;
import java.util.Observer;

import org.litepal.crud.DataSupport;

/**
 * 消息通知，可以在这里处理在线消息通知
 */
public class MessageNotifier implements Observer {
    private static final String TAG = MessageNotifier.class.getSimpleName();

    private final int mode = 0;

    private static int instanceCount = 0;

    /**
     * Eager creation means observation starts as soon as the class is first loaded, before any
     * caller uses getInstance.
     */
    private static MessageNotifier instance = new MessageNotifier();

    private MessageNotifier() {
        MessageEvent.getInstance().addObserver(this);
    }

    public static MessageNotifier getInstance() {
        return instance;
    }

    /**
     * 消息分发处理，后台则通知栏提醒
     *
     * @param message
     */
    private void handleMessage(TIMMessage message) {
        // The wrapped message is built once and then used both for the type checks and for the
        // notification text.
        ChatMessage msg = MessageFactory.createMessage(message);
        //自定义消息不同步
        if (message != null && !(msg instanceof CustomMessage)) {
            syncMessage(message);
        }
        //如果是在后台，进行通知栏提醒
        if (message != null && !Foreground.get().isForeground()) {
            //只处理群聊和单聊消息
            if (message.getConversation().getType() != TIMConversationType.Group &&
                    message.getConversation().getType() != TIMConversationType.C2C) {
                return;
            }
            //tips消息不提醒
            if (msg instanceof TipsMessage) {
                return;
            }
            //是自己发的消息不提醒
            if (message.isSelf()) {
                return;
            }
            //设置了接收但不提醒的消息不提醒
            if (message.getRecvFlag() == TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
                return;
            }
            String showName = null;//通知栏显示名称
            // For custom messages the title depends only on the sender: 6001 gives "集体备课", and
            // 3000 or 3001 give "任务". For any other sender, showName stays null.
            if (msg instanceof CustomMessage) {
                //对管理员消息进行特殊处理
                if ("6001".equals(message.getSender())) {
                    showName = "集体备课";
                } else if ("3000".equals(message.getSender())) {
                    showName = "任务";
                } else if ("3001".equals(message.getSender())) {
                    showName = "任务";
                }
                // The content is the description of the first element, which this line expects to
                // be a TIMCustomElem.
                String showContent = ((TIMCustomElem) msg.getTimMessage().getElement(0)).getDesc();//通知栏显示内容
                showNotification(showContent, showName);
            } else {
                //判断为普通消息，先判断屏蔽没有再获取名称
                String peer = message.getConversation().getPeer();
                // Any TableNoticeFilter row whose userId equals the peer suppresses the
                // notification for that conversation.
                int listSize = DataSupport.where("userId = ?", peer).count(TableNoticeFilter.class);
                if (listSize != 0) {
                    return;
                }
                String showContent = msg.getSummary();//通知栏显示内容
                // Only single chats get a name from the sender here. Group messages keep showName
                // null and fall through to the lookup below.
                if (message.getConversation().getType() == TIMConversationType.C2C) {
                    if ("2000".equals(message.getSender())) {
                        showName = "新的好友";
                    } else if ("3000".equals(message.getSender())) {
                        showName = "任务";
                    } else if ("3001".equals(message.getSender())) {
                        showName = "任务";
                    } else if ("6001".equals(message.getSender())) {
                        showName = "集体备课";
                    } else if (message.getSenderProfile() != null) {
                        showName = message.getSenderProfile().getNickName();
                    } else {
                        showName = "";
                    }
                }
                //没有找到昵称，进行查询，找到以后进行赋值
                if (TextUtils.isEmpty(showName)) {
                    // The name is loaded asynchronously, and the notification is posted only if a
                    // non-empty name arrives. If the lookup yields nothing, no notification is
                    // shown at all.
                    new ConversationNameListener() {
                        @Override
                        protected void onNameLoaded(String name, String head) {
                            super.onNameLoaded(name, head);
                            if (!TextUtils.isEmpty(name)) {
                                showNotification(showContent, name);
                            }
                        }
                    }.loadName(peer, message.getConversation().getType());
                } else {
                    showNotification(showContent, showName);

                }
            }
        }
    }

    /**
     * 展示提示信息
     * 集体备课，作业提示，聊天窗提示
     */
    private void showNotification(String showContent, String name) {
        // Every notification uses id 0, so each new one replaces the previous one instead of
        // stacking. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent that opens
        // MainActivity with type 1. DEFAULT_ALL turns on the default sound, vibration and lights.
        Log.d(TAG, "recv msg " + showContent);
        NotificationManager mNotificationManager = (NotificationManager) AppManager.getContext2()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AppManager.getContext2());
        Intent intent = new Intent(AppManager.getContext2(), MainActivity.class);
        intent.putExtra("type", 1);
        PendingIntent pendingIntent = PendingIntent.getActivity(AppManager.getContext2(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentTitle(name)
                .setContentText(showContent)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setTicker(name + ":" + showContent)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.icon_app);
        Notification notification = mBuilder.build();
        mNotificationManager.notify(0, notification);
    }

    /**
     * 同步消息会话对方的名称信息
     *
     * @param message 消息
     */
    private void syncMessage(final TIMMessage message) {
        // For your own single-chat messages, it caches the peer with an empty nickname and head.
        // For received single-chat or group messages, it triggers a name load. Every other
        // combination does nothing.
        if (message == null) return;
        if (message.isSelf()) {
            //自己发的单聊消息，保存对方的昵称头像缓存
            switch (message.getConversation().getType()) {
                case C2C:
                    NickNameCache.saveNickAndHead(AppManager.getContext2(), message.getConversation().getPeer(), "", "", 2);
                    break;
                case Group:
                    break;
                case System:
                    break;
            }
        } else {
            switch (message.getConversation().getType()) {
                case C2C:
                    new ConversationNameListener().loadName(message.getConversation().getPeer(), TIMConversationType.C2C);
                    break;
                case Group:
                    new ConversationNameListener().loadName(message.getConversation().getPeer(), TIMConversationType.Group);
                    break;
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Ignores notifications from any other observable, and any data that is not a TIMMessage.
        if (observable instanceof MessageEvent) {
            if (data instanceof TIMMessage) {
                TIMMessage message = (TIMMessage) data;
                if (message != null) {
                    handleMessage(message);
                }
            }
        }
    }
}
