/*
 * Uploads files to Qiniu storage in two independent ways that share uploadManager and the
 * isCancelled flag. In managed mode, the manager builds the task with a listener and runs it.
 * run() fetches a token through HttpClient.getToken, and its success callback calls upload().
 * upload() puts the file under a time-prefixed key and reports progress. On success,
 * notifiSucc2Web records the file on the server and, on code 2000, calls onFinish and the
 * manager's finish callback. In batch mode, the no-argument constructor is used, and uploadFiles
 * uploads a list one file after another with a fresh token for each. It collects the stored keys
 * and gives them, or null on any failure, to an UploadSuccessListener.
 */
package com.almevel.mumuclass.lib_common.utils.upload;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.http.ResponseInfo;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.Base64Util;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.tencent.qcloud.timchat.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class QiniuUploadTask implements Runnable {

    private UploadManager uploadManager;
    /**
     * Managed-mode steps call this listener without a null check. The batch constructor leaves it
     * null, and the batch methods never use it.
     */
    @NonNull
    private QiNiuUploadResManager.UploadListener uploadListener;
    /**
     * Set by the manager after construction. The success path in notifiSucc2Web calls it without a
     * null check, while the cancel path checks for null.
     */
    private QiNiuUploadResManager.FinishListener finishListener;
    /**
     * Written by getToken's success callback just before upload() reads it.
     */
    private String uptoken;
    private UploadResInfo uploadInfo;
    /**
     * Read by the SDK cancellation signal in both modes. uploadFiles resets it to false, so a new
     * batch can start after an earlier cancel.
     */
    private boolean isCancelled;
    /**
     * Created fresh by each uploadFiles call and shared by the chained uploadFile calls, which
     * append keys in upload order.
     */
    private List<String> resultList;
    private UploadSuccessListener uploadSuccessListener;

    /**
     * Batch-mode constructor. Its Configuration sets the same host, HTTPS flag and timeouts as the
     * manager's but no chunk size or threshold, so the SDK's defaults apply to those.
     */
    public QiniuUploadTask() {
        Configuration config = new Configuration.Builder()
                .connectTimeout(10)
                .useHttps(com.almevel.mumuclass.lib_common.utils.PropertiesUtil.QINIU_UP_HTTPS)
                .zone(new com.qiniu.android.common.FixedZone(new String[]{com.almevel.mumuclass.lib_common.utils.PropertiesUtil.QINIU_UP_HOST}))
                .responseTimeout(60)
                .build();
        uploadManager = new UploadManager(config);
    }

    /**
     * Managed-mode constructor. uploadManager is built from the manager's shared config, while
     * each task gets its own UploadManager instance.
     */
    public QiniuUploadTask(Configuration config, UploadResInfo uploadInfo, @NonNull QiNiuUploadResManager.UploadListener uploadListener) {
        uploadManager = new UploadManager(config);
        this.uploadListener = uploadListener;
        this.uploadInfo = uploadInfo;
    }

    /**
     * Only a 2000 result leads to upload(). Any other code or a request error calls onError
     * without calling finishListener, so the manager keeps the task in its list.
     */
    private void getToken() {
        HttpClient.getToken(GlobalVariable.getInstance().getContext(), new PostListenner(GlobalVariable.getInstance().getContext()) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                uptoken = responseResult.getResult();//获取的token
                upload();
            }

            @Override
            protected void codeOther(ResponseResult responseResult) {
                super.codeOther(responseResult);
                uploadListener.onError();
            }

            @Override protected void error() {
                super.error();
                uploadListener.onError();
            }
        });
    }

    /**
     * 通知服务器 上传结果
     */
    private void notifiSucc2Web(String fileKey, UploadResInfo uploadInfo) {
        Map<String, Object> m = new HashMap<>();
        m.put("fileKey", fileKey);
        m.put("fileName", uploadInfo.getFileName());
        // Integer.parseInt throws NumberFormatException if the size string is not a decimal int,
        // and then no request is sent.
        m.put("fileSize", Integer.parseInt(uploadInfo.getSize()));
        m.put("category", uploadInfo.getLocation());
        m.put("dirId", uploadInfo.getChapterId());
        m.put("userId", GlobalVariable.getInstance().getUser().getUid());
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.enableComplexMapKeySerialization();
        Gson gson = gsonb.create();
        // All keys are strings, so the result is a flat JSON object such as
        // {"fileKey":"...","fileSize":1024,...}, with key order set by HashMap iteration.
        String gsonStr = gson.toJson(m);

        Map<String, String> params = new HashMap<>();
        // The whole record travels as one JSON string in the resContent form field.
        params.put("resContent", gsonStr);
        HttpClient.notifiSucc2Web(GlobalVariable.getInstance().getContext(), params, new PostListenner(MyApplication.getContext()) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                uploadListener.onFinish();
                // The task leaves the manager's list only after the server accepts the record. An
                // error here leaves it listed.
                finishListener.finish(QiniuUploadTask.this);
            }

            @Override protected void codeOther(ResponseResult responseResult) {
                super.codeOther(responseResult);
                uploadListener.onError();
            }

            @Override protected void error() {
                super.error();
                uploadListener.onError();
            }
        });
    }

    /**
     * 上传
     */
    private void upload() {
        // onStart is called from the token callback, after the token arrives rather than when the
        // task was queued.
        uploadListener.onStart();
        String fileName = uploadInfo.getFileName();
        if(TextUtils.isEmpty(fileName)) {
            fileName = new File(uploadInfo.getFilePath()).getName();
        }
        // 没有扩展名时使用完整文件名
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex < 0) {
            dotIndex = fileName.length();
        }
        // In this path the suffix comes from uploadInfo.getSuffix() as already set on the info.
        // uploadFile instead derives it from the name.
        String fileKey = Base64Util.encode(
                fileName.substring(0, dotIndex).getBytes()) + uploadInfo.getSuffix();
        // The millisecond prefix gives repeat uploads of the same file different keys. For
        // example, a time of 123 and an encoded name "abc.mp4" give "123abc.mp4".
        String key =String.format(Locale.getDefault(), "%d%s", System.currentTimeMillis(),
                fileKey);

        uploadManager.put(uploadInfo.getFilePath(), key, uptoken, new UpCompletionHandler() {
            @Override public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    LogUtil.i("qiniu", "Upload Success");
                    // Only a successful storage upload leads to the server notice, passing the key
                    // the SDK reports for the stored file.
                    notifiSucc2Web(key, uploadInfo);
                } else {
                    // A cancelled upload has already called onCancel from the signal below, so
                    // onError is skipped to avoid a second report.
                    if(isCancelled == false) {
                        uploadListener.onError();
                    }
                    LogUtil.i("qiniu", "Upload Fail");
                    //如果失败，这里可以把info信息上报自己的服务器，便于后面分析上传错误原因
                }
                LogUtil.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override public void progress(String key, double percent) {
                // percent runs from 0 to 1, and the cast truncates, so 0.457 becomes 45.
                uploadListener.onProgress((int) (percent * 100));
                LogUtil.i("qiniu", key + ": " + percent);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                //这里的isCancelled是一个标识符,任何时刻设置它为true，SDK会停止上传
                if (isCancelled == true) {
                    uploadListener.onCancel();
                    if(finishListener != null)
                        finishListener.finish(QiniuUploadTask.this);
                }
                return isCancelled;
            }
        }));
    }

    /**
     * 取消
     */
    public void cancel() {
        // Only sets the flag, and the upload stops when the SDK next polls. A task still waiting
        // for its token calls onStart first.
        isCancelled = true;
    }

    /**
     * 需要控制上传资源顺序 递归上传
     */
    private void uploadFile(final UploadResInfo uploadInfo, final List<UploadResInfo> infos,
            final UploadSuccessListener uploadSuccessListener) {
        // Every file in a batch fetches its own token before it is put.
        HttpClient.getToken(GlobalVariable.getInstance().getContext(), new PostListenner(GlobalVariable.getInstance().getContext()) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);

                String uptoken = responseResult.getResult();//获取的token

                String fileName = uploadInfo.getFileName();
                if(TextUtils.isEmpty(fileName)) {
                    fileName = new File(uploadInfo.getFilePath()).getName();
                }
                // 没有扩展名时使用完整文件名，后缀为空
                int dotIndex = fileName.lastIndexOf(".");
                if (dotIndex < 0) {
                    dotIndex = fileName.length();
                }
                // The suffix is stored back into uploadInfo: "photo.jpg" gives ".jpg", and a name
                // without a dot gives "" because substring(length) is empty.
                uploadInfo.setSuffix(fileName.substring(dotIndex));

                fileName = Base64Util.encode(
                        fileName.substring(0, dotIndex).getBytes())
                        + uploadInfo.getSuffix();
                String key =String.format(Locale.getDefault(), "%d%s", System.currentTimeMillis(),
                        fileName);
                uploadManager.put(uploadInfo.getFilePath(), key, uptoken, new UpCompletionHandler() {
                    @Override public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            LogUtil.i("qiniu", "Upload Success");
                            // The next file starts only from this completion callback, and
                            // remove(0) takes files in list order. When infos is empty, the
                            // collected keys go to the listener.
                            resultList.add(key); //保存七牛云返回的key
                            // 继续下一个
                            if(infos != null && infos.size() > 0) {
                                uploadFile(infos.remove(0), infos, uploadSuccessListener);
                            }else {
                                uploadSuccessListener.onSuccess(resultList);
                            }
                        } else {
                            // Any failed or cancelled upload ends the batch with null, and keys
                            // already collected are not reported.
                            uploadSuccessListener.onSuccess(null);
                        }
                        LogUtil.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                    }

                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                    @Override public void progress(String key, double percent) {
                        LogUtil.i("qiniu", key + ": " + percent);
                    }
                }, new UpCancellationSignal() {
                    // Unlike upload(), this signal only reports the flag and calls no listener.
                    @Override public boolean isCancelled() {
                        //这里的isCancelled是一个标识符,任何时刻设置它为true，SDK会停止上传
                        return isCancelled;
                    }
                }));
            }

            @Override
            protected void codeOther(ResponseResult responseResult) {
                super.codeOther(responseResult);
                // A token failure also ends the whole batch with null.
                uploadSuccessListener.onSuccess(null);
            }

            @Override protected void error() {
                super.error();
                uploadSuccessListener.onSuccess(null);
            }
        });
    }

    public UploadResInfo getInfo() {
        return uploadInfo;
    }

    /**
     * Runs on a manager pool thread. Fetching the token is the first of the chained steps that
     * follow through callbacks.
     */
    @Override public void run() {
        getToken();
    }

    public void setFinishListener(QiNiuUploadResManager.FinishListener finishListener) {
        this.finishListener = finishListener;
    }


    public void uploadFiles(final List<UploadResInfo> list, final UploadSuccessListener listener) {
        resultList = new ArrayList<>();
        isCancelled = false;
        // Copying keeps the remove(0) calls in uploadFile from changing the caller's list.
        List<UploadResInfo> uploadList = new ArrayList<>(list);
        // With an empty list nothing is started and the listener is never called.
        if(uploadList.size() > 0) {
            uploadFile(uploadList.remove(0), uploadList, listener);
        }
    }

    /**
     * onSuccess also reports failure: null means some step failed, otherwise it carries the stored
     * keys in upload order.
     */
    public interface UploadSuccessListener {
        void onSuccess(List<String> resultList);
    }
}
