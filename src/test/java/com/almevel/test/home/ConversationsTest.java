/*
 * Tests the teacher's message tab. Each test first sends a one-to-one text from a student's IM
 * account to t001, then logs the teacher in through the login screen and waits for the chat list
 * to show it. The first test works out the expected unread badge from two sources: the IM
 * conversations and the teacher's unread server messages. The second pins the 系统通知 box with a long
 * press, deletes it, and checks that the server no longer holds any message for U-T001. The
 * longPressThenTap helper drives the dialog that a long press opens.
 */
package com.almevel.test.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.activity.MainActivity;
import com.almevel.login.LoginActivity;
import com.almevel.template.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Test;

/** The message tab lists the chats kept by the IM service, with their unread counts. */
public class ConversationsTest extends HomeTestBase {

    /** What another user's phone does: sends a text through the IM service. */
    private static void sendFrom(String from, String to, String text) {
        // The message carries a single text element and is sent as user "from" to "to" in a C2C
        // conversation, with null as the last argument; advance(10) runs pending work before the
        // caller goes on.
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        TIMManager.getInstance().sendElsewhere(from, TIMConversationType.C2C, to, msg, null);
        advance(10);
    }

    @Test
    public void aChatFromAStudentIsListedUnreadOnTheMessageTab() {
        LoginActivity login = openLogin();
        // The chat is sent before the teacher logs in, so it is already waiting when the home
        // screen starts.
        sendFrom("s001", "t001", "老师，第三题我不会做。");
        MainActivity main = logIn(login, "teacher", "123456");
        advance(2100); // the "sendMsg" broadcast that refreshes the message tab
        ListView chats = main.findViewById(R.id.main1_chat_listview);
        waitUntil("the chat", () -> texts(chats).contains("老师，第三题我不会做。"));
        TextView badge = main.findViewById(R.id.msg_count);
        // the teacher's unread notices and unread chats (this one among them)
        long unread = 0;
        // The expected badge is the sum of every IM conversation's unread count plus every unread
        // server message of U-T001. For example, one unread chat and two unread notices give the
        // text "3".
        for (com.tencent.imsdk.TIMConversation c : TIMManager.getInstance().getConversionList()) {
            unread += c.getUnreadMessageNum();
        }
        com.almevel.stubserver.SchoolData d = server.data();
        // Holds d's monitor while iterating, so this read cannot interleave with other code that
        // is synchronized on d.
        synchronized (d) {
            for (com.google.gson.JsonObject m : d.findAll("messages", "userId", "U-T001")) {
                if (!m.get("read").getAsBoolean()) unread++;
            }
        }
        String expected = String.valueOf(unread);
        // The sent chat alone makes the sum at least 1, so a zero means that neither source was
        // counted.
        assertTrue(unread >= 1);
        waitUntil("the badge " + expected, () -> expected.equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Some row must show "1", the unread count expected for the single message sent.
        assertTrue(texts(chats).toString(), texts(chats).contains("1"));
    }

    private static java.util.List<String> row(ListView list, int i) {
        return texts(list.getAdapter().getView(i, null, list));
    }

    /**
     * Calls the long-click listener with a null view and with i as both position and id, runs
     * advance(20) so the dialog can show, then clicks the view with the given id in the latest
     * dialog. If no dialog is showing or the id is not in it, the lookup fails.
     */
    private static void longPressThenTap(ListView list, int i, int id) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
        advance(20);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void aPinnedNoticeBoxStaysFirstAndADeletedOneIsGoneFromTheServer() {
        LoginActivity login = openLogin();
        sendFrom("s002", "t001", "老师，我明天请假。");
        MainActivity main = logIn(login, "teacher", "123456");
        advance(2100);
        ListView chats = main.findViewById(R.id.main1_chat_listview);
        // Both rows must be present before their positions can be compared.
        waitUntil("the box and the chat", () -> rowWith(chats, "系统通知") >= 0 && rowWith(chats, "老师，我明天请假。") >= 0);
        // newest first: the chat of now before the notice of 2024
        assertTrue(rowWith(chats, "老师，我明天请假。") < rowWith(chats, "系统通知"));

        // Pinning must move the older notice box to row 0, ahead of the newer chat.
        longPressThenTap(chats, rowWith(chats, "系统通知"), R.id.makeTop);
        assertEquals(0, rowWith(chats, "系统通知"));

        // Row 0 is the pinned box at this point, so this deletes the box and not the chat.
        longPressThenTap(chats, 0, R.id.delete);
        waitUntil("the box deleted", () -> rowWith(chats, "系统通知") < 0);
        assertTrue(rowWith(chats, "老师，我明天请假。") >= 0);
        // Deleting the box also removes its notices on the server, so no message with userId
        // U-T001 may remain.
        com.almevel.stubserver.SchoolData d = server.data();
        synchronized (d) {
            assertTrue(d.findAll("messages", "userId", "U-T001").isEmpty());
        }
    }
}
