/*
 * Stand-in for MPAndroidChart 2.0.x (com.github.mikephil.charting; not served on Maven Central, JitPack
 * only), written from the app's callers with only the members they use.
 * The legend under a chart: a colour square and label per data set (or per pie slice).
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
