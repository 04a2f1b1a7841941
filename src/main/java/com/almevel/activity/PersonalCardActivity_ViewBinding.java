/*
 * Binds PersonalCardActivity's annotated fields to views found under a root view and routes clicks
 * on five of them to the activity's onClick. The constructor looks up each id, stores the view in
 * the activity's field and keeps a reference to every clickable view. Those references let unbind
 * detach the click listeners. unbind clears the activity fields and these references and may run
 * only once.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.almevel.views.HeadView;

public class PersonalCardActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings have already been released.
   */
  private PersonalCardActivity target;

  /**
   * The clickable views are held in these fields only so that unbind can remove their listeners.
   */
  private View view2131624410;

  private View view2131624411;

  private View view2131624412;

  private View view2131624403;

  private View view2131624404;

  /**
   * Uses the window's decor view as the root, so ids are searched across the whole window; the
   * activity's content view must already be set.
   */
  @UiThread
  public PersonalCardActivity_ViewBinding(PersonalCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalCardActivity_ViewBinding(final PersonalCardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_add_friends, "field 'btnAddFriends' and method 'onClick'");
    target.btnAddFriends = Utils.castView(view, R.id.btn_add_friends, "field 'btnAddFriends'", Button.class);
    view2131624410 = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so a double tap does not start two
    // actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sendMsg, "field 'btnSendMsg' and method 'onClick'");
    target.btnSendMsg = Utils.castView(view, R.id.btn_sendMsg, "field 'btnSendMsg'", Button.class);
    view2131624411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_del_friends, "field 'mBtnDelFriends' and method 'onClick'");
    target.mBtnDelFriends = Utils.castView(view, R.id.btn_del_friends, "field 'mBtnDelFriends'", Button.class);
    view2131624412 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.personal_header, "field 'personalHeader' and method 'onClick'");
    target.personalHeader = Utils.castView(view, R.id.personal_header, "field 'personalHeader'", HeadView.class);
    view2131624403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.personalName = Utils.findRequiredViewAsType(source, R.id.personal_name, "field 'personalName'", TextView.class);
    target.mBtn1 = Utils.findRequiredViewAsType(source, R.id.btn1, "field 'mBtn1'", ImageButton.class);
    target.mBottomBtn = Utils.findRequiredViewAsType(source, R.id.bottom_btn, "field 'mBottomBtn'", LinearLayout.class);
    target.mBtnWaitAgree = Utils.findRequiredViewAsType(source, R.id.btn_wait, "field 'mBtnWaitAgree'", Button.class);
    target.schoolNameTv = Utils.findRequiredViewAsType(source, R.id.school_name_text_view, "field 'schoolNameTv'", TextView.class);
    // people_details_layout has no field in the activity, so only its view reference and listener
    // are kept.
    view = Utils.findRequiredView(source, R.id.people_details_layout, "method 'onClick'");
    view2131624404 = view;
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
    PersonalCardActivity target = this.target;
    // A second unbind call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAddFriends = null;
    target.btnSendMsg = null;
    target.mBtnDelFriends = null;
    target.title = null;
    target.add = null;
    target.personalHeader = null;
    target.personalName = null;
    target.mBtn1 = null;
    target.mBottomBtn = null;
    target.mBtnWaitAgree = null;
    target.schoolNameTv = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which capture
    // the activity.
    view2131624410.setOnClickListener(null);
    view2131624410 = null;
    view2131624411.setOnClickListener(null);
    view2131624411 = null;
    view2131624412.setOnClickListener(null);
    view2131624412 = null;
    view2131624403.setOnClickListener(null);
    view2131624403 = null;
    view2131624404.setOnClickListener(null);
    view2131624404 = null;
  }
}
