/*
 * Binds the thirteen annotated views of ForgotPWDModeChooseActivity from a source view. Four
 * clickable views (submitPhone, submitQuestion, qqTv and submitNowey) each get a debouncing
 * listener. Each listener passes the clicked view to the shared onClick(View), which switches on
 * its id. The binder keeps its own references to those four views so that unbind can detach their
 * listeners after nulling all thirteen fields, and a second unbind throws.
 */
package com.almevel.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ForgotPWDModeChooseActivity_ViewBinding implements Unbinder {
  private ForgotPWDModeChooseActivity target;

  /**
   * This reference is kept apart from target.submitPhone because unbind clears the target's fields
   * first but still has to remove the listener.
   */
  private View submitPhoneView;

  private View submitQuestionView;

  private View qqTvView;

  private View submitNoweyView;

  @UiThread
  public ForgotPWDModeChooseActivity_ViewBinding(ForgotPWDModeChooseActivity target) {
    // Using the decor view as the source means setContentView must be called beforehand.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPWDModeChooseActivity_ViewBinding(final ForgotPWDModeChooseActivity target,
      View source) {
    this.target = target;

    View view;
    target.forgorpwePhone = Utils.findRequiredViewAsType(source, R.id.forgorpwe_phone, "field 'forgorpwePhone'", ImageView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    // findRequiredView throws if the id is absent, so every listed view must exist in the layout,
    // including views that are hidden at runtime.
    view = Utils.findRequiredView(source, R.id.submit_phone, "field 'submitPhone' and method 'onClick'");
    target.submitPhone = Utils.castView(view, R.id.submit_phone, "field 'submitPhone'", Button.class);
    submitPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on so that onClick can tell the four sources apart by id.
        target.onClick(v);
      }
    });
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'phoneLayout'", LinearLayout.class);
    target.forgorpweAnswer = Utils.findRequiredViewAsType(source, R.id.forgorpwe_answer, "field 'forgorpweAnswer'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.submit_question, "field 'submitQuestion' and method 'onClick'");
    target.submitQuestion = Utils.castView(view, R.id.submit_question, "field 'submitQuestion'", Button.class);
    submitQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.questionLayout = Utils.findRequiredViewAsType(source, R.id.question_layout, "field 'questionLayout'", LinearLayout.class);
    target.forgorpweNoway = Utils.findRequiredViewAsType(source, R.id.forgorpwe_noway, "field 'forgorpweNoway'", ImageView.class);
    // qqTv is a TextView rather than a Button, yet it gets the same click routing. The activity
    // hides it, so this listener normally receives no taps.
    view = Utils.findRequiredView(source, R.id.qq_tv, "field 'qqTv' and method 'onClick'");
    target.qqTv = Utils.castView(view, R.id.qq_tv, "field 'qqTv'", TextView.class);
    qqTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_nowey, "field 'submitNowey' and method 'onClick'");
    target.submitNowey = Utils.castView(view, R.id.submit_nowey, "field 'submitNowey'", Button.class);
    submitNoweyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without click handlers are looked up and cast in a single call.
    target.nowayLayout = Utils.findRequiredViewAsType(source, R.id.noway_layout, "field 'nowayLayout'", LinearLayout.class);
    target.activityForgotPwdmain = Utils.findRequiredViewAsType(source, R.id.activity_forgot_pwdmain, "field 'activityForgotPwdmain'", LinearLayout.class);
    target.questionTv = Utils.findRequiredViewAsType(source, R.id.question_tv, "field 'questionTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPWDModeChooseActivity target = this.target;
    // target is set to null right after this check, which makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.forgorpwePhone = null;
    target.phoneTv = null;
    target.submitPhone = null;
    target.phoneLayout = null;
    target.forgorpweAnswer = null;
    target.submitQuestion = null;
    target.questionLayout = null;
    target.forgorpweNoway = null;
    target.qqTv = null;
    target.submitNowey = null;
    target.nowayLayout = null;
    target.activityForgotPwdmain = null;
    target.questionTv = null;

    // The listeners are removed through the binder's own references, because the target fields
    // were already nulled above.
    submitPhoneView.setOnClickListener(null);
    submitPhoneView = null;
    submitQuestionView.setOnClickListener(null);
    submitQuestionView = null;
    qqTvView.setOnClickListener(null);
    qqTvView = null;
    submitNoweyView.setOnClickListener(null);
    submitNoweyView = null;
  }
}
