/*
 * Binds a BandUserFragment's user and password fields and its confirm button from the layout, and
 * forwards confirm clicks to the fragment's onClick. unbind clears those fields and the listener
 * once.
 */
package com.almevel.acfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class BandUserFragment_ViewBinding implements Unbinder {
  private BandUserFragment target;

  private View confirmView;

  @UiThread
  public BandUserFragment_ViewBinding(final BandUserFragment target, View source) {
    this.target = target;

    View view;
    // Throws if either view is missing or has another type, naming the field in the message.
    target.userEt = Utils.findRequiredViewAsType(source, R.id.user_et, "field 'userEt'", EditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onClick'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
    confirmView = view;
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
    BandUserFragment target = this.target;
    // Unbinding twice throws, since target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userEt = null;
    target.passwordEt = null;
    target.confirm = null;

    // Dropping the listener releases its captured reference to the fragment.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
