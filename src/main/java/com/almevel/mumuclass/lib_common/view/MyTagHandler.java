/*
 * Turns an image in HTML-converted text into a tappable one. When handleTag receives an img tag,
 * it takes the ImageSpan on the last character of the output, reads its source, and sets a
 * ClickableImage span over that same character. Tapping the image then opens a PhotosDialog
 * showing just that one image.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.almevel.mumuclass.lib_common.entity.ImageData;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.XMLReader;

/**
 * 标签处理器 父类调用~
 */
public class MyTagHandler implements Html.TagHandler {

    private Context mContext;

    public MyTagHandler(Context mContext) {
        // Only the application context is kept, and it is passed to each ClickableImage; the
        // dialog itself is built from the tapped view's context.
        this.mContext = mContext.getApplicationContext();
    }

    @Override
    public void handleTag(boolean opening, String tag,
                          Editable output, XMLReader xmlReader) {
        if (tag.toLowerCase(Locale.getDefault()).equals("img")) {
            int len = output.length();
            // Expects the image placeholder to be the last character so far, with at least one
            // ImageSpan ending there; the first span found is used.
            ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
            String imgURL = images[0].getSource();
            // The clickable span covers exactly the image character, so only a tap on the image
            // triggers it.
            output.setSpan(new ClickableImage(mContext, imgURL), len - 1,
                    len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private class ClickableImage extends ClickableSpan {
        private Context context;
        private String url;

        public ClickableImage(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        // 处理点击事件
        @Override
        public void onClick(View v) {
            ArrayList<ImageData> list = new ArrayList<>();
            ImageData data = new ImageData();
            data.setUrl(url);
            list.add(data);
            // A list of one image, shown from index 0.
            PhotosDialog dialog = new PhotosDialog(v.getContext(), false, false, list, PhotosDialog.BLACK);
            dialog.showPhotos(0);

        }

    }

}
