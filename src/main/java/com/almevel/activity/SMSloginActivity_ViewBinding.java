/*
 * Binds the SMS login activity's two input fields and submit button, and sends clicks from the
 * submit and send buttons to its onClick, using the decor view when no source is given. unbind
 * clears those fields, detaches both listeners and throws if called a second time.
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

public class SMSloginActivity_ViewBinding implements Unbinder {
  private SMSloginActivity target;

  private View submitBtView;
  private View sendBtView;

  @UiThread
  public SMSloginActivity_ViewBinding(SMSloginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SMSloginActivity_ViewBinding(final SMSloginActivity target, View source) {
    this.target = target;

    View view;
    target.newPhone = Utils.findRequiredViewAsType(source, R.id.new_phone, "field 'newPhone'", EditText.class);
    target.number_et = Utils.findRequiredViewAsType(source, R.id.number, "field 'number_et'", EditText.class);
    // One lookup serves both the submitBt field and its listener; the debouncing listener hands
    // the clicked view to onClick, which branches on its id.
    view = Utils.findRequiredView(source, R.id.submit_bt, "field 'submitBt' and method 'onClick'");
    target.submitBt = Utils.castView(view, R.id.submit_bt, "field 'submitBt'", Button.class);
    submitBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The send button has no field in the activity, so this view is kept only so unbind can remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.send_bt, "method 'onClick'");
    sendBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SMSloginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newPhone = null;
    target.number_et = null;
    target.submitBt = null;

    submitBtView.setOnClickListener(null);
    submitBtView = null;
    sendBtView.setOnClickListener(null);
    sendBtView = null;
  }
}
