/*
 * Shows a teacher's class summary: the tasks assigned and how many await correction, the class
 * comment score, and the class record count, each on a card that opens a further screen. onCreate
 * binds the views and then fires three independent requests keyed by the teacher's uid. Each
 * success callback writes its fields into one shared MineClassInfo and redraws every card through
 * refreshViews. Because replies can arrive in any order, refreshViews must cope with fields that
 * are still unset. The ids that the comment card passes on stay null until the comment-score reply
 * has arrived.
 */
package com.almevel.mineapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.activity.AppManager;
import com.almevel.comment.TeacherClassCommentActivity;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.template.R;

import java.util.HashMap;
import java.util.Map;

public class MineClassActivity extends BaseViewActivity implements View.OnClickListener {
    private RelativeLayout taskLayout;
    private RelativeLayout commentLayout;
    private RelativeLayout recordLayout;
    private TextView taskMoreText;
    private TextView commentCountText;
    private TextView recordCountText;
    private TextView descText;
    private TextView taskCountText;

    /**
     * The single holder that all three callbacks fill and refreshViews reads.
     */
    private MineClassInfo info = new MineClassInfo();

    /**
     * Must run before the loads start, since their callbacks write into these views.
     */
    private void bindViews() {
        descText = (TextView) findView(R.id.teacher_class_des_tv);
        taskCountText = (TextView) findView(R.id.teacher_class_task_count_tv);
        commentCountText = (TextView) findView(R.id.teacher_class_comment_count_tv);
        recordCountText = (TextView) findView(R.id.teacher_class_record_count_tv);
        taskMoreText = (TextView) findView(R.id.teacher_classroom_task_more_tv);
        taskLayout = (RelativeLayout) findView(R.id.teacher_class_task_layout);
        commentLayout = (RelativeLayout) findView(R.id.teacher_class_comment_layout);
        recordLayout = (RelativeLayout) findView(R.id.teacher_class_record_layout);
        commentLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
    }


    /**
     * Redraws every card from info and may run up to three times, once per reply, so each card
     * must read sensibly before its own reply arrives. The getters turn empty counts and scores
     * into "0". toCorrectCount has no such default, so it is tested for null, empty and "0"
     * together. The comment score is parsed as a float and truncated toward zero, so "4.7" shows
     * "+4" and "-1.5" shows "-1".
     */
    private void refreshViews() {
        //任务待批阅
        if (TextUtils.isEmpty(info.getToCorrectCount()) || "0".equals(info.getToCorrectCount())) {
            taskMoreText.setText("去看看");
        } else {
            // A pending count other than "0", such as "3", is inserted as grey HTML ahead of the
            // prompt text.
            taskMoreText.setText(Html.fromHtml(String.format("<font color='#999999'>待批阅%s</font>,去看看", info.getToCorrectCount())));
        }

        //课堂评论
        commentCountText.setText(info.withSign("" + (int) Float.parseFloat(info.getCommentScore())));

        //上课记录
        recordCountText.setText(info.withSign(info.getHistoryCount()));

        //布置任务
        taskCountText.setText(info.withSign(info.getTaskCount()));
        // historyCount defaults to "0" when empty, so the first message also shows until the
        // record reply arrives.
        if("0".equals(info.getHistoryCount())){
            descText.setText("今天还没有上课记录～！");
        }else{
            descText.setText("今天有新的课堂记录产生，回顾一下吧～！");
        }

    }


    /**
     * Fills the task card's two counts; the reply's result is read as a flat string map.
     */
    private void loadTaskNum() {
        Map<String, String> param = new HashMap<>();
        param.put("teacherId", AppManager.getUser2(this).getUid());
        HttpClient.getTeacherSetTaskNum(this, param, new PostListenner(this, null) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                Map<String, String> map = JsonUtils.mapFromJson(responseResult.getResult());
                info.setTaskCount(map.get("taskCount"));
                info.setToCorrectCount(map.get("toCorrectCount"));
                refreshViews();
            }
        });
    }


    /**
     * Besides the score, stores the class and subject ids that the comment card passes on when
     * tapped.
     */
    private void loadCommentScore() {
        Map<String, String> param = new HashMap<>();
        param.put("teacherId", AppManager.getUser2(this).getUid());
        HttpClient.getTeacherCommentScore(this, param, new PostListenner(this, null) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                Map<String, String> map = JsonUtils.mapFromJson(responseResult.getResult());
                info.setCommentScore(map.get("commentScore"));
                info.setClassId(map.get("classId"));
                info.setSubjectId(map.get("subjectId"));
                refreshViews();
            }
        });
    }


    /**
     * Stores its own subject id, apart from the one in the comment reply, for the record screen.
     */
    private void loadRecordCount() {
        Map<String, String> param = new HashMap<>();
        param.put("teacherId", AppManager.getUser2(this).getUid());
        HttpClient.getTeacherRecordCount(this, param, new PostListenner(this, null) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                Map<String, String> map = JsonUtils.mapFromJson(responseResult.getResult());
                info.setHistoryCount(map.get("historyCount"));
                info.setRecordSubjectId(map.get("subjectId"));
                refreshViews();
            }
        });
    }


    /**
     * Each card opens its screen with whatever ids have arrived so far; tapping the comment card
     * before its reply arrives sends null extras.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.teacher_class_task_layout) {
            //查看任务
            ARouter.getInstance().build("/task/teacher/list").withBoolean("isClass", true).navigation();
        } else if (id == R.id.teacher_class_comment_layout) {
            //跳转到课堂评论
            Intent commentIntent = new Intent(this, TeacherClassCommentActivity.class);
            commentIntent.putExtra("classId", info.getClassId()).putExtra("subjectId", info.getSubjectId());
            startActivity(commentIntent);
        } else if (id == R.id.teacher_class_record_layout) {
            //跳转到上课记录
            ARouter.getInstance().build("/studentTask/record").withString("subjectId", info.recordSubjectId).navigation();
        }
    }

    /**
     * Holds the three replies. The getters for task count, comment score and history count
     * substitute "0" for null or empty values, which refreshViews relies on.
     */
    static class MineClassInfo {
        private String taskCount;
        private String toCorrectCount;
        private String commentScore;
        private String classId;
        private String subjectId;
        private String recordSubjectId;
        private String historyCount;

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getTaskCount() {
            return TextUtils.isEmpty(taskCount) ? "0" : taskCount;
        }

        public void setRecordSubjectId(String recordSubjectId) {
            this.recordSubjectId = recordSubjectId;
        }

        public String getToCorrectCount() {
            return toCorrectCount;
        }

        public void setTaskCount(String taskCount) {
            this.taskCount = taskCount;
        }

        public String getCommentScore() {
            return TextUtils.isEmpty(commentScore) ? "0" : commentScore;
        }

        public void setToCorrectCount(String toCorrectCount) {
            this.toCorrectCount = toCorrectCount;
        }

        public String getHistoryCount() {
            return TextUtils.isEmpty(historyCount) ? "0" : historyCount;
        }

        public void setCommentScore(String commentScore) {
            this.commentScore = commentScore;
        }

        public void setHistoryCount(String historyCount) {
            this.historyCount = historyCount;
        }

        /**
         * Prefixes "+" to any value other than "0" or one starting with "-", so "5" becomes "+5"
         * while "0" and "-2" stay as they are. num must not be null; the defaulting getters and
         * the string concatenation ensure this for every caller here.
         */
        public String withSign(String num) {
            return "0".equals(num) || num.startsWith("-") ? num : "+" + num;
        }
    }

    /**
     * None of the three loads depends on another, so their order here only sets when each request
     * is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_class);
        setTitle("我的课堂");
        setBack(true);
        bindViews();
        loadTaskNum();
        loadCommentScore();
        loadRecordCount();
    }
}
