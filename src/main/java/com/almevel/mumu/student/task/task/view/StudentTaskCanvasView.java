/*
 * A drawing-board panel that wraps a StudentCanvasView with a title, a description, and save,
 * close and enlarge controls. The same panel serves two modes. showAnswerSheet labels it as answer
 * paper, sizes the canvas to the bitmap and shows the save button; showDraft labels it as draft
 * paper and hides save. Clicks on close, enlarge and save all go to the single
 * CanvasActionListener set through setCloseClickListener. getSavePath then returns the path
 * reported by the canvas.
 */
package com.almevel.mumu.student.task.task.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.view.canvasview.StudentCanvasView;

/**
 * 草稿纸 答题纸 画板
 */

public class StudentTaskCanvasView extends LinearLayout implements View.OnClickListener {
    private TextView titleTv;
    private TextView saveTv;
    private TextView descTv;
    private ImageView closeImg;
    private ImageView enlargeImg;
    private LinearLayout detailLayout;
    /**
     * Public, so callers can reach the canvas directly as well as through the wrapper methods.
     */
    public StudentCanvasView canvasView;

    /**
     * Receives all three actions (close, save and enlarge), not just close; while it is null,
     * clicks are ignored.
     */
    private CanvasActionListener closeListener;
    private View rootView;
    private Context context;

    public StudentTaskCanvasView(Context context) {
        this(context, null);
    }

    public StudentTaskCanvasView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so initView runs exactly once whether the view is built
     * in code or from XML.
     */
    public StudentTaskCanvasView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Passing this as root attaches the inflated children directly to this LinearLayout.
        rootView = inflate(context, R.layout.layout_student_canvasview, this);
        saveTv = (TextView) rootView.findViewById(R.id.student_task_detail_canvasview_save);
        titleTv = (TextView) rootView.findViewById(R.id.student_task_detail_canvasview_tv);
        descTv = (TextView) rootView.findViewById(R.id.student_task_detail_canvasview_des_tv);
        closeImg = (ImageView) rootView.findViewById(R.id.student_task_detail_canvasview_close_img);
        enlargeImg = (ImageView) rootView.findViewById(R.id.student_task_detail_canvasview_enlarge_img);
        detailLayout = (LinearLayout) rootView.findViewById(R.id.student_task_detail_layout);
        canvasView = (StudentCanvasView) rootView.findViewById(R.id.student_task_detail_canvasview);
        // Starts with no bitmap; setBitmap later calls init again with one.
        canvasView.init(null);
        enlargeImg.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        // Save uses its own listener, while close and enlarge are routed through onClick.
        saveTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeListener != null) {
                    closeListener.onSave();
                }
            }
        });
    }

    public String getSavePath() {
        return canvasView.savaPath();
    }

    /**
     * Unlike showDraft, this also resizes the canvas to the bitmap and shows save. Only the answer
     * sheet can therefore be saved from this panel.
     */
    public void showAnswerSheet(Bitmap bitmap) {
        titleTv.setText("答题纸");
        descTv.setText("手写内容作为答题图片提交");
        canvasView.setImgBitmap(bitmap);
        canvasView.reSize(bitmap);
        saveTv.setVisibility(VISIBLE);
    }

    public void setBgTextVisible(boolean isShow) {
        if (canvasView != null) {
            canvasView.hideShowBgTextView(isShow);
        }
    }

    /**
     * 清空画板
     */
    public void reset() {
        if (canvasView != null) {
            canvasView.reset();
        }
    }

    public void showDraft(Bitmap bitmap) {
        titleTv.setText("草稿纸");
        descTv.setText("草稿纸答案不用于提交");
        canvasView.setImgBitmap(bitmap);
        saveTv.setVisibility(GONE);
    }

    public void setEnlargeVisible(boolean isVisible) {
        int visible = isVisible ? View.INVISIBLE : VISIBLE;
        enlargeImg.setVisibility(visible);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.student_task_detail_canvasview_close_img) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else if (view.getId() == R.id.student_task_detail_canvasview_enlarge_img) {
            if (closeListener != null) {
                closeListener.onEnlarge();
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        canvasView.init(bitmap);
    }

    public interface CanvasActionListener {
        void onClose();

        void onSave();

        /**
         * 放大画板
         */
        void onEnlarge();
    }

    public void setCloseClickListener(CanvasActionListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        /// 恢复画板的默认选择状态
        canvasView.resetSelect();
    }
}
