/*
 * Shows practice analysis for one of the teacher's subjects and classes in two tabbed fragments,
 * one for knowledge points and one for chapters. onCreate builds the tabs, then requests subjects
 * and classes at the same time. Each response fills its spinner and calls refreshFragments, which
 * does nothing until isLoaded sees both lists filled, so whichever response arrives second
 * triggers the first load. Changing either spinner reloads the attached fragments, and the public
 * getters give the current subject and class by spinner index. An empty subject or class list
 * hides the spinners and shows the empty view.
 */
package com.almevel.mumu.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.almevel.mumu.task.fragment.AnalysisForDirFragment;
import com.almevel.mumu.task.fragment.AnalysisForPointFragment;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.MyFragmentLayout_line;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.angmarch.views.NiceSpinner;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 巩固练习分析
 */
@Route(path = ARouterPath.PATH_RES_MUMU_TASK_TEACHER_ANALYSIS)
public class TeacherAnalysisActivity extends BaseViewActivity {

    NiceSpinner subjectSpinner;
    NiceSpinner classSpinner;
    MyFragmentLayout_line fragmentLayout;

    List<ClassesBean> classes = new ArrayList<>();
    List<TeaGiveLessons> subjects = new ArrayList<>();
    /**
     * Index 0 holds the point fragment and index 1 the chapter fragment; refreshFragments casts by
     * these positions.
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Optional classId extra, used only to preselect the matching class.
     */
    private String classId;
    private View spinnerLayout;
    private View emptyView;

    /**
     * Finds the position of the incoming classId while listing the names; for example, a classId
     * that matches the third class gives selected = 2, and with no match or no extra the first
     * class is chosen. The listener is attached before setSelectedIndex, and refreshFragments is
     * called again at the end, so a load is attempted even without a selection event.
     */
    private void setupClassSpinner(List<ClassesBean> classes) {
        int selected = 0;
        List<String> classNames = new ArrayList<>();
        for (int i = 0; i < StringUtils.getListSize(classes); i++) {
            classNames.add(classes.get(i).getClassName());
            if (classId != null && classId.equals(classes.get(i).getClassId())) {
                selected = i;
            }
        }
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refreshFragments();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        classSpinner.attachDataSource(classNames);
        if (classNames.size() < 2) {
            classSpinner.hideArrow();
        }
        classSpinner.setSelectedIndex(selected);
        classSpinner.setGravity(Gravity.CENTER);
        classSpinner.setBackgroundResource(R.drawable.shape_task_list_tab_bg);
        classSpinner.setPadding(20, 0, 20, 0);
        refreshFragments();
    }

    private void initViews() {
        spinnerLayout = findView(R.id.spinnerLayout);
        emptyView = findView(R.id.empty);

        // Colors are captured as finals for the tab listener: the newly selected tab's text turns
        // the status-bar color and the old tab's text turns gray.
        final int tabColor = getResources().getColor(R.color.statusBarColor);
        final int grayColor = getResources().getColor(R.color.gray_33);

        /* 初始化两个滚动选择框*/
        subjectSpinner = (NiceSpinner) findView(R.id.spinner1);
        classSpinner = (NiceSpinner) findView(R.id.spinner2);

        /* 初始化tab切换*/
        fragmentLayout = (MyFragmentLayout_line) findView(R.id.myFragmentLayout);
        // Added in this order because refreshFragments reaches each fragment by index.
        fragments.add(new AnalysisForPointFragment()); // 知识点统计
        fragments.add(new AnalysisForDirFragment()); // 章节练习统计

        fragmentLayout = (MyFragmentLayout_line) findViewById(R.id.myFragmentLayout);
        fragmentLayout.setScorllToNext(true);
        fragmentLayout.setScorll(true);
        fragmentLayout.setWhereTab(1);
        fragmentLayout.setTabHeight(6, getResources().getColor(R.color.statusBarColor), true);
        fragmentLayout.setOnChangeFragmentListener(new MyFragmentLayout_line.ChangeFragmentListener() {
            @Override
            public void change(int lastPositon, int newPosition, View oldButton, View newButton) {
                TextView oldText = (TextView) oldButton.findViewById(R.id.tab_text);
                oldText.setTextColor(grayColor);
                TextView newText = (TextView) newButton.findViewById(R.id.tab_text);
                newText.setTextColor(tabColor);
            }
        });
        fragmentLayout.setAdapter(fragments, R.layout.tablayout_analysis, 273);
    }

    /**
     * Requests the teacher's subjects for the stored study year; an empty answer hides the
     * filters, otherwise the list is kept and the spinner is built.
     */
    private void loadSubjects() {
        Map<String, String> params = new TreeMap<>();
        params.put("uid", GlobalVariable.getInstance().getUser().getUid());
        params.put("identity", "101");
        params.put("studyYear", SaveDate.getInstence(this).getStudyYear());
        HttpClient.getTeachingSubjectTree(this, params, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult json) {
                super.code2000(json);
                List<TeaGiveLessons> datas = JsonUtils.listFromJson(json.getResult(), TeaGiveLessons.class);
                if (StringUtils.isEmpty(datas)) {
                    spinnerLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    subjects.addAll(datas);
                    setupSubjectSpinner();
                }
            }
        });
    }

    /**
     * Names follow the order of subjects, so the spinner index maps straight into subjects for
     * getSubjectId.
     */
    private void setupSubjectSpinner() {
        List<String> subjectNames = new ArrayList<>();
        for (int i = 0; i < StringUtils.getListSize(subjects); i++) {
            subjectNames.add(subjects.get(i).getSubjectName());
        }
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refreshFragments();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        subjectSpinner.attachDataSource(subjectNames);
        if (subjectNames.size() < 2) {
            subjectSpinner.hideArrow();
        }
        subjectSpinner.setGravity(Gravity.CENTER);
        subjectSpinner.setBackgroundResource(R.drawable.shape_task_list_tab_bg);
        subjectSpinner.setPadding(20, 0, 20, 0);
        refreshFragments();
    }

    private void loadClasses() {
        // 获取老师班级列表
        Map<String, String> params = new SortTreeMap();
        params.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        params.put("token", GlobalVariable.getInstance().getUser().getToken());
        params.put("identity", "101");
        HttpClient.getTeacherSchool(this, params, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult json) {
                super.code2000(json);
                // classes is replaced by the parsed list with no all-classes entry, so every
                // spinner index is a real class.
                classes = JsonUtils.listFromJsonWithSubKey(json.getResult(), ClassesBean.class, "classes");
                if (StringUtils.isEmpty(classes)) {
                    spinnerLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    setupClassSpinner(classes);
                }
            }
        });
    }

    /**
     * Returns early until both lists are in, so setting up whichever list arrives first does not
     * start a load; later spinner changes reload the fragments in place.
     */
    private void refreshFragments() {
        if (!isLoaded()) {
            return;
        }
        // The pager attaches its pages on its first layout; a page not attached yet loads in its own initView.
        if (fragments.get(0).isAdded()) ((AnalysisForPointFragment) fragments.get(0)).loadKnowledgeStatistics();
        if (fragments.get(1).isAdded()) ((AnalysisForDirFragment) fragments.get(1)).loadChapterStatistics();
    }

    /** Whether both lists are in, so that the getters below can index them. */
    public boolean isLoaded() {
        return !subjects.isEmpty() && !classes.isEmpty();
    }

    /**
     * Valid only when isLoaded is true; it reads the subject at the spinner's selected index.
     */
    public String getSubjectId() {
        return subjects.get(subjectSpinner.getSelectedIndex()).getSubjectId();
    }

    /**
     * Like getSubjectId, it indexes classes by the class spinner and needs isLoaded to be true.
     */
    public String getClassId() {
        return classes.get(classSpinner.getSelectedIndex()).getClassId();
    }

    public String getClassName() {
        return classes.get(classSpinner.getSelectedIndex()).getClassName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_analysis);
        setBack(true);
        setTitle("巩固练习");
        // Read before loadClasses so that setupClassSpinner can match it.
        classId = getIntent().getStringExtra("classId");
        initViews();
        // The two requests run independently, and refreshFragments waits until both have filled
        // their lists.
        loadSubjects();
        loadClasses();
    }
}
