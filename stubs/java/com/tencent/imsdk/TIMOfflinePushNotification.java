/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk, which ships native libraries and needs Tencent's cloud):
 * conversations, messages, groups and profiles are kept in this process's memory. */
package com.tencent.imsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** What to announce for a message that arrived while the app was in the background. */
public class TIMOfflinePushNotification {
    private static final String CHANNEL_ID = "tim_offline_push";
    private final String title;
    private final String content;
    private final TIMConversationType conversationType;
    private final String conversationId;
    private final String senderIdentifier;

    TIMOfflinePushNotification(String title, String content, TIMConversationType conversationType,
                               String conversationId, String senderIdentifier) {
        this.title = title;
        this.content = content;
        this.conversationType = conversationType;
        this.conversationId = conversationId;
        this.senderIdentifier = senderIdentifier;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getSenderIdentifier() {
        return senderIdentifier;
    }

    /** Shows this notification in the status bar with the given small icon. */
    public void doNotify(Context context, int iconId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(iconId)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        manager.notify((conversationType + ":" + conversationId).hashCode(), builder.build());
    }
}
