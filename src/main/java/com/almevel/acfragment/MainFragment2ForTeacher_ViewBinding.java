/*
 * Wires the teacher home fragment's views from an inflated layout into its fields, and routes
 * clicks on twelve views to the fragment's single onClick method. The constructor finds each view
 * by id in source, casts it to the declared field type and assigns it, and keeps a private
 * reference to every clickable view. unbind reverses this exactly once: it clears each bound field
 * on the fragment, then detaches and forgets each stored listener. Every lookup is required, so
 * the layout must contain each listed id with a matching view class or construction throws.
 */
package com.almevel.acfragment;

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

public class MainFragment2ForTeacher_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets this to null, and a null here marks the bindings as
   * already cleared.
   */
  private MainFragment2ForTeacher target;

  /**
   * These twelve references let unbind remove listeners after it has nulled the fragment's fields.
   * For btn_qr and main_home_help they are the only references held, since neither view has a
   * fragment field.
   */
  private View qrTopButtonView;

  private View classRecordLayoutView;

  private View classMoreView;

  private View subjectEmptyBtnView;

  private View testBasketMineView;

  private View classCommentLayoutView;

  private View classEmptyBtnView;

  private View classTaskLayoutView;

  private View taskListView;

  private View testBasketView;

  private View helpView;

  private View qrButtonView;

  /**
   * Runs on the UI thread. A missing id, or a view whose class does not match the requested type,
   * makes the lookup helpers throw IllegalStateException, with the quoted description naming the
   * field or method. The listeners capture target, which keeps the fragment reachable from these
   * views until unbind.
   */
  @UiThread
  public MainFragment2ForTeacher_ViewBinding(final MainFragment2ForTeacher target, View source) {
    this.target = target;

    View view;
    target.tagViewPager = Utils.findRequiredViewAsType(source, R.id.tagViewPager, "field 'tagViewPager'", TagViewPager.class);
    // The view is looked up once as a plain View, then cast to ImageButton for the field and kept
    // for listener removal. The description names both the field and onClick so that a lookup
    // error reports both uses.
    view = Utils.findRequiredView(source, R.id.btn_qr_top, "field 'btnQrTop' and method 'onClick'");
    target.btnQrTop = Utils.castView(view, R.id.btn_qr_top, "field 'btnQrTop'", ImageButton.class);
    qrTopButtonView = view;
    // Each listener drops a click that arrives before the previous one has been let through again,
    // then forwards the clicked View to the one shared onClick. That method therefore has to
    // separate the twelve sources by the view it receives, for example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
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
    // Kept as a plain View with no cast, so any view class at read_status is accepted.
    target.readStatus = Utils.findRequiredView(source, R.id.read_status, "field 'readStatus'");
    target.noticeLayout = Utils.findRequiredViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", RelativeLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", MyScrollView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.jiantou = Utils.findRequiredViewAsType(source, R.id.jiantou, "field 'jiantou'", ImageView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
    // Cast to the support-library RecyclerView, so a view of another class at this id makes the
    // cast throw.
    target.mainHomeSubjectRecylerview = Utils.findRequiredViewAsType(source, R.id.main_home_subject_recylerview, "field 'mainHomeSubjectRecylerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.main_home_subject_empty_btn, "field 'mainHomeSubjectEmptyBtn' and method 'onClick'");
    target.mainHomeSubjectEmptyBtn = Utils.castView(view, R.id.main_home_subject_empty_btn, "field 'mainHomeSubjectEmptyBtn'", TextView.class);
    subjectEmptyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mainHomeSubjectEmptyView = Utils.findRequiredViewAsType(source, R.id.main_home_subject_empty_view, "field 'mainHomeSubjectEmptyView'", LinearLayout.class);
    // Whatever the field is called, the cast here is to ListView, so the layout must hold a
    // ListView at this id.
    target.mainHomeClassRecylerview = Utils.findRequiredViewAsType(source, R.id.main_home_class_recylerview, "field 'mainHomeClassRecylerview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.main_home_class_empty_btn, "field 'mainHomeClassEmptyBtn' and method 'onClick'");
    target.mainHomeClassEmptyBtn = Utils.castView(view, R.id.main_home_class_empty_btn, "field 'mainHomeClassEmptyBtn'", TextView.class);
    classEmptyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mainHomeClassEmptyView = Utils.findRequiredViewAsType(source, R.id.main_home_class_empty_view, "field 'mainHomeClassEmptyView'", LinearLayout.class);
    // The cast here is to the platform GridView, while the test basket grid below is cast to
    // EbagGridView. Each id must hold the exact class requested for it.
    target.mainHomeTaskGridview = Utils.findRequiredViewAsType(source, R.id.main_home_task_gridview, "field 'mainHomeTaskGridview'", GridView.class);
    view = Utils.findRequiredView(source, R.id.main_home_class_more, "field 'mainHomeClassMore' and method 'onClick'");
    target.mainHomeClassMore = Utils.castView(view, R.id.main_home_class_more, "field 'mainHomeClassMore'", TextView.class);
    classMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.task_list_tv, "field 'taskListTv' and method 'onClick'");
    target.taskListTv = Utils.castView(view, R.id.task_list_tv, "field 'taskListTv'", TextView.class);
    taskListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_home_test_basket, "field 'main_home_test_basket' and method 'onClick'");
    target.main_home_test_basket = Utils.castView(view, R.id.main_home_test_basket, "field 'main_home_test_basket'", TextView.class);
    testBasketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound for display only. Clicks on this grid are not routed through this class.
    target.main_home_test_basket_gridview = Utils.findRequiredViewAsType(source, R.id.main_home_test_basket_gridview, "field 'main_home_test_basket_gridview'", EbagGridView.class);
    view = Utils.findRequiredView(source, R.id.main_home_test_basket_mine_tv, "field 'main_home_test_basket_mine_tv' and method 'onClick'");
    target.main_home_test_basket_mine_tv = Utils.castView(view, R.id.main_home_test_basket_mine_tv, "field 'main_home_test_basket_mine_tv'", TextView.class);
    testBasketMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.teacherClassTaskCountTv = Utils.findRequiredViewAsType(source, R.id.teacher_class_task_count_tv, "field 'teacherClassTaskCountTv'", TextView.class);
    // The whole RelativeLayout is the click target, so a tap anywhere on it reaches onClick. The
    // count TextView bound just before is a separate, display-only field. The comment and record
    // pairs below follow the same pattern.
    view = Utils.findRequiredView(source, R.id.teacher_class_task_layout, "field 'teacherClassTaskLayout' and method 'onClick'");
    target.teacherClassTaskLayout = Utils.castView(view, R.id.teacher_class_task_layout, "field 'teacherClassTaskLayout'", RelativeLayout.class);
    classTaskLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.teacherClassCommentCountTv = Utils.findRequiredViewAsType(source, R.id.teacher_class_comment_count_tv, "field 'teacherClassCommentCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.teacher_class_comment_layout, "field 'teacherClassCommentLayout' and method 'onClick'");
    target.teacherClassCommentLayout = Utils.castView(view, R.id.teacher_class_comment_layout, "field 'teacherClassCommentLayout'", RelativeLayout.class);
    classCommentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.teacherClassRecordCountTv = Utils.findRequiredViewAsType(source, R.id.teacher_class_record_count_tv, "field 'teacherClassRecordCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.teacher_class_record_layout, "field 'teacherClassRecordLayout' and method 'onClick'");
    target.teacherClassRecordLayout = Utils.castView(view, R.id.teacher_class_record_layout, "field 'teacherClassRecordLayout'", RelativeLayout.class);
    classRecordLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.teacher_class_des_tv = Utils.findRequiredViewAsType(source, R.id.teacher_class_des_tv, "field 'teacher_class_des_tv'", TextView.class);
    // Bound as a field only, with no click listener, so taps on this view are not forwarded to
    // onClick.
    target.teacher_classroom_task_more_tv = Utils.findRequiredViewAsType(source, R.id.teacher_classroom_task_more_tv, "field 'teacher_classroom_task_more_tv'", TextView.class);
    // The field name and the id differ. The view comes from student_classroom_layout, so a search
    // for an id matching the field's name finds nothing here.
    target.mainHomeClassroomLayout = Utils.findRequiredViewAsType(source, R.id.student_classroom_layout, "field 'mainHomeClassroomLayout'", RelativeLayout.class);
    target.tea_top_banner_img = Utils.findRequiredViewAsType(source, R.id.tea_top_banner_img, "field 'tea_top_banner_img'", ImageView.class);
    // Gets no fragment field. The listener, together with the qrButtonView reference, is this
    // view's only binding, and main_home_help below is handled the same way.
    view = Utils.findRequiredView(source, R.id.btn_qr, "method 'onClick'");
    qrButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_home_help, "method 'onClick'");
    helpView = view;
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
    MainFragment2ForTeacher target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the fragment drop its references to the view tree while the
    // fragment itself survives. This includes btnQrTop and the other clickable views, whose
    // listeners are still attached at this point.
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

    // Listeners are removed through the stored references because the matching fragment fields
    // were nulled above. Removing them breaks each path from a view back to the fragment through
    // the captured target.
    qrTopButtonView.setOnClickListener(null);
    qrTopButtonView = null;
    subjectEmptyBtnView.setOnClickListener(null);
    subjectEmptyBtnView = null;
    classEmptyBtnView.setOnClickListener(null);
    classEmptyBtnView = null;
    classMoreView.setOnClickListener(null);
    classMoreView = null;
    taskListView.setOnClickListener(null);
    taskListView = null;
    testBasketView.setOnClickListener(null);
    testBasketView = null;
    testBasketMineView.setOnClickListener(null);
    testBasketMineView = null;
    classTaskLayoutView.setOnClickListener(null);
    classTaskLayoutView = null;
    classCommentLayoutView.setOnClickListener(null);
    classCommentLayoutView = null;
    classRecordLayoutView.setOnClickListener(null);
    classRecordLayoutView = null;
    qrButtonView.setOnClickListener(null);
    qrButtonView = null;
    helpView.setOnClickListener(null);
    helpView = null;
  }
}
