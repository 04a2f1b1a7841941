/*
 * Shows a custom notification as plain text. The text is the desc of the message's first element,
 * or the fixed "[通知]" label when desc is empty.
 */
package com.almevel.im.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.im.ui.ChatMessageAdapter;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

/**
 * 自定义消息（系统账号发来的任务、备课等通知），内容描述在desc中，附加字段见ExtraParser
 */
public class CustomMessage extends ChatMessage {

    public CustomMessage(TIMMessage message) {
        super(message);
    }

    private String getDesc() {
        // Assumes element 0 is a custom element, which holds when MessageFactory picked this
        // class. A message with another first element fails the cast.
        return ((TIMCustomElem) message.getElement(0)).getDesc();
    }

    @Override
    public String getSummary() {
        String desc = getDesc();
        return TextUtils.isEmpty(desc) ? "[通知]" : desc;
    }

    @Override
    public void showMessage(ChatMessageAdapter.ViewHolder viewHolder, Context context) {
        RelativeLayout bubble = getBubbleView(viewHolder, context);
        TextView textView = new TextView(context);
        textView.setText(getSummary());
        bubble.addView(textView);
        showStatus(viewHolder);
    }
}
