/*
 * Finds the five text views, the group list and the group section of an InfoFragmentS view and
 * stores them in the fragment's fields. Unbind clears target and then each field. The fragment
 * fills these views right after binding. Its network callback checks groupLayout for null, which
 * holds once unbind has run.
 */
package com.almevel.acfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.almevel.views.ListViewForScollView;

public class InfoFragmentS_ViewBinding implements Unbinder {
  private InfoFragmentS target;

  @UiThread
  public InfoFragmentS_ViewBinding(InfoFragmentS target, View source) {
    this.target = target;

    target.mIdentity = Utils.findRequiredViewAsType(source, R.id.tv_personal_identity, "field 'mIdentity'", TextView.class);
    target.mTvClassInfo = Utils.findRequiredViewAsType(source, R.id.tv_teach_info, "field 'mTvClassInfo'", TextView.class);
    target.mSex = Utils.findRequiredViewAsType(source, R.id.tv_personal_sex, "field 'mSex'", TextView.class);
    target.mBirth = Utils.findRequiredViewAsType(source, R.id.tv_personal_birth, "field 'mBirth'", TextView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.tv_personal_email, "field 'mEmail'", TextView.class);
    // groupList has to be a ListViewForScollView and groupLayout a LinearLayout in the layout, or
    // the lookup throws with the field name.
    target.groupList = Utils.findRequiredViewAsType(source, R.id.groupList, "field 'groupList'", ListViewForScollView.class);
    target.groupLayout = Utils.findRequiredViewAsType(source, R.id.groupLayout, "field 'groupLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoFragmentS target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns a second unbind into the exception above.
    this.target = null;

    target.mIdentity = null;
    target.mTvClassInfo = null;
    target.mSex = null;
    target.mBirth = null;
    target.mEmail = null;
    target.groupList = null;
    target.groupLayout = null;
  }
}
