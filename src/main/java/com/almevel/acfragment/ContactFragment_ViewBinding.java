/*
 * Attaches click listeners to the friends and groups buttons of a ContactFragment view and
 * forwards each click to the fragment's onClick. The two view references are kept only so unbind
 * can detach the listeners again.
 */
package com.almevel.acfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  private View rbFriendsView;
  private View rbGroupsView;

  @UiThread
  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rb_friends, "method 'onClick'");
    rbFriendsView = view;
    // DebouncingOnClickListener ignores a click that comes right after another one, so a quick
    // double tap does not start the same activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_groups, "method 'onClick'");
    rbGroupsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws here instead of touching views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    rbFriendsView.setOnClickListener(null);
    rbFriendsView = null;
    rbGroupsView.setOnClickListener(null);
    rbGroupsView = null;
  }
}
