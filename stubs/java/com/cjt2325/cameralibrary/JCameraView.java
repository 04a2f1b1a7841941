/* Stand-in for CameraLibrary's JCameraView (com.cjt2325:cameralibrary is not served, and there is
 * no device camera here): a plain view with the tip, a back button, a capture button and a right
 * button. A tap on capture (features 257 or 259) hands back a bitmap it draws itself (the time of
 * the capture on a grey frame the size of the view); recording (features 258 or 259, long press)
 * has no camera or encoder to record with, so it reports onError. */
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JCameraView extends FrameLayout {

    public static final int BUTTON_STATE_ONLY_CAPTURE = 257;
    public static final int BUTTON_STATE_ONLY_RECORDER = 258;
    public static final int BUTTON_STATE_BOTH = 259;

    private final TextView tipView;
    private final Button captureButton;
    /**
     * Kept but never read, since nothing is recorded here; the library writes its recordings under
     * this path.
     */
    private String saveVideoPath;
    private int features = BUTTON_STATE_BOTH;
    /**
     * Stored only: the library applies the quality to its recordings, and this stub never makes
     * one.
     */
    private int mediaQuality;
    private boolean resumed;
    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private ClickListener leftClickListener;
    private ClickListener rightClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        Button back = new Button(context);
        back.setText("<");
        captureButton = new Button(context);
        captureButton.setText("\u25CF");
        Button right = new Button(context);
        right.setText(">");
        bar.addView(back);
        bar.addView(captureButton);
        bar.addView(right);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        barParams.bottomMargin = 60;
        addView(bar, barParams);

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) leftClickListener.onClick();
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) rightClickListener.onClick();
            }
        });
        captureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (features != BUTTON_STATE_ONLY_RECORDER) capture();
            }
        });
        captureButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (features == BUTTON_STATE_ONLY_CAPTURE) return false;
                if (errorListener != null) errorListener.onError();
                return true;
            }
        });
    }

    private void capture() {
        int w = getWidth() > 0 ? getWidth() : 640;
        int h = getHeight() > 0 ? getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(16, w / 20f));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()),
                w / 2f, h / 2f, paint);
        if (cameraListener != null) cameraListener.captureSuccess(bitmap);
    }

    public void setSaveVideoPath(String path) {
        this.saveVideoPath = path;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    public void setMediaQuality(int quality) {
        this.mediaQuality = quality;
    }

    public void setErrorLisenter(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        this.cameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setRightClickListener(ClickListener listener) {
        this.rightClickListener = listener;
    }

    /** Length in milliseconds of the last recording; nothing is ever recorded here. */
    public long getDuration() {
        return 0;
    }

    /**
     * Only enables the capture button, and onPause only disables it. In the library, onResume
     * opens the camera and starts the preview, and onPause releases the camera.
     */
    public void onResume() {
        resumed = true;
        captureButton.setEnabled(true);
    }

    public void onPause() {
        resumed = false;
        captureButton.setEnabled(false);
    }
}
