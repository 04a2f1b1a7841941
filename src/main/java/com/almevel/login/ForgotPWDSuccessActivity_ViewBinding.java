/*
 * Binds the three annotated views of ForgotPWDSuccessActivity. Submit taps go through a debouncing
 * listener to the activity's onClick, which finishes the screen. unbind nulls the fields, detaches
 * that listener and throws if it is called twice.
 */
package com.almevel.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ForgotPWDSuccessActivity_ViewBinding implements Unbinder {
  private ForgotPWDSuccessActivity target;

  private View submitBtnView;

  @UiThread
  public ForgotPWDSuccessActivity_ViewBinding(ForgotPWDSuccessActivity target) {
    // Binding from the decor view needs the content view set first, as onCreate does before it
    // calls ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPWDSuccessActivity_ViewBinding(final ForgotPWDSuccessActivity target, View source) {
    this.target = target;

    View view;
    // The button is taken as a plain View and stored in submitBtnView so that unbind can still
    // reach it after the target field is cleared.
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.submit_btn, "field 'submitBtn'", Button.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // Both text views are required, so a layout that lacks either id fails at bind time instead of
    // later.
    target.idPwdTv = Utils.findRequiredViewAsType(source, R.id.id_pwd_tv, "field 'idPwdTv'", TextView.class);
    target.timeCount = Utils.findRequiredViewAsType(source, R.id.time_count, "field 'timeCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPWDSuccessActivity target = this.target;
    // target is cleared right after this check, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submitBtn = null;
    target.idPwdTv = null;
    target.timeCount = null;

    // Detaching the listener stops it from holding a reference to the activity.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
