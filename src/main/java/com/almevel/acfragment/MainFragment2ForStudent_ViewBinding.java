/*
 * Wires the student home fragment's views from an inflated layout into its fields, and routes
 * clicks on seven views to the fragment's single onClick method. The constructor finds each
 * required view by id in source, casts it to the field's declared type and assigns it. It also
 * keeps a private reference to every clickable view so that unbind can detach that view's listener
 * later. unbind undoes this exactly once: it clears each view field on the fragment, then removes
 * and forgets each stored listener.
 */
package com.almevel.acfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.mumuclass.lib_common.view.EbagGridView;
import com.almevel.template.R;
import com.almevel.views.MyScrollView;
import com.zhaojin.myviews.TagViewPager;

public class MainFragment2ForStudent_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets this to null, and a null here is how a second unbind
   * call is detected.
   */
  private MainFragment2ForStudent target;

  /**
   * Clickable views are held here as well as on the fragment because unbind removes their
   * listeners after it has already nulled the fragment's own fields.
   */
  private View evaluateCheckBtnView;

  private View classroomRecordMoreView;

  private View classroomCommentMoreView;

  private View classroomTaskMoreView;

  private View evaluateMoreView;

  /**
   * The two QR buttons have no field on the fragment, so this reference and the one below are the
   * only handles this class keeps to them.
   */
  private View qrButtonView;

  private View qrTopButtonView;

  /**
   * Runs on the UI thread. Any id missing from source makes the lookup helpers throw
   * IllegalStateException, and so does a view that is not of the requested class. The quoted
   * description string names the field or method in that error message. Each listener captures
   * target, so the fragment stays reachable from its views until unbind clears the listeners.
   */
  @UiThread
  public MainFragment2ForStudent_ViewBinding(final MainFragment2ForStudent target, View source) {
    this.target = target;

    // A scratch variable reused for each view that needs both a field and a click listener, so
    // each of those views is looked up only once.
    View view;
    target.tagViewPager = Utils.findRequiredViewAsType(source, R.id.tagViewPager, "field 'tagViewPager'", TagViewPager.class);
    target.textViewSchoolName = Utils.findRequiredViewAsType(source, R.id.textView_schoolName, "field 'textViewSchoolName'", TextView.class);
    target.textView_schoolName_title = Utils.findRequiredViewAsType(source, R.id.textView_schoolName_title, "field 'textView_schoolName_title'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", MyScrollView.class);
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.textView_name, "field 'textViewName'", TextView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
    target.student_subject_gridview = Utils.findRequiredViewAsType(source, R.id.student_subject_gridview, "field 'student_subject_gridview'", EbagGridView.class);
    target.student_classroom_layout = Utils.findRequiredViewAsType(source, R.id.student_classroom_layout, "field 'student_classroom_layout'", RelativeLayout.class);
    target.student_classroom_des_tv = Utils.findRequiredViewAsType(source, R.id.student_classroom_des_tv, "field 'student_classroom_des_tv'", TextView.class);
    target.student_classroom_task_count_tv = Utils.findRequiredViewAsType(source, R.id.student_classroom_task_count_tv, "field 'student_classroom_task_count_tv'", TextView.class);
    // The view is fetched first as a plain View so the same instance can be cast into the field
    // and also stored for listener removal. The description mentions both the field and onClick so
    // a lookup error shows both uses.
    view = Utils.findRequiredView(source, R.id.student_classroom_task_more_tv, "field 'student_classroom_task_more_tv' and method 'onClick'");
    target.student_classroom_task_more_tv = Utils.castView(view, R.id.student_classroom_task_more_tv, "field 'student_classroom_task_more_tv'", TextView.class);
    classroomTaskMoreView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click has been let
    // through again, so a quick double tap reaches onClick once. All seven listeners forward to
    // the same onClick, which gets the clicked View and can tell sources apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.student_classroom_task_comment_count_tv = Utils.findRequiredViewAsType(source, R.id.student_classroom_task_comment_count_tv, "field 'student_classroom_task_comment_count_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.student_classroom_comment_more_tv, "field 'student_classroom_comment_more_tv' and method 'onClick'");
    target.student_classroom_comment_more_tv = Utils.castView(view, R.id.student_classroom_comment_more_tv, "field 'student_classroom_comment_more_tv'", TextView.class);
    classroomCommentMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.student_classroom_record_count_tv = Utils.findRequiredViewAsType(source, R.id.student_classroom_record_count_tv, "field 'student_classroom_record_count_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.student_classroom_record_more_tv, "field 'student_classroom_record_more_tv' and method 'onClick'");
    target.student_classroom_record_more_tv = Utils.castView(view, R.id.student_classroom_record_more_tv, "field 'student_classroom_record_more_tv'", TextView.class);
    classroomRecordMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.student_evaluate_layout = Utils.findRequiredViewAsType(source, R.id.student_evaluate_layout, "field 'student_evaluate_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.student_evaluate_more_tv, "field 'student_evaluate_more_tv' and method 'onClick'");
    target.student_evaluate_more_tv = Utils.castView(view, R.id.student_evaluate_more_tv, "field 'student_evaluate_more_tv'", TextView.class);
    evaluateMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.student_evaluate_name_tv = Utils.findRequiredViewAsType(source, R.id.student_evaluate_name_tv, "field 'student_evaluate_name_tv'", TextView.class);
    target.student_evaluate_scorce_tv = Utils.findRequiredViewAsType(source, R.id.student_evaluate_scorce_tv, "field 'student_evaluate_scorce_tv'", TextView.class);
    target.student_evaluate_total_tv = Utils.findRequiredViewAsType(source, R.id.student_evaluate_total_tv, "field 'student_evaluate_total_tv'", TextView.class);
    // This is the only clickable view cast to Button rather than TextView. If the layout has
    // another class at this id, castView throws.
    view = Utils.findRequiredView(source, R.id.student_evaluate_check_btn, "field 'student_evaluate_check_btn' and method 'onClick'");
    target.student_evaluate_check_btn = Utils.castView(view, R.id.student_evaluate_check_btn, "field 'student_evaluate_check_btn'", Button.class);
    evaluateCheckBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.student_subject_null_tv = Utils.findRequiredViewAsType(source, R.id.student_subject_null_tv, "field 'student_subject_null_tv'", TextView.class);
    target.noticeTitle = Utils.findRequiredViewAsType(source, R.id.notice_title, "field 'noticeTitle'", TextView.class);
    target.noticeTime = Utils.findRequiredViewAsType(source, R.id.notice_time, "field 'noticeTime'", TextView.class);
    target.noticeMsg = Utils.findRequiredViewAsType(source, R.id.notice_msg, "field 'noticeMsg'", TextView.class);
    // Bound as a plain View with no cast, so any view class at read_status is accepted.
    target.readStatus = Utils.findRequiredView(source, R.id.read_status, "field 'readStatus'");
    target.noticeLayout = Utils.findRequiredViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", RelativeLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.top_banner_img = Utils.findRequiredViewAsType(source, R.id.top_banner_img, "field 'top_banner_img'", ImageView.class);
    // Bound only for clicks. No fragment field receives this view, and the same holds for
    // btn_qr_top below.
    view = Utils.findRequiredView(source, R.id.btn_qr, "method 'onClick'");
    qrButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qr_top, "method 'onClick'");
    qrTopButtonView = view;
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
    MainFragment2ForStudent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the fragment's references to the view tree, so the views can be
    // released while the fragment object itself lives on.
    target.tagViewPager = null;
    target.textViewSchoolName = null;
    target.textView_schoolName_title = null;
    target.mScrollView = null;
    target.textViewName = null;
    target.topLayout = null;
    target.student_subject_gridview = null;
    target.student_classroom_layout = null;
    target.student_classroom_des_tv = null;
    target.student_classroom_task_count_tv = null;
    target.student_classroom_task_more_tv = null;
    target.student_classroom_task_comment_count_tv = null;
    target.student_classroom_comment_more_tv = null;
    target.student_classroom_record_count_tv = null;
    target.student_classroom_record_more_tv = null;
    target.student_evaluate_layout = null;
    target.student_evaluate_more_tv = null;
    target.student_evaluate_name_tv = null;
    target.student_evaluate_scorce_tv = null;
    target.student_evaluate_total_tv = null;
    target.student_evaluate_check_btn = null;
    target.student_subject_null_tv = null;
    target.noticeTitle = null;
    target.noticeTime = null;
    target.noticeMsg = null;
    target.readStatus = null;
    target.noticeLayout = null;
    target.titleLayout = null;
    target.top_banner_img = null;

    // Removing each listener breaks the path from the view back to the fragment through the
    // captured target. The stored references are used here because the fragment's fields were
    // nulled above, and the QR buttons never had fields there at all.
    classroomTaskMoreView.setOnClickListener(null);
    classroomTaskMoreView = null;
    classroomCommentMoreView.setOnClickListener(null);
    classroomCommentMoreView = null;
    classroomRecordMoreView.setOnClickListener(null);
    classroomRecordMoreView = null;
    evaluateMoreView.setOnClickListener(null);
    evaluateMoreView = null;
    evaluateCheckBtnView.setOnClickListener(null);
    evaluateCheckBtnView = null;
    qrButtonView.setOnClickListener(null);
    qrButtonView = null;
    qrTopButtonView.setOnClickListener(null);
    qrTopButtonView = null;
  }
}
