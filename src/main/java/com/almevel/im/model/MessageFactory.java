/*
 * Wraps an IM message in the ChatMessage subclass that matches the type of its first element. A
 * null message, a message with no elements, or an unlisted type gives null, and ChatActivity drops
 * those.
 */
package com.almevel.im.model;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * 按第一个元素的类型把IM消息包装成对应的ChatMessage
 */
public class MessageFactory {

    private MessageFactory() {
    }

    /**
     * @return 对应的消息，没有元素或类型不支持时为null
     */
    public static ChatMessage createMessage(TIMMessage message) {
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        // Only element 0 decides the class, so a text element followed by an image becomes a
        // TextMessage.
        TIMElem elem = message.getElement(0);
        switch (elem.getType()) {
            case Text:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case File:
                return new FileMessage(message);
            case Custom:
                return new CustomMessage(message);
            case GroupTips:
                return new TipsMessage(message);
            default:
                return null;
        }
    }
}
