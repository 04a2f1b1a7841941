/* Stand-in for NoHttp (com.yanzhenjie.nohttp, not served on Maven Central): the entry points the
 * app calls - initialize, request queues, string requests and downloads - done over
 * HttpURLConnection. */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.StringRequest;

public class NoHttp {

    private static InitializationConfig sConfig;
    private static DownloadQueue sDownloadQueue;

    public static void initialize(InitializationConfig config) {
        sConfig = config;
    }

    /** The config given to initialize, or the default one when the app has not initialized yet. */
    public static InitializationConfig getInitializeConfig() {
        if (sConfig == null) sConfig = InitializationConfig.newBuilder(null).build();
        return sConfig;
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new StringRequest(url, method);
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String filename,
                                                       boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, filename, isRange, isDeleteOld);
    }

    public static synchronized DownloadQueue getDownloadQueueInstance() {
        if (sDownloadQueue == null) sDownloadQueue = new DownloadQueue(3);
        return sDownloadQueue;
    }
}
