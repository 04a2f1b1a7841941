/*
 * Binds ClassGroupChooseActivity's four view fields by resource id from a root view, and routes
 * clicks on the submit view to the activity's onClick. unbind reverses both steps. The
 * one-argument constructor uses the window's decor view as the root. Each lookup is a required
 * lookup, so binding throws if the layout lacks one of the ids or a view has the wrong type.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ClassGroupChooseActivity_ViewBinding implements Unbinder {
  private ClassGroupChooseActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View submitView;

  @UiThread
  public ClassGroupChooseActivity_ViewBinding(ClassGroupChooseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassGroupChooseActivity_ViewBinding(final ClassGroupChooseActivity target, View source) {
    this.target = target;

    View view;
    target.expListview = Utils.findRequiredViewAsType(source, R.id.exp_listview, "field 'expListview'", ExpandableListView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", RelativeLayout.class);
    submitView = view;
    // DebouncingOnClickListener drops clicks that follow too closely, so rapid taps on submit call
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassGroupChooseActivity target = this.target;
    // A second unbind is rejected, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expListview = null;
    target.empty = null;
    target.count = null;
    target.submit = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
