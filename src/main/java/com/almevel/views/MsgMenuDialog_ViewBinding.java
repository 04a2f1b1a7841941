/*
 * ButterKnife binder for MsgMenuDialog: finds the pin and delete views by id, casts them into the
 * dialog's fields, and routes both views' clicks to the dialog's onClick. The views are kept so
 * unbind can detach their listeners as well as null the fields.
 */
package com.almevel.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class MsgMenuDialog_ViewBinding implements Unbinder {
  private MsgMenuDialog target;

  private View makeTopView;
  private View deleteView;

  @UiThread
  public MsgMenuDialog_ViewBinding(final MsgMenuDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.makeTop, "field 'makeTop' and method 'onClick'");
    target.makeTop = Utils.castView(view, R.id.makeTop, "field 'makeTop'", TextView.class);
    makeTopView = view;
    // The debouncing listener drops clicks that arrive before the first click's posted re-enable
    // has run, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onClick'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", TextView.class);
    deleteView = view;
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
    MsgMenuDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.makeTop = null;
    target.delete = null;

    // Listeners are cleared too, so the views no longer call into the dialog.
    makeTopView.setOnClickListener(null);
    makeTopView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
