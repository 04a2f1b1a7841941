/*
 * A text box on a RelativeLayout canvas that the user can select, drag, resize and delete, with
 * its position and size kept in its TextModel. initWithModel must run before anything else, as it
 * creates the text view, inflates and binds the edit panel with the delete and resize handles, and
 * applies position and size from the model. In the normal state a tap selects the box and switches
 * to editing, which shows the panel; while editing, drags move the box and a quick tap toggles the
 * soft keyboard. An OnStatusChangeListener hears of selection and deletion, and
 * ZoomTextViewControl edits the same model and calls refreshTextStyle.
 */
package com.almevel.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.TextModel;
import com.almevel.template.R;

/**
 * @description :可缩放的文字view
 */
public class ZoomTextView extends RelativeLayout implements View.OnClickListener {
    public TextView textView;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.zoom_iv)
    ImageView zoomIv;
    private TextModel model;
    private View editPanel;
    /**
     * Optional; both callbacks are skipped while it is null.
     */
    private OnStatusChangeListener statusListener;
    // 384: normal, 388: editing; default is normal
    private int status = 384;

    public ZoomTextView(Context context) {
        this(context, null);
    }

    public ZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initWithModel(TextModel model) {
        this.model = model;

        textView = new TextView(getContext());
        textView.setHint("编辑文字");
        textView.setText(model.getText());
        textView.setTextSize(model.getTextSize());
        textView.setTextColor(model.getColor());
        // A ColorDrawable with no color is transparent, so the text draws straight over the
        // canvas.
        textView.setBackground(new ColorDrawable());
        // Padding is 10 units times the screen scale from BaseViewActivity; the cast requires an
        // Activity context.
        float scale = BaseViewActivity.getScreenScale((Activity) getContext());
        textView.setPadding((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 *
                scale));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);

        // The text view is added before the edit panel, so the panel draws on top of it.
        addView(textView);

        editPanel = View.inflate(getContext(), R.layout.layout_zoom_textview, null);
        // Binds delete and zoomIv from the panel layout; both ids must exist there or binding
        // fails.
        ButterKnife.bind(this, editPanel);
        addView(editPanel);

        // Starts in the normal state with the panel hidden; this call uses editPanel, so it must
        // follow the inflate.
        setStatus(384);

        setOnClickListener(this);
        delete.setOnClickListener(this);

        setupZoomTouch();

        setX(model.getX());
        setY(model.getY());

        // The box takes its size from the model; setHight, setWidth and the resize handle all read
        // these layout params.
        setLayoutParams(new LayoutParams(model.getWidth(), model.getHeight()));

    }

    public TextModel getModel() {
        return model;
    }

    public void setModel(TextModel model) {
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            // A tap on a box already being edited toggles the soft keyboard instead of changing
            // state.
            if (status == 388) {
                // edit,open keyboard

                // 打开软键盘
                InputMethodManager m = (InputMethodManager) v.getContext().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                // select
                if (statusListener != null) {
                    // The listener hears of the selection before the status flips to editing.
                    statusListener.onSelected2(this);
                }

                setStatus(388);
            }
        } else if (v.getId() == R.id.delete) {
            ((ViewGroup) getParent()).removeView(this);
            // The listener is told only after the box has left its parent, and it receives the
            // model rather than the view.
            if (statusListener != null) {
                statusListener.onDeleted(model);
            }
        }
    }

    private void setupZoomTouch() {
        zoomIv.setOnClickListener(this);
        zoomIv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Resizing works on the box's own layout params, not on the handle's.
                ViewGroup.LayoutParams params = ZoomTextView.this.getLayoutParams();

                int currentWidth = params.width;
                int currentHeight = params.height;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Each move adds the finger's travel since the last event; e.g. width 150 with
                    // the finger moving 80 px left gives 70, which is raised to the 100 px
                    // minimum.
                    int targetW = (int) (currentWidth + (event.getRawX() - downRawX));
                    int targetH = (int) (currentHeight + (event.getRawY() - downRawY));
                    targetH = targetH < 100 ? 100 : targetH;

                    params.width = targetW < 100 ? 100 : targetW;
                    params.height = targetH;

                    // The reference point moves to the current finger position, so the next delta
                    // is incremental.
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                }

                // Clamping runs on every event, so the box stays no larger than its parent.
                if (params.height > ((ViewGroup) getParent()).getHeight()) {
                    params.height = ((ViewGroup) getParent()).getHeight();
                }
                if (params.width > ((ViewGroup) getParent()).getWidth()) {
                    params.width = ((ViewGroup) getParent()).getWidth();
                }

                setLayoutParams(params);

                // The model keeps the clamped size, so it matches what is on screen.
                model.setHeight(params.height);
                model.setWidth(params.width);

                // Returning true consumes the whole gesture on the handle, so the click listener
                // set on zoomIv does not fire.
                return true;
            }
        });
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        // Any value other than 384 counts as editing and shows the panel.
        if (this.status == 384) {
            editPanel.setVisibility(GONE);
        } else {
            editPanel.setVisibility(VISIBLE);
        }
    }

    public interface OnStatusChangeListener {
        void onSelected2(ZoomTextView txtView);

        void onDeleted(TextModel model);
    }

    public void setOnStatuChangeListener(OnStatusChangeListener listener) {
        this.statusListener = listener;
    }

    /**
     * Shared with the resize handle. Each gesture resets downRawX and downRawY on DOWN, so the
     * reference points of the two gestures do not mix.
     */
    long downTime = 0;
    /**
     * Raw screen coordinates are used because the box itself moves during a drag; coordinates
     * relative to the box would shift with every step.
     */
    float downRawX;
    float downRawY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In the normal state touches get default handling, which lets a tap reach onClick and
        // select the box.
        if (status == 384) {
            return super.onTouchEvent(event);
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                downTime = System.currentTimeMillis();

                downRawX = event.getRawX();
                downRawY = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moves by the finger's travel since the last event; the reference point is reset
                // below.
                float newX = getX() + (event.getRawX() - downRawX);
                float newY = getY() + (event.getRawY() - downRawY);
                setX(newX);
                setY(newY);

                model.setX(newX);
                model.setY(newY);

                // left and top store the box's center as a fraction of the parent's size; e.g.
                // width 200 at x 300 in a 1000 px wide parent gives (100 + 300) / 1000 = 0.4. The
                // parent must be a RelativeLayout.
                model.setLeft((model.getWidth() / 2 + newX) / ((RelativeLayout) getParent())
                        .getWidth());
                model.setTop((model.getHeight() / 2 + newY) / ((RelativeLayout) getParent())
                        .getHeight());

                downRawX = event.getRawX();
                downRawY = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A press held longer than 200 ms, such as a drag, is consumed here, so only a
                // quick tap reaches the default handling and its click.
                if (System.currentTimeMillis() - downTime > 200) {
                    return true;
                }
            }
            return super.onTouchEvent(event);
        }
    }

    /**
     * Updates model and layout together; it needs the layout params that initWithModel sets.
     */
    public void setHight(int size) {
        model.setHeight(size);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = size;
        setLayoutParams(params);
    }

    public void setWidth(int size) {
        model.setWidth(size);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = size;
        setLayoutParams(params);
    }


    @Override
    public void setX(float x) {
        // Every position change also goes into the model, so model must be set before the first
        // call.
        super.setX(x);
        model.setX(x);
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        model.setY(y);
    }

    public void refreshTextStyle() {
        textView.setText(model.getText());
        textView.setTextColor(model.getColor());
        // The hint takes the text color too, so an empty box shows its hint in the chosen color.
        textView.setHintTextColor(model.getColor());
        textView.setTextSize(model.getTextSize());
    }
}
