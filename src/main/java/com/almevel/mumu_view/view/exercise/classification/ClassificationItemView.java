/*
 * Shows one classification choice as either an image or HTML text whose font is shrunk to fit,
 * inside a frame that also holds a delete icon. setContent picks the mode: content containing
 * "<img" loads the first extracted URL through Glide into contentImg, and anything else goes to
 * contentTv after autoSizeText has reduced its font. The last content and width are kept so that
 * onSizeChanged can repeat the text sizing once the view is laid out. setCanDelete shows the
 * delete icon and forwards its clicks to a DeleteListener.
 */
package com.almevel.mumu_view.view.exercise.classification;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;

import java.util.List;

public class ClassificationItemView extends FrameLayout {
    private ImageView deleteImg;
    private ImageView contentImg;
    private HtmlTextView contentTv;
    private DeleteListener deleteListener;
    private Context context;
    /**
     * Last content passed to setContent, reused by onSizeChanged to size and set the text again.
     */
    private String content;
    /**
     * Width from the last setContent call; the text sizing uses twice this value as the parent
     * width.
     */
    private int itemWidth;

    public ClassificationItemView(Context context) {
        this(context, null);
    }

    public ClassificationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassificationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View.inflate(context, R.layout.classification_item_layout, this);
        setBackgroundResource(R.drawable.classification_item_bg);
        deleteImg = (ImageView) findViewById(R.id.classification_item_delete_img);
        contentImg = (ImageView) findViewById(R.id.classification_item_content_img);
        contentTv = (HtmlTextView) findViewById(R.id.classification_item_content_tv);

    }


    /**
     * 缩小textview的字号，使文字在可用宽度内显示
     * @param textView
     * @param parentWidth
     * @param content
     */
    public static void autoSizeText(TextView textView, int parentWidth, String content){
        //计算textview的可用宽度
        int avaibleContentWidth = parentWidth - textView.getPaddingLeft() - textView.getPaddingRight() - 10;
        //可用宽度不大于0或字符串为空则直接返回
        if (avaibleContentWidth <= 0 || TextUtils.isEmpty(content)) return;
        //获取该控件的画笔
        TextPaint textPaint = new TextPaint(textView.getPaint());
        //获取当前字体大小
        float curTextSize = textPaint.getTextSize();
        // The font shrinks by 1px per pass on a copied paint until the raw string fits, and it
        // never grows, so text that already fits keeps its size. Example: parentWidth 300 with 8px
        // side paddings gives 300 - 8 - 8 - 10 = 274px. The measured string includes any HTML
        // tags, not just the rendered text.
        while (textPaint.measureText(content) > avaibleContentWidth) {
            curTextSize -= 1;
            textPaint.setTextSize(curTextSize);
        }
        // Applied in pixels because curTextSize was read from the paint, which holds pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, curTextSize);
    }

    /**
     * 设置内容，若是图片则加载图片,若是文字，则直接设置显示
     *
     * @param dataContent
     * @param width
     * @param height
     */
    public void setContent(final String dataContent, int width, int height) {
        this.content = dataContent;
        this.itemWidth = width;
        // Any occurrence of "<img" selects image mode; null or empty content falls through to text
        // mode.
        if (!TextUtils.isEmpty(dataContent) && dataContent.contains("<img")) {
            contentImg.setVisibility(View.VISIBLE);
            contentTv.setVisibility(View.GONE);
            List<String> imgs = Utils.getImg(dataContent);
            // With no extracted URL the image view is still shown, but nothing new is loaded into
            // it.
            if (StringUtils.getListSize(imgs) >0) {
                // Only the first URL is used, with any single quotes removed.
                String url = imgs.get(0).replace("\'","");
                // The image is resized to the passed width and height, and both the source and the
                // transformed result are cached on disk.
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(width, height).into(contentImg);
            }
        } else {
            contentImg.setVisibility(View.GONE);
            contentTv.setVisibility(View.VISIBLE);
            //按可用宽度动态设置字体的大小
            autoSizeText(contentTv, width * 2,content);
            // Sizing runs before the HTML is set, so the reduced font is already in place when the
            // text is laid out.
            contentTv.setHtmlFromString(dataContent,false);

        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only text mode is sized again; in image mode Glide already received fixed dimensions.
        if (contentTv.getVisibility() == View.VISIBLE) {
            autoSizeText(contentTv, itemWidth * 2,content);
            contentTv.setHtmlFromString(content,false);
        }
    }

    /**
     * A null listener leaves the delete icon's visibility as it was.
     */
    public void setCanDelete(DeleteListener listener) {
        deleteListener = listener;
        if (deleteListener != null) {
            deleteImg.setVisibility(View.VISIBLE);
            deleteImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteListener.onDelete();
                }
            });
        }
    }


    public void setImg(Bitmap bitmap) {
        contentImg.setVisibility(View.VISIBLE);
        contentImg.setImageBitmap(bitmap);
        contentTv.setVisibility(View.GONE);
    }

    public void setImg(String path) {
        contentImg.setVisibility(View.VISIBLE);
        contentTv.setVisibility(View.GONE);
    }

    /**
     * Sets the size in sp; a later setContent or size change starts shrinking from this size and
     * stores the result in pixels.
     */
    public void setTextSize(int size) {
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public interface DeleteListener {
        void onDelete();
    }
}
