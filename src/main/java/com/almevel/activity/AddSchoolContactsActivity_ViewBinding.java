/*
 * Connects AddSchoolContactsActivity's fields to views found by id under a root view and routes
 * clicks on the select-all box and the confirm button to its onClick. Each lookup fails with the
 * given message if the view is missing or has the wrong type. unbind clears the fields and both
 * click listeners and may run only once.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.yhxu.contact.SearchEditText;

public class AddSchoolContactsActivity_ViewBinding implements Unbinder {
  private AddSchoolContactsActivity target;

  private View checkAllView;

  private View sureButtonView;

  @UiThread
  public AddSchoolContactsActivity_ViewBinding(AddSchoolContactsActivity target) {
    // With no root given, the activity window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddSchoolContactsActivity_ViewBinding(final AddSchoolContactsActivity target,
      View source) {
    this.target = target;

    View view;
    target.mAddListView = Utils.findRequiredViewAsType(source, R.id.exp_listview_school, "field 'mAddListView'", ListView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", RelativeLayout.class);
    target.mTvAmLabel = Utils.findRequiredViewAsType(source, R.id.tv_am_label, "field 'mTvAmLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cb_all, "field 'mAll' and method 'onClick'");
    target.mAll = Utils.castView(view, R.id.cb_all, "field 'mAll'", CheckBox.class);
    // The two clickable views are kept so unbind can remove their listeners.
    checkAllView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'mBtnSure' and method 'onClick'");
    target.mBtnSure = Utils.castView(view, R.id.btn_sure, "field 'mBtnSure'", Button.class);
    sureButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mEditLocal = Utils.findRequiredViewAsType(source, R.id.edit_local, "field 'mEditLocal'", SearchEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSchoolContactsActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddListView = null;
    target.mEmpty = null;
    target.mTvAmLabel = null;
    target.mAll = null;
    target.mBtnSure = null;
    target.mEditLocal = null;

    checkAllView.setOnClickListener(null);
    checkAllView = null;
    sureButtonView.setOnClickListener(null);
    sureButtonView = null;
  }
}
