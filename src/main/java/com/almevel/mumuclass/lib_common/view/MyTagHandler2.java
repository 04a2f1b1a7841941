/*
 * Makes each converted image keep its original markup as text. When handleTag receives an img tag,
 * it removes the one-character image placeholder at the end of the output. In its place it appends
 * the literal text of an img tag built from the image source, with the same ImageSpan stretched
 * over that text. The image still displays, while the underlying characters spell out the tag.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.almevel.mumuclass.lib_common.entity.ImageData;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.XMLReader;

/*
* 自定义标签处理器
* */

public class MyTagHandler2 implements Html.TagHandler {

    private Context context;

    public MyTagHandler2(Context context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.toLowerCase(Locale.getDefault()).equals("img")) {
            int len = output.length();
            // The spans are read before the delete because removing the only character an
            // ImageSpan covers also drops the span.
            ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
            // 用带有img标签文本的ImageSpan替换图片占位字符
            output.delete(len - 1, len);
            len = output.length();
            // For example, the source "a.png" gives the text <img src="a.png" >, 18 characters
            // long.
            String tagStr = String.format("<img src=\"%s\" >", images[0].getSource());
            SpannableString imageSpanTagStr = new SpannableString(tagStr);
            // The same ImageSpan object is reattached across the whole tag text, so those
            // characters render as the image.
            imageSpanTagStr.setSpan(images[0], 0, tagStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.append(imageSpanTagStr);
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

        }

    }
}
