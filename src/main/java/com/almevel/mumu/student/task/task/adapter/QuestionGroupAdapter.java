/*
 * Drives an expandable list for the answer card, in which each group row shows a title and its
 * single child row holds a grid of that group's questions. questions gives one question per group,
 * whose type name goes into the title, and groups holds the matching question lists, so the two
 * must line up by index. Each time a child row is bound, it builds a new AnswerCardAdapter for its
 * group and passes it the task. refresh sends a message to a Handler whose handleMessage calls
 * notifyDataSetChanged.
 */
package com.almevel.mumu.student.task.task.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;
import com.almevel.mumuclass.lib_common.utils.Num2ChineseUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionGroupAdapter extends BaseExpandableListAdapter {

    /**
     * Entry i holds the questions of group i; it must have an entry for every index of questions.
     */
    private List<List<ResQuestionListBean>> groups = new ArrayList<>();
    /**
     * One question per group, used for the group count and for the title's type name.
     */
    private List<ResQuestionListBean> questions = new ArrayList<>();
    private Context context;

    private Handler handler;

    /**
     * Read by buildGroupTitle and passed to each child grid, so it must be set before group rows
     * are drawn.
     */
    private StudentTaskDetailBean taskDetail;

    public QuestionGroupAdapter(Context context, List<List<ResQuestionListBean>> groups, List<ResQuestionListBean> questions) {
        this.context = context;
        this.groups = groups;
        this.questions = questions;
        // The no-argument Handler uses the looper of the thread that builds the adapter, so
        // refresh's notifyDataSetChanged runs on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                QuestionGroupAdapter.this.notifyDataSetChanged();
                super.handleMessage(msg);
            }
        };
    }

    private View createGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupTitleViewHolder groupTitleViewHolder;
        // A null convertView, or one whose tag is not a GroupTitleViewHolder, gets a newly
        // inflated row and holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_modul_student_task_answer_card_stem_list_item, null);
            groupTitleViewHolder = new GroupTitleViewHolder(convertView);
            convertView.setTag(convertView);
        } else {
            Object object = convertView.getTag();
            if (object instanceof GroupTitleViewHolder) {
                groupTitleViewHolder = (GroupTitleViewHolder) object;
            } else {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.layout_modul_student_task_answer_card_stem_list_item, null);
                groupTitleViewHolder = new GroupTitleViewHolder(convertView);
                convertView.setTag(convertView);
            }
        }

        String title = buildGroupTitle(groupPosition);
        groupTitleViewHolder.titleText.setText(title);
        return convertView;
    }

    private String buildGroupTitle(int groupPosition) {
        // Task types "11" and "13" use the question-filter type name; all other types use the
        // filter type name.
        String typeName = "11".equals(taskDetail.getTaskType())|| "13".equals(taskDetail.getTaskType())?
                questions.get(groupPosition).getQuestionFilterTypeName():questions.get
                (groupPosition).getFilterTypeName();
        List<ResQuestionListBean> child = groups.get(groupPosition);
        // The title's total is the sum of scoreTotal over the group's questions.
        float totalPoint = 0.0f;
        for (ResQuestionListBean info : child) {
            totalPoint += info.getScoreTotal();
        }

        // numberToChinese turns groupPosition + 1 into the Chinese ordinal. %s prints the float
        // total in full, so three questions worth 2 points each give "(3题 共6.0分)".
        String question = String.format("%s、%s  (%d题 共%s分)",
                Num2ChineseUtils.numberToChinese(groupPosition + 1),
                typeName,
                child.size(),
                totalPoint
        );

        return question;
    }

    /**
     * The message carries no data; it only schedules notifyDataSetChanged on the handler's thread.
     */
    public void refresh() {
        Message message = new Message();
        handler.sendMessage(message);
    }

    /**
     * Unlike AnswerCardAdapter.setTaskDetail, this also notifies the list so that titles and grids
     * rebind with the new task.
     */
    public void setTaskDetail(StudentTaskDetailBean taskDetail) {
        this.taskDetail = taskDetail;
        notifyDataSetChanged();
    }

    private View createChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GridViewHolder gridViewHolder;
        // A null convertView, or one whose tag is not a GridViewHolder, gets a newly inflated row
        // and holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_modul_student_task_answer_card_stem_content_gridview, null);
            gridViewHolder = new GridViewHolder(convertView);
            convertView.setTag(convertView);

        } else {
            Object object = convertView.getTag();
            if (object instanceof GridViewHolder) {
                gridViewHolder = (GridViewHolder) object;
            } else {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.layout_modul_student_task_answer_card_stem_content_gridview, null);
                gridViewHolder = new GridViewHolder(convertView);
                convertView.setTag(convertView);

            }
        }

        // A new grid adapter is made on every bind, so no state carries over between binds.
        // setTaskDetail runs in the same call, before the grid binds its cells.
        AnswerCardAdapter answerCardAdapter = new AnswerCardAdapter(context, groups.get(groupPosition));
        gridViewHolder.gridView.setAdapter(answerCardAdapter);
        answerCardAdapter.setTaskDetail(taskDetail);

        return convertView;
    }

    static class GroupTitleViewHolder {
        TextView titleText;
        public GroupTitleViewHolder(View rootView) {
            rootView.setBackgroundResource(R.color.white);
            titleText = (TextView) rootView.findViewById(R.id.modul_class_task_answer_card_stem_item_tv);
        }
    }

    static class GridViewHolder {
        GridView gridView;
        public GridViewHolder(View rootView) {
            rootView.setBackgroundResource(R.color.white);
            gridView = (GridView) rootView.findViewById(R.id.modul_class_task_answer_card_stem_content_item_gridview);
        }
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A group's only child is its whole question list.
        return groups.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return createChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child: the grid row that holds all of its questions.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Group count comes from questions, not from groups.
        return questions.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return createGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
