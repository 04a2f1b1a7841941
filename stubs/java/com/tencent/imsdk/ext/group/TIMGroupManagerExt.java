/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk, which ships native libraries and needs Tencent's cloud):
 * conversations, messages, groups and profiles are kept in this process's memory. */
package com.tencent.imsdk.ext.group;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Group profile changes. A change is kept here and announced in the group as a group tips message
 * (so members see it in the chat and the group event listener is told).
 */
public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();
    private final Map<String, String> groupNames = new HashMap<>();
    private final Map<String, String> faceUrls = new HashMap<>();

    private TIMGroupManagerExt() {
    }

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    /** The fields of a group to change; unset fields stay as they are. */
    public static class ModifyGroupInfoParam {
        private final String groupId;
        private String groupName;
        private String faceUrl;

        public ModifyGroupInfoParam(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupId() {
            return groupId;
        }

        public ModifyGroupInfoParam setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public ModifyGroupInfoParam setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
            return this;
        }
    }

    /** Changes the group's profile as the logged-in user. cb may be null. */
    public void modifyGroupInfo(final ModifyGroupInfoParam param, final TIMCallBack cb) {
        if (param == null || param.groupId == null || param.groupId.isEmpty()) {
            if (cb != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onError(TIMManager.ERR_INVALID_PARAMETERS, "no group id");
                    }
                });
            }
            return;
        }
        String me = TIMManager.getInstance().getLoginUser();
        String newName = param.groupName != null ? param.groupName : getGroupName(param.groupId);
        TIMMessage tips = new TIMMessage();
        tips.addElement(new TIMGroupTipsElem(TIMGroupTipsType.ModifyGroupInfo, param.groupId, newName, me, null));
        TIMManager.getInstance().getConversation(TIMConversationType.Group, param.groupId)
                .sendMessage(tips, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        if (cb != null) {
                            cb.onError(code, desc);
                        }
                    }

                    @Override
                    public void onSuccess(TIMMessage message) {
                        synchronized (groupNames) {
                            if (param.groupName != null) {
                                groupNames.put(param.groupId, param.groupName);
                            }
                            if (param.faceUrl != null) {
                                faceUrls.put(param.groupId, param.faceUrl);
                            }
                        }
                        if (cb != null) {
                            cb.onSuccess();
                        }
                    }
                });
    }

    /** The group's name as last changed here, or null. */
    public String getGroupName(String groupId) {
        synchronized (groupNames) {
            return groupNames.get(groupId);
        }
    }

    /** The group's avatar url as last changed here, or null. */
    public String getGroupFaceUrl(String groupId) {
        synchronized (groupNames) {
            return faceUrls.get(groupId);
        }
    }
}
