/*
 * Sends clicks on the logout_yes view of a LogoutActivity to its onClick through a debouncing
 * listener, and binds no fields. The view is kept so that unbind can remove the listener, and a
 * second unbind throws.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class LogoutActivity_ViewBinding implements Unbinder {
  private LogoutActivity target;

  private View viewLogoutYes;

  @UiThread
  public LogoutActivity_ViewBinding(LogoutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogoutActivity_ViewBinding(final LogoutActivity target, View source) {
    this.target = target;

    View view;
    // Any view type will do, since only its click is bound, but the lookup fails if the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.logout_yes, "method 'onClick'");
    viewLogoutYes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    LogoutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewLogoutYes.setOnClickListener(null);
    viewLogoutYes = null;
  }
}
