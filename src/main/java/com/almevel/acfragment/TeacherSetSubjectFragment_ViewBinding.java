/*
 * Binds the fragment's annotated fields. The constructor finds each required view by id in source,
 * casts it and assigns it to the target, and routes add-button clicks through a
 * DebouncingOnClickListener to target.onClick. unbind clears the same fields and the click
 * listener.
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

public class TeacherSetSubjectFragment_ViewBinding implements Unbinder {
  private TeacherSetSubjectFragment target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View addSubjectView;

  @UiThread
  public TeacherSetSubjectFragment_ViewBinding(final TeacherSetSubjectFragment target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.tea_set_subject_lv, "field 'mListView'", ListView.class);
    target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", RelativeLayout.class);
    target.swipeLy = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'swipeLy'", MySwipeRefashLayout.class);
    view = Utils.findRequiredView(source, R.id.add_subject_bt, "field 'addSubjectBt' and method 'onClick'");
    target.addSubjectBt = Utils.castView(view, R.id.add_subject_bt, "field 'addSubjectBt'", Button.class);
    addSubjectView = view;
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
    TeacherSetSubjectFragment target = this.target;
    // Clearing target first makes a second unbind call throw, instead of unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.empty_tv = null;
    target.mEmpty = null;
    target.swipeLy = null;
    target.addSubjectBt = null;

    addSubjectView.setOnClickListener(null);
    addSubjectView = null;
  }
}
