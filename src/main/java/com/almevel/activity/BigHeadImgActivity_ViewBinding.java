/*
 * Links BigHeadImgActivity's headView and root fields to views found under a source view. Clicks
 * on root go to the activity's onClick through a debouncing listener. unbind undoes all of this
 * and may run only once.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.almevel.views.HeadView;

public class BigHeadImgActivity_ViewBinding implements Unbinder {
  private BigHeadImgActivity target;

  /**
   * Keeps the root view so unbind can remove its click listener after the activity's fields have
   * been cleared.
   */
  private View viewRoot;

  @UiThread
  public BigHeadImgActivity_ViewBinding(BigHeadImgActivity target) {
    // Without an explicit source, the lookup searches the whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BigHeadImgActivity_ViewBinding(final BigHeadImgActivity target, View source) {
    this.target = target;

    View view;
    target.headView = Utils.findRequiredViewAsType(source, R.id.headView, "field 'headView'", HeadView.class);
    // If the id is absent, the description string is what ButterKnife reports in its error.
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onClick'");
    target.root = Utils.castView(view, R.id.root, "field 'root'", RelativeLayout.class);
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BigHeadImgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind fails at the check above instead of touching
    // nulls.
    this.target = null;

    target.headView = null;
    target.root = null;

    viewRoot.setOnClickListener(null);
    viewRoot = null;
  }
}
