package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Html image getter for text views: each img gets a placeholder drawable at once, the picture
 * is loaded with Glide and the text is laid out again when it arrives. Pictures are scaled to
 * fit the view's width, or to picWidth x picHeight when those are given. The last loaded picture
 * stays in bitmap.
 */
public class UrlImageGetter implements Html.ImageGetter {
    private final TextView textView;
    private final Context context;
    private final int picWidth;
    private final int picHeight;
    /** The picture loaded last, null until one has arrived. */
    public Bitmap bitmap;

    public UrlImageGetter(TextView textView, Context context) {
        this(textView, context, 0, 0);
    }

    public UrlImageGetter(TextView textView, Context context, int picWidth, int picHeight) {
        this.textView = textView;
        this.context = context != null ? context : textView.getContext();
        this.picWidth = picWidth;
        this.picHeight = picHeight;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable drawable = new UrlDrawable();
        if (TextUtils.isEmpty(source)) {
            return drawable;
        }
        source = source.replace("'", "").replace("\"", "").trim();
        if (source.startsWith("data:image")) {
            int comma = source.indexOf(',');
            byte[] data;
            try {
                data = Base64.decode(source.substring(comma + 1), Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                // Not valid base64; the placeholder stays.
                return drawable;
            }
            Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (b != null) {
                show(drawable, b);
            }
            return drawable;
        }
        try {
            Glide.with(context)
                    .load(source)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            show(drawable, resource);
                            // Setting the text again makes the view measure the new picture size.
                            textView.setText(textView.getText());
                        }
                    });
        } catch (IllegalArgumentException e) {
            // The activity is already destroyed; the placeholder stays.
            e.printStackTrace();
        }
        return drawable;
    }

    private void show(UrlDrawable drawable, Bitmap resource) {
        bitmap = resource;
        int width = resource.getWidth();
        int height = resource.getHeight();
        if (picWidth > 0 && picHeight > 0) {
            float scale = Math.min(picWidth / (float) width, picHeight / (float) height);
            width = (int) (width * scale);
            height = (int) (height * scale);
        } else {
            int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            if (max > 0 && width > max) {
                height = height * max / width;
                width = max;
            }
        }
        drawable.inner = new BitmapDrawable(context.getResources(), resource);
        drawable.inner.setBounds(0, 0, width, height);
        drawable.setBounds(0, 0, width, height);
    }

    /** The drawable handed to the text at once; it draws the picture once loaded. */
    static class UrlDrawable extends BitmapDrawable {
        Drawable inner;

        @Override
        public void draw(Canvas canvas) {
            if (inner != null) {
                inner.draw(canvas);
            }
        }
    }
}
