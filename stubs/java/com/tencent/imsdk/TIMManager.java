/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk, which ships native libraries and needs Tencent's cloud):
 * conversations, messages, groups and profiles are kept in this process's memory. */
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point: init, login/logout, conversations and message listeners.
 *
 * <p>Everything lives in this process: each conversation's messages are stored once and seen by both
 * sides (the two users of a C2C conversation, every member of a group), so a message sent to a peer
 * shows up when that peer logs in and reads the conversation. Read marks, cleared history and the
 * list of one's conversations are kept per user. Callbacks and listeners run on the main thread.
 */
public class TIMManager {
    /** Error codes of this stand-in. */
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_NOT_INITIALIZED = 6013;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_FILE = 6009;
    public static final int ERR_IO = 6010;

    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<TIMMessage>> messages = new HashMap<>();
    private final Map<String, Set<String>> listed = new HashMap<>();
    private final Map<String, Set<String>> groupMembers = new HashMap<>();
    private final Map<String, Long> readMarks = new HashMap<>();
    private final Map<String, Long> clearMarks = new HashMap<>();
    private long lastSeq;

    private Context context;
    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMOfflinePushSettings offlinePushSettings = new TIMOfflinePushSettings();
    private TIMOfflinePushListener offlinePushListener;
    private volatile String loginUser;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only keeps the application context and the config, and returns false just for a null
     * argument; the SDK's own init also loads and starts its native engine before it returns.
     */
    public boolean init(Context context, TIMSdkConfig config) {
        if (context == null || config == null) {
            return false;
        }
        synchronized (this) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.sdkConfig = config;
        }
        return true;
    }

    /** The app's context given to init, or null before it. */
    Context context() {
        return context;
    }

    public TIMSdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config == null ? new TIMUserConfig() : config;
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        if (settings != null) {
            this.offlinePushSettings = settings;
        }
    }

    public TIMOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        this.offlinePushListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * Logs in as identifier. There is no cloud to check userSig against, so any non-empty signature
     * is taken. After success the refresh listener is given the user's conversations.
     */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (context == null) {
            fail(cb, ERR_NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            fail(cb, ERR_INVALID_PARAMETERS, "identifier and userSig are required");
            return;
        }
        // The user counts as logged in at once, before cb runs and with no server round trip; the
        // SDK's login finishes only after its server has accepted the userSig.
        loginUser = identifier;
        TIMFriendshipManager.getInstance().ensure(identifier);
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess();
                }
                TIMRefreshListener refresh = userConfig.getRefreshListener();
                if (refresh != null && identifier.equals(loginUser)) {
                    refresh.onRefresh();
                    refresh.onRefreshConversation(getConversionList());
                }
            }
        });
    }

    /** Logs out; cb may be null. */
    public void logout(TIMCallBack cb) {
        // Clears the user at once and always reports success, even when nobody was logged in, with
        // no server call; the SDK's logout goes through its server.
        loginUser = null;
        succeed(cb);
    }

    /**
     * Another device logs in as identifier. The cloud keeps one login per user, so if identifier is
     * the user logged in here, this login ends and the user status listener is told (onForceOffline).
     */
    public void loginElsewhere(final String identifier) {
        if (identifier == null || !identifier.equals(loginUser)) {
            return;
        }
        loginUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                TIMUserStatusListener listener = userConfig.getUserStatusListener();
                if (listener != null) {
                    listener.onForceOffline();
                }
            }
        });
    }

    /** The logged-in user's id, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    /**
     * The logged-in user's conversation with peer. It is added to the user's conversation list (and
     * the user to a group's members), even before anything is sent.
     */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String me = loginUser;
        TIMConversation conversation = new TIMConversation(type, peer, me);
        if (me != null && peer != null && !peer.isEmpty() && type != null && type != TIMConversationType.Invalid) {
            synchronized (this) {
                String key = keyOf(type, me, peer);
                listedFor(me).add(key);
                if (type == TIMConversationType.Group) {
                    membersOf(peer).add(me);
                }
            }
        }
        return conversation;
    }

    /** The logged-in user's conversations, latest activity first. */
    public List<TIMConversation> getConversionList() {
        final String me = loginUser;
        List<TIMConversation> result = new ArrayList<>();
        if (me == null) {
            return result;
        }
        synchronized (this) {
            List<String> keys = new ArrayList<>(listedFor(me));
            final Map<String, Long> latest = new HashMap<>();
            for (String key : keys) {
                List<TIMMessage> visible = visible(me, key);
                latest.put(key, visible.isEmpty() ? 0L : visible.get(visible.size() - 1).seq);
            }
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return Long.compare(latest.get(b), latest.get(a));
                }
            });
            for (String key : keys) {
                result.add(new TIMConversation(typeOf(key), peerOf(key, me), me));
            }
        }
        return result;
    }

    public long getConversationCount() {
        return getConversionList().size();
    }

    /** Takes the conversation off the logged-in user's list; its messages stay. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        String me = loginUser;
        if (me == null || type == null || peer == null) {
            return false;
        }
        synchronized (this) {
            return listedFor(me).remove(keyOf(type, me, peer));
        }
    }

    /** Takes the conversation off the logged-in user's list and clears its messages for that user. */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        String me = loginUser;
        if (me == null || type == null || peer == null) {
            return false;
        }
        synchronized (this) {
            String key = keyOf(type, me, peer);
            clearFor(me, key);
            return listedFor(me).remove(key);
        }
    }

    // ---- conversation operations (used by TIMConversation) ----

    void send(final TIMConversation conversation, final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        String me = loginUser;
        if (context == null) {
            fail(cb, ERR_NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        if (me == null || !me.equals(conversation.owner)) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in as the owner of this conversation");
            return;
        }
        store(conversation, msg, cb);
    }

    /**
     * Another device, logged in as sender, sends msg to peer (a user for C2C, a group id for Group).
     * It is kept like a message sent here; if the user logged in here is in that conversation (the
     * C2C peer, a group member), the message listeners are told of it as of any new message.
     */
    public void sendElsewhere(String sender, TIMConversationType type, String peer, TIMMessage msg,
                              TIMValueCallBack<TIMMessage> cb) {
        if (context == null) {
            fail(cb, ERR_NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        if (sender == null || sender.isEmpty()) {
            fail(cb, ERR_INVALID_PARAMETERS, "no sender");
            return;
        }
        TIMFriendshipManager.getInstance().ensure(sender);
        store(new TIMConversation(type, peer, sender), msg, cb);
    }

    /** Keeps msg, sent by the conversation's owner, and tells the listeners here if it is theirs. */
    private void store(final TIMConversation conversation, final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final String me = conversation.owner;
        if (conversation.getPeer().isEmpty() || conversation.getType() == null
                || conversation.getType() == TIMConversationType.Invalid) {
            fail(cb, ERR_INVALID_PARAMETERS, "no peer");
            return;
        }
        if (msg == null || msg.getElementCount() == 0 || msg.conversationKey != null) {
            fail(cb, ERR_INVALID_PARAMETERS, msg == null || msg.getElementCount() == 0 ? "empty message" : "message already sent");
            return;
        }
        for (TIMElem elem : msg.elements()) {
            String error = elem.prepareForSend();
            if (error != null) {
                msg.markFailed();
                fail(cb, ERR_FILE, error);
                return;
            }
        }
        final String key;
        synchronized (this) {
            key = keyOf(conversation.getType(), me, conversation.getPeer());
            msg.markSent(me, key, ++lastSeq, System.currentTimeMillis() / 1000);
            messagesOf(key).add(msg);
            listedFor(me).add(key);
            if (conversation.getType() == TIMConversationType.C2C) {
                listedFor(conversation.getPeer()).add(key);
            } else if (conversation.getType() == TIMConversationType.Group) {
                Set<String> members = membersOf(conversation.getPeer());
                members.add(me);
                for (String member : members) {
                    listedFor(member).add(key);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess(msg);
                }
                String here = loginUser;
                boolean ours;
                synchronized (TIMManager.this) {
                    ours = here != null && listedFor(here).contains(key);
                }
                if (ours) {
                    notifyListeners(msg);
                }
            }
        });
    }

    private void notifyListeners(TIMMessage msg) {
        List<TIMMessage> list = new ArrayList<>();
        list.add(msg);
        for (TIMMessageListener listener : messageListeners) {
            if (listener.onNewMessages(list)) {
                break;
            }
        }
        TIMGroupEventListener groupListener = userConfig.getGroupEventListener();
        if (groupListener != null) {
            for (TIMElem elem : msg.elements()) {
                if (elem instanceof TIMGroupTipsElem) {
                    groupListener.onGroupTipsEvent((TIMGroupTipsElem) elem);
                }
            }
        }
    }

    void loadMessages(TIMConversation conversation, int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        String owner = conversation.owner;
        if (owner == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMMessage> result = new ArrayList<>();
        synchronized (this) {
            List<TIMMessage> visible = visible(owner, keyOf(conversation.getType(), owner, conversation.getPeer()));
            for (int i = visible.size() - 1; i >= 0 && result.size() < count; i--) {
                TIMMessage m = visible.get(i);
                if (lastMsg == null || lastMsg.seq == 0 || m.seq < lastMsg.seq) {
                    result.add(m);
                }
            }
        }
        deliver(cb, result);
    }

    List<TIMMessage> lastMessages(TIMConversation conversation, long count) {
        List<TIMMessage> result = new ArrayList<>();
        String owner = conversation.owner;
        if (owner == null) {
            return result;
        }
        synchronized (this) {
            List<TIMMessage> visible = visible(owner, keyOf(conversation.getType(), owner, conversation.getPeer()));
            for (int i = visible.size() - 1; i >= 0 && result.size() < count; i--) {
                result.add(visible.get(i));
            }
        }
        return result;
    }

    void setRead(TIMConversation conversation, TIMMessage msg, TIMCallBack cb) {
        String owner = conversation.owner;
        if (owner == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (this) {
            String key = keyOf(conversation.getType(), owner, conversation.getPeer());
            long mark = msg != null && msg.seq > 0 && key.equals(msg.conversationKey) ? msg.seq : maxSeq(key);
            String markKey = owner + "\n" + key;
            Long old = readMarks.get(markKey);
            readMarks.put(markKey, Math.max(old == null ? 0L : old, mark));
        }
        succeed(cb);
    }

    long unreadCount(TIMConversation conversation) {
        String owner = conversation.owner;
        if (owner == null) {
            return 0;
        }
        synchronized (this) {
            String key = keyOf(conversation.getType(), owner, conversation.getPeer());
            Long read = readMarks.get(owner + "\n" + key);
            long count = 0;
            for (TIMMessage m : visible(owner, key)) {
                if (m.seq > (read == null ? 0L : read) && !owner.equals(m.sender)) {
                    count++;
                }
            }
            return count;
        }
    }

    boolean isRead(TIMMessage msg) {
        String me = loginUser;
        if (me == null || msg.conversationKey == null) {
            return false;
        }
        synchronized (this) {
            Long read = readMarks.get(me + "\n" + msg.conversationKey);
            return read != null && msg.seq <= read;
        }
    }

    void clearMessages(TIMConversation conversation, TIMCallBack cb) {
        String owner = conversation.owner;
        if (owner == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (this) {
            clearFor(owner, keyOf(conversation.getType(), owner, conversation.getPeer()));
        }
        succeed(cb);
    }

    boolean removeMessage(TIMMessage msg) {
        String me = loginUser;
        if (me == null || msg.conversationKey == null) {
            return false;
        }
        synchronized (this) {
            return msg.removedBy.add(me);
        }
    }

    /** The conversation a sent message belongs to, as the logged-in user sees it. */
    TIMConversation conversationOf(String key) {
        String me = loginUser;
        return new TIMConversation(typeOf(key), peerOf(key, me), me);
    }

    // ---- store helpers (call with the lock held) ----

    private void clearFor(String user, String key) {
        long max = maxSeq(key);
        clearMarks.put(user + "\n" + key, max);
        readMarks.put(user + "\n" + key, max);
    }

    private List<TIMMessage> visible(String user, String key) {
        Long cleared = clearMarks.get(user + "\n" + key);
        List<TIMMessage> result = new ArrayList<>();
        for (TIMMessage m : messagesOf(key)) {
            if (m.seq > (cleared == null ? 0L : cleared) && !m.removedBy.contains(user)) {
                result.add(m);
            }
        }
        return result;
    }

    private long maxSeq(String key) {
        List<TIMMessage> list = messagesOf(key);
        return list.isEmpty() ? 0L : list.get(list.size() - 1).seq;
    }

    private List<TIMMessage> messagesOf(String key) {
        List<TIMMessage> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        return list;
    }

    private Set<String> listedFor(String user) {
        Set<String> set = listed.get(user);
        if (set == null) {
            set = new LinkedHashSet<>();
            listed.put(user, set);
        }
        return set;
    }

    private Set<String> membersOf(String groupId) {
        Set<String> set = groupMembers.get(groupId);
        if (set == null) {
            set = new LinkedHashSet<>();
            groupMembers.put(groupId, set);
        }
        return set;
    }

    /** C2C keys name both users (sorted), so both sides share one conversation. */
    private static String keyOf(TIMConversationType type, String me, String peer) {
        if (type == TIMConversationType.C2C) {
            return me.compareTo(peer) <= 0 ? "C2C\n" + me + "\n" + peer : "C2C\n" + peer + "\n" + me;
        }
        return type.name() + "\n" + peer;
    }

    private static TIMConversationType typeOf(String key) {
        return TIMConversationType.valueOf(key.substring(0, key.indexOf('\n')));
    }

    private static String peerOf(String key, String me) {
        String[] parts = key.split("\n", -1);
        if (parts.length == 3) {
            return parts[1].equals(me) ? parts[2] : parts[1];
        }
        return parts[1];
    }

    // ---- callbacks on the main thread ----

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void succeed(final TIMCallBack cb) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess();
                }
            });
        }
    }

    static void fail(final TIMCallBack cb, final int code, final String desc) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }

    static <T> void deliver(final TIMValueCallBack<T> cb, final T value) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess(value);
                }
            });
        }
    }

    static void fail(final TIMValueCallBack<?> cb, final int code, final String desc) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }

    /** "Downloads" a stored file by copying it to path. */
    static void copyFile(String from, String to, TIMCallBack cb) {
        if (from == null || !new File(from).isFile() || to == null || to.isEmpty()) {
            fail(cb, ERR_FILE, "file not found: " + from);
            return;
        }
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            fail(cb, ERR_IO, String.valueOf(e.getMessage()));
            return;
        }
        succeed(cb);
    }
}
