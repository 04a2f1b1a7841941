/*
 * Lets a teacher manage classroom comment items for one subject and class at a time, in two tabs
 * whose fragments carry comment types "001" and "002". Startup runs as a chain of requests:
 * onCreate reads optional initial class and subject ids, loadSubjects fills the subject spinner,
 * setupSubjectSpinner calls loadClasses, and loadClasses fills the class spinner, whose setup
 * makes both fragments reload. The fragments read the current subject and class back through
 * getSubjectId and getClassId. Those methods index the subjects and classes lists by spinner
 * selection, so each list must stay aligned with its spinner's entries. The add button opens an
 * editor for a result, and the sync button copies the current tab's items to other classes.
 */
package com.almevel.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.almevel.comment.view.SelectShareClassDialog;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.TabToast;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.template.R;
import com.zhaojin.myviews.Loading;
import com.zhaojin.myviews.MyFragmentLayout_line;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;

public class TeacherClassCommentManagerActivity extends BaseViewActivity implements View.OnClickListener {

    private Button addButton;
    private Button syncButton;
    NiceSpinner classSpinner;
    NiceSpinner subjectSpinner;
    MyFragmentLayout_line fragmentLayout;
    /**
     * Replaced as a whole on each class load; entry i matches class spinner entry i, which
     * getClassId relies on.
     */
    List<ClassesBean> classes = new ArrayList<>();
    /**
     * Only appended to, by loadSubjects; entry i matches subject spinner entry i, which
     * getSubjectId relies on.
     */
    List<TeaGiveLessons> subjects = new ArrayList<>();
    /**
     * Holds the two tab fragments: index 0 has type "001" and index 1 has "002", matching the tab
     * positions used to pick a comment type in syncComments, showSyncDialog and onClick.
     */
    List<Fragment> fragments = new ArrayList<>();

    /**
     * Ids from the launching intent. Each is set to null once matched, so it preselects only in
     * the first list that contains it, and later reloads start at index 0.
     */
    private String initialSubjectId;
    private String initialClassId;

    /**
     * 数据请求: 按学科获取班级列表
     */
    private void loadClasses(String subjectId) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalVariable.getInstance().getUser().getUid());
        map.put("subjectId", subjectId);
        // On success the class list is replaced. With zero or one class there is no other class to
        // sync to, so the sync button is hidden and the spinner arrow removed.
        HttpClient.getTeachClassListBySubjectId(this, map, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult pResponseResult) {
                super.code2000(pResponseResult);
                classes = JsonUtils.listFromJson(pResponseResult.getResult(), ClassesBean.class);
                if (StringUtils.getListSize(classes) <= 1) {
                    classSpinner.hideArrow();
                    syncButton.setVisibility(View.GONE);
                } else {
                    syncButton.setVisibility(View.VISIBLE);
                }
                // setupClassSpinner runs 400 ms later, through a Handler bound to the looper of
                // the thread running this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setupClassSpinner(classes);
                    }
                }, 400);
            }
        });
    }

    /**
     * Builds spinner labels from class names, preselects the initial class if present, and then
     * reloads both fragments. Example: if initialClassId matches the third class, selectIndex
     * becomes 2 and initialClassId becomes null.
     */
    private void setupClassSpinner(List<ClassesBean> classes) {
        List<String> lists = new ArrayList<>();
        int selectIndex = 0;
        for (int i = 0; i < StringUtils.getListSize(classes); i++) {
            lists.add(classes.get(i).getGradeClassName());
            if (initialClassId != null && initialClassId.equals(classes.get(i).getClassId())) {
                initialClassId = null;
                selectIndex = i;
            }
        }

        // Any later class choice reloads both tabs, because each tab's list depends on the
        // selected class.
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refreshFragments();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        classSpinner.attachDataSource(lists);
        classSpinner.setSelectedIndex(selectIndex);

        classSpinner.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        classSpinner.setBackgroundResource(R.drawable.shape_task_list_tab_bg);
        classSpinner.setPadding(20, 0, 20, 0);
        if (lists.size() <= 1) {
            syncButton.setVisibility(View.GONE);
        } else {
            syncButton.setVisibility(View.VISIBLE);
        }
        // Reloads explicitly so both tabs show the class that was just selected.
        refreshFragments();
    }


    /**
     * Joins the chosen class ids with commas and asks the server to copy the current tab's items
     * from the selected class to them. Example: ids "a" and "b" build "a,b,", and the trailing
     * comma is trimmed to give "a,b". An empty selection skips the trim and sends an empty string.
     */
    private void syncComments(List<ClassesBean> selectedClasses) {

        StringBuilder classIdStringBuilder = new StringBuilder();
        for (int i = 0; i < selectedClasses.size(); i++) {
            classIdStringBuilder.append(selectedClasses.get(i).getClassId()).append(",");
        }
        if (classIdStringBuilder.length() > 0) {
            classIdStringBuilder.delete(classIdStringBuilder.length() - 1, classIdStringBuilder.length());
        }

        Map<String, String> map = new HashMap<>();
        map.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        map.put("subjectId", getSubjectId());
        // classId is the source class; classIds holds the target classes.
        map.put("classId", getClassId());
        map.put("classIds", classIdStringBuilder.toString());
        // Tab 0 maps to type "001" and any other tab to "002", the same mapping used when opening
        // the editor.
        map.put("commentType", fragmentLayout.getCurrentPosition() == 0 ? "001" : "002");
        HttpClient.syncComment(this, map, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult pResponseResult) {
                super.code2000(pResponseResult);
                TabToast.showTopMsg(TeacherClassCommentManagerActivity.this, "同步成功");
            }
        });
    }

    /**
     * Looks up the buttons and spinners and builds the two tab fragments. It must run before
     * loadSubjects, whose callbacks use the spinners, the buttons and the fragments list.
     */
    private void initViews() {
        addButton = (Button) findViewById(R.id.btn_add);
        syncButton = (Button) findViewById(R.id.btn_sync);
        addButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        // Captured as finals for the tab-change listener, which grays the old tab's label and
        // gives the new one the status bar color.
        final int statusBarColor = getResources().getColor(R.color.statusBarColor);
        final int grayColor = getResources().getColor(R.color.gray_66);

        subjectSpinner = (NiceSpinner) findView(R.id.spinner1);
        classSpinner = (NiceSpinner) findView(R.id.spinner2);

        fragmentLayout = (MyFragmentLayout_line) findView(R.id.myFragmentLayout);
        //Fragment
        {

            TeacherClassCommentManagerFragment f1 = new TeacherClassCommentManagerFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("commentType", "001");
            f1.setArguments(bundle1);

            TeacherClassCommentManagerFragment f2 = new TeacherClassCommentManagerFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putString("commentType", "002");
            f2.setArguments(bundle2);
            fragments.add(f1);
            fragments.add(f2);

            fragmentLayout = (MyFragmentLayout_line) findViewById(R.id.myFragmentLayout);
            fragmentLayout.setScorllToNext(true);
            fragmentLayout.setScorll(true);
            fragmentLayout.setWhereTab(1);
            fragmentLayout.setTabHeight(8, getResources().getColor(R.color.statusBarColor), true);

            fragmentLayout.setOnChangeFragmentListener(new MyFragmentLayout_line.ChangeFragmentListener() {
                @Override
                public void change(int position, int oldPosition, View oldView, View newView) {
                    ((TextView) (oldView.findViewById(R.id.tab_text))).setTextColor(grayColor);
                    ((TextView) (newView.findViewById(R.id.tab_text))).setTextColor(statusBarColor);
                }
            });
            fragmentLayout.setAdapter(fragments, R.layout.tablayout_teacher_comment_manager, 273);
        }

    }

    /**
     * 数据请求: 获取任教学科
     */
    private void loadSubjects() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalVariable.getInstance().getUser().getUid());
        // A loading indicator is shown for this request. The raw list goes through
        // TeaGiveLessons.getSubjectBeanByTeaGiveLessons before use; a null or empty result leaves
        // the spinner unset, and no classes are loaded.
        HttpClient.getTeachingSubjectTreeHasClass(this, map, new PostListenner(this, Loading.show(null, context, "")) {
            @Override
            protected void code2000(ResponseResult pResponseResult) {
                super.code2000(pResponseResult);
                List<TeaGiveLessons> list = JsonUtils.listFromJson(pResponseResult.getResult(), TeaGiveLessons.class);
                list = TeaGiveLessons.getSubjectBeanByTeaGiveLessons(list);
                if (list != null && list.size() > 0) {

                    subjects.addAll(list);
                    // With a single subject there is nothing to choose, so the arrow is hidden.
                    if (subjects.size() == 1) {
                        subjectSpinner.hideArrow();
                    }
                    setupSubjectSpinner();
                }
            }
        });
    }

    /**
     * Mirrors setupClassSpinner for subjects: labels come from subject names, the initial subject
     * is preselected once, and then classes are loaded for the selected subject.
     */
    private void setupSubjectSpinner() {
        List<String> lists = new ArrayList<>();
        int selectIndex = 0;
        for (int i = 0; i < StringUtils.getListSize(subjects); i++) {
            lists.add(subjects.get(i).getSubjectName());
            if (initialSubjectId != null && initialSubjectId.equals(subjects.get(i).getSubjectId())) {
                initialSubjectId = null;
                selectIndex = i;
            }
        }

        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Changing the subject reloads the class list, which in turn reloads both tabs.
                loadClasses(subjects.get(position).getSubjectId());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        subjectSpinner.attachDataSource(lists);
        subjectSpinner.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        subjectSpinner.setSelectedIndex(selectIndex);
        subjectSpinner.setBackgroundResource(R.drawable.shape_task_list_tab_bg);
        subjectSpinner.setPadding(20, 0, 20, 0);
        // Loads classes for the preselected subject directly, so the startup chain continues
        // without a user selection.
        loadClasses(subjects.get(selectIndex).getSubjectId());
    }

    /**
     * Both tabs are reloaded, not only the visible one, so switching tabs shows data for the
     * current subject and class.
     */
    private void refreshFragments() {
        ((TeacherClassCommentManagerFragment) fragments.get(0)).loadComments();
        ((TeacherClassCommentManagerFragment) fragments.get(1)).loadComments();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_class_comment_manager);
        ButterKnife.bind(this);
        setBack(true);
        setTitle("课堂评价管理");

        // Either extra may be absent; a null id leaves the first entry selected.
        initialClassId = getIntent().getStringExtra("classId");
        initialSubjectId = getIntent().getStringExtra("subjectId");

        initViews();
        loadSubjects();
    }

    /**
     * Offers every class except the current one as a sync target, marking each as checked
     * beforehand. The dialog title joins the subject name with a label chosen by the current tab.
     * Classes picked in the dialog go to syncComments.
     */
    private void showSyncDialog() {
        List<ClassesBean> otherClasses = new ArrayList<>();
        for (int i = 0; i < classes.size(); i++) {
            if (!classes.get(i).getClassId().equals(getClassId())) {
                otherClasses.add(classes.get(i));
                classes.get(i).setChecked(true);
            }
        }
        SelectShareClassDialog dialog = new SelectShareClassDialog(TeacherClassCommentManagerActivity.this, R.style.MyDialogStyle, otherClasses, subjects.get(subjectSpinner.getSelectedIndex()).getSubjectName() + (fragmentLayout.getCurrentPosition() == 0 ? "表扬" : "待改进")) {
            @Override
            public void onClassesSelected(List<ClassesBean> classes) {
                super.onClassesSelected(classes);
                syncComments(classes);
            }
        };
        dialog.show();
    }

    /**
     * List.get throws on an empty list, so this is only valid after subjects has been loaded.
     */
    public String getSubjectId() {
        return subjects.get(subjectSpinner.getSelectedIndex()).getSubjectId();
    }

    /**
     * Has the same precondition for classes; the fragments call this from loadComments.
     */
    public String getClassId() {
        return classes.get(classSpinner.getSelectedIndex()).getClassId();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, including one from the editor started with request code 407, reloads only
        // the visible tab.
        if(resultCode == Activity.RESULT_OK) {
            ((TeacherClassCommentManagerFragment) fragments.get(fragmentLayout.getCurrentPosition())).loadComments();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            // Guards getSubjectId and getClassId, which index these two lists.
            if (StringUtils.getListSize(subjects) == 0 || StringUtils.getListSize(classes) == 0) {
                return;
            }
            Intent intent = new Intent(TeacherClassCommentManagerActivity.this, TeacherClassCommentAddActivity.class);
            intent.putExtra("commentType", fragmentLayout.getCurrentPosition() == 0 ? "001" : "002");
            intent.putExtra("subjectId", getSubjectId());
            intent.putExtra("classId", getClassId());
            // 407 is the request code; onActivityResult does not check it.
            startActivityForResult(intent, 407);
        } else if (v == syncButton) {
            showSyncDialog();
        }
    }
}
