/*
 * Shows one task's summary for a teacher: title, chapter, memo, status badge, completion count,
 * end time, pass rule, a settings dialog, and the task's exercises and resources. Everything is
 * read from the static TeacherTaskDetailActivity.taskDetail plus the host activity's classId.
 * initView finds the views and calls bindTaskInfo. bindTaskInfo fills the static fields, resets
 * the correct-rate chart, then calls loadQuestions and loadResources. Each of those hides its
 * section and sends no request when its size is zero. The two responses are kept in the static
 * questionInfo and taskResInfo, which onDestroyView sets back to null.
 */
package com.almevel.mumu.task.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.mumu.task.R;
import com.almevel.mumu.task.TeacherTaskDetailActivity;
import com.almevel.mumu.task.adapter.LookGroupExerciseAdapter;
import com.almevel.mumu.task.adapter.ResourceAdapter;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.QuestionsBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeacherTaskQuesqionInfo;
import com.almevel.mumuclass.lib_common.entity.TeacherTaskResInfo;
import com.almevel.mumuclass.lib_common.event.TaskCorrectChangeChildViewMsg;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.CompletedView;
import com.almevel.mumuclass.lib_common.view.EbagListView;
import com.zhaojin.myviews.Loading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 教师端任务详情页->按任务显示
 */
public class TeacherTaskDetialByTaskFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled by the resource response and read by the resource list's click listener to find the
     * tapped item; null before the response and after onDestroyView.
     */
    public static TeacherTaskResInfo taskResInfo;
    /**
     * Filled by the question response; fillQuestions, normalizeOperTypes and showCorrectRate all
     * read it.
     */
    public static TeacherTaskQuesqionInfo questionInfo;
    private LinearLayout exerciseLayout;
    private TextView titleTv;
    private TextView chapterTv;
    private TextView memoTv;
    private CompletedView completedView;
    private TextView completeCountTv;
    private TextView completeTimeTv;
    private TextView finishTimeTv;
    private TextView statusTv;
    private ResourceAdapter resAdapter;
    private EbagListView resListView;
    private TextView configTv;
    private RelativeLayout passLayout;
    private TextView passTv;
    private LinearLayout resLayout;
    private EbagListView taskListView;
    private LookGroupExerciseAdapter questionAdapter;
    /**
     * The same list is given to questionAdapter, so fillQuestions refills it in place rather than
     * replacing it.
     */
    private List<QuestionsBean> questions = new ArrayList<>();

    /**
     * 资源相关
     */
    private void loadResources() {

        // A resource size of zero hides the section and skips both the request and the click
        // listener.
        if (TeacherTaskDetailActivity.taskDetail.getResourceSize() == 0) {
            resLayout.setVisibility(View.GONE);
        } else {
            resLayout.setVisibility(View.VISIBLE);

            // A TreeMap keeps the parameters in key order; unlike the other requests, this one
            // also sends the current user's uid.
            Map<String, String> params = new TreeMap<>();
            params.put("uid", GlobalVariable.getInstance().getUser().getUid());
            params.put("taskId", TeacherTaskDetailActivity.taskDetail.getTaskId());
            params.put("classId", ((TeacherTaskDetailActivity) getActivity()).classId);
            PostListenner listener = new PostListenner(getActivity(), Loading.show(null, getActivity(), "")) {

                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);

                    taskResInfo = JsonUtils.objectFromJson(result.getResult(), TeacherTaskResInfo.class);
                    // A new adapter is built for every response, wrapping the whole parsed object.
                    resAdapter = new ResourceAdapter(getActivity(), taskResInfo);
                    resListView.setAdapter(resAdapter);
                }
            };
            HttpClient.getTeacherTaskResInfos(getActivity(), params, listener);

            // Rows only appear after the response sets the adapter, so a click always finds
            // taskResInfo filled unless the view has been destroyed.
            resListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    List<Object> list = new ArrayList<>();
                    // Only the tapped resource is sent, in a one-element list, so position and
                    // resPosition 0 both point at it.
                    list.add(taskResInfo.getResources().get(position).getResourceInfo());

                    // The preview route gets type 0 and a null "info" extra.
                    ARouter.getInstance().build("/mumu/resPreview")
                            .withInt("position", 0).withInt("resPosition", 0).withInt("type", 0)
                            .withSerializable("dataBeans", (Serializable) list)
                            .withSerializable("info", (Serializable) null)
                            .navigation();
                }
            });
        }
    }

    /**
     * 习题相关
     */
    private void loadQuestions() {

        // A question size of zero hides the exercise section and sends no request.
        if (TeacherTaskDetailActivity.taskDetail.getQuestionSize() == 0) {
            exerciseLayout.setVisibility(View.GONE);
        } else {
            exerciseLayout.setVisibility(View.VISIBLE);
            // The adapter must exist before the request is sent, because fillQuestions calls
            // setAllQuestions and notifyDataSetChanged on it.
            questionAdapter = new LookGroupExerciseAdapter(getActivity(), questions);
            taskListView.setAdapter(questionAdapter);

            loadQuestionInfo();
        }
    }

    /**
     * 请求习题相关数据
     */
    private void loadQuestionInfo() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("classId", ((TeacherTaskDetailActivity) getActivity()).classId);
        params.put("taskId", TeacherTaskDetailActivity.taskDetail.getTaskId());
        params.put("packageId", TeacherTaskDetailActivity.taskDetail.getPackageId());

        PostListenner listener = new PostListenner(getContext(), Loading.show(null, getActivity(), "")) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // The order is: store the response, fill the list, draw the rate, then set the
                // average time and notify listeners.
                questionInfo = JsonUtils.objectFromJson(result.getResult(), TeacherTaskQuesqionInfo.class);
                fillQuestions();

                // The chart is redrawn only when the rate text contains "%"; otherwise it keeps
                // the "--" placeholder set in bindTaskInfo.
                if (questionInfo.getCorrectRate().contains("%")) {
                    showCorrectRate();
                }

                completeTimeTv.setText(questionInfo.getAvgTime());
                EventBus.getDefault().post(new TaskCorrectChangeChildViewMsg());
            }
        };

        HttpClient.getTeacherTaskQuestionsInfos(getContext(), params, listener);
    }

    /**
     * 显示正确率
     */
    private void showCorrectRate() {
        // The "%" is stripped and the rest parsed as a float; the cast truncates, so "85.7%" gives
        // progress 85 while the label shows "85.7%".
        float right = Float.parseFloat(questionInfo.getCorrectRate().replace("%", ""));
        completedView.setText(questionInfo.getCorrectRate(), "");
        completedView.setProgress((int) right);
    }

    /**
     * 填写题目
     */
    private void fillQuestions() {

        // Types are filled in before copying, so the adapter sees the completed operTypes and
        // detail types.
        normalizeOperTypes();
        questions.clear();
        questions.addAll(questionInfo.getQuestions());

        // The adapter also receives the full question-detail list from the response, in addition
        // to the grouped questions.
        questionAdapter.setAllQuestions(questionInfo.getResQuestionListBeans());
        questionAdapter.notifyDataSetChanged();
    }

    /**
     * 补全习题及其明细的操作类型
     */
    private void normalizeOperTypes() {

        // Uses the same fill rule as the by-student screen, but over one question list. The index
        // in the generated key runs across all questions, e.g. a second question named "X" with no
        // operTypes gets "X1".
        for (int i = 0; i < StringUtils.getListSize(questionInfo.getQuestions()); i++) {
            QuestionsBean item = questionInfo.getQuestions().get(i);
            List<ResQuestionListBean> detailsList = item.getDetails();

            if (TextUtils.isEmpty(item.getOperTypes())) {
                item.setOperTypes(item.getOperTypeName() + i);
            }

            if (!TextUtils.isEmpty(item.getOperTypeName())) {
                for (int j = 0; j < StringUtils.getListSize(detailsList); j++) {

                    if (!item.getOperTypeName().equals(detailsList.get(j).getFilterTypeName())) {
                        detailsList.get(j).setOperTypeName(item.getOperTypeName());
                        detailsList.get(j).setOperType(item.getOperTypes());
                    }
                }
            }
        }
    }

    /**
     * 查看配置
     */
    private void showConfigDialog() {

        // The dialog is built and shown each time the settings link is tapped; the close button
        // only dismisses it.
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View view = View.inflate(getActivity(), R.layout.layout_task_config, null);

        ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        TextView showAnswerTv = (TextView) view.findViewById(R.id.show_answer_tv);
        TextView sortTv = (TextView) view.findViewById(R.id.sort_tv);
        TextView answerModeTv = (TextView) view.findViewById(R.id.answer_mode_tv);

        dialog.setContentView(view);
        dialog.show();

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Each setting shows its name from taskDetail, or "无" (none) when the name is empty.
        sortTv.setText(TextUtils.isEmpty(TeacherTaskDetailActivity.taskDetail.getSortTypeName()) ? "无" : TeacherTaskDetailActivity.taskDetail.getSortTypeName());
        showAnswerTv.setText(TextUtils.isEmpty(TeacherTaskDetailActivity.taskDetail.getShowResultTypeName()) ? "无" : TeacherTaskDetailActivity.taskDetail.getShowResultTypeName());
        answerModeTv.setText(TextUtils.isEmpty(TeacherTaskDetailActivity.taskDetail.getAnswerTypeName()) ? "无" : TeacherTaskDetailActivity.taskDetail.getAnswerTypeName());
    }

    /**
     * 绑定任务详情数据
     */
    public void bindTaskInfo() {

        // When taskDetail is null nothing is bound, and no requests are sent.
        if (TeacherTaskDetailActivity.taskDetail != null) {

            titleTv.setText(TeacherTaskDetailActivity.taskDetail.getTitle());
            chapterTv.setText(TeacherTaskDetailActivity.taskDetail.getChapterName());


            //任务类型为12时显示过关配置
            if ("12".equals(TeacherTaskDetailActivity.taskDetail.getTaskType())) {
                // The pass-rule row appears only for task type "12".
                passLayout.setVisibility(View.VISIBLE);

                // Pass type "001" shows fixed text meaning "submitting passes". Otherwise
                // passInfo's toString is shown, and when passInfo is null the text is left
                // unchanged.
                if ("001".equals(TeacherTaskDetailActivity.taskDetail.getPassType())) {
                    passTv.setText("提交即可通关");

                } else if (TeacherTaskDetailActivity.taskDetail.getPassInfo() != null) {
                    passTv.setText(TeacherTaskDetailActivity.taskDetail.getPassInfo().toString());
                }

            } else {
                passLayout.setVisibility(View.GONE);
            }

            statusTv.setText(TeacherTaskDetailActivity.taskDetail.getStatusName());

            //设置任务状态的背景
            if ("005".equals(TeacherTaskDetailActivity.taskDetail.getStatus())) {
                // Status "005" gets an unselected badge. Status "009" gets a selected badge with
                // its own background and the text "待批阅" (awaiting marking) in place of statusName.
                // Any other status is selected with the default background.
                statusTv.setSelected(false);
                statusTv.setBackgroundResource(R.drawable.select_task_status_bg);

            } else if ("009".equals(TeacherTaskDetailActivity.taskDetail.getStatus())) {
                statusTv.setSelected(true);
                statusTv.setBackgroundResource(R.drawable.select_task_status_piyue);
                statusTv.setText("待批阅");

            } else {
                statusTv.setBackgroundResource(R.drawable.select_task_status_bg);
                statusTv.setSelected(true);
            }

            // Checked after the chapter text is set, so an empty chapter hides the whole row.
            findView(R.id.chapter_tv_parent).setVisibility(TextUtils.isEmpty(chapterTv.getText()) ? View.GONE : View.VISIBLE);

            memoTv.setText(TeacherTaskDetailActivity.taskDetail.getDescribe());
            findView(R.id.memo_tv_parent).setVisibility(TextUtils.isEmpty(memoTv.getText()) ? View.GONE : View.VISIBLE);

            // Shows finished over total, e.g. 12 and 30 give "12/30".
            completeCountTv.setText(String.format(Locale.getDefault(), "%d/%d",
                    TeacherTaskDetailActivity.taskDetail.getStudentFinishCount(), TeacherTaskDetailActivity.taskDetail.getStudentTotalCount()));

            try {
                // The end time is parsed with sdf5 and reformatted with sdf3. Any exception, such
                // as a failed parse or a null time, falls back to the raw string.
                finishTimeTv.setText(DateUtils.sdf3.format(DateUtils.sdf5.parse(TeacherTaskDetailActivity.taskDetail.getEndTime()).getTime()));
            } catch (Exception exception) {
                exception.printStackTrace();
                finishTimeTv.setText(TeacherTaskDetailActivity.taskDetail.getEndTime());
            }

            // An empty end time hides both the label and the value.
            if (TextUtils.isEmpty(TeacherTaskDetailActivity.taskDetail.getEndTime())) {
                findView(R.id.finish_time_mome_tv).setVisibility(View.GONE);
                finishTimeTv.setVisibility(View.GONE);
            }

            // The chart is reset to "--" and 0 before the question request, which may redraw it.
            completedView.setType(2);
            completedView.hideOval(false);
            completedView.setText("--", "");
            completedView.setProgress(0);

            // Both loads start their own requests, each with a loading dialog when it runs.
            loadQuestions();
            loadResources();

            if ("4".equals(TeacherTaskDetailActivity.taskDetail.getTaskType())) {
                // Task type "4" hides the settings link; every other type shows it.
                configTv.setVisibility(View.GONE);

            } else {
                configTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // Every view must be found before bindTaskInfo, which writes to all of them.
        taskListView = (EbagListView) findView(R.id.task_mListView);
        passLayout = (RelativeLayout) findView(R.id.pass_tv_parent);
        passTv = (TextView) findView(R.id.pass_tv);
        configTv = (TextView) findView(R.id.config_tv);
        configTv.setOnClickListener(this);
        resLayout = (LinearLayout) findView(R.id.resLayout);
        resListView = (EbagListView) findView(R.id.resListView);
        exerciseLayout = (LinearLayout) findView(R.id.exerciseLayout);
        titleTv = (TextView) findView(R.id.title_tv);
        chapterTv = (TextView) findView(R.id.chapter_tv);
        memoTv = (TextView) findView(R.id.memo_tv);
        completedView = (CompletedView) findView(R.id.piechat);
        completeCountTv = (TextView) findView(R.id.complete_count_tv);
        completeTimeTv = (TextView) findView(R.id.complete_time_tv);
        finishTimeTv = (TextView) findView(R.id.finish_time_tv);
        statusTv = (TextView) findView(R.id.status_tv);

        bindTaskInfo();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.config_tv) {
            showConfigDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the next view starts without the previous task's data.
        taskResInfo = null;
        questionInfo = null;
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_task_detial_task;
    }
}
