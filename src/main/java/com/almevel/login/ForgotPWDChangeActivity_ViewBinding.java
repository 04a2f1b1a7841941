/*
 * Looks up the four annotated views of ForgotPWDChangeActivity in a source view and assigns them
 * to the activity's fields. It also wires the submit button to onClick through a debouncing
 * listener. unbind clears those fields and the listener, and it can run only once.
 */
package com.almevel.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ForgotPWDChangeActivity_ViewBinding implements Unbinder {
  private ForgotPWDChangeActivity target;

  private View submitBtnView;

  @UiThread
  public ForgotPWDChangeActivity_ViewBinding(ForgotPWDChangeActivity target) {
    // The one-argument form binds against the window's decor view, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPWDChangeActivity_ViewBinding(final ForgotPWDChangeActivity target, View source) {
    this.target = target;

    View view;
    target.useridTv = Utils.findRequiredViewAsType(source, R.id.userid_tv, "field 'useridTv'", TextView.class);
    target.pwdEdit = Utils.findRequiredViewAsType(source, R.id.pwd_edit, "field 'pwdEdit'", EditText.class);
    target.pwd2Edit = Utils.findRequiredViewAsType(source, R.id.pwd2_edit, "field 'pwd2Edit'", EditText.class);
    // The button is first taken as a plain View so the same reference can receive the click
    // listener and later be detached in unbind.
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
    ForgotPWDChangeActivity target = this.target;
    // A second call throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.useridTv = null;
    target.pwdEdit = null;
    target.pwd2Edit = null;
    target.submitBtn = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
