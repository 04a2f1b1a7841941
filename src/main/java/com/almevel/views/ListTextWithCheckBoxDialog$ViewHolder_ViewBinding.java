/*
 * ButterKnife binder for the dialog's row holder: finds the name text view and checkbox by id in
 * the row view, casts them into the holder's fields, and nulls them on unbind.
 */
package com.almevel.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ListTextWithCheckBoxDialog$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the fields; the first unbind sets it to null and a second one throws.
   */
  private ListTextWithCheckBoxDialog.ViewHolder target;

  @UiThread
  public ListTextWithCheckBoxDialog$ViewHolder_ViewBinding(ListTextWithCheckBoxDialog.ViewHolder target,
      View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListTextWithCheckBoxDialog.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.checkbox = null;
  }
}
