/*
 * Shows the contacts of one class, named by the className and classId extras, across three
 * fragment tabs. onCreate starts a server request for the class's students, teachers and parents.
 * When a non-empty result arrives, the three lists are replaced and the tabs are rebuilt with
 * counts in their labels. Any TableUserInfo event on the EventBus repeats the load. The tab change
 * listener recolours the labels and asks the newly shown fragment to set up its views.
 */
package com.almevel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.acfragment.BaseFragment;
import com.almevel.acfragment.ClassContactsFragment1;
import com.almevel.acfragment.ClassContactsFragment2_stu;
import com.almevel.acfragment.ClassContactsFragment2_tea;
import com.almevel.acfragment.ClassContactsFragment3;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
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

public class ClassContactsActivity extends BaseViewActivity {
    @BindView(R.id.myFragmentLayouts)
    MyFragmentLayout_line myFragmentLayouts;

    /**
     * Rebuilt on every load; it holds three fragments in tab order.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public String className, classId;
    /**
     * Cleared and refilled in place on each load, never reassigned.
     */
    public List<TableUserInfo> students = new ArrayList<>();
    public List<TableUserInfo> teachers = new ArrayList<>();
    public List<TableUserInfo> parents = new ArrayList<>();


    @BindView(R.id.textbtn)
    TextView mTextbtn;

    /**
     * 设置tab切换
     */
    private void setupTabs() {
        // Cleared first because every load calls setupTabs again, which would otherwise keep
        // appending fragments.
        fragments.clear();
        int black87 = getResources().getColor(com.almevel.template.R.color.black_87);
        final int black26 = getResources().getColor(com.almevel.template.R.color.black_26);
        fragments.add(new ClassContactsFragment1());
        // The middle tab depends on the signed-in identity: 1 gets the teacher version, and any
        // other value gets the student version.
        if (AppManager.getUser2(this).getIdentity().getIdentity() == 1)
            fragments.add(new ClassContactsFragment2_tea());
        else {
            fragments.add(new ClassContactsFragment2_stu());
        }
        fragments.add(new ClassContactsFragment3());

        myFragmentLayouts.setScorllToNext(true);
        myFragmentLayouts.setScorll(true);
        myFragmentLayouts.setWhereTab(1);
        myFragmentLayouts.setTabHeight(4, getResources().getColor(com.almevel.template.R.color.maincolor), false);
        myFragmentLayouts.setOnChangeFragmentListener(new MyFragmentLayout_line
                .ChangeFragmentListener() {

            @Override
            public void change(int selectedPosition, int position, View viewSelectedRoot, View
                    viewRoot) {
                // Each tab root is a LinearLayout whose first child is its label. The previous
                // tab's label turns grey and the new one takes the main colour.
                TextView textView0 = (TextView) ((LinearLayout) viewSelectedRoot).getChildAt(0);
                textView0.setTextColor(black26);
                TextView textView1 = (TextView) ((LinearLayout) viewRoot).getChildAt(0);
                textView1.setTextColor(getResources().getColor(com.almevel.template.R.color.maincolor));
                ((BaseFragment) fragments.get(position)).onInitViews();//上面是更改布局的，然后在这里做相应的初始化
            }
        });

        myFragmentLayouts.setAdapter(fragments, com.almevel.template.R.layout.tablayout_contacts, 372);
        // Labels are filled after setAdapter, which creates the tab views. tab_text1 shows the
        // student count and is coloured as selected; tab_text3 shows the teacher count, e.g.
        // 老师(3人).
        TextView textView = (TextView) myFragmentLayouts.findViewById(+com.almevel.template.R.id.tab_text1);
        textView.setText(String.format("学生(%s人)", StringUtils.getListSize(students)));
        ((TextView) myFragmentLayouts.findViewById(com.almevel.template.R.id.tab_text1)).setTextColor(getResources().getColor(com.almevel.template.R.color.maincolor));
        textView = (TextView) myFragmentLayouts.findViewById(+com.almevel.template.R.id.tab_text3);
        textView.setText(String.format("老师(%s人)", StringUtils.getListSize(teachers)));
        // With three pages, a limit of two keeps every page alive whichever tab is showing.
        myFragmentLayouts.viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Parses the response into one object and copies its three lists into the fields, then
     * rebuilds the tabs. Each list must be present, since addAll throws on null.
     */
    private void applyContactsResult(ResponseResult result) {
        ClassUserAndGroupBean data = JsonUtils.objectFromJson(result.getResult(),
                ClassUserAndGroupBean.class);
        students.clear();
        teachers.clear();
        parents.clear();
        students.addAll(data.getStudents());
        teachers.addAll(data.getTeachers());
        parents.addAll(data.getParents());
        setupTabs();

    }

    private void loadContacts() {
        User user = AppManager.getUser2(this);
        Map<String, String> postParams = new SortTreeMap<>();
        postParams.put("uid", user.getUid());
        postParams.put("token", user.getToken());
        // The identity number is sent as its decimal string, e.g. 1 becomes "1".
        postParams.put("identity", "" + user.getIdentity().getIdentity());
        postParams.put("classId", classId);
        HttpClient.getClassUserAndGroupList(this, postParams, new PostListenner(this, Loading.show
                (null, this, "正在加载")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // A null or empty result leaves the current lists and tabs as they were.
                if (result.getResult() != null && result.getResult().length() != 0)
                    applyContactsResult(result);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_school_contacts);
        ButterKnife.bind(this);
        // classId must be read before loadContacts, whose request sends it.
        className = getIntent().getStringExtra("className");
        classId = getIntent().getStringExtra("classId");
        setTitle(className);
        setBack(true);
        loadContacts();
        // Registered here and unregistered in onDestroy, so events reach the screen only while it
        // exists.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for any TableUserInfo posted. The event's content is ignored and the
     * whole contact list is loaded again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TableUserInfo event) {
        loadContacts();
    }
}
