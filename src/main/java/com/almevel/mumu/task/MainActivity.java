/*
 * Test menu of nine buttons, each opening one task-related screen, plus a login attempt on
 * creation whose success and failure callbacks do nothing.
 */
package com.almevel.mumu.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.almevel.mumu.task.open.teacher.TaskCreateOpenActivity;
import com.almevel.mumu.task.prepare_lessons.PrepareLessonsListActivity;
import com.almevel.mumuclass.lib_common.base.BaseActivity;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.logic.LoginLogic;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // All nine buttons share this activity as listener; onClick tells them apart by view id.
        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.btn2).setOnClickListener(this);
        findViewById(R.id.btn3).setOnClickListener(this);
        findViewById(R.id.btn4).setOnClickListener(this);
        findViewById(R.id.btn5).setOnClickListener(this);
        findViewById(R.id.btn6).setOnClickListener(this);
        findViewById(R.id.btn7).setOnClickListener(this);
        findViewById(R.id.btn8).setOnClickListener(this);
        findViewById(R.id.btn9).setOnClickListener(this);


        // Runs on every onCreate; the result is ignored, so the buttons work whether or not login
        // succeeds.
        new LoginLogic().login(this, new LoginLogic.LoginListener() {
            @Override
            public void succ(User user) {

            }

            @Override
            public void fialed() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // btn1 through btn9 map one-to-one onto the screens below; any other id falls through and
        // does nothing.
        if (v.getId() == R.id.btn1) {
            startActivity(new Intent(this, TaskListActivity.class));
        } else if (v.getId() == R.id.btn2) {
            startActivity(new Intent(this, TaskCreateActivity.class));
        } else if (v.getId() == R.id.btn3) {
            startActivity(new Intent(this, TaskCreateOpenActivity.class));
        } else if (v.getId() == R.id.btn4) {
            startActivity(new Intent(this, PrepareLessonsListActivity.class));
        } else if (v.getId() == R.id.btn5) {
            startActivity(new Intent(this, TaskCreateGameActivity.class));
        } else if (v.getId() == R.id.btn6) {
            startActivity(new Intent(this, TaskCreateCardActivity.class));
        } else if (v.getId() == R.id.btn7) {
            startActivity(new Intent(this, TeacherErrorTaskListActivity.class));
        } else if (v.getId() == R.id.btn8) {
            startActivity(new Intent(this, TeacherAnalysisActivity.class));
        } else if (v.getId() == R.id.btn9) {
            startActivity(new Intent(this, TaskCreatePassThroughActivity.class));
        }
    }
}
