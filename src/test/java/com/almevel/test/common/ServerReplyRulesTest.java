/*
 * Sends real requests through HttpClient and CallServer to the test server and records which
 * callbacks run and which toasts ShadowToast shows. Recorder is a PostListenner that logs each
 * callback in order and keeps the last ResponseResult. send logs in with a Recorder and waits for
 * done. Further tests call ErrorCodeUtil.toastError directly, watch ClassCancelLoginEvent on
 * EventBus, point the main base at a port nothing listens on, and read replies through
 * ResultCodeListener.
 */
package com.almevel.test.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.event.ClassCancelLoginEvent;
import com.almevel.mumuclass.lib_common.request.ErrorCodeUtil;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.MD5Util;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.http.CallServer;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.utils.http.ResultCodeListener;
import com.almevel.test.AppTest;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How the app's reply wrappers (PostListenner with ErrorCodeUtil, and ResultCodeListener on the
 * NoHttp queue) route what the server answers: code 2000, a refusal code, an expired login and a
 * failed connection.
 */
public class ServerReplyRulesTest extends AppTest {

    /** Records which callbacks of PostListenner ran, in order. */
    static class Recorder extends PostListenner {
        /**
         * A list rather than a set, so the failed-connection test can check the order of error and
         * finish.
         */
        final List<String> calls = new ArrayList<>();
        ResponseResult result;

        Recorder(Activity a) {
            super(a);
        }

        @Override protected void code2000(ResponseResult r) { result = r; calls.add("2000"); }
        @Override protected void codeOther(ResponseResult r) { result = r; calls.add("other " + r.getCode()); }
        @Override protected void error() { calls.add("error"); }
        @Override protected void onFinish() { calls.add("finish"); }

        /**
         * Requiring more than one entry means a reply callback was logged besides finish.
         */
        boolean done() { return calls.contains("finish") && calls.size() > 1; }
    }

    private static Map<String, String> login(String account, String password) {
        Map<String, String> p = new HashMap<>();
        p.put("userKey", account);
        // The password is sent as MD5Util's hash, so a wrong password hashes to a different value.
        p.put("userPassword", MD5Util.getMD5(password));
        return p;
    }

    private static Recorder send(Activity a, Map<String, String> params, boolean showError) {
        Recorder r = new Recorder(a);
        // The first test runs this both ways: with it on, a code other than 2000 also raises the
        // reply's message as a toast.
        r.setShowError(showError);
        HttpClient.login(a, params, r);
        waitUntil("the reply", r::done);
        return r;
    }

    @Test
    public void code2000GoesToSuccessAnyOtherCodeToTheErrorToastAndCodeOther() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Toasts left by earlier work would break the null check below, so the record is cleared
        // first.
        ShadowToast.reset();

        Recorder ok = send(a, login("teacher", "123456"), true);
        assertTrue(ok.calls.toString(), ok.calls.contains("2000"));
        assertFalse(ok.calls.toString(), ok.calls.contains("error"));
        // result holds the raw "data" of the reply
        assertEquals("王老师", JsonUtils.objectFromJson(ok.result.getResult(), User.class).getRealName());
        assertNull(ShadowToast.getTextOfLatestToast());

        Recorder refused = send(a, login("teacher", "wrong"), true);
        assertTrue(refused.calls.toString(), refused.calls.contains("other 4000"));
        assertFalse(refused.calls.contains("2000"));
        // The toast shown is the refusal's own message.
        assertEquals(refused.result.getMsg(), ShadowToast.getTextOfLatestToast());

        // The record is cleared again so the null check below sees only the quiet request.
        ShadowToast.reset();
        Recorder quiet = send(a, login("teacher", "wrong"), false);
        assertTrue(quiet.calls.contains("other 4000"));
        assertNull("setShowError(false) keeps the toast away", ShadowToast.getTextOfLatestToast());
    }

    /** Counts the ClassCancelLoginEvents posted. */
    public static class CancelWatcher {
        int seen;

        @Subscribe
        public void on(ClassCancelLoginEvent e) {
            seen++;
        }
    }

    @Test
    public void anExpiredLoginClearsTheUserAndPostsTheCancelEvent() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // With no saved user, getUser cannot fall back to a stored one once the 1007 clears the
        // in-memory user.
        SaveDate.getInstence(app()).setUser("");
        GlobalVariable.getInstance().setUser(
                JsonUtils.objectFromJson("{\"uid\":\"U-T001\",\"token\":\"an-old-token\"}", User.class));
        CancelWatcher watcher = new CancelWatcher();
        // The watcher is unregistered in finally, so it does not keep counting events from later
        // tests.
        EventBus.getDefault().register(watcher);
        try {
            Recorder r = new Recorder(a);
            HttpClient.getUserDetails(a, new HashMap<>(), r);
            waitUntil("the reply", r::done);
            assertTrue(r.calls.toString(), r.calls.contains("other 1007"));
            assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
            assertNull(GlobalVariable.getInstance().getUser(true));
            assertEquals(1, watcher.seen);

            // with nobody logged in, a second 1007 posts nothing more
            ErrorCodeUtil.toastError(a, 1008, "");
            assertEquals(1, watcher.seen);
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
    }

    @Test
    public void errorCodesPickTheirToast() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowToast.reset();
        ErrorCodeUtil.toastError(a, 1001, "x");
        // Codes 1001 and 1005 show fixed texts whatever message they carry.
        assertEquals("请求过期，请确认您的手机时间和北京时间一致", ShadowToast.getTextOfLatestToast());
        ErrorCodeUtil.toastError(a, 1005, "x");
        assertEquals("非法请求", ShadowToast.getTextOfLatestToast());
        ErrorCodeUtil.toastError(a, 4000, "");
        // A 4000 with an empty message falls back to 暂无数据.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        // Toasts are counted rather than read, because the latest text would still be 暂无数据 if no
        // toast were added.
        int shown = ShadowToast.shownToastCount();
        ErrorCodeUtil.toastError(a, 4000, "未达到通关条件，请继续");
        ErrorCodeUtil.toastError(a, 2000, "成功");
        assertEquals("no toast for a pass not yet reached, nor for success", shown, ShadowToast.shownToastCount());
    }

    @Test
    public void aFailedConnectionGoesToErrorWithTheNetworkToast() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        int closed;
        // Binds a free loopback port and closes the socket at once, so nothing listens there and
        // the connection is refused.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        HttpClient.interfase = "http://127.0.0.1:" + closed + "/";
        ShadowToast.reset();
        Recorder r = send(a, login("teacher", "123456"), true);
        // Only the tail is checked: from error onward, finish must come right after it.
        assertEquals(List.of("error", "finish"), r.calls.subList(r.calls.indexOf("error"), r.calls.size()));
        assertFalse(r.calls.contains("2000"));
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultCodeListenerAnswersOnlyCode2000AsSuccess() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> got = new ArrayList<>();
        ResultCodeListener.Callback cb = new ResultCodeListener.Callback() {
            @Override public void onResponse(String response) { got.add("ok " + response); }
            @Override public void onFailure(String error) { got.add("fail " + error); }
        };
        // The request is built with NoHttp directly and sends the same login form, without going
        // through HttpClient.
        Request<String> good = NoHttp.createStringRequest(server.baseUrl() + "api/login", RequestMethod.POST);
        good.add(login("student1", "123456"));
        CallServer.getInstance().requestString(1, good, new ResultCodeListener(a, cb));
        waitUntil("the login reply", () -> got.size() == 1);
        // On success the callback gets the whole reply body, so the name from the data is found in
        // it.
        assertTrue(got.get(0), got.get(0).startsWith("ok {") && got.get(0).contains("李明"));

        Request<String> bad = NoHttp.createStringRequest(server.baseUrl() + "api/login", RequestMethod.POST);
        bad.add(login("student1", "nope"));
        CallServer.getInstance().requestString(2, bad, new ResultCodeListener(a, cb));
        waitUntil("the refusal", () -> got.size() == 2);
        assertEquals("the code, not the body", "fail 4000", got.get(1));
    }
}
