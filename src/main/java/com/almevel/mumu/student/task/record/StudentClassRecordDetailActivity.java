/*
 * Shows one class history record, fetched by the historyId extra, as a header plus a list of
 * recorded operations, and opens a matching viewer when an operation is tapped. onCreate reads the
 * id and sets up the list, then loadByIdentity stores userIdentity and picks the teacher or the
 * student detail request. Both requests hand their JSON to showDetail, which fills detailTopView
 * and operationList. userIdentity later decides whether a tap goes through openTeacherOperation or
 * openOperation, which route on the operation type code to resource previews, task screens or
 * screenshots.
 */
package com.almevel.mumu.student.task.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.template.R;
import com.almevel.mumu.student.task.screenshot.StudentScreenshotsActivity;
import com.almevel.mumu.student.task.task.StudentTaskDetailActivity;
import com.almevel.mumu_view.view.StudentClassDetailTopView;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassRecordDetailsBean;
import com.almevel.mumuclass.lib_common.entity.ClassRecordHistoryDetailsBean;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EbagListView;
import com.zhaojin.myviews.Loading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentClassRecordDetailActivity extends BaseViewActivity {
    /**
     * Null when start was called with an empty id, since the extra is then left out.
     */
    private String historyId;
    private StudentClassDetailTopView detailTopView;
    private EbagListView operationListView;

    private List<ClassRecordHistoryDetailsBean> operationList = new ArrayList<>();
    private RecordDetailAdapter operationAdapter;
    private ClassRecordDetailsBean detailBean;
    /**
     * Set by loadByIdentity in onCreate; 1 routes taps through openTeacherOperation, 2 through
     * openOperation, and any other value ignores taps.
     */
    private int userIdentity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_class_record_detail);
        setBack(true);

        historyId = getIntent().getStringExtra("historyId");

        setTitle("详情");
        initViews();
        loadByIdentity();
    }

    private void initViews() {
        detailTopView = (StudentClassDetailTopView) findView(R.id.student_record_detail_top_view);
        operationListView = (EbagListView) findView(R.id.student_record_detail_listview);

        operationAdapter = new RecordDetailAdapter(operationList, this);
        operationListView.setAdapter(operationAdapter);

        operationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as the index into operationList.
                ClassRecordHistoryDetailsBean data = operationList.get(position);
                if (userIdentity == 1) {
                    openTeacherOperation(data);
                } else if (userIdentity == 2) {
                    openOperation(data);

                }
            }
        });
    }

    /**
     * Launches the detail screen; an empty historyId is left out of the intent.
     */
    public static void start(Activity activity, String historyId) {
        Intent intent = new Intent(activity, StudentClassRecordDetailActivity.class);
        if (!TextUtils.isEmpty(historyId)) {
            intent.putExtra("historyId", historyId);
        }
        activity.startActivity(intent);
    }



    /**
     * Routes a student task by its type: "10" opens the screenshot viewer, and every other value,
     * "7" included, opens the task detail.
     */
    private void dispatchByTaskType(ClassRecordHistoryDetailsBean historyDetailsBean, String taskStatus) {
        if ("10".equals(taskStatus)) {
            openScreenshots(historyDetailsBean);
        } else if ("7".equals(taskStatus)) {
            openTaskDetail(historyDetailsBean);
        } else {
            openTaskDetail(historyDetailsBean);
        }

    }

    /**
     * Parses the detail object; if parsing yields null, nothing on screen changes. Otherwise the
     * header is filled and operationList is replaced, or cleared when there are no operations.
     */
    private void showDetail(String json) {
        detailBean = JsonUtils.objectFromJson(json, ClassRecordDetailsBean.class);
        if (detailBean != null) {
            detailTopView.setData(detailBean);

            if (!StringUtils.isEmpty(detailBean.getOperations())) {
                operationList.clear();
                operationList.addAll(detailBean.getOperations());
            } else {
                operationList.clear();
            }
            operationAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Reads the identity from the global user, which must be present; identities other than 1 and
     * 2 load nothing.
     */
    private void loadByIdentity() {
        User user = GlobalVariable.getInstance().getUser();
        userIdentity = user.getIdentity().getIdentity();

        // 1 为教师，2 为学生
        if (userIdentity == 1) {
            requestDetail();
        } else if (userIdentity == 2) {
            requestEvaluateDetail();
        }
    }

    /**
     * Teacher routing by operation type: K001 previews the resource and K002 does nothing. K003,
     * K005 and K006 open "/task/teacher/detail_open" when taskType is "10" or "9" and
     * "/task/teacher/detail" otherwise. K004 always opens "/task/teacher/detail_open", K007
     * previews the file, and unknown codes are ignored.
     */
    private void openTeacherOperation(ClassRecordHistoryDetailsBean historyDetailsBean) {
        String operationType = historyDetailsBean.getOperationType();

        String taskType = historyDetailsBean.getTaskType();
        switch (operationType) {
            case "K001":
                loadResourcePreview(historyDetailsBean);
                break;
            case "K002":

                break;
            case "K003":
            case "K005":
            case "K006":
                if ("10".equals(taskType) || "9".equals(taskType)) {
                    ARouter.getInstance().build("/task/teacher/detail_open")
                            .withString("taskId", historyDetailsBean.getOperationId())
                            .navigation();

                } else {
                    ARouter.getInstance().build("/task/teacher/detail")
                            .withString("taskId", historyDetailsBean.getOperationId())
                            .navigation();
                }

                break;
            case "K004":
                ARouter.getInstance().build("/task/teacher/detail_open")
                        .withString("taskId", historyDetailsBean.getOperationId())
                        .navigation();
                break;
            case "K007":
                previewFile(historyDetailsBean);

                break;
        }
    }



    private void requestEvaluateDetail() {
        User user = GlobalVariable.getInstance().getUser();
        if (user != null) {
            // As on the record list screen, only the student's first class is sent; a student with
            // no classes sends an empty classId.
            List<ClassesBean> classes = user.getStudentInfo().getClasses();

            Map<String, String> map = new HashMap<>();

            map.put("historyId", historyId);
            map.put("classId", StringUtils.isEmpty(classes) ? "" : classes.get(0).getClassId());
            HttpClient.getPcStudentHistoryEvaluateDetail(this, map, new PostListenner(this, Loading.show(null, this, "")) {
                @Override
                protected void code2000(ResponseResult result) {
                    // Success is handled only by showDetail, without the parent's code2000.
                    showDetail(result.getResult());
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                }
            });
        }

    }


    /**
     * Wraps the operation itself as a single preview item: operationInfo becomes the only location
     * URL, operationId becomes both name and id, and the file type is "T005". The preview opens at
     * index 0.
     */
    private void previewFile(ClassRecordHistoryDetailsBean historyDetailsBean) {
        List<DataBean> dataBeans = new ArrayList<>();
        List<String> locationUrls = new ArrayList<>();
        locationUrls.add(historyDetailsBean.getOperationInfo());

        DataBean dataBean = new DataBean();
        dataBean.setName(historyDetailsBean.getOperationId());
        dataBean.setLocationUrl(locationUrls);
        dataBean.setFileType("T005");
        dataBean.setFileSize(historyDetailsBean.getResourceSize());
        dataBean.setId(historyDetailsBean.getOperationId());
        dataBeans.add(dataBean);

        ARouter.getInstance().build("/mumu/resPreview")
                .withInt("position", 0)
                .withSerializable("dataBeans", (Serializable) dataBeans)
                .withInt("type", 48)
                .navigation();
    }

    /**
     * Teacher variant of the detail request, keyed only by historyId.
     */
    private void requestDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("historyId", historyId);
        HttpClient.getHistoryDetail(this, map, new PostListenner(this, Loading.show(null, this, "")) {
            @Override
            protected void code2000(ResponseResult result) {
                showDetail(result.getResult());
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Opens the screenshot viewer, using operationId as the task id and operationInfo as the
     * title.
     */
    private void openScreenshots(ClassRecordHistoryDetailsBean historyDetailsBean) {
        TaskStudentModel model = new TaskStudentModel();

        model.setTaskId(historyDetailsBean.getOperationId());
        model.setTitle(historyDetailsBean.getOperationInfo());

        StudentScreenshotsActivity.start(this, model, true);
    }

    /**
     * 跳转答题任务
     */
    private void openTaskDetail(ClassRecordHistoryDetailsBean historyDetailsBean) {
        TaskStudentModel model = new TaskStudentModel();

        model.setTaskId(historyDetailsBean.getOperationId());
        model.setTitle(historyDetailsBean.getOperationInfo());
        // Besides the same id and title mapping as openScreenshots, the model carries showResult
        // "001" for the record-mode task screen.
        model.setShowResult("001");

        StudentTaskDetailActivity.startWithModelRecord(this, model, true);

    }

    /**
     * 预览操作记录的资源
     */
    private void loadResourcePreview(final ClassRecordHistoryDetailsBean historyDetailsBean) {
        // Fetches the resource record for this user and operationId, then previews the single
        // returned item; if the result does not parse, nothing opens.
        User user=GlobalVariable.getInstance().getUser();
        Map<String,String> map=new HashMap<>();
        map.put("userId",user.getUid());
        map.put("resId",historyDetailsBean.getOperationId());
        HttpClient.loadResourceFile(this, map, new PostListenner(this,Loading.show(null, this, "加载中...")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                DataBean dataBean=JsonUtils.objectFromJson(result.getResult(),DataBean.class);
                if(dataBean!=null){
                    List<DataBean> dataBeans = new ArrayList<>();
                    dataBeans.add(dataBean);
                    ARouter.getInstance().build("/mumu/resPreview")
                            .withInt("position", 0)
                            .withSerializable("dataBeans", (Serializable) dataBeans)
                            .withInt("type",48)
                            .navigation();
                }
            }
        });

    }

    /**
     * 操作
     */

    public void openOperation(ClassRecordHistoryDetailsBean historyDetailsBean) {
        // Student routing differs from openTeacherOperation: K003 and K005 go by task type through
        // dispatchByTaskType, K004 opens screenshots, and K006 opens the task detail. K002 and
        // unknown codes do nothing.
        String operationType = historyDetailsBean.getOperationType();
        String taskType = historyDetailsBean.getTaskType();

        switch (operationType) {
            case "K001":
                loadResourcePreview(historyDetailsBean);
                break;
            case "K002":
                break;
            case "K003":
            case "K005":
                dispatchByTaskType(historyDetailsBean, taskType);
                break;
            case "K004":
                // 截屏
                openScreenshots(historyDetailsBean);
                break;
            case "K006":
                openTaskDetail(historyDetailsBean);
                break;
            case "K007":
                previewFile(historyDetailsBean);

                break;
        }
    }
}
