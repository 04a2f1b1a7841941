/*
 * Shows exercise packages as checkable rows and keeps their selection in two static maps keyed by
 * uid: TaskCreateActivity.selectedResources holds the chosen beans, and
 * PrepareLessonsDetailsNewActivity.selectedBeans receives the ones the user unchecks.
 * SuperBaseAdapter asks getSpecialViewHolder for a holder, and that holder's refreshHolderView
 * casts each item to DataBean before binding it. A tap on a check box moves the bean between the
 * two maps, redraws the list and asks the hosting activity to refresh its count. Because of that
 * call, the context must be a PrepareLessonsResChooseActivity. A uid given to setSelectedUid is
 * ticked and selected on the first bind that meets it.
 */
package com.almevel.mumu.task.prepare_lessons.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.almevel.mumu.task.TaskCreateActivity;
import com.almevel.template.R;
import com.almevel.mumu.task.prepare_lessons.PrepareLessonsDetailsNewActivity;
import com.almevel.mumu.task.prepare_lessons.PrepareLessonsResChooseActivity;
import com.almevel.mumuclass.lib_common.base.BaseHolder;
import com.almevel.mumuclass.lib_common.base.SuperBaseAdapter;
import com.almevel.mumuclass.lib_common.entity.DataBean;

import java.util.List;

public class ExercisePackageAdapter extends SuperBaseAdapter<String> {

    private Context context;
    private List<DataBean> dataList;
    /**
     * Uid to preselect; it is reset to an empty string once used, so later binds leave that row to
     * the user.
     */
    private String selectedUid;


    /**
     * The list goes to SuperBaseAdapter and is also kept as dataList; each element is later cast
     * to DataBean in refreshHolderView.
     */
    public ExercisePackageAdapter(Context context, List list) {
        super(list);
        this.context = context;
        this.dataList=list;
    }

    public void setSelectedUid(String selectedUid) {
        this.selectedUid = selectedUid;
    }

    @Override
    public BaseHolder getSpecialViewHolder() {
        return new ExercisePackageHolder(context);
    }

    class ExercisePackageHolder extends BaseHolder {

        TextView titleText;
        TextView countText;
        TextView scoreText;
        AppCompatCheckBox checkBox;

        protected ExercisePackageHolder(Context context) {
            super(context);
        }

        /**
         * Each bind replaces the listener on the reused check box, so a tap always acts on the
         * bean bound most recently.
         */
        private void bindCheckListener(final DataBean bean) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isPressed is true only for a tap by the user, so setChecked calls made while
                    // binding change neither map; they still reach the count refresh at the end.
                    if (buttonView.isPressed() && isChecked) {
                        // The bean is stamped with these type and category codes before it is
                        // stored as a chosen resource.
                        bean.setFileType("T006");
                        bean.setCategory("C007");
                        TaskCreateActivity.selectedResources.put(bean.getUid(), bean);
                        // A checked bean moves out of selectedBeans and into selectedResources;
                        // the unchecked branch below moves it the other way.
                        PrepareLessonsDetailsNewActivity.selectedBeans.remove(bean.getUid());
                        ExercisePackageAdapter.this.notifyDataSetChanged();
                    }
                    else if (buttonView.isPressed() && !isChecked) {
                        TaskCreateActivity.selectedResources.remove(bean.getUid());
                        PrepareLessonsDetailsNewActivity.selectedBeans.put(bean.getUid(), bean);
                        ExercisePackageAdapter.this.notifyDataSetChanged();
                    }
                    ((PrepareLessonsResChooseActivity) context).updateSelectedCount();
                }
            });
        }

        public void bindData(final DataBean bean, int position) {
            titleText.setText(bean.getName());
            countText.setText(bean.getQuestionCount() + "道题目");
            String strFormat = context.getResources().getString(R.string.exercises_scores_text);
            // A total score of zero or less hides the score line; a positive one, say 50, is
            // formatted into the exercises_scores_text resource as the string "50".
            if (bean.getTotalScore() > 0) {
                scoreText.setVisibility(View.VISIBLE);
                scoreText.setText(String.format(strFormat, bean.getTotalScore() + ""));
            } else {
                scoreText.setVisibility(View.GONE);
            }
            // This runs before the new listener is attached, so on a reused holder the previous
            // bean's listener fires; its isPressed check keeps it from touching either map.
            checkBox.setChecked(TaskCreateActivity.selectedResources.containsKey(bean.getUid()));
            // The preselected row is ticked and added to selectedResources, and selectedUid is
            // cleared so the row is not added again when it scrolls back into view.
            if (!TextUtils.isEmpty(selectedUid)&&bean.getUid().equals(selectedUid)){
                selectedUid = "";
                checkBox.setChecked(true);
                TaskCreateActivity.selectedResources.put(bean.getUid(), bean);
                ((PrepareLessonsResChooseActivity) context).updateSelectedCount();
            }
            bindCheckListener(bean);
        }

        @Override
        public View initHolderView() {
            // Inflated without a parent; the views found here stay on the holder and are reused by
            // every bindData call.
            View convertView = View.inflate(context, R.layout.item_exercisepackage_choose_list, null);
            titleText = (TextView) convertView.findViewById(R.id.title_text);
            countText = (TextView) convertView.findViewById(R.id.count);
            scoreText = (TextView) convertView.findViewById(R.id.exercises_socres_tv);
            checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.checkbox);
            return convertView;
        }

        @Override
        public void refreshHolderView(Object o, int position) {
            bindData((DataBean) o, position);
        }
    }
}
