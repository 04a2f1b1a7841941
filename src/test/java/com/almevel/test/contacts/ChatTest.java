/*
 * Drives the chat screen under Robolectric as the seeded teacher and students, sending text, emoji
 * and voice input, then checking each side's message list and the IM SDK's conversation list. Most
 * tests open ChatActivity directly with the peer, a title and the conversation type as extras.
 * They wait on the SDK and the stub server with waitUntil before asserting. A test that calls
 * loginAs a second time switches the SDK user, so the receiving side is checked in the same test
 * once the sender's steps are done.
 */
package com.almevel.test.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import com.almevel.acfragment.MainFragment1;
import com.almevel.activity.ChatConfigForSingleActivity;
import com.almevel.activity.MyFriendsActivity;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.im.ui.ChatActivity;
import com.almevel.template.R;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** One-to-one and group chat; one-to-one chat settings. */
public class ChatTest extends ContactsTestBase {

    /**
     * Builds the intent ChatActivity reads: the peer's id under "identify", the title under "name"
     * and the conversation type, a serializable enum, under "type". The other tests check intents
     * started from the friend list and the member picker against these same keys.
     */
    private static ChatActivity openChat(String peer, String name, TIMConversationType type) {
        Intent i = new Intent(app(), ChatActivity.class);
        i.putExtra("identify", peer);
        i.putExtra("name", name);
        i.putExtra("type", type);
        return launch(ChatActivity.class, i);
    }

    /**
     * Types into the input box and taps send, as a user would, so the send button's own handling
     * decides what is sent; a blank text takes this same path.
     */
    private static void say(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /**
     * Returns the unread count of the SDK conversation matching both type and peer, or -1 when
     * none exists yet. That keeps a wait for 1 or an assert of 0 from passing on a missing
     * conversation.
     */
    private static long unread(TIMConversationType type, String peer) {
        for (TIMConversation c : TIMManager.getInstance().getConversionList()) {
            if (c.getType() == type && peer.equals(c.getPeer())) return c.getUnreadMessageNum();
        }
        return -1;
    }

    @Test
    public void aTextSentToAStudentIsListedAndCountedUnreadForHim() {
        loginAs("teacher");
        ChatActivity chat = openChat("s001", "李明", TIMConversationType.C2C);
        say(chat, "明天带数学书");
        ListView list = chat.findViewById(R.id.chat_list);
        // The adapter fills only after the SDK accepts the message, so the count is polled;
        // exactly one row also shows the message was added once.
        waitUntil("the sent message", () -> list.getAdapter().getCount() == 1);
        assertTrue(rowTexts(list).toString(), rowTexts(list).contains("明天带数学书"));
        // An empty input box afterwards shows the send path cleared the typed text.
        assertEquals("", ((EditText) chat.findViewById(R.id.input)).getText().toString());

        // Logging in as the student re-logs the IM SDK under the student's user number, so the
        // conversation list read next is the student's, and the peer is now the teacher's number
        // t001.
        loginAs("student1");
        // Waiting for one unread message shows it reached the student before the chat is opened.
        waitUntil("the student's conversation", () -> unread(TIMConversationType.C2C, "t001") == 1);
        ChatActivity his = openChat("t001", "王老师", TIMConversationType.C2C);
        ListView hisList = his.findViewById(R.id.chat_list);
        waitUntil("the received message", () -> hisList.getAdapter().getCount() == 1);
        assertTrue(rowTexts(hisList).contains("明天带数学书"));
        // Opening the chat and loading its messages marks them read, so the count drops from 1 to
        // 0.
        assertEquals(0, unread(TIMConversationType.C2C, "t001"));
    }

    @Test
    public void aGroupMessageReachesEveryMemberAndABlankOneIsNotSent() {
        // The teacher, t001, is the first member and so the owner; the id is the IM group id the
        // chat is opened with.
        seedGroup("@TGS#chat", "数学小组", "t001", "s001", "s002");
        loginAs("teacher");
        ChatActivity chat = openChat("@TGS#chat", "数学小组", TIMConversationType.Group);
        ListView list = chat.findViewById(R.id.chat_list);
        // A message of only spaces must not go out: after advance(100) lets pending work run, the
        // list is still empty.
        say(chat, "   ");
        advance(100);
        assertEquals(0, list.getAdapter().getCount());
        say(chat, "大家好");
        waitUntil("the sent message", () -> list.getAdapter().getCount() == 1);

        // Another member opening the group chat finds it there.
        loginAs("student2");
        // A different member opens the same group id and receives the message from the SDK, not
        // from the sender's screen.
        ChatActivity his = openChat("@TGS#chat", "数学小组", TIMConversationType.Group);
        ListView hisList = his.findViewById(R.id.chat_list);
        waitUntil("the group message", () -> rowTexts(hisList).contains("大家好"));
    }

    @Test
    public void anEmojiIsTypedIntoTheMessageAndATooShortVoiceIsDropped() {
        loginAs("teacher");
        ChatActivity chat = openChat("s003", "赵敏", TIMConversationType.C2C);
        chat.findViewById(R.id.btnEmoticon).performClick();
        // The panel's first child is the emoticon grid; the first cell's text is read before the
        // tap, so the test does not depend on which emoji it is.
        ViewGroup panel = chat.findViewById(R.id.emoticonPanel);
        GridView grid = (GridView) panel.getChildAt(0);
        View smile = row(grid, 0).findViewById(R.id.emoticon_tv);
        String emoji = ((TextView) smile).getText().toString();
        assertFalse(emoji.isEmpty());
        ((EditText) chat.findViewById(R.id.input)).setText("好的");
        // Tapping the emoji appends it after the typed text, so the sent message must be that text
        // followed by the emoji.
        smile.performClick();
        chat.findViewById(R.id.btn_send).performClick();
        ListView list = chat.findViewById(R.id.chat_list);
        waitUntil("the sent message", () -> rowTexts(list).contains("好的" + emoji));

        // Holding the voice button and letting go at once sends nothing; 语音 turns into 键盘.
        assertEquals(R.drawable.word_voice, drawableOf(chat.findViewById(R.id.btn_voice)));
        // Switching to voice input puts the keyboard button in the voice button's place, drawn
        // with its own word picture.
        chat.findViewById(R.id.btn_voice).performClick();
        assertEquals(R.drawable.word_keyboard, drawableOf(chat.findViewById(R.id.btn_keyboard)));
        View voice = chat.findViewById(R.id.voice_panel);
        // MotionEvent times are in milliseconds, so a down at 0 and an up at 10 make a 10 ms
        // press; the screen refuses it with a too-short toast.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        waitUntil("the refusal", () -> "说话时间太短".equals(ShadowToast.getTextOfLatestToast()));
        // Still one row, the text message sent above, so no voice message was added.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aVoiceHoldTheSystemCancelsStopsRecording() {
        loginAs("teacher");
        ChatActivity chat = openChat("s003", "赵敏", TIMConversationType.C2C);
        chat.findViewById(R.id.btn_voice).performClick();
        TextView voice = chat.findViewById(R.id.voice_panel);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // While the finger is down, the label switches to the release-to-send prompt.
        assertEquals("松开 发送", voice.getText().toString());
        // The system takes the gesture away (a parent view or an incoming call): a cancel, no lift.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        // After the cancel the label is back to the hold-to-talk prompt, so recording stopped
        // without a lift.
        assertEquals("按住 说话", voice.getText().toString());
    }

    @Test
    public void singleChatSettingsPinTheChatAndClearTheHistory() {
        // Seeds the friendship in both directions, so the teacher's friend list holds the one
        // entry tapped below.
        seedFriends("t001", "s002");
        loginAs("teacher");
        MyFriendsActivity friends = openContacts("我的好友", MyFriendsActivity.class);
        ListView people = friends.findViewById(R.id.myFriends_listView);
        waitUntil("the friends", () -> rowTexts(people).contains("张华"));
        // Row 0 is the only friend, s002, so the click opens the chat with that student.
        people.performItemClick(null, 0, 0);
        ChatActivity chat = follow(friends, ChatActivity.class);
        say(chat, "作业收到了吗");
        ListView list = chat.findViewById(R.id.chat_list);
        waitUntil("the sent message", () -> list.getAdapter().getCount() == 1);
        assertEquals(R.drawable.word_settings, drawableOf(chat.findViewById(R.id.chat_config_btn)));
        chat.findViewById(R.id.chat_config_btn).performClick();
        ChatConfigForSingleActivity config = follow(chat, ChatConfigForSingleActivity.class);
        // The peer has not logged in: his name comes from the school's accounts.
        waitUntil("the peer's IM profile", () -> texts(config.getWindow().getDecorView()).contains("张华"));
        ((CompoundButton) config.findViewById(R.id.switch_maketop)).setChecked(true);
        // Turning the pin switch on records the peer both in the home fragment's in-memory map and
        // in the saved pin list kept under the teacher's user id, U-T001.
        assertTrue(MainFragment1.topBoxIds.containsKey("s002"));
        assertTrue(SaveDate.getInstence(app()).getMakeTop("U-T001").contains("s002"));
        // Clearing first asks in a dialog naming the peer; the history is cleared only after the
        // dialog's clear button is confirmed.
        config.findViewById(R.id.clear_layout).performClick();
        assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("确定删除和张华的聊天记录吗?"));
        confirmDialog("清空");
        waitUntil("the clearing", () -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh chat with the same peer still has no rows after advance(100), so the cleared
        // history is not loaded again.
        ChatActivity again = openChat("s002", "张华", TIMConversationType.C2C);
        ListView list2 = again.findViewById(R.id.chat_list);
        advance(100);
        assertEquals(0, list2.getAdapter().getCount());
    }
}
