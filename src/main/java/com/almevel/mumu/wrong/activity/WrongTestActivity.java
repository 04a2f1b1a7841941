/*
 * Test screen for the wrong-question module: onCreate calls InitTBSUtils.initQbSdk and places a
 * SuperFileView that fills file_layout, then shows it. Two click handlers each log in with a fixed
 * test account from PropertiesUtil. On success they store a study year and period in SaveDate and
 * then open the student or class wrong-question screen.
 */
package com.almevel.mumu.wrong.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.almevel.mumu.wrong.R;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.logic.LoginLogic;
import com.almevel.mumuclass.lib_common.utils.InitTBSUtils;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.view.SuperFileView;

public class WrongTestActivity extends AppCompatActivity {
    SuperFileView fileView;

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_test);

        InitTBSUtils.initQbSdk(this);

        LinearLayout layout = (LinearLayout) findViewById(R.id.file_layout);

        fileView = new SuperFileView(this);
        layout.addView(fileView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        fileView.show();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

   /**
    * Takes a View so it can serve as a click handler; a failed login does nothing. The study year
    * and period are saved before StudentWrongActivity starts, with empty strings as its two
    * arguments.
    */
   public void studentWrong(View view){
       new LoginLogic().login(PropertiesUtil.WRONG_TEST_STUDENT, PropertiesUtil.WRONG_TEST_PASSWORD, this, new LoginLogic.LoginListener() {
           @Override public void fialed() {
           }

           @Override public void succ(User user) {
               SaveDate.getInstence(WrongTestActivity.this).setStudyYear("2019-2020");
               SaveDate.getInstence(WrongTestActivity.this).setStudyPeriod("001");
               StudentWrongActivity.start(WrongTestActivity.this,"","");
           }
       });
   }
    /**
     * Same flow with the teacher account, ending in ClassWrongActivity with an empty string
     * argument.
     */
    public void classWrong(View view){
        new LoginLogic().login(PropertiesUtil.WRONG_TEST_TEACHER, PropertiesUtil.WRONG_TEST_PASSWORD, this, new LoginLogic.LoginListener() {
            @Override public void fialed() {
            }

            @Override public void succ(User user) {
                SaveDate.getInstence(WrongTestActivity.this).setStudyYear("2019-2020");
                SaveDate.getInstence(WrongTestActivity.this).setStudyPeriod("001");
                ClassWrongActivity.start(WrongTestActivity.this,"");
            }
        });
    }
}
