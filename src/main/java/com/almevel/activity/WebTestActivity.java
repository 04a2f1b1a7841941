/*
 * Shows an about page without any network request. onCreate builds a small HTML document in memory
 * and loads it into the WebView. The document holds the app name and the installed version name,
 * and both are HTML-escaped before they are inserted. Back presses walk the WebView history before
 * they close the activity.
 */
package com.almevel.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;

import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.template.R;

/**
 * 设置页“关于”：用网页显示应用名称和版本
 */
public class WebTestActivity extends BaseViewActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web);
        setTitle("关于");
        setBack(true);
        webView = (WebView) findViewById(R.id.webView1);
        Utils.webViewRemoveApi(webView);
        // A null base URL and a null history URL load the markup as local data, and the charset is
        // given so the Chinese label decodes as UTF-8.
        webView.loadDataWithBaseURL(null, buildAboutHtml(), "text/html", "utf-8", null);
    }

    /**
     * Flags 0 asks the package manager for no extra details, and only versionName is read. If the
     * lookup fails, versionName stays empty, and a null versionName is mapped to an empty string,
     * so the page then shows only the label.
     */
    private String buildAboutHtml() {
        String versionName = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A null or empty configured name falls back to the package id, so the heading is never
        // blank.
        String appName = TextUtils.isEmpty(PropertiesUtil.appName) ? getPackageName() : PropertiesUtil.appName;
        return "<html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/></head>"
                + "<body style=\"text-align:center;padding-top:40px;\">"
                + "<h2>" + Html.escapeHtml(appName) + "</h2>"
                + "<p>版本 " + Html.escapeHtml(versionName == null ? "" : versionName) + "</p>"
                + "</body></html>";
    }

    @Override
    public void onBackPressed() {
        // The generated page has no links, so on its own it builds no history and back finishes
        // the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
