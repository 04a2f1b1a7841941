/*
 * Shows a web page in a WebView, taking its title and URL from the intent extras that start puts
 * in. onCreate sets up the window and back button, shows a loading dialog, configures the WebView
 * and then loads the URL. The dialog is dismissed when a page finishes loading. Back, from the
 * system key or the menu button, steps back through the WebView history and finishes the activity
 * only when no history is left.
 */
package com.almevel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.template.R;
import com.zhaojin.myviews.Loading;

public class WebActivity extends BaseViewActivity {
    private WebView webView;
    private String url;
    private Loading loadingDialog;

    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }


    /**
     * The extra keys "title" and "url" must match the ones onCreate reads.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Must run after webView has been assigned in onCreate. It enables JavaScript and DOM storage,
     * fits a wide viewport to the screen, and on Lollipop and later allows mixed HTTP/HTTPS
     * content in compatibility mode.
     */
    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initWebView() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This fires for every finished page, so later pages call dismiss on a dialog that
                // is already closed; any exception is caught and printed.
                if (loadingDialog != null) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the new URL in this same WebView and logs it, so links stay inside the
                // activity.
                view.loadUrl(url);
                LogUtil.e(url);
                return false;
            }
        });


    }


    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, because the platform only accepts
        // feature requests before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setContentView(R.layout.activity_web);
        final String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        setTitle(title);
        setBack(true);
        findViewById(R.id.menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });
        webView = (WebView) findViewById(R.id.webView1);
        Utils.webViewRemoveApi(webView);
        // The dialog is shown before loadUrl so it covers the first load until onPageFinished
        // dismisses it.
        loadingDialog = Loading.show(loadingDialog, this, "正在加载...");
        initWebView();
        webView.loadUrl(url);
    }


}
