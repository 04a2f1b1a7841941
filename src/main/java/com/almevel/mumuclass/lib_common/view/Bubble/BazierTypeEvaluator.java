/*
 * Computes points on a cubic Bézier curve for a ValueAnimator. The animator's start and end values
 * are the curve's end points, and the two control points given to the constructor bend the path
 * between them.
 */
package com.almevel.mumuclass.lib_common.view.Bubble;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 贝塞尔曲线估值器
 */
public class BazierTypeEvaluator implements TypeEvaluator<PointF> {
    private PointF pointF1;
    private PointF pointF2;

    /**
     * @param pointF1 贝塞尔曲线控制点1
     * @param pointF2 贝塞尔曲线控制点2
     */
    public BazierTypeEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1; //贝塞尔曲线控制点
        this.pointF2 = pointF2; //贝塞尔曲线控制点
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        //B（t） = P0 * (1-t)³ + 3 * P1 * t * (1-t) ² + 3 * P2 * t² * (1-t) + P3 * t³
        PointF newPointF = new PointF();
        // The weights are (1-t)³, 3t(1-t)², 3t²(1-t) and t³. At fraction 0.5 they are 0.125,
        // 0.375, 0.375 and 0.125, and at 0 or 1 the result equals the start or the end point.
        newPointF.x = (float) (startValue.x * (Math.pow((1 - fraction), 3)) + 3 * pointF1.x * fraction * (Math.pow(1 - fraction, 2)) + 3 * pointF2.x * (Math.pow(fraction, 2)) * (1 - fraction) + endValue.x * (Math.pow(fraction, 3)));
        newPointF.y = (float) (startValue.y * (Math.pow((1 - fraction), 3)) + 3 * pointF1.y * fraction * (Math.pow(1 - fraction, 2)) + 3 * pointF2.y * (Math.pow(fraction, 2)) * (1 - fraction) + endValue.y * (Math.pow(fraction, 3)));
        return newPointF;
    }
}
