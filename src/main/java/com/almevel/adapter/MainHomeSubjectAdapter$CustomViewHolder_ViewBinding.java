/*
 * Binds the four views of a home-subject row to the holder's fields, and clears them again on
 * unbind. The constructor looks up each view by id in the given source view and casts it to the
 * field's type. Unbind may run only once per binding: the first call nulls the stored holder, so a
 * second call throws.
 */
package com.almevel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class MainHomeSubjectAdapter$CustomViewHolder_ViewBinding implements Unbinder {
  private MainHomeSubjectAdapter.CustomViewHolder target;

  @UiThread
  public MainHomeSubjectAdapter$CustomViewHolder_ViewBinding(MainHomeSubjectAdapter.CustomViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the row layout lacks the id
    // or the view has another type, so item_main_home_subject must contain all four ids.
    target.mainHomeItemImage = Utils.findRequiredViewAsType(source, R.id.main_home_item_image, "field 'mainHomeItemImage'", ImageView.class);
    target.mainHomeItemSubject = Utils.findRequiredViewAsType(source, R.id.main_home_item_subject, "field 'mainHomeItemSubject'", TextView.class);
    target.mainHomeItemBook = Utils.findRequiredViewAsType(source, R.id.main_home_item_book, "field 'mainHomeItemBook'", TextView.class);
    target.mainHomeItemBg = Utils.findRequiredViewAsType(source, R.id.main_home_item_bg, "field 'mainHomeItemBg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainHomeSubjectAdapter.CustomViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored holder is nulled before its fields are cleared, which is what lets the check
    // above catch a repeated call.
    this.target = null;

    target.mainHomeItemImage = null;
    target.mainHomeItemSubject = null;
    target.mainHomeItemBook = null;
    target.mainHomeItemBg = null;
  }
}
