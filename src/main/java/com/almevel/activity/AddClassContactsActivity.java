/*
 * Lists a class's teachers, students and parents in one list, lets the user pick members by
 * tapping rows or the select-all box, then either adds them to an existing chat group or starts a
 * one-to-one chat or a new group. onCreate reads className and classId from the intent, initViews
 * creates the empty lists, loadClassUsers attaches the adapter and fetches members, and
 * bindListeners wires the search box to filterContacts. Picks live in the static
 * ChoosingMemActivity.selectedMembers map, keyed by user number and shared with that class.
 * ChoosingMemActivity.inType chooses between "ADD" mode and chat mode, and the sure button mirrors
 * the map's size after each change.
 */
package com.almevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almevel.adapter.ContactsAdapter;
import com.almevel.im.ui.ChatActivity;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.AddMemBean;
import com.almevel.mumuclass.lib_common.entity.ClassUserAndGroupBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TableUserInfo;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.template.R;
import com.tencent.imsdk.TIMConversationType;
import com.yhxu.contact.ContactIndex;
import com.yhxu.contact.ContactPinyinHelper;
import com.yhxu.contact.SearchEditText;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 班级通讯录
 */
public class AddClassContactsActivity extends BaseViewActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Section label that onScroll rewrites to name the section at the top of the list, with its
     * member count.
     */
    @BindView(R.id.birthday_tv)
    TextView mTvAmLabels;
    //班级教师学生
    @BindView(R.id.hometown_tv)
    ListView mListviewClass;
    @BindView(com.guangshan.template.R.id.detail_score_layout)
    RelativeLayout mEmpty;
    //选择都
    @BindView(R.id.design_menu_item_action_area_stub)
    CheckBox mAll;
    @BindView(R.id.design_menu_item_action_area)
    Button mSure;
    //编辑框
    @BindView(com.guangshan.template.R.id.item_number)
    SearchEditText mEditLocal;

    Intent intent = null;

    private String className, classId;

    /**
     * Lists that the click, scroll and select-all code index against. refreshDisplayLists points
     * them at the full lists or the filtered ones, depending on whether the search text is empty,
     * so positions match what the adapter shows.
     */
    private List<TableUserInfo> displayTeachers, displayStudents;
    /**
     * Full member lists. The adapter is built with these same instances, so onClassUsersLoaded
     * refills them in place and notifies the adapter rather than replacing them.
     */
    private List<TableUserInfo> teachers, students;
    /**
     * Replaced on every search text change. When the text is empty they are the full lists
     * themselves, not copies.
     */
    private List<TableUserInfo> filteredTeachers, filteredStudents;
    private List<TableUserInfo> parents, filteredParents;
    private ContactsAdapter adapter;
    @SuppressWarnings("unused")
    private ContactIndex contactSearcher;
    private ContactPinyinHelper pinyinHelper;

    private User currentUser;
    /**
     * Rows that the last select-all acted on. The unselect branch walks this same list, so it
     * undoes exactly that earlier selection, even if the search text has changed since.
     */
    private List<TableUserInfo> checkedMembers = new ArrayList<>();


    /***********************初始化************************/
    private void initViews() {
        // Created before loadClassUsers, because the adapter is given these exact references.
        students = new ArrayList<>();
        teachers = new ArrayList<>();
        parents = new ArrayList<>();
        setBack(true);
        setTitle(className);
        mAll.setChecked(false);

        // The selection map is static and may already hold entries, so the button starts from its
        // current size rather than from zero.
        updateSureButton();

        pinyinHelper = ContactPinyinHelper.getInstance();
        contactSearcher = new ContactIndex();
    }

    private void bindListeners() {
        mListviewClass.setOnScrollListener(this);
        mListviewClass.setOnItemClickListener(this);

        mEditLocal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on each keystroke. Clearing the text restores the full lists through the
                // empty-keyword branch.
                filterContacts(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void refreshDisplayLists() {
        displayTeachers = new ArrayList<>();
        displayStudents = new ArrayList<>();
        // Uses the same empty-text test as filterContacts. The filtered lists are only read here
        // once text has been typed, which means filterContacts has already filled them.
        if (mEditLocal.getText().toString().isEmpty()) {
            displayTeachers = teachers;
            displayStudents = students;
        } else {
            displayTeachers = filteredTeachers;
            displayStudents = filteredStudents;
        }
    }

    private void updateSureButton() {
        // The button is clickable only while the shared map has entries. For example, with 3 picks
        // the label reads "确定( 3 )".
        if (ChoosingMemActivity.selectedMembers.size() != 0) {
            mSure.setClickable(true);
            mSure.setBackground(getResources().getDrawable(R.drawable.select_maincolor_r4_bg));
        } else {
            mSure.setClickable(false);
            mSure.setBackground(getResources().getDrawable(R.drawable.gray_shape_btns));
        }

        mSure.setText("确定( " + ChoosingMemActivity.selectedMembers.size() + " )");
    }

    /***********************初始化************************/

    /***********************数据加载************************/

    /**
     * 加载班级里面的所有人员
     */
    private void loadClassUsers() {

        // The adapter is attached before the request, so the list exists, empty, while loading.
        adapter = new ContactsAdapter(this, teachers, students, parents);
        mListviewClass.setAdapter(adapter);

        // Also read later by the click handlers. onCreate runs this before any click can arrive,
        // so it is set by then.
        currentUser = AppManager.getUser2(this);

        Map<String, String> params = new SortTreeMap<>();
        params.put("uid", currentUser.getUid());
        params.put("token", currentUser.getToken());
        params.put("identity", currentUser.getIdentity().getIdentity() + "");
        params.put("classId", classId);
        // The request shows a loading dialog while it runs. Only the code2000 callback is
        // overridden here; any other outcome is left to PostListenner.
        HttpClient.getClassUserAndGroupList(this, params, new PostListenner(this, Loading.show(null,
                this, "正在加载")) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);

                // A null or empty result returns early, leaving the lists empty and the empty view
                // unset.
                if (result.getResult() == null || result.getResult().length() == 0) {
                    return;
                }

                onClassUsersLoaded(result);
            }
        });
    }


    private void onClassUsersLoaded(ResponseResult result) {
        ClassUserAndGroupBean classMems = JsonUtils.objectFromJson(result.getResult(), ClassUserAndGroupBean.class);
        // Clearing before addAll makes a repeated load replace the members instead of appending
        // duplicates.
        students.clear();
        teachers.clear();
        parents.clear();
        students.addAll(classMems.getStudents());
        teachers.addAll(classMems.getTeachers());
        parents.addAll(classMems.getParents());
        adapter.notifyDataSetChanged();

        // The empty view is attached only after data arrives, so the placeholder is not shown
        // during loading.
        mListviewClass.setEmptyView(mEmpty);
    }

    /***********************数据加载************************/

    /**
     * 拼接成员名称
     */
    private String buildGroupName(Map<String, AddMemBean> timMembers) {

        // Joins member names with commas in the map's iteration order, then drops the trailing
        // comma. If the result is longer than 10 characters, only the first 7 are kept and "..."
        // is appended. For example, "Ann,Bob,Carol" (13 characters) becomes "Ann,Bob...". An empty
        // map gives "".
        StringBuffer sb = new StringBuffer();
        Iterator it = timMembers.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry entry = (HashMap.Entry) it.next();
            AddMemBean member = (AddMemBean) entry.getValue();
            sb.append(member.getMemberName() + ",");
        }

        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }

        if (sb.length() > 10) {
            sb.delete(7, sb.length());
            sb.append("...");
        }
        String strgroupName = sb.toString();
        LogUtil.e("members", strgroupName);

        return strgroupName;
    }

    /**
     * 选中指定位置的成员
     *
     * @param position
     */
    private void selectMember(int position) {
        // position indexes checkedMembers, not the list view's rows. The entry is keyed by user
        // number, so selecting a member twice leaves one entry.
        AddMemBean addMembers = new AddMemBean(checkedMembers.get(position).getUserNo(), (checkedMembers.get(position).getRealName()));
        ChoosingMemActivity.selectedMembers.put(checkedMembers.get(position).getUserNo(), addMembers);
    }

    /**
     * 开启聊天
     */
    public void startChatOrCreateGroup() {
        //一个人聊天
        if (ChoosingMemActivity.selectedMembers.size() == 1) {

            // With exactly one pick, that member is opened as a C2C chat and the current user is
            // not added to the map.
            Map.Entry<String, AddMemBean> entry = ChoosingMemActivity.selectedMembers.entrySet().iterator().next();
            AddMemBean value = entry.getValue();

            ChatActivity.launch(this, value.getMemberId(), value.getMemberName(), TIMConversationType.C2C);
            finish();

        } else {
            // 多人聊天   需要创建群组

            ChoosingMemActivity.selectedMembers.put(currentUser.getUserNo(), new AddMemBean(currentUser.getUserNo(), currentUser.getRealName()));

            // The current user has just been added to the map, so both the group's members and its
            // generated name include the creator.
            Map<String, Object> imGroup = new HashMap<>();
            imGroup.put("groupName", buildGroupName(ChoosingMemActivity.selectedMembers));
            imGroup.put("members", ChoosingMemActivity.selectedMembers.values());

            Map<String, String> params = new SortTreeMap<>();
            params.put("uid", currentUser.getUid());
            params.put("token", currentUser.getToken());
            params.put("userNo", currentUser.getUserNo());
            params.put("groupInfo", JsonUtils.jsonFromObject(imGroup));


            HttpClient.createImGroup(this, params, new PostListenner(this, Loading.show(null,
                    this, "正在提交...")) {

                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    Toast.makeText(AddClassContactsActivity.this, "创建群组成功", Toast.LENGTH_SHORT).show();
                    // Result code 172 is returned to the caller on success; addMembersToGroup
                    // returns the same code.
                    AddClassContactsActivity.this.setResult(172);
                    AddClassContactsActivity.this.finish();

                }
            });
        }
    }

    /**
     * Builds new result lists on each call and passes them to the adapter. An empty keyword passes
     * the full lists instead.
     */
    private void filterContacts(String keywords) {
        filteredTeachers = new ArrayList<>();
        filteredStudents = new ArrayList<>();
        filteredParents = new ArrayList<>();
        if (TextUtils.isEmpty(keywords)) {
            filteredTeachers = teachers;
            filteredStudents = students;
            filteredParents = parents;
        } else {
            collectMatches(keywords, filteredTeachers, teachers);
            collectMatches(keywords, filteredStudents, students);
            collectMatches(keywords, filteredParents, parents);
        }

        adapter.updateData(filteredTeachers, filteredStudents, filteredParents);
    }

    private void collectMatches(String keywords, List<TableUserInfo> toList, List<TableUserInfo> fromList) {
        for (TableUserInfo contact : fromList) {
            String name = contact.getRealName();
            // A contact matches if the keyword occurs anywhere in the real name, or if the name's
            // pinyin from pinyinHelper starts with the keyword. Both tests are case-sensitive.
            if (name.indexOf(keywords.toString()) != -1 || pinyinHelper.getPinyin(name).startsWith(keywords.toString())) {
                toList.add(contact);
            }
        }
    }


    /**
     * Adds every entry in the shared selection map to the group whose id is held in
     * ChatConfigForGroupActivity.groupDetail, then returns result 172 and closes.
     */
    private void addMembersToGroup() {

        Map<String, String> params = new SortTreeMap<>();

        params.put("uid", currentUser.getUserNo());
        params.put("token", currentUser.getToken());
        params.put("otherGroupId", ChatConfigForGroupActivity.groupDetail.getOtherGroupId());
        params.put("addMembers", JsonUtils.jsonFromObject(ChoosingMemActivity.selectedMembers.values()));

        HttpClient.addImGruoupMember(AddClassContactsActivity.this, params, new PostListenner(AddClassContactsActivity.this, Loading.show(null,
                AddClassContactsActivity.this, "正在提交...")) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                Toast.makeText(AddClassContactsActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                AddClassContactsActivity.this.setResult(172);
                AddClassContactsActivity.this.finish();

            }
        });

    }

    /**
     * 选择全部
     */
    private void toggleSelectAll() {

        //选择全部
        if (mAll.isChecked()) {

            // By the time this runs, the click has already toggled mAll. The selection is rebuilt
            // from the teachers and students currently displayed; parents are never included.
            checkedMembers.clear();
            checkedMembers.addAll(displayTeachers);
            checkedMembers.addAll(displayStudents);

            for (int i = 0, j = checkedMembers.size(); i < j; i++) {
                checkedMembers.get(i).isCheck = true;


                // In "ADD" mode, members already in the group are skipped. In chat mode, the
                // current user is skipped, so the user is never put in the map here.
                if (ChoosingMemActivity.inType.equals("ADD")) {

                    if (!ChoosingMemActivity.existingMembers.containsKey(checkedMembers.get(i).getUserNo())) {
                        selectMember(i);
                    }
                } else {
                    if (!checkedMembers.get(i).getUserNo().equals(currentUser.getUserNo())) {
                        selectMember(i);
                    }

                }
            }

            //取消全选
        } else {

            // Each row's flag is cleared. In "ADD" mode, map entries of existing group members are
            // left as they are; in other modes, every listed member's entry is removed.
            for (int i = 0, j = checkedMembers.size(); i < j; i++) {
                checkedMembers.get(i).isCheck = false;


                if (ChoosingMemActivity.inType.equals("ADD")) {
                    if (!ChoosingMemActivity.existingMembers.containsKey(checkedMembers.get(i).getUserNo())) {
                        ChoosingMemActivity.selectedMembers.remove(checkedMembers.get(i).getUserNo());
                    }

                } else {
                    ChoosingMemActivity.selectedMembers.remove(checkedMembers.get(i).getUserNo());
                }


            }
        }
        // The button and the list are refreshed once, after the whole loop.
        updateSureButton();
        adapter.notifyDataSetChanged();
    }


    /***********************点击************************/

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The display lists are refreshed first, so the position arithmetic below uses the lists
        // the adapter is showing right now.
        refreshDisplayLists();
        // Rows run as header 0, teachers 1..T, header T+1, students T+2..T+1+S, then a header at
        // T+2+S. With T=3 and S=4, the headers are at 0, 4 and 9 and the students at 5–8. With no
        // students the parents' header is at T+1 and its rows follow it, as in ContactsAdapter.
        if (position == 0 || position == displayTeachers.size() + 1 || (!displayStudents.isEmpty() && position == displayTeachers.size() + 2 + displayStudents.size())) {
            return;
        }


        // The row's check box is read to find out whether this row can be toggled at all.
        AppCompatCheckBox check = (AppCompatCheckBox) view.findViewById(R.id.check);

        TableUserInfo item;

        // Worked example with T=3 and S=4: position 2 gives teacher 1, position 6 gives student
        // 6-3-2=1, and position 10 gives parent 10-3-4-3=0. With S=0 and T=3, position 5 gives
        // parent 5-3-0-2=0.
        if (position < displayTeachers.size() + 1) {
            item = displayTeachers.get(position - 1);
        } else if (position < displayTeachers.size() + 2 + displayStudents.size()) {
            item = displayStudents.get(position - displayTeachers.size() - 2);
        } else {
            // The parents list is chosen by the same empty-text test that refreshDisplayLists
            // uses.
            List<TableUserInfo> displayParents = mEditLocal.getText().toString().isEmpty() ? parents : filteredParents;
            item = displayParents.get(position - displayTeachers.size() - displayStudents.size() - (displayStudents.isEmpty() ? 2 : 3));
        }

        // Taps on the current user, or on rows whose check box the adapter has hidden, change
        // nothing.
        if (item.getUserNo().equals(currentUser.getUserNo()) || check.getVisibility() == View.INVISIBLE || check.getVisibility() == View.GONE) {
            return;
        }

        // The flag stored on the item is flipped, and the map is updated to match: added under the
        // user number when checked, removed when unchecked.
        item.isCheck = !item.isCheck;

        if (item.isCheck) {
            AddMemBean addMembers = new AddMemBean(item.getUserNo(), (item.getRealName()));
            ChoosingMemActivity.selectedMembers.put(item.getUserNo(), addMembers);
        } else {
            ChoosingMemActivity.selectedMembers.remove(item.getUserNo());
        }
        updateSureButton();
        adapter.notifyDataSetChanged();

    }

    /**
     * Handles both the select-all box and the sure button. While the map is empty,
     * updateSureButton marks the button not clickable.
     */
    @OnClick({R.id.btn_sure, R.id.cb_all})
    public void onClick(View v) {
        switch (v.getId()) {

            // 全选
            case R.id.cb_all:
                toggleSelectAll();
                break;
            case R.id.btn_sure:
                // "ADD" sends the picks to the existing group. Any other inType starts a chat, or
                // creates a group when there are several picks.
                if (ChoosingMemActivity.inType.equals("ADD")) {
                    addMembersToGroup();

                } else {
                    startChatOrCreateGroup();
                }
                break;
        }
    }

    /**************************点击*******************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Views are bound before initViews uses them, initViews creates the
        // lists before loadClassUsers hands them to the adapter, and bindListeners runs last
        // because filterContacts calls the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_class_contacts);
        ButterKnife.bind(this);

        className = getIntent().getStringExtra("className");
        classId = getIntent().getStringExtra("classId");

        initViews();
        loadClassUsers();
        bindListeners();

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The label follows the section of the first visible row. With T=3 and S=4, rows 0–3 show
        // 教师(3) and rows 4–8 show 学生(4). From row 9 on, the parents' section, the label keeps its
        // previous text.
        refreshDisplayLists();
        if (firstVisibleItem < displayTeachers.size() + 1) {
            mTvAmLabels.setText("教师(" + displayTeachers.size() + ")");
        } else if (firstVisibleItem < displayTeachers.size() + displayStudents.size() + 2) {
            mTvAmLabels.setText("学生(" + displayStudents.size() + ")");
        }
    }


}
