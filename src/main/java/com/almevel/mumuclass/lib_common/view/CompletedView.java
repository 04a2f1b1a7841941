/*
 * Draws a circular progress gauge: a filled circle, a ring background and a progress arc that
 * starts at the top. initAttrs reads the radius, stroke width and colours from the
 * TasksCompletedView attributes. initVariable must come after it, because the paints are built
 * from those colours and widths. In type_STROKE mode the arc is an outline on the ring, with the
 * text centred and an optional bottom line. In type_FILL mode it is a pie wedge inside the ring,
 * with no text. Every setter stores its value and calls postInvalidate, and onDraw reads the
 * shared fields.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

public class CompletedView extends View {

    /**
     * Sweep = 360 * mProgress / mTotalProgress. There is no clamping, so progress above 100 sweeps
     * past a full turn.
     */
    private int mTotalProgress = 100;// 进度条总进度
    private int mProgress;// 进度
    private Paint mCirclePaint;// 圆形paint
    private Paint mRingPaint;// 圆环paint

    private Paint mRingPaintBg;// 圆环背景paint

    private Paint mTextPaint;
    private Paint bTextPaint;
    private String bottomText;
    private int mCircleColor;// 圆形颜色
    private int mRingColor;// 圆环颜色
    private int mRingBgColor;// 圆环背景颜色
    private float mStrokeWidth;// 圆环宽度
    private float mRingRadius;// 圆环半径
    private float mRadius;// 圆形半径

    public final static int type_FILL = 1;//实心
    public final static int type_STROKE = 2;//空心

    private int type = type_FILL;

    private String text;// 提示文字

    private Context context;
    private boolean isHide;

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 获取自定义属性和默认值
        initAttrs(context, attrs);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TasksCompletedView, 0, 0);
        // The defaults passed to getDimension are raw pixels, not dp.
        mRadius = typedArray.getDimension(R.styleable.TasksCompletedView_radius, 80);
        mStrokeWidth = typedArray.getDimension(R.styleable.TasksCompletedView_strokeWidth, 10);
        mCircleColor = typedArray.getColor(R.styleable.TasksCompletedView_circleColor, 0xFFFFFFFF);
        mRingColor = typedArray.getColor(R.styleable.TasksCompletedView_ringColor, 0xFFFFFFFF);
        mRingBgColor = typedArray.getColor(R.styleable.TasksCompletedView_ringBgColor, 0xFFFFFFFF);
        // Centring the stroke half a width inside the circle makes its outer edge meet the circle
        // edge. With defaults 80 and 10 this gives 75, so the stroke covers 70..80.
        mRingRadius = mRadius - mStrokeWidth / 2;
    }

    private void initVariable() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStyle(Paint.Style.FILL);

        mRingPaintBg = new Paint();
        mRingPaintBg.setAntiAlias(true);
        mRingPaintBg.setColor(mRingBgColor);
        mRingPaintBg.setStyle(Paint.Style.STROKE);
        mRingPaintBg.setStrokeWidth(mStrokeWidth);


        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mRingColor);
        // This style is only a placeholder; onDraw sets STROKE or FILL on each draw according to
        // type.
        mRingPaint.setStyle(Paint.Style.FILL);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(mRingColor);
        // Tablets get larger text: 16 dp instead of 12 here, and 14 dp instead of 10 for the
        // bottom text.
        if (StringUtils.isPad(context)) {
            mTextPaint.setTextSize(DisplayUtil.dip2px(context, 16));
        } else {
            mTextPaint.setTextSize(DisplayUtil.dip2px(context, 12));
        }


        bTextPaint = new Paint();
        bTextPaint.setAntiAlias(true);
        bTextPaint.setStyle(Paint.Style.FILL);
        bTextPaint.setColor(mRingBgColor);
        if (StringUtils.isPad(context)) {
            bTextPaint.setTextSize(DisplayUtil.dip2px(context, 14));
        } else {
            bTextPaint.setTextSize(DisplayUtil.dip2px(context, 10));
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The main text's full line height, rounded up. onDraw uses a quarter of it to push the
        // baseline down toward the visual centre.
        mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);

    }

    private int mXCenter;
    private int mYCenter;
    private float mTxtHeight;
    private float mTxtWidth;

    /**
     * Hiding removes the circle, ring and arc, but the texts are still drawn in stroke mode.
     */
    public void hideOval(boolean hideOval) {
        this.isHide = hideOval;
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // The centre is worked out on every draw, so the gauge follows size changes. The radii
        // stay fixed from the attributes.
        mXCenter = getWidth() / 2;
        mYCenter = getHeight() / 2;
        if (!isHide)
            canvas.drawCircle(mXCenter, mYCenter, mRadius, mCirclePaint);


        // A square around the ring radius. The background ring is drawn through it as a full
        // 0..360 sweep.
        oval1.left = mXCenter - mRingRadius;
        oval1.top = mYCenter - mRingRadius;
        oval1.right = mRingRadius * 2 + (mXCenter - mRingRadius);
        oval1.bottom = mRingRadius * 2 + (mYCenter - mRingRadius);
        if (!isHide)
            canvas.drawArc(oval1, 0, 360, true, mRingPaintBg);

        // A negative progress skips both the arc and the text.
        if (mProgress >= 0) {


            float arcRadius = mRingRadius ;
            if (type == type_STROKE) {
                mRingPaint.setStyle(Paint.Style.STROKE);
                // In stroke mode text must have been set, because measureText is called on it
                // without a null check.
                mTxtWidth = mTextPaint.measureText(text, 0, text.length());
                float bottomTextWidth = TextUtils.isEmpty(bottomText) ? 0 : bTextPaint.measureText(bottomText, 0, bottomText.length());
                if (!TextUtils.isEmpty(bottomText)) {
                    // With bottom text, the main baseline sits exactly on the centre. The bottom
                    // line is placed mTxtHeight/4 + 16 px below it.
                    canvas.drawText(text, mXCenter - mTxtWidth / 2, mYCenter, mTextPaint);

                    Paint.FontMetrics fm = bTextPaint.getFontMetrics();
                    float mBHeight = (int) Math.ceil(fm.descent - fm.ascent);
                    canvas.drawText(bottomText, mXCenter - bottomTextWidth / 2, mYCenter + mTxtHeight / 4 + 16, bTextPaint);
                } else {
                    // Alone, the text drops by a quarter of its height; for example, a height of
                    // 20 puts the baseline at centre + 5.
                    canvas.drawText(text, mXCenter - mTxtWidth / 2, mYCenter + mTxtHeight / 4, mTextPaint);
                }
            } else {
                mRingPaint.setStyle(Paint.Style.FILL);
                // The wedge shrinks by a full stroke width to leave a gap inside the ring. For
                // example, 75 - 10 = 65 against the ring's inner edge at 70, a 5 px gap.
                arcRadius = mRingRadius - mStrokeWidth;
            }

            oval.left = mXCenter - arcRadius;
            oval.top = mYCenter - arcRadius;
            oval.right = arcRadius * 2 + (mXCenter - arcRadius);
            oval.bottom = mYCenter - arcRadius + arcRadius * 2;



            if (!isHide)
                if (type == type_STROKE) {
                    // -90 starts at twelve o'clock. For example, 25 of 100 gives a sweep of 90
                    // degrees, clockwise to three o'clock. useCenter is false for the outline and
                    // true for the filled wedge.
                    canvas.drawArc(oval, -90, 360 * ((float) mProgress / mTotalProgress), false, mRingPaint);
                } else {
                    canvas.drawArc(oval, -90, 360 * ((float) mProgress / mTotalProgress), true, mRingPaint);
                }
        }
    }

    /**
     * Kept as fields and refilled in each onDraw rather than created per frame.
     */
    RectF oval1 = new RectF();
    RectF oval = new RectF();

    public void setProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }

    public void setText(String text, String bottomText) {
        this.text = text;
        this.bottomText = bottomText;
        postInvalidate();
    }

    public void setType(int type) {
        this.type = type;
        postInvalidate();
    }

}
