/*
 * Covers the knowledge-point flow: the section picker leading to the point picker, and the
 * PointView widget that opens them. Each test blanks the stored point first, so it starts with
 * nothing picked. The first test checks that the picked point comes back as the point picker's
 * result, is saved in SaveDate, and is passed on by the section picker once it receives that
 * result. The second checks that a new PointView reads the saved pick back and, with a pick
 * present, opens the point picker directly.
 */
package com.almevel.test.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.activity.ResChoicePointActivity;
import com.almevel.activity.ResChoiceSectionActivity;
import com.almevel.mumuclass.lib_common.dirandpointview.DirAndPointView;
import com.almevel.mumuclass.lib_common.entity.ResourcePointId;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.template.R;
import com.almevel.views.PointView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Pick a phase and subject I teach, then a knowledge point of it. */
public class PointPickerTest extends ProfileTestBase {

    @Test
    public void sectionPickerListsMySubjectsAndThePointPickerReturnsThePointPicked() {
        loginAs("teacher");
        SaveDate.getInstence(app()).setResourcePointId("");
        // As PointView opens it when no point was picked yet.
        ResChoiceSectionActivity sections = launch(ResChoiceSectionActivity.class,
                new Intent(app(), ResChoiceSectionActivity.class).putExtra("startType", 2));
        ListView list = sections.findViewById(R.id.expandListView);
        // The adapter is null until the subject list loads, hence the null check before the count
        // of 2.
        waitUntil("my subjects", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("数学", ((TeaGiveLessons) list.getAdapter().getItem(0)).getSubjectName());
        // performItemClick needs a row view; getView(0, null, list) builds one from the adapter,
        // so no layout pass is needed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        ResChoicePointActivity points = follow(sections, ResChoicePointActivity.class);
        DirAndPointView tree = points.findViewById(R.id.dir_and_point_view);
        // A view showing 有理数 anywhere in the window marks the point tree as loaded.
        waitUntil("the points", () -> withText(points.getWindow().getDecorView(), "有理数") != null);
        tree.update(0);
        tree.update(1);
        assertTrue(points.isFinishing());
        ResourcePointId picked = (ResourcePointId) shadowOf(points).getResultIntent().getSerializableExtra("resourcePointId");
        assertEquals("KP-M1-2", picked.getPointId());
        assertEquals("数轴", picked.getPointName());
        // Subject "2" is the 数学 row picked in the section picker, carried into the point's result.
        assertEquals("2", picked.getPointSubjectId());
        // The pick is kept for the next time, and the section picker hands it back.
        assertTrue(SaveDate.getInstence(app()).getResourcePointId().contains("KP-M1-2"));
        // Robolectric runs no started activity by itself, so the point picker's result intent is
        // handed to the section picker by hand. The next assertion checks that the section picker
        // then sets its own result with the same point.
        shadowOf(sections).receiveResult(points.getIntent(), Activity.RESULT_OK, shadowOf(points).getResultIntent());
        assertEquals("KP-M1-2", ((ResourcePointId) shadowOf(sections).getResultIntent()
                .getSerializableExtra("resourcePointId")).getPointId());
    }

    @Test
    public void pointViewAsksForASectionFirstThenReopensThePointPickedLast() {
        loginAs("teacher");
        SaveDate.getInstence(app()).setResourcePointId("");
        // A bare Activity hosts the widget, so follow(host, ...) sees exactly what the widget's
        // click starts.
        Activity host = Robolectric.setupActivity(Activity.class);
        PointView none = new PointView(host);
        assertNull(none.getResourceId());
        // With no saved pick, a click on the first child opens the section picker.
        none.getChildAt(0).performClick();
        ResChoiceSectionActivity sections = follow(host, ResChoiceSectionActivity.class);
        ListView list = sections.findViewById(R.id.expandListView);
        waitUntil("my subjects", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ResChoicePointActivity points = follow(sections, ResChoicePointActivity.class);
        waitUntil("the points", () -> withText(points.getWindow().getDecorView(), "有理数") != null);
        DirAndPointView tree = points.findViewById(R.id.dir_and_point_view);
        tree.update(0);
        tree.update(1);

        // The picker shown again holds the point picked and opens the point tree of its subject.
        PointView kept = new PointView(host);
        // A PointView built after the pick shows the saved point's name and id without any new
        // request.
        assertEquals("数轴", ((TextView) kept.getChildAt(0)).getText().toString());
        assertEquals("KP-M1-2", kept.getResourceId().getPointId());
        kept.getChildAt(0).performClick();
        // Now the same click skips the section picker and opens the point picker straight away;
        // 有理数 appearing shows it loaded the 数学 tree.
        ResChoicePointActivity again = follow(host, ResChoicePointActivity.class);
        waitUntil("the points of 数学", () -> withText(again.getWindow().getDecorView(), "有理数") != null);
    }
}
