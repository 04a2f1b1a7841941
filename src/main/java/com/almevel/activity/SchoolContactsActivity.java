/*
 * Shows a searchable contact list for one school, split into a teacher group and an admin group.
 * onCreate binds the views, reads the school id and name from the intent, creates the adapter,
 * requests the school's users over HTTP and then attaches the listeners. Each search-box change
 * rebuilds the filtered lists and hands them to the adapter. Clicks and scrolling map list
 * positions back to a user or a group by assuming one heading row before each group.
 */
package com.almevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.adapter.ContactsAdapter2;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TableUserInfo;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.yhxu.contact.SearchEditText;
import com.yhxu.contact.ContactIndex;
import com.yhxu.contact.ContactPinyinHelper;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能描述:学校通讯录
 */

public class SchoolContactsActivity extends BaseViewActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    @BindView(R.id.item_number)
    SearchEditText mEditLocal;
    @BindView(R.id.detail_score_layout)
    RelativeLayout mEmpty;
    @BindView(R.id.student_conmmet_content_layout)
    ListView mListviewSchool;
    @BindView(R.id.choose_topic)
    TextView mTextbtn;
    @BindView(R.id.tv_affiliation)
    TextView mTvAmLabel;
    Intent intent = null;
    private String schoolId;
    private ContactPinyinHelper userHelper;
    private ContactsAdapter2 adapter;
    private ContactIndex contactIndex;
    private List<TableUserInfo> displayedAdmins = new ArrayList<>();
    private List<TableUserInfo> displayedTeachers = new ArrayList<>();
    private List<TableUserInfo> teachers = new ArrayList<>();
    private List<TableUserInfo> admins = new ArrayList<>();

    private void initHelpers() {
        setBack(true);
        userHelper = ContactPinyinHelper.getInstance();
        contactIndex = new ContactIndex();
    }


    /**
     * Reads the two groups from the response under the sub-keys "101" and "104" and resets the
     * displayed lists to full copies. It then reapplies the current search text, so a response
     * that arrives after the user has typed still shows filtered results.
     */
    private void loadUsers(ResponseResult result) {
        teachers = JsonUtils.listFromJsonWithSubKey(result.getResult(), TableUserInfo.class, "101");
        admins = JsonUtils.listFromJsonWithSubKey(result.getResult(), TableUserInfo.class, "104");
        displayedTeachers.clear();
        displayedAdmins.clear();
        displayedTeachers.addAll(teachers);
        displayedAdmins.addAll(admins);
        applyFilter();
        adapter.notifyDataSetChanged();
        mListviewSchool.setEmptyView(mEmpty);
    }


    /**
     * Appends every user whose real name contains the key anywhere, or whose pinyin from
     * userHelper starts with the key. Both checks are case-sensitive, and a user matching both is
     * added once. For the key "li", a name whose pinyin begins with "li" matches, but one with
     * "li" only inside its pinyin does not.
     */
    private void filterUsers(String stringKey, List<TableUserInfo> displayedList, List<TableUserInfo> users) {
        for (TableUserInfo teacher : users) {
            String name = teacher.getRealName();
            if (name.indexOf(stringKey.toString()) != -1 || userHelper.getPinyin(name).startsWith(stringKey.toString())) {
                displayedList.add(teacher);
            }
        }
    }

    /**
     * The adapter is created and attached first, with the still-empty displayed lists, because
     * applyFilter calls adapter.setData.
     */
    private void loadSchoolUsers() {
        adapter = new ContactsAdapter2(this, displayedTeachers, displayedAdmins);
        mListviewSchool.setAdapter(adapter);
        //刷新列表
        applyFilter();
        final User user = AppManager.getUser2(this);
        Map<String, String> params = new SortTreeMap();
        params.put("uid", user.getUid());
        params.put("token", user.getToken());
        params.put("schoolId", schoolId);
        HttpClient.getSchoolUser(this, params, new PostListenner(this, Loading.show(null, this, "正在加载")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // A null or empty result leaves the lists and the cached school info unchanged.
                // Otherwise the raw result is cached through SaveDate before the lists are
                // rebuilt.
                if (result.getResult() != null && result.getResult().length() != 0) {
                    SaveDate.getInstence(SchoolContactsActivity.this).setSchoolInfo(result.getResult());
                    loadUsers(result);
                }
            }
        });
    }


    private void setListeners() {
        mListviewSchool.setOnScrollListener(this);
        mListviewSchool.setOnItemClickListener(this);
        //更新关键字
        mEditLocal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                applyFilter();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private List<TableUserInfo> filteredTeachers;
    private List<TableUserInfo> filteredAdmins;

    /**
     * When the trimmed key is blank, the filtered fields point at the full lists themselves rather
     * than at copies. Otherwise they are fresh lists built by filterUsers. Either pair goes to the
     * adapter.
     */
    private void applyFilter() {
        filteredTeachers = new ArrayList<>();
        filteredAdmins = new ArrayList<>();
        String key = mEditLocal.getText().toString().trim();
        if (key.isEmpty()) {
            filteredTeachers = teachers;
            filteredAdmins = admins;
        } else {
            filterUsers(key, filteredTeachers, teachers);
            filterUsers(key, filteredAdmins, admins);
        }
        adapter.setData(filteredTeachers, filteredAdmins);
    }


    /**
     * Uses the untrimmed text, unlike applyFilter. For a key of only spaces it picks the filtered
     * lists, which applyFilter already set to the full lists, so both paths give the same groups.
     */
    private void syncDisplayedLists() {
        String key = mEditLocal.getText().toString();
        if (key.isEmpty()) {
            displayedTeachers = teachers;
            displayedAdmins = admins;
        } else {
            displayedTeachers = filteredTeachers;
            displayedAdmins = filteredAdmins;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_school_contacts);
        ButterKnife.bind(this);
        schoolId = getIntent().getStringExtra("schoolId");
        setTitle(getIntent().getStringExtra("schoolName"));
        // Views must be bound before the intent values are used, and loadSchoolUsers must run
        // before setListeners so the adapter exists when a listener calls applyFilter.
        initHelpers();
        loadSchoolUsers();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        syncDisplayedLists();
        // Positions 0 and teacherCount + 1 are skipped as group headings. With 3 teachers,
        // positions 1 to 3 give teachers at indexes 0 to 2, position 4 is skipped, and position 5
        // gives the admin at index 0.
        if (position != 0 && position != displayedTeachers.size() + 1) {
            String userNo, name, headImgS;
            if (position < displayedTeachers.size() + 1) {
                userNo = displayedTeachers.get(position - 1).getUserNo();
                name = displayedTeachers.get(position - 1).getRealName();
                headImgS = displayedTeachers.get(position - 1).getHead();
            } else {
                userNo = displayedAdmins.get(position - displayedTeachers.size() - 2).getUserNo();
                name = displayedAdmins.get(position - displayedTeachers.size() - 2).getRealName();
                headImgS = displayedAdmins.get(position - displayedTeachers.size() - 2).getHead();
            }
            PersonalCardActivity.start(this, userNo, name, headImgS);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        syncDisplayedLists();
        // The heading shows the teacher count until position teacherCount + 1 is the first visible
        // row. With 3 teachers, it switches to the admin count when row 4 reaches the top.
        if (firstVisibleItem < displayedTeachers.size() + 1) {
            mTvAmLabel.setText("教师(" + displayedTeachers.size() + ")");
        } else {
            mTvAmLabel.setText("学校管理员(" + displayedAdmins.size() + ")");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


}
