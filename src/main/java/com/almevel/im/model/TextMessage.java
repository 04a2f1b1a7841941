/*
 * Text message whose content is every text element of the message joined in order; other element
 * types are skipped. It is built either from a received message or from a string to send. Its row
 * shows selectable text and the send status.
 */
package com.almevel.im.model;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.im.ui.ChatMessageAdapter;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

/**
 * 文本消息（表情以字符形式在文本中）
 */
public class TextMessage extends ChatMessage {

    public TextMessage(TIMMessage message) {
        super(message);
    }

    public TextMessage(String text) {
        super(new TIMMessage());
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
    }

    /**
     * Joins the text elements in order: "Hi " and "there" give "Hi there". A message with no text
     * elements gives "".
     */
    private String getText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMTextElem) {
                sb.append(((TIMTextElem) elem).getText());
            }
        }
        return sb.toString();
    }

    @Override
    public String getSummary() {
        return getText();
    }

    @Override
    public void showMessage(ChatMessageAdapter.ViewHolder viewHolder, Context context) {
        RelativeLayout bubble = getBubbleView(viewHolder, context);
        TextView textView = new TextView(context);
        textView.setText(getText());
        // The text can be selected, so it can be copied.
        textView.setTextIsSelectable(true);
        bubble.addView(textView);
        showStatus(viewHolder);
    }
}
