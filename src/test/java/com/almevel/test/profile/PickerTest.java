/*
 * Walks a teacher from the textbook picker to the chapter picker and checks the ResourceId the
 * chapter picker sets as its result. Private list fields of both activities are read by reflection
 * so the test can wait on rows as the server's answers fill them. The study year and period are
 * stored before the launch, and the picked book's id, subject and name must reach the final
 * result.
 */
package com.almevel.test.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.almevel.activity.ResChoiceBookActivity;
import com.almevel.activity.ResChoiceUnitActivity;
import com.almevel.mumuclass.lib_common.dirandpointview.DirAndPointView;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.template.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

/** Pick a textbook, then a chapter of it. */
public class PickerTest extends ProfileTestBase {

    /**
     * getDeclaredField looks only at the object's exact class, not its superclasses. The cast is
     * unchecked, so a wrong T fails only where the value is used.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    @Test
    public void bookPickerListsMyBooksAndTheChapterPickerReturnsTheChapterPicked() throws Exception {
        loginAs("teacher");
        SaveDate.getInstence(app()).setStudyYear("2024");
        SaveDate.getInstence(app()).setStudyPeriod("001");
        ResChoiceBookActivity books = launch(ResChoiceBookActivity.class,
                new Intent(app(), ResChoiceBookActivity.class).putExtra("startType", 2));
        // This is the activity's own list instance, so polling its size sees rows added after the
        // load; the seeded teacher has 2 subjects.
        List<TeaGiveLessons> subjects = field(books, "subjects");
        waitUntil("my books", () -> subjects.size() == 2);
        assertEquals("数学", subjects.get(0).getSubjectName());
        assertEquals("数学 七年级上册", subjects.get(0).getTeachingMaterial().get(0).getBookName());

        // A tap on the first book of the first subject.
        ExpandableListView list = books.findViewById(R.id.expandListView);
        // Calls the listener directly with group 0 and child 0, passing no row view.
        books.onChildClick(list, null, 0, 0, 0);
        ResChoiceUnitActivity units = follow(books, ResChoiceUnitActivity.class);
        // The chapter picker's request must already carry the tapped book and its subject, before
        // any chapter is chosen.
        ResourceId asked = field(units, "resourceId");
        assertEquals("BK-MATH-7A", asked.getBookId());
        assertEquals("2", asked.getSubjectId());

        // The chapters of that book: a tap on the first chapter opens its sections, one is picked.
        List<DirOrPointBean> chapters = field(units, "dirPointList");
        waitUntil("the chapters", () -> chapters.size() == 2);
        assertEquals("第一章 有理数", chapters.get(0).getNodeName());
        DirAndPointView tree = units.findViewById(R.id.dir_and_point_view);
        // Two updates, at positions 0 then 1, end the pick; the asserts below show they land on
        // section CH-M1-2 and close the picker.
        tree.update(0);
        tree.update(1);
        assertTrue(units.isFinishing());
        ResourceId picked = (ResourceId) shadowOf(units).getResultIntent().getSerializableExtra("resourceId");
        assertEquals("CH-M1-2", picked.getDirId());
        assertEquals("1.2 有理数", picked.getContent());
        // The book name set in the book picker is carried through to the chapter's result.
        assertEquals("数学 七年级上册", picked.getBookName());
    }
}
