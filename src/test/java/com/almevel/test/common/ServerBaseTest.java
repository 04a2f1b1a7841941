/*
 * Points each of HttpClient's server bases at its own prefix on the test server, registers one
 * route per call and sends six calls. Four calls send form parameters through PostListenner and
 * two send JSON through PostJsonListenner. Each route records the path it served and the classId
 * it received, so the final map comparison shows both which base each call used and that its
 * parameter arrived.
 */
package com.almevel.test.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Which of HttpClient's server bases each kind of call goes to: every base is moved to its own
 * prefix on the stand-in server, and the server keeps what reached each path.
 */
public class ServerBaseTest extends AppTest {

    /**
     * A TreeMap, so the comparison with want does not depend on the order the replies come in. The
     * synchronized block in expect guards every write to it.
     */
    private final Map<String, String> received = new TreeMap<>();

    private void expect(String base, String path) {
        // The route is base, slash, path, so "main" and "v1/user/lock/batch" give
        // main/v1/user/lock/batch.
        server.route(base + "/" + path, r -> {
            synchronized (received) {
                received.put(r.path, r.param("classId"));
            }
            return "ok";
        });
    }

    private static Map<String, String> form() {
        Map<String, String> p = new HashMap<>();
        p.put("classId", "C701");
        return p;
    }

    private static Map<String, Object> json() {
        Map<String, Object> p = new HashMap<>();
        p.put("classId", "C701");
        return p;
    }

    @Test
    public void eachCallGoesToItsOwnServerBase() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalVariable.getInstance().setUser(JsonUtils.objectFromJson("{\"uid\":\"U-T001\"}", User.class));
        String root = server.baseUrl();
        // Every base ends in a slash, so each call's path follows its prefix directly.
        HttpClient.interfase = root + "main/";
        HttpClient.task = root + "task/";
        HttpClient.evaluate = root + "eval/";
        HttpClient.JIFENURL = root + "points/";
        HttpClient.message = root + "msg/";
        HttpClient.question = root + "quest/";
        expect("main", "v1/user/lock/batch");
        expect("task", "api/task/teacher/getTaskClasses");
        expect("eval", "evaluate/api/teacher/deleteComment");
        expect("points", "api/UserPointRule/getUserPoint.do");
        expect("msg", "v1/user/box/list");
        expect("quest", "external/getQuestionTypeBySubject.api");

        int[] answered = {0};
        PostListenner form = new PostListenner(a) {
            @Override protected void code2000(ResponseResult r) { answered[0]++; }
        };
        PostJsonListenner js = new PostJsonListenner(a) {
            @Override protected void code2000(ResponseResult r) { answered[0]++; }
        };
        HttpClient.lockStudents(a, form(), form);
        HttpClient.getEduClass(a, form(), form);
        HttpClient.deleteComment(a, form(), form); // its path starts with "/"
        HttpClient.getPersonalScore(form(), form);
        HttpClient.getMsgBoxList(a, json(), js);
        HttpClient.getExercisesType(a, json(), js);
        // The wait ends only when each of the six calls has reached code2000.
        waitUntil("six replies", () -> answered[0] == 6);

        Map<String, String> want = new TreeMap<>();
        want.put("main/v1/user/lock/batch", "C701");
        want.put("task/api/task/teacher/getTaskClasses", "C701");
        // The recorded path has a single slash after eval, although deleteComment's own path
        // starts with one.
        want.put("eval/evaluate/api/teacher/deleteComment", "C701");
        want.put("points/api/UserPointRule/getUserPoint.do", "C701");
        want.put("msg/v1/user/box/list", "C701");
        want.put("quest/external/getQuestionTypeBySubject.api", "C701");
        assertEquals(want, received);
    }
}
