/*
 * Concrete grid that loads thumbnails through ImageLoader and opens PhotosDialog at the tapped
 * index. It sizes a lone image from its bitmap's aspect ratio once Glide has decoded it.
 * setShowDefualt(true) skips that step so the lone image is laid out as an ordinary grid cell.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.util.ArrayList;

public class NineGridMax3Layout extends NineGridLayout {

    /**
     * A bitmap taller than this many times its width counts as very tall.
     */
    protected static final int MAX_W_H_RATIO = 3;

    public NineGridMax3Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NineGridMax3Layout(Context context) {
        super(context);
    }

    private boolean isShowDefualt=false;

    @Override
    protected void onClickImage(int i, String url, ArrayList<String> urlList) {
        // Requires the view's context to be an Activity, since it is cast for the dialog.
        PhotosDialog photosDialog = new PhotosDialog((Activity) mContext, urlList);
        photosDialog.showPhotos(i);
    }

    @Override
    protected void displayImage(RatioImageView imageView, String url) {

        ImageLoader.load(mContext, imageView, url);
    }

    @Override
    protected boolean displayOneImage(final RatioImageView imageView, final String url, final int parentWidth) {

        if (isShowDefualt){
            return isShowDefualt;
        }

        // For a finishing activity nothing is loaded and false is returned, so the base class adds
        // the plain square view.
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return false;
            }
        }

        // The method returns false at once, and resizing happens later in onResourceReady, e.g.
        // for a parent width of 600: a 100 x 400 bitmap gives 300 x 500, a 400 x 200 bitmap gives
        // 400 x 266, and a 200 x 300 bitmap keeps its ratio at 300 x 450.
        Glide.with(mContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                final int w = resource.getWidth();
                final int h = resource.getHeight();

                int newW;
                int newH;

                if (h > w * MAX_W_H_RATIO) {//h:w = 5:3
                    newW = parentWidth / 2;
                    newH = newW * 5 / 3;
                } else if (h < w) {//h:w = 2:3
                    newW = parentWidth * 2 / 3;
                    newH = newW * 2 / 3;
                } else {//newH:h= newW:w
                    newW = parentWidth / 2;
                    newH = newW * h / w;
                }


                // On a pad the ratio is ignored and the image always gets 500 x 400 dp.
                if (StringUtils.isPad(mContext)) {
                    newW = DisplayUtil.dip2px(mContext, 500);
                    newH = DisplayUtil.dip2px(mContext, 400);
                }


                setOneImageLayoutParams(imageView, newW, newH);
                imageView.setImageBitmap(resource);
            }
        });
        return isShowDefualt;
    }

    public void setShowDefualt(boolean showDefualt) {
        isShowDefualt = showDefualt;
    }
}
