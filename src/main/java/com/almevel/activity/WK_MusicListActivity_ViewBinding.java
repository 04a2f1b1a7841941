/*
 * Binds WK_MusicListActivity's list and confirm button from a root view and routes confirm taps to
 * the activity's no-argument onClick. The button view is kept separately so unbind can detach its
 * listener after the target fields are cleared. unbind throws if called a second time.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class WK_MusicListActivity_ViewBinding implements Unbinder {
  private WK_MusicListActivity target;

  private View textbtnView;

  @UiThread
  public WK_MusicListActivity_ViewBinding(WK_MusicListActivity target) {
    // The decor view works as the lookup root only after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WK_MusicListActivity_ViewBinding(final WK_MusicListActivity target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.textbtn, "field 'textbtn' and method 'onClick'");
    target.textbtn = Utils.castView(view, R.id.textbtn, "field 'textbtn'", TextView.class);
    textbtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WK_MusicListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.textbtn = null;

    textbtnView.setOnClickListener(null);
    textbtnView = null;
  }
}
