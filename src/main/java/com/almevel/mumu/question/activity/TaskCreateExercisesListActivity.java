/*
 * Shows three entries for the current teacher's question packs (shared, favorited, created), each
 * with a count from the server, and opens QuestionGroupActivity for the tapped entry. The
 * "groupType" intent extra drives both parts: it picks the pack-type filter for the count request
 * and is forwarded unchanged to the next screen. onCreate must find the views before the count
 * request is sent, because the success callback writes into them.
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
 * 任务创建模块入口页面
 */
@Route(path = ARouterPath.PATH_MUMU_QUESTION_EXR_LIST)
public class TaskCreateExercisesListActivity extends BaseViewActivity implements View.OnClickListener {

    /**
     * Clickable rows. All three open the same QuestionGroupActivity, and only the "type" extra
     * differs between them.
     */
    private RelativeLayout shareLayout, collectLayout, createLayout;

    /**
     * Count labels. Only the success callback of loadPackNum writes to them, so they keep their
     * layout text if the request fails.
     */
    private TextView shareCountView, collectCountView, createCountView;

    /**
     * Read once from the launching intent, with 0 as the default. It chooses the packType filter
     * and is passed on to the next screen.
     */
    private int groupType;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_create_exercises_list);
        // Registers this activity with the shared SelectionManager singleton.
        SelectionManager.getInstance().addActivity(this);
        setTitle("请选择练习题目");
        setBack(true);
        // A missing extra gives 0, which takes the "0,2" branch in loadPackNum.
        groupType = getIntent().getIntExtra("groupType", 0);
        // Must come before loadPackNum, because code2000 sets text on the count views found here.
        initViews();
        loadPackNum();
    }

    private void initViews() {
        shareLayout = (RelativeLayout) findView(R.id.select_share_layout);
        collectLayout = (RelativeLayout) findView(R.id.select_collect_layout);
        createLayout = (RelativeLayout) findView(R.id.select_create_layout);

        shareCountView = (TextView) findView(R.id.select_share_tv);
        collectCountView = (TextView) findView(R.id.select_collect_tv);
        createCountView = (TextView) findView(R.id.select_create_tv);

        shareLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        createLayout.setOnClickListener(this);
    }

    private void loadPackNum() {
        Map<String, Object> map = new HashMap<>();
        map.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        // Any value other than 1 (for example 0 or 2) sends the string "0,2". A value of 1 sends
        // the int 1 itself, so the map holds either a String or an Integer.
        if (groupType != 1) {
            map.put("packType", "0,2");
        } else {
            map.put("packType", groupType);
        }
        // The loading dialog is shown immediately and handed to the listener. code2000 runs on a
        // success response.
        HttpClient.getMyQustionPackNum(this, map, new PostJsonListenner(this, Loading.show(null, this, "")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                // The result string is parsed into PackResult, and each count is formatted with %d
                // in the default locale.
                PackResult packResult = JsonUtils.objectFromJson(responseResult.getResult(), PackResult.class);
                createCountView.setText(String.format(Locale.getDefault(), "%d", packResult.getMyCreatePackNum()));
                collectCountView.setText(String.format(Locale.getDefault(), "%d", packResult.getMyFavoritePackNum()));
                shareCountView.setText(String.format(Locale.getDefault(), "%d", packResult.getMySharePackNum()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three branches differ only in the "type" extra. "from_type" and "groupType" are the
        // same in all of them.
        int viewId = v.getId();
        if (viewId == R.id.select_share_layout) {
            Intent intent = new Intent(this, QuestionGroupActivity.class);
            intent.putExtra("type", 83);
            intent.putExtra("from_type", 2448);
            intent.putExtra("groupType", groupType);
            startActivity(intent);

        } else if (viewId == R.id.select_collect_layout) {
            Intent intent = new Intent(this, QuestionGroupActivity.class);
            intent.putExtra("type", 82);
            intent.putExtra("from_type", 2448);
            intent.putExtra("groupType", groupType);
            startActivity(intent);

        } else if (viewId == R.id.select_create_layout) {
            Intent intent = new Intent(this, QuestionGroupActivity.class);
            intent.putExtra("type", 81);
            intent.putExtra("from_type", 2448);
            intent.putExtra("groupType", groupType);
            startActivity(intent);
        }
    }
}
