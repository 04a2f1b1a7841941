/*
 * Wires the exercise preview fragment's views to its fields and sends clicks from six buttons
 * (last, next, submit, canvas, card, math input) to the fragment's one onClick handler. The
 * constructor finds each view under the given root, then casts it and stores it on the fragment.
 * For each clickable view it also keeps the view in a private field, so unbind can detach the
 * listener later. unbind clears the fragment's fields, removes the listeners and drops the stored
 * views, and calling it a second time throws.
 */
package com.almevel.acfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.zhaojin.myviews.TagViewPager;

public class ResPreviewExercisesPageFragment_ViewBinding implements Unbinder {
  private ResPreviewExercisesPageFragment target;

  /**
   * These six fields are kept only for unbind, which needs the original views to remove their
   * click listeners after the fragment's own fields are nulled.
   */
  private View lastView;
  private View nextView;
  private View submitView;
  private View btnCanvasView;
  private View btnCardView;
  private View mathInputView;

  @UiThread
  public ResPreviewExercisesPageFragment_ViewBinding(final ResPreviewExercisesPageFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted text names the field in that error message.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", Chronometer.class);
    target.myViewPager = Utils.findRequiredViewAsType(source, R.id.tagViewPager, "field 'myViewPager'", TagViewPager.class);
    // Clickable views are first fetched as plain View so the same instance gets both the typed
    // field and the listener, and the description names the field and the method so a failed
    // lookup reports both bindings.
    view = Utils.findRequiredView(source, R.id.last, "field 'last' and method 'onClick'");
    target.last = Utils.castView(view, R.id.last, "field 'last'", Button.class);
    lastView = view;
    // DebouncingOnClickListener filters rapid repeat clicks. All six buttons call the same
    // target.onClick, which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.hori_listView, "field 'mRecyclerView'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", TextView.class);
    target.layoutTab = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'layoutTab'", LinearLayout.class);
    target.countTxt = Utils.findRequiredViewAsType(source, R.id.count_txt, "field 'countTxt'", TextView.class);
    target.countLayout = Utils.findRequiredViewAsType(source, R.id.count_layout, "field 'countLayout'", RelativeLayout.class);
    target.linlayoutColorInfo = Utils.findRequiredViewAsType(source, R.id.linlayout_color_info, "field 'linlayoutColorInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_canvas, "field 'btnCanvas' and method 'onClick'");
    target.btnCanvas = Utils.castView(view, R.id.btn_canvas, "field 'btnCanvas'", ImageButton.class);
    btnCanvasView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_card, "field 'btnCard' and method 'onClick'");
    target.btnCard = Utils.castView(view, R.id.btn_card, "field 'btnCard'", ImageButton.class);
    btnCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.math_input, "field 'mathInput' and method 'onClick'");
    target.mathInput = Utils.castView(view, R.id.math_input, "field 'mathInput'", Button.class);
    mathInputView = view;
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
    // The target is copied to a local and this.target is nulled at once, so a second unbind fails
    // fast with IllegalStateException instead of clearing fields again.
    ResPreviewExercisesPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment holds no references to views from a hierarchy that is
    // being torn down.
    target.tvTime = null;
    target.myViewPager = null;
    target.last = null;
    target.next = null;
    target.submit = null;
    target.mRecyclerView = null;
    target.empty = null;
    target.head = null;
    target.layoutTab = null;
    target.countTxt = null;
    target.countLayout = null;
    target.linlayoutColorInfo = null;
    target.btnCanvas = null;
    target.btnCard = null;
    target.mathInput = null;

    // Each anonymous listener captures target, so removing the listeners keeps the views from
    // holding the fragment alive.
    lastView.setOnClickListener(null);
    lastView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    btnCanvasView.setOnClickListener(null);
    btnCanvasView = null;
    btnCardView.setOnClickListener(null);
    btnCardView = null;
    mathInputView.setOnClickListener(null);
    mathInputView = null;
  }
}
