/*
 * Shows the points rule page in a WebView. The page URL is HttpClient.JIFENURL with RULE_PAGE
 * appended. A loading dialog stays up until the WebViewClient reports that the page finished. When
 * JIFENURL is empty, a short inline notice is shown instead and no dialog is created. Back presses
 * go through the WebView history first.
 */
package com.almevel.activity.score;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.template.R;
import com.zhaojin.myviews.Loading;

/**
 * 积分规则：积分服务器（HttpClient.JIFENURL）上的规则说明页
 */
public class ScoreRulActivity extends BaseViewActivity {

    /**
     * 规则页在积分服务器上的路径
     */
    private static final String RULE_PAGE = "templates/point/rule.html";

    private WebView webView;
    private Loading loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web);
        setTitle("积分规则");
        setBack(true);
        webView = (WebView) findViewById(R.id.webView1);
        Utils.webViewRemoveApi(webView);
        // With a WebViewClient installed, links on the rule page load inside this WebView instead
        // of being handed to a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished also fires for the inline notice, and in that branch no dialog
                // was ever created.
                if (loadingDialog != null) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        if (TextUtils.isEmpty(HttpClient.JIFENURL)) {
            webView.loadDataWithBaseURL(null, "<p style=\"text-align:center\">未设置积分服务器</p>", "text/html", "utf-8", null);
        } else {
            loadingDialog = Loading.show(loadingDialog, this, "正在加载...");
            // The base is joined to the relative path without a separator, so it must end with
            // "/". With the slash the result is base + "templates/point/rule.html"; without it the
            // path runs into the base's last segment.
            webView.loadUrl(HttpClient.JIFENURL + RULE_PAGE);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
