/*
 * Lets a teacher manage the student accounts of one class: a list of students loaded by class id,
 * with multi-select and batch lock, unlock, random password reset and copy to the clipboard.
 * onCreate finds the views, attaches the adapter to the shared students list, then requests the
 * class's users. The selection lives in the adapter's selectedUsers list. Lock, unlock and reset
 * send the selected uids joined into one comma-separated parameter. After a success, each action
 * clears the selection, resets the select-all label and redraws the list, and the label's text
 * doubles as the select-all state.
 */
package com.almevel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.adapter.ClassManageAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ClassUserAndGroupBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TableUserInfo;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.TabToast;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.template.R;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 管理班级(老师端)
 */
public class TeacherClassManageActivity extends BaseViewActivity implements View.OnClickListener {
    // ListView数据
    private List<TableUserInfo> students = new ArrayList<>();
    /**
     * Built in initAdapter over this same students list, so refilling the list and calling
     * notifyDataSetChanged is how the rows refresh.
     */
    ClassManageAdapter adapter;
    private ListView listView;
    private LinearLayout selectActionLayout;//选择学生后的下方按钮布局

    private TextView selectAllTv;//全选
    private TextView studentCountTv;//学生总数
    private TextView lockTv;//锁定
    private TextView unlockTv;
    private TextView resetTv;
    private TextView copyTv;


    private String classId;


    private void initViews() {
        listView = (ListView) findViewById(R.id.mListView);
        selectActionLayout = (LinearLayout) findViewById(R.id.selectAction_layout);
        unlockTv = (TextView) findViewById(R.id.unlock_tv);
        lockTv = (TextView) findViewById(R.id.lock_tv);
        resetTv = (TextView) findViewById(R.id.reset_tv);
        // The title-bar text button is reused as the select-all toggle; its text, 全选 or 全不选, is
        // what onClick reads to decide which way to toggle.
        selectAllTv = (TextView) findViewById(R.id.textbtn);
        copyTv = (TextView) findViewById(R.id.copy_tv);
        studentCountTv = (TextView) findViewById(R.id.studentCount_tv);

        // Shows 共0人 until onStudentsLoaded replaces it after the first load.
        studentCountTv.setText(String.format("共%d人", students.size()));
        selectAllTv.setText("全选");
        selectAllTv.setVisibility(View.VISIBLE);
        selectAllTv.setOnClickListener(this);

        lockTv.setOnClickListener(this);
        resetTv.setOnClickListener(this);
        unlockTv.setOnClickListener(this);
        copyTv.setOnClickListener(this);

    }


    //填充数据并刷新列表
    private void onStudentsLoaded(ResponseResult result) {
        // Only the students part of the reply is kept; teachers and parents are ignored on this
        // screen. The list is refilled in place because the adapter holds this exact instance.
        ClassUserAndGroupBean classUserListBean = JsonUtils.objectFromJson(result.getResult(), ClassUserAndGroupBean.class);
        students.clear();
        students.addAll(classUserListBean.getStudents());
        adapter.notifyDataSetChanged();
        studentCountTv.setText(String.format("共%d人", students.size()));
    }


    /**
     * Must run after initViews, which finds listView, and before loadStudents, whose callback
     * calls adapter.notifyDataSetChanged.
     */
    private void initAdapter() {
        adapter = new ClassManageAdapter(TeacherClassManageActivity.this, students);
        listView.setAdapter(adapter);
    }


    /**
     * 加载该班级学生列表
     */
    private void loadStudents() {
        User user = AppManager.getUser2(this);
        // Sends the signed-in user's uid, token and identity along with the class id.
        Map<String, String> map = new SortTreeMap();

        map.put("uid", user.getUid());
        map.put("token", user.getToken());
        map.put("identity", user.getIdentity().getIdentity() + "");
        map.put("classId", classId);

        HttpClient.getClassUserAndGroupList(this, map, new PostListenner(this, Loading.show(null, this, "正在加载")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // A null or empty payload leaves the current list and count as they were.
                if (result.getResult() != null && result.getResult().length() != 0) {
                    onStudentsLoaded(result);
                }
            }
        });
    }

    //锁定选择的学生
    private void lockSelectedStudents() {
        // Refuses an empty selection, so the joined uid string below always has at least one
        // entry.
        if (adapter.selectedUsers.isEmpty()) {
            TabToast.showTopMsg(this, "请先选择学生");
            return;
        }
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < adapter.selectedUsers.size(); i++) {
            str.append(adapter.selectedUsers.get(i).getUid()).append(",");
        }
        // Drops the trailing comma, so uids u1 and u2 give u1,u2.
        if (str.length() != 0) str.delete((str.length() - 1), str.length());
        Map<String, String> map = new TreeMap<>();
        map.put("userIds", str.toString());
        HttpClient.lockStudents(this, map, new PostListenner(this, Loading.show(null, this, "")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                ToastUtils.showLongToast("账号已锁定");
                // Select-all copies the very objects held in students into selectedUsers, so
                // setting status 0 here marks those rows locked without a reload.
                for (int i = 0; i < adapter.selectedUsers.size(); i++) {
                    adapter.selectedUsers.get(i).setStatu(0);
                }
                // Clearing the selection has to go together with resetting the label to 全选, or the
                // next select-all tap would clear instead of select.
                adapter.selectedUsers.clear();
                selectAllTv.setText("全选");
                adapter.notifyDataSetChanged();

            }
        });
    }


    /**
     * 解锁选中的学生
     */
    private void unlockSelectedStudents() {
        if (adapter.selectedUsers.isEmpty()) {
            TabToast.showTopMsg(this, "请先选择学生");
            return;
        }
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < adapter.selectedUsers.size(); i++) {
            str.append(adapter.selectedUsers.get(i).getUid()).append(",");
        }
        if (str.length() != 0) str.delete((str.length() - 1), str.length());
        Map<String, String> map = new TreeMap<>();
        map.put("userIds", str.toString());
        HttpClient.unlockStudents(this, map, new PostListenner(this, Loading.show(null, this, "")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                ToastUtils.showLongToast("解锁成功");
                for (int i = 0; i < adapter.selectedUsers.size(); i++) {
                    // Status 1 mirrors the unlock locally, the reverse of the 0 set after locking.
                    adapter.selectedUsers.get(i).setStatu(1);
                }
                adapter.selectedUsers.clear();
                selectAllTv.setText("全选");
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 把选中的学生的密码随机
     */
    private void resetSelectedPasswords() {
        // There is no empty check here; onClick refuses an empty selection before showing the
        // confirm dialog that leads to this method.
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < adapter.selectedUsers.size(); i++) {
            str.append(adapter.selectedUsers.get(i).getUid()).append(",");
        }
        if (str.length() != 0) str.delete((str.length() - 1), str.length());
        Map<String, String> map = new TreeMap<>();
        map.put("userIds", str.toString());
        HttpClient.resetPWD(this, map, new PostListenner(this, Loading.show(null, this, "")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                ToastUtils.showLongToast("已重置为随机密码");
                // The selection is cleared before loadStudents replaces the student objects, so
                // any later selection is made from the reloaded objects.
                adapter.selectedUsers.clear();
                selectAllTv.setText("全选");
                adapter.notifyDataSetChanged();
                //需要重新拉取学生列表
                loadStudents();
            }
        });
    }

    /**
     * 批量复制账号信息到剪贴板
     */
    private void copyAccountInfo() {
        if (adapter.selectedUsers.isEmpty()) {
            TabToast.showTopMsg(this, "请先选择学生");
            return;
        }
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < adapter.selectedUsers.size(); i++) {
            // Writes one line per student as realName,userNo,password; for example Li, 1001 and x9
            // give Li,1001,x9 followed by a newline.
            str.append(adapter.selectedUsers.get(i).getRealName()).append(",")
                    .append(adapter.selectedUsers.get(i).getUserNo()).append(",")
                    .append(adapter.selectedUsers.get(i).getPassword()).append("\n");
        }
        // setText replaces whatever the clipboard held with the whole multi-line text.
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(str.toString()); // 复制
        TabToast.showTopMsg(this, "账号信息已复制");

        adapter.selectedUsers.clear();
        selectAllTv.setText("全选");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.textbtn) {
            // The label is the only select-all state: 全选 selects every loaded student, and any
            // other text clears the selection.
            if (selectAllTv.getText().toString().equals("全选")) {
                selectAllTv.setText("全不选");
                adapter.selectedUsers.clear();
                adapter.selectedUsers.addAll(students);
            } else {
                selectAllTv.setText("全选");
                adapter.selectedUsers.clear();
            }
            adapter.notifyDataSetChanged();

        } else if (id == R.id.lock_tv) {
            lockSelectedStudents();
        } else if (id == R.id.unlock_tv) {
            unlockSelectedStudents();
        } else if (id == R.id.reset_tv) {
            if (adapter.selectedUsers.isEmpty()) {
                TabToast.showTopMsg(this, "请先选择学生");
                return;
            }
            // Asks for confirmation with the selected count, for example 是否重置这3名学生为随机密码？. Only the
            // confirm button runs the reset; cancel has no listener.
            DialogUtil.show("提示", "是否重置这" + adapter.selectedUsers.size() + "名学生为随机密码？", "确认", "取消", this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resetSelectedPasswords();
                }
            }, null);

        } else if (id == R.id.copy_tv) {
            copyAccountInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_class_manage);
        setBack(true);
        setTitle("班级管理");
        // classId must be read before loadStudents sends it; a missing extra leaves it null.
        classId = getIntent().getStringExtra("classId");

        initViews();
        initAdapter();
        loadStudents();
    }


}
