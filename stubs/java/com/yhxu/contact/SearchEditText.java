/*
 * Stand-in for com.yhxu.contact.SearchEditText (outside contact-list module; its source is not
 * available). The callers use it as the search box over contact lists (getText,
 * addTextChangedListener, setVisibility): a one-line EditText with a search action, drawn
 * without app resources, that clears its text when the clear mark at its right end is tapped.
 */
package com.yhxu.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class SearchEditText extends EditText {

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        clearPaint.setColor(0xFF999999);
        clearPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        if (getHint() == null) {
            setHint("搜索");
        }
    }

    private float clearSize() {
        return 10 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(getText()) && isEnabled()) {
            float s = clearSize() / 2f;
            float cx = getScrollX() + getWidth() - getPaddingRight() - s;
            float cy = getScrollY() + getHeight() / 2f;
            canvas.drawLine(cx - s, cy - s, cx + s, cy + s, clearPaint);
            canvas.drawLine(cx - s, cy + s, cx + s, cy - s, clearPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !TextUtils.isEmpty(getText())
                && event.getX() > getWidth() - getPaddingRight() - 2 * clearSize()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
