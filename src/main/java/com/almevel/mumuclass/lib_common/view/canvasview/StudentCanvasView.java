/*
 * A FrameLayout that inflates a drawing canvas with its toolbar. It routes pen width, color,
 * eraser and canvas-size choices into one DrawableViewConfig, which it hands to the MyDrawableView
 * found in that layout. init, with or without a background bitmap, must run before the other
 * public methods, because it inflates the layout, binds the child views and creates config, and
 * most other methods use these directly. Toolbar and undo/redo clicks all arrive at onClick, which
 * dispatches on the view id. Any id it does not recognise is passed to radiobuttonChange as a
 * color button. changeState runs after every edit and enables undo or redo only while
 * MyDrawableView's path lists are non-empty.
 */
package com.almevel.mumuclass.lib_common.view.canvasview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.PictureUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.io.File;

public class StudentCanvasView extends FrameLayout implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Kept from the constructor and used to inflate views, read resources and show toasts; the
     * show_bg_tv branch casts it to Activity, so it must be an Activity there.
     */
    Context context;

    public StudentCanvasView(Context context) {
        this(context, null);
    }

    /**
     * Builds no UI; the toolbar and canvas exist only after init has run.
     */
    public StudentCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    /**
     * Stroke widths that the pen_small, pen_middle and pen_big branches of onClick pass through
     * change into config.setStrokeWidth.
     */
    public static int PEN_WIDTH_SMALL = 2;
    public static int PEN_WIDTH_MIDDLE = 4;
    public static int PEN_WIDTH_BIG = 6;
    public static int PEN_COLOR_NORMAL = 0x11;
    public static int PEN_COLOR_RED = 0x12;
    public static int PEN_COLOR_YELLOW = 0x13;
    public static int PEN_COLOR_BLUE = 0x14;
    public static int PEN_COLOR_GREEN = 0x15;
    /**
     * Duration in milliseconds shared by all four picker slide animations; it is static and
     * non-final, so changing it affects every later animation.
     */
    public static int ANIMATION_DURATION = 300;

    public static int MODE_DRAFT = 1;
    public static int MODE_COMMENT = 2;
    public static int MODE_DOING = 3;
    /**
     * Mirrors paintView.mode after setDrawableMode; getDrawbleMode reads paintView.mode rather
     * than this field.
     */
    public int mode = MODE_DRAFT;
    private DrawableViewConfig config;
    private int penWidth = PEN_WIDTH_SMALL;
    /**
     * Default stroke color; it is the same value radiobuttonChange assigns for
     * canvas_paint_color_normal.
     */
    private int penColor = Color.parseColor("#454F4F");

    private boolean isEraser;
    /**
     * Last chosen color button and pen button; init reapplies both, so a second init keeps the
     * user's previous choice.
     */
    private int checkedId = R.id.canvas_paint_color_normal;
    private int penId = R.id.pen_small;
    private RadioButton canvas_paint_color_normal;
    private RadioButton canvas_paint_color_red;
    private RadioButton canvas_paint_color_yellow;
    private RadioButton canvas_paint_color_blue;
    private RadioButton canvas_paint_color_green;
    private RadioGroup canvas_color_group;
    private ImageView pen_small;
    private ImageView pen_middle;
    private ImageView pen_big;
    private TextView clear_tv;
    private TextView pen_tv;
    private TextView color_tv;
    private TextView eraser_tv;
    private TextView more_tv;
    private TextView show_bg_tv;

    /**
     * Replaced by findView on each init, together with every other bound child view.
     */
    public MyDrawableView paintView;

    ImageButton btnUndo;
    ImageButton btnRedo;
    RelativeLayout canvasBackground;


    private LinearLayout action_layout;
    private RelativeLayout select_color_layout;
    private RelativeLayout select_pen_layout;
    private boolean showCenter;


    View view;

    /**
     * Pushes the mode into this view, into paintView and into its canvasDrawer, so all three
     * agree; draft mode also shows a long toast. paintView and canvasBackground must already be
     * bound by init.
     */
    public void setDrawableMode(int mode) {
        this.mode = mode;
        paintView.mode = mode;
        paintView.canvasDrawer.setMode(mode);
        if (mode == MODE_DRAFT) {
            Toast.makeText(context, "草稿内容不用于答案提交", Toast.LENGTH_LONG).show();
            canvasBackground.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (mode == MODE_DOING) {
            canvasBackground.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            canvasBackground.setBackgroundColor(getResources().getColor(R.color.white));
        }

        paintView.invalidate();
    }

    public void setSaveVisible(int visible) {
        if (paintView.mode == MODE_DOING) {
        }


    }


    /**
     * Sets config's stroke color to the given value but always shows the yellow icon; checkedId
     * and the radio buttons are left unchanged.
     */
    public void setPenColorYellow(int penColor) {
        setPaintColor(penColor);
        Drawable drawable = context.getResources().getDrawable(R.drawable
                .canvas_new_yellow_p);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        color_tv.setCompoundDrawables(null, drawable, null, null);
    }


    public void init() {
        init(null);
    }

    private int width;
    private int height;

    /**
     * On a repeat call the old canvas is cleared and its background bitmap dropped before a new
     * layout is inflated. findView must come before setImgBitmap because that call needs
     * paintView. On the first call config is still null, so setImgBitmap only stores the bitmap,
     * and setConfig follows once config is built below.
     */
    public void init(Bitmap bitmap) {

        if (paintView != null) {
            paintView.clear();
            if (paintView.canvasDrawer != null) paintView.canvasDrawer.bitmap = null;
        }

        // 根据需求对width和height 进行赋值
        view = View.inflate(context, R.layout.layout_modul_student_task_canvas, null);
        findView();

        if (bitmap != null) {
            // Scales both axes by the same factor so the aspect ratio is kept; for example, with a
            // limit of 2000 a 1000x4000 bitmap is scaled by 0.5 to 500x2000.
            if (bitmap.getHeight() > ImageLoader.getMaxBitmap()) {
                Matrix matrix = new Matrix();
                matrix.postScale((float) ImageLoader.getMaxBitmap() / bitmap.getHeight(), (float)
                        ImageLoader
                        .getMaxBitmap() / bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                        .getHeight(), matrix, true);
            }

            setImgBitmap(bitmap);
            //宽度为屏幕宽度，高度按bitmap宽高比计算
            width = DisplayUtil.getScreenWidth(context);
            // The multiplication happens before the integer division; for example, a 500x2000
            // bitmap on a 1080-wide screen gives 2000*1080/500 = 4320.
            height = bitmap.getHeight() * width / bitmap.getWidth();
            // Short images still get a canvas at least as tall as the screen minus the top bar;
            // for example, 1920 - 150 = 1770 whenever the computed height is below that.
            if (height < DisplayUtil.getScreenHeigth(context) - getResources().getDimension(R
                    .dimen.height_top_bar)) {

                // 高度至少为屏幕高度减去标题栏高度
                height = (int) (DisplayUtil.getScreenHeigth(context) - getResources()
                        .getDimension(R.dimen.height_top_bar));
            }
        } else {
            // Without a background the canvas is exactly one screen in size.
            width = DisplayUtil.getScreenWidth(context);
            height = DisplayUtil.getScreenHeigth(context);
            setImgBitmap(null);
        }
        // The layout must be attached before the findViewById(penId) call at the end of this
        // method, since that call searches this view's children.
        addView(view);
        // A fresh config is built on every init, with zoom limited to between 1x and 3x, and then
        // handed to paintView.
        config = new DrawableViewConfig();
        config.setShowCanvasBounds(false);  //是否显示画布边框
        config.setMinZoom(1.0f);
        config.setMaxZoom(3.0f);
        config.setStrokeWidth(penWidth);
        config.setCanvasHeight(height);
        config.setCanvasWidth(width);
        paintView.setConfig(config);

        // Lets paintView report each drawing change so the undo and redo buttons stay current.
        paintView.setChangeListener(new MyDrawableView.ChangeListener() {
            @Override
            public void change() {
                changeState();
            }
        });
        changeState();
        canvas_paint_color_normal.setChecked(true);

        // This order matters: resetSelect leaves eraser mode and hides both pickers,
        // radiobuttonChange needs config to exist to apply the stored color, and onClick with the
        // stored pen view reapplies the stroke width and its icon.
        resetSelect();
        radiobuttonChange(checkedId);
        onClick(findViewById(penId));
    }

    /**
     * Only ever grows the canvas, to the bitmap height plus 200; for example, a 3000-tall bitmap
     * on a 2000-tall canvas gives 3200. A shorter bitmap, or a call made before init, changes
     * nothing.
     */
    public void reSize(Bitmap bitmap) {
        if (bitmap != null && config != null) {

            if (bitmap.getHeight() > config.getCanvasHeight()) {
                config.setCanvasHeight(bitmap.getHeight() + 200);
                paintView.setConfig(config);
                paintView.invalidate();
            }


        }
    }

    /**
     * When there are no paths left, the config's delete flag is set back from isEraser; redo
     * depends only on paintView.deletePaths.
     */
    private void changeState() {
        if (StringUtils.isEmpty(paintView.getPaths())) {
            btnUndo.setEnabled(false);
            config.setDelte(isEraser);
        } else {
            btnUndo.setEnabled(true);
        }

        if (StringUtils.isEmpty(paintView.deletePaths)) {
            btnRedo.setEnabled(false);
        } else {
            btnRedo.setEnabled(true);
        }
    }

    /**
     * Must run right after the layout is inflated; every binding reads from view.
     */
    private void findView() {
        paintView = (MyDrawableView) view.findViewById(R.id.paintView);

        btnUndo = (ImageButton) view.findViewById(R.id.btn_undo);
        btnRedo = (ImageButton) view.findViewById(R.id.btn_redo);
        canvasBackground = (RelativeLayout) view.findViewById(R.id.canvas_background);
        btnUndo.setOnClickListener(this);
        btnRedo.setOnClickListener(this);

        initNewView();
    }

    /**
     * Binds the toolbar and picker views and registers this class as their click listener; the
     * small pen starts out selected.
     */
    private void initNewView() {
        action_layout = (LinearLayout) view.findViewById(R.id.action_layout);
        show_bg_tv = (TextView) view.findViewById(R.id.show_bg_tv);
        select_color_layout = (RelativeLayout) view.findViewById(R.id.select_color_layout);
        canvas_paint_color_normal = (RadioButton) view.findViewById(R.id
                .canvas_paint_color_normal);
        canvas_paint_color_red = (RadioButton) view.findViewById(R.id.canvas_paint_color_red);
        canvas_paint_color_yellow = (RadioButton) view.findViewById(R.id
                .canvas_paint_color_yellow);
        canvas_paint_color_blue = (RadioButton) view.findViewById(R.id.canvas_paint_color_blue);
        canvas_paint_color_green = (RadioButton) view.findViewById(R.id.canvas_paint_color_green);
        canvas_color_group = (RadioGroup) view.findViewById(R.id.canvas_color_group);

        select_pen_layout = (RelativeLayout) view.findViewById(R.id.select_pen_layout);
        pen_small = (ImageView) view.findViewById(R.id.pen_small);
        pen_middle = (ImageView) view.findViewById(R.id.pen_middle);
        pen_big = (ImageView) view.findViewById(R.id.pen_big);


        pen_tv = (TextView) view.findViewById(R.id.pen_tv);
        color_tv = (TextView) view.findViewById(R.id.color_tv);
        eraser_tv = (TextView) view.findViewById(R.id.eraser_tv);
        clear_tv = (TextView) view.findViewById(R.id.clear_tv);
        more_tv = (TextView) view.findViewById(R.id.more_tv);

        pen_small.setSelected(true);
        pen_small.setOnClickListener(this);
        pen_middle.setOnClickListener(this);
        pen_big.setOnClickListener(this);
        pen_tv.setOnClickListener(this);
        color_tv.setOnClickListener(this);
        eraser_tv.setOnClickListener(this);
        clear_tv.setOnClickListener(this);
        more_tv.setOnClickListener(this);

        show_bg_tv.setOnClickListener(this);

        view.findViewById(R.id.color_back_tv).setOnClickListener(this);
        view.findViewById(R.id.pen_back_tv).setOnClickListener(this);

        canvas_paint_color_normal.setOnClickListener(this);
        canvas_paint_color_red.setOnClickListener(this);
        canvas_paint_color_yellow.setOnClickListener(this);
        canvas_paint_color_green.setOnClickListener(this);
        canvas_paint_color_blue.setOnClickListener(this);




        /*
        * 删除按钮设置中间
        * */
        if (showCenter) {
            clear_tv.setVisibility(VISIBLE);
            show_bg_tv.setVisibility(GONE);
            more_tv.setVisibility(GONE);

            int padding = DisplayUtil.dip2px(getContext(), 220);
            int margin = DisplayUtil.dip2px(getContext(), 5);
            action_layout.setPadding(padding, margin, padding, margin);
            select_color_layout.setPadding(padding, margin, padding, margin);
            select_pen_layout.setPadding(padding, margin, padding, margin);
        }

    }

    /**
     * The argument is inverted: true hides the background toggle and false shows it.
     */
    public void hideShowBgTextView(boolean isShow) {
        if (isShow) {
            show_bg_tv.setVisibility(View.GONE);
        } else {
            show_bg_tv.setVisibility(View.VISIBLE);
        }

    }


    /*
    * 显示颜色选择布局
    * */
    private void showColorLayout() {
        // Slides the picker in from one full self-width to the left; the view is made visible
        // right after the animation starts, so it is drawn while it moves.
        TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        mShowAction.setDuration(ANIMATION_DURATION);
        select_color_layout.startAnimation(mShowAction);
        select_color_layout.setVisibility(VISIBLE);

    }

    /*
    * 显示画笔选择布局
    * */
    private void showPenLayout() {
        TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(ANIMATION_DURATION);
        select_pen_layout.startAnimation(mShowAction);
        select_pen_layout.setVisibility(VISIBLE);
    }

    private void hidColorLayout() {
        // isShown is false if the picker or any of its ancestors is hidden, so only a visible
        // picker is animated out.
        if (select_color_layout.isShown()) {
            TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            mShowAction.setDuration(ANIMATION_DURATION);
            select_color_layout.startAnimation(mShowAction);
            select_color_layout.setVisibility(GONE);
        }
    }

    private void hidPenLayout() {
        if (select_pen_layout.isShown()) {
            TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            mShowAction.setDuration(ANIMATION_DURATION);
            select_pen_layout.startAnimation(mShowAction);
            select_pen_layout.setVisibility(GONE);
        }
    }

    /**
     * Does the same as the clear_tv branch of onClick: it wipes the strokes, clears the delete
     * flag and refreshes undo and redo.
     */
    public void clear() {
        paintView.clear();
        config.setDelte(false);
        changeState();
    }

    /**
     * 保存图片到文件并且获取到路径
     */
    public String savaPath() {
        // The file name comes from the current time in milliseconds, so two saves in the same
        // millisecond get the same name.
        File file = PictureUtil.getFile(paintView.obtainBitmap(), System.currentTimeMillis() +
                ".png");
        return file.getAbsolutePath();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        radiobuttonChange(checkedId);
    }

    /**
     * Updates the pen icon and the stroke width in config; init must have created config before
     * this is called.
     */
    public void change(int penWidth, Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        pen_tv.setCompoundDrawables(null, drawable, null, null);
        this.penWidth = penWidth;
        config.setStrokeWidth(this.penWidth);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear_tv) { //队列给清掉
            paintView.clear();
            config.setDelte(false);
            changeState();
        } else if (id == R.id.btn_undo) { //给撤销掉
            paintView.undo();
            changeState();
        } else if (id == R.id.btn_redo) { //重做
            paintView.redo();
            changeState();
        } else if (id == R.id.eraser_tv) { //切换到橡皮擦
            // Always turns the eraser on and deselects the pen, so only the setDelte(true) branch
            // runs.
            isEraser = true;
            pen_tv.setSelected(false);
            eraser_tv.setSelected(isEraser);
            if (!isEraser) {
                config.setDelte(false);
            } else {
                config.setDelte(true);
            }
        } else if (id == R.id.more_tv) {
            // Each tap adds 200 until the height is above 4400; for example, a height of 4400
            // still grows to 4600, and the next tap only shows the toast.
            if (config.getCanvasHeight() > 4400) {
                Toast.makeText(context, "已经达到最大长度啦", Toast.LENGTH_SHORT).show();
            } else {
                config.setCanvasHeight(config.getCanvasHeight() + 200);
                paintView.setConfig(config);
                paintView.moveToBottom();
                paintView.invalidate();
            }
        } else if (id == R.id.show_bg_tv) {
            // Hiding the background on a canvas with no strokes shrinks it to one screen height
            // and scrolls to the top. Showing it again restores at least the height that init
            // computed.
            show_bg_tv.setText("");
            if (paintView.isShowBitmap()) {
                paintView.setShowBitmap(false);
                show_bg_tv.setText("显示背景");

                //不显示背景且没有画画的情况下，对画布进行重新赋族。
                if (StringUtils.isEmpty(paintView.getPaths())) {
                    config.setCanvasHeight(DisplayUtil.getScreenHeigth((Activity) context));
                    paintView.setConfig(config);
                    paintView.moveToTop();//移动画布到顶部
                    paintView.invalidate();
                }

            } else {
                paintView.setShowBitmap(true);
                show_bg_tv.setText("清除背景");

                //显示背景下，对画布进行重新赋族
                if (config.getCanvasHeight() < height) {
                    config.setCanvasHeight(height);
                    paintView.setConfig(config);
                    paintView.invalidate();
                }
            }
            paintView.invalidate();
        } else if (id == R.id.pen_tv) {
            // Leaves eraser mode first. The first tap only selects the pen, and a tap while the
            // pen is already selected opens the width picker and closes the color picker.
            eraserReset();

            if (pen_tv.isSelected()) {
                hidColorLayout();
                showPenLayout();
            } else {
                pen_tv.setSelected(true);
            }
        } else if (id == R.id.color_tv) {
            // Always leaves eraser mode and swaps the pen picker for the color picker.
            eraserReset();

            hidPenLayout();
            showColorLayout();

        } else if (id == R.id.pen_small) {
            // penId is saved so that a later init restores this width.
            penId = R.id.pen_small;
            pen_small.setSelected(true);
            pen_middle.setSelected(false);
            pen_big.setSelected(false);
            Drawable drawable = getResources().getDrawable(R.drawable.select_pen);
            change(PEN_WIDTH_SMALL, drawable);
        } else if (id == R.id.pen_middle) {
            penId = R.id.pen_middle;
            pen_small.setSelected(false);
            pen_middle.setSelected(true);
            pen_big.setSelected(false);
            Drawable drawable = getResources().getDrawable(R.drawable.select_pen1);
            change(PEN_WIDTH_MIDDLE, drawable);

        } else if (id == R.id.pen_big) {
            penId = R.id.pen_big;
            pen_small.setSelected(false);
            pen_middle.setSelected(false);
            pen_big.setSelected(true);
            Drawable drawable = getResources().getDrawable(R.drawable.select_pen2);
            change(PEN_WIDTH_BIG, drawable);

        } else if (id == R.id.pen_back_tv) {
            hidPenLayout();
        } else if (id == R.id.color_back_tv) {
            hidColorLayout();
        } else {
            // The five color radio buttons end up here; radiobuttonChange casts the view with this
            // id to RadioButton.
            radiobuttonChange(id);

        }
    }

    /**
     * The id must name a RadioButton inside this view, otherwise the cast or the setChecked call
     * fails. The icon defaults to the normal drawable, and the stroke color changes only for the
     * five color ids; since these ids differ, at most one branch runs.
     */
    public void radiobuttonChange(int checkedId) {
        ((RadioButton) findViewById(checkedId)).setChecked(true);
        this.checkedId = checkedId;
        Drawable drawable = context.getResources().getDrawable(R.drawable.canvas_new_normal);//黑色
        if (checkedId == R.id.canvas_paint_color_normal) {
            penColor = Color.parseColor("#454F4F");
            setPaintColor(penColor);
            drawable = context.getResources().getDrawable(R.drawable.canvas_new_normal);

        } else if (checkedId == R.id.canvas_paint_color_red) {
            penColor = Color.parseColor("#E42D00");
            setPaintColor(penColor);
            drawable = context.getResources().getDrawable(R.drawable.canvas_new_red_p);
        }
        if (checkedId == R.id.canvas_paint_color_yellow) {
            penColor = Color.parseColor("#E4B100");
            setPaintColor(penColor);
            drawable = context.getResources().getDrawable(R.drawable.canvas_new_yellow_p);
        }
        if (checkedId == R.id.canvas_paint_color_blue) {
            penColor = Color.parseColor("#0061CF");
            setPaintColor(penColor);
            drawable = context.getResources().getDrawable(R.drawable.canvas_new_blue_p);

        }
        if (checkedId == R.id.canvas_paint_color_green) {
            penColor = Color.parseColor("#339900");
            setPaintColor(penColor);
            drawable = context.getResources().getDrawable(R.drawable.canvas_new_green_p);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        color_tv.setCompoundDrawables(null, drawable, null, null);
    }


    /**
     * Choosing a color also clears config's delete flag, but isEraser and the eraser button's
     * selected state stay as they were.
     */
    public void setPaintColor(int color) {
        config.setStrokeColor(color);
        config.setDelte(false);

    }


    /**
     * config is null during the first init, so the bitmap is stored without reapplying the config.
     */
    public void setImgBitmap(Bitmap bitmap) {
        paintView.canvasDrawer.setBitmap(bitmap);
        if (config != null) {
            paintView.setConfig(config);
        }
        paintView.invalidate();
    }

    public int getDrawbleMode() {
        return paintView.mode;
    }

    /**
     * Puts the canvas back to the size init computed, drops the background bitmap and startRect,
     * and scrolls to the top. The penWidth field returns to small without updating config.
     */
    public void reset() {
        if (paintView != null) {
            clear();
            config.setCanvasHeight(height);
            config.setCanvasWidth(width);
            paintView.setConfig(config);
            paintView.moveToTop();
            if (paintView.canvasDrawer != null) {
                paintView.canvasDrawer.bitmap = null;
                paintView.canvasDrawer.startRect = null;
            }
        }

        hidPenLayout();
        penWidth = PEN_WIDTH_SMALL;
    }

    /**
     * 把橡皮按钮重置一下，每次默认不是橡皮
     */
    private void eraserReset() {
        isEraser = false;
        eraser_tv.setSelected(isEraser);
        if (!isEraser) {
            config.setDelte(false);
        } else {
            config.setDelte(true);
        }
    }

    /**
     * 重置为画笔状态并收起选择布局
     */
    public void resetSelect() {
        // Called from init and usable to return to pen drawing with both pickers closed.
        eraserReset();
        pen_tv.setSelected(true);
        hidColorLayout();
        hidPenLayout();
    }

    /**
     * Has effect only if it is called before init, because initNewView reads the flag once.
     */
    public void setShowCenter(boolean showCenter) {
        this.showCenter = showCenter;
    }
}
