/*
 * Shows a student's classroom evaluation summary for a chosen time range. The summary covers the
 * total score, praise against needs-improvement points with a ratio bar, the best subject and
 * comment category, and a grid of per-subject scores. onCreate sets the default option "本学期"
 * (value "4"), builds the title-bar selector and the views, then calls loadData, which sends two
 * requests with the user's uid and the option value as timeType. The detail response fills
 * commentDetail and calls bindData. The subject response refills the subjectScores list that the
 * grid adapter reads. Picking another option reloads both, and tapping a grid cell opens the
 * per-subject page.
 */
package com.almevel.mumu.student.task.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu_view.data.SubjectManager;
import com.almevel.mumu_view.dialog.FilterPopup;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.StudentCommentDetailBean;
import com.almevel.mumuclass.lib_common.entity.StudentSubjectCommentScoreBean;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.CircleImageView;
import com.almevel.mumuclass.lib_common.view.EbagGridView;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 学生课堂评价
 */
@Route(path = ARouterPath.PATH_RES_MUMU_TASK_STUDENT_COMMENT)
public class StudentClassCommentActivity extends BaseViewActivity {

    private TextView scoreText;
    private ProgressBar progressBar;
    private ImageView scoreImage;
    private TextView dataDescText;/*数据描述文字*/
    private TextView scorePlusText;/*积分加号标识*/
    private TextView praiseScoreText, improveScoreText;/*表扬，待提升*/
    private TextView dateText;/*时间*/
    /*空布局*/
    private View emptyView;
    private CircleImageView bestSubjectImage;
    private CircleImageView bestTypeImage;
    private TextView bestStudentText;
    private TextView bestTypeText;

    private StudentCommentDetailBean commentDetail;

    private EbagGridView subjectGrid;
    private SubjectScoreAdapter subjectAdapter;
    private List<StudentSubjectCommentScoreBean> subjectScores = new ArrayList<>();

    /**
     * Currently selected time range: its label is shown in the header texts and its value is sent
     * as timeType.
     */
    private FilterPopup.FilterItem timeOption;

    private ScrollView contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_class_comment);

        // Must be set before initTermSelector and loadData run, since both read it.
        timeOption = new FilterPopup.FilterItem("本学期", "4", true);

        setTitle("课堂评价");
        setBack(true);

        initTermSelector();

        initViews();

        // initViews has to run first, because the response callbacks write into the views and into
        // subjectAdapter.
        loadData();
    }

    private void initTermSelector() {
        final TextView rightText = (TextView) findView(R.id.title_right_tv);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterPopup popup = new FilterPopup(rightText, StudentClassCommentActivity.this,
                        new FilterPopup.OnFilterSelectedListener() {
                            @Override
                            public void onSelected(FilterPopup.FilterItem item) {
                                rightText.setText(item.getLabel());
                                timeOption = item;
                                loadData();
                            }
                        },
                        FilterPopup.TYPE_RIGHT);
                // Marks the current option in the popup so the user sees which range is active.
                popup.selectItem(timeOption);
                popup.showBelow(0, 10);
            }
        });
    }


    private void initViews() {
        scoreImage = (ImageView) findView(R.id.student_conmmet_score_img);
        scorePlusText = (TextView) findView(R.id.student_conmmet_score_plus_tv);
        dataDescText = (TextView) findView(R.id.student_conmmet_data_des_tv);

        contentLayout = (ScrollView) findView(R.id.student_conmmet_content_layout);
        emptyView = findView(R.id.empty_view);

        /*顶部时间*/
        dateText = (TextView) findView(R.id.student_conmmet_top_data_tv);
        /*课堂得分*/
        scoreText = (TextView) findView(R.id.student_conmmet_score_tv);
        /*分数描述*/
        praiseScoreText = (TextView) findView(R.id.student_comment_praise_scorce_tv);
        improveScoreText = (TextView) findView(R.id.student_comment_improve_scorce_tv);
        /*进度条*/
        progressBar = (ProgressBar) findView(R.id.student_comment_content_top_bar);
        /*最佳学科*/
        bestSubjectImage = (CircleImageView) findView(R.id.student_comment_best_subject_img);
        bestTypeImage = (CircleImageView) findView(R.id.student_comment_best_type_img);
        bestStudentText = (TextView) findView(R.id.student_comment_best_student_tv);
        bestTypeText = (TextView) findView(R.id.student_comment_best_type_tv);


        subjectGrid = (EbagGridView) findView(R.id.student_comment_gridview);

        // The adapter is built on the same subjectScores instance that loadSubjectScores clears
        // and refills in place, so that field must not be reassigned.
        subjectAdapter = new SubjectScoreAdapter(subjectScores, this);

        subjectGrid.setAdapter(subjectAdapter);
        subjectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                // The position indexes subjectScores directly, which holds because the grid's
                // adapter is backed by that list.
                StudentSubjectCommentScoreBean bean = subjectScores.get(postion);

                Intent intent = new Intent(StudentClassCommentActivity.this, StudentClassCommentBySubjectActivity.class);
                // Passed under the key "subjectsBean", which StudentClassCommentBySubjectActivity
                // reads back with getSerializableExtra.
                intent.putExtra("subjectsBean", bean);

                startActivity(intent);
            }
        });
    }

    /*绑定数据*/
    private void bindData() {

        // "今天" shows today's date formatted by sdf6; every other range shows the period text from
        // the response.
        if ("今天".equals(timeOption.getLabel())) {
            dateText.setText(DateUtils.sdf6.format(new Date()) + "(" + timeOption.getLabel() + ")");
        } else {
            dateText.setText(commentDetail.getStudyPeriodTime() + "(" + timeOption.getLabel() + ")");
        }
        // Gives labels such as "本学期得分".
        dataDescText.setText(String.format("%s得分", timeOption.getLabel()));
        /*当数据超过3位数时，显示999+ */
        if (("" + commentDetail.getCommentScore()).length() > 3) {
            // The length counts characters of the score's string form, so 1000 gives 4 and lands
            // here, while 999 gives 3 and takes the else branch.
            scoreText.setText("999");
            scorePlusText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scoreImage.getLayoutParams();
            // Shifts the image 5dp to make room for the plus text. The else branch sets the margin
            // back to 0, because these layout params persist when a new option rebinds the view.
            layoutParams.leftMargin = DisplayUtil.dip2px(this, 5);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scoreImage.getLayoutParams();
            layoutParams.leftMargin = 0;
            scorePlusText.setVisibility(View.GONE);
            scoreText.setText(String.format(Locale.getDefault(), "%s", commentDetail.getCommentScore()));
        }


        // A null or empty name falls back to "暂无数据".
        bestStudentText.setText(TextUtils.isEmpty(commentDetail.getBestSubjectName()) ? "暂无数据" : commentDetail.getBestSubjectName());
        bestTypeText.setText(TextUtils.isEmpty(commentDetail.getBestCommentName()) ? "暂无数据" : commentDetail.getBestCommentName());

        int bestScore = commentDetail.getBestScore();/*表扬*/
        int needScore = commentDetail.getNeedScore();/*待提升*/

        // Zero praise is shown as plain "0"; a positive value such as 5 gets a sign, giving "+5".
        if (bestScore == 0) {
            praiseScoreText.setText("0");
        } else {
            praiseScoreText.setText(String.format(Locale.getDefault(), "+%d", bestScore));
        }

        // needScore is printed as it is, with any sign it carries.
        improveScoreText.setText(String.format("%d", needScore));

        // Praise share of praise plus the absolute improvement points. For example, 6 and -2 give
        // 6/8 = 0.75, so the progress is 75. When both are 0, the float division yields NaN, and
        // casting NaN to int gives 0.
        int progress = (int) (((float) bestScore / (bestScore + Math.abs(needScore))) * 100);

        progressBar.setProgress(progress);

        if (TextUtils.isEmpty(commentDetail.getBestCommentImage())) {
            bestTypeImage.setImageResource(R.drawable.guangshan_comment_best_null_head);
        } else {
            ImageLoader.load(this, bestTypeImage, commentDetail.getBestCommentImage());
        }

        // The check is on the subject id, but the icon is looked up by subject name through
        // SubjectManager.
        if (TextUtils.isEmpty(commentDetail.getBestSubjectId())) {
            bestSubjectImage.setImageResource(R.drawable.guangshan_comment_best_null_head);
        } else {
            bestSubjectImage.setImageResource(SubjectManager.getInstance(this).getSubjectIcon(commentDetail.getBestSubjectName()));
        }
    }


    /*请求数据*/
    private void loadData() {
        // The two requests are independent and their responses may arrive in either order; only
        // the detail request shows a loading dialog.
        loadCommentDetail();
        loadSubjectScores();
    }

    private void loadCommentDetail() {

        Map<String, String> map = new HashMap<>();
        map.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        map.put("timeType", timeOption.getValue());

        HttpClient.getStudentComment(this, map, new PostListenner(this, Loading.show(null, this, "正在加载")) {
            @Override
            protected void code2000(ResponseResult response) {
                super.code2000(response);

                commentDetail = JsonUtils.objectFromJson(response.getResult(), StudentCommentDetailBean.class);

                // If parsing yields null, nothing is rebound and contentLayout is not made visible
                // by this call.
                if (commentDetail != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                    bindData();
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        });
    }

    /*加载学科分数*/
    private void loadSubjectScores() {
        Map<String, String> map = new TreeMap<>();
        map.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        map.put("timeType", timeOption.getValue());

        HttpClient.getStudentSubjectCommentScore(this, map, new PostListenner(this, null) {
            @Override
            protected void code2000(ResponseResult response) {
                super.code2000(response);

                List<StudentSubjectCommentScoreBean> scoreBeans = JsonUtils.listFromJson(response.getResult(), StudentSubjectCommentScoreBean.class);

                // Clearing happens before the check, so an empty or unparsable result empties the
                // grid and shows emptyView instead.
                subjectScores.clear();

                if (!StringUtils.isEmpty(scoreBeans)) {
                    subjectScores.addAll(scoreBeans);

                    subjectGrid.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    subjectGrid.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Runs after both branches so the grid always reflects the refilled list.
                subjectAdapter.notifyDataSetChanged();
            }

            @Override
            protected void codeOther(ResponseResult response) {
                super.codeOther(response);
            }
        });
    }

}
