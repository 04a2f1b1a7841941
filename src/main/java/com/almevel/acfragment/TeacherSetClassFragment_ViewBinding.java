/*
 * Wires TeacherSetClassFragment's view fields, and the add button's click, to the inflated layout.
 * The constructor finds each required view by id and type and stores it in the fragment, then
 * routes add_class_bt clicks to the fragment's onClick through a debouncing listener. unbind nulls
 * the fields, detaches the click listener and clears target, so a second call throws.
 */
package com.almevel.acfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.almevel.views.MySwipeRefashLayout;

public class TeacherSetClassFragment_ViewBinding implements Unbinder {
  private TeacherSetClassFragment target;

  /**
   * Kept so that unbind can remove the click listener, which holds a reference to the fragment.
   */
  private View addClassView;

  @UiThread
  public TeacherSetClassFragment_ViewBinding(final TeacherSetClassFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.tea_set_class_lv, "field 'mListView'", ListView.class);
    target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", RelativeLayout.class);
    target.swipeLy = Utils.findRequiredViewAsType(source, R.id.refresh_srl_class, "field 'swipeLy'", MySwipeRefashLayout.class);
    View view = Utils.findRequiredView(source, R.id.add_class_bt, "field 'add_class_bt' and method 'onClick'");
    target.add_class_bt = Utils.castView(view, R.id.add_class_bt, "field 'add_class_bt'", Button.class);
    addClassView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // starts TeacherAddClassActivity only once.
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
    TeacherSetClassFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.empty_tv = null;
    target.mEmpty = null;
    target.swipeLy = null;
    target.add_class_bt = null;

    // The cached root view outlives the binding, so without this a click after unbind would still
    // reach the fragment's onClick.
    addClassView.setOnClickListener(null);
    addClassView = null;
  }
}
