/*
 * Base wrapper around one IM message shown in the chat list. Each subclass gets its bubble from
 * getBubbleView, draws its content into it, then calls showStatus. getSummary gives the text used
 * in lists and notifications. The activity sets hasTime from the message before this one. Because
 * the adapter reuses rows, getBubbleView resets the holder's views before a subclass adds its own.
 */
package com.almevel.im.model;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.almevel.im.ui.ChatMessageAdapter;
import com.almevel.utils.NickNameCache;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.utils.TimeUtil;

/**
 * 聊天消息基类：包装一条IM消息，按类型在聊天行里显示自己，并给出会话列表、通知栏用的摘要。
 */
public abstract class ChatMessage {

    protected TIMMessage message;

    /**
     * 是否在消息上方显示时间
     */
    private boolean hasTime = true;

    protected ChatMessage(TIMMessage message) {
        this.message = message;
    }

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * Returns the same wrapped message as getMessage.
     */
    public TIMMessage getTimMessage() {
        return message;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public String getSender() {
        // A null sender is returned as an empty string, so callers never get null.
        return message.getSender() == null ? "" : message.getSender();
    }

    /**
     * 与上一条消息间隔超过5分钟（或没有上一条）时显示时间
     */
    public void setHasTime(ChatMessage previous) {
        // Timestamps are in seconds, so 300 is five minutes. A message at 1000 after one at 800
        // (gap 200) hides its time. One at 1400 after one at 1000 (gap 400) shows it.
        hasTime = previous == null || message.timestamp() - previous.getMessage().timestamp() > 300;
    }

    /**
     * 消息摘要（会话列表和通知栏显示）
     */
    public abstract String getSummary();

    /**
     * 在聊天行中显示消息
     */
    public abstract void showMessage(ChatMessageAdapter.ViewHolder viewHolder, Context context);

    /**
     * 清空气泡中上一次显示的内容，按收发方显示左侧或右侧，并显示时间和发送者
     *
     * @return 放消息内容的气泡
     */
    protected RelativeLayout getBubbleView(ChatMessageAdapter.ViewHolder viewHolder, Context context) {
        // The time row is also the system-message text view. Its text is always set; only its
        // visibility depends on hasTime.
        viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.systemMessage.setText(TimeUtil.getChatTimeStr(message.timestamp()));
        // Content left in either bubble from a reused row is removed before the new content goes
        // in. The right description is hidden each time.
        viewHolder.leftMessage.removeAllViews();
        viewHolder.rightMessage.removeAllViews();
        viewHolder.rightDesc.setVisibility(View.GONE);
        if (isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            return viewHolder.rightMessage;
        } else {
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            // 群聊显示发送者名称
            TIMConversation conversation = message.getConversation();
            // A sender name is shown only in group chats. The sender id is looked up in the
            // nickname cache as a single-chat user.
            if (conversation != null && conversation.getType() == TIMConversationType.Group) {
                viewHolder.senderName.setVisibility(View.VISIBLE);
                NickNameCache.bindNickName(context, TIMConversationType.C2C, getSender(), viewHolder.senderName, null);
            } else {
                viewHolder.senderName.setVisibility(View.GONE);
            }
            return viewHolder.leftMessage;
        }
    }

    /**
     * 显示发送中、发送失败的状态
     */
    protected void showStatus(ChatMessageAdapter.ViewHolder viewHolder) {
        // Only Sending and SendFail show an indicator. Every other status hides both the error
        // icon and the progress view.
        switch (message.status()) {
            case Sending:
                viewHolder.sendErrorIcon.setVisibility(View.GONE);
                viewHolder.sendingProgress.setVisibility(View.VISIBLE);
                break;
            case SendFail:
                viewHolder.sendErrorIcon.setVisibility(View.VISIBLE);
                viewHolder.sendingProgress.setVisibility(View.GONE);
                break;
            default:
                viewHolder.sendErrorIcon.setVisibility(View.GONE);
                viewHolder.sendingProgress.setVisibility(View.GONE);
                break;
        }
    }
}
