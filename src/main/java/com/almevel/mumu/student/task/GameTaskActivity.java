/*
 * Runs a student's game task as a web page in a full-screen landscape WebView. onCreate reads the
 * TaskStudentModel passed by start, builds the task URL from its task and package ids plus the
 * current user's uid, and hands it to initWeb. initWeb configures the WebView, exposes JsBridge to
 * the page as "AndroidWebView" and loads the URL. The page's start() function is called after each
 * page load and on each resume, and stop() on each stop; the page ends the task by calling close()
 * or finish() on the bridge.
 */
package com.almevel.mumu.student.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.almevel.mumu.student.task.task.StudentTaskDetailActivity;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 任务页面
 */
@Route(path = ARouterPath.PATH_RES_MUMU_TASK_STUDENT_GAME)
public class GameTaskActivity extends BaseViewActivity {

    /**
     * The model goes in as a Serializable extra under "model", the same key onCreate reads back.
     */
    public static void start(Activity activity, TaskStudentModel taskStudentModel) {

        Intent intent = new Intent(activity, GameTaskActivity.class);

        intent.putExtra("model", taskStudentModel);
        activity.startActivity(intent);
    }
  
    WebView webView;

    TaskStudentModel taskModel;

    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initWeb(String url) {


        Utils.webViewRemoveApi(webView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        webView.requestFocus();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // The call exists only from API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.addJavascriptInterface(new JsBridge(this), "AndroidWebView");

        // Every link followed inside the page is loaded in this same WebView instead of being
        // handed to another app, and each finished load calls the page's start().
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                view.loadUrl("javascript:start();");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }

        });

        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullScreen(this);
        setContentView(R.layout.activity_game_task);
        setBack(true);

        // 获取页面传参
        taskModel = (TaskStudentModel) getIntent().getSerializableExtra("model");

        setTitle(taskModel.getTitle());

        // Joins the task server base with the query, so taskId 7 and packageId 3 give
        // "...toGameTask?taskId=7&packageId=3&studentId=<uid>&appKey=android".
        String url = HttpClient.task + "api/task/student/toGameTask"
                + "?taskId=" + taskModel.getTaskId()
                + "&packageId=" + taskModel.getPackageId()
                + "&studentId=" + GlobalVariable.getInstance().getUser().getUid()
                + "&appKey=android";

        // The WebView must be looked up before initWeb, which configures it and loads into it.
        webView = (WebView) findView(R.id.game_content_webview);

        initWeb(url);
    }


    // 网页与java交互类
    private class JsBridge {
        /**
         * The activity the bridge ends; both bridge methods finish it.
         */
        private Activity activity;

        public JsBridge(Activity activity) {
            this.activity = activity;
        }

        // 退出任务
        @JavascriptInterface
        public void close() {

            activity.finish();

        }

        // 完成任务，界面关闭
        @JavascriptInterface
        public void finish() {

            activity.finish();

            // Closes this screen, then opens the task detail screen for the same taskModel read
            // from the intent. Bridge methods are invoked on the WebView's own thread, not the
            // main thread.
            StudentTaskDetailActivity.startWithModel(activity, taskModel);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // destroy runs inside try, so an exception from it is printed rather than thrown out of
        // onDestroy.
        try {

            webView.destroy();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Paired with stop() in onStop, so the page's game resumes whenever the screen returns to
        // the foreground.
        webView.loadUrl("javascript:start();");
    }

    @Override
    public void onStop() {

        super.onStop();

        // Tells the page to pause once the activity is no longer visible.
        webView.loadUrl("javascript:stop();");
    }

}
