package com.almevel.test.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.almevel.activity.MainActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.login.LoginActivity;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.template.R;
import com.almevel.test.AppTest;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Logs in the seeded users through the login screen, as a person does, and reads what screens show. */
abstract class HomeTestBase extends AppTest {

    /** Logs in through the login screen and opens the home screen it starts. */
    static MainActivity openHome(String account, String password) {
        return logIn(openLogin(), account, password);
    }

    /** Types the account and password on the login screen and opens the home screen it starts. */
    static MainActivity logIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        shadowOf(app()).clearNextStartedActivities();
        login.findViewById(R.id.login_button).performClick();
        waitUntil("the login of " + account, () -> nextStarted(login) != null);
        return follow(login, MainActivity.class);
    }

    static MainActivity openHome(String account) {
        return openHome(account, "123456");
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The visible texts of the dialogs showing. */
    static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) out.addAll(texts(d.getWindow().getDecorView()));
        }
        return out;
    }

    static void clickInDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? withText(d.getWindow().getDecorView(), text) : null;
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + dialogTexts());
    }

    /** The position of the first row of a list that shows this text, or -1. */
    static int rowWith(android.widget.AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        return -1;
    }

    /** The item of a list (the row that holds the view showing this text) clicked as a person taps it. */
    static void tapRowWithText(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        while (v.getParent() instanceof View && !(v.getParent() instanceof android.support.v7.widget.RecyclerView)
                && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
    }

    /** A tap on a view (after the previous tap's frame, which ButterKnife's click guard waits for). */
    static void tap(Activity a, int id) {
        advance(20);
        a.findViewById(id).performClick();
    }

    /** The back button stands left of the title, on the same row. */
    static void backBesideTitle(Activity a) {
        assertTrue(leftOfOnRow(a.findViewById(R.id.menu_back), a.findViewById(R.id.title)));
    }

    /**
     * 我的, tapped in the bottom bar, reads as a profile: the name right of the picture on its row, 二维码 at that
     * row's right end, the entries under them from the left; the bar's scan button carries its word.
     */
    static void mineReadsAsAProfile(MainActivity main) {
        fingerTap(withText(main.getWindow().getDecorView(), "我的"));
        ViewGroup page = (ViewGroup) main.fragments.get(3).getView();
        Rect icon = inPage(page, R.id.user_icon), name = inPage(page, R.id.user_name),
                qr = inPage(page, R.id.fragment_qr_code_iv), entry = inPage(page, R.id.setting);
        assertTrue(name.left >= icon.right && name.top < icon.bottom && name.right <= qr.left);
        assertTrue(qr.right == page.getWidth() && qr.top < icon.bottom);
        assertTrue(entry.left < page.getWidth() / 2 && entry.top >= Math.max(icon.bottom, qr.bottom));
        assertEquals(R.drawable.scan_qr_code, drawableOf(main.findViewById(R.id.ewm_bt)));
    }

    /** Where the view of this id lies in the page. */
    private static Rect inPage(ViewGroup page, int id) {
        View v = page.findViewById(id);
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        page.offsetDescendantRectToMyCoords(v, r);
        return r;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
