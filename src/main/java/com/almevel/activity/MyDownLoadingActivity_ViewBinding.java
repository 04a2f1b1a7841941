/*
 * Fills MyDownLoadingActivity's view fields from a root view, sends clicks on three views to the
 * activity's onClick, and undoes all of this in unbind. The one-argument constructor uses the
 * window's decor view as the root. Each field is looked up by id and type-checked through
 * ButterKnife's Utils, which throws when a required view is missing. The three clickable views are
 * kept so their listeners can be removed later. unbind works only once: it clears target, so a
 * second call throws IllegalStateException.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class MyDownLoadingActivity_ViewBinding implements Unbinder {
  private MyDownLoadingActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View selectAllView;

  private View deleteView;

  private View menuBackView;

  @UiThread
  public MyDownLoadingActivity_ViewBinding(MyDownLoadingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDownLoadingActivity_ViewBinding(final MyDownLoadingActivity target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.my_down_load_lv, "field 'mListView'", ListView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", RelativeLayout.class);
    target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
    target.settingTv = Utils.findRequiredViewAsType(source, R.id.textbtn, "field 'settingTv'", TextView.class);
    target.settingContent = Utils.findRequiredViewAsType(source, R.id.down_load_setting_ll, "field 'settingContent'", LinearLayout.class);
    // findRequiredView and castView are split so one lookup serves both the field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.down_load_select_all_tv, "field 'selectAllTv' and method 'onClick'");
    target.selectAllTv = Utils.castView(view, R.id.down_load_select_all_tv, "field 'selectAllTv'", TextView.class);
    selectAllView = view;
    // The debouncing listener lets rapid repeated clicks reach the activity's onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.down_load_delete_tv, "field 'deleteTv' and method 'onClick'");
    target.deleteTv = Utils.castView(view, R.id.down_load_delete_tv, "field 'deleteTv'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_back, "field 'menu_back' and method 'onClick'");
    target.menu_back = Utils.castView(view, R.id.menu_back, "field 'menu_back'", ImageButton.class);
    menuBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDownLoadingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.mListView = null;
    target.mEmpty = null;
    target.empty_tv = null;
    target.settingTv = null;
    target.settingContent = null;
    target.selectAllTv = null;
    target.deleteTv = null;
    target.menu_back = null;

    // Removing the listeners stops these views from keeping a reference to the activity after
    // unbinding.
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    menuBackView.setOnClickListener(null);
    menuBackView = null;
  }
}
