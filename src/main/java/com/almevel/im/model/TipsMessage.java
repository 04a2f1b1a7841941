/*
 * Group tip shown as a centred line of text instead of a bubble. The summary names the users in a
 * join, quit, kick or group-info change. Each id is resolved to the cached nickname, then the
 * system account name, then the raw id.
 */
package com.almevel.im.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.almevel.im.listener.ConversationNameListener;
import com.almevel.im.ui.ChatMessageAdapter;
import com.almevel.utils.NickNameCache;
import com.almevel.mumuclass.lib_common.entity.TableNickAndHead;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * 群提示消息（入群、退群、被移出、修改群资料），居中显示，不提醒
 */
public class TipsMessage extends ChatMessage {

    public TipsMessage(TIMMessage message) {
        super(message);
    }

    /**
     * Uses the cached nickname only if it is not empty. Next comes the system account name, and
     * last the id itself.
     */
    private static String nameOf(String userId) {
        TableNickAndHead nick = NickNameCache.nickCache.get(userId);
        if (nick != null && !TextUtils.isEmpty(nick.getNickName())) {
            return nick.getNickName();
        }
        String systemName = ConversationNameListener.getSystemName(userId);
        return systemName != null ? systemName : userId;
    }

    /**
     * Names are joined with "、": ids u1 and u2 with no cache entries give "u1、u2". A null or empty
     * list gives "".
     */
    private static String namesOf(List<String> users) {
        StringBuilder sb = new StringBuilder();
        if (users != null) {
            for (String user : users) {
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(nameOf(user));
            }
        }
        return sb.toString();
    }

    @Override
    public String getSummary() {
        TIMGroupTipsElem elem = (TIMGroupTipsElem) message.getElement(0);
        // Join and Kick name the affected users. Quit and ModifyGroupInfo name the user who acted.
        // Any other tip type gives an empty summary.
        switch (elem.getTipsType()) {
            case Join:
                return namesOf(elem.getUserList()) + "加入群聊";
            case Quit:
                return nameOf(elem.getOpUser()) + "退出群聊";
            case Kick:
                return namesOf(elem.getUserList()) + "被移出群聊";
            case ModifyGroupInfo:
                return nameOf(elem.getOpUser()) + "修改了群资料";
        }
        return "";
    }

    @Override
    public void showMessage(ChatMessageAdapter.ViewHolder viewHolder, Context context) {
        // Hides both bubble panels and puts the tip text in the time row. The time row is
        // therefore shown whatever hasTime is, and it carries no time.
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(getSummary());
    }
}
