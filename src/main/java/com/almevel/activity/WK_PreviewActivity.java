/*
 * Previews the course in a WebView. It loads a bundled HTML page and, when loading finishes,
 * passes the page each model's image and voice paths from WK_MainActivity.models, then the
 * background music URL from WK_MainActivity.request, through JavaScript calls. The button pauses
 * the page and opens WK_SettingActivity with the first model. A receiver for the "wk_finish"
 * broadcast closes this screen; it is registered in onCreate and unregistered in onDestroy.
 * Pausing the activity calls the page's pauseAll.
 */
package com.almevel.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.umeng.socialize.UMShareAPI;

public class WK_PreviewActivity extends BaseViewActivity {

    @BindView(R.id.choose_topic)
    TextView textbtn;

    private WebView webView;


    /**
     * Registered in onCreate; any broadcast with action "wk_finish" closes this activity.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init() {
        // The WebView is looked up here rather than bound, so init must run after setContentView.
        webView = (WebView) findViewById(com.almevel.template.R.id.webView1);

        Utils.webViewRemoveApi(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        // LOAD_NO_CACHE makes the WebView load the page's resources without using its cache.
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

        webView.loadUrl("file:///android_asset/demo/demo.html");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // One initData call per model, in list order, passing image path, voice path and
                // the index as a quoted string; three models give indexes '0', '1' and '2'.
                for (int i = 0; i < WK_MainActivity.models.size(); i++) {
                    view.loadUrl("javascript:initData('" + WK_MainActivity.models.get(i).getSavaFilePath() + "','" + WK_MainActivity.models.get(i).getVoicePath() + "','" + i + "');");
                }
                // initPage runs after every initData call and receives the background music URL.
                view.loadUrl("javascript:initPage('" + WK_MainActivity.request.getBackMusicUrl() + "')");

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //设置此方法是让 网页中的超链接 用本WebView来打开，不用系统浏览器来打开网页。这个类也可以用来监听 webView 的一些事件。
                view.loadUrl(url);
                return true;
            }
        });

        textbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses page playback before leaving; models.get(0) needs at least one model or
                // it throws.
                webView.loadUrl("javascript:pause()");
                Intent intent = new Intent(WK_PreviewActivity.this, WK_SettingActivity.class);
                intent.putExtra("data", WK_MainActivity.models.get(0));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result on to the UMeng share SDK so its share or login flows can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_web);
        ButterKnife.bind(this);

        setTitle("微课预览");
        setBack(true);

        IntentFilter filter = new IntentFilter("wk_finish");
        // Must be matched by the unregisterReceiver call in onDestroy.
        registerReceiver(finishReceiver, filter);

        textbtn.setText("下一步");
        textbtn.setVisibility(View.VISIBLE);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(finishReceiver);

        // Any exception thrown while destroying the WebView is printed rather than propagated.
        try {
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        super.onPause();

        try {
            // Runs pauseAll in the page on every pause; failures are printed and ignored.
            webView.loadUrl("javascript:pauseAll()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
