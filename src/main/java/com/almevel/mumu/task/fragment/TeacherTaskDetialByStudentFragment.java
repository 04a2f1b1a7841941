/*
 * Shows the students of the current task, with a status row per student, and opens one student's
 * answers when a row is tapped. The task comes from the static
 * TeacherTaskDetailActivity.taskDetail and the class from the host activity's classId. initView
 * creates the static studentList, hands that same list to the adapter and starts the first load.
 * loadData sends the request. Its callback refills the list in place, fills in missing operation
 * types, refreshes the adapter, posts TaskCorrectChangeChildViewMsg and passes the list to the
 * activity's updateNoticeButton. onDestroyView nulls the list, and a late callback checks for that
 * null.
 */
package com.almevel.mumu.task.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.almevel.mumu.task.R;
import com.almevel.mumu.task.TeacherTaskDetailActivity;
import com.almevel.mumu.task.TeacherTaskDetailByStudentSingleStudentActivity;
import com.almevel.mumu.task.adapter.StudentStatusAdapter;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.entity.QuestionsBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeacherTaskDetailByStudent;
import com.almevel.mumuclass.lib_common.event.TaskCorrectChangeChildViewMsg;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 教师端任务详情页->按学生显示
 */
public class TeacherTaskDetialByStudentFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Static and shared by reference with studentAdapter, so refreshes must clear and addAll on
     * this instance; assigning a new list would leave the adapter showing the old one.
     */
    public static List<TeacherTaskDetailByStudent> studentList;
    ListView listView;
    View tipView;
    private StudentStatusAdapter studentAdapter;

    /**
     * 补全习题及其明细的操作类型
     */
    private void normalizeOperTypes(List<TeacherTaskDetailByStudent> students) {

        // Each question with no operTypes gets a key built from its operTypeName and its index
        // within that student's questions. Each detail then inherits the question's name and key
        // unless the detail's filterTypeName already equals that name.
        for (int i = 0; i < StringUtils.getListSize(students); i++) {
            TeacherTaskDetailByStudent item = students.get(i);

            for (int j = 0; j < StringUtils.getListSize(item.getQuestions()); j++) {
                QuestionsBean questionItem = item.getQuestions().get(j);

                if (TextUtils.isEmpty(questionItem.getOperTypes())) {
                    // For example, a question named "X" at index 2 gets operTypes "X2".
                    questionItem.setOperTypes(questionItem.getOperTypeName() + j);
                }

                List<ResQuestionListBean> detailsList = questionItem.getDetails();
                if (!TextUtils.isEmpty(questionItem.getOperTypeName())) {
                    for (int k = 0; k < StringUtils.getListSize(detailsList); k++) {

                        // Details whose filterTypeName already matches the question's operTypeName
                        // keep their own type fields.
                        if (!questionItem.getOperTypeName().equals(detailsList.get(k).getFilterTypeName())) {
                            detailsList.get(k).setOperTypeName(questionItem.getOperTypeName());
                            detailsList.get(k).setOperType(questionItem.getOperTypes());
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when taskDetail is null. isShowLoading chooses whether a loading dialog is
     * passed to the listener; initView passes true.
     */
    public void loadData(boolean isShowLoading) {

        if (TeacherTaskDetailActivity.taskDetail != null) {

            Map<String, String> params = new HashMap<>();
            params.put("taskId", TeacherTaskDetailActivity.taskDetail.getTaskId());
            params.put("packageId", TeacherTaskDetailActivity.taskDetail.getPackageId());
            params.put("classId", ((TeacherTaskDetailActivity) getActivity()).classId);

            PostListenner listener = new PostListenner(getContext(), isShowLoading ? Loading.show(null, getActivity(), "") : null) {

                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    // A response that arrives after onDestroyView finds studentList null and is
                    // dropped, so no destroyed views are touched.
                    if (studentList == null) {
                        return;
                    }

                    studentList.clear();
                    // The student array is read from the "students" key of the response result.
                    List<TeacherTaskDetailByStudent> pageStudents = JsonUtils.listFromJsonWithSubKey(result.getResult(), TeacherTaskDetailByStudent.class, "students");

                    normalizeOperTypes(pageStudents);
                    studentList.addAll(pageStudents);

                    studentAdapter.notifyDataSetChanged();
                    // The event is posted only after the list and adapter hold the new data.
                    EventBus.getDefault().post(new TaskCorrectChangeChildViewMsg());

                    ((TeacherTaskDetailActivity) getActivity()).updateNoticeButton(studentList);
                }
            };
            HttpClient.getTeacherTaskDetialByStudent(getContext(), params, listener);

            // Set as soon as the request is sent, not in the callback: hidden for status "001" or
            // "005", shown for any other status.
            if ("001".equals(TeacherTaskDetailActivity.taskDetail.getStatus()) || "005".equals(TeacherTaskDetailActivity.taskDetail.getStatus())) {
                tipView.setVisibility(View.GONE);
            } else {
                tipView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Created before the adapter below, which keeps this reference.
        studentList = new ArrayList<>();

        listView = (ListView) findView(R.id.listview);
        tipView = findView(R.id.wight_tv);

        studentAdapter = new StudentStatusAdapter(getActivity(), studentList);
        listView.setAdapter(studentAdapter);
        listView.setOnItemClickListener(this);

        loadData(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The callback in loadData checks for this null.
        studentList = null;
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_task_detial_student;
    }

    /**
     * The checks run in order. Task status "001" shows "task not yet published", and an empty
     * packageId shows "task has no exercises". Student status "003" or "004" shows "student has
     * not submitted". Only a row that passes all three opens the single-student screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //判断是否已发布
        if ("001".equals(TeacherTaskDetailActivity.taskDetail.getStatus())) {
            ToastUtils.showLongToast("任务暂未发布");
        } else if (TextUtils.isEmpty(TeacherTaskDetailActivity.taskDetail.getPackageId())) {
            ToastUtils.showLongToast("该任务没有习题");

        } else {
            //判断学生是否已交
            if ("003".equals(studentList.get(position).getStatus()) || "004".equals(studentList.get(position).getStatus())) {
                ToastUtils.showLongToast("该学生暂未交任务");
            } else {
                Intent skip = new Intent(getActivity(), TeacherTaskDetailByStudentSingleStudentActivity.class);

                /**
                 * 任务类型为11或13时，将习题明细标记为答题卡
                 */
                if ("11".equals(TeacherTaskDetailActivity.taskDetail.getTaskType())
                        || "13".equals(TeacherTaskDetailActivity.taskDetail.getTaskType())) {

                    // For task type "11" or "13", every detail of the tapped student's questions
                    // gets isCard set to true. The bean inside studentList is changed in place
                    // before it is attached to the intent.
                    for (int i = 0; i < StringUtils.getListSize(studentList.get(position).getQuestions()); i++) {
                        QuestionsBean bean = studentList.get(position).getQuestions().get(i);

                        for (int j = 0; j < StringUtils.getListSize(bean.getDetails()); j++) {
                            bean.getDetails().get(j).setIsCard(true);
                        }
                    }
                }

                // The receiving activity reads the extras by the keys "studengId" and "bean".
                skip.putExtra("studengId", studentList.get(position).getStudentId());
                skip.putExtra("bean", studentList.get(position));
                startActivity(skip);
            }
        }
    }

    /**
     * Adds nothing to the base class's lazy-load behaviour.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }
}
