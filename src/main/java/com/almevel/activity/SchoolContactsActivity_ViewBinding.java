/*
 * Binds the five view fields of SchoolContactsActivity to views found by id in a source tree, and
 * nulls them again on unbind. Every id must be present with the stated type, or construction
 * throws.
 */
package com.almevel.activity;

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

public class SchoolContactsActivity_ViewBinding implements Unbinder {
  private SchoolContactsActivity target;

  /**
   * Uses the window's decor view as the root, so the content view must already be set.
   */
  @UiThread public SchoolContactsActivity_ViewBinding(SchoolContactsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public SchoolContactsActivity_ViewBinding(SchoolContactsActivity target, View source) {
    this.target = target;

    target.mTextbtn = Utils.findRequiredViewAsType(source, R.id.textbtn, "field 'mTextbtn'", TextView.class);
    target.mListviewSchool = Utils.findRequiredViewAsType(source, R.id.listview_school, "field 'mListviewSchool'", ListView.class);
    target.mTvAmLabel = Utils.findRequiredViewAsType(source, R.id.tv_am_label, "field 'mTvAmLabel'", TextView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", RelativeLayout.class);
    target.mEditLocal = Utils.findRequiredViewAsType(source, R.id.edit_local, "field 'mEditLocal'", SearchEditText.class);
  }

  @Override @CallSuper public void unbind() {
    SchoolContactsActivity target = this.target;
    // Throws on a second call, so each binding may be unbound only once. The target is cleared
    // first so the instance no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextbtn = null;
    target.mListviewSchool = null;
    target.mTvAmLabel = null;
    target.mEmpty = null;
    target.mEditLocal = null;
  }
}
