/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk, which ships native libraries and needs Tencent's cloud):
 * conversations, messages, groups and profiles are kept in this process's memory. */
package com.tencent.imsdk;

import java.util.List;

/** Told of every message that lands in a conversation (sent here or received). */
public interface TIMMessageListener {
    /** @return true to stop later listeners from seeing the messages */
    boolean onNewMessages(List<TIMMessage> msgs);
}
