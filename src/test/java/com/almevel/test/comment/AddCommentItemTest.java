/*
 * Tests of adding a comment item from TeacherClassCommentManagerActivity. openAdd waits for the
 * manager's list and opens the add screen. pickIcon runs the icon picker as a for-result screen
 * and hands its result back, and fill sets the name, picks an evaluation point from a dialog and a
 * score from a grid. After submitting, the tests read the stub server's stored rows through kept
 * and rows, and its stored files through server.data(). Dialog and text helpers such as
 * latestDialog, clickText and text are inherited.
 */
package com.almevel.test.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.GridView;

import com.almevel.comment.TeacherClassCommentAddActivity;
import com.almevel.comment.TeacherClassCommentManagerActivity;
import com.almevel.comment.TeacherClassCommentSelectHeadActivity;
import com.almevel.stubserver.SchoolData;
import com.almevel.template.R;
import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** M3: the teacher adds a comment item with one of the built-in icons. */
public class AddCommentItemTest extends CommentTestBase {

    /**
     * Polls in 500 ms steps until the praise list has rows, so the add button is pressed only
     * after the classes are loaded; follow then asserts that the add screen was started.
     */
    static TeacherClassCommentAddActivity openAdd(TeacherClassCommentManagerActivity m) {
        waitUntil("the manager's classes", () -> {
            advance(500);
            return ManageCommentItemsTest.praiseList(m).getChildCount() > 0;
        });
        m.findViewById(R.id.btn_add).performClick();
        return follow(m, TeacherClassCommentAddActivity.class);
    }

    /** Taps the icon, picks the built-in icon at this position in the icon screen and comes back with it. */
    static void pickIcon(TeacherClassCommentAddActivity add, int position) {
        add.findViewById(R.id.comment_head_img).performClick();
        // Takes the pending for-result request; its intent both launches the picker and is passed
        // back to receiveResult as the request it answers.
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        TeacherClassCommentSelectHeadActivity head = launch(TeacherClassCommentSelectHeadActivity.class, asked.intent);
        // Committing with no icon selected must leave the picker open.
        head.findViewById(R.id.commit_tv).performClick();
        assertFalse("no icon picked yet", head.isFinishing());
        GridView grid = (GridView) head.findViewById(R.id.gridview);
        // Clicks the grid item at this position with no view and an id equal to the position.
        grid.performItemClick(null, position, position);
        head.findViewById(R.id.commit_tv).performClick();
        assertTrue(head.isFinishing());
        // Delivers the picker's result code and intent to the add screen as the system would on
        // return.
        shadowOf(add).receiveResult(asked.intent, shadowOf(head).getResultCode(), shadowOf(head).getResultIntent());
    }

    static void fill(TeacherClassCommentAddActivity add, String name, String point, int scoreIndex) {
        ((EditText) add.findViewById(R.id.coment_name_edit)).setText(name);
        add.findViewById(R.id.comment_help_tv).performClick();
        // latestDialog throws AssertionError while no dialog is open, so that counts as not ready
        // yet; the point list arrives from the server.
        waitUntil("the points to pick", () -> {
            try {
                return withText(latestDialog(), point) != null;
            } catch (AssertionError e) {
                return false;
            }
        });
        clickText(latestDialog(), point);
        add.findViewById(R.id.comment_score_tv).performClick();
        GridView scores = (GridView) latestDialog().findViewById(R.id.dialog_score_gv);
        // scoreIndex is a position in the score grid: in the first test, position 3 shows "+4" and
        // is stored as 4.
        scores.performItemClick(null, scoreIndex, scoreIndex);
    }

    static JsonObject kept(String name) {
        List<JsonObject> found = rows("commentItems", "commentName", name);
        // The first stored row with this name, or null when there is none.
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void teacherAddsAPraiseItemWithABuiltInIcon() {
        TeacherClassCommentManagerActivity m = ManageCommentItemsTest.openManager();
        TeacherClassCommentAddActivity add = openAdd(m);
        assertEquals("添加表扬类型", text(add.getWindow().getDecorView(), R.id.title));
        pickIcon(add, 3);
        fill(add, "按时完成", "合作交流", 3);
        assertEquals("合作交流", text(add.getWindow().getDecorView(), R.id.comment_help_tv));
        assertEquals("+4", text(add.getWindow().getDecorView(), R.id.comment_score_tv));
        add.findViewById(R.id.commit_btn).performClick();
        waitUntil("the new item", () -> add.isFinishing());

        JsonObject item = kept("按时完成");
        assertEquals("001", item.get("commentType").getAsString());
        assertEquals(4, item.get("score").getAsInt());
        assertEquals("CAT-3", item.get("categoryId").getAsString());
        assertEquals("C701", item.get("classId").getAsString());
        // commentImage holds a path that starts with "files/"; the prefix is cut off to look up
        // the uploaded file on the stub server.
        SchoolData.StoredFile icon = server.data().file(item.get("commentImage").getAsString().substring("files/".length()));
        // 0x89 followed by 'P' opens the PNG file signature.
        assertEquals((byte) 0x89, icon.bytes[0]); // the icon as a PNG
        assertEquals('P', icon.bytes[1]);

        // back in the manager, the praise list is read again and ends with the new item
        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), Activity.RESULT_OK, null);
        waitUntil("the new row", () -> {
            advance(100);
            return ManageCommentItemsTest.shown(ManageCommentItemsTest.praiseList(m)).contains("按时完成+4");
        });
        // Its row in the manager shows the icon at an icon's size, with its name and score beside it in
        // the window; a finger reaches its swipe menu's 删除.
        View row = ManageCommentItemsTest.praiseList(m).getChildAt(3);
        ImageView head = row.findViewById(R.id.head_img);
        waitUntil("the icon", () -> {
            advance(100);
            return head.getDrawable() != null;
        });
        View screen = m.getWindow().getDecorView();
        // The icon must be drawn, yet smaller than a quarter of the screen's height.
        assertTrue(head.getHeight() > 0 && head.getHeight() < screen.getHeight() / 4);
        for (int id : new int[] {R.id.name_tv, R.id.score_tv}) {
            View v = row.findViewById(id);
            Rect shown = new Rect();
            // Name and score must each be visible at their full height and end above the screen's
            // bottom.
            assertTrue(v.isShown() && v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight());
            assertTrue(shown.height() > 0 && shown.bottom <= screen.getHeight());
        }
        ((SwipeMenuLayout) row).smoothOpenRightMenu(100);
        advance(200);
        row.computeScroll();
        fingerTap(ManageCommentItemsTest.menuItem(row, "删除"));
        // The confirm dialog must name the item and ask whether to delete it.
        assertTrue(texts(latestDialog()).containsAll(Arrays.asList("按时完成", "确认删除此评价项?")));
    }

    /** The form's checks in order, then the server's refusal of a name the class has already (its message shown). */
    @Test
    public void anItemNeedsAllItsPartsAndANewName() {
        TeacherClassCommentManagerActivity m = ManageCommentItemsTest.openManager();
        TeacherClassCommentAddActivity add = openAdd(m);
        // The add screen checks the icon first, then the name, then the evaluation point, each
        // with its own toast.
        add.findViewById(R.id.commit_btn).performClick();
        assertEquals("请选择图标", ShadowToast.getTextOfLatestToast());
        pickIcon(add, 0);
        add.findViewById(R.id.commit_btn).performClick();
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.coment_name_edit)).setText("认真听讲");
        add.findViewById(R.id.commit_btn).performClick();
        assertEquals("请选择评价要点", ShadowToast.getTextOfLatestToast());
        fill(add, "认真听讲", "学习习惯", 0);
        // Counts the rows that already carry the name, so the refused submit is shown to store
        // nothing.
        int before = rows("commentItems", "commentName", "认真听讲").size();
        add.findViewById(R.id.commit_btn).performClick();
        // String.valueOf turns a null toast text into "null", so the comparison cannot throw
        // before a toast appears.
        waitUntil("the refusal", () -> "评价项\"认真听讲\"已存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(add.isFinishing());
        assertEquals(before, rows("commentItems", "commentName", "认真听讲").size());
    }
}
