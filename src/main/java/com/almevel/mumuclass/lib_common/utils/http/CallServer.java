package com.almevel.mumuclass.lib_common.utils.http;

import com.yanzhenjie.nohttp.m;
import com.yanzhenjie.nohttp.rest.d;
import com.yanzhenjie.nohttp.rest.f;
import com.yanzhenjie.nohttp.rest.k;

/**
 * 维护一个请求队列
 */
public class CallServer {
    // 请求池的大小
    public static int POOLSIZE = 3;
    public static String CANCEL_TAG = "finish";

    // 请求队列
    private f queue;

    // 一个实例
    private static CallServer instance;

    // 关闭构造函数,单例
    private CallServer() {
        // The queue is built once, here, from POOLSIZE, so changing POOLSIZE after the first
        // getInstance() call has no effect.
        queue = m.a(POOLSIZE);
    }

    // 获取实例
    public static CallServer getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (CallServer.class) {
                if (instance == null) {
                    instance = new CallServer();
                }
            }
        }
        return instance;
    }

    /**
     * 取消带CANCEL_TAG的请求
     */
    public void cancel() {
        queue.a(CANCEL_TAG);
    }

    /**
     * 取消全部请求
     */
    public void cancelAll() {
        queue.c();
    }
    /**
     * 取消带指定tag的请求
     * @param object tag
     */
    public void cancelByTag(Object object) {
        queue.a(object);
    }
    /**
     * 停止请求队列
     */
    public void stop() {
        queue.b();
    }

    /**
     * 发起请求
     *
     * @param what 如果两个请求从同一个回调返回，那么这个what就可以区分出请求。
     * @param request 请求对象
     * @param callback Response回调。
     * @param <T> Response的数据类型。
     */
    public <T> void request(int what, d<T> request, k<T> callback) {
        queue.a(what, request, callback);
    }

    public void requestString(int what, d<String> request, ResultCodeListener callback) {
        // Every string request is tagged with CANCEL_TAG so cancel() can drop them together.
        // Requests sent through request() are not tagged and survive cancel().
        request.a((Object) CANCEL_TAG);
        queue.a(what, request, callback);
    }

    public void dowloadRequest(){
    }

}
