/*
 * Shows one URL in a WebView inside a fragment. onCreateView restores the URL from saved state if
 * present and inflates the layout. It then passes the WebView to Utils.webViewRemoveApi and calls
 * initWeb, which configures settings and starts loading. onSaveInstanceState writes the URL back
 * under "url", and onDestroyView destroys the WebView.
 */
package com.almevel.acfragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.template.R;

public class ResPreviewHtmlFragment extends BaseFragment {
    private String url;
    /**
     * Defaults to true, and only the two-argument constructor can turn link following off.
     */
    private boolean allowUrlLoad = true;//是否允许加载url
    WebView webView;

    public ResPreviewHtmlFragment() {
    }

    /**
     * The URL lives in a field rather than in arguments, so after recreation only the value saved
     * under "url" brings it back.
     */
    public ResPreviewHtmlFragment(String url) {
        this.url = url;
    }

    public ResPreviewHtmlFragment(String url, boolean allowUrlLoad) {
        this.url = url;
        this.allowUrlLoad = allowUrlLoad;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @JavascriptInterface
    public void initWeb() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 启动js

        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setSupportZoom(true); //可以缩放
        settings.setBuiltInZoomControls(true);//设置出现缩放工具
        settings.setDisplayZoomControls(false);//不显示缩放按钮

        webView.requestFocus();
        // Mixed content mode is available only from Lollipop on, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (allowUrlLoad) view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The saved value overrides whatever the constructor set, so a recreated fragment reloads
        // the last saved URL.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
        }

        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_respreview_html, null);

        webView = (WebView) inflate.findViewById(R.id.webView);
        Utils.webViewRemoveApi(webView);
        initWeb();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A failure while destroying the WebView is only logged, so it cannot crash the view
        // teardown.
        try {
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }

}
