/*
 * Connects a BandPhoneFragment to its inflated layout. The constructor looks up each required
 * view, assigns it to the matching fragment field and routes both buttons to the fragment's
 * onClick. unbind undoes all of that once, which is why the binding keeps the fragment and the two
 * clicked views.
 */
package com.almevel.acfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class BandPhoneFragment_ViewBinding implements Unbinder {
  private BandPhoneFragment target;

  /**
   * Kept only so unbind can remove the click listeners from these views.
   */
  private View sendView;
  private View submitView;

  @UiThread
  public BandPhoneFragment_ViewBinding(final BandPhoneFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
    target.numberEt = Utils.findRequiredViewAsType(source, R.id.number, "field 'numberEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_bt, "field 'sendBt' and method 'onClick'");
    target.sendBt = Utils.castView(view, R.id.send_bt, "field 'sendBt'", Button.class);
    sendView = view;
    // The debouncing listener filters rapid repeated clicks before forwarding one to the
    // fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.newpasswordEt = Utils.findRequiredViewAsType(source, R.id.newpassword_et, "field 'newpasswordEt'", EditText.class);
    target.rePasswordEt = Utils.findRequiredViewAsType(source, R.id.rePassword_et, "field 'rePasswordEt'", EditText.class);
    target.identityRg = Utils.findRequiredViewAsType(source, R.id.identity_rg, "field 'identityRg'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.submit_bt, "field 'submitBt' and method 'onClick'");
    target.submitBt = Utils.castView(view, R.id.submit_bt, "field 'submitBt'", Button.class);
    submitView = view;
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
    BandPhoneFragment target = this.target;
    // A second unbind throws because the first one cleared target; the fragment calls unbind once
    // per onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEt = null;
    target.numberEt = null;
    target.sendBt = null;
    target.newpasswordEt = null;
    target.rePasswordEt = null;
    target.identityRg = null;
    target.submitBt = null;

    // Removing the listeners stops the anonymous classes, which capture the fragment, from keeping
    // it reachable through the views.
    sendView.setOnClickListener(null);
    sendView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
