/*
 * Walks the home screens as a person would: teacher home, student home, a notice box, the
 * application centre, and the safety upgrade for an account that still has its initial password.
 * Each test logs in through the login screen with the HomeTestBase helpers and waits for the data
 * loaded from the server. It then taps items and checks which activity starts next and with which
 * extras. Server state is seeded or read under the lock on server.data(), and the teacher and
 * student home tests end by checking the layout of the 我的 page.
 */
package com.almevel.test.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.acfragment.MainFragment2ForTeacher;
import com.almevel.activity.MainActivity;
import com.almevel.activity.MessageDetailActivity;
import com.almevel.activity.MySubjectHomeActivity;
import com.almevel.activity.SafetyActivity;
import com.almevel.activity.TeacherClassContactsActivity;
import com.almevel.activity.WebActivity;
import com.almevel.login.LoginActivity;
import com.almevel.mumu.student.task.StudentTaskSubjectDetailActivity;
import com.almevel.mumu.student.task.comment.StudentClassCommentActivity;
import com.almevel.mumu.student.task.record.StudentClassRecordActivity;
import com.almevel.mumu.student.task.task.StudentTaskListActivity;
import com.almevel.template.R;
import com.google.gson.JsonObject;
import com.zsitech.oncon.barcode.core.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Teacher home, student home, notice boxes, application centre, safety prompt. */
public class HomeScreensTest extends HomeTestBase {

    private static void pause() {
        advance(300);
    }

    @Test
    public void teacherHomeShowsSubjectsAndClassesAndOpensThem() {
        // openHome logs in with the shared password 123456 and returns the MainActivity that the
        // login started.
        MainActivity main = openHome("teacher");
        // For a teacher, the fragment in slot 0 must be the teacher variant of the home.
        assertTrue(main.fragments.get(0) instanceof MainFragment2ForTeacher);
        waitUntil("the teacher's subjects", () -> texts(main).contains("数学 七年级上册"));
        assertTrue(texts(main).contains("英语 七年级上册"));
        assertTrue(texts(main).contains("王老师"));
        // isShown is false when the view or one of its ancestors is not visible, so a hidden
        // parent is enough to pass.
        assertFalse("no 更多 that opens nothing", main.findViewById(R.id.teacher_classroom_task_more_tv).isShown());
        assertFalse("no classroom block, which the code hides", main.findViewById(R.id.teacher_class_comment_layout).isShown());

        ListView classes = main.findViewById(R.id.main_home_class_recylerview);
        // The seeded teacher has exactly one class, so the count is waited for and not only
        // checked once.
        waitUntil("the teacher's classes", () -> classes.getAdapter().getCount() == 1);
        // The item click passes a null view with position and id 0. The next started activity must
        // carry the class's name and id as extras.
        classes.performItemClick(null, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TeacherClassContactsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("七年级(1)班", opened.getStringExtra("className"));
        assertEquals("C701", opened.getStringExtra("classId"));

        // tapRowWithText climbs from the view that shows the text up to its row and clicks that
        // row as a list item, or clicks the view itself when it sits in no AdapterView.
        tapRowWithText(main.getWindow().getDecorView(), "数学 七年级上册");
        follow(main, MySubjectHomeActivity.class);
        // The square under the banner reads 扫一扫 and opens the scanner.
        assertEquals(R.drawable.scan_qr_code, drawableOf(main.findViewById(R.id.btn_qr_top)));
        // A tap on the scan square must start the barcode CaptureActivity.
        fingerTap(main.findViewById(R.id.btn_qr_top));
        follow(main, CaptureActivity.class);
        // Switches to the 我的 tab and checks the layout of fragment slot 3.
        mineReadsAsAProfile(main);
    }

    @Test
    public void teacherHomeHelpOpensThePageOnUsingTasks() throws Exception {
        MainActivity main = openHome("teacher");
        // The help entry must start WebActivity with a "url" extra.
        main.findViewById(R.id.main_home_help).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The page the web view loads (which drops the link's trailing line break).
        String page = new java.util.Scanner(new java.net.URL(web.getStringExtra("url").trim()).openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        assertTrue(page.contains("任务使用帮助"));
    }

    @Test
    public void studentHomeShowsTheSubjectsOfTheClassAndOpensOne() {
        MainActivity main = openHome("student1");
        // Both subject names must appear before the grid is searched.
        waitUntil("the student's subjects", () -> texts(main).contains("数学") && texts(main).contains("英语"));
        assertTrue(texts(main).contains("李明"));
        // 扫一扫 must appear exactly once on the student home.
        assertEquals(1, java.util.Collections.frequency(texts(main), "扫一扫"));
        AdapterView<?> subjects = main.findViewById(R.id.student_subject_gridview);
        // The loop keeps the last row that shows 数学. If no row does, math stays -1 and the click
        // below gets position -1.
        int math = -1;
        for (int i = 0; i < subjects.getAdapter().getCount(); i++) {
            if (texts(subjects.getAdapter().getView(i, null, subjects)).contains("数学")) math = i;
        }
        // The position and the id passed are both the index that was found.
        subjects.performItemClick(null, math, math);
        // This start is read from the application's shadow, not from main's.
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(StudentTaskSubjectDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("数学", opened.getStringExtra("subjectName"));
        // The extras must name math with subjectId "2", which matches the subject id used
        // elsewhere in these tests.
        assertEquals("2", opened.getStringExtra("subjectId"));

        // 我的课堂: 任务, 评价 and 记录, each with its 更多
        assertEquals(View.VISIBLE, main.findViewById(R.id.student_classroom_layout).getVisibility());
        tap(main, R.id.student_classroom_task_more_tv);
        StudentTaskListActivity tasks = follow(main, StudentTaskListActivity.class);
        // The 更多 under 任务 opens the task list in classroom mode, which the extra isClassRoom=true
        // marks.
        assertTrue(tasks.getIntent().getBooleanExtra("isClassRoom", false));
        assertTrue(texts(tasks.findViewById(R.id.student_task_list_type_tv)).contains("全部"));
        // The classroom list's subject filter reads 科目 until a subject is picked.
        TextView subject = tasks.findViewById(R.id.title_right_tv);
        assertTrue(subject.isShown());
        assertEquals("科目", subject.getText().toString());
        tap(main, R.id.student_classroom_comment_more_tv);
        // The 评价 更多 must open the comment screen, which shows 本学期.
        assertTrue(texts(follow(main, StudentClassCommentActivity.class)).contains("本学期"));
        tap(main, R.id.student_classroom_record_more_tv);
        StudentClassRecordActivity records = follow(main, StudentClassRecordActivity.class);
        // The record list loads from the server, so its row is waited for.
        waitUntil("the class records", () -> texts(records).contains("正数和负数"));
        mineReadsAsAProfile(main);
    }

    @Test
    public void unreadNoticeShowsOnTheTabAndIsReadInItsBox() {
        // The notice is added before login, so the first load of the message tab already sees it.
        LoginActivity login = openLogin();
        com.almevel.stubserver.SchoolData d = server.data();
        synchronized (d) {
            // The seeded notice goes to box "1" for U-S002, the user whose login is student2. It
            // is unread and carries its detail as a JSON string.
            JsonObject m = new JsonObject();
            m.addProperty("id", "MSG-B3");
            m.addProperty("boxId", "1");
            m.addProperty("userId", "U-S002");
            m.addProperty("senderName", "系统");
            m.addProperty("content", "明天上午第二节课改为自习。");
            m.addProperty("createTime", "2024-09-02 08:00:00");
            m.addProperty("read", false);
            m.addProperty("detailData", "{\"subjectId\":\"2\"}");
            d.array("messages").add(m);
        }
        MainActivity main = logIn(login, "student2", "123456");
        advance(2100); // the "sendMsg" broadcast that refreshes the message tab
        TextView badge = main.findViewById(R.id.msg_count);
        // The seeded notice is the only unread one expected for student2, so the badge must read
        // exactly "1".
        waitUntil("the unread badge", () -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
        // the home's notice strip shows the newest notice
        waitUntil("the notice strip", () -> texts(main).contains("明天上午第二节课改为自习。"));

        ListView chats = main.findViewById(R.id.main1_chat_listview);
        waitUntil("the notice box row", () -> rowWith(chats, "系统通知") >= 0);
        // A click on the 系统通知 row must open MessageDetailActivity for that box.
        chats.performItemClick(null, rowWith(chats, "系统通知"), 0);
        MessageDetailActivity box = follow(main, MessageDetailActivity.class);
        waitUntil("the box's messages", () -> texts(box).contains("明天上午第二节课改为自习。"));
        // each notice row shows its title and content, the seeded welcome notice too
        assertTrue(texts(box).toString(), texts(box).contains("有新消息啦!") && texts(box).contains("欢迎使用课堂！"));
        // Opening the box must mark MSG-B3 as read on the server. The flag is polled under d's
        // lock until it turns true.
        waitUntil("the box marked read", () -> {
            synchronized (d) {
                return d.find("messages", "id", "MSG-B3").get("read").getAsBoolean();
            }
        });

        // The broadcast is sent here by hand so the tab counts again now that nothing is unread.
        // The badge must then go GONE rather than show "0".
        main.sendBroadcast(new Intent("sendMsg"));
        waitUntil("the badge gone", () -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void applicationCentreListsThePhoneAppsAndOpensAWebAppWithTheToken() {
        MainActivity main = openHome("teacher");
        ListView apps = main.findViewById(R.id.application_listview);
        // The test first waits for any rows, then requires exactly two.
        waitUntil("the apps", () -> apps.getAdapter().getCount() > 0);
        assertEquals(2, apps.getAdapter().getCount()); // the pad-only app is not offered to a phone
        assertTrue(texts(apps.getAdapter().getView(0, null, apps)).contains("校园资讯"));
        apps.performItemClick(null, 0, 0);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/school/files/news\\.html\\?accessToken=\\w+"));

        // a native app that is not installed is offered for download
        apps.performItemClick(null, 1, 1);
        assertTrue(dialogTexts().contains("请先下载安装此应用"));
        clickInDialog("下载");
        // The download ends with the toast 下载完成, which is polled because it comes later.
        waitUntil("the downloaded app", () -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void initialPasswordWithoutPhoneIsPromptedToUpgradeSafety() {
        // student3 still has its initial password and no phone, so a safety dialog must appear
        // after login.
        MainActivity main = openHome("student3");
        waitUntil("the safety prompt", () -> dialogTexts().contains("账户安全提示"));
        clickInDialog("去升级");
        SafetyActivity safety = follow(main, SafetyActivity.class);
        assertTrue(texts(safety).containsAll(java.util.Arrays.asList("验证密码", "修改密码", "绑定手机")));

        // A wrong current password keeps the verify step and shows its error text.
        type(safety, R.id.verify_user_pass, "654321");
        tap(safety, R.id.verify_submit);
        waitUntil("the refusal", () -> safety.findViewById(R.id.verify_error_text).getVisibility() == View.VISIBLE);
        // The right password, 123456, moves the flow on to the change step.
        type(safety, R.id.verify_user_pass, "123456");
        tap(safety, R.id.verify_submit);
        waitUntil("the change step", () -> safety.findViewById(R.id.change_pwd_layout).getVisibility() == View.VISIBLE);
        type(safety, R.id.change_pwd_new1_tv, "abc12345");
        type(safety, R.id.change_pwd_new2_tv, "abc12345");
        tap(safety, R.id.change_pwd_submit);
        waitUntil("the changed password", () -> safety.findViewById(R.id.change_pwd_finish_layout).getVisibility() == View.VISIBLE);
        com.almevel.stubserver.SchoolData d = server.data();
        synchronized (d) {
            // The change is recorded on the server as passwordModified=true for U-S003.
            assertTrue(d.user("U-S003").get("passwordModified").getAsBoolean());
        }
        // Closing the change step must show the bind-phone step at once, with no wait needed.
        tap(safety, R.id.change_pwd_finished_submit);
        assertEquals(View.VISIBLE, safety.findViewById(R.id.bind_phone_layout).getVisibility());
        assertTrue(texts(safety).contains("获取验证码"));
        type(safety, R.id.bind_phone_phone_tv, "13900000033");
        tap(safety, R.id.bind_phone_code_btn);
        // The code is read from d.smsCodes, keyed by the plain phone number, without holding d's
        // lock.
        waitUntil("the code", () -> d.smsCodes.get("13900000033") != null);
        type(safety, R.id.bind_phone_code_tv, d.smsCodes.get("13900000033"));
        tap(safety, R.id.bind_phone_submit);
        waitUntil("the bound phone", () -> safety.findViewById(R.id.bind_phone_finish_layout).getVisibility() == View.VISIBLE);
        synchronized (d) {
            assertEquals("13900000033", d.user("U-S003").get("mobile").getAsString());
        }
        // Binding the phone must leave SafetyActivity open.
        assertFalse(safety.isFinishing());
    }
}
