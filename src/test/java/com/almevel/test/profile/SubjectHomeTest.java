package com.almevel.test.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.almevel.activity.MySubjectHomeActivity;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.template.R;
import com.almevel.views.SubjectPageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** A subject's home page shows its first chapter and opens the shortcuts for that book. */
public class SubjectHomeTest extends ProfileTestBase {

    private static GiveLessonsSubjectBean subject(String id, String name, String bookId, String bookName) {
        GiveLessonsSubjectBean s = new GiveLessonsSubjectBean();
        s.setSubjectId(id);
        s.setSubjectName(name);
        s.setBookId(bookId);
        s.setBookName(bookName);
        s.setStudyPhase("03");
        return s;
    }

    @Test
    public void subjectHomeShowsTheFirstSectionAndItsShortcutOpensTheExercisesOfThatBook() {
        loginAs("teacher");
        // The teacher home passes its subject list and the tapped position.
        ArrayList<GiveLessonsSubjectBean> list = new ArrayList<>();
        list.add(subject("2", "数学", "BK-MATH-7A", "数学 七年级上册"));
        list.add(subject("7", "英语", "BK-ENG-7A", "英语 七年级上册"));
        MySubjectHomeActivity home = launch(MySubjectHomeActivity.class,
                new Intent(app(), MySubjectHomeActivity.class).putExtra("list", list).putExtra("position", 0));
        View root = home.getWindow().getDecorView();
        // The first section of the book's first chapter.
        waitUntil("the first section", () -> withText(root, "1.1 正数和负数") != null);
        View page = withText(root, "1.1 正数和负数");
        while (!(page instanceof SubjectPageView)) page = (View) page.getParent();
        // A finger on the chapter's name opens the chapter chooser.
        fingerTap(withText(root, "1.1 正数和负数"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        tap(page.findViewById(R.id.subject_page_menu2));
        advance(10);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(259, next.getIntExtra("type", 0));
        ResourceId res = (ResourceId) next.getSerializableExtra("resource");
        assertEquals("BK-MATH-7A", res.getBookId());
        assertEquals("CH-M1-1", res.getDirId());
    }

    @Test
    public void tappingTheChapterRowWhileNoChapterHasComeDoesNotCrash() {
        loginAs("teacher");
        // A book the server has no chapter tree for: the row keeps saying it is fetching the first chapter.
        ArrayList<GiveLessonsSubjectBean> list = new ArrayList<>();
        list.add(subject("1", "语文", "BK-CHN-8A", "语文 八年级上册"));
        MySubjectHomeActivity home = launch(MySubjectHomeActivity.class,
                new Intent(app(), MySubjectHomeActivity.class).putExtra("list", list).putExtra("position", 0));
        View root = home.getWindow().getDecorView();
        advance(1000);
        fingerTap(withText(root, "正在获取章节"));
        assertTrue(withText(root, "正在获取章节").isShown());
    }
}
