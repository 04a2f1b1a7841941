/*
 * Routes resource uploads to one of two transports: file categories 1 and 2 go through the shared
 * QiNiu upload manager, and every other category is posted as a multipart form to the resource
 * upload endpoint on a NoHttp queue that runs two requests at once. Listener classes turn each
 * transport's lifecycle events into a numeric state on the UploadResInfo, save it through
 * DBAppBeenManager and send it as a local broadcast with action "change". The form parameters are
 * signed by signParams before they are attached. A successful upload deletes the record from the
 * database instead of updating it. The one instance is reached through getInstance.
 */
package com.almevel.mumu.res.uploadres;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.almevel.mumuclass.lib_common.DB.DBAppBeenManager;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.MD5Util;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.utils.upload.QiNiuUploadResManager;
import com.umeng.socialize.utils.DeviceConfig;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OnUploadListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 上传类
 */

public class ResUploadManager {


    /**
     * NoHttp queue for the non-QiNiu path, created once in initRequestQueue with two concurrent
     * slots.
     */
    private RequestQueue requestQueue;

    private List<UploadResInfo> uploadQueue;
    private QiNiuUploadResManager qiniuManager;

    /**
     * Holder idiom: the JVM initializes this class, and so builds INSTANCE, once, on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        static ResUploadManager INSTANCE = new ResUploadManager();
    }

    /**
     * Prepares both transports, so the instance returned by getInstance can take either kind of
     * upload.
     */
    private ResUploadManager() {
        uploadQueue = new LinkedList<>();
        initRequestQueue(2);
    }

    public static ResUploadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * index becomes the NoHttp "what" tag of the request and its file listener, and the QiNiu path
     * ignores it; dirId is written onto the info when the upload starts.
     */
    public void upload(UploadResInfo info, int index, String dirId) {
        if (info.getFileCategory() == 2
                || info.getFileCategory() == 1) {
            // A fresh listener bound to this info is installed on the shared manager just before
            // starting, so the callbacks from this start update this info's record.
            qiniuManager.setUpladListener(new QiNiuUploadListener(info, dirId));
            qiniuManager.startUpload(info);
        } else {
            uploadViaNoHttp(info, index, dirId);
        }
    }


    /**
     * Picks the transport by the same category test as upload; the cancelled state is written
     * later by the listener's onCancel, not here.
     */
    public void cancelUpload(UploadResInfo info) {
        if (info.getFileCategory() == 2
                || info.getFileCategory() == 1) {
            qiniuManager.cancelTask(info);
        } else {
            // Uses the same info.getId() value that was passed to uploadRequest.setCancelSign() when the
            // request was built.
            requestQueue.cancelBySign(info.getId());
        }
    }


    /**
     * Prints the full URL, then the params as key=value pairs joined by '&', in HashMap order; for
     * example userId 7 and dirId 3 give "userId=7&dirId=3".
     */
    private void logRequest(String path,Map<String, Object> params){
        if (PropertiesUtil.LOGSHOW) {
            LogUtil.e(HttpClient.interfase + path);
            StringBuffer sb = new StringBuffer();
            Set<String> keySet = params.keySet();
            try {
                for(Map.Entry<String, Object> entry : params.entrySet()) {
                    sb.append(entry.getKey());
                    sb.append("=");
                    // 令牌不写入日志
                    if ("accessToken".equals(entry.getKey())) {
                        sb.append("***");
                    } else {
                        sb.append(entry.getValue()==null?"null":entry.getValue());
                    }
                    sb.append("&");
                }
                // Removes the trailing '&' left by the loop; the params passed here are already
                // signed, so they hold at least appKey, timestamp and sign.
                sb.delete(sb.length()-1, sb.length());
                LogUtil.e(sb.toString());
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }
    }



    /**
     * Nothing is enqueued when the file no longer exists, and in that case no state change or
     * broadcast happens for the info.
     */
    private void uploadViaNoHttp(UploadResInfo info, final int index, String dirId) {
        final Request<String> uploadRequest = NoHttp.createStringRequest(HttpClient.interfase + "/api/resource/uploadResourceFile", RequestMethod.POST);

        Map<String, Object> params = new HashMap<String, Object>();
        // GlobalVariable must hold a user at this point, because its uid is read directly.
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        //上传资源的文件夹目录
        params.put("dirId", dirId);
        //资源目录类型
        params.put("category", info.getLocation());
        //上传的文件大小
        params.put("fileSizeStr", info.getSize());

        // Signing comes after every business parameter is put, because the signature covers only
        // the keys present when signParams runs.
        params = signParams(params);

        uploadRequest.add(params);
        if (PropertiesUtil.LOGSHOW) {
            this.logRequest("/api/resource/uploadResourceFile",params);
        }

        if (FileUtil.isFileExists(info.getFilePath())) {

            com.yanzhenjie.nohttp.BasicBinary binary = new FileBinary(new File(info.getFilePath()));
            // This listener reports file transfer progress and gets the request so it can skip
            // progress once the request is cancelled; success or failure is decided later from the
            // server reply.
            binary.setUploadListener(index, new NoHttpUploadListener(info, dirId, uploadRequest));
            uploadRequest.add("uploadFile", binary);
            // cancelUpload finds this request by the same info id.
            uploadRequest.setCancelSign(info.getId());
            requestQueue.add(index, uploadRequest, new UploadResponseCallback<String>(info));
        }
    }


    /**
     * List positions become the NoHttp what tags, so the third item gets 2; each info gets dirId
     * as its chapterId before dispatch.
     */
    public void uploadAll(List<UploadResInfo> infos, String dirId) {
        for (int i = 0; i < infos.size(); i++) {
            UploadResInfo info = infos.get(i);
            info.setChapterId(dirId);
            upload(info, i, dirId);
        }


    }


    /**
     * The null check keeps an existing queue from being replaced; concurrent is how many requests
     * the queue runs at once.
     */
    private void initRequestQueue(int concurrent) {
        if (requestQueue == null) {
            requestQueue = NoHttp.newRequestQueue(concurrent);
        }

        qiniuManager = QiNiuUploadResManager.instance();
    }


    /**
     * Receivers get the updated info under the extra "info" and read its state code: 1 uploading,
     * 2 cancelled, 3 failed, 4 finished.
     */
    private void broadcastState(String state, UploadResInfo info) {
        Intent intent = new Intent();
        intent.setAction("change");
        intent.putExtra("info", info);
        LocalBroadcastManager.getInstance(DeviceConfig.context).sendBroadcast(intent);
    }

    /**
     * 标记上传开始
     */
    private void markStarted(UploadResInfo info, String dirId) {
        info.setState(1);
        info.setChapterId(dirId);
        DBAppBeenManager.getInstance().updateUploadResInfo(info);
        broadcastState("start", info);
    }


    /**
     * State 2 means cancelled; the record is updated in the database, not deleted.
     */
    private void markCancelled(UploadResInfo info) {
        info.setState(2);
        DBAppBeenManager.getInstance().updateUploadResInfo(info);
        broadcastState("cancel", info);
    }

    /**
     * 标记上传成功
     */
    private void markFinished(UploadResInfo info) {
        info.setState(4);
        // Only a finished upload is removed from the database; the broadcast still carries the
        // info with state 4.
        DBAppBeenManager.getInstance().deleteUploadResInfo(info);
        broadcastState("finish", info);
    }

    /**
     * 标记上传失败
     */
    private void markFailed(UploadResInfo info) {
        // State 3 means failed; the record stays in the database with that state.
        info.setState(3);
        DBAppBeenManager.getInstance().updateUploadResInfo(info);

        broadcastState("fialed", info);
    }

    /**
     * Maps QiNiu callbacks onto the shared mark methods; upload creates one per call, bound to
     * that info and dirId.
     */
    class QiNiuUploadListener implements QiNiuUploadResManager.UploadListener {

        private UploadResInfo info;
        private String dirId;

        public QiNiuUploadListener(UploadResInfo info, String dirId) {
            this.info = info;
            this.dirId = dirId;
        }

        @Override
        public void onStart() {
            markStarted(info, dirId);
        }

        @Override
        public void onProgress(int percent) {
            // Each progress tick sets state 1 again and writes the record to the database before
            // broadcasting.
            info.setState(1);
            info.setProgress(percent);
            DBAppBeenManager.getInstance().updateUploadResInfo(info);
            broadcastState("progress", info);
        }


        @Override
        public void onCancel() {
            markCancelled(info);
        }

        @Override
        public void onFinish() {
            markFinished(info);
        }

        @Override
        public void onError() {
            markFailed(info);
        }
    }

    /**
     * Follows the transfer of the file part only; onFinish just logs, because
     * UploadResponseCallback judges completion from the server reply.
     */
    class NoHttpUploadListener implements OnUploadListener {
        private UploadResInfo info;
        private String dirId;
        private Request<String> request;


        public NoHttpUploadListener(UploadResInfo info, String dirId, Request<String> request) {
            this.info = info;
            this.dirId = dirId;
            this.request = request;
        }

        @Override
        public void onStart(int what) {
            markStarted(info, dirId);
        }

        @Override
        public void onProgress(int what, int progress) {
            // Progress that arrives after a cancel is dropped so it cannot overwrite the cancelled
            // state 2 with 1.
            if(!request.isCanceled()){
                info.setState(1);
                info.setProgress(progress);
                DBAppBeenManager.getInstance().updateUploadResInfo(info);
                broadcastState("progress", info);
            }
        }

        @Override
        public void onCancel(int what) {
            markCancelled(info);
            LogUtil.d("upload_---", "onCancel" + what);
        }

        @Override
        public void onFinish(int what) {
            Log.d("upload_---", "onFinish" + what);
        }

        @Override
        public void onError(int what, Exception exception) {
            markFailed(info);
            LogUtil.d("upload_---", "onError" + what);
        }
    }

    /**
     * The type parameter is named String and hides java.lang.String inside this class, which is
     * why response.get() is turned into text with toString().
     */
    class UploadResponseCallback<String> implements com.yanzhenjie.nohttp.rest.OnResponseListener<String> {

        private UploadResInfo info;

        public UploadResponseCallback(UploadResInfo info) {
            this.info = info;
        }

        @Override
        public void onStart(int what) {
            LogUtil.d("upload", "onStart" + what);
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            LogUtil.d("upload", "onSucceed" + response.responseCode() + "  " + response.get());

            if (response.responseCode() != 200) {
                markFailed(info);
            } else {
                ResponseResult responseResult = JsonUtils.objectFromJson(response.get().toString(), ResponseResult.class);
                if (responseResult.getCode().equals("2000")) {
                    //标记成功
                    markFinished(info);
                } else {
                    markFailed(info);
                }
            }


        }

        @Override
        public void onFailed(int what, Response<String> response) {

            LogUtil.d("upload", "onFailed" + response.getException().getMessage());
            markFailed(info);

        }

        @Override
        public void onFinish(int what) {

            LogUtil.d("upload", "onFinish" + what);
        }
    }



    /**
     * Adds appKey, a millisecond timestamp and, when the user has a token, accessToken; then
     * builds the secret followed by each key and its value in ascending key order, and puts the
     * uppercased MD5 of that under "sign". For dirId=3, appKey=k and timestamp=t the text is the
     * secret followed by "appKeyk", "dirId3" and "timestampt". The map passed in is changed and
     * returned.
     */
    public static Map<String, Object> signParams(Map<String, Object> params) {
        User user = GlobalVariable.getInstance().getUser();
        params.put("appKey", "YOUR_APP_KEY");
        params.put("timestamp", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            params.put("accessToken", user.getToken());
        }

        // A sorted copy fixes the order regardless of HashMap iteration; "sign" is not yet in the
        // map, so it is not part of its own input.
        Map<String, Object> treeMap = new TreeMap<>();
        treeMap.putAll(params);

        StringBuilder buff = new StringBuilder();
        buff.append("YOUR_APP_SECRET");
        for (java.util.Map.Entry<String, Object> entry : treeMap.entrySet()) {
            buff.append(entry.getKey()).append(entry.getValue());
        }
        params.put("sign", MD5Util.getMD5(buff.toString()).toUpperCase());
        return params;
    }


}
