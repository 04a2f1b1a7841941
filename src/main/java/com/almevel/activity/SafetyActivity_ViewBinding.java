/*
 * Binds each view field of a SafetyActivity to the view found under its id in a source view tree,
 * and clears those fields again later. The constructor does every lookup in one pass, so each
 * listed id must exist in the layout with the matching type. The binding holds the activity from
 * construction until unbind, and unbind may run only once per instance. Calls belong on the UI
 * thread, after the activity's content view is set, because the one-argument constructor searches
 * the window's decor view.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

/**
 * Implements Unbinder so the owner can release every bound view reference through a single unbind
 * call.
 */
public class SafetyActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It is non-null from construction until unbind, and a
   * null value marks that the bindings were already cleared.
   */
  private SafetyActivity target;

  /**
   * Searches the whole window by using the decor view as the root, so setContentView must have run
   * first or the lookups below fail on missing views.
   */
  @UiThread public SafetyActivity_ViewBinding(SafetyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType call throws if the id is absent under source or the view cannot be
   * cast to the given class; the quoted field name only feeds that error message. One missing or
   * mistyped view aborts construction, leaving the fields before it assigned and the rest
   * untouched.
   */
  @UiThread public SafetyActivity_ViewBinding(SafetyActivity target, View source) {
    this.target = target;

    target.safetyCloseIv = Utils.findRequiredViewAsType(source, R.id.safety_close_iv, "field 'safetyCloseIv'", ImageView.class);
    target.safetyTitleTv = Utils.findRequiredViewAsType(source, R.id.safety_title_tv, "field 'safetyTitleTv'", TextView.class);
    target.imageview1 = Utils.findRequiredViewAsType(source, R.id.imageview1, "field 'imageview1'", ImageView.class);
    target.textview1 = Utils.findRequiredViewAsType(source, R.id.textview1, "field 'textview1'", TextView.class);
    target.imageview2 = Utils.findRequiredViewAsType(source, R.id.imageview2, "field 'imageview2'", ImageView.class);
    target.textview2 = Utils.findRequiredViewAsType(source, R.id.textview2, "field 'textview2'", TextView.class);
    target.imageview3 = Utils.findRequiredViewAsType(source, R.id.imageview3, "field 'imageview3'", ImageView.class);
    target.textview3 = Utils.findRequiredViewAsType(source, R.id.textview3, "field 'textview3'", TextView.class);
    // The input fields are bound as AppCompatEditText, so the activity must declare them with that
    // type or a supertype for the assignment to compile.
    target.verifyUserPass = Utils.findRequiredViewAsType(source, R.id.verify_user_pass, "field 'verifyUserPass'", AppCompatEditText.class);
    target.verifyUserPassClear = Utils.findRequiredViewAsType(source, R.id.verify_user_pass_clear, "field 'verifyUserPassClear'", ImageView.class);
    target.verifyErrorText = Utils.findRequiredViewAsType(source, R.id.verify_error_text, "field 'verifyErrorText'", TextView.class);
    target.verifySubmit = Utils.findRequiredViewAsType(source, R.id.verify_submit, "field 'verifySubmit'", Button.class);
    // The section containers are bound as LinearLayout; a layout using another container class for
    // these ids fails when this constructor runs, not at compile time.
    target.verifyPwdLayout = Utils.findRequiredViewAsType(source, R.id.verify_pwd_layout, "field 'verifyPwdLayout'", LinearLayout.class);
    target.bindPhonePhoneTv = Utils.findRequiredViewAsType(source, R.id.bind_phone_phone_tv, "field 'bindPhonePhoneTv'", AppCompatEditText.class);
    target.bindPhoneClear = Utils.findRequiredViewAsType(source, R.id.bind_phone_clear, "field 'bindPhoneClear'", ImageView.class);
    target.bindPhoneCodeTv = Utils.findRequiredViewAsType(source, R.id.bind_phone_code_tv, "field 'bindPhoneCodeTv'", AppCompatEditText.class);
    target.bindPhoneCodeBtn = Utils.findRequiredViewAsType(source, R.id.bind_phone_code_btn, "field 'bindPhoneCodeBtn'", TextView.class);
    target.bindPhoneErrorText = Utils.findRequiredViewAsType(source, R.id.bind_phone_error_text, "field 'bindPhoneErrorText'", TextView.class);
    target.bindPhoneSubmit = Utils.findRequiredViewAsType(source, R.id.bind_phone_submit, "field 'bindPhoneSubmit'", Button.class);
    target.bindPhoneLayout = Utils.findRequiredViewAsType(source, R.id.bind_phone_layout, "field 'bindPhoneLayout'", LinearLayout.class);
    target.bindPhoneFinishedTv = Utils.findRequiredViewAsType(source, R.id.bind_phone_finished_tv, "field 'bindPhoneFinishedTv'", TextView.class);
    target.bindPhoneFinishedSubmit = Utils.findRequiredViewAsType(source, R.id.bind_phone_finished_submit, "field 'bindPhoneFinishedSubmit'", Button.class);
    target.bindPhoneFinishLayout = Utils.findRequiredViewAsType(source, R.id.bind_phone_finish_layout, "field 'bindPhoneFinishLayout'", LinearLayout.class);
    target.changePwdOldTv = Utils.findRequiredViewAsType(source, R.id.change_pwd_old_tv, "field 'changePwdOldTv'", AppCompatEditText.class);
    target.changePwdOldClear = Utils.findRequiredViewAsType(source, R.id.change_pwd_old_clear, "field 'changePwdOldClear'", ImageView.class);
    target.changePwdNew1Tv = Utils.findRequiredViewAsType(source, R.id.change_pwd_new1_tv, "field 'changePwdNew1Tv'", AppCompatEditText.class);
    target.changePwdNew1Clear = Utils.findRequiredViewAsType(source, R.id.change_pwd_new1_clear, "field 'changePwdNew1Clear'", ImageView.class);
    target.changePwdNew2Tv = Utils.findRequiredViewAsType(source, R.id.change_pwd_new2_tv, "field 'changePwdNew2Tv'", AppCompatEditText.class);
    target.changePwdNew2Clear = Utils.findRequiredViewAsType(source, R.id.change_pwd_new2_clear, "field 'changePwdNew2Clear'", ImageView.class);
    target.changePwdErrorText = Utils.findRequiredViewAsType(source, R.id.change_pwd_error_text, "field 'changePwdErrorText'", TextView.class);
    target.changePwdSubmit = Utils.findRequiredViewAsType(source, R.id.change_pwd_submit, "field 'changePwdSubmit'", Button.class);
    target.changePwdLayout = Utils.findRequiredViewAsType(source, R.id.change_pwd_layout, "field 'changePwdLayout'", LinearLayout.class);
    target.changePwdFinishedTv = Utils.findRequiredViewAsType(source, R.id.change_pwd_finished_tv, "field 'changePwdFinishedTv'", TextView.class);
    target.changePwdFinishedSubmit = Utils.findRequiredViewAsType(source, R.id.change_pwd_finished_submit, "field 'changePwdFinishedSubmit'", Button.class);
    target.changePwdFinishLayout = Utils.findRequiredViewAsType(source, R.id.change_pwd_finish_layout, "field 'changePwdFinishLayout'", LinearLayout.class);
    target.allFinishedSubmit = Utils.findRequiredViewAsType(source, R.id.all_finished_submit, "field 'allFinishedSubmit'", Button.class);
    target.allFinishedLayout = Utils.findRequiredViewAsType(source, R.id.all_finished_layout, "field 'allFinishedLayout'", LinearLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
  }

  /**
   * Releases the activity and all its view references. Because of CallSuper, a subclass that
   * overrides this must call this version.
   */
  @Override @CallSuper public void unbind() {
    SafetyActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views so the instance stops holding the activity, while the local copy is
    // still used below.
    this.target = null;

    // Every field assigned in the constructor is nulled here. Adding a bound field means adding it
    // to both lists, or the activity keeps a stale view after unbind.
    target.safetyCloseIv = null;
    target.safetyTitleTv = null;
    target.imageview1 = null;
    target.textview1 = null;
    target.imageview2 = null;
    target.textview2 = null;
    target.imageview3 = null;
    target.textview3 = null;
    target.verifyUserPass = null;
    target.verifyUserPassClear = null;
    target.verifyErrorText = null;
    target.verifySubmit = null;
    target.verifyPwdLayout = null;
    target.bindPhonePhoneTv = null;
    target.bindPhoneClear = null;
    target.bindPhoneCodeTv = null;
    target.bindPhoneCodeBtn = null;
    target.bindPhoneErrorText = null;
    target.bindPhoneSubmit = null;
    target.bindPhoneLayout = null;
    target.bindPhoneFinishedTv = null;
    target.bindPhoneFinishedSubmit = null;
    target.bindPhoneFinishLayout = null;
    target.changePwdOldTv = null;
    target.changePwdOldClear = null;
    target.changePwdNew1Tv = null;
    target.changePwdNew1Clear = null;
    target.changePwdNew2Tv = null;
    target.changePwdNew2Clear = null;
    target.changePwdErrorText = null;
    target.changePwdSubmit = null;
    target.changePwdLayout = null;
    target.changePwdFinishedTv = null;
    target.changePwdFinishedSubmit = null;
    target.changePwdFinishLayout = null;
    target.allFinishedSubmit = null;
    target.allFinishedLayout = null;
    target.contentLayout = null;
    target.topLayout = null;
  }
}
