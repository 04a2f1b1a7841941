/*
 * Shows one image in a zoomable PhotoView as a preview page. The constructor inflates the page and
 * tags its root with 0. Only when the URL is non-empty does it add a PhotoView that fills the
 * container and load the URL into it as a bitmap; otherwise the container stays empty. getView
 * returns the inflated root, not anything built by the parent class.
 */
package com.almevel.mumu.task.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import uk.co.senab.photoview.PhotoView;
import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;

public class ImagePagerView extends PreviewPageView {
    private final View rootView;
    private PhotoView photoView;
    private String url;
    private Context context;

    public ImagePagerView(Context context, String url) {
        super(context, url);
        this.context = context;
        this.url = url;
        rootView = View.inflate(context, R.layout.task_layout_img_pager, null);
        rootView.setTag(0);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.pager_iamge_content);

        if (!TextUtils.isEmpty(url)) {
            photoView = new PhotoView(context);
            photoView.setId(1001);
            photoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ImageLoader.loadUrlAsBitmap(url, photoView, context);
            linearLayout.addView(photoView);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }
}
