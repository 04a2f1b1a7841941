package com.almevel.test.profile;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.almevel.mumuclass.lib_common.logic.LoginLogic;
import com.almevel.test.AppTest;

import org.robolectric.shadows.ShadowDialog;


/** Logs in the seeded users through the app's LoginLogic, as LoginActivity does. */
abstract class ProfileTestBase extends AppTest {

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
