/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk, which ships native libraries and needs Tencent's cloud):
 * conversations, messages, groups and profiles are kept in this process's memory. */
package com.tencent.imsdk;

import java.util.List;

/**
 * A conversation of the user who was logged in when it was got, with a peer (a user for C2C, a group
 * id for Group).
 */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    final String owner;

    TIMConversation(TIMConversationType type, String peer, String owner) {
        this.type = type;
        this.peer = peer == null ? "" : peer;
        this.owner = owner;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** Sends msg here; it lands in this conversation for both sides and message listeners are told. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager.getInstance().send(this, msg, cb);
    }

    /** Up to count messages before lastMsg (or the newest when null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        TIMManager.getInstance().loadMessages(this, count, lastMsg, cb);
    }

    /** Same as getMessage: all messages are stored on this machine. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        TIMManager.getInstance().loadMessages(this, count, lastMsg, cb);
    }

    /** The newest count messages, newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        return TIMManager.getInstance().lastMessages(this, count);
    }

    /** Marks everything up to msg (all when null) as read. cb may be null. */
    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        TIMManager.getInstance().setRead(this, msg, cb);
    }

    /** Messages from others not read yet. */
    public long getUnreadMessageNum() {
        return TIMManager.getInstance().unreadCount(this);
    }

    /** Clears this conversation's messages for its owner (the other side keeps them). */
    public void deleteLocalMessage(TIMCallBack cb) {
        TIMManager.getInstance().clearMessages(this, cb);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TIMConversation)) {
            return false;
        }
        TIMConversation c = (TIMConversation) o;
        return type == c.type && peer.equals(c.peer) && (owner == null ? c.owner == null : owner.equals(c.owner));
    }

    @Override
    public int hashCode() {
        return (type + "\n" + peer + "\n" + owner).hashCode();
    }
}
