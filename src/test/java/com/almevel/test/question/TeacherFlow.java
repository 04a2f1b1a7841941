package com.almevel.test.question;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.almevel.activity.MainActivity;
import com.almevel.login.LoginActivity;
import com.almevel.mumu.question.activity.TeaCreateExercisesActivity;
import com.almevel.mumu.question.logic.QuestionFilterSelected;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;
import com.almevel.test.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The way a teacher gets to the question bank: login, the home page, then its entries. */
abstract class TeacherFlow extends AppTest {

    /** Logs in as the seeded teacher through LoginActivity and waits for the home page's subjects. */
    protected MainActivity loginTeacher() {
        GlobalVariable.getInstance().setLessonsSubjectBeanList(null);
        // The question filters are kept in a singleton for the next visit: start from none.
        SelectionManager.getInstance().setFilterSelected(new QuestionFilterSelected());
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.login_account)).setText("teacher");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        waitUntil("the login", () -> nextStarted(login) != null);
        MainActivity main = follow(login, MainActivity.class);
        waitUntil("the teacher's subjects",
                () -> !StringUtils.isEmpty(GlobalVariable.getInstance().getLessonsSubjectBeanList()));
        return main;
    }

    /** Taps an entry of the home page's question-bank grid (0 chapter, 1 point, 2 groups, 3 answer card). */
    protected static void tapQuestionEntry(MainActivity main, int position) {
        AdapterView<?> grid = main.findViewById(R.id.main_home_test_basket_gridview);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** The controller of the activity the app started through the application context (ARouter) last. */
    protected static <T extends Activity> ActivityController<T> followAppController(Class<T> expected) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing was started");
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** The home page's chapter entry: the chapter's questions, as the teacher opens them. */
    protected ActivityController<TeaCreateExercisesActivity> openChapterQuestions() {
        tapQuestionEntry(loginTeacher(), 0);
        return followAppController(TeaCreateExercisesActivity.class);
    }

    /** Starts the activity the app started through the application context (ARouter) last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T followApp(Class<T> expected) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing was started");
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return launch(expected, next);
    }
}
