/*
 * Shows task notifications in a list, one row per ChatMessage. Each row parses the message extras
 * with ExtraParser and picks a title and an HTML sentence from msgType, teacherName, subjectName
 * and taskTypeName. A subject icon is looked up by name from subjectId through getSubjectIconRes.
 * Missing extras fall back to a generic notice and the default icon. Any exception while building
 * the row is caught and leaves the generic fallback in place.
 */
package com.almevel.im.ui;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.im.listener.ExtraParser;
import com.almevel.im.model.ChatMessage;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.template.R;
import com.tencent.qcloud.timchat.utils.TimeUtil;

import java.util.List;
import java.util.Map;

/**
 * 消息列表adapter
 */
public class TaskChatAdapter extends BaseAdapter {

    private final String tag = "ChatAdapter";
    private Context context;
    private List<ChatMessage> messages;

    public TaskChatAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;

    }

    @DrawableRes
    public static int getSubjectIconRes(Context context, String subjectId) {
        // The drawable is found by name rather than by a fixed id. Example: subjectId "3" looks
        // for modul_mumu_task_subject_3.
        String iconName = "modul_mumu_task_subject_" + subjectId;
        int resId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so any unknown subject id gets
        // the default subject icon.
        return resId == 0 ? com.almevel.template.R.drawable.modul_mumu_task_subject_deafult : resId;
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
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.ease_row_received_message_student_task, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        if (position < getCount()) {

            // The generic notice, shown whenever the extras are missing or building the text fails
            // before content is reassigned.
            String content = "您有一条新的任务通知";

            ChatMessage message = messages.get(position);
            Map<String, String> map = ExtraParser.parse(message.getMessage());
            try {
                if (map != null && !map.isEmpty()) {
                    // "1008" gives the new-evaluation title with the verb 评价了. Every other msgType
                    // gives the new-task title with 发布了. A null msgType makes the switch throw
                    // NullPointerException, which the catch below handles.
                    switch (map.get("msgType")) {
                        case "1008":
                            holder.title.setText("有新评价啦！");
                            // The teacher suffix is appended only when the name does not already
                            // contain it. Example: teacherName "X" becomes X老师, while "X老师" stays
                            // unchanged. The subject and task-type names are wrapped in a font tag
                            // so Html.fromHtml shows them in the highlight colour.
                            content = map.get("teacherName") + (map.get("teacherName").contains("老师") ? "" : "老师")
                                    + "评价了" + "<font  color='#5bc9c1'>"
                                    + map.get("subjectName") + map.get("taskTypeName") + "</font>" + ",快去完成吧!";
                            break;
                        default:
                            holder.title.setText("有新任务啦！");
                            content = map.get("teacherName") + (map.get("teacherName").contains("老师") ? "" : "老师")
                                    + "发布了" + "<font  color='#5bc9c1'>"
                                    + map.get("subjectName") + map.get("taskTypeName") + "</font>" + ",快去完成吧!";
                            break;
                    }
                    holder.iv_subject.setImageResource(getSubjectIconRes(context, map.get("subjectId")));
                } else {
                    holder.iv_subject.setImageResource(getSubjectIconRes(context, ""));
                    content = "您有一条新的任务通知";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                holder.iv_subject.setImageResource(getSubjectIconRes(context, ""));
            }

            // Rendered as HTML so that the font tag built above shows as coloured text.
            holder.tvChatcontent.setText(Html.fromHtml(content));
            holder.timestamp.setVisibility(View.VISIBLE);
            // Formatted from the underlying IM message's timestamp() by TimeUtil.getChatTimeStr.
            holder.timestamp.setText(TimeUtil.getChatTimeStr(message.getMessage().timestamp()));

        }
        return view;
    }


    static class ViewHolder {

        @BindView(R.id.textView)
        TextView title;// 消息标题

        @BindView(R.id.root_layout)
        RelativeLayout root_layout;

        @BindView(R.id.iv_subject)
        ImageView iv_subject;// 科目图标

        @BindView(R.id.cotent_html)
        HtmlTextView tvChatcontent;//消息内容


        @BindView(R.id.timestamp)
        TextView timestamp;// 消息时间

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
