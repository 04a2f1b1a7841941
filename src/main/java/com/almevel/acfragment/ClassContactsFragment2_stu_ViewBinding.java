/*
 * Looks up the expandable list and its empty placeholder by id for ClassContactsFragment2_stu and
 * assigns them to its fields. A missing view or wrong type throws at bind time. unbind nulls both
 * fields, which is what the fragment's null check on expListview relies on.
 */
package com.almevel.acfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ClassContactsFragment2_stu_ViewBinding implements Unbinder {
  private ClassContactsFragment2_stu target;

  @UiThread
  public ClassContactsFragment2_stu_ViewBinding(ClassContactsFragment2_stu target, View source) {
    this.target = target;

    target.expListview = Utils.findRequiredViewAsType(source, R.id.exp_listview, "field 'expListview'", ExpandableListView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassContactsFragment2_stu target = this.target;
    // A repeated unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expListview = null;
    target.empty = null;
  }
}
