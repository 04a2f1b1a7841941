/*
 * Lists question groups, one row per group. Each row shows the type label, the count and summed
 * score of its sub-questions, and a grid bound to a new LookExerciseAdapter. Tapping a grid cell
 * finds that question's position in allQuestions by question id and opens a detail screen at that
 * index. setStudentInfo, setAllQuestions and setPageInfo should be called before use:
 * showStudentScore is read when a row is bound, while allQuestions, pageInfo and the student
 * fields are read only when a cell is tapped. Whether pageInfo is null chooses between the teacher
 * detail screen and the single-student screen.
 */
package com.almevel.mumu.task.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.task.TeacherTaskDetailActivity;
import com.almevel.mumu.task.TeacherTaskDetailByStudentSingleStudentExercisesActivity;
import com.almevel.mumu.task.TeacherTaskDetailByTaskExerciseActivity;
import com.almevel.mumu.task.fragment.TeacherTaskDetialByTaskFragment;
import com.almevel.mumuclass.lib_common.entity.ExercisesPageInfo;
import com.almevel.mumuclass.lib_common.entity.QuestionsBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.EbagGridView;

import java.util.List;
import java.util.Locale;

public class LookGroupExerciseAdapter extends BaseAdapter {

    private Context                     context;
    private List<QuestionsBean>         questions;
    private List<ResQuestionListBean>   allQuestions;
    private boolean                     showStudentScore;
    private String                      studentName;
    private String                      studentId;

    /**
     * Null selects the teacher detail path in startDetailActivity. When set, it is passed as an
     * extra to the single-student screen.
     */
    private ExercisesPageInfo           pageInfo;

    public LookGroupExerciseAdapter(Context context, List<QuestionsBean> questions) {
        this.context = context;
        this.questions = questions;
    }

    public void setPageInfo(ExercisesPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setAllQuestions(@NonNull List<ResQuestionListBean> allQuestions) {
        this.allQuestions = allQuestions;
    }

    public void setStudentInfo(boolean showStudentScore, String studentName, String studentId) {
        this.showStudentScore = showStudentScore;
        this.studentName = studentName;
        this.studentId = studentId;
    }

    @Override
    public int getCount() {
        // The questions list must be non-null, because the constructor does not replace a null
        // list.
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LookGroupViewHolder holder;

        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_tea_look_group_exercise, null);

            holder = new LookGroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LookGroupViewHolder) convertView.getTag();
        }

        // Captured as final so the click listener below reads this row's sub-questions, even after
        // the row view is recycled for another group.
        final List<ResQuestionListBean> subBeans = questions.get(position).getAllSubBeans();

        //看是否是主观填空题
        if (questions.get(position).getOperTypes().contains("T007")) {
            holder.typeText.setText("主观填空题");
        } else {
            holder.typeText.setText(questions.get(position).getOperTypeName());
        }
        int questionCount = StringUtils.getListSize(subBeans);  //题目数
        // Three sub-questions worth 2, 3 and 5 give a count of 3 and a total of 10 in the header.
        float totalScore = calculateTotalScore(subBeans);       //总分

        holder.countText.setText(String.format(Locale.getDefault(), "（%d题，共%s分）",
                questionCount, Utils.getFormatFloat(totalScore)));

        // A new grid adapter is built on each bind, so the grid always reflects the current
        // subBeans and the current score mode.
        LookExerciseAdapter adapter = new LookExerciseAdapter(context, subBeans);
        adapter.setShowStudentScore(showStudentScore);
        holder.gridView.setAdapter(adapter);

        //对题目点击事件
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //任务未发布
                if ("001".equals(TeacherTaskDetailActivity.taskDetail.getStatus())) {
                    ToastUtils.showLongToast("任务暂未发布");
                    return;
                }

                //查看题目
                ResQuestionListBean bean = subBeans.get(position);

                // The index defaults to 0, so a null bean or an id missing from allQuestions opens
                // the first question. A matching bean must have a non-null question id for equals.
                int index = 0;
                if (bean != null) {
                    // Finds the first entry in allQuestions whose id equals the tapped bean's id.
                    // For example, if the id sits at index 4 in allQuestions, the detail screen
                    // opens at position 4.
                    for (int i = 0; i < StringUtils.getListSize(allQuestions); i++) {
                        if (bean.getQuestionId().equals(allQuestions.get(i).getQuestionId())) {
                            index = i;
                            break;
                        }
                    }
                }

                startDetailActivity(index);
            }
        });

        return convertView;
    }

    static class LookGroupViewHolder {
        TextView     typeText;
        TextView     countText;
        EbagGridView gridView;

        LookGroupViewHolder(View view) {
            typeText = (TextView) view.findViewById(R.id.look_select_ex_tv);     //试题类型
            countText = (TextView) view.findViewById(R.id.single_select_count_tv);     //有几道题（几分）
            gridView = (EbagGridView) view.findViewById(R.id.look_task_listview);
        }
    }

    //计算总分
    private float calculateTotalScore(List<ResQuestionListBean> list) {
        // An empty list gives 0. Otherwise each question's getScoreTotal is added in turn.
        float totalScore = 0;
        if (!StringUtils.isEmpty(list)) {
            for (ResQuestionListBean resQuestionListBean : list) {
                totalScore += resQuestionListBean.getScoreTotal();
            }
        }
        return totalScore;
    }

    //打开题目详情页
    private void startDetailActivity(int index) {
        if (pageInfo == null) {
            //老师
            TeacherTaskDetailActivity.questionList = TeacherTaskDetialByTaskFragment.questionInfo.getAllBeans();
            Intent intent = new Intent(context, TeacherTaskDetailByTaskExerciseActivity.class);
            intent.putExtra("position", index);
            context.startActivity(intent);
        } else {
            //学生
            Intent intent = new Intent(context, TeacherTaskDetailByStudentSingleStudentExercisesActivity.class);
            intent.putExtra("position", index);
            intent.putExtra("name", studentName);
            intent.putExtra("studentId", studentId);
            // putExtra compiles only for a Serializable or Parcelable type, so ExercisesPageInfo
            // travels in the intent next to the student's name and id.
            intent.putExtra("bean", pageInfo);
            context.startActivity(intent);
        }
    }
}
