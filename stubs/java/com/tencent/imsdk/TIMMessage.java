/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk, which ships native libraries and needs Tencent's cloud):
 * conversations, messages, groups and profiles are kept in this process's memory. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * A message: an ordered list of elements. Once sent it belongs to one conversation and is seen by
 * both sides of it; isSelf, getConversation and isRead answer for the user logged in now.
 */
public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private final String msgId = UUID.randomUUID().toString();
    private long timestamp = System.currentTimeMillis() / 1000;
    private TIMMessageStatus status = TIMMessageStatus.Sending;

    // Set when the message is sent.
    String sender;
    String conversationKey;
    long seq;
    final Set<String> removedBy = new HashSet<>();

    public TIMMessage() {
    }

    /** @return 0 when added, 1 when elem is null */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        synchronized (elements) {
            elements.add(elem);
        }
        return 0;
    }

    /** The element at index i, or null when there is none. */
    public TIMElem getElement(int i) {
        synchronized (elements) {
            return i >= 0 && i < elements.size() ? elements.get(i) : null;
        }
    }

    public int getElementCount() {
        synchronized (elements) {
            return elements.size();
        }
    }

    List<TIMElem> elements() {
        synchronized (elements) {
            return new ArrayList<>(elements);
        }
    }

    /** Seconds since the epoch: when it was sent (or made, before sending). */
    public long timestamp() {
        return timestamp;
    }

    void markSent(String sender, String conversationKey, long seq, long timestamp) {
        this.sender = sender;
        this.conversationKey = conversationKey;
        this.seq = seq;
        this.timestamp = timestamp;
        this.status = TIMMessageStatus.SendSucc;
    }

    void markFailed() {
        this.status = TIMMessageStatus.SendFail;
    }

    public TIMMessageStatus status() {
        if (status == TIMMessageStatus.SendSucc) {
            String me = TIMManager.getInstance().getLoginUser();
            if (me != null && removedBy.contains(me)) {
                return TIMMessageStatus.HasDeleted;
            }
        }
        return status;
    }

    public String getMsgId() {
        return msgId;
    }

    /** The sender's id; for a message not sent yet, the user logged in now. */
    public String getSender() {
        if (sender != null) {
            return sender;
        }
        String me = TIMManager.getInstance().getLoginUser();
        return me == null ? "" : me;
    }

    /** True when the user logged in now wrote it (a message not sent yet is always one's own). */
    public boolean isSelf() {
        return sender == null || sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** The sender's profile, or null when the sender never had one. */
    public TIMUserProfile getSenderProfile() {
        return TIMFriendshipManager.getInstance().find(getSender());
    }

    /** The conversation it was sent in, as seen by the user logged in now; null before sending. */
    public TIMConversation getConversation() {
        return conversationKey == null ? null : TIMManager.getInstance().conversationOf(conversationKey);
    }

    /** How the receiver is told of it; messages here are always received and announced. */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    /** True when the user logged in now wrote it or has read up to it. */
    public boolean isRead() {
        return isSelf() || TIMManager.getInstance().isRead(this);
    }

    /** Removes it from the logged-in user's copy of the conversation. */
    public boolean remove() {
        return TIMManager.getInstance().removeMessage(this);
    }
}
