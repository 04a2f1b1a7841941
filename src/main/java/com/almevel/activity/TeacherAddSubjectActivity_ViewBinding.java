/*
 * Wires the layout's views into the fields of TeacherAddSubjectActivity and routes clicks on the
 * save button and the four picker rows to its onClick. The two-argument constructor looks up each
 * required view, and a view that is missing or of the wrong type makes that lookup fail. The
 * constructor keeps the clickable views so that unbind can detach their listeners. unbind clears
 * the target's fields and every listener, and calling it again throws IllegalStateException.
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

public class TeacherAddSubjectActivity_ViewBinding implements Unbinder {
  private TeacherAddSubjectActivity target;

  private View viewAddYesBt;

  private View viewAddPhaseLl;

  private View viewAddSubjectLl;

  private View viewAddBookVersionLl;

  private View viewAddBookLl;

  @UiThread
  public TeacherAddSubjectActivity_ViewBinding(TeacherAddSubjectActivity target) {
    // Uses the window's decor view as the root, so lookups cover the content set by
    // setContentView, and this constructor must run after that call.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeacherAddSubjectActivity_ViewBinding(final TeacherAddSubjectActivity target,
      View source) {
    this.target = target;

    View view;
    target.addPhaseTv = Utils.findRequiredViewAsType(source, R.id.add_phase_tv, "field 'addPhaseTv'", TextView.class);
    target.addSubjectTv = Utils.findRequiredViewAsType(source, R.id.add_subject_tv, "field 'addSubjectTv'", TextView.class);
    target.addBookVersionTv = Utils.findRequiredViewAsType(source, R.id.add_book_version_tv, "field 'addBookVersionTv'", TextView.class);
    target.addBookTv = Utils.findRequiredViewAsType(source, R.id.add_book_tv, "field 'addBookTv'", TextView.class);
    // The save button is both a field and a click target, so it is looked up once as a View and
    // then cast to Button.
    view = Utils.findRequiredView(source, R.id.add_yes_bt, "field 'addYesBt' and method 'onClick'");
    target.addYesBt = Utils.castView(view, R.id.add_yes_bt, "field 'addYesBt'", Button.class);
    viewAddYesBt = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap does not trigger onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.current_year_tv = Utils.findRequiredViewAsType(source, R.id.current_year_tv, "field 'current_year_tv'", TextView.class);
    // The picker rows are not fields of the activity; they are kept here only so that unbind can
    // remove their listeners.
    view = Utils.findRequiredView(source, R.id.add_phase_ll, "method 'onClick'");
    viewAddPhaseLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_subject_ll, "method 'onClick'");
    viewAddSubjectLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_book_version_ll, "method 'onClick'");
    viewAddBookVersionLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_book_ll, "method 'onClick'");
    viewAddBookLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherAddSubjectActivity target = this.target;
    // A null target marks bindings already cleared, so a repeated unbind fails instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addPhaseTv = null;
    target.addSubjectTv = null;
    target.addBookVersionTv = null;
    target.addBookTv = null;
    target.addYesBt = null;
    target.current_year_tv = null;

    // Removing each listener stops the rows from calling onClick on the activity after unbinding.
    viewAddYesBt.setOnClickListener(null);
    viewAddYesBt = null;
    viewAddPhaseLl.setOnClickListener(null);
    viewAddPhaseLl = null;
    viewAddSubjectLl.setOnClickListener(null);
    viewAddSubjectLl = null;
    viewAddBookVersionLl.setOnClickListener(null);
    viewAddBookVersionLl = null;
    viewAddBookLl.setOnClickListener(null);
    viewAddBookLl = null;
  }
}
