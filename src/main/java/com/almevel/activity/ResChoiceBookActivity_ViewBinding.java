/*
 * Looks up five views of ResChoiceBookActivity and writes them into the activity's fields, then
 * sets those fields back to null on unbind. The one-argument constructor searches the whole
 * window, and unbind may run only once per binding.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.mumuclass.lib_common.view.SemesterTypeView;
import com.almevel.template.R;

public class ResChoiceBookActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It becomes null after unbind, which is how a second unbind is
   * detected.
   */
  private ResChoiceBookActivity target;

  @UiThread
  public ResChoiceBookActivity_ViewBinding(ResChoiceBookActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResChoiceBookActivity_ViewBinding(ResChoiceBookActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another class. The quoted text names
    // the field in that error.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.expandListView, "field 'mListView'", ExpandableListView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.semesterTypeView = Utils.findRequiredViewAsType(source, R.id.res_choose_semester_type_view, "field 'semesterTypeView'", SemesterTypeView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
    target.yearLayout = Utils.findRequiredViewAsType(source, R.id.year_layout, "field 'yearLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResChoiceBookActivity target = this.target;
    // A second call finds target already null and fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field means the activity no longer holds views after unbinding.
    target.mListView = null;
    target.title = null;
    target.semesterTypeView = null;
    target.empty = null;
    target.yearLayout = null;
  }
}
