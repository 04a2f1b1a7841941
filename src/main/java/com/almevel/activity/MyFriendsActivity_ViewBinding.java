/*
 * Fills MyFriendsActivity's list, empty view and title button from a root view and forwards
 * debounced clicks on the button to OnClick. In unbind it nulls those fields and removes the
 * listener, and a second call throws IllegalStateException.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class MyFriendsActivity_ViewBinding implements Unbinder {
  private MyFriendsActivity target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View btn1View;

  @UiThread
  public MyFriendsActivity_ViewBinding(MyFriendsActivity target) {
    // The window's decor view serves as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFriendsActivity_ViewBinding(final MyFriendsActivity target, View source) {
    this.target = target;

    View view;
    target.mMyFriendsListView = Utils.findRequiredViewAsType(source, R.id.myFriends_listView, "field 'mMyFriendsListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn1, "field 'mBtn1' and method 'OnClick'");
    target.mBtn1 = Utils.castView(view, R.id.btn1, "field 'mBtn1'", ImageButton.class);
    btn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFriendsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.mMyFriendsListView = null;
    target.mBtn1 = null;
    target.mEmpty = null;

    btn1View.setOnClickListener(null);
    btn1View = null;
  }
}
