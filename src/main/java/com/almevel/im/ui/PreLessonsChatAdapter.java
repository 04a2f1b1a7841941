/*
 * Shows reminder messages in a list, one received-message row per ChatMessage. Each row parses the
 * message's extras with ExtraParser into a string map. msgContent is rendered as HTML, a type
 * label is chosen from msgType, and the time comes from the message timestamp. Row views are bound
 * through ButterKnife in ViewHolder and reused from the view's tag.
 */
package com.almevel.im.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.im.listener.ExtraParser;
import com.almevel.im.model.ChatMessage;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;
import com.tencent.qcloud.timchat.utils.TimeUtil;

import java.util.List;
import java.util.Map;

/**
 * 提醒
 */
public class PreLessonsChatAdapter extends BaseAdapter {

    private final String tag = "ChatAdapter";
    private Context context;
    private List<ChatMessage> messages;

    public PreLessonsChatAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
    }


    @Override
    public int getCount() {
        return StringUtils.getListSize(messages);
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view keeps its holder in its tag, so the lookup happens only when a row is
        // first inflated.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.ease_row_received_message_jtbk, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        if (position < getCount()) {

            ChatMessage message = messages.get(position);
            // Only the keys msgContent and msgType are read from the parsed extras.
            Map<String, String> map = ExtraParser.parse(message.getMessage());

            holder.tvChatcontent.setText(Html.fromHtml(map.get("msgContent")));
            // msgType "JTBK2" picks the first label and any other non-empty value picks the
            // second. A null or empty msgType also falls back to the first label.
            if(!TextUtils.isEmpty(map.get("msgType"))){
                holder.textViewType.setText(map.get("msgType").equals("JTBK2") ? "活动提醒" : "检查提醒");
            }else {
                holder.textViewType.setText( "活动提醒");
            }
            holder.timestamp.setVisibility(View.VISIBLE);
            // The time comes from the underlying IM message's timestamp(), formatted by
            // TimeUtil.getChatTimeStr.
            holder.timestamp.setText(TimeUtil.getChatTimeStr(message.getMessage().timestamp()));

        }
        return view;
    }


    static class ViewHolder {

        @BindView(R.id.tv_chatcontent)
        TextView tvChatcontent;//消息内容

        @BindView(R.id.textView_type)
        TextView textViewType;

        @BindView(R.id.timestamp)
        TextView timestamp;// 消息时间

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
