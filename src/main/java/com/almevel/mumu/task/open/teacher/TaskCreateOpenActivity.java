/*
 * Builds a form for an open-ended task and posts it to the server. Pictures live in the static
 * imageResList, which SelectImgActivity edits directly and the picture grid reads; onCreate and
 * onDestroy both replace it with a new list. Classes come from the server with those that have
 * students pre-checked, and each check change recomputes the receiver total that enables the
 * submit button. submitTask validates the form and picks the request type from the picture files
 * still on disk.
 */
package com.almevel.mumu.task.open.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumu.task.SelectImgActivity;
import com.almevel.mumu.task.TaskListActivity;
import com.almevel.mumu.task.adapter.ClassCheckAdapter;
import com.almevel.mumu.task.open.PhotoActionListener;
import com.almevel.mumu.task.open.adapter.PicListAdapter;
import com.almevel.mumu_view.view.TimePickerDialog;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.event.CreatTaskEvent;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.TabToast;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.SelectBookAndDirView;
import com.almevel.template.R;
import com.android.volley.model.FormFile;
import com.zhaojin.myviews.Loading;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 老师布置开放题：科目章节、题目、内容、图片（最多9张）、接收班级、截止时间。
 * 有图片时以multipart发布（createOpenTask），没有图片时只发表单（createOpenTaskEmptyFile）。
 */
@Route(path = ARouterPath.PATH_RES_MUMU_TASK_CREATE_OPEN)
public class TaskCreateOpenActivity extends BaseViewActivity implements View.OnClickListener {

    /**
     * 选中的图片；SelectImgActivity在没有传入"datas"时直接增删这个列表
     */
    public static List<UploadResInfo> imageResList = new ArrayList<>();

    /**
     * Request code for the picture selector; onActivityResult matches on it to refresh the grid.
     */
    private static final int REQUEST_SELECT_IMG = 1;
    /** 默认截止时间：三天后 */
    private static final long DEFAULT_END_TIME = 3L * 24 * 60 * 60 * 1000;

    private EditText titleEdit;
    private EditText contentEdit;
    private GridView picGrid;
    private TextView picCountText;
    private ListView classListView;
    private TextView receiverCountText;
    private TextView endTimeText;
    private Button submitButton;
    private SelectBookAndDirView bookDirView;
    /** 选中的科目教材章节，随任务发出，学生按科目看到任务 */
    private ResourceId currentResource;

    private PicListAdapter picAdapter;
    private ClassCheckAdapter classAdapter;
    /**
     * Shared with classAdapter; each class's taskSendChecked flag (1 checked, 0 not) is the
     * selection state read by getCheckedClasses.
     */
    private List<ClassesBean> classes = new ArrayList<>();
    /**
     * Deadline text sent as endTime; starts three days ahead and is replaced by the picker.
     */
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_create_open);
        setBack(true);
        setTitle("开放题");
        // Reset before initViews because the picture adapter is built around this list object;
        // resetting afterwards would leave the adapter showing a list nothing else edits.
        imageResList = new ArrayList<>();
        initViews();
        loadClasses();
    }

    private void initViews() {
        titleEdit = findView(R.id.task_create_open_title_et);
        contentEdit = findView(R.id.task_create_open_content_et);
        picGrid = findView(R.id.task_create_open_pic_gv);
        picCountText = findView(R.id.task_create_open_pic_count_tv);
        classListView = findView(R.id.task_create_open_class_lv);
        receiverCountText = findView(R.id.task_create_open_receiver_count_tv);
        endTimeText = findView(R.id.task_create_open_end_time_tv);
        submitButton = findView(R.id.task_create_open_submit_btn);
        bookDirView = findView(R.id.select_book_dir);
        bookDirView.init();
        bookDirView.setListener(new SelectBookAndDirView.OnChangeListener() {
            @Override
            public void onSelectDir(ResourceId resourceId) {
                // Kept for submitTask, which refuses to send without it, and also stored through
                // ResourceId.saveResourceId.
                currentResource = resourceId;
                ResourceId.saveResourceId(resourceId);
            }
        });

        // The hint doubles as the title when the title field is left empty.
        titleEdit.setHint(DateUtils.sdf1.format(new Date()) + "开放题");
        // 259,200,000 ms ahead of now, formatted with sdf3.
        endTime = DateUtils.sdf3.format(new Date(System.currentTimeMillis() + DEFAULT_END_TIME));
        endTimeText.setText(endTime);

        picAdapter = new PicListAdapter(imageResList);
        picAdapter.setShowDelete(true);
        picAdapter.setGridAdapter(new PhotoActionListener() {
            @Override
            public void onPhotoAction(UploadResInfo resInfo) {
                // Removes from the same list the adapter shows, then refreshes the grid and the
                // count.
                imageResList.remove(resInfo);
                updatePictures();
            }
        });
        picGrid.setAdapter(picAdapter);

        classAdapter = new ClassCheckAdapter(this, classes) {
            @Override
            public void onItemChecked(CompoundButton view, boolean isChecked, int position, int dataBeanPosition) {
                super.onItemChecked(view, isChecked, position, dataBeanPosition);
                ClassesBean bean = classes.get(dataBeanPosition);
                // A class whose student count is the string "0" is forced back to unchecked on
                // both the bean and the checkbox.
                if (isChecked && "0".equals(bean.getStudentCount())) {
                    // 没有学生的班级不能选
                    bean.setTaskSendChecked(0);
                    view.setChecked(false);
                    Toast.makeText(TaskCreateOpenActivity.this, "班级无学生,无法发布任务", Toast.LENGTH_SHORT).show();
                } else {
                    bean.setTaskSendChecked(isChecked ? 1 : 0);
                }
                // Every change, accepted or reverted, recomputes the total and the submit button.
                updateReceiverCount();
            }
        };
        classListView.setAdapter(classAdapter);

        findView(R.id.task_create_open_pic_add_tv).setOnClickListener(this);
        findView(R.id.task_create_open_end_time_layout).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Draws 图片(0/9) and 接收人(0) with submit disabled until classes arrive.
        updatePictures();
        updateReceiverCount();
    }

    /**
     * 老师任教的班级，默认全选有学生的班级
     */
    private void loadClasses() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", GlobalVariable.getInstance().getUser().getUid());
        params.put("identity", "101");
        PostListenner listenner = new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult bean) {
                super.code2000(bean);
                // A null parse result leaves the class list empty.
                List<ClassesBean> list = JsonUtils.listFromJson(bean.getResult(), ClassesBean.class);
                classes.clear();
                if (list != null) {
                    classes.addAll(list);
                }
                // Only classes whose count is not "0" are pre-checked here.
                for (ClassesBean classBean : classes) {
                    if (!"0".equals(classBean.getStudentCount())) {
                        classBean.setTaskSendChecked(1);
                    }
                }
                // The adapter gets the same list object again, then the receiver total is
                // refreshed.
                classAdapter.setClasses(classes);
                classAdapter.notifyDataSetChanged();
                updateReceiverCount();
            }
        };
        // Error display is switched off on the listener for this request.
        listenner.setShowError(false);
        HttpClient.getTeachClassListByBookId(this, params, listenner);
    }

    private void updatePictures() {
        picAdapter.notifyDataSetChanged();
        // Three pictures read 图片(3/9); the 9 matches the cap checked in onClick.
        picCountText.setText(String.format("图片(%d/9)", imageResList.size()));
    }

    /**
     * Collects classes whose flag is exactly 1, in list order.
     */
    private List<ClassesBean> getCheckedClasses() {
        List<ClassesBean> checked = new ArrayList<>();
        for (ClassesBean classBean : classes) {
            if (classBean.getTaskSendChecked() == 1) {
                checked.add(classBean);
            }
        }
        return checked;
    }

    /**
     * Counts are strings, and one that does not parse adds nothing. Checked classes with 30 and 25
     * students show 接收人(55) and enable submit; none checked gives 0 and disables it.
     */
    private void updateReceiverCount() {
        int count = 0;
        for (ClassesBean classBean : getCheckedClasses()) {
            try {
                count += Integer.parseInt(classBean.getStudentCount());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        receiverCountText.setText(String.format("接收人(%d)", count));
        submitButton.setEnabled(count > 0);
    }

    private void chooseEndTime() {
        // 截止时间最早为5分钟后
        long min = System.currentTimeMillis() + 5 * 60 * 1000;
        // The picker's lower bound is now plus 300,000 ms; its starting value is endTime parsed
        // with the pattern yyyy-MM-dd HH:mm, so endTime must stay in that format.
        new TimePickerDialog(this, min, DateUtils.getLong(endTime, "yyyy-MM-dd HH:mm")) {
            @Override
            public void onTimeSelected(String time) {
                super.onTimeSelected(time);
                // The picked string is sent as endTime unchanged.
                endTime = time;
                endTimeText.setText(time);
            }
        }.showPicker();
    }

    private void submitTask() {
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            title = titleEdit.getHint().toString();
        }
        String content = contentEdit.getText().toString().trim();
        List<ClassesBean> checkedClasses = getCheckedClasses();
        // Checks run in order: subject selected, then content or at least one listed picture, then
        // at least one checked class; the first failure shows a message and nothing is sent.
        if (currentResource == null) {
            TabToast.showTopToast(this, "请先选择科目教材");
            return;
        }
        if (TextUtils.isEmpty(content) && imageResList.isEmpty()) {
            Toast.makeText(this, "请输入开放题内容或添加图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (checkedClasses.isEmpty()) {
            Toast.makeText(this, "请选择发送对象", Toast.LENGTH_SHORT).show();
            return;
        }
        // classIds is sent as a JSON array of single-key maps, one {"classId": ...} object per
        // checked class.
        List<Map<String, Object>> classMapList = new ArrayList<>();
        for (ClassesBean classBean : checkedClasses) {
            Map<String, Object> classMap = new HashMap<>();
            classMap.put("classId", classBean.getClassId());
            classMapList.add(classMap);
        }

        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("description", content);
        params.put("subjectId", currentResource.getSubjectId());
        params.put("bookId", currentResource.getBookId());
        // The selected directory id goes out as chapterId.
        params.put("chapterId", currentResource.getDirId());
        params.put("classIds", JsonUtils.jsonFromObject(classMapList));
        params.put("endTime", endTime);
        params.put("studyYear", SaveDate.getInstence(this).getStudyYear());
        params.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        params.put("publisher", GlobalVariable.getInstance().getUser().getUid());

        // On success: toast, CreatTaskEvent on the default EventBus, result code 1, finish, then
        // TaskListActivity is opened.
        PostListenner listenner = new PostListenner(this, Loading.show(null, this, "正在发布")) {
            @Override
            protected void code2000(ResponseResult bean) {
                super.code2000(bean);
                Toast.makeText(TaskCreateOpenActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new CreatTaskEvent());
                TaskCreateOpenActivity.this.setResult(1);
                TaskCreateOpenActivity.this.finish();
                startActivity(new Intent(TaskCreateOpenActivity.this, TaskListActivity.class));
            }
        };

        List<FormFile> files = new ArrayList<>();
        for (UploadResInfo info : imageResList) {
            // Only pictures whose file still exists are attached, each under the form field
            // uploadFile.
            if (FileUtil.isFileExists(info.getFilePath())) {
                File file = new File(info.getFilePath());
                files.add(new FormFile(file.getName(), file, "uploadFile", null));
            }
        }
        // If every listed picture is missing on disk, the task goes through the plain form call
        // even though imageResList is not empty.
        if (files.isEmpty()) {
            HttpClient.createOpenTaskEmptyFile(this, params, listenner);
        } else {
            HttpClient.createOpenTask(this, params, files.toArray(new FormFile[files.size()]), listenner);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.task_create_open_pic_add_tv) {
            // At 9 pictures the selector is not opened.
            if (imageResList.size() >= 9) {
                Toast.makeText(this, "最多添加9张图片", Toast.LENGTH_SHORT).show();
            } else {
                // 不传"datas"，SelectImgActivity直接修改imageResList
                startActivityForResult(new Intent(this, SelectImgActivity.class), REQUEST_SELECT_IMG);
            }
        } else if (id == R.id.task_create_open_end_time_layout) {
            chooseEndTime();
        } else if (id == R.id.task_create_open_submit_btn) {
            submitTask();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to bookDirView first, whatever its request code.
        bookDirView.onActivityResult(requestCode, data);
        if (requestCode == REQUEST_SELECT_IMG) {
            // Refreshed whatever resultCode is, because the selector edits imageResList directly
            // rather than returning data.
            updatePictures();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pictures held in the static field so they are not kept past this screen.
        imageResList = new ArrayList<>();
    }
}
