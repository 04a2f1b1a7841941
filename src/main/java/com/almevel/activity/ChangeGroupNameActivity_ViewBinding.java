/*
 * Looks up ChangeGroupNameActivity's mTextbtn and mNewName under a source view. Debounced clicks
 * on textbtn go to onClick, passing the clicked view, whose id that method checks. unbind clears
 * both fields and the listener, and may run only once.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.mumuclass.lib_common.view.ContainsEmojiEditText;
import com.almevel.template.R;

public class ChangeGroupNameActivity_ViewBinding implements Unbinder {
  private ChangeGroupNameActivity target;

  /**
   * Kept so unbind can detach the click listener after the activity's fields are nulled.
   */
  private View viewTextbtn;

  @UiThread
  public ChangeGroupNameActivity_ViewBinding(ChangeGroupNameActivity target) {
    // With no source given, views are searched from the window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeGroupNameActivity_ViewBinding(final ChangeGroupNameActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.textbtn, "field 'mTextbtn' and method 'onClick'");
    target.mTextbtn = Utils.castView(view, R.id.textbtn, "field 'mTextbtn'", TextView.class);
    viewTextbtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed on because the activity's onClick only acts when its id is
        // textbtn.
        target.onClick(clicked);
      }
    });
    target.mNewName = Utils.findRequiredViewAsType(source, R.id.et_new_group_name, "field 'mNewName'", ContainsEmojiEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeGroupNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind throw at the check above.
    this.target = null;

    target.mTextbtn = null;
    target.mNewName = null;

    viewTextbtn.setOnClickListener(null);
    viewTextbtn = null;
  }
}
