package com.almevel.test.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.activity.ResPreviewActivity;
import com.almevel.mumu.student.task.record.StudentClassRecordActivity;
import com.almevel.mumu.student.task.record.StudentClassRecordDetailActivity;
import com.almevel.mumu.student.task.screenshot.StudentScreenshotsActivity;
import com.almevel.mumu.task.TeacherTaskDetailActivity;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.seleceUnit.ChangeBookAndDirActivity;
import com.almevel.template.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** M5: class records (lessons held with the class PC) and their details, for the teacher and for a student. */
public class ClassRecordTest extends CommentTestBase {

    /** Opened as the home screen's "上课记录" card does, through its route with the subject. */
    static StudentClassRecordActivity openRecords(String account, String subjectId) {
        loginAs(account);
        shadowOf(app()).clearNextStartedActivities();
        ARouter.getInstance().build("/studentTask/record").withString("subjectId", subjectId).navigation();
        advance(10);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(StudentClassRecordActivity.class.getName(), started.getComponent().getClassName());
        StudentClassRecordActivity a = launch(StudentClassRecordActivity.class, started);
        waitUntil("the records", () -> list(a).getAdapter().getCount() > list(a).getHeaderViewsCount() + list(a).getFooterViewsCount());
        return a;
    }

    static ListView list(StudentClassRecordActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.student_record_listview)).getRefreshableView();
    }

    /** Taps the record at this row and opens its detail. */
    static StudentClassRecordDetailActivity open(StudentClassRecordActivity a, int row) {
        ListView l = list(a);
        int at = row + l.getHeaderViewsCount();
        l.performItemClick(l.getAdapter().getView(at, null, l), at, at);
        StudentClassRecordDetailActivity d = follow(a, StudentClassRecordDetailActivity.class);
        waitUntil("the record's operations", () -> ((AdapterView<?>) d.findViewById(R.id.student_record_detail_listview)).getAdapter().getCount() > 0);
        return d;
    }

    @Test
    public void teacherBrowsesHisRecordsAndOpensATaskOfOne() {
        StudentClassRecordActivity a = openRecords("teacher", "2");
        assertTrue(texts(a.findViewById(R.id.record_class_tv)).contains("全部班级"));
        List<String> rows = rowTexts(list(a));
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("正数和负数", "1.1 正数和负数", "08:00-08:45")));
        assertTrue(!rows.contains("My name's Gina")); // the English lesson is of another subject

        StudentClassRecordDetailActivity d = open(a, 0);
        View top = d.findViewById(R.id.student_record_detail_top_view);
        assertTrue(texts(top).toString(), texts(top).containsAll(java.util.Arrays.asList("正数和负数-第一节", "课堂评价 6", "课堂点名 1")));
        AdapterView<?> ops = (AdapterView<?>) d.findViewById(R.id.student_record_detail_listview);
        assertEquals(3, ops.getAdapter().getCount());
        shadowOf(app()).clearNextStartedActivities();
        ops.performItemClick(null, 1, 1); // the task given in the lesson
        advance(10);
        Intent task = shadowOf(app()).getNextStartedActivity();
        assertEquals(TeacherTaskDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("TASK-1", task.getStringExtra("taskId"));

        ops.performItemClick(null, 0, 0); // the resource shown in the lesson
        waitUntil("the resource", () -> shadowOf(app()).peekNextStartedActivity() != null);
        ResPreviewActivity preview = launch(ResPreviewActivity.class, shadowOf(app()).getNextStartedActivity());
        assertTrue(texts(preview.getWindow().getDecorView()).contains("有理数教案"));

        // A chapter of 数学, then the subject 英语: its record shows and its chooser opens 英语's book.
        // As the home's 数学 page leaves them: its book current, its chapter stored.
        BaseApplication.bookId = "BK-MATH-7A";
        ResourceId.saveResourceId(new ResourceId("数学", "2", "BK-MATH-7A", "数学 七年级上册", "CH-M1-1", "1.1 正数和负数"));
        fingerTap(a.findViewById(R.id.student_record_select_dir));
        ChangeBookAndDirActivity book = follow(a, ChangeBookAndDirActivity.class);
        waitUntil("数学's chapters", () -> withText(book.getWindow().getDecorView(), "第一章 有理数") != null);
        fingerTap(withText(book.getWindow().getDecorView(), "第一章 有理数"));
        fingerTap(withText(book.getWindow().getDecorView(), "1.1 正数和负数"));
        shadowOf(a).receiveResult(book.getIntent(), shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        fingerTap(a.findViewById(R.id.title_right_tv));
        fingerTap(withText(shadowOf(app()).getLatestPopupWindow().getContentView(), "英语"));
        waitUntil("the English record", () -> rowTexts(list(a)).contains("My name's Gina"));
        fingerTap(a.findViewById(R.id.student_record_select_dir));
        ChangeBookAndDirActivity englishBook = follow(a, ChangeBookAndDirActivity.class);
        View english = englishBook.getWindow().getDecorView();
        // Reply by reply until all are in, the chooser never shows 数学's book under 英语's.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && withText(english, "数学 七年级上册") == null
                && (withText(english, "Unit 1 My name's Gina.") == null || ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing)); ) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(texts(english).toString(), withText(english, "Unit 1 My name's Gina.") != null && withText(english, "数学 七年级上册") == null);
        // Its unit picked, the list holds the unit's record.
        fingerTap(withText(english, "Unit 1 My name's Gina."));
        shadowOf(a).receiveResult(englishBook.getIntent(), shadowOf(englishBook).getResultCode(), shadowOf(englishBook).getResultIntent());
        waitUntil("the unit's reply", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertTrue(rowTexts(list(a)).toString(), rowTexts(list(a)).contains("My name's Gina"));
    }

    /** Back in the book list, a book without chapters shows none of the chapters of the book picked before. */
    @Test
    public void aBookWithoutChaptersShowsNoneOfTheBookPickedBefore() {
        loginAs("teacher");
        BaseApplication.subjectId = "";
        BaseApplication.bookId = "";
        ChangeBookAndDirActivity book = launch(ChangeBookAndDirActivity.class, new Intent(app(), ChangeBookAndDirActivity.class));
        View root = book.getWindow().getDecorView();
        waitUntil("my books", () -> withText(root, "英语 > 英语 七年级上册") != null);
        fingerTap(withText(root, "数学 > 数学 七年级上册"));
        waitUntil("数学's chapters", () -> withText(root, "第一章 有理数") != null);
        com.google.gson.JsonArray chapters;
        synchronized (server.data()) {
            chapters = server.data().find("books", "bookId", "BK-ENG-7A").remove("chapters").getAsJsonArray();
        }
        try {
            fingerTap(book.findViewById(R.id.bookName_parent));
            fingerTap(withText(root, "英语 > 英语 七年级上册"));
            waitUntil("英语's empty tree", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            assertTrue(texts(root).toString(), withText(root, "第一章 有理数") == null);
        } finally {
            synchronized (server.data()) {
                server.data().find("books", "bookId", "BK-ENG-7A").add("chapters", chapters);
            }
        }
    }

    /** A student sees the lessons of his class, his own evaluations in one, and opens its screenshots. */
    @Test
    public void studentSeesHisClassRecordsWithHisOwnEvaluations() {
        StudentClassRecordActivity a = openRecords("student1", "2");
        StudentClassRecordDetailActivity d = open(a, 0);
        View top = d.findViewById(R.id.student_record_detail_top_view);
        assertTrue(texts(top).toString(), texts(top).contains("课堂评价 2"));
        assertFalse(texts(top).toString(), texts(top).contains("提问"));
        AdapterView<?> ops = (AdapterView<?>) d.findViewById(R.id.student_record_detail_listview);
        downloaderServiceRuns(); // the screenshots screen fetches its picture through the download service
        ops.performItemClick(null, 2, 2); // 截屏
        StudentScreenshotsActivity s = follow(d, StudentScreenshotsActivity.class);
        TextView title = s.findViewById(R.id.screenshoot_task_title_tv);
        waitUntil("the screenshot quiz with its picture", () -> "课堂截屏".equals(title.getText().toString()));
    }

    /** A student back from the home (no subject picked there) finds his books in the records' chapter chooser. */
    @Test
    public void aStudentWithNoSubjectPickedFindsHisBooks() {
        StudentClassRecordActivity a = openRecords("student1", "2");
        BaseApplication.subjectId = null; // as the home leaves it on each return
        fingerTap(a.findViewById(R.id.student_record_select_dir));
        ChangeBookAndDirActivity book = follow(a, ChangeBookAndDirActivity.class);
        waitUntil("the student's books", () -> withText(book.getWindow().getDecorView(), "数学 > 数学 七年级上册") != null);
    }
}
