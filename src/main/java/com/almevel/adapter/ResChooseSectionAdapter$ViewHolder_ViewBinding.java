/*
 * Fills the two view fields of the section chooser's row holder from an inflated row, and clears
 * them again. The constructor looks each view up by id in source and fails if one is absent or has
 * another type. unbind nulls both fields so the holder no longer keeps the views.
 */
package com.almevel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.adapter.ResChooseSectionAdapter.ViewHolder;
import com.almevel.template.R;

public class ResChooseSectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ViewHolder target;

  @UiThread
  public ResChooseSectionAdapter$ViewHolder_ViewBinding(ViewHolder target, View source) {
    this.target = target;

    target.subjectName = Utils.findRequiredViewAsType(source, R.id.tv_child, "field 'subjectName'", TextView.class);
    target.contentlayout = Utils.findRequiredViewAsType(source, R.id.choose_book_content, "field 'contentlayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolder target = this.target;
    // Clearing target before the fields means a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subjectName = null;
    target.contentlayout = null;
  }
}
