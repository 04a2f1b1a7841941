/*
 * Binds nameEdit and submitBtn of ForgotPWDMainActivity from a source view. Submit clicks go
 * through a debouncing listener to the activity's no-argument onClick. unbind nulls both fields,
 * detaches the listener and throws if it is called twice.
 */
package com.almevel.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ForgotPWDMainActivity_ViewBinding implements Unbinder {
  private ForgotPWDMainActivity target;

  private View submitBtnView;

  @UiThread
  public ForgotPWDMainActivity_ViewBinding(ForgotPWDMainActivity target) {
    // Binding uses the decor view, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPWDMainActivity_ViewBinding(final ForgotPWDMainActivity target, View source) {
    this.target = target;

    View view;
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'nameEdit'", EditText.class);
    // The error text names both the field and the method, so a missing view reports every binding
    // that depends on it.
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.submit_btn, "field 'submitBtn'", Button.class);
    submitBtnView = view;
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
    ForgotPWDMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEdit = null;
    target.submitBtn = null;

    // Clearing the listener lets the activity be collected once the binder is released.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
