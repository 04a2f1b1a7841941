/*
 * Wraps a MyDrawableView and its toolbar in one FrameLayout, sizing the canvas from an optional
 * background bitmap and turning button, colour and width choices into changes on one shared
 * DrawableViewConfig. init must run first: it inflates the layout, looks up the child views,
 * builds the config and hands it to paintView. Every other method uses those fields. Each stroke,
 * undo, redo or clear calls changeState, which reads the paint view's path and deleted-path lists
 * and enables or disables the clear, undo, redo and eraser buttons. The context is cast to
 * Activity for screen sizes, so it must be one.
 */
package com.almevel.mumuclass.lib_common.view.canvasview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.PictureUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

public class MyCanvasView extends FrameLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        PaintWidthControlView.ChangeListener {

    Context context;

    View view;

    public MyDrawableView paintView;

    ImageButton btnClear;

    ImageButton btnUndo;

    ImageButton btnRedo;

    ImageButton btnCachu;

    RadioGroup colorGroup;

    Button btnClearbg;

    Button btn_add;

    RelativeLayout frameBtn, canvasBackground;

    private DrawableViewConfig config;

    private PaintWidthControlView mPaintWidthControlView;

    /**
     * Current drawing mode, starting as MODE_DRAFT. setDrawableMode also copies it into paintView,
     * and getDrawbleMode reads it from there.
     */
    public int mode = MODE_DRAFT;

    public static int MODE_DRAFT = 1;

    public static int MODE_COMMENT = 2;

    public static int MODE_DOING = 3;

    /**
     * Canvas size worked out in init. height is also the minimum canvas height restored when the
     * background is shown again.
     */
    private int width, height;

    public MyCanvasView(Context context) {
        this(context, null);
    }

    public MyCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A bitmap taller than ImageLoader.getMaxBitmap() is scaled down evenly so its height becomes
     * that maximum. With a maximum of 2000, a 1000x4000 image gets scale 0.5 and becomes 500x2000.
     * The canvas takes the screen width, and its height follows the image's aspect ratio but is
     * never less than the screen height minus the top bar.
     */
    public void init(Bitmap bitmap) {
        view = View.inflate(context, R.layout.layout_modul_class_task_canvas, null);
        findView();
        if (bitmap != null) {
            if (bitmap.getHeight() > ImageLoader.getMaxBitmap()) {
                Matrix matrix = new Matrix();
                matrix.postScale(ImageLoader.getMaxBitmap() / (float) bitmap.getHeight(), ImageLoader.getMaxBitmap() / (float) bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            setImgBitmap(bitmap);
            width = DisplayUtil.getScreenWidth((Activity) context);
            // Multiplying before dividing keeps integer precision. A 500x2000 bitmap on a
            // 1080-wide screen gives 2000*1080/500 = 4320.
            height = bitmap.getHeight() * width / bitmap.getWidth();
            if (height < DisplayUtil.getScreenHeigth((Activity) context) - getResources().getDimension(R.dimen.height_top_bar)) {
                height = (int) (DisplayUtil.getScreenHeigth((Activity) context) - getResources().getDimension(R.dimen.height_top_bar));
            }
        } else {
            width = DisplayUtil.getScreenWidth((Activity) context);
            height = DisplayUtil.getScreenHeigth((Activity) context);
            setImgBitmap(null);
        }
        // The inflated layout is attached only after findView has wired its children. The config
        // below needs paintView, so it is built after that.
        addView(view);
        this.config = new DrawableViewConfig();
        config.setStrokeColor(getResources().getColor(android.R.color.black));
        config.setShowCanvasBounds(false);
        config.setMinZoom(1.0F);
        config.setMaxZoom(3.0F);
        config.setStrokeWidth(2.0F);
        config.setCanvasHeight(height);
        config.setCanvasWidth(width);
        // MyDrawableView keeps a reference to this same config object, so later setters such as
        // setStrokeColor or setDelte reach the paint view without calling setConfig again.
        paintView.setConfig(config);
        paintView.setChangeListener(new MyDrawableView.ChangeListener() {

            @Override
            public void change() {
                changeState();
            }
        });
        // No paths exist yet, so this disables clear, undo, redo and the eraser. Checking the
        // fourth colour right after it fires onCheckedChanged, which sets the starting stroke
        // colour.
        changeState();
        ((RadioButton) view.findViewById(R.id.canvas_paint_color_4)).setChecked(true);
    }

    public void init() {
        init(null);
    }

    private void findView() {
        paintView = (MyDrawableView) view.findViewById(R.id.paintView);
        btnClear = (ImageButton) view.findViewById(R.id.btn_clear);
        btnUndo = (ImageButton) view.findViewById(R.id.btn_undo);
        btnRedo = (ImageButton) view.findViewById(R.id.btn_redo);
        btnCachu = (ImageButton) view.findViewById(R.id.btn_cachu);
        colorGroup = (RadioGroup) view.findViewById(R.id.canvas_paint_color_group);
        btnClearbg = (Button) view.findViewById(R.id.btn_clearbg);
        btn_add = (Button) view.findViewById(R.id.btn_add);
        frameBtn = (RelativeLayout) view.findViewById(R.id.frame_btn);
        canvasBackground = (RelativeLayout) view.findViewById(R.id.canvas_background);
        mPaintWidthControlView = (PaintWidthControlView) view.findViewById(R.id.paintWidthControlView);

        mPaintWidthControlView.setmListener(this);
        btnClear.setOnClickListener(this);
        btnUndo.setOnClickListener(this);
        btnRedo.setOnClickListener(this);
        btnCachu.setOnClickListener(this);
        btnClearbg.setOnClickListener(this);
        frameBtn.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        colorGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Called by PaintWidthControlView with 6, 4, 2 or 1. It writes the stroke width straight into
     * the shared config.
     */
    @Override
    public void change(int width) {
        config.setStrokeWidth(width);
    }

    /**
     * Pushes the mode to three places: this view, paintView and its canvasDrawer. Only MODE_DOING
     * shows frameBtn. Every branch paints the canvas background white, and MODE_DRAFT also shows a
     * long toast.
     */
    public void setDrawableMode(int mode) {
        this.mode = mode;
        paintView.mode = mode;
        paintView.canvasDrawer.setMode(mode);
        if (mode == MODE_DRAFT) {
            Toast.makeText(context, "草稿内容不用于答案提交", Toast.LENGTH_LONG).show();
            frameBtn.setVisibility(View.GONE);
            canvasBackground.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (mode == MODE_DOING) {
            frameBtn.setVisibility(View.VISIBLE);
            canvasBackground.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            frameBtn.setVisibility(View.GONE);
            canvasBackground.setBackgroundColor(getResources().getColor(R.color.white));
        }
        paintView.invalidate();
    }

    public int getDrawbleMode() {
        return paintView.mode;
    }

    /**
     * Does the same work as the clear button. Leaving eraser mode matters because changeState only
     * clears the eraser flag when no paths are left.
     */
    public void clear() {
        this.paintView.clear();
        if (btnCachu.isSelected()) {
            btnCachu.setSelected(false);
            config.setDelte(false);
        }
        changeState();
    }

    public void setImgBitmap(Bitmap bitmap) {
        paintView.canvasDrawer.setBitmap(bitmap);
        paintView.invalidate();
    }

    protected void closed() {
    }

    /**
     * The null checks allow this to be called before init has created the buttons and config.
     */
    public void show() {
        if (btnCachu != null && config != null) {
            btnCachu.setSelected(false);
            config.setDelte(false);
        }
    }

    /**
     * Picking a colour always leaves eraser mode, so the next stroke draws instead of erasing.
     */
    public void setPaintColor(int paintColor) {
        config.setStrokeColor(paintColor);
        btnCachu.setSelected(false);
        config.setDelte(false);
    }

    /**
     * Renders the canvas with obtainBitmap and writes it as a PNG named after the current epoch
     * milliseconds. Returns that file's absolute path.
     */
    public String savaPath() {
        return PictureUtil.getFile(paintView.obtainBitmap(), System.currentTimeMillis() + ".png")
                .getAbsolutePath();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_clear) {
            this.paintView.clear();
            if (btnCachu.isSelected()) {
                btnCachu.setSelected(false);
                config.setDelte(false);
            }
            changeState();
        } else if (v.getId() == R.id.btn_undo) {
            this.paintView.undo();
            changeState();
        } else if (v.getId() == R.id.btn_redo) {
            this.paintView.redo();
            changeState();
        }
        else if (v.getId() == R.id.btn_cachu) {
            // The button's selected state and the config's delete flag are always flipped
            // together, so the button shows whether eraser mode is on.
            if (btnCachu.isSelected()) {
                btnCachu.setSelected(false);
                config.setDelte(false);
            } else {
                btnCachu.setSelected(true);
                config.setDelte(true);
            }
        } else if (v.getId() == R.id.btn_Lengthen || v.getId() == R.id.btn_add) {
            // The check runs before adding 200, so a height of exactly 4400 still grows to 4600.
            // Only the click after that is refused. After growing, the view scrolls to the bottom
            // to show the new space.
            if (config.getCanvasHeight() > 4400) {
                Toast.makeText(context, "已经达到最大长度啦", Toast.LENGTH_SHORT).show();
            } else {
                config.setCanvasHeight(config.getCanvasHeight() + 200);
                paintView.setConfig(config);
                paintView.moveToBottom();
                paintView.invalidate();
            }

        } else if (v.getId() == R.id.btn_clearbg) {
            // Hiding the background shrinks the canvas to the screen height, but only when there
            // are no strokes, so drawn content is never cut off. Showing it again restores at
            // least the height from init.
            if (paintView.isShowBitmap()) {
                paintView.setShowBitmap(false);
                btnClearbg.setText("显示背景");
                if (StringUtils.isEmpty(paintView.getPaths())) {
                    config.setCanvasHeight(DisplayUtil.getScreenHeigth((Activity) context));
                    paintView.setConfig(config);
                    paintView.moveToTop();
                    paintView.invalidate();
                }
            } else {
                paintView.setShowBitmap(true);
                btnClearbg.setText("清除背景");
                if (config.getCanvasHeight() < height) {
                    config.setCanvasHeight(height);
                    paintView.setConfig(config);
                    paintView.invalidate();
                }
            }
            paintView.invalidate();
        } else if (v.getId() == R.id.btn_pen) {
            // Flips the scroller between scrolling and drawing.
            paintView.setMoving(paintView.isMoving() ? false : true);
        }
    }

    public void setSaveVisible(int visible) {
        if (paintView.mode == MODE_DOING) {
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each colour button maps to a fixed colour. The fourth is the default checked in init.
        if (checkedId == R.id.canvas_paint_color_1) {
            setPaintColor(Color.parseColor("#0061cf"));
        } else if (checkedId == R.id.canvas_paint_color_2) {
            setPaintColor(Color.parseColor("#339900"));
        }
        if (checkedId == R.id.canvas_paint_color_3) {
            setPaintColor(Color.parseColor("#e42d00"));
        }
        if (checkedId == R.id.canvas_paint_color_4) {
            setPaintColor(Color.parseColor("#1c1e23"));
        }
    }

    public void showMorePop() {
    }

    /**
     * Redo is enabled only while deletePaths holds undone strokes. When StringUtils.isEmpty
     * reports no paths, eraser mode is also switched off.
     */
    private void changeState() {
        if (StringUtils.isEmpty(paintView.getPaths())) {
            btnClear.setEnabled(false);
            btnUndo.setEnabled(false);
            btnCachu.setEnabled(false);
            btnCachu.setSelected(false);
            config.setDelte(false);
        } else {
            btnClear.setEnabled(true);
            btnUndo.setEnabled(true);
            btnCachu.setEnabled(true);
        }
        if (StringUtils.isEmpty(paintView.deletePaths)) {
            btnRedo.setEnabled(false);
        } else {
            btnRedo.setEnabled(true);
        }
    }
}
