/*
 * Hosts two settings pages for a teacher, one for subjects and one for classes, switched by a
 * two-button radio group below a semester selector. Nothing else is set up until the selector
 * reports onSuccess. Then the radio listener, the fragment manager and the pages are set up, and
 * checking the first button shows the subject page through onCheckedChanged. Changing the semester
 * reloads the data of the page whose button is checked. The activity registers the class page on
 * the default EventBus and unregisters it in onDestroy.
 */
package com.almevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.acfragment.BaseFragment;
import com.almevel.acfragment.TeacherSetClassFragment;
import com.almevel.acfragment.TeacherSetSubjectFragment;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.view.SemesterTypeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页-工具-设置班级、科目
 */
public class TeacherSetSubjectActivity extends BaseViewActivity
        implements RadioGroup.OnCheckedChangeListener {


    @BindView(R.id.options_count_parent)
    RadioButton setClassRb;
    @BindView(R.id.blanks_count_jia_btn)
    RadioButton setSubjectRb;
    @BindView(R.id.blanks_count_jian_btn)
    RadioGroup radioGroupGreen;

    @BindView(R.id.options_count_jia_btn)
    public SemesterTypeView mTypeView;

    private FragmentManager fragmentManager;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();


    /**
     * Runs the default back handling when the custom menu_back view is tapped.
     */
    private void goBack() {
        super.onBackPressed();
    }

    /**
     * Any extras on the given intent are copied into the launch intent; pass null for none.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, TeacherSetSubjectActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    private void initFragments() {
        fragments.clear();
        fragments.add(new TeacherSetSubjectFragment());
        fragments.add(new TeacherSetClassFragment());
        // Index 1 is the class page and is the only page registered for EventBus events here;
        // onDestroy unregisters it.
        EventBus.getDefault().register(fragments.get(1));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_teacher_set_subject);
        ButterKnife.bind(this);
        findViewById(com.almevel.template.R.id.menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        initTypeView();
    }


    private void initTypeView() {
        mTypeView.initListData(SemesterTypeView.TYPE_BEFORE);
        mTypeView.setMagin((int) (84.0F * getScreenScale(this)));
        mTypeView.setOnChangeListener(new SemesterTypeView.OnChangeListener() {
            @Override
            public void onChange(String id, String parentSchoolYear) {
                // The page index equals the checked button's position in the group, so the button
                // order must match the order of the pages: 0 for subjects, 1 for classes.
                int index = radioGroupGreen.indexOfChild(radioGroupGreen.findViewById(radioGroupGreen.getCheckedRadioButtonId()));
                // Before onSuccess the list is empty, so a semester change is ignored.
                if (fragments != null && fragments.size() > 0) {
                    fragments.get(index).onInitData();
                }
            }

            @Override
            public void onSuccess() {
                //设置监听
                radioGroupGreen.setOnCheckedChangeListener(TeacherSetSubjectActivity.this);
                //获取FragmentManager
                fragmentManager = getSupportFragmentManager();
                initFragments();
                ((RadioButton) radioGroupGreen.getChildAt(0)).setChecked(true);
            }
        });
    }

    //    切换fragment
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 获取选中的RadioButton的index
        int index = group.indexOfChild(group.findViewById(checkedId));

        // replace keeps one page attached at a time. fragmentManager is set in onSuccess before
        // the first button is checked, which is the earliest this listener can run.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction
                ();
        fragmentTransaction.replace(com.almevel.template.R.id.tea_set_subject_fl, fragments.get
                (index));
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The size check skips unregistering when the selector never succeeded and the pages were
        // never built.
        if (fragments.size() > 1) {
            EventBus.getDefault().unregister(fragments.get(1));
        }
    }

}
