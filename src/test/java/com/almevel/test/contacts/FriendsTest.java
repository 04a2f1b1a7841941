/*
 * Covers the personal card and the friend screens. This includes sending, accepting and deleting
 * friend requests, removing a friend, the friend list's scan button, which buttons a card shows
 * for each relation, keeping the card across recreation, and the large avatar view. Each test logs
 * in and, where needed, seeds friendships or requests straight into the stub server's data. It
 * then drives activities launched with the extras openCard sets. Effects are checked both on
 * screen and in the server data, through areFriends and the friendRequests array, with waitUntil
 * wherever the server answers asynchronously.
 */
package com.almevel.test.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.activity.BigHeadImgActivity;
import com.almevel.activity.MyFriendsActivity;
import com.zsitech.oncon.barcode.core.CaptureActivity;
import com.almevel.activity.NewFriendMsgListActivity;
import com.almevel.activity.PersonalCardActivity;
import com.almevel.im.ui.ChatActivity;
import com.almevel.template.R;
import com.tencent.imsdk.TIMConversationType;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Person card, add / remove friend, new friend requests, my friends. */
public class FriendsTest extends ContactsTestBase {

    /**
     * Starts the card with the user number, display name and an empty avatar URL, the three extras
     * PersonalCardActivity reads here.
     */
    private static PersonalCardActivity openCard(String userNo, String name) {
        Intent i = new Intent(app(), PersonalCardActivity.class);
        i.putExtra("userId", userNo);
        i.putExtra("nickName", name);
        i.putExtra("headUrl", "");
        return launch(PersonalCardActivity.class, i);
    }

    @Test
    public void teacherSendsAFriendRequestFromAStudentsCard() {
        loginAs("teacher");
        PersonalCardActivity card = openCard("s003", "赵敏");
        View add = card.findViewById(R.id.btn_add_friends);
        // The add button shows only after the card's data has loaded, so its visibility is polled.
        waitUntil("the card", () -> add.getVisibility() == View.VISIBLE);
        assertEquals("赵敏", ((TextView) card.findViewById(R.id.personal_name)).getText().toString());
        assertEquals("阳光实验中学", ((TextView) card.findViewById(R.id.school_name_text_view)).getText().toString());
        add.performClick();
        confirmDialog("确定");
        // After confirming, the card finishes once the server accepts the request, and the success
        // toast follows.
        waitUntil("the request", card::isFinishing);
        assertEquals("发送好友申请成功", ShadowToast.getTextOfLatestToast());

        // The asked student now sees the request, and the card shows it as waiting.
        loginAs("student3");
        // As the asked student, the request list shows one row with the teacher's name and
        // message.
        NewFriendMsgListActivity list = launch(NewFriendMsgListActivity.class, null);
        ListView rows = list.findViewById(R.id.mListView);
        waitUntil("the requests", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertTrue(rowTexts(rows).toString(), rowTexts(rows).containsAll(java.util.Arrays.asList("王老师", "我是王老师")));
        // Back as the teacher, the same card shows the waiting mark and hides the add button
        // entirely (GONE).
        loginAs("teacher");
        PersonalCardActivity again = openCard("s003", "赵敏");
        waitUntil("the waiting mark", () -> again.findViewById(R.id.btn_wait).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.btn_add_friends).getVisibility());
    }

    @Test
    public void studentAgreesToARequestAndTheFriendIsListed() {
        // Seeds a waiting request, state "1", from the teacher to s002.
        seedRequest("t001", "s002", "我是王老师");
        loginAs("student2");
        NewFriendMsgListActivity requests = launch(NewFriendMsgListActivity.class, null);
        ListView rows = requests.findViewById(R.id.mListView);
        waitUntil("the requests", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View first = row(rows, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.add).getVisibility());
        first.findViewById(R.id.add).performClick();
        waitUntil("the agreement", () -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
        // Agreeing stores the friendship in both directions.
        assertTrue(areFriends("s002", "t001") && areFriends("t001", "s002"));
        // The agree button becomes INVISIBLE, not GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, row(rows, 0).findViewById(R.id.add).getVisibility());

        MyFriendsActivity friends = openContacts("我的好友", MyFriendsActivity.class);
        ListView list = friends.findViewById(R.id.myFriends_listView);
        waitUntil("the friends", () -> list.getAdapter().getCount() == 1);
        assertTrue(rowTexts(list).contains("王老师"));
        assertEquals(R.drawable.scan_qr_code, drawableOf(friends.findViewById(R.id.btn1)));
        // The scan button sits in the title bar, left of the title on the same row.
        assertTrue(leftOfOnRow(friends.findViewById(R.id.title), friends.findViewById(R.id.btn1))); // in the title bar
        fingerTap(friends.findViewById(R.id.btn1));
        assertEquals(CaptureActivity.class.getName(), nextStarted(friends).getComponent().getClassName());
        // Tapping the only friend starts a C2C chat with t001.
        list.performItemClick(null, 0, 0);
        Intent chat = nextStarted(friends);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("t001", chat.getStringExtra("identify"));
        assertEquals(TIMConversationType.C2C, chat.getSerializableExtra("type"));
    }

    @Test
    public void aFriendIsRemovedFromTheScannedCardAndAnIgnoredRequestIsDeleted() {
        seedFriends("t001", "s001");
        loginAs("teacher");
        MyFriendsActivity friends = openContacts("我的好友", MyFriendsActivity.class);
        ListView list = friends.findViewById(R.id.myFriends_listView);
        waitUntil("the friends", () -> list.getAdapter().getCount() == 1);
        // Tapping scan starts the capture screen for a result, kept as scan to answer later.
        fingerTap(friends.findViewById(R.id.btn1));
        Intent scan = nextStarted(friends);
        // Android hands a result back only to a start with a request code of 0 or more.
        assertTrue(shadowOf(friends).peekNextStartedActivityForResult().requestCode >= 0);
        // The scanned code opens the friend's card; removing the friend there answers 103.
        PersonalCardActivity card = openCard("s001", "李明");
        View del = card.findViewById(R.id.btn_del_friends);
        waitUntil("the card", () -> del.getVisibility() == View.VISIBLE);
        del.performClick();
        confirmDialog("确定");
        waitUntil("the removal", card::isFinishing);
        assertFalse(areFriends("t001", "s001") || areFriends("s001", "t001"));
        // 103 is the result the friend list acts on: passing it to the scan start through
        // receiveResult refreshes the list down to zero friends.
        assertEquals(103, shadowOf(card).getResultCode());
        shadowOf(friends).receiveResult(scan, 103, null);
        waitUntil("the refreshed friends", () -> list.getAdapter().getCount() == 0);

        // A request long-pressed away is gone from the server too.
        seedRequest("s001", "t001", "老师好");
        // The request list loads the seeded request; the long-press handler is called directly
        // with position 0.
        NewFriendMsgListActivity requests = launch(NewFriendMsgListActivity.class, null);
        ListView rows = requests.findViewById(R.id.mListView);
        waitUntil("the requests", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        confirmDialog("删除");
        // The deletion is checked in the server data: no request addressed to t001 remains.
        waitUntil("the deletion", () -> server.data().findAll("friendRequests", "friendNo", "t001").isEmpty());
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void ownOrAClassmatesCardHasNoButtonsAndAnUnknownPersonGetsNone() {
        loginAs("student1");
        PersonalCardActivity own = openCard("s001", "李明");
        // On one's own card the whole bottom button bar is gone.
        waitUntil("the card", () -> own.findViewById(R.id.bottom_btn).getVisibility() == View.GONE);
        // Nor does a classmate's card: a student gets no buttons for someone with a class.
        PersonalCardActivity classmate = openCard("s002", "张华");
        // Waiting for the school name shows the card has loaded before its buttons are checked.
        waitUntil("the classmate's card", () -> "阳光实验中学".contentEquals(((TextView) classmate.findViewById(R.id.school_name_text_view)).getText()));
        assertFalse(classmate.findViewById(R.id.btn_sendMsg).isShown());
        assertFalse(classmate.findViewById(R.id.btn_add_friends).isShown());

        // An unknown user number gets an error toast, and both the add and message buttons stay
        // gone.
        PersonalCardActivity none = openCard("nobody", "?");
        waitUntil("the refusal", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, none.findViewById(R.id.btn_add_friends).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.btn_sendMsg).getVisibility());
    }

    @Test
    public void aTeachersAndAStudentsCardStillShowWhenTheScreenIsCreatedAgain() {
        loginAs("student1");
        for (String[] person : new String[][] {{"t001", "王老师", "教师"}, {"s002", "张华", "学生"}}) {
            Intent i = new Intent(app(), PersonalCardActivity.class);
            i.putExtra("userId", person[0]);
            i.putExtra("nickName", person[1]);
            i.putExtra("headUrl", "");
            org.robolectric.android.controller.ActivityController<PersonalCardActivity> c =
                    org.robolectric.Robolectric.buildActivity(PersonalCardActivity.class, i).setup();
            waitUntil("the card", () -> c.get().findViewById(R.id.tv_personal_identity) != null);
            c.recreate(); // as after turning the tablet
            TextView identity = c.get().findViewById(R.id.tv_personal_identity);
            assertEquals(person[2], identity.getText().toString());
        }
    }

    @Test
    public void tappingTheCardsAvatarShowsItLargeAndATapClosesIt() {
        loginAs("teacher");
        PersonalCardActivity card = openCard("s003", "赵敏");
        View add = card.findViewById(R.id.btn_add_friends);
        waitUntil("the card", () -> add.getVisibility() == View.VISIBLE);
        card.findViewById(R.id.personal_header).performClick();
        BigHeadImgActivity big = follow(card, BigHeadImgActivity.class);
        advance(300);
        View head = big.findViewById(R.id.headView);
        // After advance(300) the large avatar is laid out square with a non-zero width.
        assertEquals(head.getWidth(), head.getHeight());
        assertTrue(head.getWidth() > 0);
        // A tap anywhere on the root finishes the activity.
        big.findViewById(R.id.root).performClick();
        assertTrue(big.isFinishing());
    }
}
