/*
 * Shows the signed-in user's counts for the share, collect and create rows of both questions and
 * question packs, and opens a list screen for whichever of the six rows is tapped. onCreate reads
 * the from_type extra and binds the six rows and six count views. onResume registers the activity
 * with SelectionManager and sends two requests, one for pack counts and one for question counts.
 * Each request fills its three count views only inside its code2000 callback. Each tap forwards
 * from_type together with a fixed type code chosen per row.
 */
package com.almevel.mumu.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.PackResult;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 我的记录页面
 * 
 */
@Route(path = ARouterPath.PATH_MUMU_QUESTION_RECORD)
public class QuestionMyRecordActivity extends BaseViewActivity implements View.OnClickListener{

	private TextView shareCountTv;
	private TextView collectCountTv;
	private TextView createCountTv;
	
	private TextView createGroupCountTv;
	private TextView collectGroupCountTv;
	private TextView shareGroupCountTv;
	
	private RelativeLayout shareLayout;
	private RelativeLayout collectLayout;
	private RelativeLayout createLayout;
	
	private RelativeLayout createGroupLayout;
	private RelativeLayout collectGroupLayout;
	private RelativeLayout shareGroupLayout;
	/**
	 * Read from the from_type extra in onCreate, with 0 when the extra is absent, and passed on
	 * unchanged in every intent that onClick builds.
	 */
	private int fromType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_my_record);
		setBack(true);
		setTitle("我的记录");
		fromType = getIntent().getIntExtra("from_type", 0);
		initViews();
	}
	
	private void initViews() {
		TextView cancel = findView(R.id.left_cancel_tv);
		if(fromType == 1)
		{
			
		}
		shareLayout = findView(R.id.share_qustion_layout);
		collectLayout = findView(R.id.collect_qustion_layout);
		createLayout = findView(R.id.create_qustion_layout);
		
		createGroupLayout = findView(R.id.create_qustion_group_layout);
		collectGroupLayout = findView(R.id.collect_qustion_group_layout);
		shareGroupLayout = findView(R.id.share_qustion_group_layout);

		shareCountTv = findView(R.id.share_qustion_count_tv);
		collectCountTv = findView(R.id.collect_qustion_count_tv);
		createCountTv = findView(R.id.record_create_quetison_count_tv);
		
		createGroupCountTv = findView(R.id.record_create_quetison_group_count_tv);
		collectGroupCountTv = findView(R.id.collect_qustion_group_count_tv);
		shareGroupCountTv = findView(R.id.share_qustion_group_count_tv);
		

		// All six rows share this activity as their listener, and onClick tells them apart by view
		// id, so a new row needs both a listener here and its own branch there.
		shareLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		createLayout.setOnClickListener(this);
		
		createGroupLayout.setOnClickListener(this);
		collectGroupLayout.setOnClickListener(this);
		shareGroupLayout.setOnClickListener(this);
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 记录当前页
		SelectionManager.getInstance().addActivity(this);
		// Both loads run on every resume, not only on create, so the counts are fetched again each
		// time the screen returns to the foreground.
		loadPackNum();
		loadQuestionNum();
	}

	private void loadPackNum() {
		// The user's uid goes in as teacherId next to the school id. getTeacherInfo() is
		// dereferenced directly, so it must be non-null for the current user or this call throws.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("teacherId",
				GlobalVariable.getInstance().getUser().getUid());
		param.put("schoolId",GlobalVariable.getInstance().
				getUser().getTeacherInfo().getSchoolId());
		// A loading indicator from Loading.show is handed to this listener, while loadQuestionNum
		// passes null, so only the pack request comes with an indicator.
		HttpClient.getMyQustionPackNum(this, param, new PostJsonListenner(
				this, Loading.show(null, this, "")) {

			@Override
			protected void code2000(ResponseResult result) {
				super.code2000(result);
				// The result payload is parsed as PackResult and its three pack counts go to the
				// pack rows (create, collect, share), each formatted with %d in the default
				// locale.
				PackResult packResult = JsonUtils.objectFromJson(
						result.getResult(), PackResult.class);
				
				createGroupCountTv.setText(String.format(Locale.getDefault(),"%d",
						packResult.getMyCreatePackNum()));
				collectGroupCountTv.setText(String.format(Locale.getDefault(),"%d",
						packResult.getMyFavoritePackNum()));
				shareGroupCountTv.setText(String.format(Locale.getDefault(),"%d",
						packResult.getMySharePackNum()));

			}
		});
		
	}

	private void loadQuestionNum() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId",
				GlobalVariable.getInstance().getUser().getUid());
		HttpClient.selectMyQuestionNum(this, param, new PostJsonListenner(this, null) {

			@Override
			protected void code2000(ResponseResult result) {
				super.code2000(result);
				// The same PackResult type is reused for question counts, but only getMyCount,
				// getFavoriteCount and getSharedCount are read, feeding the create, collect and
				// share question rows.
				PackResult packResult = JsonUtils.objectFromJson(
						result.getResult(), PackResult.class);
				createCountTv.setText(String.format(Locale.getDefault(),"%d",packResult.getMyCount()));
				collectCountTv.setText(String.format(Locale.getDefault(),"%d",packResult.getFavoriteCount()));
				shareCountTv.setText(String.format(Locale.getDefault(),"%d",packResult.getSharedCount()));

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Question rows open QuestionMineActivity with type 99 (share), 98 (collect) and 97
		// (create). Pack rows open QuestionGroupActivity with 81 (create), 82 (collect) and 83
		// (share), so the two sets run in opposite row order.
		if(v.getId() == R.id.share_qustion_layout)
		{
			Intent shareIntent = new Intent(QuestionMyRecordActivity.this, QuestionMineActivity.class);
			shareIntent.putExtra("from_type", fromType);
			shareIntent.putExtra("type", 99);
			startActivity(shareIntent);
		}
		else if(v.getId() == R.id.collect_qustion_layout)
		{
			Intent collectIntent = new Intent(QuestionMyRecordActivity.this, QuestionMineActivity.class);
			collectIntent.putExtra("from_type", fromType);
			collectIntent.putExtra("type", 98);
			startActivity(collectIntent);
		}
		else if(v.getId() == R.id.create_qustion_layout)
		{
			Intent createIntent = new Intent(QuestionMyRecordActivity.this, QuestionMineActivity.class);
			createIntent.putExtra("type", 97);
			createIntent.putExtra("from_type", fromType);
			startActivity(createIntent);
		}
		else if(v.getId() == R.id.create_qustion_group_layout)
		{
			Intent shareIntent = new Intent(QuestionMyRecordActivity.this, QuestionGroupActivity.class);
			shareIntent.putExtra("type", 81);
			shareIntent.putExtra("from_type", fromType);
			startActivity(shareIntent);
		}
		else if(v.getId() == R.id.collect_qustion_group_layout)
		{
			Intent shareIntent = new Intent(QuestionMyRecordActivity.this, QuestionGroupActivity.class);
			shareIntent.putExtra("type", 82);
			shareIntent.putExtra("from_type", fromType);
			startActivity(shareIntent);
		}
		else if(v.getId() == R.id.share_qustion_group_layout)
		{
			Intent shareIntent = new Intent(QuestionMyRecordActivity.this, QuestionGroupActivity.class);
			shareIntent.putExtra("type", 83);
			shareIntent.putExtra("from_type", fromType);
			startActivity(shareIntent);
		}
		
		
	}
}
