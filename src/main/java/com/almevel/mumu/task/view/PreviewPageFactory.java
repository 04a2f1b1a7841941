/*
 * Picks a preview page for a resource path. An empty or null path gets the plain PreviewPageView,
 * and a path ending in .mp3 or .wav gets a TapePager. Every other path gets an ImagePagerView.
 */
package com.almevel.mumu.task.view;

import android.content.Context;
import android.text.TextUtils;

/**
 * @description 预览界面解析工厂
 */
public class PreviewPageFactory {

    public static PreviewPageView createPreviewPage(Context context, final String resourcePath) {

        PreviewPageView pageView = null;

        // 1.分析
        if (TextUtils.isEmpty(resourcePath)) {
            pageView = new PreviewPageView(context, resourcePath);
        } else {
            //音频文件
            if (resourcePath.toLowerCase().endsWith(".mp3") || resourcePath.toLowerCase().endsWith(".wav")) {
                pageView = new TapePager(context, resourcePath);
            } else {
                pageView = new ImagePagerView(context, resourcePath);
            }

        }
        return pageView;
    }

}
