/*
 * Builds two basket effects from the platform's view animations: a static shake of a text view,
 * and a flight in which a temporary image is added to the window's decor view over the from view,
 * moved to the to view and removed when the animation ends. The instance keeps only the activity
 * and the two end views, so move can be called again and each call adds and later removes its own
 * image.
 */
package com.almevel.mumuclass.lib_common.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Basket animations: an icon flying from the add button to the basket, and a shake of the
 * basket counter.
 */
public class AnimationUtil {
    private final Activity activity;
    private final View from;
    private final View to;

    public AnimationUtil(Activity activity, Button from, ImageView to) {
        this.activity = activity;
        this.from = from;
        this.to = to;
    }

    /** Shakes a view left and right by the given degrees a few times. */
    public static void animyaohuang(TextView view, int degrees) {
        // The rotation pivots on the view's center, and CycleInterpolator(3) swings it back and
        // forth three times within the 600 ms.
        RotateAnimation shake = new RotateAnimation(-degrees, degrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        shake.setDuration(600);
        shake.setInterpolator(new CycleInterpolator(3));
        view.startAnimation(shake);
    }

    /**
     * Flies an image of the drawable from the button to the target view over the window's
     * content, then removes it.
     */
    public void move(int drawableRes) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final ImageView flyer = new ImageView(activity);
        flyer.setImageResource(drawableRes);
        int[] start = new int[2];
        int[] end = new int[2];
        int[] origin = new int[2];
        from.getLocationInWindow(start);
        to.getLocationInWindow(end);
        decor.getLocationInWindow(origin);
        int size = DisplayUtil.dip2px(activity, 24);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        // The margins are offsets from the decor's own window position, which centers the 24 dp
        // image on the from view.
        lp.leftMargin = start[0] - origin[0] + (from.getWidth() - size) / 2;
        lp.topMargin = start[1] - origin[1] + (from.getHeight() - size) / 2;
        decor.addView(flyer, lp);

        // This offset moves the image's center from the from view's center to the to view's
        // center; e.g. start x 100 and width 200 with end x 600 and width 40 give 500 - 80 = 420,
        // which is 620 - 200.
        float dx = end[0] - start[0] + (to.getWidth() - from.getWidth()) / 2f;
        float dy = end[1] - start[1] + (to.getHeight() - from.getHeight()) / 2f;
        TranslateAnimation x = new TranslateAnimation(0, dx, 0, 0);
        x.setInterpolator(new LinearInterpolator());
        TranslateAnimation y = new TranslateAnimation(0, 0, 0, dy);
        y.setInterpolator(new AccelerateInterpolator());
        // false keeps each child's own interpolator, so a constant horizontal speed with an
        // accelerating vertical speed traces a curve; the set's 500 ms duration is pushed to both
        // children.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(x);
        set.addAnimation(y);
        set.setDuration(500);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flyer.setVisibility(View.GONE);
                // The removal is posted instead of done inside the callback, which runs while the
                // decor is drawing; the image is hidden first so it does not reappear at its start
                // position in the meantime.
                decor.post(new Runnable() {
                    @Override
                    public void run() {
                        decor.removeView(flyer);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flyer.startAnimation(set);
    }
}
