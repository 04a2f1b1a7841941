/*
 * Resolves a chat peer's display name and avatar. Both public entry points run load, and they
 * differ only in the callback that deliver invokes. Known system ids get their fixed name and an
 * empty head at once, on the calling thread. Any other peer triggers a request, and its success
 * response is parsed, written to NickNameCache and then delivered. An empty peer, a missing
 * context or user, or a failed parse produces no callback. So does any response other than code
 * 2000, because only code2000 is overridden.
 */
package com.almevel.im.listener;

import android.content.Context;
import android.text.TextUtils;

import com.almevel.activity.AppManager;
import com.almevel.mumuclass.lib_common.entity.GroupDetail;
import com.almevel.mumuclass.lib_common.entity.PersonCardBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.utils.NickNameCache;
import com.tencent.imsdk.TIMConversationType;

import java.util.Map;

/**
 * 查询会话对方的名称和头像：单聊查用户名片，群聊查群资料。
 * 查到后存入NickNameCache，再回调onNameLoaded / onUserInfoLoaded（在主线程）。
 * 系统账号（新的好友、任务、集体备课）用固定名称，不查询。
 */
public class ConversationNameListener {

    /**
     * 查询会话名称，结果回调onNameLoaded
     */
    public void loadName(String peer, TIMConversationType type) {
        // Results arrive through onNameLoaded.
        load(peer, type, false);
    }

    /**
     * 查询用户（或群）的昵称和头像，结果回调onUserInfoLoaded
     */
    public void loadUserInfo(String userId, TIMConversationType type) {
        // Results arrive through onUserInfoLoaded.
        load(userId, type, true);
    }

    /**
     * 名称查到后回调
     */
    protected void onNameLoaded(String name, String head) {
    }

    /**
     * 昵称头像查到后回调
     */
    protected void onUserInfoLoaded(String nickName, String headUrl) {
    }

    /**
     * 系统账号的显示名称，不是系统账号时为null
     */
    public static String getSystemName(String peer) {
        // The null check is needed because a switch on a null String throws NullPointerException.
        if (peer == null) {
            return null;
        }
        // For example, "3000" and "3001" both give "任务", while an ordinary user id gives null.
        switch (peer) {
            case "2000":
                return "新的好友";
            case "3000":
            case "3001":
                return "任务";
            case "6001":
                return "集体备课";
        }
        return null;
    }

    /**
     * Both lookups share one result path, and the flag passed from the public entry point picks
     * the callback.
     */
    private void deliver(String name, String head, boolean userInfo) {
        if (userInfo) {
            onUserInfoLoaded(name, head);
        } else {
            onNameLoaded(name, head);
        }
    }

    private void load(final String peer, TIMConversationType type, final boolean userInfo) {
        // An empty id returns early, without a callback or a request.
        if (TextUtils.isEmpty(peer)) {
            return;
        }
        String systemName = getSystemName(peer);
        if (systemName != null) {
            // System accounts have no avatar, so an empty head is passed.
            deliver(systemName, "", userInfo);
            return;
        }
        // Both the context and the logged-in user are required for the request. If either is
        // missing, the call returns without a callback.
        final Context context = AppManager.getContext2();
        User user = AppManager.getUser2(context);
        if (context == null || user == null) {
            return;
        }
        // Any type other than Group, including null, is looked up as a person card.
        if (type == TIMConversationType.Group) {
            Map<String, String> params = new SortTreeMap();
            // The group request sends only the user's number and the group id. The person request
            // below also sends uid and token.
            params.put("userNo", user.getUserNo());
            params.put("otherGroupId", peer);
            PostListenner listenner = new PostListenner(context) {
                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    // If the result does not parse, detail is null and nothing is cached or
                    // delivered.
                    GroupDetail detail = JsonUtils.objectFromJson(result.getResult(), GroupDetail.class);
                    if (detail != null) {
                        // The cache is written before delivery, so a callback that reads
                        // NickNameCache already sees the new name and icon.
                        NickNameCache.saveNickAndHead(context, peer, detail.getGroupName(), detail.getGroupIcon(), 1);
                        deliver(detail.getGroupName(), detail.getGroupIcon(), userInfo);
                    }
                }
            };
            listenner.setShowError(false);
            HttpClient.getGroupInfo(context, params, listenner);
        } else {
            Map<String, String> params = new SortTreeMap();
            params.put("uid", user.getUid());
            params.put("token", user.getToken());
            params.put("userNo", user.getUserNo());
            params.put("personNo", peer);
            PostListenner listenner = new PostListenner(context) {
                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    // A person's display name is the card's real name, and the avatar is its head
                    // path.
                    PersonCardBean card = JsonUtils.objectFromJson(result.getResult(), PersonCardBean.class);
                    if (card != null) {
                        // As with groups, the cache is updated before delivery.
                        NickNameCache.saveNickAndHead(context, peer, card.getRealName(), card.getHeadPath(), 1);
                        deliver(card.getRealName(), card.getHeadPath(), userInfo);
                    }
                }
            };
            listenner.setShowError(false);
            HttpClient.getPersonCard(context, params, listenner);
        }
    }
}
