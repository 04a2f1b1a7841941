/*
 * Renders message-box entries: each row's title, HTML body and icon depend on the message's box id
 * and on a string map parsed from its JSON detail data, and each row also gets a chat-style time.
 * The task box (id "5") builds its body from the map's teacher, subject and task type fields
 * through buildMessageText, which also sets the title; the other boxes show the message's own HTML
 * content. Subject icons are resolved by resource name at run time with a default fallback, and
 * rows reuse a MessageBoxViewHolder kept in the view tag.
 */
package com.almevel.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.entity.MsgBoxDetailBean;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.template.R;
import com.tencent.qcloud.timchat.utils.TimeUtil;

import java.util.List;
import java.util.Map;

/**
 * 消息盒子适配器
 */
public class MessageBoxAdapter extends BaseAdapter {

    private Context context;

    private List<MsgBoxDetailBean> messages;

    public MessageBoxAdapter(Context context, List<MsgBoxDetailBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Looks up a drawable named "modul_mumu_task_subject_" plus the subject id in this app's
     * package; when no drawable has that name, getIdentifier returns 0 and the default subject
     * drawable is used instead.
     */
    @DrawableRes
    private static int getSubjectIconRes(Context context, String subjectId) {
        int resId = context.getResources().getIdentifier
                ("modul_mumu_task_subject_" + subjectId, "drawable", context.getPackageName());

        if (resId == 0) {
            resId = R.drawable.modul_mumu_task_subject_deafult;
        }

        return resId;
    }

    /**
     * 生成消息内容文字
     */
    private String buildMessageText(Map<String, String> map, MessageBoxViewHolder holder) {

        // Sets the title as a side effect and returns HTML with the subject and task type in a
        // highlighted font; the teacher name gets "老师" appended unless it already contains it,
        // e.g. "X" becomes "X老师" while "X老师" stays as is.
        String content = "";
        // A null msgType makes the string switch throw a NullPointerException, which getView's
        // catch absorbs; a type other than these three returns the empty content.
        switch (map.get("msgType")) {
            case "1005": {
                holder.titleView.setText("有新评价啦！");
                content = map.get("teacherName") + (map.get("teacherName").contains("老师") ? "" : "老师") +
                        "评价了<font color='#5bc9c1'>" +
                        map.get("subjectName") + map.get("taskTypeName") + "</font>,快去看看吧!";
                break;
            }

            case "1001": {
                holder.titleView.setText("有新任务啦！");
                content = map.get("teacherName") + (map.get("teacherName").contains("老师") ? "" : "老师") +
                        "发布了<font  " +
                        "color='#5bc9c1'>" + map.get("subjectName") + map.get("taskTypeName") + "</font>," +
                        "快去完成吧!";
                break;
            }

            case "1003": {
                holder.titleView.setText("有新提醒啦！");
                content = map.get("teacherName") + (map.get("teacherName").contains("老师") ? "" : "老师") +
                        "提醒你，尽快完成<font  " +
                        "color='#5bc9c1'>" + map.get("subjectName") + map.get("taskTypeName") +
                        "</font>!";
                break;
            }
        }

        return content;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MessageBoxViewHolder holder = null;

        if (convertView != null) {
            holder = (MessageBoxViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.ease_row_received_message_student_task, null);
            holder = new MessageBoxViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Only positions inside the list are bound; others return the row unchanged.
        if (position < getCount()) {
            MsgBoxDetailBean msg = messages.get(position);

            String htmlContent = msg.getContent();
            // detailData is parsed as a JSON object into a string map. When the map is null or
            // empty, the default title, the message's own content and the default subject icon
            // are set.
            Map<String, String> contentMap = JsonUtils.mapFromJson(msg.getDetailData());
            // Any exception while binding text and icon is printed and swallowed, so the row still
            // gets its time below.
            try {
                if (null != contentMap && !contentMap.isEmpty()) {
                    switch (msg.getBoxId()) {

                        case "2": {//资源盒子
                            holder.titleView.setText("有新资源啦!");
                            holder.contentView.setText(Html.fromHtml(htmlContent));
                            holder.subjectIcon.setImageResource(getSubjectIconRes(context, contentMap.get
                                    ("subjectId")));
                            break;
                        }

                        // Family encyclopedia rows use the sender name as title, show the second
                        // time view instead of the first, hide the sender line and use a fixed
                        // icon.
                        case "4": {//家庭百科

                            holder.contentView.setText(Html.fromHtml(htmlContent));
                            holder.titleView.setText(msg.getSenderName());
                            holder.secondTimeView.setVisibility(View.VISIBLE);
                            holder.timeView.setVisibility(View.GONE);
                            holder.senderView.setVisibility(View.GONE);
                            holder.senderView.setText(String.format("发送人：%s", msg.getSenderName()));
                            holder.subjectIcon.setImageResource(R.drawable.icon_notice_jtbk);
                            break;
                        }

                        case "5": {//任务盒子
                            String content = buildMessageText(contentMap, holder);
                            holder.contentView.setText(Html.fromHtml(content));
                            holder.subjectIcon.setImageResource(getSubjectIconRes(context, contentMap.get
                                    ("subjectId")));
                            break;
                        }

                        case "6": {//资源审核
                            holder.titleView.setText("资源审核!");
                            holder.contentView.setText(Html.fromHtml(htmlContent));
                            holder.subjectIcon.setImageResource(getSubjectIconRes(context, contentMap.get
                                    ("subjectId")));
                            break;
                        }

                        default: {
                            holder.titleView.setText("有新消息啦!");
                            holder.contentView.setText(Html.fromHtml(htmlContent));
                            holder.subjectIcon.setImageResource(getSubjectIconRes(context, contentMap.get
                                    ("subjectId")));
                            break;
                        }
                    }
                } else {
                    holder.titleView.setText("有新消息啦!");
                    holder.contentView.setText(htmlContent != null ? Html.fromHtml(htmlContent) : "");
                    holder.subjectIcon.setImageResource(getSubjectIconRes(context, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The parsed create time is turned into text and a trailing "000" is dropped before
            // formatting, e.g. "123000" becomes "123"; a value without that suffix is passed as
            // is.
            String time = "" + DateUtils.getLong(msg.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
            if (time.endsWith("000")) {
                time = time.substring(0, time.length() - 3);
            }

            holder.timeView.setText(TimeUtil.getChatTimeStr(Long.parseLong(time)));
            holder.secondTimeView.setText(TimeUtil.getChatTimeStr(Long.parseLong(time)));
        }
        return convertView;
    }

    /**
     * Looks up the row's views once at inflation, for reuse through the view tag.
     */
    static class MessageBoxViewHolder {

        TextView timeView;

        TextView secondTimeView;

        TextView titleView;

        ImageView subjectIcon;

        RelativeLayout rootLayout;

        HtmlTextView contentView;

        TextView senderView;

        MessageBoxViewHolder(View view) {
            timeView = (TextView) view.findViewById(R.id.timestamp);
            secondTimeView = (TextView) view.findViewById(R.id.timestamp_2);
            titleView = (TextView) view.findViewById(R.id.textView);
            subjectIcon = (ImageView) view.findViewById(R.id.iv_subject);
            rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
            contentView = (HtmlTextView) view.findViewById(R.id.cotent_html);
            senderView = (TextView) view.findViewById(R.id.jtbk_sender_tv);
        }
    }
}
