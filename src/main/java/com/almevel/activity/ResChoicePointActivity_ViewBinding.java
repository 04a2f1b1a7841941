/*
 * Binds four views of ResChoicePointActivity into its fields and routes clicks on textbtn to the
 * activity's onClick. Unbinding undoes both, and may happen only once.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.mumuclass.lib_common.dirandpointview.DirAndPointView;
import com.almevel.mumuclass.lib_common.view.ErrorView;
import com.almevel.template.R;

public class ResChoicePointActivity_ViewBinding implements Unbinder {
  private ResChoicePointActivity target;

  /**
   * The clicked view is kept so that unbind can detach its listener after the activity's field has
   * been nulled.
   */
  private View textbtnView;

  @UiThread
  public ResChoicePointActivity_ViewBinding(ResChoicePointActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResChoicePointActivity_ViewBinding(final ResChoicePointActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.mDirAndPointView = Utils.findRequiredViewAsType(source, R.id.dir_and_point_view, "field 'mDirAndPointView'", DirAndPointView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", ErrorView.class);
    // One lookup serves both the field and the click handler, which is why the error text names
    // both.
    view = Utils.findRequiredView(source, R.id.textbtn, "field 'textbtn' and method 'onClick'");
    target.textbtn = Utils.castView(view, R.id.textbtn, "field 'textbtn'", TextView.class);
    textbtnView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResChoicePointActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.mDirAndPointView = null;
    target.errorView = null;
    target.textbtn = null;

    // Removing the listener releases the click handler's reference to the activity, which the view
    // would otherwise keep.
    textbtnView.setOnClickListener(null);
    textbtnView = null;
  }
}
