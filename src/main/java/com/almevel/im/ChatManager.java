/*
 * Wraps the IM SDK for the app behind one shared instance. init2 must run first: it starts the
 * SDK, attaches the status, message, refresh and group listeners to a user config, and then
 * enables offline push. After login2, loadConversations and getUnreadCount walk the SDK's
 * conversation list with the same identity filter. For the peers 3000, 3001 and 6001, this filter
 * keeps only the ones matching the user's identity, and loadConversations records the matching
 * ones in taskConversation and classConversation. The remaining methods pass profile edits,
 * deletions, push registration and logout straight to the SDK.
 */
package com.almevel.im;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.android.pushagent.api.PushManager;
import com.almevel.activity.AppManager;
import com.almevel.im.listener.UserStatusListener;
import com.almevel.mumuclass.lib_common.entity.EventBusMsg;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMUserConfigGroupExt;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Locale;

public class ChatManager {
    private static ChatManager instance;
    //根据身份区分的管理员会话对象
    public TIMConversationExt taskConversation;
    /**
     * Set by loadConversations only when peer 6001 is shown, which requires identity 1.
     * taskConversation is set for peer 3000 with identity 2 or for peer 3001 with identity 1. Both
     * fields keep their last value if a later load does not match.
     */
    public TIMConversationExt classConversation;

    private ChatManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }


    /**
     * SDK init has to happen before the user config is built. Every listener is attached to
     * userConfig before the group extension wraps it and setUserConfig installs it, so all of them
     * are registered when the config takes effect.
     */
    public void init2(Context context) {
        TIMSdkConfig config = new TIMSdkConfig(PropertiesUtil.EMAPPKEY)
                .enableCrashReport(false)
                .enableLogPrint(true);
        // sdk初始化
        TIMManager.getInstance().init(context, config);
        // 用户状态监听
        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(new UserStatusListener(context));
        // 初始化消息监听
        userConfig = MessageEvent.getInstance().init(userConfig);
        // 初始化刷新事件监听
        RefreshEvent.getInstance().init(userConfig);
        // 初始化群组事件监听
        GroupEvent.getInstance().init(userConfig);
        // onRefresh does nothing. onRefreshConversation sends a "getMsg" broadcast so that
        // receivers can reload their conversation lists.
        userConfig.setRefreshListener(new TIMRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefreshConversation(List<TIMConversation> conversations) {
                context.sendBroadcast(new Intent("getMsg"));
            }
        });

        // 开启群组资料本地存储
        TIMUserConfigGroupExt groupExt = new TIMUserConfigGroupExt(userConfig).enableGroupStorage(true);
        // 将用户配置与通讯管理器进行绑定
        TIMManager.getInstance().setUserConfig(groupExt);


        // Turns offline push on with default settings. enableOfflinePush repeats this same step on
        // its own.
        TIMOfflinePushSettings timOfflinePushSettings = new TIMOfflinePushSettings();
        //设置开关
        timOfflinePushSettings.setEnabled(true);
        //设置离线推送参数
        TIMManager.getInstance().setOfflinePushSettings(timOfflinePushSettings);
    }

    /**
     * 删除会话
     * @param type 会话类型
     * @param peer 对方id，群组或者其他用户id
     */
    public void deleteConversation(TIMConversationType type, String peer) {
        // Removes the conversation and its locally stored messages. Its return value is ignored.
        TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(type, peer);
    }

    public void setNickname(String nickname) {
        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
        param.setNickname(nickname);
        // Both callbacks are empty, so whether the nickname change succeeded or failed is not
        // reported to the caller.
        TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Login runs asynchronously, and its result reaches the caller only through timCallBack.
     */
    public void login2(String userName, String passWord, TIMCallBack timCallBack) {
        TIMManager.getInstance().login(
                userName,
                passWord, timCallBack);
    }

    /**
     * Rebuilds result from the SDK's conversation list, keeping every conversation that has a
     * non-empty peer. For example, with identity 1 the peers 3001 and 6001 are kept and 3000 is
     * dropped. With identity 2, only 3000 is kept out of the three. Any other identity drops all
     * three.
     */
    public void loadConversations(List<TIMConversation> result, int identity) {
        // The caller's list is emptied first, so it ends up holding only this load's
        // conversations.
        result.clear();
        List<TIMConversation> sessionList = TIMManagerExt.getInstance().getConversationList();
        // Any exception thrown inside the loop is printed and swallowed, which leaves result
        // holding only the conversations added before it.
        try {
            for (TIMConversation conversation : sessionList) {
                TIMConversationExt conversationExt = new TIMConversationExt(conversation);
                // Conversations with an empty or null peer are skipped entirely.
                if (!TextUtils.isEmpty(conversation.getPeer())) {
                    //判断是否是管理员账号（集团备课）
                    if ("3000".equals(conversation.getPeer()) || "3001".equals(conversation.getPeer()) || "6001".equals(conversation.getPeer())) {
                        //按身份只显示对应的管理员会话
                        if ("3000".equals(conversation.getPeer()) && identity == 2) {
                            taskConversation = conversationExt;
                            result.add(conversation);
                        } else if ("3001".equals(conversation.getPeer()) && identity == 1) {
                            taskConversation = conversationExt;
                            result.add(conversation);
                        } else if ("6001".equals(conversation.getPeer()) && identity == 1) {
                            classConversation = conversationExt;
                            result.add(conversation);
                        }
                    } else {
                        // Every peer other than the three special ones is shown whatever the
                        // identity.
                        result.add(conversation);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null callback means the outcome of logout is not observed.
     */
    public void logout2() {
        TIMManager.getInstance().logout(null);
    }

    /**
     * Picks a push channel from the lowercased device manufacturer. Names containing "xiaomi"
     * register with MiPush, names containing "huawei" request a Huawei token, and any other device
     * registers nothing. The ENGLISH locale keeps the lowercasing independent of the device
     * language.
     */
    public void initPush(Context context) {
        String deviceMan = Build.MANUFACTURER;
        if (deviceMan.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
            MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }else if(deviceMan.toLowerCase(Locale.ENGLISH).contains("huawei")){
            PushManager.requestToken(context);
        }

    }

    /**
     * 查询会话，本地没有消息时删除该会话
     *
     * @param type 会话类型
     * @param peer 对方id，群组或者其他用户id
     */
    public void clearEmptyConversation(final TIMConversationType type, final String peer) {
        // Reads up to the 20 most recent local messages. Only when that list comes back empty does
        // it delete the conversation and post NotifyChatListMsg so the chat list refreshes. Errors
        // from the read are ignored, and the conversation is left in place.
        TIMConversation con = TIMManager.getInstance().getConversation(type, peer);
        TIMConversationExt ext = new TIMConversationExt(con);
        ext.getLocalMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {//获取此会话最近的20条信息
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> msgList) {
                //如果消息为空，则删除会话
                if (StringUtils.isEmpty(msgList)) {
                    deleteConversation(type, peer);
                    //刷新会话列表
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusMsg.NotifyChatListMsg());
                }
            }
        });
    }

    /**
     * Sends the new avatar URL with a null callback, so the result is not reported.
     */
    public void setFaceUrl(String faceUrl) {
        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
        param.setFaceUrl(faceUrl);
        TIMFriendshipManager.getInstance().modifyProfile(param, null);
    }

    /**
     * Sums unread counts using the same peer and identity filter as loadConversations. For
     * example, with identity 2, unread counts of 3 from peer 3000, 4 from peer 6001 and 2 from an
     * ordinary peer give 5. If the current user's identity cannot be read, it returns 0 without
     * counting anything.
     */
    public long getUnreadCount() {
        long unCount = 0;
        int identity = 1;
        try {
            identity = AppManager.getUser2(AppManager.getContext2()).getIdentity().getIdentity();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        //遍历所有会话的未读消息数
        List<TIMConversation> sessionList = TIMManagerExt.getInstance().getConversationList();
        for (TIMConversation conversation : sessionList) {
            TIMConversationExt conversationExt = new TIMConversationExt(conversation);
            if (!TextUtils.isEmpty(conversation.getPeer())) {
                //判断是否是管理员账号（集团备课）
                if ("3000".equals(conversation.getPeer()) || "3001".equals(conversation.getPeer()) || "6001".equals(conversation.getPeer())) {
                    if ("3000".equals(conversation.getPeer()) && identity == 2) {
                        unCount += conversationExt.getUnreadMessageNum();
                    } else if (("3001".equals(conversation.getPeer()) && identity == 1) || ("6001".equals(conversation.getPeer()) && identity == 1)) {
                        unCount += conversationExt.getUnreadMessageNum();
                    }
                } else {
                    unCount += conversationExt.getUnreadMessageNum();
                }
            }
        }
        return unCount;
    }

    /**
     * Switches offline push on independently of init2.
     */
    public void enableOfflinePush() {
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);
        TIMManager.getInstance().setOfflinePushSettings(settings);
    }
}
