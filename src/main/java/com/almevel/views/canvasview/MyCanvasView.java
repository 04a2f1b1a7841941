/*
 * Hosts a drawing surface plus its toolbar: clear, undo, redo, eraser, save, back, canvas
 * lengthening, a background toggle, a moving toggle, and a popup for pen colour and width. A
 * single onClick routes each button by id to MyDrawableView calls and to the shared
 * DrawableViewConfig holding stroke colour, width, delete flag and canvas height. Eraser state
 * lives in two places, the eraser button's selected flag and config's delete flag, and each path
 * here that changes one changes the other. After edits to the stroke lists, updateButtonStates
 * re-derives which buttons are usable.
 */
package com.almevel.views.canvasview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.utils.PictureUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;

import java.io.File;

/**
 * 描述：画板控件，包含画布及画笔、橡皮擦、撤销等按钮
 */
public class MyCanvasView extends FrameLayout {


    @BindView(R.id.paintView)
    public MyDrawableView paintView;

    @BindView(R.id.btn_save)
    public Button btnSave;
    @BindView(R.id.btn_back)
    ImageButton btnBack;

    @BindView(R.id.btn_clear)
    ImageButton btnClear;
    @BindView(R.id.btn_undo)
    ImageButton btnUndo;
    @BindView(R.id.btn_redo)
    ImageButton btnRedo;
    @BindView(R.id.btn_more)
    ImageButton btnMore;
    @BindView(R.id.btn_cachu)
    ImageButton btnCachu;
    @BindView(R.id.btn_clearbg)
    Button btnClearbg;
    @BindView(R.id.frame_btn)
    RelativeLayout frameBtn;
    @BindView(R.id.canvas_background)
    RelativeLayout canvasBackground;

    Context context;

    /**
     * @description 根据画布内容更新底部按钮（清除、撤销、重做、保存、橡皮擦）的状态
     */
    private void updateButtonStates() {

        // With no strokes, every action needing content is disabled and the eraser is switched off
        // in both the button and config, so an empty canvas never stays in eraser mode; the save
        // text turns to the dim colour.
        if (StringUtils.isEmpty(paintView.getPaths())) {
            btnClear.setEnabled(false);
            btnUndo.setEnabled(false);
            btnSave.setEnabled(false);
            btnCachu.setEnabled(false);
            btnCachu.setSelected(false);
            config.setDelte(false);
            btnSave.setTextColor(getResources().getColor(R.color.black_12));
        } else {
            btnClear.setEnabled(true);
            btnUndo.setEnabled(true);
            btnSave.setEnabled(true);
            btnCachu.setEnabled(true);
            btnSave.setTextColor(getResources().getColor(R.color.blue_choice));
        }

        // Redo depends only on the removed-path list, checked separately, so after undoing every
        // stroke redo stays enabled while the other buttons are off.
        if (StringUtils.isEmpty(paintView.deletePaths)) {
            btnRedo.setEnabled(false);
        } else {
            btnRedo.setEnabled(true);
        }
    }

    /**
     * @description 重置橡皮擦按钮
     */
    public void resetEraser() {
        // The null checks make this a no-op when called before the views are bound or config is
        // set.
        if (btnCachu != null && config != null) {
            btnCachu.setSelected(false);
            config.setDelte(false);
        }
    }

    //保存到本地后触发
    public void onImageSaved(String imgPath) {

    }

    private PopupWindow popupWindow;
    private DrawableViewConfig config;

    //弹出画笔颜色和粗细选择框
    public void showColorPicker() {
        // A new panel is built on every call; its overridden hooks write picks into config and
        // also cancel the eraser.
        CanvasPaintControl canvasPaintControl = new CanvasPaintControl(context) {
            @Override
            public void onColorSelected(int color) {
                super.onColorSelected(color);
                setPaintColor(color);
                // popupWindow is assigned below before the popup is shown, so it is set by the
                // time a colour can be tapped.
                popupWindow.dismiss();
            }

            @Override
            public void onStrokeWidthChanged(int previousWidth) {
                super.onStrokeWidthChanged(previousWidth);
                config.setStrokeWidth(previousWidth);
                btnCachu.setSelected(false);
                config.setDelte(false);
            }
        };
        // Runs before popupWindow is assigned; if this moves the seek bar, onStrokeWidthChanged
        // above fires, storing the same width back into config and turning the eraser off.
        canvasPaintControl.setStrokeStyle( (int)config.getStrokeWidth(), config.getStrokeColor());

        popupWindow = new PopupWindow(canvasPaintControl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable with focusable and outside-touchable set lets a tap outside the
        // popup or the back key close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAsDropDown(btnMore);
    }

    /**
     * 点击返回按钮触发事件
     */
    protected void onBack() {
    }

    /**
     * 清除画布
     */
    public void clearCanvas() {
        paintView.clear();
        if (btnCachu.isSelected()) {
            btnCachu.setSelected(false);
            config.setDelte(false);
        }
        updateButtonStates();
    }
    public int getDrawbleMode() {
        // Reads the drawing view's mode, which setDrawableMode keeps equal to this.mode.
        return paintView.mode;
    }

    @OnClick({R.id.btn_save, R.id.btn_back, R.id.btn_clear, R.id.btn_undo, R.id.btn_redo, R.id.btn_more, R.id.btn_cachu, R.id.btn_clearbg,
            R.id.btn_Lengthen, R.id.btn_pen})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            onBack();
        } else if (id == R.id.btn_clear) {
            paintView.clear();
            if (btnCachu.isSelected()) {
                btnCachu.setSelected(false);
                config.setDelte(false);
            }
            updateButtonStates();
        } else if (id == R.id.btn_undo) {
            paintView.undo();
            updateButtonStates();
        } else if (id == R.id.btn_redo) {
            paintView.redo();
            updateButtonStates();
        } else if (id == R.id.btn_more) {
            showColorPicker();
        } else if (id == R.id.btn_cachu) {
            // Toggles the eraser, flipping the button's selected state and config's delete flag
            // together.
            if (btnCachu.isSelected()) {
                btnCachu.setSelected(false);
                config.setDelte(false);
            } else {
                btnCachu.setSelected(true);
                config.setDelte(true);
            }
        } else if (id == R.id.btn_save) {
            // The file name is the current time in milliseconds plus .png; the saved path goes to
            // the onImageSaved hook before onBack runs.
            long now = System.currentTimeMillis();
            Bitmap bitmap = paintView.obtainBitmap();
            File file = PictureUtil.getFile(bitmap, now + ".png");
            onImageSaved(file.getAbsolutePath());
            onBack();
        } else if (id == R.id.btn_Lengthen) {
            int canvasHeight = config.getCanvasHeight();
            // Growth is refused only above 4400, so 4400 becomes 4600 while 4401 is rejected; each
            // step adds 200.
            if(canvasHeight >4400){
                Toast.makeText(context,"已经达到最大长度啦",Toast.LENGTH_SHORT).show();
            }else {
                config.setCanvasHeight(config.getCanvasHeight() + 200);
                // The updated config is passed back to the drawing view before it scrolls to the
                // bottom and redraws.
                paintView.setConfig(config);
                paintView.moveToBottom();
                paintView.invalidate();
            }
        } else if (id == R.id.btn_clearbg) {
            if (paintView.isShowBitmap()) {
                paintView.setShowBitmap(false);
                btnClearbg.setText("显示背景");

                // With the background hidden and nothing drawn, the height goes back to the screen
                // height; context must be an Activity for this cast.
                if (StringUtils.isEmpty(paintView.getPaths())) {
                    config.setCanvasHeight(BaseViewActivity.getScreenHeigth((Activity) context));
                    paintView.setConfig(config);
                    paintView.moveToTop();
                    paintView.invalidate();
                }
            } else {
                paintView.setShowBitmap(true);
                btnClearbg.setText("清除背景");
                // Showing the background raises the canvas to at least minCanvasHeight but never
                // shrinks a taller one.
                if (config.getCanvasHeight() < minCanvasHeight) {
                    config.setCanvasHeight(minCanvasHeight);
                    paintView.setConfig(config);
                    paintView.invalidate();
                }
            }
            paintView.invalidate();
        } else if (id == R.id.btn_pen) {
            paintView.setMoving(!paintView.isMoving());
        }

    }

    protected MyCanvasView(Context context) {
        super(context);
        // Kept for Toasts and for the Activity cast in the background toggle.
        this.context = context;
    }

    public void setBtnBack(int gone) {
        btnBack.setVisibility(gone);
    }

    //1 草稿本，2 基本功，3 答题
    public static int MODE_DRAFT = 1;
    public static int MODE_BASIC = 2;
    public static int MODE_ANSWER = 3;

    public int mode;    //绘制模式

    /**
     * Lower bound on canvas height applied when the background is shown again.
     */
    private int minCanvasHeight;

    public void setDrawableMode(int mode) {
        this.mode = mode;
        paintView.mode = mode;
        paintView.canvasDrawer.setDrawMode(mode);
        // Draft hides the bottom button frame and save, answer shows both, and every other value,
        // including MODE_BASIC, takes the last branch with the frame hidden and save shown.
        if (mode == MODE_DRAFT) {//草稿本
            Toast.makeText(context, "草稿内容不用于答案提交", Toast.LENGTH_LONG).show();
            frameBtn.setVisibility(GONE);
            btnSave.setVisibility(GONE);
            canvasBackground.setBackgroundColor(getResources().getColor(R.color.white_54));
        } else if (mode == MODE_ANSWER) {   //答题模式
            frameBtn.setVisibility(VISIBLE);
            canvasBackground.setBackgroundColor(getResources().getColor(R.color.white));
            btnSave.setVisibility(VISIBLE);
        } else {    //基本功模式
            frameBtn.setVisibility(GONE);
            canvasBackground.setBackgroundColor(getResources().getColor(R.color.white));
            btnSave.setVisibility(VISIBLE);
        }
        paintView.invalidate();
    }

    /**
     * @param bitmap 设置DrawableView 的Bitmap
     * @description 设置DrawableView 的Bitmap
     */
    public void setImgBitmap(Bitmap bitmap) {
        paintView.canvasDrawer.setBitmap(bitmap);
        paintView.invalidate();
    }

    public void setPaintColor(int color) {
        // Picking a colour also leaves eraser mode in both places.
        config.setStrokeColor(color);       //设置颜色
        btnCachu.setSelected(false);
        config.setDelte(false);
    }

    /**
     * 设置保存按钮是否显示
     *
     * @param visible 保存按钮的可见性
     */
    public void setSaveVisible(int visible) {
        // Calls in other modes are ignored, so draft and basic keep whatever visibility
        // setDrawableMode gave save.
        if (paintView.mode == MODE_ANSWER) //答题模式
            btnSave.setVisibility(visible);
    }
}
