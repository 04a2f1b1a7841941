/*
 * Presents a handwriting pad for math, streams its strokes to a MathRecognizer and shows each
 * recognized formula as an HTML image in mathView. Call init once after construction, with an
 * Activity as context: it opens the recognizer connection, inflates and binds the layout,
 * configures the pad and hooks up stroke changes. Each change the pad reports resends the full
 * stroke list, and results that arrive on the socket's thread are posted to the UI thread. The
 * owner registers an InsertListener to receive save and close clicks, and calls release to
 * disconnect.
 */
package com.almevel.math;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.views.canvasview.DrawableViewConfig;
import com.almevel.views.canvasview.MyDrawableView;

public class MathCanvasView extends FrameLayout {

    @BindView(R.id.res_middle_layout)
    public MyDrawableView paintView;
    @BindView(R.id.self_res_condition_top_tv)
    public Button btnSave;
    @BindView(R.id.self_res_top_img)
    ImageButton btnClear;
    @BindView(R.id.self_res_close_img)
    ImageButton btnRedo;
    @BindView(R.id.item_sex_woman)
    ImageButton btnUndo;
    @BindView(R.id.item_sex_man)
    ImageButton btnCachu;
    @BindView(com.almevel.template.R.id.res_tv)
    RelativeLayout canvasBackground;
    @BindView(R.id.self_res_layout)
    HtmlTextView mathView;
    @BindView(com.almevel.template.R.id.semester_grid_view)
    ImageButton btnClose;

    View rootView;
    private DrawableViewConfig drawConfig;
    private int screenWidth;
    private int screenHeight;

    /**
     * Created in init as an anonymous subclass whose hooks update this view; it is null until init
     * runs.
     */
    MathRecognizer recognizer;
    /**
     * Receives save and close clicks, so it must be set before either button can be clicked.
     */
    private InsertListener handler;
    /**
     * HTML of the last recognized formula; save uses it as the text under the inserted image span.
     */
    private String latexHtml;
    Context context;

    /**
     * Enables clear, undo, save and eraser only while the pad holds at least one path, and dims
     * the save text otherwise; redo depends only on whether undone paths remain in deletePaths.
     */
    private void updateButtonStates() {
        if (StringUtils.isEmpty(paintView.getPaths())) {
            btnClear.setEnabled(false);
            btnUndo.setEnabled(false);
            btnSave.setEnabled(false);
            btnCachu.setEnabled(false);
            btnSave.setTextColor(getResources().getColor(com.almevel.template.R.color.black_12));
        } else {
            btnClear.setEnabled(true);
            btnUndo.setEnabled(true);
            btnSave.setEnabled(true);
            btnCachu.setEnabled(true);
            btnSave.setTextColor(getResources().getColor(com.almevel.template.R.color.white));
        }

        if (StringUtils.isEmpty(paintView.deletePaths)) {
            btnRedo.setEnabled(false);
        } else {
            btnRedo.setEnabled(true);
        }
    }

    public MathCanvasView(Context context) {
        this(context, null);
    }

    public MathCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void init() {
        recognizer = new MathRecognizer() {
            @Override
            public void onResult(final String result) {
                // This runs on the socket's thread, so the view update is posted to the UI thread;
                // context must be an Activity for the cast to succeed.
                super.onResult(result);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result becomes an empty query; for result x^2, Uri.encode gives
                        // x%5E2, so the img src ends with ?x%5E2.
                        latexHtml = String.format("<img src=\"http://latex.codecogs.com/png.latex?%s\"></img>", Uri.encode(result == null ? "" : result));
                        mathView.setHtmlFromString(latexHtml, false);
                    }
                });
            }

            @Override
            public void onFailure() {
                super.onFailure();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "连接服务器失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onReady() {
                super.onReady();
                // When the handshake completes, strokes drawn while it was still running are sent
                // at once, so early drawing is recognized too.
                if (!StringUtils.isEmpty(paintView.getPaths())) {
                    recognizer.sendStrokes(paintView.getPaths());
                }
            }
        };
        // connect returns before the socket opens; readiness is reported later through onReady.
        recognizer.connect();
        rootView = View.inflate(context, com.almevel.template.R.layout.layout_math_canvas, null);
        ButterKnife.bind(this, rootView);
        screenWidth = BaseViewActivity.getScreenWidth((Activity) context);
        screenHeight = BaseViewActivity.getScreenHeigth((Activity) context);
        addView(rootView);

        // The drawable canvas is sized to the full screen, and zoom is limited to between 1x and
        // 3x.
        drawConfig = new DrawableViewConfig();
        drawConfig.setStrokeColor(getResources().getColor(android.R.color.black));
        drawConfig.setShowCanvasBounds(false);
        drawConfig.setStrokeWidth(getContext().getResources().getDimension(com.almevel.template.R.dimen.paint_width));
        drawConfig.setMinZoom(1f);
        drawConfig.setMaxZoom(3f);
        drawConfig.setCanvasHeight(screenHeight);
        drawConfig.setCanvasWidth(screenWidth);

        paintView.setConfig(drawConfig);
        paintView.setChangeListener(new MyDrawableView.ChangeListener() {
            @Override
            public void onChanged() {
                updateButtonStates();
                // Sends the complete current path list, not just the new stroke; sendStrokes sends
                // a reset before the strokes.
                recognizer.sendStrokes(paintView.getPaths());
            }
        });
        // Sets the initial enabled states, which are all disabled for an empty pad.
        updateButtonStates();
    }

    /**
     * Closes the recognizer's socket; call it when the view is no longer shown.
     */
    public void release() {
        recognizer.disconnect();
    }

    @OnClick({com.almevel.template.R.id.btn_save, com.almevel.template.R.id.btn_clear,
            com.almevel.template.R.id.btn_undo, com.almevel.template.R.id.btn_redo,
            com.almevel.template.R.id.btn_cachu, com.almevel.template.R.id.btn_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.almevel.template.R.id.btn_clear:
                paintView.clear();
                if (btnCachu.isSelected()) {
                    btnCachu.setSelected(false);
                }
                updateButtonStates();
                // Empties the shown formula, because the pad no longer holds anything to
                // recognize.
                mathView.setText("");
                break;
            case com.almevel.template.R.id.btn_undo:
                paintView.undo();
                // With no paths left, sendStrokes sends only a reset and no new result replaces
                // the old formula, so the formula is cleared here.
                if (StringUtils.isEmpty(paintView.getPaths())) {//恢复绘本和橡皮擦操作，若当前为空，数学符号擦除
                    mathView.setText("");
                }
                updateButtonStates();
                recognizer.sendStrokes(paintView.getPaths());
                break;
            case com.almevel.template.R.id.btn_redo:
                paintView.redo();
                updateButtonStates();
                recognizer.sendStrokes(paintView.getPaths());
                break;
            case com.almevel.template.R.id.btn_cachu://擦除
                // Only flips the button's selected state; the clear case is the other place that
                // unselects it.
                if (btnCachu.isSelected()) {
                    btnCachu.setSelected(false);
                } else {
                    btnCachu.setSelected(true);
                }
                break;
            case com.almevel.template.R.id.btn_save:
                // A missing bitmap means no formula image has loaded yet, so the listener receives
                // null.
                if (mathView.imgGetter.bitmap==null){
                    handler.onInsert(null);
                }else {
                    ImageSpan imageSpan = new ImageSpan(context, mathView.imgGetter.bitmap);
                    SpannableString ss = new SpannableString(latexHtml);
                    // The span covers the whole HTML string from index 0 to its length, so the
                    // inserted text displays as the rendered bitmap.
                    ss.setSpan(imageSpan, 0, latexHtml.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    handler.onInsert(ss);
                }
                break;
            case com.almevel.template.R.id.btn_close:
                handler.onCancelRequest();
                break;

        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnInsertListener(InsertListener handler) {
        this.handler = handler;
    }

    /**
     * onInsert receives the formula image span, or null when nothing has rendered; onCancelRequest
     * comes from the close button.
     */
    public interface InsertListener {
        void onInsert(SpannableString latex);

        void onCancelRequest();
    }

}
