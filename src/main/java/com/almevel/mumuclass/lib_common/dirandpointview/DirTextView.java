/*
 * A breadcrumb crumb that inflates a layout holding one TextView and exposes its text, colour and
 * compound drawables. init runs in every constructor, so textView is set before any setter is
 * called.
 */
package com.almevel.mumuclass.lib_common.dirandpointview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;

public class DirTextView extends FrameLayout {

    private Context context;
    private TextView textView;

    public DirTextView(Context context) {
        this(context, null);
    }

    public DirTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DirTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View view = View.inflate(context, R.layout.item_dir_and_point_layout, null);
        textView = (TextView) view.findViewById(R.id.item_dir_tv);
        addView(view);
    }

    public void setItemColor(int color) {
        textView.setTextColor(color);
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setView() {
        // Removes any icons set on the label by the inflated layout. DirAndPointView calls this
        // only on its root crumb.
        textView.setCompoundDrawables(null, null, null, null);
    }

}
