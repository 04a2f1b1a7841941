/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk, which ships native libraries and needs Tencent's cloud):
 * conversations, messages, groups and profiles are kept in this process's memory; the names of the school's
 * accounts come from the stand-in school server. */
package com.tencent.imsdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Profiles of users, kept for the whole process. The cloud knows the school's accounts (the school
 * platform gives it each user's name): a user who has set no nickname here is looked up on the school
 * platform, by the person card of that user number.
 */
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

    /**
     * Profiles of the given users, in that order, found on a thread of their own; a user who set no
     * nickname has the school's name and picture, and one the school does not know an empty nickname and avatar.
     */
    public void getUsersProfile(final List<String> identifiers, final TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (identifiers == null || identifiers.isEmpty()) {
            TIMManager.fail(cb, TIMManager.ERR_INVALID_PARAMETERS, "no users given");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<TIMUserProfile> result = new ArrayList<>();
                for (String id : identifiers) {
                    TIMUserProfile p = find(id);
                    result.add(p != null && !p.getNickName().isEmpty() ? p : fromSchool(id));
                }
                TIMManager.deliver(cb, result);
            }
        }, "im-profiles").start();
    }

    /** The user's profile with the name and picture of the school's account of that user number. */
    private TIMUserProfile fromSchool(String identifier) {
        try {
            URL url = new URL(schoolServer() + "api/user/getPersonCard?personNo=" + URLEncoder.encode(identifier, "UTF-8"));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = url.openStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            JSONObject card = new JSONObject(body.toString("UTF-8")).optJSONObject("data");
            synchronized (profiles) {
                TIMUserProfile p = profileFor(identifier);
                if (card != null && p.getNickName().isEmpty()) {
                    p.setNickName(card.optString("realName"));
                    if (p.getFaceUrl().isEmpty()) p.setFaceUrl(card.optString("headPath"));
                }
                return p.copy();
            }
        } catch (IOException | JSONException e) {
            TIMUserProfile p = find(identifier);
            return p != null ? p : new TIMUserProfile(identifier);
        }
    }

    /** The school platform's address: the SERVER_URL system property, else the app's config.properties. */
    private static String schoolServer() throws IOException {
        String url = System.getProperty("SERVER_URL", "");
        if (url.isEmpty()) {
            Properties settings = new Properties();
            try (InputStream in = TIMManager.getInstance().context().getAssets().open("config.properties")) {
                settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            url = settings.getProperty("SERVER_URL", "");
        }
        return url.endsWith("/") ? url : url + "/";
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
