/*
 * Lets a teacher publish a class task: a wrong-question redo (type 1) or a consolidation exercise
 * (type 2). onCreate reads the intent extras, sets the title and hint for the type, and fills in
 * default open and close times. Each time row opens a picker that writes formatted text back into
 * its TextView. Submit checks the interval in isTimeValid, then submitTask builds request
 * parameters from those texts and posts them to one of two HttpClient endpoints. On success it
 * clears the WrongQuestionManager question list, posts CreatTaskEvent and finishes.
 */
package com.almevel.mumu.task;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumu_view.view.TimePickerDialog;
import com.almevel.mumu_view.wrong.WrongQuestionManager;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.UploadAnalysisiInfo;
import com.almevel.mumuclass.lib_common.event.CreatTaskEvent;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 老师发布错题重做任务
 */
@Route(path = ARouterPath.PATH_RES_MUMU_TASK_CREATE_ANALY)
public class TaskCreateErrorRedoActivity extends BaseViewActivity implements View.OnClickListener{

	/**
	 * Publish time text; when empty, both validation and submission treat the task as publishing
	 * now.
	 */
	TextView sendTimeTv;
	LinearLayout sendTimeLayout;

	TextView openTimeTv;
	LinearLayout openTimeLayout;

	TextView closeTimeTv;
	LinearLayout closeTimeLayout;
	private String classId;
	private String subjectId;
	/**
	 * Sent only for type 1, as taskIds.
	 */
	private String packageIds;
	/**
	 * Read only for type 2, where buildQuestionInfoJson turns it into the questionInfo JSON.
	 */
	private List<ResQuestionListBeans> infos;
	/**
	 * Comes from the "type" extra, default -1; only 1 and 2 are handled, so other values set no
	 * title and make submitTask call no endpoint.
	 */
	private int type;
	TextView againHintTv;
	TextView hintTv;
	private String questionChapter;

	/**
	 * Must run after setContentView so findViewById resolves; registers this activity as click
	 * handler for the three time rows and the submit button.
	 */
	private void initViews() {
		againHintTv = (TextView) findViewById(R.id.again_hint_tv);

		sendTimeLayout = (LinearLayout) findViewById(R.id.sendTime_layout);
		sendTimeTv = (TextView) findViewById(R.id.send_time);

		closeTimeLayout = (LinearLayout) findViewById(R.id.closeTime_layout);
		closeTimeTv = (TextView) findViewById(R.id.close_time);

		openTimeLayout = (LinearLayout) findViewById(R.id.openTime_layout);
		openTimeTv = (TextView) findViewById(R.id.open_time);
		hintTv = (TextView) findViewById(R.id.hint_tv);

		openTimeLayout.setOnClickListener(this);
		sendTimeLayout.setOnClickListener(this);
		closeTimeLayout.setOnClickListener(this);
		findView(R.id.submit).setOnClickListener(this);
	}


	/**
	 * Close time is now plus 259,200,000 ms (3 days), and open time is now; send time stays empty,
	 * meaning immediate publish.
	 */
	private void setDefaultTimes() {
		// 默认截止时间为三天后
		final Date closeTime = new Date(System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000);

		closeTimeTv.setText(DateUtils.sdf3.format(closeTime));

		openTimeTv.setText(DateUtils.sdf3.format(new Date()));
	}


	private void submitTask() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
		map.put("subjectId", subjectId);
		map.put("studyYear", SaveDate.getInstence(this).getStudyYear());
		map.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());

		// The two types use different keys: type 1 sends plural taskIds/classIds, type 2 sends
		// questionInfo JSON and a singular classId.
		switch (type) {
			case 1:
				map.put("taskIds", packageIds);
				map.put("classIds", classId);
				break;

			case 2:
				map.put("questionInfo", buildQuestionInfoJson());
				map.put("classId", classId);
				break;
		}

		if (!TextUtils.isEmpty(sendTimeTv.getText().toString())) {
			map.put("publishTime", sendTimeTv.getText().toString());
		} else {
			// Empty send time falls back to the current time formatted with sdf5, not the sdf3
			// used for displayed text.
			map.put("publishTime", DateUtils.sdf5.format(new Date()));
		}

		if (!TextUtils.isEmpty(closeTimeTv.getText().toString())) {
			map.put("endTime", closeTimeTv.getText().toString());
		} else {
			map.put("endTime", DateUtils.sdf5.format(new Date(System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000)));
		}

		// startTime is sent only when the open time row has text.
		if (!TextUtils.isEmpty(openTimeTv.getText().toString())) {
			map.put("startTime", openTimeTv.getText().toString());
		}

		// The listener is created with a loading dialog, and only the code2000 success callback is
		// overridden.
		PostListenner listener = new PostListenner(this, Loading.show(null, this, "正在发送，请稍等")) {
			@Override
			protected void code2000(ResponseResult ret) {
				super.code2000(ret);
				Toast.makeText(TaskCreateErrorRedoActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
				// Clears the shared wrong-question selection so the next task starts empty, then
				// notifies subscribers of the new task before closing.
				WrongQuestionManager.getInstance().getQuestions().clear();
				EventBus.getDefault().post(new CreatTaskEvent());
				finish();
			}
		};

		switch (type) {
			case 1:
				HttpClient.getTeaAgainErEx(this, map, listener);
				break;
			case 2:
				HttpClient.getExercisesNew(this,map,listener);
				break;
		}
	}

	/**
	 * Builds one UploadAnalysisiInfo per question group with its type and title, each question's
	 * filter type, id and score as a string. Example: groups holding 3 and 1 questions give a JSON
	 * array of 2 entries with 3 and 1 question infos, and a score total of 5 becomes "5".
	 */
	private String buildQuestionInfoJson(){
		int listSize = StringUtils.getListSize(infos);
		List<UploadAnalysisiInfo> list = new ArrayList<>();
		for (int i = 0; i < listSize; i++){
			int questionNum = StringUtils.getListSize(infos.get(i).getmDatas());
			UploadAnalysisiInfo uploadAnalysisiInfo = new UploadAnalysisiInfo();
			uploadAnalysisiInfo.setOperTypes(infos.get(i).getType());
			uploadAnalysisiInfo.setOperTypeName(infos.get(i).getTitle());
			List<UploadAnalysisiInfo.QuestionInfo> questionInfos = new ArrayList<>();
			for (int j = 0; j < questionNum; j++){
				ResQuestionListBean questionBean = infos.get(i).getmDatas().get(j);
				UploadAnalysisiInfo.QuestionInfo questionInfo = new UploadAnalysisiInfo.QuestionInfo();
				questionInfo.setFilterType(questionBean.getFilterType());
				questionInfo.setQuestionId(questionBean.getQuestionId());
				questionInfo.setScore(""+questionBean.getScoreTotal());
				// Complex questions get their sub-questions copied one level deep; deeper nesting
				// is not walked.
				if (questionBean.isComlex()){
					List<UploadAnalysisiInfo.QuestionInfo> questionInfosSub = new ArrayList<>();
					for (int m = 0; m < questionBean.getSubQuestions().size(); m++){
						UploadAnalysisiInfo.QuestionInfo questionInfoSub = new UploadAnalysisiInfo.QuestionInfo();
						ResQuestionListBean questionBeanSub = questionBean.getSubQuestions().get(m);
						questionInfoSub.setFilterType(questionBeanSub.getFilterType());
						questionInfoSub.setQuestionId(questionBeanSub.getQuestionId());
						questionInfoSub.setScore(""+questionBeanSub.getScoreTotal());
						questionInfosSub.add(questionInfoSub);
					}
					questionInfo.setSubQuestions(questionInfosSub);
				}
				questionInfos.add(questionInfo);
			}
			uploadAnalysisiInfo.setQuestionInfos(questionInfos);
			list.add(uploadAnalysisiInfo);
		}
		return JsonUtils.jsonFromObject(list);
	}

	/**
	 * Returns true only when the close time is at least 10 minutes after the send time, or after
	 * now if send time is empty. Example: send 14:00, close 14:05 gives 300,000 ms, less than
	 * 600,000, so the confirm dialog appears and false is returned. A close time at or before the
	 * start shows a toast, and a parse failure returns false with only a stack trace.
	 */
	public boolean isTimeValid() {

		boolean isValid = false;
		try {
			long start;
			if (TextUtils.isEmpty(sendTimeTv.getText())) {
				start = new Date().getTime();
			} else {
				start = DateUtils.sdf3.parse(sendTimeTv.getText().toString()).getTime();
			}
			Date closeTime = DateUtils.sdf3.parse(closeTimeTv.getText().toString());
			long end = closeTime.getTime();
			if (end <= start) {
				Toast.makeText(this, "截至时间不能小于发送时间", Toast.LENGTH_SHORT).show();
				isValid = false;
			} else if (end - start < (long) 10 * 60 * 1000){
				DialogUtil.show("提示", "开始与截至时间间隔少于10分钟，确认发送？", "确认", "取消", this, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitTask();
					}
				},new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				isValid = false;
			} else {
				isValid = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			isValid = false;
		}
		return isValid;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.sendTime_layout) {
			// The picker's lower bound is now, and it starts from the current text; the chosen
			// time is also copied into the open time so the start follows the publish time.
			new TimePickerDialog(this, System.currentTimeMillis(), DateUtils.getLong(sendTimeTv.getText().toString(), "yyyy-MM-dd HH:mm")) {
				@Override
				public void onTimeSelected(String time) {
					super.onTimeSelected(time);
					sendTimeTv.setText(time);
					openTimeTv.setText(time);
				}
			}.show();
		} else if (id == R.id.openTime_layout) {
			// Open time cannot be picked earlier than the send time.
			new TimePickerDialog(this, DateUtils.getLong(sendTimeTv.getText().toString(), "yyyy-MM-dd HH:mm"), DateUtils.getLong(openTimeTv.getText().toString(), "yyyy-MM-dd HH:mm")) {

				@Override
				public void onTimeSelected(String time) {
					super.onTimeSelected(time);
					openTimeTv.setText(time);
				}
			}.show();
		} else if (id == R.id.closeTime_layout) {
			// Close time must be at least 5 minutes after the send time, or after now when send
			// time is empty; for example a send time of 14:00 allows 14:05 at the earliest.
			long sendTimeStamp;
			if(TextUtils.isEmpty(sendTimeTv.getText())){
				sendTimeStamp=new Date().getTime()+5*60*1000;
			} else{
				sendTimeStamp=DateUtils.getLong(sendTimeTv.getText().toString(), "yyyy-MM-dd HH:mm") + 5*60*1000;
			}

			new TimePickerDialog(this,sendTimeStamp, DateUtils.getLong(closeTimeTv.getText().toString(), "yyyy-MM-dd HH:mm")) {
				@Override
				public void onTimeSelected(String time){
					super.onTimeSelected(time);
					closeTimeTv.setText(time);
				}
			}.show();
		} else if (id == R.id.submit) {
			// When the interval is under 10 minutes, isTimeValid shows its own dialog, and
			// submission then happens from that dialog's confirm button.
			if (isTimeValid()) {
				submitTask();
			}
		}
	}

	/**
	 * Views are bound right after setContentView, and the default times are set last because they
	 * write into those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea_release_er_ex);
		initViews();
		setBack(true);

		classId = getIntent().getStringExtra("classId");
		subjectId = getIntent().getStringExtra("subjectId");
		packageIds = getIntent().getStringExtra("packageIds");
		// getSerializableExtra returns null when the extra is absent, so infos is null unless the
		// caller supplied a list.
		infos = (ArrayList<ResQuestionListBeans>) getIntent().getSerializableExtra("infos");
		type = getIntent().getIntExtra("type", -1);
		String className = getIntent().getStringExtra("className");
		switch (type) {
			case 1:
				setTitle("发布错题重做任务");
				String hint = this.getResources().getString(R.string.tea_again_er_ex_hint_text);
				// The string resource is a format string that takes the class name.
				againHintTv.setText(String.format(hint, className));
				break;
			case 2:
				setTitle("发布巩固练习");
				againHintTv.setText(String.format("您将要给%s发布巩固练习", className));
				questionChapter = getIntent().getStringExtra("questionChapter");
				// The extra hint text is hidden for consolidation exercises.
				hintTv.setVisibility(View.GONE);
				break;
		}
		setDefaultTimes();
	}

}
