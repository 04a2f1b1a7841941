/*
 * Looks up five views of a ClassContactsFragment3 layout by id and stores them in the fragment's
 * fields, then clears those fields again on unbind. The constructor runs on the UI thread against
 * the inflated view before the fragment uses any of the fields. Unbind may be called only once,
 * since a second call finds target already null and throws.
 */
package com.almevel.acfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.yhxu.contact.SearchEditText;

public class ClassContactsFragment3_ViewBinding implements Unbinder {
  private ClassContactsFragment3 target;

  @UiThread
  public ClassContactsFragment3_ViewBinding(ClassContactsFragment3 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when an id is absent from the layout or its
    // view has another type, so a layout change shows up at bind time rather than later as a null
    // field.
    target.mListviewSchool = Utils.findRequiredViewAsType(source, R.id.listview_school, "field 'mListviewSchool'", ListView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", RelativeLayout.class);
    target.mEditLocal = Utils.findRequiredViewAsType(source, R.id.edit_local, "field 'mEditLocal'", SearchEditText.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", FrameLayout.class);
    target.studentCountParent = Utils.findRequiredViewAsType(source, R.id.student_count_parent, "field 'studentCountParent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassContactsFragment3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any second unbind fail at the check above instead of
    // running again.
    this.target = null;

    target.mListviewSchool = null;
    target.mEmpty = null;
    target.mEditLocal = null;
    target.searchView = null;
    target.studentCountParent = null;
  }
}
