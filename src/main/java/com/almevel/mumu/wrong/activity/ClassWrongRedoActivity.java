/*
 * Lets a teacher publish a task built from the wrong questions held in the shared
 * WrongQuestionManager for one class and subject. onCreate must run initViews before reading the
 * intent extras, because the type branch hides hintTv, and only then fill the default times. The
 * three time rows open pickers that write formatted strings back into their TextViews. Those
 * TextViews are the only store of the chosen times, so validateTimes and publishWrongRedo both
 * re-read them. Submitting validates, then dispatchPublish sends the request, and a successful
 * reply clears the shared question list and closes the screen.
 */
package com.almevel.mumu.wrong.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumu.wrong.R;
import com.almevel.mumu_view.view.TimePickerDialog;
import com.almevel.mumu_view.wrong.WrongQuestionManager;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布清除错题任务(班级错题)
 */
public class ClassWrongRedoActivity extends BaseViewActivity implements View.OnClickListener {

    /**
     * Bound in initViews. The time TextViews hold the chosen times as picker-formatted text, and
     * an empty send field is treated as the current moment.
     */
    TextView redoNumTv;
    LinearLayout sendTimeLayout;
    TextView sendTimeTv;
    LinearLayout closeTimeLayout;
    TextView closeTimeTv;
    LinearLayout openTimeLayout;
    TextView openTimeTv;
    TextView hintTv;
    private String classId;
    private String subjectId;
    /**
     * Taken from WrongQuestionManager in onCreate and turned into the comma-joined questionIds
     * parameter.
     */
    private List<ResQuestionListBean> questions;
    /**
     * Read from the intent extra "type", or -1 when it is absent. Values 1 and 2 set the title,
     * and only 1 leads to a request in dispatchPublish.
     */
    private int type;
    private String questionChapter;

    private void initViews() {
        redoNumTv = (TextView) findView(R.id.wrong_redo_num_tv);
        sendTimeLayout = (LinearLayout) findViewById(R.id.sendTime_layout);
        sendTimeTv = (TextView) findViewById(R.id.send_time);
        closeTimeLayout = (LinearLayout) findViewById(R.id.closeTime_layout);
        closeTimeTv = (TextView) findViewById(R.id.close_time);
        openTimeLayout = (LinearLayout) findViewById(R.id.openTime_layout);
        openTimeTv = (TextView) findViewById(R.id.open_time);
        hintTv = (TextView) findViewById(R.id.hint_tv);
        openTimeLayout.setOnClickListener(this);
        closeTimeLayout.setOnClickListener(this);
        findView(R.id.submit).setOnClickListener(this);
        sendTimeLayout.setOnClickListener(this);
        // The count is read from the manager itself, before onCreate has assigned the questions
        // field.
        String redoCount = String.format("您已选中%d题布置消错任务", WrongQuestionManager.getInstance().getQuestionCount());
        redoNumTv.setText(redoCount);
    }

    private void initDefaultTimes() {
        // 结束时间默认为当前时间加上三天
        long closeTime = System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000;
        // The send field is left untouched here. When its text is empty, validation and publishing
        // fall back to the current time.
        closeTimeTv.setText(DateUtils.sdf3.format(new Date(closeTime)));
        // 开始时间默认为当前时间
        openTimeTv.setText(DateUtils.sdf3.format(new Date()));
    }

    private void dispatchPublish() {
        // Both the submit button and the short-gap confirm dialog route through here. For type 2
        // or any other value no request is made.
        switch (type) {
            case 1:
                publishWrongRedo();
                break;
            default:
                break;
        }
    }


    private String joinQuestionIds() {
        StringBuilder result = new StringBuilder();

        // Joins ids with commas and no trailing separator, e.g. ids a, b, c give "a,b,c", and an
        // empty list gives an empty string.
        for (int i = 0; i < StringUtils.getListSize(questions); i++) {
            String questionId = questions.get(i).getQuestionId();
            result.append(questionId);
            if (i != questions.size() - 1) {
                result.append(",");
            }
        }
        return result.toString();
    }

    /**
     * 验证时间
     */
    public boolean validateTimes() {
        // Returns true only when the caller may publish at once. Each rejection shows a toast or a
        // dialog, except a parse failure, which only logs and returns false.
        try {
            long sTime = 0;
            // An empty send field counts as now, matching the fallback publishWrongRedo uses for
            // publishTime.
            if (TextUtils.isEmpty(sendTimeTv.getText())) {
                sTime = new Date().getTime();
            } else {
                sTime = DateUtils.sdf3.parse(sendTimeTv.getText().toString()).getTime();
            }
            // The close field is always parsed, so empty or unparsable text throws ParseException
            // and ends in the catch.
            long cTime = DateUtils.sdf3.parse(closeTimeTv.getText().toString()).getTime();
            if (cTime <= sTime) {
                Toast.makeText(ClassWrongRedoActivity.this, "截至时间不能小于发送时间", Toast.LENGTH_SHORT).show();
                return false;
            }
            // Open time is optional. It may equal the close time but not be later than it.
            if (!TextUtils.isEmpty(openTimeTv.getText())
                    && DateUtils.sdf3.parse(openTimeTv.getText().toString()).getTime() > cTime) {
                Toast.makeText(ClassWrongRedoActivity.this, "开始时间不能晚于截至时间", Toast.LENGTH_SHORT).show();
                return false;
            }

            // Example: send 10:00 and close 10:05 give 300,000 ms, which is below 600,000, so the
            // user is asked to confirm.
            if (cTime - sTime < 10 * 60 * 1000) {
                DialogUtil.show("提示",
                        "开始与截至时间间隔少于10分钟，确认发送？", "确认", "取消",
                        ClassWrongRedoActivity.this,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dispatchPublish();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                // Returns false so the submit handler does not publish a second time. Publishing
                // then happens only from the dialog's confirm button, and cancel does nothing.
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void publishWrongRedo() {
        Map<String, String> params = new HashMap<>();
        // Needs a logged-in user in GlobalVariable, whose uid is sent as teacherId.
        params.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        params.put("subjectId", subjectId);
        params.put("classId", classId);
        params.put("questionIds", joinQuestionIds());
        // Filled time fields are sent as their displayed text. Empty ones fall back to
        // sdf5-formatted values: now for publishTime, now plus three days for endTime, and
        // startTime is simply left out.
        if (!TextUtils.isEmpty(sendTimeTv.getText().toString())) {
            params.put("publishTime", sendTimeTv.getText().toString());
        } else {
            params.put("publishTime", DateUtils.sdf5.format(new Date()));
        }
        if (!TextUtils.isEmpty(closeTimeTv.getText().toString())) {
            params.put("endTime", closeTimeTv.getText().toString());
        } else {
            params.put("endTime", DateUtils.sdf5.format(new Date(System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000)));
        }
        if (!TextUtils.isEmpty(openTimeTv.getText().toString())) {
            params.put("startTime", openTimeTv.getText().toString());
        }

        HttpClient.teacherPublishWrong(
                params,
                new PostListenner(this, Loading.show(null, this, "正在发送，请稍等")) {


                    @Override
                    protected void code2000(ResponseResult response) {
                        super.code2000(response);
                        // 发送成功
                        WrongQuestionManager.getInstance().getQuestions().clear();
                        ToastUtils.makeText("布置消错任务成功", ClassWrongRedoActivity.this);
                        finish();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sendTime_layout) {
            // Picking a send time also overwrites the open time, so the open time follows the send
            // time unless it is changed afterwards. The current time is passed as the picker's
            // first time argument.
            new TimePickerDialog(this, System.currentTimeMillis(), DateUtils.getLong(sendTimeTv.getText().toString(), "yyyy-MM-dd HH:mm")) {
                @Override
                public void onTimeSelected(String value) {
                    super.onTimeSelected(value);
                    sendTimeTv.setText(value);
                    openTimeTv.setText(value);
                }
            }.show();
        } else if (id == R.id.openTime_layout) {
            // The parsed send time is passed as the first time argument, and the current open time
            // as the second.
            new TimePickerDialog(this, DateUtils.getLong(sendTimeTv.getText().toString(), "yyyy-MM-dd HH:mm"), DateUtils.getLong(openTimeTv.getText().toString(), "yyyy-MM-dd HH:mm")) {
                @Override
                public void onTimeSelected(String value) {
                    super.onTimeSelected(value);
                    openTimeTv.setText(value);
                }
            }.show();
        } else if (id == R.id.closeTime_layout) {
            // Starts as a five-minute offset in ms and becomes the send time plus five minutes,
            // e.g. send 10:00 gives 10:05. With no send time it is now plus five minutes.
            long sendTime = 5 * 60 * 1000;
            if (TextUtils.isEmpty(sendTimeTv.getText())) {
                sendTime = new Date().getTime() + sendTime;
            } else {
                sendTime = DateUtils.getLong(sendTimeTv.getText().toString(), "yyyy-MM-dd HH:mm") + sendTime;
            }
            new TimePickerDialog(ClassWrongRedoActivity.this, sendTime, DateUtils.getLong(closeTimeTv.getText().toString(), "yyyy-MM-dd HH:mm")) {
                @Override
                public void onTimeSelected(String value) {
                    super.onTimeSelected(value);
                    closeTimeTv.setText(value);
                }
            }.show();
        } else if (id == R.id.submit) {
            // Publishes directly only when validateTimes returns true. In the short-gap case,
            // publishing comes from its dialog instead.
            if (validateTimes()) {
                dispatchPublish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_wrong_redo);
        initViews();
        setBack(true);
        classId = getIntent().getStringExtra("classId");
        subjectId = getIntent().getStringExtra("subjectId");
        questions = WrongQuestionManager.getInstance().getQuestions();
        // Defaults to -1 when the extra is missing, which matches neither case and leaves the
        // default title.
        type = getIntent().getIntExtra("type", -1);
        String pageTitle = getIntent().getStringExtra("className");
        switch (type) {
            case 1:
                setTitle("发布错题重做任务");
                break;
            case 2:
                setTitle("发布巩固练习");
                // questionChapter is only read for type 2.
                questionChapter = getIntent().getStringExtra("questionChapter");
                hintTv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Must run after initViews, since it writes into the bound TextViews.
        initDefaultTimes();
    }

}
