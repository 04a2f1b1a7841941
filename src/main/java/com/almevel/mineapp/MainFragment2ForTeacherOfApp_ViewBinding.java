/*
 * Connects the views of a teacher home-screen fragment to its fields and click handler using
 * ButterKnife. The constructor looks up each required view by ID in the source view, casts it
 * where a typed field is wanted, and stores it on the target fragment. Twelve clickable views also
 * get a debouncing listener that forwards to the fragment's single onClick(View). Each of these
 * views is kept in a private field so unbind can later detach its listener. unbind may run only
 * once: it nulls every bound field on the fragment and clears those listeners, and a second call
 * throws.
 */
package com.almevel.mineapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.mumuclass.lib_common.view.EbagGridView;
import com.almevel.template.R;
import com.almevel.views.MyScrollView;
import com.zhaojin.myviews.TagViewPager;

public class MainFragment2ForTeacherOfApp_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value marks the bindings as already
   * released.
   */
  private MainFragment2ForTeacherOfApp target;

  /**
   * Each view field that follows holds one view that was given a click listener, so unbind can
   * remove that listener even after the fragment's own fields are nulled.
   */
  private View viewBtnQrTop;

  private View viewMainHomeSubjectEmptyBtn;

  private View viewMainHomeClassEmptyBtn;

  private View viewMainHomeClassMore;

  private View viewTaskListTv;

  private View viewMainHomeTestBasket;

  private View viewMainHomeTestBasketMineTv;

  private View viewTeacherClassTaskLayout;

  private View viewTeacherClassCommentLayout;

  private View viewTeacherClassRecordLayout;

  private View viewBtnQr;

  private View viewMainHomeHelp;

  /**
   * Must run on the UI thread with a source view that contains every ID below; a missing one makes
   * ButterKnife throw with the quoted description in the message.
   */
  @UiThread
  public MainFragment2ForTeacherOfApp_ViewBinding(final MainFragment2ForTeacherOfApp target,
      View source) {
    this.target = target;

    // Reused as scratch for each view that needs both a field and a listener, so it is looked up
    // once and then cast.
    View view;
    // Combines lookup and cast in one call; a view of the wrong class fails here instead of at a
    // later use.
    target.tagViewPager = Utils.findRequiredViewAsType(source, R.id.tagViewPager, "field 'tagViewPager'", TagViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_qr_top, "field 'btnQrTop' and method 'onClick'");
    // Casts the view found above to the field's declared type, naming the field in the error if
    // the cast fails.
    target.btnQrTop = Utils.castView(view, R.id.btn_qr_top, "field 'btnQrTop'", ImageButton.class);
    viewBtnQrTop = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive before the current one has
    // been handled, so a double tap triggers one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every bound click goes to this same target.onClick, which receives the clicked view v
        // and so can tell the source apart.
        target.onClick(v);
      }
    });
    target.textViewSchoolName = Utils.findRequiredViewAsType(source, R.id.textView_schoolName, "field 'textViewSchoolName'", TextView.class);
    target.textView_schoolName_title = Utils.findRequiredViewAsType(source, R.id.textView_schoolName_title, "field 'textView_schoolName_title'", TextView.class);
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.textView_name, "field 'textViewName'", TextView.class);
    target.imageIcon = Utils.findRequiredViewAsType(source, R.id.image_icon, "field 'imageIcon'", ImageView.class);
    target.noticeTitle = Utils.findRequiredViewAsType(source, R.id.notice_title, "field 'noticeTitle'", TextView.class);
    target.noticeTime = Utils.findRequiredViewAsType(source, R.id.notice_time, "field 'noticeTime'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.noticeMsg = Utils.findRequiredViewAsType(source, R.id.notice_msg, "field 'noticeMsg'", TextView.class);
    // Bound as a plain View with no cast, so any widget type with this ID is accepted.
    target.readStatus = Utils.findRequiredView(source, R.id.read_status, "field 'readStatus'");
    target.noticeLayout = Utils.findRequiredViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", RelativeLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", MyScrollView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.jiantou = Utils.findRequiredViewAsType(source, R.id.jiantou, "field 'jiantou'", ImageView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
    target.mainHomeSubjectRecylerview = Utils.findRequiredViewAsType(source, R.id.main_home_subject_recylerview, "field 'mainHomeSubjectRecylerview'", RecyclerView.class);
    // Same pattern as the QR button: find the view, cast it for the field, keep it for unbind,
    // then attach the forwarding listener.
    view = Utils.findRequiredView(source, R.id.main_home_subject_empty_btn, "field 'mainHomeSubjectEmptyBtn' and method 'onClick'");
    target.mainHomeSubjectEmptyBtn = Utils.castView(view, R.id.main_home_subject_empty_btn, "field 'mainHomeSubjectEmptyBtn'", TextView.class);
    viewMainHomeSubjectEmptyBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mainHomeSubjectEmptyView = Utils.findRequiredViewAsType(source, R.id.main_home_subject_empty_view, "field 'mainHomeSubjectEmptyView'", LinearLayout.class);
    // The field is a ListView, so the ID must resolve to a ListView or a subclass for the cast to
    // succeed.
    target.mainHomeClassRecylerview = Utils.findRequiredViewAsType(source, R.id.main_home_class_recylerview, "field 'mainHomeClassRecylerview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.main_home_class_empty_btn, "field 'mainHomeClassEmptyBtn' and method 'onClick'");
    target.mainHomeClassEmptyBtn = Utils.castView(view, R.id.main_home_class_empty_btn, "field 'mainHomeClassEmptyBtn'", TextView.class);
    viewMainHomeClassEmptyBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mainHomeClassEmptyView = Utils.findRequiredViewAsType(source, R.id.main_home_class_empty_view, "field 'mainHomeClassEmptyView'", LinearLayout.class);
    target.mainHomeTaskGridview = Utils.findRequiredViewAsType(source, R.id.main_home_task_gridview, "field 'mainHomeTaskGridview'", GridView.class);
    view = Utils.findRequiredView(source, R.id.main_home_class_more, "field 'mainHomeClassMore' and method 'onClick'");
    target.mainHomeClassMore = Utils.castView(view, R.id.main_home_class_more, "field 'mainHomeClassMore'", TextView.class);
    viewMainHomeClassMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.task_list_tv, "field 'taskListTv' and method 'onClick'");
    target.taskListTv = Utils.castView(view, R.id.task_list_tv, "field 'taskListTv'", TextView.class);
    viewTaskListTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The description string is the field name used in error messages, so it follows the field's
    // own spelling here.
    view = Utils.findRequiredView(source, R.id.main_home_test_basket, "field 'main_home_test_basket' and method 'onClick'");
    target.main_home_test_basket = Utils.castView(view, R.id.main_home_test_basket, "field 'main_home_test_basket'", TextView.class);
    viewMainHomeTestBasket = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound to the custom EbagGridView type, so a plain GridView under this ID would fail the
    // cast.
    target.main_home_test_basket_gridview = Utils.findRequiredViewAsType(source, R.id.main_home_test_basket_gridview, "field 'main_home_test_basket_gridview'", EbagGridView.class);
    view = Utils.findRequiredView(source, R.id.main_home_test_basket_mine_tv, "field 'main_home_test_basket_mine_tv' and method 'onClick'");
    target.main_home_test_basket_mine_tv = Utils.castView(view, R.id.main_home_test_basket_mine_tv, "field 'main_home_test_basket_mine_tv'", TextView.class);
    viewMainHomeTestBasketMineTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The count text views and their clickable layouts are bound in pairs; only the layouts
    // receive listeners.
    target.teacherClassTaskCountTv = Utils.findRequiredViewAsType(source, R.id.teacher_class_task_count_tv, "field 'teacherClassTaskCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.teacher_class_task_layout, "field 'teacherClassTaskLayout' and method 'onClick'");
    target.teacherClassTaskLayout = Utils.castView(view, R.id.teacher_class_task_layout, "field 'teacherClassTaskLayout'", RelativeLayout.class);
    viewTeacherClassTaskLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.teacherClassCommentCountTv = Utils.findRequiredViewAsType(source, R.id.teacher_class_comment_count_tv, "field 'teacherClassCommentCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.teacher_class_comment_layout, "field 'teacherClassCommentLayout' and method 'onClick'");
    target.teacherClassCommentLayout = Utils.castView(view, R.id.teacher_class_comment_layout, "field 'teacherClassCommentLayout'", RelativeLayout.class);
    viewTeacherClassCommentLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.teacherClassRecordCountTv = Utils.findRequiredViewAsType(source, R.id.teacher_class_record_count_tv, "field 'teacherClassRecordCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.teacher_class_record_layout, "field 'teacherClassRecordLayout' and method 'onClick'");
    target.teacherClassRecordLayout = Utils.castView(view, R.id.teacher_class_record_layout, "field 'teacherClassRecordLayout'", RelativeLayout.class);
    viewTeacherClassRecordLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.teacher_class_des_tv = Utils.findRequiredViewAsType(source, R.id.teacher_class_des_tv, "field 'teacher_class_des_tv'", TextView.class);
    target.teacher_classroom_task_more_tv = Utils.findRequiredViewAsType(source, R.id.teacher_classroom_task_more_tv, "field 'teacher_classroom_task_more_tv'", TextView.class);
    // The field name and the ID differ here; the ID is what the lookup uses, so the layout's
    // student_classroom_layout view fills this field.
    target.mainHomeClassroomLayout = Utils.findRequiredViewAsType(source, R.id.student_classroom_layout, "field 'mainHomeClassroomLayout'", RelativeLayout.class);
    target.tea_top_banner_img = Utils.findRequiredViewAsType(source, R.id.tea_top_banner_img, "field 'tea_top_banner_img'", ImageView.class);
    // This button has no field on the fragment; it is looked up only to attach the click listener
    // and is remembered just for unbind.
    view = Utils.findRequiredView(source, R.id.btn_qr, "method 'onClick'");
    viewBtnQr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Like the QR button above, only a listener is bound and the view is kept solely so unbind can
    // detach it.
    view = Utils.findRequiredView(source, R.id.main_home_help, "method 'onClick'");
    viewMainHomeHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * CallSuper means any subclass that overrides unbind must call this method so these bindings are
   * released.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainFragment2ForTeacherOfApp target = this.target;
    // A second unbind finds target already null and throws, so callers must pair each binding with
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding itself no longer refers to the fragment.
    this.target = null;

    // Nulling the fragment's fields stops it from keeping the old view tree alive after its views
    // are destroyed.
    target.tagViewPager = null;
    target.btnQrTop = null;
    target.textViewSchoolName = null;
    target.textView_schoolName_title = null;
    target.textViewName = null;
    target.imageIcon = null;
    target.noticeTitle = null;
    target.noticeTime = null;
    target.linearLayout = null;
    target.noticeMsg = null;
    target.readStatus = null;
    target.noticeLayout = null;
    target.mScrollView = null;
    target.titleLayout = null;
    target.jiantou = null;
    target.topLayout = null;
    target.mainHomeSubjectRecylerview = null;
    target.mainHomeSubjectEmptyBtn = null;
    target.mainHomeSubjectEmptyView = null;
    target.mainHomeClassRecylerview = null;
    target.mainHomeClassEmptyBtn = null;
    target.mainHomeClassEmptyView = null;
    target.mainHomeTaskGridview = null;
    target.mainHomeClassMore = null;
    target.taskListTv = null;
    target.main_home_test_basket = null;
    target.main_home_test_basket_gridview = null;
    target.main_home_test_basket_mine_tv = null;
    target.teacherClassTaskCountTv = null;
    target.teacherClassTaskLayout = null;
    target.teacherClassCommentCountTv = null;
    target.teacherClassCommentLayout = null;
    target.teacherClassRecordCountTv = null;
    target.teacherClassRecordLayout = null;
    target.teacher_class_des_tv = null;
    target.teacher_classroom_task_more_tv = null;
    target.mainHomeClassroomLayout = null;
    target.tea_top_banner_img = null;

    // Listeners are removed because each one captures the target fragment; without this, the views
    // would keep the fragment reachable.
    viewBtnQrTop.setOnClickListener(null);
    viewBtnQrTop = null;
    viewMainHomeSubjectEmptyBtn.setOnClickListener(null);
    viewMainHomeSubjectEmptyBtn = null;
    viewMainHomeClassEmptyBtn.setOnClickListener(null);
    viewMainHomeClassEmptyBtn = null;
    viewMainHomeClassMore.setOnClickListener(null);
    viewMainHomeClassMore = null;
    viewTaskListTv.setOnClickListener(null);
    viewTaskListTv = null;
    viewMainHomeTestBasket.setOnClickListener(null);
    viewMainHomeTestBasket = null;
    viewMainHomeTestBasketMineTv.setOnClickListener(null);
    viewMainHomeTestBasketMineTv = null;
    viewTeacherClassTaskLayout.setOnClickListener(null);
    viewTeacherClassTaskLayout = null;
    viewTeacherClassCommentLayout.setOnClickListener(null);
    viewTeacherClassCommentLayout = null;
    viewTeacherClassRecordLayout.setOnClickListener(null);
    viewTeacherClassRecordLayout = null;
    viewBtnQr.setOnClickListener(null);
    viewBtnQr = null;
    viewMainHomeHelp.setOnClickListener(null);
    viewMainHomeHelp = null;
  }
}
