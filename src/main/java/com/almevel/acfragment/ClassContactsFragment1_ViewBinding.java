/*
 * Looks up each view ClassContactsFragment1 needs by its id in the inflated layout and assigns it
 * to the fragment's field. findRequiredViewAsType throws if a view is missing or has the wrong
 * type, so a layout mismatch fails at bind time rather than later. unbind later nulls those fields
 * again so the fragment stops holding the destroyed views.
 */
package com.almevel.acfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.yhxu.contact.SearchEditText;

public class ClassContactsFragment1_ViewBinding implements Unbinder {
  private ClassContactsFragment1 target;

  @UiThread
  public ClassContactsFragment1_ViewBinding(ClassContactsFragment1 target, View source) {
    this.target = target;

    target.mListviewSchool = Utils.findRequiredViewAsType(source, R.id.listview_school, "field 'mListviewSchool'", ListView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", RelativeLayout.class);
    target.mEditLocal = Utils.findRequiredViewAsType(source, R.id.edit_local, "field 'mEditLocal'", SearchEditText.class);
    target.studentCountTv = Utils.findRequiredViewAsType(source, R.id.studentCount_tv, "field 'studentCountTv'", TextView.class);
    target.studentManageTv = Utils.findRequiredViewAsType(source, R.id.studentManage_tv, "field 'studentManageTv'", TextView.class);
    target.studentCountParent = Utils.findRequiredViewAsType(source, R.id.student_count_parent, "field 'studentCountParent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassContactsFragment1 target = this.target;
    // target is cleared before the fields are nulled, so a repeated unbind fails fast with
    // IllegalStateException instead of acting twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListviewSchool = null;
    target.mEmpty = null;
    target.mEditLocal = null;
    target.studentCountTv = null;
    target.studentManageTv = null;
    target.studentCountParent = null;
  }
}
