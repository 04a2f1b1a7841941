/*
 * Shows the web report of a student's open task and lets the student share it. onCreate builds the
 * share URL from the task id in the "model" extra and the current user's id, and wires the share
 * button. initWeb then configures the WebView and loads that URL. The share button appears when a
 * page finishes loading and is hidden again on a load error.
 */
package com.almevel.mumu.task.open.student;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ShareDialog;

public class StudentShareOpenTaskActivity extends BaseViewActivity {

    private WebView webView;
    private Button shareButton;

    private TaskStudentModel taskModel;
    /**
     * Loaded into the WebView and passed to the share dialog; it is set in onCreate before initWeb
     * reads it.
     */
    private String shareUrl;

    /**
     * Dereferences webView, shareButton and shareUrl, so it must run after onCreate has assigned
     * all three.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @JavascriptInterface
    public void initWeb() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);// android能使用javascript
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        // 设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // 使页面获得焦点
        webView.requestFocus();
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //允许https页面加载http资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21 on, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Fires for every finished page, including pages reached through links.
                shareButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older callback form reports main-frame load errors. Hiding the button stops
                // an error page from being shared.
                shareButton.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens in this same WebView, and returning true keeps the system
                // browser from handling it.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(shareUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_open_task);
        setBack(true);
        setTitle("分享报告");

        taskModel = (TaskStudentModel) getIntent().getSerializableExtra("model");
        // Needs a task model in the "model" extra; the path matches the detail screen's share URL.
        shareUrl = HttpClient.task + "api/task/teacher/open/shareStudentTask/" + taskModel.getTaskId() + "/" + GlobalVariable.getInstance().getUser().getUid();
        webView = (WebView) findViewById(R.id.share_open_task_webview);
        Utils.webViewRemoveApi(webView);

        shareButton = (Button) findViewById(R.id.share_open_task_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is the app name plus "任务分享", and the description names the current
                // user by real name.
                ShareDialog.show(StudentShareOpenTaskActivity.this, PropertiesUtil.appName + "任务分享", String.format("%s同学的任务", GlobalVariable.getInstance().getUser().getRealName()), shareUrl);
            }
        });

        initWeb();

    }
}
