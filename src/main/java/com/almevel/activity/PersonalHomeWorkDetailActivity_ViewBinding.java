/*
 * Connects the views of PersonalHomeWorkDetailActivity to its fields and clears them again. The
 * one-argument constructor searches the window's decor view. The two-argument constructor looks up
 * each required view by id in the given root, casts it to the field's type and assigns it to the
 * activity. unbind nulls the same fields and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.almevel.template.R;
import com.almevel.views.ListViewForScollView;

public class PersonalHomeWorkDetailActivity_ViewBinding implements Unbinder {
  private PersonalHomeWorkDetailActivity target;

  @UiThread
  public PersonalHomeWorkDetailActivity_ViewBinding(PersonalHomeWorkDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalHomeWorkDetailActivity_ViewBinding(PersonalHomeWorkDetailActivity target,
      View source) {
    this.target = target;

    // Each lookup passes the field's name in its message, so a missing view or one of the wrong
    // type fails naming that field.
    target.mPointListView = Utils.findRequiredViewAsType(source, R.id.point_listView, "field 'mPointListView'", ListViewForScollView.class);
    target.mSvScrollView = Utils.findRequiredViewAsType(source, R.id.sv_scroll_view, "field 'mSvScrollView'", ScrollView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvExerciseCount = Utils.findRequiredViewAsType(source, R.id.tv_exercise_count, "field 'tvExerciseCount'", TextView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.chart_line, "field 'mChart'", LineChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalHomeWorkDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so the check above rejects any later
    // call.
    this.target = null;

    target.mPointListView = null;
    target.mSvScrollView = null;
    target.tvCount = null;
    target.tvExerciseCount = null;
    target.empty = null;
    target.mChart = null;
  }
}
