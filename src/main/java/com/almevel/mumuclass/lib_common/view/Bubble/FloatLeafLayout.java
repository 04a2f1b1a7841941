/*
 * Spawns bubble images that fade and grow just above the top edge, then drift down along a random
 * cubic Bézier path, and are removed when their animation ends. playLeaf posts addLeaf to the UI
 * thread from a worker thread. addLeaf reads the width and height stored by onMeasure, so before
 * the first measure it works with zero sizes. Every started AnimatorSet is kept in a list so that
 * onDestroy can cancel them all, and the destroyed flag stops playLeaf from posting more.
 */
package com.almevel.mumuclass.lib_common.view.Bubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.almevel.mumuclass.lib_common.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * 从顶部飘落的叶子（气泡）
 */
public class FloatLeafLayout extends RelativeLayout {

    private static final String TAG = FloatLeafLayout.class.getSimpleName();
    private int mWidthSize;
    private int mHeightSize;
    private ArrayList<AnimatorSet> mAnimatorSets;
    /**
     * Read by playLeaf's worker thread; once it is true, no further addLeaf calls are posted.
     */
    private boolean mIsDestoryed;

    public void setmIsDestoryed(boolean mIsDestoryed) {
        this.mIsDestoryed = mIsDestoryed;
    }

    public FloatLeafLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Rounds to the nearest pixel: 150 dp at density 2.0 gives 300.5, which is truncated to 300.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private Drawable[] mLeafs;
    private Interpolator[] mInterpolator;

    private void init() {
        mLeafs = new Drawable[]{getResources().getDrawable(R.drawable.bubble1),
                getResources().getDrawable(R.drawable.bubble2),
                getResources().getDrawable(R.drawable.bubble3),
                getResources().getDrawable(R.drawable.bubble4),
                getResources().getDrawable(R.drawable.bubble5)
        };
        mInterpolator = new Interpolator[]{new AccelerateDecelerateInterpolator(),
                new AccelerateInterpolator(),
                new DecelerateInterpolator(),
                new LinearInterpolator()
        };
    }

    /**
     * At every call here minValue is 1. In that case nextInt gives 0..maxValue-1, the modulo
     * leaves it unchanged, and +1 yields 1..maxValue. If maxValue is 0 or negative, nextInt
     * throws, the exception is swallowed and the result is clamped to 1.
     */
    private int getrandom(int maxValue, int minValue) {
        Random random = new Random();
        int value = 0;
        try {
            value = random.nextInt(maxValue) % (maxValue - minValue + 1) + minValue;
        } catch (IllegalArgumentException e) {
        }
        if (value <= 0) {
            value = 1;
        }
        return value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidthSize = measure(widthMeasureSpec);
        mHeightSize = measure(heightMeasureSpec);

        setMeasuredDimension(mWidthSize, mHeightSize);
    }

    /**
     * 定义宽高
     */
    private int measure(int measureSpec) {

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // EXACTLY keeps the parent's size, AT_MOST caps 150 dp at the offered size, and
        // UNSPECIFIED uses 150 dp.
        if (mode != MeasureSpec.EXACTLY) {

            int defaultS = dip2px(getContext(), 150);
            if (mode == MeasureSpec.AT_MOST) {
                size = Math.min(defaultS, size);
            } else {
                size = defaultS;
            }

        }
        return size;
    }

    public void addLeaf() {
        final ImageView leaf = new ImageView(getContext());
        Random random = new Random();
        leaf.setImageDrawable(mLeafs[random.nextInt(4)]);
        // Keeps the start x at least 200 px from the right edge. Below 200 px the full width is
        // used, and at width 0 getrandom falls back to 1.
        int minWidth = mWidthSize - 200;
        if (minWidth < 0) {
            minWidth = mWidthSize;
        }
        float xStartPosition = (float) (getrandom(minWidth, 1));
        ViewCompat.setX(leaf, xStartPosition);
        ViewCompat.setY(leaf, -40);
        addView(leaf);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(leaf, "alpha", 0.3f, 1f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(leaf, "scaleX", 0.3f, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(leaf, "scaleY", 0.3f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnimator, scaleXAnim, scaleYAnim);

        set.setDuration(2000);//设置透明度渐变动画时间

        // These are the spans from the start x to the right edge and from -40 to the bottom, and
        // they bound the random control-point offsets. The fallbacks keep nextInt's bound
        // positive. For example, with width 1080 and start 300, the control x lies in 300..1079.
        float centerX = (mWidthSize - xStartPosition) > 0 ? (mWidthSize - xStartPosition) : 500;
        float centerY = (mHeightSize - (-40)) > 0 ? (mHeightSize - (-40)) : 20;

        PointF pointF1 = new PointF(xStartPosition + random.nextInt((int) centerX), -40 + random.nextInt((int) centerY));
        PointF pointF2 = new PointF(xStartPosition + random.nextInt((int) centerX), -40 + random.nextInt((int) centerY));
        PointF startF = new PointF(ViewCompat.getX(leaf), ViewCompat.getY(leaf));
        // Ends on the bottom edge at an x drawn below a random value in 1..minWidth, so lower x
        // values are more likely.
        PointF endF = new PointF(random.nextInt(getrandom(minWidth, 1)), mHeightSize);
        final ValueAnimator valueAnimator = ValueAnimator.ofObject(new BazierTypeEvaluator(pointF1, pointF2), startF, endF);
        valueAnimator.setTarget(leaf);
        valueAnimator.addUpdateListener(new BazierUpdateListener(leaf));
        valueAnimator.setDuration(14000);//设置贝塞尔动画时间

        AnimatorSet animatorSet = new AnimatorSet();
        // The Bézier motion starts only after the 2 s fade and scale set finishes. The
        // interpolator set on the outer AnimatorSet is passed to its children, so it also shapes
        // the descent.
        animatorSet.play(set).before(valueAnimator);
        animatorSet.setInterpolator(mInterpolator[random.nextInt(4)]);
        // The leaf is removed when the whole sequence ends, including when onDestroy cancels it.
        animatorSet.addListener(new AnimatorEndListener(leaf));
        animatorSet.start();
        // Created on first use; it holds every set, finished or not, until onDestroy clears it.
        if (mAnimatorSets == null) {
            mAnimatorSets = new ArrayList<AnimatorSet>();
        }
        mAnimatorSets.add(animatorSet);
    }


    private class AnimatorEndListener extends AnimatorListenerAdapter {

        View target;

        public AnimatorEndListener(View target) {
            super();
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            removeView(target);
        }
    }

    /**
     * 贝塞尔曲线变换监听
     * 将贝塞尔曲线每次改变的值赋值给控件
     */
    private class BazierUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        View target;

        public BazierUpdateListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The PointF built by BazierTypeEvaluator for the current fraction, applied as the
            // leaf's absolute position.
            PointF newF = (PointF) animation.getAnimatedValue();
            ViewCompat.setX(target, newF.x);
            ViewCompat.setY(target, newF.y);
        }
    }

    /**
     * getContext() must be an Activity, or the cast throws on the worker thread. The loop body
     * runs once: it posts one addLeaf call, then the thread sleeps 500 ms and ends.
     */
    public void playLeaf() {
        new Thread() {
            @Override
            public void run() {
                if (mIsDestoryed) {
                    return;
                }
                for (int i = 0; i < 1; i++) {
                    if (mIsDestoryed) {
                        break;
                    }
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addLeaf();
                        }
                    });
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public void onDestroy() {
        mIsDestoryed = true;
        if (mAnimatorSets != null) {
            // Cancelling a set also ends it, which fires AnimatorEndListener and removes that
            // set's leaf.
            for (int i = 0; i < mAnimatorSets.size(); i++) {
                mAnimatorSets.get(i).cancel();
            }
            mAnimatorSets.clear();
        }
    }
}
