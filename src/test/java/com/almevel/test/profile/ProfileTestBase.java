package com.almevel.test.profile;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.logic.LoginLogic;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.test.AppTest;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Logs in the seeded users through the app's LoginLogic, as LoginActivity does. */
abstract class ProfileTestBase extends AppTest {

    static User loginAs(String account) {
        SaveDate.getInstence(app()).setIsOnce(false);
        grantAllPermissions();
        GlobalVariable.getInstance().setUser(null);
        final User[] in = new User[1];
        new LoginLogic().login(account, "123456", app(), new LoginLogic.LoginListener() {
            @Override
            public void succ(User user) {
                in[0] = user;
            }

            @Override
            public void fialed() {
            }
        });
        waitUntil("the login of " + account, () -> in[0] != null);
        // LoginLogic stores the user on a thread of its own; wait until it is there.
        waitUntil("the stored user", () -> SaveDate.getInstence(app()).getUser() != null
                && SaveDate.getInstence(app()).getUser().contains(in[0].getUid()));
        return in[0];
    }

    /** The texts shown (visible) under a view, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The first view under root that shows this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The first view under root of this class. */
    @SuppressWarnings("unchecked")
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T v = first(g.getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View dialogRoot() {
        return latestDialog().getWindow().getDecorView();
    }

    /** Whether the dialog shown last lists this text. */
    static boolean dialogLists(String text) {
        if (latestDialog() == null || !latestDialog().isShowing()) return false;
        android.widget.ListView list = first(dialogRoot(), android.widget.ListView.class);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) return true;
        }
        return false;
    }

    /** Picks the entry showing this text in the list of the dialog shown last. */
    static void pickInDialog(String text) {
        android.widget.ListView list = first(dialogRoot(), android.widget.ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + text + " in the dialog");
    }

    /** A tap: the main looper runs first (ButterKnife's click guard re-arms there). */
    static void tap(View v) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        v.performClick();
    }
}
