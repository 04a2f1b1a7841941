/*
 * Wires the activity's annotated fields and click handler to views found under a root view, and
 * later clears them. The constructor looks up each required view by id and assigns it to the
 * target's field. It also attaches a debouncing listener to the submit and code buttons that
 * forwards to target.onClick. unbind reverses all of this and can run only once.
 */
package com.almevel.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ForgotPWDVerificationActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings are already released.
   */
  private ForgotPWDVerificationActivity target;

  /**
   * Kept so unbind can remove the listener after the target's field has been nulled.
   */
  private View submitBtnView;

  private View codeBtnView;

  @UiThread
  public ForgotPWDVerificationActivity_ViewBinding(ForgotPWDVerificationActivity target) {
    // Uses the window decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPWDVerificationActivity_ViewBinding(final ForgotPWDVerificationActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is absent
    // from the layout.
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.submit_btn, "field 'submitBtn'", Button.class);
    submitBtnView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one already handled,
    // limiting duplicate requests from double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.code_btn, "field 'codeBtn' and method 'onClick'");
    target.codeBtn = Utils.castView(view, R.id.code_btn, "field 'codeBtn'", Button.class);
    codeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.code_edit, "field 'codeEdit'", EditText.class);
    target.phoneCodeLayout = Utils.findRequiredViewAsType(source, R.id.phone_code_layout, "field 'phoneCodeLayout'", LinearLayout.class);
    target.questionTv = Utils.findRequiredViewAsType(source, R.id.question_tv, "field 'questionTv'", TextView.class);
    target.answerEdit = Utils.findRequiredViewAsType(source, R.id.answer_edit, "field 'answerEdit'", EditText.class);
    target.questionAnswerLayout = Utils.findRequiredViewAsType(source, R.id.question_answer_layout, "field 'questionAnswerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPWDVerificationActivity target = this.target;
    // A second call fails here instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submitBtn = null;
    target.phoneTv = null;
    target.codeBtn = null;
    target.codeEdit = null;
    target.phoneCodeLayout = null;
    target.questionTv = null;
    target.answerEdit = null;
    target.questionAnswerLayout = null;

    // Removing the listeners drops the reference to the activity that these views held through the
    // anonymous classes.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    codeBtnView.setOnClickListener(null);
    codeBtnView = null;
  }
}
