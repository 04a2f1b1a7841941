/*
 * Lets the user pick contacts either to add to an existing chat group or to start a chat. The
 * expandable list's first groups stand for the class sources of the signed-in user's identity, the
 * next holds friends fetched from the server (or recent contacts when there are no friends), and
 * the rest hold up to twenty recent contacts read from the local database. Tapping a contact
 * toggles it in the shared selectedMembers map, which drives the confirm button's label and state,
 * while tapping a class opens another screen for that class. On confirm, ADD mode posts the picks
 * to the current group; otherwise one pick opens a one-to-one chat and more create a new group.
 */
package com.almevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almevel.adapter.ChoosingContactsAdapter;
import com.almevel.im.ui.ChatActivity;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.AddMemBean;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.FriendsBean;
import com.almevel.mumuclass.lib_common.entity.GroupDetail;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TableNickAndHead;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.entity.UserInfoBean;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.IphoneTreeView;
import com.almevel.template.R;
import com.tencent.imsdk.TIMConversationType;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Acts as its own child-click listener, so every contact row tap lands in onChildClick.
 */
public class ChoosingMemActivity extends BaseViewActivity implements ExpandableListView.OnChildClickListener {
    @BindView(R.id.phone_listView)
    IphoneTreeView mPhoneListView;
    @BindView(R.id.cb_all)
    CheckBox mCbAll;
    @BindView(R.id.btn_sure)
    Button mBtnSure;
    @BindView(R.id.empty)
    RelativeLayout mEmpty;


    /**
     * Class sources for the list's leading groups: the teacher info for identity 1, the student
     * info for identity 2, and left null for any other identity, which onChildClick counts as zero
     * groups.
     */
    private List<UserInfoBean> identityInfos;

    /**
     * Keyed by member id, so picking the same person twice keeps one entry. Both maps are static,
     * rebuilt in initData and cleared and set to null in onDestroy, so they hold data only while
     * this screen lives.
     */
    public static Map<String, AddMemBean> selectedMembers, existingMembers;
    private User user;
    private List<GroupDetail.MembersBean> groupMembers;
    public static String inType;//inType=ADD 为向群添加成员，否则为创建群聊
    private ChoosingContactsAdapter adapter;
    private List<FriendsBean> friends;
    private List<TableNickAndHead> nickAndHeads;
    int selectedPosition = -1;

    /**
     * Joins the member names into a group title: each name plus a comma, then the last comma
     * dropped, and if the result runs past ten characters only the first seven are kept and "..."
     * is added. For Ann, Bob and Carl that gives "Ann,Bob,Carl" (12 characters), cut to
     * "Ann,Bob...". Name order follows the map's iteration order, which a HashMap does not fix.
     */
    private String buildMemberNames(Map<String, AddMemBean> memeBerName) {
        StringBuffer mStringBuffer = new StringBuffer();

        for (Map.Entry<String, AddMemBean> entry : memeBerName.entrySet()) {
            mStringBuffer.append(entry.getValue().getMemberName() + ",");
        }
        if (mStringBuffer.length() > 0)
            mStringBuffer.delete(mStringBuffer.length() - 1, mStringBuffer.length());//去掉结尾",
        if (mStringBuffer.length() > 10) {
            mStringBuffer.delete(7, mStringBuffer.length()).append("...");
        }
        String groupName = mStringBuffer.toString();
        LogUtil.e("members", groupName);
        return groupName;
    }

    /**
     * Flips the checked state of the recent contact at position, adds it to or removes it from
     * selectedMembers, then refreshes the button and list. Returns true without changing anything
     * when the row is the signed-in user or its checkbox is hidden, and false after a toggle.
     */
    private boolean toggleHeadCheck(int position, AppCompatCheckBox checkBox) {
        TableNickAndHead head = nickAndHeads.get(position);
        if (head.getUserId().equals(user.getUserNo())) {//不能选自己

            return true;
        }

        if (checkBox.getVisibility() == View.INVISIBLE || checkBox.getVisibility() == View.GONE) {
            return true;
        }

        head.isCheck = !head.isCheck;
        if (head.isCheck) {
            AddMemBean mAddMemBean = new AddMemBean(head.getUserId(), head.getNickName());
            selectedMembers.put(head.getUserId(), mAddMemBean);
        } else {
            selectedMembers.remove(head.getUserId());
        }
        updateSureButton();
        adapter.notifyDataSetChanged();
        return false;
    }

    /**
     * Must run after inType is set and before setupListView, which reads user. It also replaces
     * both member maps, so each new visit starts with nothing selected.
     */
    private void initData() {
        setTitle(getResources().getString(R.string.choosing_group_members));
        setBack(true);
        user = AppManager.getUser2(this);
        mCbAll.setVisibility(View.INVISIBLE);
        friends = new ArrayList<>();
        selectedMembers = new HashMap<>();
        existingMembers = new HashMap<>();
        // Called here so the button starts grey with a count of zero.
        updateSureButton();

        // In ADD mode the current group's members are copied from
        // ChatConfigForGroupActivity.groupDetail, which must already be loaded; in any other mode
        // existingMembers stays empty.
        if (inType.equals("ADD")) {
            groupMembers = ChatConfigForGroupActivity.groupDetail.getMembers();
            for (int i = 0; i < groupMembers.size(); i++) {
                AddMemBean mAddMemBean = new AddMemBean(groupMembers.get(i).getMemberId(), groupMembers.get(i).getMemberName());
                existingMembers.put(groupMembers.get(i).getMemberId(), mAddMemBean);
            }
        }
    }

    /**
     * Same toggle as toggleHeadCheck but for the fetched friend at position, storing the friend's
     * real name as the member name.
     */
    private boolean toggleFriendCheck(int position, AppCompatCheckBox checkBox) {
        FriendsBean bean = friends.get(position);
        if (bean.getFriendNo().equals(user.getUserNo())) {//不能选自己

            return true;
        }
        if (checkBox.getVisibility() == View.INVISIBLE || checkBox.getVisibility()
                == View.GONE) {//已经在群，不可选
            return true;
        }

        bean.isCheck = !bean.isCheck;
        if (bean.isCheck) {
            AddMemBean mAddMemBean = new AddMemBean(bean.getFriendNo(), bean.getRealName());
            selectedMembers.put(bean.getFriendNo(), mAddMemBean);
        } else {
            selectedMembers.remove(bean.getFriendNo());
        }
        updateSureButton();
        adapter.notifyDataSetChanged();
        return false;
    }

    /**
     * loadFriends only sends the request; the adapter is built here with the still-empty friends
     * list, and the request's callback later refills that list and expands the groups.
     */
    private void setupListView() {
        loadFriends();
        loadContactSources();

        adapter = new ChoosingContactsAdapter(this, mPhoneListView, identityInfos, friends,
                nickAndHeads);
        View view = getLayoutInflater().inflate(R.layout.list_res_unit_head, mPhoneListView,
                false);
        mPhoneListView.setHeaderView(view);
        TextView mHeadName = (TextView) findViewById(R.id.group_name);
        mPhoneListView.setGroupIndicator(null);
        mPhoneListView.setAdapter(adapter);
        mPhoneListView.setEmptyView(mEmpty);

        mPhoneListView.setOnChildClickListener(this);
        // Returning true consumes group taps, so tapping a header neither collapses nor expands
        // it; loadFriends expands the groups in code instead.
        mPhoneListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Fetches the friend list behind a loading dialog. A result that does not parse into a list
     * leaves the current friends untouched; otherwise the list is replaced in place, handed to the
     * adapter again, and every group is expanded.
     */
    private void loadFriends() {
        Map<String, String> postParams = new SortTreeMap<>();
        postParams.put("uid", user.getUid());
        postParams.put("token", user.getToken());
        postParams.put("userNo", user.getUserNo());
        HttpClient.getFriends(this, postParams, new PostListenner(this, Loading.show(null, this,
                "加载中...")) {
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                List<FriendsBean> friends2 = JsonUtils.listFromJson(result
                        .getResult(), FriendsBean.class);
                if (friends2 != null) {
                    friends.clear();
                    friends.addAll(friends2);
                    adapter.setFriends(friends);
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        mPhoneListView.expandGroup(i);
                    }
                }

            }
        });

    }

    /**
     * Fills identityInfos from the user's identity and reads recent contacts from the local
     * database: rows for this uid with type 2, newest upDateTime first, capped at 20. It must run
     * before the adapter is built, because the adapter takes both lists.
     */
    private void loadContactSources() {

        //先获取组的来源
        if (user.getIdentity().getIdentity() == 1) {//老师
            identityInfos = new ArrayList<>();
            identityInfos.add(user.getTeacherInfo());

        } else if (user.getIdentity().getIdentity() == 2) {//学生
            identityInfos = new ArrayList<>();
            identityInfos.add(user.getStudentInfo());

        }
        //获取最近20个联系人
        nickAndHeads = DataSupport.where("myUid = ? and type = 2", user.getUid()).limit(20)
                .order(
                        "upDateTime desc").find(TableNickAndHead.class);
    }

    /**
     * Posts the picks, as JSON of the selectedMembers values, to the group held in
     * ChatConfigForGroupActivity.groupDetail. On success the screen closes with result code 72.
     */
    private void addMembersToGroup() {
        Map<String, String> postParams = new SortTreeMap<>();
        postParams.put("uid", user.getUserNo());
        postParams.put("token", user.getToken());
        postParams.put("otherGroupId", ChatConfigForGroupActivity.groupDetail.getOtherGroupId());
        postParams.put("addMembers", JsonUtils.jsonFromObject(selectedMembers.values()));

        HttpClient.addImGruoupMember(this, postParams, new PostListenner(this, Loading.show(null,
                this, "正在提交...")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                Toast.makeText(ChoosingMemActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                setResult(72);
                finish();

            }
        });
    }

    /**
     * Keeps the confirm button in step with the selection. With at least one pick it is clickable
     * with the main-colour background; at zero it is grey and not clickable. The label shows the
     * count, e.g. "确定( 3 )".
     */
    private void updateSureButton() {
        if (selectedMembers.size() != 0) {
            mBtnSure.setClickable(true);
            mBtnSure.setBackground(getResources().getDrawable(R.drawable.select_maincolor_r4_bg));
        } else {
            mBtnSure.setBackground(getResources().getDrawable(R.drawable.gray_shape_btns));
            mBtnSure.setClickable(false);
        }
        mBtnSure.setText("确定( " + selectedMembers.size() + " )");
    }

    /**
     * Used outside ADD mode. One pick opens a one-to-one chat with that member and closes the
     * screen with no server call, while any other count creates a group.
     */
    public void confirmSelection() {
        if (selectedMembers.size() == 1) {//选择了一个成员，直接进入单聊ChatActivity

            Iterator<Map.Entry<String, AddMemBean>> it = selectedMembers.entrySet().iterator();
            Map.Entry<String, AddMemBean> entry = it.next();
            AddMemBean bean = entry.getValue();

            ChatActivity.launch(this, bean.getMemberId(), bean.getMemberName(), TIMConversationType
                    .C2C);

            finish();

        } else {

            // The signed-in user is added to the picks before the title and member list are built.
            // Two picked friends therefore give a group of three whose title includes the user's
            // own name. This changes the shared map itself.
            selectedMembers.put(user.getUserNo(), new AddMemBean(user.getUserNo(), user.getRealName
                    ()));
            Map<String, Object> groupInfo = new HashMap<>();
            groupInfo.put("groupName", buildMemberNames(selectedMembers));
            groupInfo.put("members", selectedMembers.values());

            SortTreeMap<String, String> postParams = new SortTreeMap<>();
            postParams.put("uid", user.getUid());
            postParams.put("token", user.getToken());
            postParams.put("userNo", user.getUserNo());
            postParams.put("groupInfo", JsonUtils.jsonFromObject(groupInfo));

            // On success the screen closes with result code 32.
            HttpClient.createImGroup(this, postParams, new PostListenner(this,
                    Loading.show(null, this, "正在提交...")) {
                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    Toast.makeText(ChoosingMemActivity.this, "创建群组成功", Toast.LENGTH_SHORT).show();

                    setResult(32);
                    finish();

                }
            });
        }

    }

    /**
     * Result codes 172 and 91 from a screen started here close this one too. In ADD mode 72 is set
     * first, matching addMembersToGroup; any other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 172:
            case 91:
                if (inType.equals("ADD")) {
                    setResult(72);
                    finish();
                } else {
                    finish();
                }

                break;
            default:
                break;
        }

    }

    /**
     * 展开Group后监听child
     * 班级成员已经在组内的老师或者学生不能去重复添加
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int
            childPosition, long id) {
        // The row's checkbox is passed along so the toggle methods can skip rows whose box is
        // hidden.
        AppCompatCheckBox cb = (AppCompatCheckBox) v.findViewById(R.id.cb_choice);

        // Groups are laid out as one per identityInfos entry, then one at sourceCount, then the
        // rest. With a single teacher source, sourceCount is 1: group 0 opens a class, group 1 is
        // friends (or recent contacts when friends is empty), and group 2 is recent contacts.
        int sourceCount = identityInfos == null ? 0 : identityInfos.size();
        //班级联系人
        if (groupPosition < sourceCount) {
            // A class row opens the class contact screen with that class's name and id, using
            // request code 13; its result code is handled in onActivityResult.
            Intent mIntent = new Intent(this, AddClassContactsActivity.class);
            ClassesBean mBean = identityInfos.get(groupPosition).getClasses().get(childPosition);
            mIntent.putExtra("className", mBean.getClassName());
            mIntent.putExtra("classId", mBean.getClassId());
            startActivityForResult(mIntent, 13);
        }

        //常用联系人
        else if (groupPosition == sourceCount) {
            if (!StringUtils.isEmpty(friends)) {
                if (toggleFriendCheck(childPosition, cb)) {
                }

            } else if (!StringUtils.isEmpty(nickAndHeads)) {
                if (toggleHeadCheck(childPosition, cb)) {

                }

            }
        }

        //最近联系人
        else {

            if (!StringUtils.isEmpty(nickAndHeads)) {
                if (toggleHeadCheck(childPosition, cb)) {

                }

            }
        }
        return false;
    }

    /**
     * Bound to btn_sure by the view binding class. The mode read on entry decides whether the
     * picks are added to the group or passed to confirmSelection.
     */
    @OnClick(R.id.btn_sure)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                if (inType.equals("ADD")) {
                    addMembersToGroup();
                } else {
                    confirmSelection();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosing_mem);
        ButterKnife.bind(this);
        // Read before initData, which calls equals on it, so the in_type extra must be present or
        // that call throws.
        inType = getIntent().getStringExtra("in_type");
        initData();
        setupListView();
    }

    /**
     * Redraws the button and list when the screen returns to the front, since the static
     * selectedMembers may have changed while another screen was on top.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        updateSureButton();
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears both static maps and sets them to null, so any use before the next initData would
     * throw.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedMembers.clear();
        existingMembers.clear();
        existingMembers = null;
        selectedMembers = null;
    }
}
