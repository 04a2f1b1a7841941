/*
 * Tests the member picker for creating a group chat. Picked friends or a whole class become a
 * group in the stub server's imGroups array, while a single pick starts a one-to-one chat and
 * creates no group. openPicker reaches the picker through the contacts screens and waits for the
 * friends. pickFriend finds a friend's row by its text and hands it to the picker's own
 * child-click handler. Results are read from the server data, the toast or the started intent.
 */
package com.almevel.test.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.almevel.activity.AddClassContactsActivity;
import com.almevel.activity.ChoosingMemActivity;
import com.almevel.activity.MyGroupsActivity;
import com.almevel.im.ui.ChatActivity;
import com.almevel.stubserver.SchoolData;
import com.almevel.template.R;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversationType;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Create a group chat from picked friends or a whole class; one pick opens a one-to-one chat. */
public class CreateGroupTest extends ContactsTestBase {

    /** 联系人 → 我的群组 → the create button: the member picker, with the friends loaded. */
    private static ChoosingMemActivity openPicker() {
        // Reaches the group list the way a user does, through the message tab and the contacts
        // screen.
        MyGroupsActivity groups = openContacts("我的群组", MyGroupsActivity.class);
        // The code's create picture carries 创建群 across a strip (it was a plain square).
        android.graphics.drawable.Drawable create = ((android.widget.ImageView) groups.findViewById(R.id.btn1)).getDrawable();
        // A picture wider than it is tall tells the word strip apart from a square icon.
        assertTrue(create.getIntrinsicWidth() > create.getIntrinsicHeight());
        groups.findViewById(R.id.btn1).performClick();
        ChoosingMemActivity picker = follow(groups, ChoosingMemActivity.class);
        ExpandableListView list = picker.findViewById(R.id.phone_listView);
        // The teacher's classes come first, then the friends.
        waitUntil("the friends", () -> list.getExpandableListAdapter().getGroupCount() > 1
                && list.getExpandableListAdapter().getChildrenCount(1) >= 2);
        return picker;
    }

    /** Taps the friend of this name, as a tap on the row reaches the picker. */
    private static void pickFriend(ChoosingMemActivity picker, String name) {
        ExpandableListView list = picker.findViewById(R.id.phone_listView);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // Only group 1, the friends, is searched. Each row is built by the adapter and matched by
        // its texts, then passed to onChildClick with group 1 and its child index, the same
        // arguments a tap delivers.
        for (int child = 0; child < a.getChildrenCount(1); child++) {
            View row = a.getChildView(1, child, false, null, list);
            if (texts(row).contains(name)) {
                picker.onChildClick(list, row, 1, child, 0);
                return;
            }
        }
        throw new AssertionError("no friend " + name);
    }

    @Test
    public void teacherCreatesAGroupWithTwoFriends() {
        seedFriends("t001", "s001");
        seedFriends("t001", "s002");
        loginAs("teacher");
        ChoosingMemActivity picker = openPicker();
        pickFriend(picker, "李明");
        pickFriend(picker, "张华");
        picker.findViewById(R.id.btn_sure).performClick();
        // The picker finishes once the server has created the group, so isFinishing marks the end
        // of the request.
        waitUntil("the new group", picker::isFinishing);
        assertEquals("创建群组成功", ShadowToast.getTextOfLatestToast());
        // find returns a group owned by t001, whose members include the owner, giving three in
        // all.
        JsonObject g = server.data().find("imGroups", "groupOwnerId", "t001");
        assertNotNull(g);
        assertEquals(3, g.getAsJsonArray("members").size());
        for (String m : new String[]{"t001", "s001", "s002"}) {
            assertTrue(SchoolData.contains(g.getAsJsonArray("members"), m));
        }
        // The generated group name includes the teacher's display name, which the assert prints on
        // failure.
        assertTrue(g.get("groupName").getAsString(), g.get("groupName").getAsString().contains("王老师"));
    }

    @Test
    public void teacherCreatesAGroupOfHisWholeClass() {
        loginAs("teacher");
        // Launching with in_type CREATE skips the contacts path; child 0 of group 0 is the
        // teacher's one class.
        Intent i = new Intent(app(), ChoosingMemActivity.class);
        i.putExtra("in_type", "CREATE");
        ChoosingMemActivity picker = launch(ChoosingMemActivity.class, i);
        ExpandableListView list = picker.findViewById(R.id.phone_listView);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        assertTrue(texts(a.getChildView(0, 0, false, null, list)).contains("七年级(1)班"));
        picker.onChildClick(list, a.getChildView(0, 0, false, null, list), 0, 0, 0);
        AddClassContactsActivity members = follow(picker, AddClassContactsActivity.class);
        android.widget.ListView classList = members.findViewById(R.id.exp_listview_class);
        waitUntil("the class members", () -> rowTexts(classList).contains("赵敏"));
        // Select-all marks every class member, and advance(100) lets the selection settle before
        // confirming.
        members.findViewById(R.id.cb_all).performClick();
        advance(100);
        members.findViewById(R.id.btn_sure).performClick();
        waitUntil("the new group", members::isFinishing);
        JsonObject g = null;
        // The teacher may own other groups, so the one with four members (teacher plus three
        // students) is chosen; if several match, the last one wins.
        for (JsonObject o : server.data().findAll("imGroups", "groupOwnerId", "t001")) {
            if (o.getAsJsonArray("members").size() == 4) g = o;
        }
        assertNotNull("a group of the teacher and his three students", g);
        for (String m : new String[]{"t001", "s001", "s002", "s003"}) {
            assertTrue(SchoolData.contains(g.getAsJsonArray("members"), m));
        }
    }

    @Test
    public void onePickOpensAOneToOneChatInstead() {
        seedFriends("t001", "s001");
        seedFriends("t001", "s003");
        loginAs("teacher");
        // The group count taken beforehand proves afterwards that no group was created.
        int before = server.data().array("imGroups").size();
        ChoosingMemActivity picker = openPicker();
        pickFriend(picker, "赵敏");
        picker.findViewById(R.id.btn_sure).performClick();
        // With one pick the picker starts a C2C chat with that friend instead of creating a group.
        Intent chat = nextStarted(picker);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("s003", chat.getStringExtra("identify"));
        assertEquals(TIMConversationType.C2C, chat.getSerializableExtra("type"));
        assertEquals(before, server.data().array("imGroups").size());
    }

    /** The administrator (neither teacher nor student: no classes) picks a friend, and a tap on her row opens the chat. */
    @Test
    public void anAdministratorPicksAFriendToChatWith() {
        seedFriends("a001", "t001");
        loginAs("admin");
        // The administrator has no classes, so the friend is found by text rather than by group
        // index and reached with a real tap.
        MyGroupsActivity groups = openContacts("我的群组", MyGroupsActivity.class);
        groups.findViewById(R.id.btn1).performClick();
        ChoosingMemActivity picker = follow(groups, ChoosingMemActivity.class);
        ExpandableListView list = picker.findViewById(R.id.phone_listView);
        waitUntil("the friends", () -> withText(list, "王老师") != null);
        fingerTap(withText(list, "王老师"));
        // The confirm button's label counts the picks, here one.
        assertEquals("确定( 1 )", ((android.widget.TextView) picker.findViewById(R.id.btn_sure)).getText().toString());
        picker.findViewById(R.id.btn_sure).performClick();
        Intent chat = nextStarted(picker);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("t001", chat.getStringExtra("identify"));
    }
}
