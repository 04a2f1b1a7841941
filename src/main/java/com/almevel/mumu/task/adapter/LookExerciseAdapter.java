/*
 * Shows one grid cell per question, with its number and a pie chart coloured by result. In student
 * mode, set through setShowStudentScore, a cell shows that student's score against the question
 * total, or a text label when getStudentScoreName is not empty. In teacher mode it shows the
 * class's correct-rate string: a pending marker, a parsed percentage, or "--". The flag is read on
 * each getView call, so it must be set before the grid is bound.
 */
package com.almevel.mumu.task.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.PieChartUtil;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.util.List;

public class LookExerciseAdapter extends BaseAdapter {
    private Context context;
    private List<ResQuestionListBean> questions;
    private boolean showStudentScore;

    /**
     * Four status colours used for pending, correct, partial and wrong cells. The neutral #eeeeee
     * is parsed inline in getView.
     */
    private int colorPending = Color.parseColor("#9EC3CA");
    private int colorCorrect = Color.parseColor("#12D181");
    private int colorPartial = Color.parseColor("#ff9100");
    private int colorWrong = Color.parseColor("#F76C70");

    public LookExerciseAdapter(Context context, List<ResQuestionListBean> questions) {
        this.context = context;
        this.questions = questions;
    }

    public void setShowStudentScore(boolean showStudentScore) {
        this.showStudentScore = showStudentScore;
    }

    @Override
    public int getCount() {
        // A null question list yields an empty grid instead of an exception.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LookExerciseViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tea_look_exercise, null);

            // The holder constructor stores itself as the view's tag, so the recycled branch can
            // read it back without setTag here.
            holder = new LookExerciseViewHolder(convertView);
        } else {
            holder = (LookExerciseViewHolder) convertView.getTag();
        }

        ResQuestionListBean bean = questions.get(position);
        //题号
        holder.numberText.setText(String.format("第%s题", bean.getQuestionNum()));

        // Student mode ranks the student's own score. Teacher mode ranks the class correct rate.
        if (showStudentScore) {
            //学生成绩样式
            if (!TextUtils.isEmpty(bean.getStudentScoreName())) {
                // A non-empty score name only draws the pending chart when it equals 待批阅 exactly.
                // Any other name draws a grey chart labelled --.
                if ("待批阅".equals(bean.getStudentScoreName())) {
                    //待批阅
                    PieChartUtil.setPieChart(holder.pieChart, 100f, 100f,
                                             colorPending, colorPending, colorPending, bean.getStudentScoreName());
                } else {
                    PieChartUtil.setPieChart(holder.pieChart, 100f, 100f,
                                             Color.parseColor("#eeeeee"), Color.parseColor("#eeeeee"), colorPending, "--");
                }
            } else {
                float studentScore = bean.getStudentScore();
                int color;
                // Scores are compared against getScoreTotal. With a total of 10, a score of 10 is
                // correct, 6 is partial, and 0 or any negative score falls to wrong.
                if (studentScore == bean.getScoreTotal()) {
                    //全对
                    color = colorCorrect;
                } else if (studentScore < bean.getScoreTotal() && studentScore > 0) {
                    //部分正确
                    color = colorPartial;
                } else {
                    //错误
                    color = colorWrong;
                }

                // The label is the raw float followed by 分, so a score of 6 shows as 6.0分.
                PieChartUtil.setPieChart(holder.pieChart, 100f, 100f,
                                         Color.parseColor("#eeeeee"), color, color, studentScore + "分");
            }
        } else {
            //老师统计样式
            if (!TextUtils.isEmpty(bean.getCorrectRate()) && bean.getCorrectRate().contains("批阅")) {
                //待批阅
                PieChartUtil.setPieChart(holder.pieChart, 100f, 100f,
                                         colorPending, colorPending, colorPending, "待批阅");
            } else if (!TextUtils.isEmpty(bean.getCorrectRate()) && bean.getCorrectRate().contains("%")) {
                //正确率
                float studentScore = Float.parseFloat(bean.getCorrectRate().replace("%", ""));
                int color;
                // Thresholds: 80 and above is correct, 60 up to but not including 80 is partial,
                // below 60 is wrong. So 72.5 becomes partial.
                if (studentScore >= 80) {
                    color = colorCorrect;
                } else if (studentScore < 80 && studentScore >= 60) {
                    color = colorPartial;
                } else {
                    color = colorWrong;
                }

                PieChartUtil.setPieChart(holder.pieChart, 100f, 100f,
                                         Color.parseColor("#eeeeee"), color, color,
                                         Utils.getScoreString(studentScore) + "%");
            } else {
                // An empty rate, or one without % or 批阅, draws the grey chart labelled --.
                PieChartUtil.setPieChart(holder.pieChart, 100f, 100f,
                                         Color.parseColor("#eeeeee"), Color.parseColor("#eeeeee"), colorPending, "--");
            }
        }

        return convertView;
    }

    static class LookExerciseViewHolder {
        PieChart pieChart;
        TextView numberText;

        LookExerciseViewHolder(View view) {
            view.setTag(this);

            pieChart = (PieChart) view.findViewById(R.id.chart_tea_oper);
            numberText = (TextView) view.findViewById(R.id.tv_tea_num);
        }
    }
}
