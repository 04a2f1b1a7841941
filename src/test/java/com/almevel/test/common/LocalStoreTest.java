/*
 * Checks what the app keeps on the device and what ShellUtils returns. SaveDate's per-user values
 * are read under the uid of GlobalVariable's current user, so the first test switches that user to
 * see each account's values. LoginLogic's logins add LoginHistory rows, counted with DataSupport
 * queries. ShellUtils.execCmd is checked on an output long enough that the whole of it must be
 * read. The user helper builds a User whose uid and real name are the same string.
 */
package com.almevel.test.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.LoginHistory;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.logic.LoginLogic;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.ShellUtils;
import com.almevel.test.AppTest;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * What the app keeps on the device: SaveDate's preferences and LoginLogic's login history; and
 * ShellUtils' commands run on it.
 */
public class LocalStoreTest extends AppTest {

    private static User user(String uid) {
        return JsonUtils.objectFromJson("{\"uid\":\"" + uid + "\",\"realName\":\"" + uid + "\"}", User.class);
    }

    @Test
    public void saveDateKeepsPerUserEntriesFlagsAndObjectsApart() {
        SaveDate s = SaveDate.getInstence(app());
        // the saved user is what GlobalVariable falls back to
        s.setUser("{\"uid\":\"U-T001\",\"realName\":\"王老师\"}");
        // Clearing the in-memory user makes getUser read back the JSON saved just above, which is
        // where 王老师 comes from.
        GlobalVariable.getInstance().setUser(null);
        assertEquals("王老师", GlobalVariable.getInstance().getUser().getRealName());

        GlobalVariable.getInstance().setUser(user("U-T001"));
        s.setFriendsList("[teacher friends]");
        s.setStudyYear("2024");
        s.setMakeTop("U-T001", "[g1]");
        assertEquals("[teacher friends]", s.getFriendsList("U-T001"));
        // An account with nothing saved gives an empty string, not null.
        assertEquals("", s.getFriendsList("U-S001"));
        assertEquals("", s.getMakeTop("U-S001"));
        // getStudyYear takes no uid, so switching the current user is the only way to read another
        // account's value.
        GlobalVariable.getInstance().setUser(user("U-S001"));
        assertEquals("another user sees none of it", "", s.getStudyYear());
        GlobalVariable.getInstance().setUser(user("U-T001"));
        assertEquals("2024", s.getStudyYear());

        // The unnumbered flag and flags 2 and 3 are kept under separate keys, so each keeps its
        // own value.
        s.setIsOnce(false);
        s.setIsOnce(true, 2);
        s.setIsOnce(false, 3);
        assertFalse(s.isOnce());
        assertTrue("numbered first-run flags are their own", s.isOnce(2));
        assertFalse(s.isOnce(3));

        s.setLastOverExerciseID("E1");
        assertEquals("E1", s.getLastOverExerciseID("E1"));
        // Asking for E2 gives "" even though E1 was saved.
        assertEquals("", s.getLastOverExerciseID("E2"));

        ArrayList<String> picked = new ArrayList<>(List.of("Q1", "Q2"));
        s.saveParam("picked", picked);
        s.saveParam("count", 3);
        assertEquals(picked, s.getParam("picked", null));
        assertEquals(3, s.getParam("count", 0));
        // getParam returns the default it is given for a key that was never saved, here null.
        assertNull(s.getParam("never-saved", null));
    }

    @Test
    public void loginHistoryKeepsOneRowPerAccountUpdatedOnEachLogin() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The table is emptied first, so the counts below come only from these three logins.
        DataSupport.deleteAll(LoginHistory.class);
        // The count is kept in an array cell so the anonymous listener can change it.
        int[] logins = {0};
        LoginLogic.LoginListener counted = new LoginLogic.LoginListener() {
            @Override public void succ(User user) { logins[0]++; }
            @Override public void fialed() { }
        };
        new LoginLogic().login("teacher", "123456", a, counted);
        waitUntil("the first login", () -> logins[0] == 1);
        // This time is taken after the first login has finished, so an updataTime at or after it
        // can only come from the second teacher login.
        long between = System.currentTimeMillis();
        new LoginLogic().login("teacher", "123456", a, counted);
        new LoginLogic().login("student1", "123456", a, counted);
        waitUntil("two more logins", () -> logins[0] == 3);

        // Three logins by two accounts leave two rows, because the teacher's second login updates
        // its row instead of adding one.
        assertEquals(2, DataSupport.findAll(LoginHistory.class).size());
        assertEquals(1, DataSupport.where("userString=?", "teacher").count(LoginHistory.class));
        assertEquals("the row was updated by the second login", 1, DataSupport.where(
                "userString=? and userName=? and updataTime>=?", "teacher", "王老师", String.valueOf(between))
                .count(LoginHistory.class));
        assertEquals(1, DataSupport.where("userString=? and userName=?", "student1", "李明").count(LoginHistory.class));
    }

    @Test
    public void aShellCommandWithALongOutputReturnsAllOfIt() throws Exception {
        // Far more than a pipe holds; run aside, so that a hang fails the test instead of stalling it.
        FutureTask<ShellUtils.CommandResult> run = new FutureTask<>(() -> ShellUtils.execCmd("seq 1 200000", false));
        Thread t = new Thread(run);
        t.setDaemon(true);
        t.start();
        // The timed get turns a hang into a TimeoutException, so the test fails instead of
        // blocking.
        ShellUtils.CommandResult r = run.get(60, TimeUnit.SECONDS);
        StringBuilder all = new StringBuilder();
        // The expected text is the numbers joined with nothing between them, so successMsg matches
        // only with the line breaks gone.
        for (int i = 1; i <= 200000; i++) all.append(i);
        assertEquals(0, r.result);
        assertEquals(all.toString(), r.successMsg);
        assertEquals("", r.errorMsg);
    }
}
