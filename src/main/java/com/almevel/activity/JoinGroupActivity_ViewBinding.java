/*
 * Wires JoinGroupActivity's icon, name, member count and join button to its fields, and sends join
 * button clicks to the activity's onClick through a debouncing listener. The button view is kept
 * in its own field so that unbind can detach the listener after the target's fields are cleared.
 * Calling unbind a second time throws.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.almevel.views.HeadView;

public class JoinGroupActivity_ViewBinding implements Unbinder {
  private JoinGroupActivity target;

  private View viewBtnJoin;

  @UiThread
  public JoinGroupActivity_ViewBinding(JoinGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JoinGroupActivity_ViewBinding(final JoinGroupActivity target, View source) {
    this.target = target;

    View view;
    target.mGroupIcon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'mGroupIcon'", HeadView.class);
    target.mGroupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mGroupName'", TextView.class);
    target.mGroupNum = Utils.findRequiredViewAsType(source, R.id.group_num, "field 'mGroupNum'", TextView.class);
    // A single lookup serves both the button field and the click method, so the error text names
    // both.
    view = Utils.findRequiredView(source, R.id.btn_join, "field 'mBtnJoin' and method 'onClick'");
    target.mBtnJoin = Utils.castView(view, R.id.btn_join, "field 'mBtnJoin'", Button.class);
    viewBtnJoin = view;
    // ButterKnife's debouncing listener ignores a click that follows another before the main
    // thread has moved on, so a quick double tap gives one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    JoinGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupIcon = null;
    target.mGroupName = null;
    target.mGroupNum = null;
    target.mBtnJoin = null;

    // Detaching the listener stops the view from calling into the released activity.
    viewBtnJoin.setOnClickListener(null);
    viewBtnJoin = null;
  }
}
