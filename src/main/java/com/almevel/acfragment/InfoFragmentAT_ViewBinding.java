/*
 * Looks up the six text views of a person card layout and assigns them to the InfoFragmentAT
 * fields, then nulls them all on unbind. Binding runs before the fragment reads its arguments and
 * fills the texts, so every field that bindInfo writes is set by then.
 */
package com.almevel.acfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class InfoFragmentAT_ViewBinding implements Unbinder {
  private InfoFragmentAT target;

  @UiThread
  public InfoFragmentAT_ViewBinding(InfoFragmentAT target, View source) {
    this.target = target;

    // A missing id, or a view that is not a TextView, throws here with the field name in the
    // message.
    target.mIdentity = Utils.findRequiredViewAsType(source, R.id.tv_personal_identity, "field 'mIdentity'", TextView.class);
    target.mTvTeachInfo = Utils.findRequiredViewAsType(source, R.id.tv_teach_info, "field 'mTvTeachInfo'", TextView.class);
    target.mTvTeachGrade = Utils.findRequiredViewAsType(source, R.id.tv_teach_grade, "field 'mTvTeachGrade'", TextView.class);
    target.mSex = Utils.findRequiredViewAsType(source, R.id.tv_personal_sex, "field 'mSex'", TextView.class);
    target.mBirth = Utils.findRequiredViewAsType(source, R.id.tv_personal_birth, "field 'mBirth'", TextView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.tv_personal_email, "field 'mEmail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoFragmentAT target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIdentity = null;
    target.mTvTeachInfo = null;
    target.mTvTeachGrade = null;
    target.mSex = null;
    target.mBirth = null;
    target.mEmail = null;
  }
}
