/*
 * Shows one class's contacts in three swipeable tabs and offers shortcuts to the class's
 * wrong-question list, learning analysis and comment screens. onCreate reads the class name, class
 * id and subject id from the launching intent, binds the views, then requests the class's
 * students, teachers and parents. A non-empty reply refills three shared lists, and the first such
 * reply also builds the tab pages, which are never rebuilt afterwards. While the activity is
 * alive, any event on the default EventBus repeats the request.
 */
package com.almevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.template.R;
import com.almevel.acfragment.BaseFragment;
import com.almevel.acfragment.ClassContactsFragment1;
import com.almevel.acfragment.ClassContactsFragment2_stu;
import com.almevel.acfragment.ClassContactsFragment2_tea;
import com.almevel.acfragment.ClassContactsFragment3;
import com.almevel.comment.TeacherClassCommentActivity;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassUserAndGroupBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TableUserInfo;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;
import com.zhaojin.myviews.MyFragmentLayout_line;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 记录老师与 各班级的通讯录
 */
public class TeacherClassContactsActivity extends BaseViewActivity implements View.OnClickListener {

    /**
     * Tab pages in display order. The list stays empty until the first successful load, and
     * applyClassUsers checks that to build the pages only once.
     */
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * These lists are public and refilled in place by applyClassUsers, so anything holding one of
     * these references sees each reload without receiving a new list.
     */
    public List<TableUserInfo> students = new ArrayList<>();
    public List<TableUserInfo> teachers = new ArrayList<>();
    public List<TableUserInfo> parents = new ArrayList<>();

    @BindView(com.guangshan.template.R.id.exercise_count_parent)
    MyFragmentLayout_line myFragmentLayouts;
    @BindView(com.guangshan.template.R.id.choose_topic)
    TextView mTextbtn;
    @BindView(com.guangshan.template.R.id.blank_check)
    RelativeLayout btn_layout;

    /**
     * Copied from the launching intent in onCreate. classId is sent with every user-list request
     * and passed to each shortcut screen; subjectId goes only to the comment screen.
     */
    public String className;
    public String classId;
    public String subjectId;

    /**
     * Clicks on all three shortcut labels go to onClick. An identity other than 1 or 2 leaves
     * btn_layout with the visibility set in the layout.
     */
    private void setupViews() {
        findViewById(R.id.class_cuoti_tv).setOnClickListener(this);
        findViewById(R.id.class_xueqing_tv).setOnClickListener(this);
        findViewById(R.id.class_pingjia_tv).setOnClickListener(this);
        //1老师 2学生
        switch (GlobalVariable.getInstance().getUser().getIdentity().getIdentity()) {
            case 1:
                btn_layout.setVisibility(View.VISIBLE);
                break;
            case 2:
                btn_layout.setVisibility(View.GONE);
                break;
        }
    }

    //填充数据
    private void applyClassUsers(ResponseResult result) {
        // The three lists are cleared and refilled rather than replaced, so a reload triggered by
        // an event keeps the same list objects.
        ClassUserAndGroupBean classUserListBean = JsonUtils.objectFromJson(result.getResult(), ClassUserAndGroupBean.class);
        students.clear();
        teachers.clear();
        parents.clear();
        students.addAll(classUserListBean.getStudents());
        teachers.addAll(classUserListBean.getTeachers());
        parents.addAll(classUserListBean.getParents());
        // Only the first reply builds the tabs. Later replies refill the lists but leave the tab
        // count labels at the numbers from that first build.
        if (fragments.isEmpty()) {
            initFragments();
        }
    }

    private void initFragments() {
        fragments.clear();
        // The middle page depends on the identity of AppManager.getUser2, which is read separately
        // from the GlobalVariable user used in setupViews.
        fragments.add(new ClassContactsFragment1());

        //1老师 其他为学生
        if (AppManager.getUser2(this).getIdentity().getIdentity() == 1) {
            fragments.add(new ClassContactsFragment2_tea());
        } else {
            fragments.add(new ClassContactsFragment2_stu());
        }

        fragments.add(new ClassContactsFragment3());
        myFragmentLayouts.setScorllToNext(true);
        myFragmentLayouts.setScorll(true);

        //设置 加载那个tab
        myFragmentLayouts.setWhereTab(1);
        //设置 tab条的颜色
        myFragmentLayouts.setTabDrawble(R.drawable.icon_class_main_tab, 15, 0);

        // On every tab switch, the page now showing gets onInitViews. The cast requires every page
        // to extend BaseFragment.
        myFragmentLayouts.setOnChangeFragmentListener(new MyFragmentLayout_line.ChangeFragmentListener() {
            @Override
            public void change(int previousPosition, int position, View previousComponent, View nextComponent) {
                ((BaseFragment) fragments.get(position)).onInitViews();
            }
        });
        myFragmentLayouts.setAdapter(fragments, R.layout.tablayout_contacts, 376);

        ((TextView) myFragmentLayouts.findViewById(R.id.tab_text1)).setText(String.format("学生(%s人)", StringUtils.getListSize(students)));
        ((TextView) myFragmentLayouts.findViewById(R.id.tab_text3)).setText(String.format("老师(%s人)", StringUtils.getListSize(teachers)));

        // With three pages, a limit of 2 keeps every page alive whichever tab is showing, so
        // swiping never destroys a page.
        myFragmentLayouts.viewPager.setOffscreenPageLimit(2);
    }

    private void fetchClassUsers() {
        User user = AppManager.getUser2(this);
        // Sends the signed-in user's uid, token and identity along with the class id from the
        // intent.
        Map<String, String> map = new SortTreeMap();
        map.put("uid", user.getUid());
        map.put("token", user.getToken());
        map.put("identity", user.getIdentity().getIdentity() + "");
        map.put("classId", classId);

        // A loading dialog is shown while the request runs. The base handling still runs through
        // super.code2000, and a null or empty payload leaves the current lists and tabs untouched.
        HttpClient.getClassUserAndGroupList(this, map, new PostListenner(this, Loading.show(null, this, "正在加载")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                if (result.getResult() != null && result.getResult().length() != 0) {
                    applyClassUsers(result);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles only the three shortcut labels registered in setupViews; any other id does
        // nothing.
        int id = v.getId();
        //错题
        if (id == R.id.class_cuoti_tv) {
            ARouter.getInstance().build("/wrong/teacher/listError").withString
                    ("classId", classId).navigation();
        } else if (id == R.id.class_pingjia_tv) {
            Intent submitIntent = new Intent(this, TeacherClassCommentActivity.class);
            submitIntent.putExtra("classId", classId);
            submitIntent.putExtra("subjectId", subjectId);
            startActivity(submitIntent);
        } else if (id == R.id.class_xueqing_tv) {
            ARouter.getInstance().build("/task/teacher/analysis").withString
                    ("classId", classId).navigation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind. The extras must be read before
        // setupViews and fetchClassUsers, which use the bound views and classId.
        setContentView(R.layout.activity_teacher_class_contacts);
        ButterKnife.bind(this);
        className = getIntent().getStringExtra("className");
        classId = getIntent().getStringExtra("classId");
        subjectId = getIntent().getStringExtra("subjectId");
        setTitle(className);
        setBack(true);
        setupViews();
        fetchClassUsers();
        // Registered after the first request is started, and unregistered in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because the parameter type is Object, an event of any type posted on the default bus arrives
     * here, and each one triggers a full reload on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object o) {
        fetchClassUsers();
    }
}
