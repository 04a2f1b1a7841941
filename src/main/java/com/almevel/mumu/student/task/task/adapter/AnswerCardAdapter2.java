/*
 * Feeds an expandable list that shows an answer card: each group row is a numbered question-type
 * heading, and each child row holds one answer widget for a ResQuestionListBean. groupList and
 * childList must be index-aligned, so group i's questions sit at childList[i]. setTaskDetail must
 * be called before rows are drawn, because both the heading text and the answer widgets read
 * taskDetail. Child rows get an objective or a subjective card depending on the question's filter
 * type. Subjective cards are cached in viewMap by question id, so onActivityResult and
 * setPracticeAnswer can send image or activity results back to the widget that was shown.
 */
package com.almevel.mumu.student.task.task.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.student.task.task.view.ObjectiveAnswerCardView;
import com.almevel.mumu.student.task.task.view.StudentTaskQeustionCardView;
import com.almevel.mumu.student.task.task.view.SubjectiveAnswerCardView;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;
import com.almevel.mumuclass.lib_common.utils.Num2ChineseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerCardAdapter2 extends BaseExpandableListAdapter {
    private List<List<ResQuestionListBean>> childList = new ArrayList<>();
    private List<ResQuestionListBean> groupList = new ArrayList<>();
    private Context context;
    private StudentTaskQeustionCardView.CardActionListener cardListener;
    private StudentTaskDetailBean taskDetail;
    /**
     * Subjective cards keyed by question id. One instance per id is reused across rebinds, so its
     * state survives row recycling and outside results can find it.
     */
    private Map<String, SubjectiveAnswerCardView> viewMap = new HashMap<>();


    /**
     * Holds the caller's lists directly rather than copying them, so later changes the caller
     * makes to them show up on the next redraw.
     */
    public AnswerCardAdapter2(Context context, List<List<ResQuestionListBean>> childList,
                              List<ResQuestionListBean> groupList) {
        this.context = context;
        this.childList = childList;
        this.groupList = groupList;
    }

    @Override
    public int getGroupCount() {
        // Only groupList decides the group count; childList must have at least as many entries.
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if groupPosition is outside childList, so childList must cover every group index.
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, and the same child id repeats in every group, so they are
        // reported as not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        return bindGroupView(groupPosition, b, view, viewGroup);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        return bindChildView(groupPosition, childPosition, b, view, viewGroup);
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * 显示题型分组标题
     */
    private View bindGroupView(int position, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;
        // A recycled view is reused only if its tag is a ChildViewHolder; otherwise a fresh row is
        // inflated.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.layout_student_task_qustion_answer_card_child, null);
            holder = new ChildViewHolder(view);
            view.setTag(view);
        } else {
            if (view.getTag() instanceof ChildViewHolder) {
                holder = (ChildViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_student_task_qustion_answer_card_child, null);
                holder = new ChildViewHolder(view);
                view.setTag(view);
            }
        }
        holder.stemText.setText(getGroupTitle(position));
        return view;
    }

    /**
     * 显示题目
     */
    private View bindChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.layout_student_task_qustion_answer_card_list, null);
            holder = new GroupViewHolder(view);
            view.setTag(view);
        } else {
            // Same reuse rule as group rows, keyed on GroupViewHolder.
            if (view.getTag() instanceof GroupViewHolder) {
                holder = (GroupViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_student_task_qustion_answer_card_list, null);
                holder = new GroupViewHolder(view);
                view.setTag(view);
            }
        }
        ResQuestionListBean bean = childList.get(groupPosition).get(childPosition);
        // 按题型添加客观题或主观题答题卡片
        String objective = bean.getObjective();

        String filterType = bean.getFilterType();//题类型
        // QT001, QT002 and QT004 always get the objective card. QT003 gets the subjective card
        // only when objective is "002", and the objective card otherwise. Any other filter type,
        // including null (the literal-first equals never throws), falls to the subjective card.
        if ("QT001".equals(filterType)
                || "QT002".equals(filterType)
                || "QT004".equals(filterType)) {
            addObjectiveCard(holder, bean);
        } else if ("QT003".equals(filterType)) {
            if ("002".equals(objective)) {
                addPracticeCard(holder, bean);
            } else {
                addObjectiveCard(holder, bean);
            }
        } else {
            addPracticeCard(holder, bean);
        }
        return view;
    }


    /**
     * 添加主观题的答题界面
     */
    private void addPracticeCard(GroupViewHolder holder, ResQuestionListBean bean) {
        // Guards against viewMap having been cleared to null; a fresh map then drops any earlier
        // cached cards.
        if (null == viewMap) {
            viewMap = new HashMap<>();
        }
        SubjectiveAnswerCardView cardView;
        String questionId = bean.getQuestionId();
        // The first time an id is seen, the card is created, cached, and its write-answer event is
        // wired to cardListener.onScrap(true).
        if (!viewMap.containsKey(questionId)) {
            cardView = new SubjectiveAnswerCardView(context);
            viewMap.put(questionId, cardView);
            cardView.setStudentTaskPracticeListener(new SubjectiveAnswerCardView.StudentTaskPracticeListener() {
                @Override
                public void onWriteAnswer() {
                    if (cardListener != null) {
                        cardListener.onScrap(true);
                    }
                }
            });
            holder.contentLayout.addView(cardView,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            cardView = viewMap.get(questionId);
        }
        // A cached card may still be attached to an earlier row's container. A view can have only
        // one parent, and addView throws IllegalStateException otherwise, so that old parent is
        // emptied first.
        ViewGroup viewGroup = (ViewGroup) cardView.getParent();
        if (null != viewGroup) {
            viewGroup.removeAllViews();
        }
        // Clears this row's container so a recycled row never keeps the previous question's card
        // next to the new one.
        holder.contentLayout.removeAllViews();
        holder.contentLayout.addView(cardView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Data is pushed on every bind, so a reused card always reflects the current bean and
        // taskDetail.
        cardView.setData(bean, taskDetail);
    }

    /**
     * 通过问题id  获得对应view
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, ResQuestionListBean bean) {
        String qId = bean.getQuestionId();
        SubjectiveAnswerCardView view = viewMap.get(qId);
        if (null != view) {
            view.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 客观题的答题界面
     */
    private void addObjectiveCard(GroupViewHolder holder, ResQuestionListBean bean) {
        // A new card is built on each bind and is not cached, so it cannot receive activity or
        // image results.
        ObjectiveAnswerCardView cardView = new ObjectiveAnswerCardView(context);
        cardView.bind(bean, taskDetail);
        ViewGroup viewGroup = (ViewGroup) cardView.getParent();
        if (null != viewGroup) {
            viewGroup.removeAllViews();
        }
        holder.contentLayout.addView(cardView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }


    /**
     * Holds the container that child rows fill with an answer card.
     */
    static class GroupViewHolder {
        RelativeLayout contentLayout;

        public GroupViewHolder(View view) {
            contentLayout = (RelativeLayout) view
                    .findViewById(R.id.qestion_card_content_layout);
        }
    }


    /**
     * Holds the heading text view used by group rows.
     */
    static class ChildViewHolder {
        TextView stemText;

        public ChildViewHolder(View view) {
            stemText = (TextView) view
                    .findViewById(R.id.modul_class_task_answer_card_stem_item_tv);
        }
    }

    /**
     * 题干标题
     */
    private String getGroupTitle(int positon) {
        String title;
        if ("11".equals(taskDetail.getTaskType()) || "13".equals(taskDetail.getTaskType())) {
            title = groupList.get(positon).getQuestionFilterTypeName();
        } else {
            title = groupList.get(positon).getFilterTypeName();
        }
        List<ResQuestionListBean> questionList = childList.get(positon);
        float sum = 0f;
        for (ResQuestionListBean q : questionList) {
            sum += q.getScoreTotal();
        }
        title = String.format("%s、%s  ", Num2ChineseUtils.numberToChinese(positon + 1),
                title, questionList.size());
        return title;
    }

    /**
     * May stay null; the write-answer callback checks before calling it.
     */
    public void setCardListener(StudentTaskQeustionCardView.CardActionListener cardListener) {
        this.cardListener = cardListener;
    }

    public void setTaskDetail(StudentTaskDetailBean taskDetail) {
        this.taskDetail = taskDetail;
    }

    /**
     * 获取主观题照片路径回传的数据
     * imagePath 图片地址
     * questionId 问题id
     */
    public void setPracticeAnswer(String imagePath, ResQuestionListBean questionId) {
        SubjectiveAnswerCardView view = viewMap.get(questionId.getQuestionId());
        if (null != view) {
            view.addImageFile(imagePath);
        }
    }
}
