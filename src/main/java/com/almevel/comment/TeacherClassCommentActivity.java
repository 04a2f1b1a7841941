/*
 * Shows a teacher's classroom comment statistics for one subject, one class and one time range,
 * each chosen by a spinner. The spinners load in a chain: onCreate builds the views and the time
 * spinner, then requests the teacher's subjects. Filling the subject spinner requests that
 * subject's classes, and filling the class spinner calls loadCommentInfo. A change of subject,
 * class or time reruns the chain from that point, and loadCommentInfo does nothing until both the
 * subject and class lists hold data. Each successful summary response is stored in commentInfo,
 * reloads the three tab fragments, and then redraws the score bar and the best student, type and
 * group cards.
 */
package com.almevel.comment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.almevel.comment.model.TeacherClassCommentInfoModel;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.CircleImageView;
import com.almevel.mumuclass.lib_common.view.ErrorView;
import com.almevel.mumuclass.lib_common.view.HeadView;
import com.almevel.template.R;
import com.zhaojin.myviews.Loading;
import com.zhaojin.myviews.MyFragmentLayout_line;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.angmarch.views.NiceSpinner;

/**
 * 老师课堂评价Activity
 */
public class TeacherClassCommentActivity extends BaseViewActivity implements View.OnClickListener {
    NiceSpinner subjectSpinner;
    NiceSpinner classSpinner;
    MyFragmentLayout_line tabLayout;
    NiceSpinner timeSpinner;
    /**
     * Replaced wholesale by each class response and indexed by the class spinner's selected
     * position, so its order must match the spinner's labels.
     */
    List<ClassesBean> classes = new ArrayList<ClassesBean>();
    /**
     * Appended from the subject response in the same order as the subject spinner entries, so a
     * spinner position is also an index into this list.
     */
    List<TeaGiveLessons> subjects = new ArrayList<>();
    /**
     * The order is fixed in initViews as student, type, group, and refreshFragments casts each
     * entry by that position.
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Parallel to timeLabels by index: the selected spinner position picks the timeType that is
     * sent. Index 0 (今天) sends "0" and the default index 4 (本学期) sends "4".
     */
    String[] timeTypes = {"0", "1", "2", "3", "4"};
    List<String> timeLabels = new ArrayList<String>() {{
        add("今天");
        add("本周");
        add("上周");
        add("本月");
        add("本学期");
    }};
    /**
     * Cleared by fillClassSpinner once a class with this id is found, so the preselection applies
     * only to the first class list that contains it.
     */
    private String classIdExtra;//传过来的班级id
    /**
     * Cleared by fillSubjectSpinner once a matching subject is found, so the preselection is
     * applied at most once.
     */
    private String subjectIdExtra;//传过来的科目id
    /**
     * Latest summary from loadCommentInfo; a null parse is replaced by an empty model before
     * showCommentInfo reads it.
     */
    private TeacherClassCommentInfoModel commentInfo;
    private TextView criticismTv;
    private TextView praiseTv;
    private TextView scoreTotalTv;
    private ProgressBar progressBar;
    private CircleImageView groupHead;
    private TextView groupNameTv;
    private TextView commentTimeTv;
    private TextView manageBtn;//管理按钮
    private TextView timeTv;
    private ScrollView rootScroll;
    private ErrorView errorView;
    private LinearLayout studentLayout;
    private HeadView studentHead;
    private ImageView studentHeadNull;
    private TextView studentNameTv;
    private LinearLayout typeLayout;
    private CircleImageView typeHead;
    private TextView typeNameTv;
    private LinearLayout groupLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_class_comment);
        ButterKnife.bind(this);
        setBack(true);
        setTitle("课堂评价");
        classIdExtra = getIntent().getStringExtra("classId");
        subjectIdExtra = getIntent().getStringExtra("subjectId");
        // initViews must run before initTimeSpinner because it assigns timeSpinner. Any summary
        // load that the time spinner triggers this early returns at once, because subjects and
        // classes are still empty.
        initViews();
        initTimeSpinner();
        loadSubjects();
    }

    private void initViews() {
        commentTimeTv = (TextView) findViewById(R.id.commentinfo_time_tv);
        //最佳学生
        studentLayout = (LinearLayout) findViewById(R.id.best_comment_student_layout);
        studentHead = (HeadView) findViewById(R.id.best_comment_student_head);
        studentHeadNull = (ImageView) findViewById(R.id.best_comment_student_head_null);
        studentNameTv = (TextView) findViewById(R.id.best_comment_student_name_tv);
        //最佳类型
        typeLayout = (LinearLayout) findViewById(R.id.best_comment_type_layout);
        typeHead = (CircleImageView) findViewById(R.id.best_comment_type_head_null);
        typeNameTv = (TextView) findViewById(R.id.best_comment_type_name_tv);
        //最佳小组
        groupLayout = (LinearLayout) findViewById(R.id.best_comment_group_layout);
        groupHead = (CircleImageView) findViewById(R.id.best_comment_group_head_null);
        groupNameTv = (TextView) findViewById(R.id.best_comment_group_name_tv);
        //管理按钮
        manageBtn = findView(R.id.textbtn);
        manageBtn.setVisibility(View.VISIBLE);
        manageBtn.setText("管理");
        manageBtn.setTextSize(15);
        manageBtn.setOnClickListener(this);
        //选择时间
        timeTv = findView(R.id.time_tv);
        //root布局和出错布局
        rootScroll = (ScrollView) findViewById(R.id.root_layout);
        errorView = (ErrorView) findViewById(R.id.error_view);

        // Resolved once here and captured by the tab listener to recolor the old and new tab
        // labels.
        final int statusBarColor = getResources().getColor(R.color.statusBarColor);
        final int grayColor = getResources().getColor(R.color.gray_33);
        subjectSpinner = (NiceSpinner) findView(R.id.spinner1);
        classSpinner = (NiceSpinner) findView(R.id.spinner2);
        timeSpinner = (NiceSpinner) findView(R.id.spinner3);
        scoreTotalTv = (TextView) findViewById(R.id.score_total_tv);//总分
        praiseTv = (TextView) findViewById(R.id.biaoyang_tv);//表扬
        progressBar = (ProgressBar) findViewById(R.id.comment_progress);
        criticismTv = (TextView) findViewById(R.id.piping_tv);//批评


        rootScroll.setVisibility(View.VISIBLE);
        //评价列表
        {
            tabLayout =(MyFragmentLayout_line)findView(R.id.myFragmentLayout);

            // Added in the order that refreshFragments relies on: 0 is the student fragment, 1 the
            // type fragment and 2 the group fragment.
            fragments.add(new TeacherCommentStudentFragment());
            fragments.add(new TeacherCommentTypeFragment());
            fragments.add(new TeacherCommentGroupFragment());

            tabLayout = (MyFragmentLayout_line) findViewById(R.id.myFragmentLayout);
            tabLayout.setScorllToNext(false);
            tabLayout.setScorll(false);
            tabLayout.setWhereTab(1);
            tabLayout.setTabHeight(6, getResources().getColor(R.color.statusBarColor), true);
            // On each tab switch the two labels swap colors and the pager is resized to the new
            // fragment's getMaxHeight, so the outer scroll view fits the visible list.
            tabLayout.setOnChangeFragmentListener(new MyFragmentLayout_line.ChangeFragmentListener() {
                @Override
                public void change(int oldIndex, int newIndex, View oldView, View newView) {
                    ((TextView) oldView.findViewById(R.id.tab_text)).setTextColor(grayColor);
                    ((TextView) newView.findViewById(R.id.tab_text)).setTextColor(statusBarColor);
                    resizePager(((BaseFragment) fragments.get(newIndex)).getMaxHeight());
                }
            });
            tabLayout.setAdapter(fragments, R.layout.tablayout_teacher_comment, 273);
            // A limit of 3 keeps all three pages alive instead of destroying the ones that are off
            // screen.
            tabLayout.getViewPager().setOffscreenPageLimit(3);
        }
    }

    /**
     * 加载老师的科目
     */
    private void loadSubjects() {
        Map<String, String> params = new HashMap<String, String>();
        String uid = GlobalVariable.getInstance().getUser().getUid();
        params.put("uid", uid);
        HttpClient.getTeachingSubjectTreeHasClass(this, params, new PostListenner(this, Loading.show(null, context, "")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                List<TeaGiveLessons> list = JsonUtils.listFromJson(responseResult.getResult(), TeaGiveLessons.class);
                // Flattens the parsed tree into subject entries. A null or empty result leaves the
                // spinner unfilled, so classes and the summary are never requested.
                list = TeaGiveLessons.getSubjectBeanByTeaGiveLessons(list);
                if (list != null && list.size() > 0) {
                    subjects.addAll(list);
                    // With a single subject there is nothing to choose, so the dropdown arrow is
                    // hidden.
                    if (subjects.size() == 1) {
                        subjectSpinner.hideArrow();
                    }
                    fillSubjectSpinner();
                }
            }
        });
    }

    /**
     * 填充科目选择器
     */
    private void fillSubjectSpinner() {
        List<String> dataset = new ArrayList<>();
        int selectIndex = 0;
        // Builds the labels in list order and selects the first subject whose id equals
        // subjectIdExtra. With no match the first subject, index 0, is used.
        for (int i = 0; i < StringUtils.getListSize(subjects); i++) {
            dataset.add(subjects.get(i).getSubjectName());
            if (subjectIdExtra != null && subjectIdExtra.equals(subjects.get(i).getSubjectId())) {
                subjectIdExtra = null;
                selectIndex = i;
            }
        }
        // Changing the subject fetches that subject's classes, which in turn refills the class
        // spinner and reloads the summary.
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadClasses(subjects.get(position).getSubjectId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        subjectSpinner.attachDataSource(dataset);
        subjectSpinner.setSelectedIndex(selectIndex);
        subjectSpinner.setGravity(Gravity.CENTER);
        subjectSpinner.setBackgroundResource(R.drawable.shape_task_list_tab_bg);
        subjectSpinner.setPadding(20, 0, 20, 0);
        // Starts the class load directly for the initial selection rather than waiting on the
        // listener.
        loadClasses(subjects.get(selectIndex).getSubjectId());
    }

    /**
     * 初始化时间选择器
     */
    private void initTimeSpinner() {
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The heading follows the chosen range, e.g. 本周得分 for index 1. The summary is then
                // reloaded with the matching timeType.
                timeTv.setText(String.format("%s得分", timeLabels.get(position)));
                loadCommentInfo();//选择了不同的时间，需要重新加载评价信息
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        timeSpinner.attachDataSource(timeLabels);
        // Defaults to the last entry, 本学期, which sends timeType "4".
        timeSpinner.setSelectedIndex(4);
        timeSpinner.setGravity(Gravity.CENTER);
        timeSpinner.setBackgroundResource(R.drawable.shape_task_list_tab_bg);
        timeSpinner.setPadding(20, 0, 20, 0);
    }

    /**
     * 加载任教班级
     */
    private void loadClasses(String subjectId) {
        Map<String, String> params = new HashMap<String, String>();
        String uid = GlobalVariable.getInstance().getUser().getUid();
        params.put("uid", uid);
        params.put("subjectId", subjectId);
        HttpClient.getTeachClassListBySubjectId(this, params, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                // Assigns a new list rather than appending to the old one, so switching subject
                // discards the previous subject's classes.
                classes = JsonUtils.listFromJson(responseResult.getResult(), ClassesBean.class);
                if (classes.size() == 1) {
                    classSpinner.hideArrow();
                }
                // fillClassSpinner runs 400 ms later, through a Handler created on the thread that
                // delivers this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fillClassSpinner(classes);
                    }
                }, 400);
            }
        });
    }

    /**
     * 填充班级选择器
     */
    private void fillClassSpinner(List<ClassesBean> classes) {
        List<String> classNames = new ArrayList<>();
        int selectIndex = 0;
        // Uses the same preselection rule as the subjects: the first class whose id equals
        // classIdExtra is selected and the extra is cleared; otherwise index 0 is selected.
        for (int i = 0; i < StringUtils.getListSize(classes); i++) {
            classNames.add(classes.get(i).getGradeClassName());
            if (classIdExtra != null && classIdExtra.equals(classes.get(i).getClassId())) {
                classIdExtra = null;
                selectIndex = i;
            }
        }
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A class change only reloads the summary; the subject and time selections are
                // left as they are.
                loadCommentInfo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        classSpinner.attachDataSource(classNames);
        classSpinner.setSelectedIndex(selectIndex);
        classSpinner.setGravity(Gravity.CENTER);
        classSpinner.setBackgroundResource(R.drawable.shape_task_list_tab_bg);
        classSpinner.setPadding(20, 0, 20, 0);
        // Loads the summary for the initial class. If the class response was empty,
        // loadCommentInfo returns without a request.
        loadCommentInfo();
    }

    /**
     * 刷新fragment列表
     */
    private void refreshFragments() {
        ((TeacherCommentStudentFragment) fragments.get(0)).reloadStudentComments();
        ((TeacherCommentTypeFragment) fragments.get(1)).reloadTypeComments();
        ((TeacherCommentGroupFragment) fragments.get(2)).reloadGroupComments();
    }

    /**
     * 显示评价信息
     */
    private void showCommentInfo() {
        // For the today range the line shows the current date formatted by DateUtils.sdf6. Every
        // other range shows the period text from the response. Both are followed by the range
        // label in parentheses.
        if (timeTypes[timeSpinner.getSelectedIndex()].equals("0")) {//如果取今天的数据,显示今天的日期
            commentTimeTv.setText(String.format("%s(%s)", DateUtils.sdf6.format(new Date()), timeLabels.get(timeSpinner.getSelectedIndex())));
        } else {
            commentTimeTv.setText(String.format("%s(%s)", commentInfo.getStudyPeriodTime(), timeLabels.get(timeSpinner.getSelectedIndex())));
        }
        //分数进度条
        if (commentInfo != null && !TextUtils.isEmpty(commentInfo.getCommentScore())) {
            // The bar's maximum is the absolute need score plus the best score, and its progress
            // is the best score. For example, needScore "-5" and bestScore "12.8" give a max of 5
            // + 12 = 17 and a progress of 12.
            int max = Math.abs(toScore(commentInfo.getNeedScore())) + toScore(commentInfo.getBestScore());
            progressBar.setMax(max);
            progressBar.setProgress(toScore(commentInfo.getBestScore()));

            // The total is parsed and truncated directly, so "36.6" is shown as 36.
            scoreTotalTv.setText(StringUtils.getIntegerString((int) Float.parseFloat(commentInfo.getCommentScore())));
            criticismTv.setText(StringUtils.getIntegerString(toScore(commentInfo.getNeedScore())));
            praiseTv.setText(StringUtils.getIntegerString(toScore(commentInfo.getBestScore())));
        } else {
            // Without a total score, the bar is reset to 0 of 100 and all three numbers show 0.
            progressBar.setMax(100);
            progressBar.setProgress(0);

            scoreTotalTv.setText("0");
            criticismTv.setText("0");
            praiseTv.setText("0");
        }

        //最佳学生
        if (TextUtils.isEmpty(commentInfo.getStudentId())) {
            // An empty student id shows the placeholder image and 暂无数据. Otherwise the HeadView is
            // filled from the student's id, name and image.
            studentHeadNull.setVisibility(View.VISIBLE);
            studentHead.setVisibility(View.GONE);
            studentNameTv.setText("暂无数据");
        } else {
            studentHeadNull.setVisibility(View.GONE);
            studentHead.setVisibility(View.VISIBLE);
            studentHead.setHead(commentInfo.getStudentId(), commentInfo.getStudentName(), commentInfo.getStudentImage());
            studentNameTv.setText(commentInfo.getStudentName());
        }

        //最佳类型
        if (TextUtils.isEmpty(commentInfo.getCommentId())) {
            typeHead.setImageResource(R.drawable.icon_comment_best_null_head);
            typeNameTv.setText("暂无数据");
            typeHead.setImageResource(R.drawable.guangshan_comment_best_null_head);

        } else {
            // The placeholder is set first, so it shows until ImageLoader loads the type's image.
            typeHead.setImageResource(R.drawable.icon_comment_best_null_head);
            ImageLoader.load(this, typeHead, commentInfo.getCommentImage());
            typeNameTv.setText(commentInfo.getCommentName());
        }


        //最佳小组
        if (TextUtils.isEmpty(commentInfo.getGroupId())) {
            groupHead.setImageResource(R.drawable.icon_comment_best_null_head);
            groupNameTv.setText("暂无数据");
            groupHead.setImageResource(R.drawable.guangshan_comment_best_null_head);

        } else {
            // A group that is found always uses the fixed group icon; only its name comes from the
            // response.
            groupHead.setImageResource(R.drawable.icon_comment_best_group_head);
            groupNameTv.setText(commentInfo.getGroupName());
        }

    }

    /**
     * Parses the score string as a float and truncates toward zero: null or "" gives 0, "7.9"
     * gives 7 and "-2.5" gives -2. Any other non-numeric text throws NumberFormatException.
     */
    private int toScore(String score) {
        return TextUtils.isEmpty(score) ? 0 : (int) Float.parseFloat(score);
    }

    /**
     * 加载评价信息
     */
    public void loadCommentInfo() {
        // Guards the index lookups below, so calls made before both lists have arrived do nothing.
        if (subjects.isEmpty() || classes.isEmpty()) {
            return;
        }
        // A TreeMap keeps the parameters in key order. The values come from the three spinners'
        // current positions.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        params.put("subjectId", subjects.get(subjectSpinner.getSelectedIndex()).getSubjectId());
        params.put("classId", classes.get(classSpinner.getSelectedIndex()).getClassId());
        params.put("timeType", timeTypes[timeSpinner.getSelectedIndex()]);
        HttpClient.getTeacherCommentInfo(this, params, new PostListenner(this, Loading.show(null, this, "")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                commentInfo = JsonUtils.objectFromJson(responseResult.getResult(), TeacherClassCommentInfoModel.class);
                if (commentInfo == null) {
                    commentInfo = new TeacherClassCommentInfoModel();
                }
                // The fragments are reloaded before the header and best cards are redrawn.
                refreshFragments();
                showCommentInfo();

            }
        });
    }

    /**
     * 根据view的大小改变ViewPager的大小
     */
    public void resizePager(int height) {
        //修改大小后恢复原来的滚动位置
        int currPosition = rootScroll.getScrollY();
        // Defaults to MATCH_PARENT. A positive height gets 30 px added, so 600 becomes 630.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (height > 0) {
            lp.height = height + 30;
        }
        tabLayout.getViewPager().setLayoutParams(lp);
        // Restores the scroll offset that was read before the pager was resized.
        rootScroll.setScrollY(currPosition);
    }

    /**
     * 获取选中的科目id
     */
    public String getSelectedSubjectId() {
        // Like getSelectedClassId, this indexes its list by the spinner position, so it needs a
        // non-empty list.
        return subjects.get(subjectSpinner.getSelectedIndex()).getSubjectId();
    }

    /**
     * 获取选中的班级id
     */
    public String getSelectedClassId() {
        return classes.get(classSpinner.getSelectedIndex()).getClassId();
    }

    /**
     * 获取选中的时间段类型
     */
    public String getSelectedTimeType() {
        // Returns the timeType code sent with the summary request, e.g. "1" for 本周.
        return timeTypes[timeSpinner.getSelectedIndex()];
    }

    @Override
    public void onClick(View v) {
        if (v == manageBtn) { // 评价管理
            Intent indent = new Intent(TeacherClassCommentActivity.this, TeacherClassCommentManagerActivity.class);
            // Empty lists send null instead of calling the getters, which would index an empty
            // list.
            indent.putExtra("classId", classes.isEmpty() ? null : getSelectedClassId());
            indent.putExtra("subjectId", subjects.isEmpty() ? null : getSelectedSubjectId());
            startActivity(indent);
        }
    }
}
