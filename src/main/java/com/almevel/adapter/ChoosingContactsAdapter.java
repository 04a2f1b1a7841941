/*
 * Feeds an expandable contact picker whose groups are one section per school listing its classes,
 * then a friends section and a recent-contacts section, each of the last two added only when its
 * list is non-empty. buildSections fills the parallel groupNames and childLists lists, and
 * getChildView maps a group position back to its source list using the same order (schools, then
 * friends, then recents), so the two must change together. Contact rows go through
 * bindContactView, which reads the static mode and selection map kept on ChoosingMemActivity and,
 * in "ADD" mode, the member list of ChatConfigForGroupActivity.groupDetail.
 */
package com.almevel.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.almevel.activity.AppManager;
import com.almevel.activity.ChatConfigForGroupActivity;
import com.almevel.activity.ChoosingMemActivity;
import com.almevel.mumuclass.lib_common.entity.FriendsBean;
import com.almevel.mumuclass.lib_common.entity.GroupDetail;
import com.almevel.mumuclass.lib_common.entity.TableNickAndHead;
import com.almevel.mumuclass.lib_common.entity.UserInfoBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.IphoneTreeView;
import com.almevel.template.R;
import com.almevel.views.HeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChoosingContactsAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {

    private Context context;

    private IphoneTreeView treeView;

    /**
     * Section titles, index-aligned with childLists: entry i of each describes group i.
     */
    private List<String> groupNames;

    /**
     * Untyped lists holding a school's classes, FriendsBean rows or TableNickAndHead rows,
     * depending on the group.
     */
    private List<List> childLists;

    private List<UserInfoBean> schoolList;

    /**
     * Per-group header click state read by getHeadViewClickStatus.
     */
    private HashMap<Integer, Integer> clickStatusMap = new HashMap<>();

    private List<FriendsBean> friends;

    private List<TableNickAndHead> recentContacts;

    /**
     * Current members of the group being edited; assigned only in "ADD" mode and read only in that
     * mode.
     */
    private List<GroupDetail.MembersBean> groupMembers;

    /**
     * Sections are built at once, so the lists must be ready before the adapter is attached.
     * A null schoolList (a user who is neither teacher nor student) counts as no school sections.
     */
    public ChoosingContactsAdapter(Context context, IphoneTreeView treeView, List<UserInfoBean> schoolList,
                                   List<FriendsBean> friends, List<TableNickAndHead> recentContacts) {
        this.context = context;
        this.treeView = treeView;
        this.schoolList = schoolList;
        this.friends = friends;
        this.recentContacts = recentContacts;
        buildSections();
    }

    /**
     * Sets name and head, then decides the checkbox: it is hidden for the signed-in user, and in
     * "ADD" mode also for anyone matching an entry in groupMembers, with the checked state read
     * from ChoosingMemActivity.selectedMembers whenever some member does not match; outside "ADD"
     * mode the checked state always comes from selectedMembers. The passed ischecked stands only
     * when no lookup runs, such as the signed-in user's own row or "ADD" mode with an empty member
     * list.
     */
    private void bindContactView(TextView nameView, HeadView head, String headUrl, String userNo, String realName,
                                 boolean ischecked, AppCompatCheckBox checkBox) {
        nameView.setText(realName);
        head.setUserInfo(userNo, realName, headUrl);
        if (userNo.equals(AppManager.getUser2(context).getUserNo())) {
            checkBox.setVisibility(View.INVISIBLE);
        } else {
            if (ChoosingMemActivity.inType.equals("ADD")) {
                for (GroupDetail.MembersBean member : groupMembers) {
                    if (member.getMemberId().equals(userNo)) {
                        checkBox.setVisibility(View.INVISIBLE);
                    } else {
                        ischecked = ChoosingMemActivity.selectedMembers.containsKey(userNo);
                    }
                }
            } else {
                ischecked = ChoosingMemActivity.selectedMembers.containsKey(userNo);
            }
        }

        checkBox.setChecked(ischecked);
    }

    /**
     * Friends are added before recents; getChildView relies on this order, so with no friends the
     * first group after the schools is the recent list.
     */
    private void addFriendSections() {
        if (!StringUtils.isEmpty(friends)) {
            groupNames.add("我的好友");
            childLists.add(friends);
            if (!StringUtils.isEmpty(recentContacts)) {
                groupNames.add("最近联系人");
                childLists.add(recentContacts);
            }
        } else if (!StringUtils.isEmpty(recentContacts)) {
            groupNames.add("最近联系人");
            childLists.add(recentContacts);
        }
    }

    /**
     * 构建所有的组
     */
    public void buildSections() {
        // New lists on each call, so a rebuild from setFriends replaces the old sections instead
        // of appending to them.
        groupNames = new ArrayList<>();
        childLists = new ArrayList<>();

        if (!StringUtils.isEmpty(schoolList)) {
            for (UserInfoBean userInfo : schoolList) {
                groupNames.add(userInfo.getSchoolName());
                childLists.add(userInfo.getClasses());
            }
            addFriendSections();
        } else {
            addFriendSections();
        }

        // In "ADD" mode ChatConfigForGroupActivity.groupDetail must already be loaded, since
        // bindContactView iterates its member list.
        if (ChoosingMemActivity.inType.equals("ADD")) {
            groupMembers = ChatConfigForGroupActivity.groupDetail.getMembers();
        }
    }

    /**
     * Sections are rebuilt before notifying so the redraw sees the new list, which can add or
     * remove the friends group and shift the recents group by one position.
     */
    public void setFriends(List<FriendsBean> friends) {
        this.friends = friends;
        buildSections();
        notifyDataSetChanged();
    }

    @Override
    public void configureTreeHeader(View headerView, int groupPosition, int childPosition, int alpha) {
        ((TextView) headerView.findViewById(R.id.group_name)).setText(groupNames.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the raw element of that section: an element of a school's class list, a
        // FriendsBean or a TableNickAndHead.
        return childLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_choosing_contacts, null);
        }

        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        HeadView head = (HeadView) convertView.findViewById(R.id.item_myfriends_icon);
        AppCompatCheckBox checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.cb_choice);

        // Groups below schoolCount are schools; e.g. with two schools, groups 0 and 1 list classes
        // and group 2 is the first contact section.
        int schoolCount = schoolList == null ? 0 : schoolList.size();
        if (groupPosition < schoolCount) {
            // Class rows hide the head image and the checkbox.
            name.setText(schoolList.get(groupPosition).getClasses().get(childPosition).getClassName());
            head.setVisibility(View.GONE);
            checkBox.setVisibility(View.INVISIBLE);
        } else if (groupPosition == schoolCount) {
            // Visibility is reset because a recycled row may come from a class row that hid these
            // views.
            head.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(friends)) {
                FriendsBean child = friends.get(childPosition);
                bindContactView(name, head, child.getHead(), child.getFriendNo(), child.getRealName(), child.isCheck, checkBox);
            } else if (!StringUtils.isEmpty(recentContacts)) {
                TableNickAndHead child = recentContacts.get(childPosition);
                bindContactView(name, head, child.getHeadUrl(), child.getUserId(), child.getNickName(), child.isCheck, checkBox);
            }
        } else {
            head.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(recentContacts)) {
                TableNickAndHead child = recentContacts.get(childPosition);
                bindContactView(name, head, child.getHeadUrl(), child.getUserId(), child.getNickName(), child.isCheck, checkBox);
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return StringUtils.getListSize(childLists.get(groupPosition));
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null == groupNames ? null : groupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return null == groupNames ? 0 : groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_res_unit_head_else_view, null);
        }
        ((TextView) convertView.findViewById(R.id.group_name)).setText(groupNames.get(groupPosition));

        // A collapsed group asks the tree to expand it whenever its row is drawn, so sections
        // display open.
        if (!isExpanded) {
            treeView.expandGroup(groupPosition);
        }
        return convertView;
    }

    @Override
    public int getHeadViewClickStatus(int groupPosition) {
        // Groups with no stored entry report 0.
        return (clickStatusMap.containsKey(groupPosition)) ? clickStatusMap.get(groupPosition) : 0;
    }

    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition) {
        // Returns 2 on the group's last child, 0 for the group row itself (childPosition -1) while
        // collapsed, and 1 otherwise; e.g. with 3 children, childPosition 2 gives 2.
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1 && !treeView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onHeadViewClick(int groupPosition) {

        if (null == schoolList || schoolList.size() == 0) {
            return;
        }

        if (groupPosition < schoolList.size()) {
        }
    }
}
