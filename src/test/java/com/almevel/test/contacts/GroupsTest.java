/*
 * Drives the group screens through Robolectric. Each test seeds a group with seedGroup, logs in as
 * an account and opens MyGroupsActivity, ChatConfigForGroupActivity or JoinGroupActivity. It then
 * checks both the intents the screens start and the JsonObject that seedGroup returned, whose
 * "members" array and "groupName" are read after each action. Screens hand over through started
 * intents, which follow and nextStarted pick up, so each step needs the previous screen to have
 * started the next. Where a test logs in a second time, it reuses the same intent to see the group
 * from another member's side.
 */
package com.almevel.test.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.activity.ChangeGroupNameActivity;
import com.almevel.activity.ChatConfigForGroupActivity;
import com.almevel.activity.ChoosingMemActivity;
import com.almevel.activity.GroupMemberListActivity;
import com.almevel.activity.JoinGroupActivity;
import com.almevel.activity.MyGroupsActivity;
import com.almevel.im.ui.ChatActivity;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.stubserver.SchoolData;
import com.almevel.template.R;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversationType;
import com.zhaojin.myviews.Loading;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** My groups; group chat settings (name, adding and removing members, leaving); joining a group. */
public class GroupsTest extends ContactsTestBase {

    /** 联系人 → 我的群组, then a tap on the group of this name. */
    private static MyGroupsActivity tapGroup(String name) {
        // The list is reached from the contacts entry 我的群组, and the activity is returned so the
        // caller can read the intent that the tap starts.
        MyGroupsActivity groups = openContacts("我的群组", MyGroupsActivity.class);
        ListView list = groups.findViewById(R.id.group_listView);
        // The scan below stops only when it finds the name, so it first waits for rowTexts to
        // contain it; otherwise the index would run past the last row.
        waitUntil("the groups", () -> rowTexts(list).contains(name));
        // Linear search for the first row whose texts hold the name; if the group is the third
        // row, at ends at 2.
        int at = 0;
        while (!texts(row(list, at)).contains(name)) at++;
        // The click passes a null view and uses the found index as both position and id.
        list.performItemClick(null, at, at);
        return groups;
    }

    /**
     * A student among the seeded members sees the group, and a tap opens ChatActivity with the
     * group id as "identify" and the Group conversation type.
     */
    @Test
    public void aStudentSeesTheGroupsHeWasAddedToAndOpensTheChat() {
        seedGroup("@TGS#list", "英语角", "t001", "s001", "s002");
        loginAs("student1");
        // The stored IM groups are reset to an empty string before the list opens; the next test
        // does the same before its tapGroup.
        SaveDate.getInstence(app()).setImGroups("");
        MyGroupsActivity groups = tapGroup("英语角");
        Intent chat = nextStarted(groups);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("@TGS#list", chat.getStringExtra("identify"));
        assertEquals(TIMConversationType.Group, chat.getSerializableExtra("type"));
    }

    /**
     * Seeded with t001, s001 and s003, so after s003 leaves, three members drop to two.
     */
    @Test
    public void aMemberSeesTheGroupSettingsAndLeavesTheGroup() {
        JsonObject g = seedGroup("@TGS#cfg", "数学兴趣组", "t001", "s001", "s003");
        loginAs("student3");
        SaveDate.getInstence(app()).setImGroups("");
        ChatActivity chat = follow(tapGroup("数学兴趣组"), ChatActivity.class);
        chat.findViewById(R.id.chat_config_btn).performClick();
        ChatConfigForGroupActivity config = follow(chat, ChatConfigForGroupActivity.class);
        TextView name = config.findViewById(R.id.groupName_txt);
        // The name shown in groupName_txt marks that the settings screen has loaded the group
        // before exit_group is clicked.
        waitUntil("the group", () -> "数学兴趣组".equals(name.getText().toString()));
        config.findViewById(R.id.exit_group).performClick();
        waitUntil("the leaving", config::isFinishing);
        assertFalse(SchoolData.contains(g.getAsJsonArray("members"), "s003"));
        assertEquals(2, g.getAsJsonArray("members").size());
    }

    @Test
    public void theOwnerRenamesTheGroupAndAMemberMayNot() {
        JsonObject g = seedGroup("@TGS#name", "七年级一班", "t001", "s001", "s002");
        loginAs("teacher");
        // The settings screen is opened directly with the group id under the extra "userName";
        // this intent is launched again later for the member.
        Intent i = new Intent(app(), ChatConfigForGroupActivity.class);
        i.putExtra("userName", "@TGS#name");
        ChatConfigForGroupActivity config = launch(ChatConfigForGroupActivity.class, i);
        TextView name = config.findViewById(R.id.groupName_txt);
        waitUntil("the group", () -> "七年级一班".equals(name.getText().toString()));
        // For t001 the name row carries the word_edit drawable, and a tap on it leads to
        // ChangeGroupNameActivity.
        assertEquals(R.drawable.word_edit, drawableOf(config.findViewById(R.id.rl_group_name))); // it reads 编辑
        fingerTap(config.findViewById(R.id.rl_group_name));
        ChangeGroupNameActivity rename = follow(config, ChangeGroupNameActivity.class);
        ((EditText) rename.findViewById(R.id.et_new_group_name)).setText("七一班家校群");
        rename.findViewById(R.id.textbtn).performClick();
        waitUntil("the new name", rename::isFinishing);
        // The new name is read back from the seeded group object, not from the screen.
        assertEquals("七一班家校群", g.get("groupName").getAsString());

        // As student1, a member but not t001, the renamed group shows, yet a click on the name row
        // starts nothing, so nextStarted gives null.
        loginAs("student1");
        ChatConfigForGroupActivity member = launch(ChatConfigForGroupActivity.class, i);
        TextView name2 = member.findViewById(R.id.groupName_txt);
        waitUntil("the group", () -> "七一班家校群".equals(name2.getText().toString()));
        member.findViewById(R.id.rl_group_name).performClick();
        assertNull(nextStarted(member));
    }

    @Test
    public void theOwnerRemovesAMemberWhoCannotRemoveOthers() {
        JsonObject g = seedGroup("@TGS#del", "物理组", "t001", "s001", "s002");
        loginAs("teacher");
        Intent i = new Intent(app(), ChatConfigForGroupActivity.class);
        i.putExtra("userName", "@TGS#del");
        ChatConfigForGroupActivity config = launch(ChatConfigForGroupActivity.class, i);
        ViewGroup heads = config.findViewById(R.id.headLayout);
        // The delete control is the last child of headLayout, so the wait needs at least one child
        // before it is read.
        waitUntil("the members", () -> heads.getChildCount() > 0);
        View delete = heads.getChildAt(heads.getChildCount() - 1);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        GroupMemberListActivity members = follow(config, GroupMemberListActivity.class);
        // Before any row is chosen, the member list shows no 确定 text.
        assertFalse(texts(members.getWindow().getDecorView()).contains("确定"));
        ListView list = members.findViewById(R.id.contact_list);
        int at = 0;
        while (!texts(row(list, at)).contains("李明")) at++;
        // Unlike tapGroup, this click passes the row's view, and btn_sure then confirms the
        // removal of the chosen member.
        list.performItemClick(row(list, at), at, at);
        members.findViewById(R.id.btn_sure).performClick();
        waitUntil("the removal", members::isFinishing);
        // Only the chosen member, s001, is gone; s002 stays.
        assertFalse(SchoolData.contains(g.getAsJsonArray("members"), "s001"));
        assertTrue(SchoolData.contains(g.getAsJsonArray("members"), "s002"));

        loginAs("student2");
        ChatConfigForGroupActivity member = launch(ChatConfigForGroupActivity.class, i);
        ViewGroup heads2 = member.findViewById(R.id.headLayout);
        waitUntil("the members", () -> heads2.getChildCount() > 0);
        // For s002 the same last child is GONE, so a member gets no delete control.
        assertEquals(View.GONE, heads2.getChildAt(heads2.getChildCount() - 1).getVisibility());
    }

    @Test
    public void theOwnerAddsAFriendToTheGroup() {
        JsonObject g = seedGroup("@TGS#add", "化学组", "t001", "s001", "s002");
        // s003 is seeded only as a friend of t001, not as a member of the group.
        seedFriends("t001", "s003");
        loginAs("teacher");
        Intent i = new Intent(app(), ChatConfigForGroupActivity.class);
        i.putExtra("userName", "@TGS#add");
        ChatConfigForGroupActivity config = launch(ChatConfigForGroupActivity.class, i);
        ViewGroup heads = config.findViewById(R.id.headLayout);
        // Two children are needed because the add control is second to last, just before the
        // delete control.
        waitUntil("the members", () -> heads.getChildCount() > 1);
        heads.getChildAt(heads.getChildCount() - 2).performClick();
        ChoosingMemActivity picker = follow(config, ChoosingMemActivity.class);
        ExpandableListView list = picker.findViewById(R.id.phone_listView);
        // The friend is looked for under expandable group 1, so the wait needs that group to exist
        // and to hold at least one child.
        waitUntil("the friends", () -> list.getExpandableListAdapter().getGroupCount() > 1
                && list.getExpandableListAdapter().getChildrenCount(1) >= 1);
        int at = 0;
        while (!texts(list.getExpandableListAdapter().getChildView(1, at, false, null, list)).contains("赵敏")) at++;
        // Child views of group 1 are built through the adapter to find the friend's row, and
        // onChildClick is called directly with that view, group 1, child at and id 0.
        picker.onChildClick(list, list.getExpandableListAdapter().getChildView(1, at, false, null, list), 1, at, 0);
        picker.findViewById(R.id.btn_sure).performClick();
        waitUntil("the added member", picker::isFinishing);
        assertTrue(SchoolData.contains(g.getAsJsonArray("members"), "s003"));
        // Three seeded ids, t001, s001 and s002, plus s003 make four.
        assertEquals(4, g.getAsJsonArray("members").size());
    }

    @Test
    public void aStudentJoinsAGroupByItsIdAndAMemberIsTakenToTheChat() {
        JsonObject g = seedGroup("@TGS#join", "阅读小组", "t001", "s001", "s002");
        loginAs("student3");
        Intent i = new Intent(app(), JoinGroupActivity.class);
        // JoinGroupActivity takes the group id under the extra "groupId".
        i.putExtra("groupId", "@TGS#join");
        JoinGroupActivity join = launch(JoinGroupActivity.class, i);
        TextView name = join.findViewById(R.id.group_name);
        waitUntil("the group", () -> "阅读小组".equals(name.getText().toString()));
        join.findViewById(R.id.btn_join).performClick();
        waitUntil("the joining", join::isFinishing);
        assertTrue(SchoolData.contains(g.getAsJsonArray("members"), "s003"));
        // A successful join also starts the chat for that group id.
        Intent chat = nextStarted(join);
        assertEquals("@TGS#join", chat.getStringExtra("identify"));

        // Someone already in the group is answered 2002 and still taken to the chat.
        loginAs("student1");
        // student1 is already a member; the same intent is launched again.
        JoinGroupActivity again = launch(JoinGroupActivity.class, i);
        TextView name2 = again.findViewById(R.id.group_name);
        waitUntil("the group", () -> "阅读小组".equals(name2.getText().toString()));
        again.findViewById(R.id.btn_join).performClick();
        waitUntil("the answer", again::isFinishing);
        assertEquals(ChatActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        // The count stays at four: the first join added s003 to the three seeded ids, and this
        // second join adds no duplicate.
        assertEquals(4, g.getAsJsonArray("members").size());
    }

    @Test
    public void theOwnerWhoCancelsTheCropOfANewGroupPhotoSendsNothing() throws Exception {
        // A group with t001 and one member is enough, since only the head photo is changed.
        seedGroup("@TGS#head", "生物组", "t001", "s001");
        loginAs("teacher");
        Intent i = new Intent(app(), ChatConfigForGroupActivity.class);
        i.putExtra("userName", "@TGS#head");
        ChatConfigForGroupActivity config = launch(ChatConfigForGroupActivity.class, i);
        TextView name = config.findViewById(R.id.groupName_txt);
        waitUntil("the group", () -> "生物组".equals(name.getText().toString()));
        // Tapping the head image opens a dialog whose camare button starts the camera for a
        // result.
        config.findViewById(R.id.head_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camare).performClick();
        // The camera writes its photo where it was asked to, then the crop screen opens and is cancelled.
        Intent camera = shadowOf(config).getNextStartedActivityForResult().intent;
        // A 400×300 JPEG at quality 90 is written to the EXTRA_OUTPUT path, so the file exists
        // when the screen goes on to crop it.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera's result carries no data intent, so only the file written above holds the
        // photo.
        shadowOf(config).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(config).getNextStartedActivityForResult().intent;
        // The screen answers the camera by starting the system crop action for a result.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(config).receiveResult(crop, Activity.RESULT_CANCELED, null);
        // The uncropped photo is not sent as the group's head: no "正在提交...".
        assertFalse(ShadowDialog.getLatestDialog() instanceof Loading);
    }
}
