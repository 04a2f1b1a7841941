/*
 * Binds the views of the group chat settings screen to fields of a ChatConfigForGroupActivity and
 * routes taps on five of them to the activity's single onClick(View) method. The constructor runs
 * on the UI thread once the layout is set. It looks each view up by id under the given root,
 * checks its type and stores it in the target. The five clickable views are also kept here so
 * unbind() can detach their listeners; unbind() then nulls all ten bound fields and may be called
 * only once.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.almevel.views.HeadView;

public class ChatConfigForGroupActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; it is set to null by unbind(), and that null is how a second
   * unbind() is detected.
   */
  private ChatConfigForGroupActivity target;

  /**
   * Views that carry a click listener, kept only so unbind() can remove the listener again.
   */
  private View exitGroupView;

  private View headImgView;

  private View clearLayoutView;

  private View groupNameView;

  private View groupQrView;

  @UiThread
  public ChatConfigForGroupActivity_ViewBinding(ChatConfigForGroupActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatConfigForGroupActivity_ViewBinding(final ChatConfigForGroupActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with a message naming the field and method, if the id is missing,
    // so a layout mismatch shows up at bind time rather than as a later null.
    view = Utils.findRequiredView(source, R.id.exit_group, "field 'mExitGroup' and method 'onClick'");
    // castView checks that the found view really is a RelativeLayout before it is assigned.
    target.mExitGroup = Utils.castView(view, R.id.exit_group, "field 'mExitGroup'", RelativeLayout.class);
    exitGroupView = view;
    // Every listener forwards to the same target.onClick, which must tell the views apart by id;
    // the debouncing wrapper drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRelUsers = Utils.findRequiredViewAsType(source, R.id.rel_users, "field 'mRelUsers'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.head_img, "field 'headImg' and method 'onClick'");
    target.headImg = Utils.castView(view, R.id.head_img, "field 'headImg'", HeadView.class);
    headImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.groupNameTxt = Utils.findRequiredViewAsType(source, R.id.groupName_txt, "field 'groupNameTxt'", TextView.class);
    target.switchMaketop = Utils.findRequiredViewAsType(source, R.id.switch_maketop, "field 'switchMaketop'", SwitchCompat.class);
    target.switchNotice = Utils.findRequiredViewAsType(source, R.id.switch_notice, "field 'switchNotice'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.clear_layout, "field 'clearLayout' and method 'onClick'");
    target.clearLayout = Utils.castView(view, R.id.clear_layout, "field 'clearLayout'", RelativeLayout.class);
    clearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.countTxt = Utils.findRequiredViewAsType(source, R.id.count_txt, "field 'countTxt'", TextView.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.headLayout, "field 'headLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_group_name, "field 'rl_group_name' and method 'onClick'");
    // This view is typed as ImageView, so the layout view with this id must be an ImageView or
    // binding fails.
    target.rl_group_name = Utils.castView(view, R.id.rl_group_name, "field 'rl_group_name'", ImageView.class);
    groupNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only a listener is attached here; the view is remembered locally because the activity has no
    // field for it.
    view = Utils.findRequiredView(source, R.id.group_qr, "method 'onClick'");
    groupQrView = view;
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
    ChatConfigForGroupActivity target = this.target;
    // A second call finds target null and throws instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding counts as used even if a later step
    // fails.
    this.target = null;

    target.mExitGroup = null;
    target.mRelUsers = null;
    target.headImg = null;
    target.groupNameTxt = null;
    target.switchMaketop = null;
    target.switchNotice = null;
    target.clearLayout = null;
    target.countTxt = null;
    target.headLayout = null;
    target.rl_group_name = null;

    // Removing the listeners drops the views' references to the anonymous classes, which hold the
    // activity.
    exitGroupView.setOnClickListener(null);
    exitGroupView = null;
    headImgView.setOnClickListener(null);
    headImgView = null;
    clearLayoutView.setOnClickListener(null);
    clearLayoutView = null;
    groupNameView.setOnClickListener(null);
    groupNameView = null;
    groupQrView.setOnClickListener(null);
    groupQrView = null;
  }
}
