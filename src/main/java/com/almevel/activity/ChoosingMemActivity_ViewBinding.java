/*
 * Connects ChoosingMemActivity's annotated fields to views found under a source view and routes
 * taps on the confirm button to the activity's onClick; unbind undoes both.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.mumuclass.lib_common.view.IphoneTreeView;
import com.almevel.template.R;

public class ChoosingMemActivity_ViewBinding implements Unbinder {
  private ChoosingMemActivity target;

  private View btnSureView;

  /**
   * Uses the activity's decor view as the root, so the activity's content view must already be
   * set.
   */
  @UiThread
  public ChoosingMemActivity_ViewBinding(ChoosingMemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoosingMemActivity_ViewBinding(final ChoosingMemActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.mPhoneListView = Utils.findRequiredViewAsType(source, R.id.phone_listView, "field 'mPhoneListView'", IphoneTreeView.class);
    target.mCbAll = Utils.findRequiredViewAsType(source, R.id.cb_all, "field 'mCbAll'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'mBtnSure' and method 'onClick'");
    target.mBtnSure = Utils.castView(view, R.id.btn_sure, "field 'mBtnSure'", Button.class);
    btnSureView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the main thread has moved
    // on, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", RelativeLayout.class);
  }

  /**
   * Can run only once, because a second call throws. It nulls the fields and detaches the button
   * listener so the views no longer point back to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChoosingMemActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneListView = null;
    target.mCbAll = null;
    target.mBtnSure = null;
    target.mEmpty = null;

    btnSureView.setOnClickListener(null);
    btnSureView = null;
  }
}
