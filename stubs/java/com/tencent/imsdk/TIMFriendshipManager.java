/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk, which ships native libraries and needs Tencent's cloud):
 * conversations, messages, groups and profiles are kept in this process's memory. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Profiles of users, kept for the whole process. */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** The fields to change in the logged-in user's profile; unset fields stay as they are. */
    public static class ModifyUserProfileParam {
        private String nickname;
        private String faceUrl;

        public ModifyUserProfileParam setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public ModifyUserProfileParam setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
            return this;
        }
    }

    /** Changes the logged-in user's profile. cb may be null. */
    public void modifyProfile(ModifyUserProfileParam param, final TIMCallBack cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            TIMManager.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (param == null) {
            TIMManager.fail(cb, TIMManager.ERR_INVALID_PARAMETERS, "no profile fields given");
            return;
        }
        synchronized (profiles) {
            TIMUserProfile profile = profileFor(me);
            if (param.nickname != null) {
                profile.setNickName(param.nickname);
            }
            if (param.faceUrl != null) {
                profile.setFaceUrl(param.faceUrl);
            }
        }
        TIMManager.succeed(cb);
    }

    /** Profiles of the given users, in that order; a user who never set one has an empty nickname and avatar. */
    public void getUsersProfile(List<String> identifiers, final TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (identifiers == null || identifiers.isEmpty()) {
            TIMManager.fail(cb, TIMManager.ERR_INVALID_PARAMETERS, "no users given");
            return;
        }
        final List<TIMUserProfile> result = new ArrayList<>();
        synchronized (profiles) {
            for (String id : identifiers) {
                TIMUserProfile p = profiles.get(id);
                result.add(p != null ? p.copy() : new TIMUserProfile(id));
            }
        }
        TIMManager.deliver(cb, result);
    }

    /** The logged-in user's profile. */
    public void getSelfProfile(final TIMValueCallBack<TIMUserProfile> cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            TIMManager.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        TIMUserProfile p;
        synchronized (profiles) {
            p = profileFor(me).copy();
        }
        TIMManager.deliver(cb, p);
    }

    /** The stored profile of a user, or null when none was ever made for them. */
    TIMUserProfile find(String identifier) {
        synchronized (profiles) {
            TIMUserProfile p = identifier == null ? null : profiles.get(identifier);
            return p == null ? null : p.copy();
        }
    }

    /** Makes sure a user has a profile (on login). */
    void ensure(String identifier) {
        synchronized (profiles) {
            profileFor(identifier);
        }
    }

    private TIMUserProfile profileFor(String identifier) {
        TIMUserProfile p = profiles.get(identifier);
        if (p == null) {
            p = new TIMUserProfile(identifier);
            profiles.put(identifier, p);
        }
        return p;
    }
}
