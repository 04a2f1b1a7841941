/*
 * After login, runs through every conversation the SDK knows and starts a name and avatar lookup
 * for each peer. The results go into the nickname cache.
 */
package com.almevel.im.model;

import com.almevel.im.listener.ConversationNameListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.ext.message.TIMManagerExt;

/**
 * IM登录成功后初始化会话数据：查询所有会话对方的名称和头像，存入昵称缓存，供会话列表和通知使用。
 */
public class IMModelHelper {

    private IMModelHelper() {
    }

    public static void init() {
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            // A new listener is made for each conversation and given its peer id and conversation
            // type.
            new ConversationNameListener().loadName(conversation.getPeer(), conversation.getType());
        }
    }
}
