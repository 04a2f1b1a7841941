/*
 * Binds the three password fields and the confirm button by id from a root view, which defaults to
 * the activity's decor view. Confirm clicks are sent to onClick along with the clicked view.
 * unbind clears all four fields and detaches the listener.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ConfigChangePWDActivity_ViewBinding implements Unbinder {
  private ConfigChangePWDActivity target;

  /**
   * Held so unbind can remove the listener installed on this exact view.
   */
  private View confirmView;

  @UiThread
  public ConfigChangePWDActivity_ViewBinding(ConfigChangePWDActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfigChangePWDActivity_ViewBinding(final ConfigChangePWDActivity target, View source) {
    this.target = target;

    View view;
    target.oldPassword = Utils.findRequiredViewAsType(source, R.id.oldPassword, "field 'oldPassword'", EditText.class);
    target.newPassword = Utils.findRequiredViewAsType(source, R.id.newPassword, "field 'newPassword'", EditText.class);
    target.rePassword = Utils.findRequiredViewAsType(source, R.id.rePassword, "field 'rePassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onClick'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
    confirmView = view;
    // Debounced, so a quick double tap reaches onClick once and sends a single password-change
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigChangePWDActivity target = this.target;
    // Rejects a repeated unbind, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldPassword = null;
    target.newPassword = null;
    target.rePassword = null;
    target.confirm = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
