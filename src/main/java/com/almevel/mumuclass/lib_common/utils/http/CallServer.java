/*
 * Holds one shared NoHttp request queue with POOLSIZE workers, created on the first getInstance
 * call, and passes requests and cancellations to it. Requests sent through requestString are
 * marked with CANCEL_TAG, so cancel() drops them together. request leaves marking to the caller,
 * and cancelByTag cancels by any sign the caller set.
 */
package com.almevel.mumuclass.lib_common.utils.http;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

/**
 * 维护一个请求队列
 */
public class CallServer {
    // 请求池的大小
    public static int POOLSIZE = 3;
    public static String CANCEL_TAG = "finish";

    // 请求队列
    private RequestQueue queue;

    // 一个实例
    private static CallServer instance;

    // 关闭构造函数,单例
    private CallServer() {
        // POOLSIZE is read only here, so changing it after the first getInstance call does not
        // resize the queue.
        queue = NoHttp.newRequestQueue(POOLSIZE);
    }

    // 获取实例
    public static CallServer getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each building a queue.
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
        queue.cancelBySign(CANCEL_TAG);
    }

    /**
     * 取消全部请求
     */
    public void cancelAll() {
        queue.cancelAll();
    }
    /**
     * 取消带指定tag的请求
     * @param object tag
     */
    public void cancelByTag(Object object) {
        queue.cancelBySign(object);
    }
    /**
     * 停止请求队列
     */
    public void stop() {
        queue.stop();
    }

    /**
     * 发起请求
     *
     * @param what 如果两个请求从同一个回调返回，那么这个what就可以区分出请求。
     * @param request 请求对象
     * @param callback Response回调。
     * @param <T> Response的数据类型。
     */
    public <T> void request(int what, Request<T> request, SimpleResponseListener<T> callback) {
        queue.add(what, request, callback);
    }

    public void requestString(int what, Request<String> request, ResultCodeListener callback) {
        // This mark is what lets cancel() reach the request. ResultCodeListener then turns the
        // string body into onResponse or onFailure.
        request.setCancelSign((Object) CANCEL_TAG);
        queue.add(what, request, callback);
    }

    public void dowloadRequest(){
    }

}
