/*
 * Connects the activity's view fields to views in its layout and sends clicks on the save button
 * and the four picker rows to the activity's onClick. The constructor looks up each view by id,
 * and each lookup is required. It keeps the clickable views in fields so that unbind can detach
 * their listeners. Clicks pass through DebouncingOnClickListener before reaching onClick. unbind
 * clears the activity's fields and the listeners, and it can succeed only once.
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

public class TeacherAddClassActivity_ViewBinding implements Unbinder {
  private TeacherAddClassActivity target;

  private View viewAddYesBt;

  private View viewAddGradeLl;

  private View viewAddClassLl;

  private View viewAddSubjectLl;

  private View viewAddBookLl;

  @UiThread
  public TeacherAddClassActivity_ViewBinding(TeacherAddClassActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeacherAddClassActivity_ViewBinding(final TeacherAddClassActivity target, View source) {
    this.target = target;

    View view;
    target.addGradeTv = Utils.findRequiredViewAsType(source, R.id.add_grade_tv, "field 'addGradeTv'", TextView.class);
    target.addClassTv = Utils.findRequiredViewAsType(source, R.id.add_class_tv, "field 'addClassTv'", TextView.class);
    target.addSubjectTv = Utils.findRequiredViewAsType(source, R.id.add_subject_tv, "field 'addSubjectTv'", TextView.class);
    target.addBookTv = Utils.findRequiredViewAsType(source, R.id.add_book_tv, "field 'addBookTv'", TextView.class);
    target.current_year_tv = Utils.findRequiredViewAsType(source, R.id.current_year_tv, "field 'current_year_tv'", TextView.class);
    // The save button is both a bound field and a click target, so it is found once and then cast
    // to Button.
    view = Utils.findRequiredView(source, R.id.add_yes_bt, "field 'addYesBt' and method 'onClick'");
    target.addYesBt = Utils.castView(view, R.id.add_yes_bt, "field 'addYesBt'", Button.class);
    viewAddYesBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_grade_ll, "method 'onClick'");
    viewAddGradeLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_class_ll, "method 'onClick'");
    viewAddClassLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_subject_ll, "method 'onClick'");
    viewAddSubjectLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_book_ll, "method 'onClick'");
    viewAddBookLl = view;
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
    TeacherAddClassActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addGradeTv = null;
    target.addClassTv = null;
    target.addSubjectTv = null;
    target.addBookTv = null;
    target.current_year_tv = null;
    target.addYesBt = null;

    // Removing the listeners drops the views' references to the activity through the click
    // callbacks.
    viewAddYesBt.setOnClickListener(null);
    viewAddYesBt = null;
    viewAddGradeLl.setOnClickListener(null);
    viewAddGradeLl = null;
    viewAddClassLl.setOnClickListener(null);
    viewAddClassLl = null;
    viewAddSubjectLl.setOnClickListener(null);
    viewAddSubjectLl = null;
    viewAddBookLl.setOnClickListener(null);
    viewAddBookLl = null;
  }
}
