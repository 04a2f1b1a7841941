package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.utils.Utils;

/**
 * A text view that shows html with pictures (loaded by imgGetter). After setImageClick a tap on
 * a picture opens it large. linkHit tells whether the last touch hit a link or picture, so
 * touches elsewhere reach the views below.
 */
public class HtmlTextView extends AppCompatTextView {
    public UrlImageGetter imgGetter;
    /** Set by LocalLinkMovementMethod when a touch lands on a link. */
    public boolean linkHit;
    /** The html shown last. */
    public String text = "";
    private boolean imageClick;
    private boolean useLocalDrawables;

    public HtmlTextView(Context context) {
        super(context);
        imgGetter = new UrlImageGetter(this, activityOf(context));
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imgGetter = new UrlImageGetter(this, activityOf(context));
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imgGetter = new UrlImageGetter(this, activityOf(context));
    }

    /** Pictures are scaled to fit picWidth x picHeight. */
    public HtmlTextView(Context context, int picWidth, int picHeight) {
        super(context);
        imgGetter = new UrlImageGetter(this, activityOf(context), picWidth, picHeight);
    }

    private Context activityOf(Context context) {
        Activity activity = Utils.getActivityFromView(this);
        if (activity == null) {
            activity = GlobalVariable.getInstance().getActivity();
        }
        return activity != null ? activity : context;
    }

    /**
     * Shows the html. With useLocalDrawables a picture whose source names one of the app's
     * drawables is taken from the resources instead of being loaded.
     */
    public void setHtmlFromString(String html, boolean useLocalDrawables) {
        this.text = html == null ? "" : html;
        this.useLocalDrawables = useLocalDrawables;
        render();
    }

    /** Pictures in the text open in the picture viewer when tapped. */
    public void setImageClick() {
        imageClick = true;
        render();
    }

    private void render() {
        Html.ImageGetter getter = imgGetter;
        if (useLocalDrawables) {
            getter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = getResources().getIdentifier(source, "drawable", getContext().getPackageName());
                    if (id == 0) {
                        return imgGetter.getDrawable(source);
                    }
                    Drawable d = getResources().getDrawable(id);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    return d;
                }
            };
        }
        Spanned spanned = Html.fromHtml(text, getter, imageClick ? new MyTagHandler(getContext()) : null);
        setText(spanned);
        if (imageClick) {
            setMovementMethod(LocalLinkMovementMethod.getInstance());
            setFocusable(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        boolean handled = super.onTouchEvent(event);
        return imageClick ? linkHit : handled;
    }
}
