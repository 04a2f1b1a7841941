/*
 * Shows a task share page in a WebView and, on request, opens a share dialog for a link to that
 * task. onCreate reads taskId, classId, title and shareType from the extras that start() packs,
 * and only then calls initWeb, which builds the page URL from those values. The submit button runs
 * the page's getParams() script. The page can call back into the AndroidWebView bridge's
 * getParams(id, code), which builds a "view" URL on the UI thread and hands it to ShareDialog.
 * shareType picks one of two server path families both when loading and when sharing.
 */
package com.almevel.mumu.task.open.teacher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ShareDialog;
import com.zhaojin.myviews.Loading;

/**
 * 老师分享公开课任务
 */
public class TeacherShareOpenTaskActivity extends BaseViewActivity implements View.OnClickListener {

    WebView webView;
    Button submitButton;
    /**
     * Joined in onCreate with taskId and classId into shareUrl, which onCreate writes to the log.
     */
    private String shareTaskUrl = HttpClient.task + "api/task/teacher/open/shareTask";
    private String taskId, classId,title;
    /**
     * onCreate replaces this default with a text built around PropertiesUtil.appName, and that
     * replacement is what the share dialog receives.
     */
    private String shareUrl, shareText = "请家长查看学习任务，共同监督孩子学习成长！学习路上好伙伴，木木一路陪您前行！";
    private Loading loading;
    /**
     * "001" selects the open-task paths; any other value selects the general task paths. onCreate
     * overwrites this default with the intent extra, so a launch without the extra leaves null
     * here, which takes the general paths.
     */
    private String shareType="001";

    private void initViews() {
        webView = (WebView) findView(R.id.open_task_share_webview);
        Utils.webViewRemoveApi(webView);
        submitButton = (Button) findView(R.id.submit_bt);
        submitButton.setOnClickListener(this);
    }

    /**
     * The extra keys used here must match the ones onCreate reads back; a key that differs arrives
     * as null.
     */
    public static void start(Context context, String taskId, String title, String classId,String shareType) {
        Intent intent = new Intent(context, TeacherShareOpenTaskActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("title", title);
        intent.putExtra("classId", classId);
        intent.putExtra("shareType", shareType);
        context.startActivity(intent);
    }

    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initWeb() {
        WebSettings webSettings = webView.getSettings();
        //为WebView实例化一个JS接口实例，此时可以通过window.AndroidWebView（这里使用）来调用该对象的方法
        webView.addJavascriptInterface(new ShareJsBridge(this), "AndroidWebView");
        //开启WebView的javascript权限
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        //载入图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(true);
        // 设置是否应使用其内置的缩放机制
        webSettings.setBuiltInZoomControls(true);
        //是否显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        webView.requestFocus();
        //缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode can only be set from API 21, hence the version check.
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
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs for every page that finishes loading, including in-page navigations.
                // Dismissing the dialog again and setting the button visible again have no further
                // effect.
                if (loading != null) loading.dismiss();
                submitButton.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the same origin as HttpClient.task stay in this WebView. Any other link
                // goes to an external app through ACTION_VIEW, and if no app can open it the
                // exception is only printed.
                if (isTaskUrl(url)) {
                    webView.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                 // Returning true means the WebView itself never follows the link; each branch
                 // above decides where it goes.
                 return true;
            }
        });
        // With taskId "T1", classId "C2" and shareType "001", this loads HttpClient.task +
        // "/api/task/teacher/share/toShareOpenTask/T1/C2/3/search". Any other shareType loads the
        // toShareTask path with "9" instead.
        if ("001".equals(shareType)){
            String url = HttpClient.task + String.format("/api/task/teacher/share/toShareOpenTask/%s/%s/%s/%s", taskId, classId,"3","search");
            webView.loadUrl(url);
        }else {
            webView.loadUrl(HttpClient.task + String.format("/api/task/teacher/share/toShareTask/%s/%s/%s/%s", taskId, classId,"9","search"));
        }

    }


    private static boolean isTaskUrl(String url) {
        if (url == null) return false;
        Uri base = Uri.parse(HttpClient.task);
        Uri target = Uri.parse(url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_bt) {
            // The result only comes back if the page's script calls AndroidWebView.getParams.
            webView.loadUrl("javascript:getParams();");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_share_open_task);
        initViews();
        taskId = getIntent().getStringExtra("taskId");
        classId = getIntent().getStringExtra("classId");
        title = getIntent().getStringExtra("title");
        shareType=getIntent().getStringExtra("shareType");
        setTitle("分享报告");
        setBack(true);

        // Shown before initWeb starts the first load; onPageFinished dismisses it.
        loading = Loading.show(null, this, "加载中...");
        shareUrl = shareTaskUrl + "/" + taskId + "/" + classId;
        shareText = "请家长查看学习任务，共同监督孩子学习成长！学习路上好伙伴，" + PropertiesUtil.appName + "一路陪您前行！";
        LogUtil.e("分享:" + shareUrl);
        initWeb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         try{
             // destroy() runs after super.onDestroy(), and any exception it throws is printed
             // rather than allowed to end the teardown.
             webView.destroy();
         }catch (Exception e){
             e.printStackTrace();
         }


    }

    private class ShareJsBridge {

        private Activity activity;

        public ShareJsBridge(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void getParams(final String id, final String code) {

            // Methods exposed through addJavascriptInterface are called on a WebView background
            // thread, so the dialog is shown from the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty code shows nothing. With shareType "001", taskId "T1", id
                    // "C2" and code "5", the dialog gets HttpClient.task +
                    // "/api/task/teacher/share/toShareOpenTask/T1/C2/5/view". Here the page's id
                    // takes the place of classId.
                    if (!TextUtils.isEmpty(code)) {
                        if ("001".equals(shareType)){
                            ShareDialog.show(TeacherShareOpenTaskActivity.this, title, shareText,  HttpClient.task + String.format("/api/task/teacher/share/toShareOpenTask/%s/%s/%s/%s", taskId, id,code,"view"));
                        }else {
                            ShareDialog.show(TeacherShareOpenTaskActivity.this, title, shareText,  HttpClient.task + String.format("/api/task/teacher/share/toShareTask/%s/%s/%s/%s", taskId, id,code,"view"));
                        }

                    }
                }
            });


        }

    }
}
