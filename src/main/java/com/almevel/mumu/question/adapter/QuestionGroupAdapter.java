/*
 * Fills a list with question-pack rows, each showing update time, name, a creator or sharer label,
 * a type icon, total score, question count and a flow of tag chips. Button behaviour depends on
 * the static QuestionGroupActivity.fromType. A value of 1 hides the more button. A value of 2448
 * also hides it and shows a select button on packs whose type matches
 * QuestionGroupActivity.groupType, labelled 移除 when the pack is the current group or is in the
 * data beans map of the ExerciseCache singleton. Apart from clearing the cache, clicks only post
 * events on the default EventBus: a QuestionGroupItem for select and QuestionGroupParams for more.
 */
package com.almevel.mumu.question.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.activity.QuestionGroupActivity;
import com.almevel.mumu.question.event.QuestionGroupItem;
import com.almevel.mumu.question.event.QuestionGroupParams;
import com.almevel.mumu_view.data.ExerciseCache;
import com.almevel.mumu_view.view.XCFlowLayout;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.QuestionGroupBean;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QuestionGroupAdapter extends BaseAdapter {

    private Activity activity;
    private List<QuestionGroupBean.DataListBean> groups;
    /**
     * Only compared against 84. That value shows browse counts in the tags and a teacher-share
     * label on the user's own packs; any other value shows use counts and 个人创建.
     */
    private int mode;



    public QuestionGroupAdapter(Activity activity, List<QuestionGroupBean.DataListBean> groups, int mode) {

        this.activity = activity;
        this.groups = groups;
        this.mode = mode;
    }

    static class QuestionGroupViewHolder {
        TextView timeText;
        TextView titleText;
        TextView sourceText;
        TextView numText;
        TextView scoreText;

        ImageView iconView;
        ImageButton moreButton;
        XCFlowLayout tagLayout;
        Button selectButton;

        public QuestionGroupViewHolder(View view) {
            timeText = view.findViewById(R.id.question_group_time_tv);
            titleText = view.findViewById(R.id.question_group_title_text);
            sourceText = view.findViewById(R.id.question_group_soure_text);
            numText = view.findViewById(R.id.question_group_num_text);
            scoreText = view.findViewById(R.id.question_group_sorce_text);
            iconView = view.findViewById(R.id.question_group_iv);
            moreButton = view.findViewById(R.id.question_group_more_tv);
            tagLayout = view.findViewById(R.id.question_group_tag_layout);
            selectButton = view.findViewById(R.id.question_group_select_btn);
        }
    }

    /**
     * Always returns four tags in this order: 题卡 or 普通 from packType "1", the scope name, the
     * grade name, then a count. An empty scope or grade name becomes 全部.
     */
    private List<String> buildTags(QuestionGroupBean.DataListBean group) {
        List<String> tags = new ArrayList<>();
        String type = "1".equals(group.getPackType()) ? "题卡" : "普通";
        tags.add(type);

        String scope = TextUtils.isEmpty(group.getScopeName()) ? "全部" : group.getScopeName();
        tags.add(scope);

        String grade = TextUtils.isEmpty(group.getAppliedgradeName()) ? "全部" : group.getAppliedgradeName();
        tags.add(grade);
        if (mode == 84) {
            tags.add("浏览次数:" + group.getSearchTimes());
        } else {
            tags.add("使用次数:" + group.getUseTime());
        }
        return tags;
    }

    public void showTags(@NonNull List<String> tags, XCFlowLayout flowLayout) {
        // An empty list hides the flow layout and returns; otherwise the old chips are cleared so
        // a recycled row does not keep the previous pack's tags.
        if (StringUtils.isEmpty(tags)) {
            flowLayout.setVisibility(View.GONE);
            return;
        }

        flowLayout.removeAllViews();
        // One params object with 5 px margins, in raw pixels rather than dp, is shared by every
        // chip added.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        layoutParams.topMargin = 5;
        layoutParams.bottomMargin = 5;
        for (int i = 0; i < tags.size(); i++) {
            TextView textView = new TextView(activity);
            textView.setText(tags.get(i));
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setBackgroundResource(R.drawable.shape_question_analysis_blue);
            flowLayout.addView(textView, layoutParams);
        }
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final QuestionGroupViewHolder holder ;
        // A new row inflates item_question_group_layout and stores its holder as the tag; a
        // recycled row reuses it.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_question_group_layout, null);
                holder = new QuestionGroupViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (QuestionGroupViewHolder) convertView.getTag();
            }
            final QuestionGroupBean.DataListBean group = groups.get(position);
        // Read once per bind; the click handler below compares against this snapshot, not the
        // cache's value at the time of the click.
        QuestionGroupBean.DataListBean currentGroup = ExerciseCache.getInstance().getCurrentGroup();

        // Any fromType other than 1 or 2448 leaves both buttons as they were inflated, or as the
        // recycled row had them.
        if (QuestionGroupActivity.fromType == 1) {
            holder.moreButton.setVisibility(View.GONE);
        } else if (QuestionGroupActivity.fromType == 2448){
            Map<String, DataBean> beans = ExerciseCache.getInstance().getDataBeans();
            boolean isContained = false;
            if (beans != null && beans.size() > 0) {
                isContained = beans.containsKey(group.getPackId());
            }
            // The row counts as chosen when its packId equals the current group's or is a key in
            // the data beans map; for example, a pack whose id is only in the map still shows 移除.
            if ((null != currentGroup && currentGroup.getPackId().equals(group.getPackId())) || isContained ){
                holder.selectButton.setText("移除");
                holder.selectButton.setTextColor(Color.parseColor("#ee6f2d"));
                holder.selectButton.setBackgroundResource(R.drawable.mumu_task_shape_ee6f2d_stroke_r);
            } else {
                holder.selectButton.setText("选择");
                holder.selectButton.setTextColor(activity.getResources().getColor(R.color.maincolor));
                holder.selectButton.setBackgroundResource(R.drawable.mumu_task_shape_maincolor_stroke_r);
            }
            // groupType is turned into a string to compare with packType, so a groupType of 1
            // matches a packType of "1"; packs of any other type hide the select button.
            if ((QuestionGroupActivity.groupType + "").equals(group.getPackType())) {
                holder.selectButton.setVisibility(View.VISIBLE);
            } else {
                holder.selectButton.setVisibility(View.GONE);

            }
            holder.moreButton.setVisibility(View.GONE);
        }

        final QuestionGroupBean.DataListBean finalCurrentGroup = currentGroup;

        holder.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click clears the whole ExerciseCache only for the snapshot current
                    // group; a row shown as 移除 only because of the map posts a QuestionGroupItem,
                    // just as an unselected row does.
                    if (null != finalCurrentGroup && finalCurrentGroup.getPackId().equals(group.getPackId())) {
                        ExerciseCache.getInstance().clear();
                        notifyDataSetChanged();
                    } else {

                        QuestionGroupItem event = new QuestionGroupItem();
                        event.setDataList(group);
                        // The selection itself is left to whatever subscribes to
                        // QuestionGroupItem; this adapter changes no state on this path.
                        EventBus.getDefault().post(event);
                    }
                }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Packs the row's group and the activity into QuestionGroupParams, sets 1297 as
                // the position value, and posts it for a subscriber to act on.
                QuestionGroupParams questionGroupParams = new QuestionGroupParams();
                questionGroupParams.setDataList(group);
                questionGroupParams.setActivity(activity);
                questionGroupParams.setPosition(1297);
                EventBus.getDefault().post(questionGroupParams);
            }
        });

        holder.timeText.setText(DateUtils.formatYear(group.getUpdateTime()));
        holder.titleText.setText(group.getPackName());

            String userLabel;
            // For the user's own pack, mode 84 appends 的分享 to the real name if it already contains
            // 老师, and 老师的分享 otherwise; other modes show 个人创建. Other packs apply the same suffix
            // rule to getShareMan and fall back to 个人创建 when it is empty.
            if (GlobalVariable.getInstance().getUser().getUid().equals(group.getCreator())) {
                userLabel = mode == 84 ? GlobalVariable.getInstance().getUser().getRealName().contains("老师") ? GlobalVariable.getInstance().getUser().getRealName() + "的分享" : GlobalVariable.getInstance().getUser().getRealName() + "老师的分享" : "个人创建";
            } else {
                userLabel = !TextUtils.isEmpty(group.getShareMan()) ?
                        (group.getShareMan().contains("老师") ? group.getShareMan() + "的分享" : group.getShareMan() + "老师的分享")
                        : "个人创建";
            }

            // A packType of "1" gets the card icon and any other value gets the package icon,
            // matching the 题卡 or 普通 tag.
            if ("1".equals(group.getPackType())) {
                holder.iconView.setImageResource(R.drawable.icon_card1);
            } else {
                holder.iconView.setImageResource(R.drawable.icon_package);
            }
            holder.sourceText.setText(userLabel);
        // The score is formatted through Utils.getFormatFloat, and the question count is formatted
        // with the default locale.
        holder.scoreText.setText(String.format("总分：%s", Utils.getFormatFloat(group.getTotalScore())));
        holder.numText.setText(String.format(Locale.getDefault(), "题数：%d", group.getQuestionSize()));
        showTags(buildTags(group), holder.tagLayout);
        return convertView;
    }
}
