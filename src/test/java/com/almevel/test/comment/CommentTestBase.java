package com.almevel.test.comment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almevel.im.ChatManager;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.logic.LoginLogic;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.test.AppTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Logs in the seeded users as LoginActivity does (LoginLogic, then the IM login) and reads the screens. */
abstract class CommentTestBase extends AppTest {

    static User loginAs(String account) {
        SaveDate.getInstence(app()).setIsOnce(false);
        grantAllPermissions();
        GlobalVariable.getInstance().setUser(null);
        final User[] in = new User[1];
        new LoginLogic().login(account, "123456", app(), new LoginLogic.LoginListener() {
            @Override
            public void succ(User user) {
                ChatManager.getInstance().login2(user.getUserNo(), "YOUR_IM_PASSWORD", null);
                in[0] = user;
            }

            @Override
            public void fialed() {
            }
        });
        waitUntil("the login of " + account, () -> in[0] != null);
        waitUntil("the stored user", () -> SaveDate.getInstence(app()).getUser() != null
                && SaveDate.getInstence(app()).getUser().contains(in[0].getUid()));
        return in[0];
    }

    /** The app's EventBus is a static: a fresh one for the next test. */
    @After
    public void freshEventBus() throws Exception {
        java.lang.reflect.Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The texts of all rows of a list, as its adapter draws them. */
    static List<String> rowTexts(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.addAll(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    static View latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) throw new AssertionError("no dialog shown");
        return d.getWindow().getDecorView();
    }

    /** Opens a NiceSpinner's drop-down and picks the entry at this position, as a finger does. */
    static void pick(View spinner, int position) {
        spinner.performClick();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        list.performItemClick(null, position, position);
    }

    /** The fragment of this type the activity holds. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The server's rows of a section whose field has this value. */
    static List<JsonObject> rows(String section, String field, String value) {
        synchronized (server.data()) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : server.data().array(section)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(field) && value.equals(o.get(field).getAsString())) out.add(o.deepCopy());
            }
            return out;
        }
    }
}
