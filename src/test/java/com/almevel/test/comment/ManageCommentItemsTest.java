/*
 * Tests the teacher's management of a class's comment items by driving the screens and checking
 * the shared server data after each change. The manager is reached through the statistics screen,
 * and its praise tab is found by the commentType argument of its fragment. Helpers read the
 * visible rows, the server's items in their sort order, a swipe-menu entry, and the list's private
 * drag helper through reflection. The main test reorders, deletes and then copies praise items to
 * a second class that addSecondClass inserts, so it must run before the manager opens. The other
 * test logs in as a copied teacher who teaches no class.
 */
package com.almevel.test.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.CheckBox;

import com.almevel.comment.TeacherClassCommentActivity;
import com.almevel.comment.TeacherClassCommentManagerActivity;
import com.almevel.comment.TeacherClassCommentManagerFragment;
import com.almevel.template.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.DefaultItemTouchHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** M2: the teacher manages the comment items of a class (praise / to improve): sorts, deletes, copies them to other classes. */
public class ManageCommentItemsTest extends CommentTestBase {

    /** A second class where the teacher teaches 数学 too (no groups yet), so items can be copied there. */
    static void addSecondClass() {
        synchronized (server.data()) {
            // A second call finds the class and adds nothing, so the class and its teaching row
            // are never duplicated.
            if (server.data().find("classes", "classId", "C702") != null) return;
            JsonObject c = new JsonObject();
            c.addProperty("classId", "C702");
            c.addProperty("className", "七年级(2)班");
            c.addProperty("gradeId", "G7");
            c.addProperty("gradeCode", "7");
            c.addProperty("gradeClassName", "七年级(2)班");
            c.add("students", new JsonArray());
            c.add("groups", new JsonArray());
            server.data().array("classes").add(c);
            // This teaching row, for the existing teacher, is what puts C702 among the classes the
            // teacher can copy items to.
            JsonObject t = new JsonObject();
            t.addProperty("teachSubjectId", "TS-9");
            t.addProperty("teacherId", "U-T001");
            t.addProperty("classId", "C702");
            t.addProperty("subjectId", "2");
            t.addProperty("bookId", "BK-MATH-7A");
            server.data().array("teaching").add(t);
        }
    }

    static TeacherClassCommentManagerActivity openManager() {
        // Reuses the statistics test's way in, with its login and waits, before tapping 管理.
        TeacherClassCommentActivity stats = TeacherCommentTest.openStatistics();
        stats.findViewById(R.id.textbtn).performClick(); // 管理
        return follow(stats, TeacherClassCommentManagerActivity.class);
    }

    static SwipeMenuRecyclerView praiseList(TeacherClassCommentManagerActivity m) {
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            // The manager holds one fragment per comment type; "001" is the type the praise items
            // are kept under on the server.
            if (f instanceof TeacherClassCommentManagerFragment && "001".equals(f.getArguments().getString("commentType"))) {
                return (SwipeMenuRecyclerView) f.getView().findViewById(R.id.comment_recyclerView);
            }
        }
        throw new AssertionError("no praise tab");
    }

    /**
     * Reads only the attached children, so rows scrolled out of view are missing; each entry joins
     * name and score, as in "积极发言+2".
     */
    static List<String> shown(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(text(row, R.id.name_tv) + text(row, R.id.score_tv));
        }
        return out;
    }

    /** The teacher's items of a class + subject + type on the server, in their order. */
    static List<String> kept(String classId, String type) {
        List<JsonObject> items = new ArrayList<>();
        // rows returns deep copies, so filtering and sorting here never change the server's data.
        for (JsonObject o : rows("commentItems", "classId", classId)) {
            if ("2".equals(o.get("subjectId").getAsString()) && type.equals(o.get("commentType").getAsString())) items.add(o);
        }
        // Items are listed in ascending order of their sort field, which the drag below rewrites.
        items.sort(Comparator.comparingInt(o -> o.get("sort").getAsInt()));
        List<String> out = new ArrayList<>();
        for (JsonObject o : items) out.add(o.get("commentName").getAsString());
        return out;
    }

    /** The clickable menu item showing this text in a row's swipe menu. */
    static View menuItem(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            while (!v.isClickable()) v = (View) v.getParent();
            return v;
        }
        // The search is depth-first, and the first match in child order wins.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = menuItem(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The list's drag helper (the library keeps it private). */
    static DefaultItemTouchHelper touchHelper(SwipeMenuRecyclerView list) {
        try {
            // A renamed field in the library fails the test here as an AssertionError.
            java.lang.reflect.Field f = SwipeMenuRecyclerView.class.getDeclaredField("mDefaultItemTouchHelper");
            f.setAccessible(true);
            return (DefaultItemTouchHelper) f.get(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void teacherSortsDeletesAndCopiesPraiseItems() {
        addSecondClass();
        TeacherClassCommentManagerActivity m = openManager();
        SwipeMenuRecyclerView list = praiseList(m);
        waitUntil("the praise items", () -> {
            // Advancing the clock inside the wait lets the list lay out its rows between checks.
            advance(100);
            return list.getChildCount() == 3;
        });
        assertEquals(Arrays.asList("积极发言+2", "认真听讲+1", "帮助同学+3"), shown(list));

        // long-press drag of 帮助同学 (row 3) to the top: what the list's touch helper tells the screen
        RecyclerView.ViewHolder dragged = list.getChildViewHolder(list.getChildAt(2));
        // The drag is replayed as the helper's listener calls: select, two moves, then idle.
        // Starting from 积极发言, 认真听讲, 帮助同学, the first move gives 积极发言, 帮助同学, 认真听讲 and the second
        // puts 帮助同学 on top.
        DefaultItemTouchHelper helper = touchHelper(list);
        helper.getOnItemStateChangedListener().onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        helper.getOnItemMoveListener().onItemMove(dragged, list.getChildViewHolder(list.getChildAt(1)));
        advance(50);
        helper.getOnItemMoveListener().onItemMove(dragged, list.getChildViewHolder(list.getChildAt(0)));
        advance(50);
        // Going back to idle is the drop, after which the screen sends the new order.
        helper.getOnItemStateChangedListener().onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_IDLE);
        waitUntil("the new order on the server", () -> kept("C701", "001").get(0).equals("帮助同学"));
        assertEquals(Arrays.asList("帮助同学", "积极发言", "认真听讲"), kept("C701", "001"));

        // swipe the row of 积极发言 open and delete it
        advance(500);
        View row = list.getChildAt(1);
        assertEquals("积极发言+2", text(row, R.id.name_tv) + text(row, R.id.score_tv));
        ((SwipeMenuLayout) row).smoothOpenRightMenu(100);
        advance(200);
        // Without a computeScroll call, the smooth open would not be applied to the layout before
        // the menu is checked.
        row.computeScroll(); // a frame drawn after the swipe
        View delete = menuItem(row, "删除");
        assertTrue("the menu is open", ((SwipeMenuLayout) row).isRightMenuOpen());
        delete.performClick();
        // The delete menu entry only asks for confirmation; the dialog's own 删除 button performs
        // it.
        clickText(latestDialog(), "删除");
        waitUntil("the deleted item", () -> kept("C701", "001").size() == 2);
        assertEquals(Arrays.asList("帮助同学", "认真听讲"), kept("C701", "001"));
        waitUntil("the list without it", () -> {
            advance(100);
            return shown(list).equals(Arrays.asList("帮助同学+3", "认真听讲+1"));
        });

        // copy the praise items to 七年级(2)班
        fingerTap(m.findViewById(R.id.btn_sync));
        View dialog = latestDialog();
        assertEquals("同步数学表扬到以下班级", text(dialog, R.id.title));
        // The title stands above the list, on one line of a wide enough window; the class's 选择 box shows
        // whole in the window and a tap ticks it.
        assertTrue(dialog.findViewById(R.id.title).getBottom() <= dialog.findViewById(R.id.dialog_lv).getTop());
        assertEquals(1, ((android.widget.TextView) dialog.findViewById(R.id.title)).getLineCount());
        CheckBox box = dialog.findViewById(R.id.checkbox);
        assertTrue(wholeInWindow(box));
        // The only other class starts ticked, so the first tap clears it and the second ticks it
        // again before 确定.
        fingerTap(box);
        assertFalse(box.isChecked());
        fingerTap(box);
        assertTrue(box.isChecked());
        dialog.findViewById(R.id.submit).performClick(); // 确定
        waitUntil("the copies", () -> kept("C702", "001").size() == 2);
        assertEquals(Arrays.asList("帮助同学", "认真听讲"), kept("C702", "001"));
        // Only praise items are copied, so none of the to-improve items such as 上课走神 reach C702.
        assertFalse(kept("C702", "002").contains("上课走神"));
    }

    @Test
    public void aTeacherWithoutClassesOpensTheManagementAndAddsNothing() {
        synchronized (server.data()) {
            // The new teacher is a copy of U-T001 under new ids; because every teaching row still
            // names U-T001, the copy teaches no class.
            JsonObject t = server.data().user("U-T001").deepCopy();
            t.addProperty("uid", "U-T009");
            t.addProperty("userNo", "t009");
            t.addProperty("userName", "teacher9");
            t.addProperty("mobile", "13800000009");
            server.data().array("users").add(t);
        }
        loginAs("teacher9");
        // Launched directly rather than through openStatistics, since this teacher has no class to
        // show statistics for.
        TeacherClassCommentActivity stats = launch(TeacherClassCommentActivity.class, new Intent(app(), TeacherClassCommentActivity.class));
        advance(1000);
        fingerTap(stats.findViewById(R.id.textbtn)); // 管理
        TeacherClassCommentManagerActivity m = follow(stats, TeacherClassCommentManagerActivity.class);
        advance(1000);
        fingerTap(m.findViewById(R.id.btn_add));
        // With no class, tapping add starts no screen.
        assertNull("no class to add an item to", nextStarted(m));
    }
}
