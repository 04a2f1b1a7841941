package com.almevel.test.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.activity.ChatConfigForGroupActivity;
import com.almevel.activity.JoinGroupActivity;
import com.almevel.activity.MyGroupsActivity;
import com.almevel.im.ui.ChatActivity;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.stubserver.SchoolData;
import com.almevel.template.R;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversationType;

import org.junit.Test;

/** E6 (my groups), E9 (group chat settings) and E11 (join a group). */
public class GroupsTest extends ContactsTestBase {

    @Test
    public void aStudentSeesTheGroupsHeWasAddedToAndOpensTheChat() {
        seedGroup("@TGS#list", "英语角", "t001", "s001", "s002");
        loginAs("student1");
        SaveDate.getInstence(app()).setImGroups("");
        MyGroupsActivity groups = launch(MyGroupsActivity.class, null);
        ListView list = groups.findViewById(R.id.group_listView);
        waitUntil("the groups", () -> list.getAdapter().getCount() == 1);
        assertTrue(rowTexts(list).toString(), rowTexts(list).contains("英语角"));
        list.performItemClick(null, 0, 0);
        Intent chat = nextStarted(groups);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("@TGS#list", chat.getStringExtra("identify"));
        assertEquals(TIMConversationType.Group, chat.getSerializableExtra("type"));
    }

    @Test
    public void aMemberSeesTheGroupSettingsAndLeavesTheGroup() {
        JsonObject g = seedGroup("@TGS#cfg", "数学兴趣组", "t001", "s001", "s003");
        loginAs("student3");
        Intent i = new Intent(app(), ChatConfigForGroupActivity.class);
        i.putExtra("userName", "@TGS#cfg");
        ChatConfigForGroupActivity config = launch(ChatConfigForGroupActivity.class, i);
        TextView name = config.findViewById(R.id.groupName_txt);
        waitUntil("the group", () -> "数学兴趣组".equals(name.getText().toString()));
        config.findViewById(R.id.exit_group).performClick();
        confirmDialog("确定");
        waitUntil("the leaving", config::isFinishing);
        assertFalse(SchoolData.contains(g.getAsJsonArray("members"), "s003"));
        assertEquals(2, g.getAsJsonArray("members").size());
    }

    @Test
    public void aStudentJoinsAGroupByItsIdAndAMemberIsTakenToTheChat() {
        JsonObject g = seedGroup("@TGS#join", "阅读小组", "t001", "s001", "s002");
        loginAs("student3");
        Intent i = new Intent(app(), JoinGroupActivity.class);
        i.putExtra("groupId", "@TGS#join");
        JoinGroupActivity join = launch(JoinGroupActivity.class, i);
        TextView name = join.findViewById(R.id.group_name);
        waitUntil("the group", () -> "阅读小组".equals(name.getText().toString()));
        join.findViewById(R.id.btn_join).performClick();
        waitUntil("the joining", join::isFinishing);
        assertTrue(SchoolData.contains(g.getAsJsonArray("members"), "s003"));
        Intent chat = nextStarted(join);
        assertEquals("@TGS#join", chat.getStringExtra("identify"));

        // Someone already in the group is answered 2002 and still taken to the chat.
        loginAs("student1");
        JoinGroupActivity again = launch(JoinGroupActivity.class, i);
        TextView name2 = again.findViewById(R.id.group_name);
        waitUntil("the group", () -> "阅读小组".equals(name2.getText().toString()));
        again.findViewById(R.id.btn_join).performClick();
        waitUntil("the answer", again::isFinishing);
        assertEquals(ChatActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertEquals(4, g.getAsJsonArray("members").size());
    }
}
