/*
 * Shows a teacher the error exercises of one class in one subject, and lets the teacher pick
 * several to open in TeacherErrorExercisesListActivity. onCreate fires two independent requests,
 * one for the teacher's subjects and one for the classes. Each response fills its list and builds
 * a spinner, but loadExercises does nothing until both lists are non-empty, so the second response
 * to arrive starts the first page load. Spinner positions index straight into subjects and
 * classes, because each spinner is built from its list in order. Picks live in a map keyed by task
 * id that the adapter also receives, and the submit button is enabled only while that map is
 * non-empty.
 */
package com.almevel.mumu.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.mumu.task.adapter.ErrorListAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.ErExList;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.angmarch.views.NiceSpinner;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 老师,错题管理,班级错题
 */
@Route(path = ARouterPath.PATH_RES_MUMU_TASK_TEACHER_LIST_ERROR)
public class TeacherErrorTaskListActivity extends BaseViewActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    NiceSpinner subjectSpinner;

    NiceSpinner classSpinner;

    private Button submitButton;

    List<String> subjectNames = new ArrayList<>();

    List<ClassesBean> classes = new ArrayList<>();

    List<TeaGiveLessons> subjects = new ArrayList<>();

    /**
     * Keyed by task id, so two rows with the same task id share one entry; it is cleared only when
     * the subject or class changes, so picks survive paging and pull-down reloads.
     */
    Map<String,ErExList> selectedExercises = new HashMap<>();

    PullToRefreshListView refreshListView;

    private ErrorListAdapter adapter;

    /**
     * One-based page number sent with each request; it is reset to 1 for a fresh load and raised
     * by one on each pull-up.
     */
    private int page = 1;

    /**
     * Rows shown by the adapter; loadExercises clears and appends to this same list rather than
     * reassigning it.
     */
    private List<ErExList> exercises = new ArrayList<>();

    private View emptyView;

    /**
     * Class id passed in by the caller; it is used only to choose the initially selected class and
     * may be null.
     */
    private String classId;

    private View spinnerLayout;

    /**
     * Both pull directions reload without the loading dialog, since the pull view shows its own
     * progress.
     */
    private void initListView() {
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        //去阴影
        refreshListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        refreshListView.getRefreshableView().setDividerHeight(1);
        adapter = new ErrorListAdapter(this,exercises,selectedExercises);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(this);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 1;
                loadExercises(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                page++;
                loadExercises(false);
            }
        });
    }

    /**
     * Fills the class spinner from list, selects the class matching classId, and attempts a first
     * load; for classes with ids c1, c2, c3 and classId "c2", defaultSelected ends as 1, while a
     * null or unmatched classId leaves it at 0.
     */
    private void setupClassSpinner(List<ClassesBean> list){

        List<String> dataset = new ArrayList<>();
        int defaultSelected = 0;
        for (int i = 0;i < StringUtils.getListSize(list);i++){
            dataset.add(list.get(i).getClassName());
            //如果初始化没有带classId过来,默认选择第一个
            if (classId != null && classId.equals(list.get(i).getClassId())){
                defaultSelected = i;
            }
        }
        // Any new class choice starts over from page 1 and drops the current picks, because they
        // belong to the previous class.
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                page = 1;
                loadExercises(true);
                selectedExercises.clear();
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        classSpinner.attachDataSource(dataset);
        // With fewer than two entries there is nothing to choose, so the arrow is hidden.
        if (dataset.size() < 2){
            classSpinner.hideArrow();
        }
        classSpinner.setSelectedIndex(defaultSelected);
        classSpinner.setGravity(Gravity.CENTER);
        classSpinner.setBackgroundResource(R.drawable.shape_task_list_tab_bg);
        classSpinner.setPadding(20,0,20,0);
        loadExercises(true);
    }

    /**
     * Requests one page of ten error exercises for the selected subject and class in the saved
     * study year and period; page 1 replaces the list and later pages append to it.
     */
    private void loadExercises(boolean showLoading) {
        // Returns while either list is still empty, which covers the time before both startup
        // responses have arrived and the case where a response brought nothing.
        if (subjects.isEmpty() || classes.isEmpty()){
            return;
        }
        User user = GlobalVariable.getInstance().getUser();
        Map<String,String> params = new HashMap<>();
        params.put("subjectId",subjects.get(subjectSpinner.getSelectedIndex()).getSubjectId());
        params.put("classId",classes.get(classSpinner.getSelectedIndex()).getClassId());
        params.put("studyYear", SaveDate.getInstence(this).getStudyYear());
        params.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        params.put("teacherId",user.getUid());
        params.put("page",""+page);
        params.put("rows","10");
        // The loading dialog is shown only when showLoading is true; pull refreshes pass false.
        HttpClient.getTeacherErrorExercisesList(this, params, new PostListenner(this, showLoading ? Loading.show(null,this,"") : null) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                List<ErExList> list = JsonUtils.listFromJson(responseResult.getResult(),ErExList.class);
                // Clearing only on page 1 is what makes pull-up append; an empty later page adds
                // nothing and just tells the user there is no more data.
                if (page == 1){
                    exercises.clear();
                }else if (StringUtils.isEmpty(list)){
                    Toast.makeText(TeacherErrorTaskListActivity.this, "没有更多数据啦", Toast.LENGTH_SHORT).show();
                }
                exercises.addAll(list);
                adapter.notifyDataSetChanged();
                // Set only after a response, so the empty view does not appear while the first
                // page is still loading.
                refreshListView.getRefreshableView().setEmptyView(emptyView);
                updateSubmitState();
            }

            @Override
            protected void codeOther(ResponseResult responseResult) {
                super.codeOther(responseResult);
                // A later page that failed is asked for again on the next pull-up.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Ends the pull view's refreshing state once the request finishes.
                refreshListView.onRefreshComplete();
            }
        });
    }

    private void findViews() {
        spinnerLayout = findView(R.id.spinnerLayout);
        emptyView = findView(R.id.empty);
        refreshListView = (PullToRefreshListView)findView(R.id.mListView);
        subjectSpinner = (NiceSpinner)findView(R.id.spinner1);
        classSpinner = (NiceSpinner)findView(R.id.spinner2);
        submitButton = (Button)findView(R.id.submit);
        submitButton.setOnClickListener(this);
    }

    /**
     * Fetches the teacher's subjects for the saved study year; an empty result hides the spinner
     * row and shows the empty view instead of building a spinner.
     */
    private void loadSubjects(){
        Map<String,String> params = new TreeMap<>();
        params.put("uid", GlobalVariable.getInstance().getUser().getUid());
        params.put("identity","101");
        params.put("studyYear", SaveDate.getInstence(this).getStudyYear());
        HttpClient.getTeachingSubjectTree(this, params, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);

                List<TeaGiveLessons> list = JsonUtils.listFromJson(responseResult.getResult(),TeaGiveLessons.class);
                if (StringUtils.isEmpty(list)){
                    spinnerLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    subjects.addAll(list);
                    setupSubjectSpinner();
                }
            }
        });
    }

    /**
     * Builds the subject spinner in the same order as subjects, so getSelectedIndex maps straight
     * to an entry, then attempts the first load; subject changes reset paging and picks just as
     * class changes do.
     */
    private void setupSubjectSpinner() {
        List<String> dataset = new ArrayList<>();
        for (int i = 0;i < StringUtils.getListSize(subjects);i++){
            dataset.add(subjects.get(i).getSubjectName());
        }
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                page = 1;
                loadExercises(true);
                selectedExercises.clear();
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        subjectSpinner.attachDataSource(dataset);
        if (dataset.size() < 2){
            subjectSpinner.hideArrow();
        }
        subjectSpinner.setGravity(Gravity.CENTER);
        subjectSpinner.setBackgroundResource(R.drawable.shape_task_list_tab_bg);
        subjectSpinner.setPadding(20,0,20,0);
        loadExercises(true);
    }

    /**
     * Fetches the teacher's classes from the "classes" key of the result; as in loadSubjects, an
     * empty result hides the spinners and shows the empty view.
     */
    private void loadClasses() {
        Map<String,String> params = new SortTreeMap();
        params.put("teacherId",GlobalVariable.getInstance().getUser().getUid());
        params.put("token",GlobalVariable.getInstance().getUser().getToken());
        params.put("identity","101");
        HttpClient.getTeacherSchool(this, params, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                // Reassigning the field here is enough, because loadExercises and onClick read it
                // afresh through the class spinner's index.
                classes = JsonUtils.listFromJsonWithSubKey(responseResult.getResult(), ClassesBean.class,"classes");
                if (StringUtils.isEmpty(classes)){
                    spinnerLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    setupClassSpinner(classes);
                }
            }
        });
    }

    /**
     * Enabled exactly when at least one exercise is picked; called after every selection change
     * and after each page load.
     */
    private void updateSubmitState() {
        if (selectedExercises.size() == 0){
            submitButton.setEnabled(false);
        }else{
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Sends the picked task ids with the current class and subject to the exercise list
        // screen; the button is disabled while nothing is picked, so ids holds at least one id on
        // a normal click.
        if (v.getId() == R.id.submit){
            ArrayList<String> ids = new ArrayList<>();
            for(ErExList ex : selectedExercises.values()){
                ids.add(ex.getTaskId());
            }
            Intent intent = new Intent(this,TeacherErrorExercisesListActivity.class);
            intent.putExtra("classBean",classes.get(classSpinner.getSelectedIndex()));
            intent.putExtra("taskIdList",ids);
            intent.putExtra("subjectId",subjects.get(subjectSpinner.getSelectedIndex()).getSubjectId());
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list_error);
        setBack(true);
        setTitle("班级错题");
        classId = getIntent().getStringExtra("classId");
        findViews();
        initListView();
        loadSubjects();
        loadClasses();
    }

    /**
     * Toggles the tapped row in or out of selectedExercises, then redraws so the adapter, which
     * was given the same map, shows the new state, and refreshes the submit button.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list view's header takes position 0
        position--;
        if (!selectedExercises.containsKey(exercises.get(position).getTaskId())){
            selectedExercises.put(exercises.get(position).getTaskId(),exercises.get(position));
        }else{
            selectedExercises.remove(exercises.get(position).getTaskId());
        }
        adapter.notifyDataSetChanged();
        updateSubmitState();
    }
}
