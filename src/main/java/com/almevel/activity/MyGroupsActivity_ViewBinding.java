/*
 * Binds MyGroupsActivity's view fields by id and routes clicks on the two tab buttons and btn1 to
 * its OnClick method. The one-argument constructor searches the window's decor view, and unbind
 * clears the fields and listeners and may run only once. The three clickable views are held in
 * fields so unbind can detach their listeners.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class MyGroupsActivity_ViewBinding implements Unbinder {
  private MyGroupsActivity target;

  private View lllLeftView;

  private View lllRightView;

  private View btn1View;

  @UiThread
  public MyGroupsActivity_ViewBinding(MyGroupsActivity target) {
    // Uses the whole decor view as the search root, so setContentView must have run before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyGroupsActivity_ViewBinding(final MyGroupsActivity target, View source) {
    this.target = target;

    View view;
    // The required lookup throws if the id is absent or the view has the wrong type, using the
    // quoted description in its message.
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.group_listView, "field 'mGroupListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.lll_left, "field 'mLllLeft' and method 'OnClick'");
    target.mLllLeft = Utils.castView(view, R.id.lll_left, "field 'mLllLeft'", RadioButton.class);
    lllLeftView = view;
    // Each click listener guards against rapid repeated clicks and forwards the view to OnClick,
    // which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lll_right, "field 'mLllRight' and method 'OnClick'");
    target.mLllRight = Utils.castView(view, R.id.lll_right, "field 'mLllRight'", RadioButton.class);
    lllRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn1, "field 'mBtn1' and method 'OnClick'");
    target.mBtn1 = Utils.castView(view, R.id.btn1, "field 'mBtn1'", ImageButton.class);
    btn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGroupsActivity target = this.target;
    // After the first unbind target is null, so a second call throws here instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupListView = null;
    target.mLllLeft = null;
    target.mLllRight = null;
    target.mEmpty = null;
    target.mBtn1 = null;

    // Listeners are removed so the views no longer hold a reference to the activity.
    lllLeftView.setOnClickListener(null);
    lllLeftView = null;
    lllRightView.setOnClickListener(null);
    lllRightView = null;
    btn1View.setOnClickListener(null);
    btn1View = null;
  }
}
