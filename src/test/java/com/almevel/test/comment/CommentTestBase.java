package com.almevel.test.comment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almevel.im.ChatManager;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.logic.LoginLogic;
import com.almevel.test.AppTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Logs in the seeded users as LoginActivity does (LoginLogic, then the IM login) and reads the screens. */
abstract class CommentTestBase extends AppTest {

    /** Logs in as AppTest does, then into the IM stand-in under the user number, as LoginActivity does. */
    public static User loginAs(String account) {
        User user = AppTest.loginAs(account);
        ChatManager.getInstance().login2(user.getUserNo(), user.getUsersig(), null);
        return user;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void clickText(View root, String text) {
        View v = withText(root, text);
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
