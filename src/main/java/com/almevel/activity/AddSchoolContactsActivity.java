/*
 * Lets the user pick teachers or staff of a school, loaded from the server, and then add them to a
 * chat group or start a chat. Picks live in ChoosingMemActivity.selectedMembers, a static map
 * keyed by user number that other screens share, and the mode comes from
 * ChoosingMemActivity.inType. "ADD" posts the picks to the current group; other values open a
 * one-to-one chat for one pick or create a group for more. Search refilters on each keystroke, and
 * taps and select-all map list positions to users through the lists that refreshVisibleList
 * chooses. Success sets result code 91 and finishes.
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

import com.almevel.adapter.AdminContactsAdapter;
import com.almevel.im.ui.ChatActivity;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.AddMemBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TableUserInfo;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.template.R;
import com.tencent.imsdk.TIMConversationType;
import com.yhxu.contact.ContactIndex;
import com.yhxu.contact.ContactPinyinHelper;
import com.yhxu.contact.SearchEditText;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddSchoolContactsActivity extends BaseViewActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    Intent intent = null;
    @BindView(R.id.tv_contacts)
    ListView mAddListView;
    @BindView(com.guangshan.template.R.id.detail_score_layout)
    RelativeLayout mEmpty;
    @BindView(com.guangshan.template.R.id.tv_affiliation)
    TextView mTvAmLabel;
    @BindView(R.id.design_menu_item_action_area_stub)
    CheckBox mAll;
    @BindView(R.id.design_menu_item_action_area)
    Button mBtnSure;
    @BindView(com.guangshan.template.R.id.item_number)
    SearchEditText mEditLocal;
    private String schoolId;
    /**
     * Teachers and staff from the last server load. loadContacts refills these in place, so they
     * stay the same list objects that were passed to the adapter's constructor.
     */
    private List<TableUserInfo> staffList = new ArrayList<TableUserInfo>();
    private List<TableUserInfo> teacherList = new ArrayList<TableUserInfo>();
    /**
     * Snapshot of visibleList taken when select-all is checked. Unchecking acts on this snapshot,
     * not on whichever list is showing at that moment.
     */
    private List<TableUserInfo> currentMembers = new ArrayList<TableUserInfo>();
    /**
     * Matches from the last search, or teacherList itself when the search text is empty; set by
     * filterContacts.
     */
    private List<TableUserInfo> searchResults;
    private ContactIndex contactSorter;
    /**
     * Second section shown while searching. filterContacts always makes it a fresh empty list, so
     * staff rows drop out during a search.
     */
    private List<TableUserInfo> emptySearchList;
    private ContactPinyinHelper pinyinHelper;
    private AdminContactsAdapter contactsAdapter;
    /**
     * The two sections that list positions map onto, chosen by refreshVisibleList: teachers then
     * staff with no search text, or search results then the empty list otherwise.
     */
    private List<TableUserInfo> footerList;
    private List<TableUserInfo> visibleList;
    /**
     * Set in loadSchoolUsers. It identifies the requests and keeps the user from selecting
     * themselves.
     */
    private User currentUser;

    /**
     * 获取用户名称（多人群聊）
     */
    private String joinMemberNames(Map<String, AddMemBean> selectedMembers) {
        // Joins every selected member name with a trailing comma, then drops the last comma; an
        // empty map gives an empty string.
        StringBuffer memberNamesBuffer = new StringBuffer();
        for (Map.Entry<String, AddMemBean> addMemLists : selectedMembers.entrySet()) {

            memberNamesBuffer.append(addMemLists.getValue().getMemberName() + ",");
        }
        if (memberNamesBuffer.length() >
                0) {
            memberNamesBuffer.delete(memberNamesBuffer.length() - 1, memberNamesBuffer.length());
        }
        String selectedMemberNames;
        // Text over 10 characters keeps its first 7 plus "...": for names AAAA, BBBB and CCCC the
        // joined AAAA,BBBB,CCCC has 14 characters and becomes AAAA,BB....
        if (memberNamesBuffer.length() > 10) {
            selectedMemberNames = memberNamesBuffer.delete(7, memberNamesBuffer.length()).append("...").toString();
        } else {
            selectedMemberNames = memberNamesBuffer.toString();
        }
        LogUtil.e("members", selectedMemberNames);
        return selectedMemberNames;
    }

    private void addChoosingMember(int pos) {
        // Copies the user at pos in currentMembers into the shared selection, keyed by user
        // number, so picking the same user twice only replaces the entry.
        AddMemBean addMem = new AddMemBean(currentMembers.get(pos).getUserNo(), currentMembers.get(pos).getRealName());
        ChoosingMemActivity.selectedMembers.put(currentMembers.get(pos).getUserNo(), addMem);
    }

    private void loadContacts(ResponseResult result) {

        // The response holds teachers under key "101" and staff under "104". Clearing and
        // refilling the existing lists, rather than assigning new ones, keeps the lists handed to
        // the adapter current before notifyDataSetChanged.
        List<TableUserInfo> teachers = JsonUtils.listFromJsonWithSubKey(result.getResult(), TableUserInfo.class, "101");
        List<TableUserInfo> staff = JsonUtils.listFromJsonWithSubKey(result.getResult(), TableUserInfo.class, "104");
        teacherList.clear();
        staffList.clear();
        teacherList.addAll(teachers);
        staffList.addAll(staff);
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * 模糊搜索
     */
    private void filterContacts(String inputString) {
        // Runs on every keystroke and searches only teacherList. emptySearchList stays empty, so
        // the second section is blank while text is entered, and empty text restores the full
        // teacher list by reference.
        searchResults = new ArrayList<TableUserInfo>();
        emptySearchList = new ArrayList<TableUserInfo>();
        if (TextUtils.isEmpty(inputString)) {
            searchResults = teacherList;
        } else {
            searchContacts(inputString, searchResults, teacherList);
        }

        contactsAdapter.updateData(searchResults, emptySearchList);
    }

    /**
     * 通用模糊搜索
     */
    private void searchContacts(String keyString, List<TableUserInfo> searchList, List<TableUserInfo> completeList) {
        for (TableUserInfo info : completeList) {
            String name = info.getRealName();
            // A user matches when the key appears anywhere in the real name or when the name's
            // pinyin begins with the key. Both tests are case sensitive, and a user who passes
            // both tests is still added once.
            if (name.indexOf(keyString.toString()) != -1 || pinyinHelper.getPinyin(name).startsWith(keyString.toString())) {
                searchList.add(info);
            }
        }
    }

    private void loadSchoolUsers() {
        // The adapter is built on the still-empty lists before the request, so the list and later
        // filtering have an adapter to work with.
        contactsAdapter = new AdminContactsAdapter(this, teacherList, staffList);
        mAddListView.setAdapter(contactsAdapter);
        currentUser = AppManager.getUser2(this);
        Map<String, String> params = new SortTreeMap<String, String>();
        params.put("uid", currentUser.getUid());
        params.put("token", currentUser.getToken());
        params.put("schoolId", schoolId);
        // In the code2000 callback only a non-empty result is loaded; a null or empty result
        // leaves both lists empty.
        HttpClient.getSchoolUser(this, params, new PostListenner(this, Loading.show(null, this, "正在加载")) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                if (result.getResult() != null && result.getResult().length() != 0) {
                    loadContacts(result);
                }
            }
        });

    }

    private void setListeners() {
        mAddListView.setOnScrollListener(this);
        mAddListView.setOnItemClickListener(this);
        mEditLocal.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                // Each change to the search text refilters at once; the other two callbacks do
                // nothing.
                filterContacts(sequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void refreshVisibleList() {
        // Must run before any position arithmetic. With no search text, positions map onto
        // teacherList and then staffList; otherwise they map onto the search results and the empty
        // list.
        visibleList = new ArrayList<TableUserInfo>();
        if (mEditLocal.getText().toString().isEmpty()) {
            visibleList = teacherList;
            footerList = staffList;
        } else {
            visibleList = searchResults;
            footerList = emptySearchList;
        }
    }

    /**
     * 根据已选人数更新确定按钮
     */
    private void updateSureButton() {
        // The button is enabled, with the main-colour background, only while the shared selection
        // has entries. The label shows the count, so three picks give 确定( 3 ).
        if (ChoosingMemActivity.selectedMembers.size() != 0) {
            mBtnSure.setClickable(true);
            mBtnSure.setBackground(getResources().getDrawable(R.drawable.select_maincolor_r4_bg));
        } else {
            mBtnSure.setClickable(false);
            mBtnSure.setBackground(getResources().getDrawable(R.drawable.gray_shape_btns));
        }
        mBtnSure.setText("确定( " + ChoosingMemActivity.selectedMembers.size() + " )");
    }

    private void submitAddMembers() {
        // Add mode: sends the shared selection's values as JSON to the group held in
        // ChatConfigForGroupActivity.groupDetail. On success it returns result code 91 and closes.
        Map<String, String> params = new SortTreeMap<String, String>();
        params.put("uid", currentUser.getUserNo());
        params.put("token", currentUser.getToken());
        params.put("otherGroupId", ChatConfigForGroupActivity.groupDetail.getOtherGroupId());
        params.put("addMembers", JsonUtils.jsonFromObject(ChoosingMemActivity.selectedMembers.values()));
        HttpClient.addImGruoupMember(this, params, new PostListenner(this, Loading.show(null, this, "正在提交...")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                Toast.makeText(AddSchoolContactsActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                setResult(91);
                finish();
            }
        });
    }


    @OnClick({R.id.cb_all, R.id.btn_sure
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_all:
                // Checking copies the currently visible rows into currentMembers, marks each one
                // checked and adds it to the selection. In ADD mode it skips users already in the
                // group; in other modes it skips the current user.
                if (mAll.isChecked()) {
                    currentMembers.clear();
                    currentMembers.addAll(visibleList);
                    for (int i = 0; i < currentMembers.size(); i++) {
                        currentMembers.get(i).isCheck = true;
                        if (ChoosingMemActivity.inType.equals("ADD")) {
                            if (!ChoosingMemActivity.existingMembers.containsKey(currentMembers.get(i).getUserNo())) {
                                addChoosingMember(i);
                            }
                        } else {
                            if (!currentMembers.get(i).getUserNo().equals(currentUser.getUserNo())) {
                                addChoosingMember(i);
                            }
                        }
                    }
                } else {
                    // Unchecking clears the marks on the snapshot from the last check and removes
                    // those users from the selection. In ADD mode, existing group members stay in
                    // the selection.
                    for (int j = 0; j < currentMembers.size(); j++) {
                        currentMembers.get(j).isCheck = false;
                        if (ChoosingMemActivity.inType.equals("ADD")) {
                            if (!ChoosingMemActivity.existingMembers.containsKey(currentMembers.get(j).getUserNo())) {
                                ChoosingMemActivity.selectedMembers.remove(currentMembers.get(j).getUserNo());
                            }
                        } else {
                            ChoosingMemActivity.selectedMembers.remove(currentMembers.get(j).getUserNo());
                        }

                    }
                }
                updateSureButton();
                contactsAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_sure:
                // ADD mode adds the picks to the existing group; any other mode starts a chat or
                // creates a group.
                if (ChoosingMemActivity.inType.equals("ADD")) {
                    submitAddMembers();
                } else {
                    submitSelection();
                }
                break;
            default:
                break;
        }
    }

    public void submitSelection() {
        // Exactly one pick opens a one-to-one chat with that person and closes this screen without
        // a request. Any other count first adds the current user, so they appear in both the group
        // name and the member list. It then names the group with joinMemberNames, for example
        // AAAA,BB..., and posts it.
        if (ChoosingMemActivity.selectedMembers.size() == 1) {
            Map.Entry<String, AddMemBean> entry = ChoosingMemActivity.selectedMembers.entrySet().iterator().next();
            AddMemBean value = entry.getValue();
            ChatActivity.launch(this, value.getMemberId(), value.getMemberName(), TIMConversationType.C2C);
            finish();
        } else {
            ChoosingMemActivity.selectedMembers.put(currentUser.getUserNo(), new AddMemBean(currentUser.getUserNo(), currentUser.getRealName()));
            Map<String, Object> groupInfo = new HashMap<String, Object>();
            String groupName = joinMemberNames(ChoosingMemActivity.selectedMembers);
            groupInfo.put("groupName", groupName);
            Collection<AddMemBean> members = ChoosingMemActivity.selectedMembers.values();
            groupInfo.put("members", members);
            Map<String, String> params = new SortTreeMap<String, String>();
            params.put("uid", currentUser.getUid());
            params.put("token", currentUser.getToken());
            params.put("userNo", currentUser.getUserNo());
            params.put("groupInfo", JsonUtils.jsonFromObject(groupInfo));
            HttpClient.createImGroup(this, params, new PostListenner(this, Loading.show(null, this, "正在提交...")) {
                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    Toast.makeText(AddSchoolContactsActivity.this, "创建群组成功", Toast.LENGTH_SHORT).show();
                    setResult(91);
                    finish();
                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound before initViews uses them. schoolId is read before loadSchoolUsers
        // sends it, and that call runs before setListeners, so the adapter and currentUser exist
        // before any scroll or text change.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_school_contacts);
        ButterKnife.bind(this);
        schoolId = getIntent().getStringExtra("schoolId");
        setTitle(getIntent().getStringExtra("schoolName"));
        initViews();
        loadSchoolUsers();
        setListeners();
    }

    public void initViews() {
        setBack(true);
        // Starts with the button disabled and select-all unchecked. The pinyin helper created
        // below is needed by every non-empty search.
        mBtnSure.setClickable(false);
        mAll.setChecked(false);
        updateSureButton();
        pinyinHelper = ContactPinyinHelper.getInstance();
        contactSorter = new ContactIndex();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position 0 is a header followed by one row per user in the first section, so positions 0
        // to visibleList.size() belong to that section. While the first visible row is there, the
        // label shows its count: with 5 teachers, positions 0 to 5 give 教师(5).
        refreshVisibleList();
        if (firstVisibleItem < visibleList.size() + 1) {
            mTvAmLabel.setText("教师(" + visibleList.size() + ")");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        refreshVisibleList();
        // Positions 0 and visibleList.size() + 1 are the two section headers. With 5 teachers,
        // position 3 is visibleList.get(2) and position 8 is footerList.get(8 - 5 - 2), the second
        // staff member; a tap in an empty second section is ignored.
        if (position != 0 && position != visibleList.size() + 1) {//去除标题
            AppCompatCheckBox check = (AppCompatCheckBox) view.findViewById(R.id.check);
            TableUserInfo user;
            if (position < visibleList.size() + 1) {
                user = visibleList.get(position - 1);
            } else if (StringUtils.isEmpty(footerList)) {
                return;
            } else {
                user = footerList.get(position - visibleList.size() - 2);
            }
            // The current user can never be toggled.
            if (user.getUserNo().equals(currentUser.getUserNo())) {
                return;
            }
            // Only rows whose checkbox is shown can be toggled, and the user's isCheck flag and
            // the shared selection change together.
            if (check.getVisibility() != View.INVISIBLE && check.getVisibility() != View.GONE) {
                user.isCheck = !user.isCheck;
                if (user.isCheck) {
                    AddMemBean addMem = new AddMemBean(user.getUserNo(), user.getRealName());
                    ChoosingMemActivity.selectedMembers.put(user.getUserNo(), addMem);
                } else {
                    ChoosingMemActivity.selectedMembers.remove(user.getUserNo());
                }
                updateSureButton();
                contactsAdapter.notifyDataSetChanged();
            }
        }
    }
}
