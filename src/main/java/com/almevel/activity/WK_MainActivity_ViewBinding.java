/*
 * Wires WK_MainActivity's view fields to views found under a root view and sends clicks from five
 * of them to the activity's single onClick(View) method. The constructor looks up each view by id
 * and casts it into the matching target field. For each clickable view it also keeps a private
 * reference, so unbind can detach the listener later. unbind may run only once after construction;
 * it clears every field the constructor set and every listener it attached.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.mumuclass.lib_common.view.RecordControlView;
import com.almevel.template.R;
import com.almevel.views.ZoomTextViewControl;
import com.zhaojin.myviews.TagViewPagerPhotos1;

public class WK_MainActivity_ViewBinding implements Unbinder {
  private WK_MainActivity target;

  /**
   * These five fields hold the same objects as the clickable target fields, so unbind can still
   * reach them to remove listeners after the target fields are nulled.
   */
  private View textbtnView;
  private View imageView;
  private View textView;
  private View audioView;
  private View settingView;

  @UiThread
  public WK_MainActivity_ViewBinding(WK_MainActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set before this runs, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WK_MainActivity_ViewBinding(final WK_MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source; the description string names
    // both the field and the method so that error says what was expected.
    view = Utils.findRequiredView(source, R.id.textbtn, "field 'textbtn' and method 'onClick'");
    target.textbtn = Utils.castView(view, R.id.textbtn, "field 'textbtn'", TextView.class);
    textbtnView = view;
    // The debouncing listener forwards to doClick, and all five clickable views share
    // target.onClick, which has to tell them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Views with no click handler are found and cast in one call, so this class keeps no separate
    // reference to them.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.tagViewPager, "field 'viewPager'", TagViewPagerPhotos1.class);
    target.frameControl = Utils.findRequiredViewAsType(source, R.id.frame_control, "field 'frameControl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.image, "field 'image' and method 'onClick'");
    target.image = Utils.castView(view, R.id.image, "field 'image'", TextView.class);
    imageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.text, "field 'text' and method 'onClick'");
    target.text = Utils.castView(view, R.id.text, "field 'text'", TextView.class);
    textView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio, "field 'audio' and method 'onClick'");
    target.audio = Utils.castView(view, R.id.audio, "field 'audio'", TextView.class);
    audioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onClick'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", TextView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.linButton = Utils.findRequiredViewAsType(source, R.id.lin_button, "field 'linButton'", LinearLayout.class);
    target.control = Utils.findRequiredViewAsType(source, R.id.control, "field 'control'", ZoomTextViewControl.class);
    target.linWk = Utils.findRequiredViewAsType(source, R.id.lin_wk, "field 'linWk'", RelativeLayout.class);
    target.recordLayout = Utils.findRequiredViewAsType(source, R.id.record_layout, "field 'recordLayout'", RecordControlView.class);
    target.menuBack = Utils.findRequiredViewAsType(source, R.id.menu_back, "field 'menuBack'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WK_MainActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the clean-up makes any later call hit the guard above.
    this.target = null;

    target.textbtn = null;
    target.viewPager = null;
    target.frameControl = null;
    target.image = null;
    target.text = null;
    target.audio = null;
    target.setting = null;
    target.linButton = null;
    target.control = null;
    target.linWk = null;
    target.recordLayout = null;
    target.menuBack = null;

    // The anonymous listeners capture the final target, so detaching them stops these views from
    // keeping the activity reachable.
    textbtnView.setOnClickListener(null);
    textbtnView = null;
    imageView.setOnClickListener(null);
    imageView = null;
    textView.setOnClickListener(null);
    textView = null;
    audioView.setOnClickListener(null);
    audioView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
