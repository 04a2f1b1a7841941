/*
 * Binds the drag grid and the confirm text view of WK_ImgSortActivity, and wires both the confirm
 * view and the back view to the activity's onClick through debouncing listeners. The two clickable
 * views are kept in fields so unbind can detach their listeners as well as clearing the activity
 * fields. unbind works once and throws IllegalStateException if repeated.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.almevel.views.DragGrid;

public class WK_ImgSortActivity_ViewBinding implements Unbinder {
  private WK_ImgSortActivity target;

  private View confirmView;

  private View backView;

  @UiThread
  public WK_ImgSortActivity_ViewBinding(WK_ImgSortActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WK_ImgSortActivity_ViewBinding(final WK_ImgSortActivity target, View source) {
    this.target = target;

    View view;
    target.mDragGrid = Utils.findRequiredViewAsType(source, R.id.wk_img_sort_dg, "field 'mDragGrid'", DragGrid.class);
    // The same view serves as both the mTextView field and a click target, so it is looked up once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.textbtn, "field 'mTextView' and method 'onClick'");
    target.mTextView = Utils.castView(view, R.id.textbtn, "field 'mTextView'", TextView.class);
    confirmView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread posts its reset, so a
    // rapid double tap on confirm calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WK_ImgSortActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDragGrid = null;
    target.mTextView = null;

    // Listeners are removed so the views no longer hold the activity through the anonymous
    // listener classes.
    confirmView.setOnClickListener(null);
    confirmView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
