package com.almevel.test.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.almevel.activity.AddressActivity;
import com.almevel.activity.AppManager;
import com.almevel.activity.MainActivity;
import com.almevel.im.ChatManager;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.logic.LoginLogic;
import com.almevel.template.R;
import com.almevel.test.AppTest;
import com.google.gson.JsonArray;
import com.tencent.imsdk.TIMManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;


/**
 * Starts the app's SDKs as StartActivity does (AppManager.init: the IM SDK among them), then logs in
 * the seeded users as LoginActivity does: LoginLogic, then the IM login under the user number.
 */
abstract class ContactsTestBase extends AppTest {

    /**
     * ButterKnife's click listeners ignore every click after one until a runnable they post to the
     * main looper has run. Robolectric drops that runnable when a test ends with it pending, so
     * each test here first lets it run (it re-enables the clicks, as the device's looper would);
     * AppTest lets the test's own pending work finish at the end.
     */
    @Before
    public void enableClicks() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    public static User loginAs(String account) {
        new AppManager().init(app());
        if (TIMManager.getInstance().getSdkConfig() == null) throw new AssertionError("the IM SDK was not started");
        User user = AppTest.loginAs(account);
        ChatManager.getInstance().login2(user.getUserNo(), user.getUsersig(), null);
        waitUntil("the IM login of " + account, () -> user.getUserNo().equals(TIMManager.getInstance().getLoginUser()));
        return user;
    }

    /** From the home screen's message tab opens 联系人 and taps the entry of this text (我的好友, 我的群组). */
    static <T extends Activity> T openContacts(String entry, Class<T> expected) {
        MainActivity main = launch(MainActivity.class, null);
        ((View) withText(main.getWindow().getDecorView(), "消息").getParent()).performClick();
        // 联系人, 我的's 二维码 and the contacts' 添加好友 carry their words.
        assertEquals(R.drawable.word_contacts, drawableOf(main.findViewById(R.id.address_bt)));
        assertEquals(R.drawable.word_qrcode, drawableOf(main.findViewById(R.id.fragment_qr_code_iv)));
        main.findViewById(R.id.address_bt).performClick();
        AddressActivity contacts = follow(main, AddressActivity.class);
        assertEquals(R.drawable.word_add_friend, drawableOf(contacts.findViewById(R.id.add_people_ib)));
        // 添加好友 stands at the right end of the title's row.
        View title = contacts.findViewById(R.id.title), add = contacts.findViewById(R.id.add_people_ib);
        int[] a = new int[2];
        add.getLocationInWindow(a);
        assertTrue(leftOfOnRow(title, add) && a[0] + add.getWidth() == contacts.getWindow().getDecorView().getWidth());
        clickText(contacts.getWindow().getDecorView(), entry);
        return follow(contacts, expected);
    }

    /** Row i of a list as its adapter draws it. */
    static View row(android.widget.AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Clicks the visible view showing this text under root. */
    static void clickText(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        v.performClick();
    }

    /** Clicks a button of the dialog shown last. */
    static void confirmDialog(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) throw new AssertionError("no dialog shown");
        View own = withText(d.getWindow().getDecorView(), button);
        if (own != null) {
            own.performClick();
        } else if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** Puts a waiting friend request from asker to asked into the server's data (user numbers). */
    static void seedRequest(String asker, String asked, String msg) {
        JsonObject q = new JsonObject();
        q.addProperty("userNo", asker);
        q.addProperty("friendNo", asked);
        q.addProperty("msg", msg);
        q.addProperty("state", "1");
        synchronized (server.data()) {
            server.data().array("friendRequests").add(q);
        }
    }

    static void seedFriends(String a, String b) {
        if (areFriends(a, b)) return;
        synchronized (server.data()) {
            for (String[] p : new String[][]{{a, b}, {b, a}}) {
                JsonObject f = new JsonObject();
                f.addProperty("userNo", p[0]);
                f.addProperty("friendNo", p[1]);
                server.data().array("friends").add(f);
            }
        }
    }

    static boolean areFriends(String a, String b) {
        synchronized (server.data()) {
            for (JsonObject f : server.data().findAll("friends", "userNo", a)) {
                if (b.equals(f.get("friendNo").getAsString())) return true;
            }
            return false;
        }
    }

    /** A chat group kept by the server, owned by the first member. */
    static JsonObject seedGroup(String id, String name, String... members) {
        JsonObject g = new JsonObject();
        g.addProperty("groupNo", "G-" + id);
        g.addProperty("otherGroupId", id);
        g.addProperty("groupName", name);
        g.addProperty("groupIcon", "");
        g.addProperty("groupOwnerId", members[0]);
        JsonArray m = new JsonArray();
        for (String s : members) m.add(s);
        g.add("members", m);
        synchronized (server.data()) {
            server.data().array("imGroups").add(g);
        }
        return g;
    }
}
