/*
 * Resolves a user's nickname and avatar for a TextView and HeadView in three tiers: an in-memory
 * map, then the local database, then an asynchronous loader. Rows found in the database or written
 * by saveNickAndHead are added to the shared map, so later binds for the same id skip the query.
 * C2C conversations go through HeadView.setUserInfo and other types through loadAvatar. Seven
 * fixed system ids are never saved.
 */
package com.almevel.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.almevel.activity.AppManager;
import com.almevel.im.listener.ConversationNameListener;
import com.almevel.mumuclass.lib_common.entity.TableNickAndHead;
import com.almevel.views.HeadView;
import com.tencent.imsdk.TIMConversationType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class NickNameCache {

    /**
     * Process-wide cache keyed by userId only, and filled from both bind and save; it has no limit
     * and is never cleared here.
     */
    public static Map<String, TableNickAndHead> nickCache = new HashMap<>();

    /**
     * 绑定
     * @param conversationType
     * @param userId
     * @param name
     * @param headView
     */
    public static TableNickAndHead bindNickName(Context context,TIMConversationType conversationType,
                                                String userId, TextView name, HeadView headView){
        // Memory hit: the nickname is shown as stored, even when it is empty.
        TableNickAndHead nickAndHead = nickCache.get(userId);
        //本地有
        if (null != nickAndHead){
            if (null != name) name.setText(nickAndHead.getNickName());
            // The tag records which user this TextView shows, so a late async result can check it
            // still applies.
            if (null != name) name.setTag(userId);
            if (null != headView)
            if (conversationType == TIMConversationType.C2C){
                headView.setUserInfo(userId, nickAndHead.getNickName(), nickAndHead.getHeadUrl());
            }else {
                headView.loadAvatar(userId, nickAndHead.getNickName(), nickAndHead.getHeadUrl());
            }
        } else {
            // This lookup filters by userId only, unlike saveNickAndHead, which also matches the
            // current myUid.
            List<TableNickAndHead> storedRows = DataSupport.where("userId = ?", userId).find(TableNickAndHead.class);
            //数据库有
            if (!storedRows.isEmpty()){
                nickAndHead = storedRows.get(0);
                nickCache.put(userId, nickAndHead);
                // An empty stored nickname falls back to the raw userId.
                if (null != name) name.setText(TextUtils.isEmpty(nickAndHead.getNickName())?userId:nickAndHead.getNickName());
                if (null != name) name.setTag(userId);
                if (null != headView)
                    if (conversationType == TIMConversationType.C2C){
                        headView.setUserInfo(userId, nickAndHead.getNickName(), nickAndHead.getHeadUrl());
                    }else {
                        headView.loadAvatar(userId, nickAndHead.getNickName(), nickAndHead.getHeadUrl());
                    }
            } else {
                // Nothing is known yet, so the id and blank avatar are shown until the loader
                // answers.
                if (null != name) name.setText(userId);
                if (null != name) name.setTag(userId);
                if (null != headView)
                    if (conversationType == TIMConversationType.C2C){
                        headView.setUserInfo(userId, "", "");
                    }else {
                        headView.loadAvatar(userId, "", "");
                    }
                new ConversationNameListener(){
                    @Override
                    protected void onUserInfoLoaded(String nickName, String headUrl) {
                        super.onUserInfoLoaded(nickName, headUrl);
                        // The view may have been rebound to another user meanwhile; the tag
                        // comparison drops results for a stale id.
                        if (null != name && name.getTag().toString().equals(userId))
                            name.setText(nickName);
                        if (null != headView)
                            if (conversationType == TIMConversationType.C2C){
                                headView.setUserInfo(userId, nickName, headUrl);
                            }else {
                                // Non-C2C avatars get an empty name even when one was loaded.
                                headView.loadAvatar(userId, "", headUrl);
                            }
                    }
                }.loadUserInfo(userId, conversationType);
            }
        }
        // Null when neither the cache nor the database had the user; the async result arrives only
        // through the views.
        return nickAndHead;
    }

    public static void saveNickAndHead(Context context, String userId,
                                       String nickName, String headUrl, int type) {
        // System ids and empty ids are ignored, which also keeps null out of isSystemUser.
        if (TextUtils.isEmpty(userId) || isSystemUser(userId)) return;
        List<TableNickAndHead> storedRows = DataSupport.where("userId = ? and myUid = ?", userId, AppManager.getUser2(context).getUid())
                .find(TableNickAndHead.class);
        //数据库有当前用户数据 则替换
        if (!storedRows.isEmpty()){
            TableNickAndHead nickAndHead = storedRows.get(0);
            // Empty new values keep the stored ones, so a partial update never blanks a known
            // field.
            nickAndHead.setNickName(TextUtils.isEmpty(nickName) ? nickAndHead.getNickName() : nickName);
            nickAndHead.setHeadUrl(TextUtils.isEmpty(headUrl) ? nickAndHead.getHeadUrl() : headUrl);
            nickAndHead.setUpDateTime(System.currentTimeMillis());
            nickAndHead.setMyUid(AppManager.getUser2(context).getUid());
            // The stored type is overwritten only while it is 1; any other stored type is kept.
            if (nickAndHead.getType() == 1){
                nickAndHead.setType(type);
            }
            // A row is saved and cached only if it ends up with a nickname.
            if (!TextUtils.isEmpty(nickAndHead.getNickName())) {
                nickAndHead.save();
                nickCache.put(userId, nickAndHead);
            }
        } else if (!TextUtils.isEmpty(nickName)) {
            //数据库无当前用户数据 则新建
            TableNickAndHead nickAndHead = new TableNickAndHead();
            // A new row is created only when a nickname was given.
            nickAndHead.setHeadUrl(headUrl);
            nickAndHead.setNickName(nickName);
            nickAndHead.setMyUid(AppManager.getUser2(context).getUid());
            nickAndHead.setUserId(userId);
            nickAndHead.setUpDateTime(System.currentTimeMillis());
            nickAndHead.setType(type);
            nickAndHead.save();
            nickCache.put(userId, nickAndHead);
        }
    }

    // 系统账号不缓存昵称和头像
    public static boolean isSystemUser(String userId) {
        // Switching on a null String throws NullPointerException, so callers must pass a non-null
        // id.
        switch (userId) {
            case "2000":
            case "3000":
            case "4000":
            case "1000":
            case "3001":
            case "3002":
            case "6001":return true;
        }
        return false;
    }
}
