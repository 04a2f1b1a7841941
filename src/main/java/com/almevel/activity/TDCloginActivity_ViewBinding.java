/*
 * Wires up TDCloginActivity's views: both buttons are found, cast into their fields and given
 * debouncing click listeners that forward to the activity's onClick, and the header view is cast
 * into userIcon. The views that carry listeners are kept in fields so unbind can detach them after
 * nulling the activity's fields; calling unbind twice throws IllegalStateException.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.almevel.views.HeadView;

public class TDCloginActivity_ViewBinding implements Unbinder {
  private TDCloginActivity target;

  private View loginYesView;

  private View loginNoView;

  @UiThread
  public TDCloginActivity_ViewBinding(TDCloginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TDCloginActivity_ViewBinding(final TDCloginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_yes, "field 'loginYes' and method 'onClick'");
    target.loginYes = Utils.castView(view, R.id.login_yes, "field 'loginYes'", TextView.class);
    loginYesView = view;
    // ButterKnife's DebouncingOnClickListener ignores repeat clicks until a reset it posts to the
    // main thread has run, so a quick double tap on confirm reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_no, "field 'loginNo' and method 'onClick'");
    target.loginNo = Utils.castView(view, R.id.login_no, "field 'loginNo'", Button.class);
    loginNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", HeadView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TDCloginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginYes = null;
    target.loginNo = null;
    target.userIcon = null;

    // The anonymous listeners capture target, so they are removed to stop views that outlive the
    // binding from keeping the activity reachable.
    loginYesView.setOnClickListener(null);
    loginYesView = null;
    loginNoView.setOnClickListener(null);
    loginNoView = null;
  }
}
