/*
 * A compact stroke-width picker made of a label and a sample bar. Tapping it opens a popup with
 * four options; choosing one updates the label and the bar's height, reports the width to the
 * listener and closes the popup. The popup is built on the first tap and reused after that. One
 * click handler serves both the control and the option buttons, and the clicked view tells them
 * apart.
 */
package com.almevel.mumuclass.lib_common.view.canvasview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;

/**
 * 画笔控件
 */
public class PaintWidthControlView extends FrameLayout implements View.OnClickListener {
    
    /**
     * Stays null until the first tap, then is reused for every later tap.
     */
    PopupWindow pop;
    
    /**
     * Equals the 2.0 stroke width MyCanvasView sets in init.
     */
    public static final int defaultWidth=2;
    
    private TextView paintWidhtTxt;
    
    private View paintWidthView;
    
    private View rootView;
    
    Context context;
    
    private ChangeListener mListener;
    
    public PaintWidthControlView(Context context) {
        super(context);
        this.context = context;
        init();
    }
    
    public PaintWidthControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    
    private void init() {
        // Inflating with this as the parent attaches the layout directly to the control, which is
        // why findViewById works on the control itself.
        rootView = View.inflate(context, R.layout.layout_modul_class_task_canvas_paintwidth, this);
        paintWidhtTxt = (TextView) findViewById(R.id.canvas_paintwidth_text);
        paintWidthView = findViewById(R.id.canvas_paintwidth_style);
        setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // The same listener gets taps on the control and on the popup options; comparing against
        // this tells them apart.
        if (v == this) {
            if (pop != null) {
                // The popup is anchored to the control and moved upward by 205 times the screen
                // scale.
                pop.showAsDropDown(this, 0, (int) (DisplayUtil.getScreenScale((Activity) context) * -205));
            } else {
                pop = new PopupWindow(context);
                View popView = View.inflate(context, R.layout.layout_modul_class_task_canvas_paint_pop, null);
                pop.setHeight(LayoutParams.WRAP_CONTENT);
                pop.setWidth(LayoutParams.WRAP_CONTENT);
                pop.setContentView(popView);
                // Giving the popup a background while it is focusable and outside-touchable lets a
                // tap outside close it.
                pop.setBackgroundDrawable(new ColorDrawable());
                pop.setFocusable(true);
                pop.setOutsideTouchable(true);
                pop.showAsDropDown(this, 0, (int) (DisplayUtil.getScreenScale((Activity) context) * -205));
                
                // Option listeners are attached only once, when the popup is created. Later taps
                // reuse the same popup and listeners.
                popView.findViewById(R.id.modul_class_task_canvas_width1).setOnClickListener(this);
                popView.findViewById(R.id.modul_class_task_canvas_width2).setOnClickListener(this);
                popView.findViewById(R.id.modul_class_task_canvas_width3).setOnClickListener(this);
                popView.findViewById(R.id.modul_class_task_canvas_width4).setOnClickListener(this);
            }
        } else {
            if (v.getId() == R.id.modul_class_task_canvas_width1) {
                paintWidhtTxt.setText("粗");
                ViewGroup.LayoutParams layoutParams = paintWidthView.getLayoutParams();
                // The sample bar's height in pixels equals the reported stroke width: 6, 4, 2 or
                // 1.
                layoutParams.height = 6;
                paintWidthView.setLayoutParams(layoutParams);
                if (mListener != null) {
                    mListener.change(6);
                }
            } else if (v.getId() == R.id.modul_class_task_canvas_width2) {
                paintWidhtTxt.setText("一般");
                ViewGroup.LayoutParams layoutParams = paintWidthView.getLayoutParams();
                layoutParams.height = 4;
                paintWidthView.setLayoutParams(layoutParams);
                if (mListener != null) {
                    mListener.change(4);
                }
            } else if (v.getId() == R.id.modul_class_task_canvas_width3) {
                ViewGroup.LayoutParams layoutParams = paintWidthView.getLayoutParams();
                layoutParams.height = 2;
                paintWidthView.setLayoutParams(layoutParams);
                paintWidhtTxt.setText("细");
                if (mListener != null) {
                    mListener.change(2);
                }
            }else if (v.getId() == R.id.modul_class_task_canvas_width4) {
                ViewGroup.LayoutParams layoutParams = paintWidthView.getLayoutParams();
                layoutParams.height = 1;
                paintWidthView.setLayoutParams(layoutParams);
                paintWidhtTxt.setText("极细");
                if (mListener != null) {
                    mListener.change(1);
                }
            }
            // pop is non-null here because the option buttons only exist inside the popup.
            pop.dismiss();
        }
    }
    
    public void setmListener(ChangeListener mListener) {
        this.mListener = mListener;
    }
    
    public interface ChangeListener {
        void change(int width);
    }
    
}
