/*
 * Logs in on creation with a fixed account key and the MD5 of a fixed password string, then stores
 * the returned User in GlobalVariable. A button opens StudentTaskSubjectDetailActivity, which
 * needs that user and finishes itself if none is stored yet.
 */
package com.almevel.mumu.student.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.MD5Util;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.HashMap;
import java.util.Map;

public class StudentTaskTestActivity extends BaseViewActivity {
    /**
     * A loading dialog covers the request. Only a success response sets the global user; other
     * responses leave it as it was.
     */
    public void login(@NonNull Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("userKey", "10001");
        map.put("userPassword", MD5Util.getMD5("PASSWORD_PLACEHOLDER"));
        HttpClient.login(context, map,
                new PostListenner(context, Loading.show(null, context, "正在登录")) {
                    @Override
                    protected void code2000(ResponseResult result) {
                        super.code2000(result);
                        User user = JsonUtils.objectFromJson(result.getResult(), User.class);
                        GlobalVariable.getInstance().setUser(user);
                    }

                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_student_task_test);
        setTitle("学生端测试");
        login(this);
        findView(R.id.subject_detail_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, so the detail screen has no subjectId and shows its
                // default title.
                startActivity(new Intent(StudentTaskTestActivity.this, StudentTaskSubjectDetailActivity.class));
            }
        });
    }
}
