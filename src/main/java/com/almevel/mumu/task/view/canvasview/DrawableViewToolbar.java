/*
 * Holds the buttons that drive a MyDrawableView: clicks turn into undo, redo, clear, eraser,
 * canvas lengthening, background toggling, moving mode and save, and after each stroke change the
 * buttons are re-enabled to match the canvas's path lists. A shared DrawableViewConfig carries
 * stroke colour, width, eraser flag and canvas height; the toolbar edits it and passes it back to
 * the view through setConfig. Saving exports the canvas bitmap to a PNG file, passes its path to
 * onImageSaved, then calls onBack; both hooks are empty here, so overriding them is how a subclass
 * reacts. setDrawableMode switches the layout between draft, image and answer modes.
 */
package com.almevel.mumu.task.view.canvasview;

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

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.utils.PictureUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

public class DrawableViewToolbar extends FrameLayout implements View.OnClickListener {
    /**
     * These values are compared with drawableMode in setDrawableMode, setSaveVisible and
     * PathRenderer.renderBitmap; setDrawableMode treats any value other than draft or image like
     * answer mode.
     */
    public static int MODE_DRAFT = 1;
    public static int MODE_ANSWER = 2;
    public static int MODE_IMAGE = 3;

    private RelativeLayout draftBar;
    public Button saveButton;

    public MyDrawableView drawableView;

    protected DrawableViewToolbar(Context context) {
        super(context);
        this.context = context;
    }

    public int drawableMode;
    /**
     * Reads the mode from drawableView, not the drawableMode field; the two match when the mode is
     * set through setDrawableMode.
     */
    public int getDrawbleMode() {
        return drawableView.drawableMode;
    }

    ImageButton backButton;
    ImageButton clearButton;
    ImageButton eraserButton;
    ImageButton moreButton;
    ImageButton undoButton;
    ImageButton redoButton;
    Button backgroundToggleButton;
    RelativeLayout canvasContainer;

    Context context;
    private DrawableViewConfig config;
    private PopupWindow strokePopup;

    /**
     * Each call builds a new control view and popup, preset to the config's current width and
     * colour, and shows it below the more button.
     */
    public void showStrokePopup() {
        PaintControlView paintControlView = new PaintControlView(context) {
            @Override
            public void onColorSelected(int color) {
                super.onColorSelected(color);
                DrawableViewToolbar.this.setPaintColor(color);
                // strokePopup is assigned further down before the popup is shown, so it is set by
                // the time this callback runs.
                DrawableViewToolbar.this.strokePopup.dismiss();
            }

            @Override
            public void onSizeChanged(int size) {
                super.onSizeChanged(size);
                // Picking a size leaves eraser mode, as picking a colour does through
                // setPaintColor.
                DrawableViewToolbar.this.config.setStrokeWidth(size);
                DrawableViewToolbar.this.eraserButton.setSelected(false);
                DrawableViewToolbar.this.config.setDelte(false);
            }
        };
        paintControlView.setBrush((int) config.getStrokeWidth(), config.getStrokeColor());
        strokePopup = new PopupWindow(paintControlView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        strokePopup.setBackgroundDrawable(new ColorDrawable());
        strokePopup.setTouchable(true);
        strokePopup.setFocusable(true);
        strokePopup.setOutsideTouchable(true);
        strokePopup.showAsDropDown(moreButton);
    }

    /**
     * With no strokes, undo, save and the eraser are disabled, and eraser mode is cleared in the
     * config so the next stroke draws rather than erases; redo follows undonePaths in both
     * branches.
     */
    private void updateButtonStates() {
        if (StringUtils.isEmpty(drawableView.getPaths())) {
            undoButton.setEnabled(false);
            redoButton.setEnabled(!StringUtils.isEmpty(drawableView.undonePaths));
            saveButton.setEnabled(false);
            eraserButton.setEnabled(false);
            eraserButton.setSelected(false);
            config.setDelte(false);
            // The save label is dimmed while saving is disabled and turned white once there is
            // something to save.
            saveButton.setTextColor(getResources().getColor(R.color.black_12));
        } else {
            undoButton.setEnabled(true);
            redoButton.setEnabled(!StringUtils.isEmpty(drawableView.undonePaths));
            saveButton.setEnabled(true);
            eraserButton.setEnabled(true);
            saveButton.setTextColor(getResources().getColor(R.color.white));
        }
        // The clear button is enabled only when there are strokes on the canvas.
        if (StringUtils.isEmpty(drawableView.getPaths())) {
            clearButton.setEnabled(false);
        } else {
            clearButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each id is tested with its own if, and every branch that changes strokes ends by
        // refreshing the button states.
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBack();
        }
        if (id == R.id.btn_clear) {
            // Clearing also drops eraser mode so the next stroke on the empty canvas draws.
            drawableView.clear2();
            if (eraserButton.isSelected()) {
                eraserButton.setSelected(false);
                config.setDelte(false);
            }
            updateButtonStates();

        }
        if (id == R.id.btn_undo) {
            drawableView.undo();
            updateButtonStates();

        }
        if (id == R.id.btn_redo) {
            drawableView.redo();
            updateButtonStates();

        }
        if (id == R.id.btn_more) {
            showStrokePopup();
        }
        if (id == R.id.btn_cachu) {
            if (eraserButton.isSelected()) {
                eraserButton.setSelected(false);
                config.setDelte(false);
            } else {
                eraserButton.setSelected(true);
                config.setDelte(true);
            }
        }
        if (id == R.id.btn_save) {
            // The file is named from the current millisecond count plus .png, and its absolute
            // path goes to onImageSaved before onBack runs.
            String pic = PictureUtil.getFile(drawableView.exportBitmap(), System.currentTimeMillis() + ".png").getAbsolutePath();
            onImageSaved(pic);
            onBack();
        }
        if (id == R.id.btn_Lengthen) {
            // Each press adds 200 until the height passes 4400; from 4400 it grows to 4600, and
            // the next press only shows a toast.
            if (config.getCanvasHeight() > 4400) {
                Toast.makeText(context, "已经达到最大长度啦", Toast.LENGTH_SHORT).show();
            } else {
                config.setCanvasHeight(config.getCanvasHeight() + 200);
                drawableView.setConfig(config);
                // The new height is pushed to the view before it is redrawn.
                drawableView.startMoving();
                drawableView.invalidate();
            }
        }
        if (id == R.id.btn_clearbg) {
            // Toggles the background bitmap and relabels the button with the opposite action.
            if (drawableView.isShowBitmap()) {
                drawableView.setShowBitmap(false);
                backgroundToggleButton.setText("显示背景");
                if (StringUtils.isEmpty(drawableView.getPaths())) {
                    // With the background hidden and no strokes, the canvas shrinks back to the
                    // screen height and moving stops.
                    config.setCanvasHeight(BaseViewActivity.getScreenHeigth((Activity) context));
                    drawableView.setConfig(config);
                    drawableView.stopMoving();
                    drawableView.invalidate();
                }
            } else {
                drawableView.setShowBitmap(true);
                backgroundToggleButton.setText("清除背景");
                // Showing the background keeps the canvas at least minCanvasHeight tall.
                if (config.getCanvasHeight() < minCanvasHeight) {
                    config.setCanvasHeight(minCanvasHeight);
                    drawableView.setConfig(config);
                    drawableView.invalidate();
                }
            }
            drawableView.invalidate();
        }
        if (id == R.id.btn_pen) {
            drawableView.setMoving(!drawableView.isMoving());
        }
    }

    public void onImageSaved(String absolutePath) {
    }

    protected void onBack() {
    }

    public void setBtnBack(int visible) {
        backButton.setVisibility(visible);
    }

    private int minCanvasHeight;

    /**
     * The mode goes to the toolbar field, the view and its bitmap layer so all three agree; draft
     * shows a toast and hides the draft bar and save button, image shows both, and any other mode
     * hides the bar but shows save.
     */
    public void setDrawableMode(int mode) {
        this.drawableMode = mode;
        drawableView.drawableMode = mode;
        drawableView.bitmapLayer.setMode(mode);
        if (mode == MODE_DRAFT) {
            Toast.makeText(context, "草稿内容不用于答案提交", Toast.LENGTH_LONG).show();
            draftBar.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            canvasContainer.setBackgroundColor(getResources().getColor(R.color.white_54));
        } else if (mode == MODE_IMAGE) {
            draftBar.setVisibility(View.VISIBLE);
            canvasContainer.setBackgroundColor(getResources().getColor(R.color.white));
            saveButton.setVisibility(View.VISIBLE);
        } else {
            draftBar.setVisibility(View.GONE);
            canvasContainer.setBackgroundColor(getResources().getColor(R.color.white));
            saveButton.setVisibility(View.VISIBLE);
        }
        drawableView.invalidate();
    }

    public void setImgBitmap(Bitmap bitmap) {
        drawableView.bitmapLayer.setBitmap(bitmap);
        drawableView.invalidate();
    }

    /**
     * Choosing a colour also turns off eraser mode, so the new colour is drawn at once.
     */
    public void setPaintColor(int mColorNow) {

        config.setStrokeColor(mColorNow);
        eraserButton.setSelected(false);
        config.setDelte(false);
    }

    /**
     * Has an effect only in image mode; in other modes the save button keeps the visibility
     * setDrawableMode gave it.
     */
    public void setSaveVisible(int visible) {
        if (drawableView.drawableMode == MODE_IMAGE) {
            saveButton.setVisibility(visible);
        }
    }
}
