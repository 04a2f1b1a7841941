/*
 * Wires the views of a ResPreviewActivity layout into its fields and routes clicks on eight of
 * them to its single onClick method, then undoes all of it in unbind. The constructor looks up
 * each view by id in the source view and casts it to the field's type. For each clickable view it
 * also installs a debouncing listener and keeps the raw view in a private field. unbind relies on
 * those kept views to detach the listeners after nulling the activity's fields, so it must follow
 * a completed constructor and may run only once.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ResPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; unbind sets it to null and treats a null value as
   * already unbound.
   */
  private ResPreviewActivity target;

  /**
   * Each clickable view is kept here, apart from the activity field holding it, so unbind can
   * still remove its listener after the activity fields are nulled.
   */
  private View lastTvView;
  private View nextTvView;
  private View startBtnView;
  private View flowTvView;
  private View zanTvView;
  private View viewTvView;
  private View evaluationTvView;
  private View downloadTvView;

  /**
   * Binds against the window's decor view, so each id may sit anywhere in the activity's content
   * hierarchy; this must run after setContentView or the required lookups find nothing.
   */
  @UiThread
  public ResPreviewActivity_ViewBinding(ResPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResPreviewActivity_ViewBinding(final ResPreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another class; the quoted
    // string only names the field in that error.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    // The lookup is done once and reused for both the typed field and the listener, so the cast
    // and the click wiring refer to the same view instance.
    view = Utils.findRequiredView(source, R.id.last_tv, "field 'lastTv' and method 'onClick'");
    target.lastTv = Utils.castView(view, R.id.last_tv, "field 'lastTv'", TextView.class);
    lastTvView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap reaches onClick once; the clicked view is passed on so
    // onClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_tv, "field 'nextTv' and method 'onClick'");
    target.nextTv = Utils.castView(view, R.id.next_tv, "field 'nextTv'", TextView.class);
    nextTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'startBtn' and method 'onClick'");
    target.startBtn = Utils.castView(view, R.id.start_btn, "field 'startBtn'", Button.class);
    startBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // rel, btn3, content and selectAction_layout get no listener, so they have no saved view field
    // and nothing to detach in unbind.
    target.rel = Utils.findRequiredViewAsType(source, R.id.rel, "field 'rel'", RelativeLayout.class);
    target.btn3 = Utils.findRequiredViewAsType(source, R.id.btn3, "field 'btn3'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.flowTv, "field 'flowTv' and method 'onClick'");
    target.flowTv = Utils.castView(view, R.id.flowTv, "field 'flowTv'", TextView.class);
    flowTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.zanTv, "field 'zanTv' and method 'onClick'");
    target.zanTv = Utils.castView(view, R.id.zanTv, "field 'zanTv'", TextView.class);
    zanTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewTv, "field 'viewTv' and method 'onClick'");
    target.viewTv = Utils.castView(view, R.id.viewTv, "field 'viewTv'", TextView.class);
    viewTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.evaluationTv, "field 'evaluationTv' and method 'onClick'");
    target.evaluationTv = Utils.castView(view, R.id.evaluationTv, "field 'evaluationTv'", TextView.class);
    evaluationTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.downloadTv, "field 'downloadTv' and method 'onClick'");
    target.downloadTv = Utils.castView(view, R.id.downloadTv, "field 'downloadTv'", TextView.class);
    downloadTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.selectAction_layout = Utils.findRequiredViewAsType(source, R.id.selectAction_layout, "field 'selectAction_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResPreviewActivity target = this.target;
    // A second unbind throws instead of doing nothing, since the saved views are already null by
    // then and would fail anyway.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the views be collected even if the activity object
    // outlives its layout.
    target.content = null;
    target.lastTv = null;
    target.nextTv = null;
    target.startBtn = null;
    target.rel = null;
    target.btn3 = null;
    target.flowTv = null;
    target.zanTv = null;
    target.viewTv = null;
    target.evaluationTv = null;
    target.downloadTv = null;
    target.selectAction_layout = null;

    // Removing each listener breaks the link from the view back to the activity, which every
    // anonymous listener captures through target.
    lastTvView.setOnClickListener(null);
    lastTvView = null;
    nextTvView.setOnClickListener(null);
    nextTvView = null;
    startBtnView.setOnClickListener(null);
    startBtnView = null;
    flowTvView.setOnClickListener(null);
    flowTvView = null;
    zanTvView.setOnClickListener(null);
    zanTvView = null;
    viewTvView.setOnClickListener(null);
    viewTvView = null;
    evaluationTvView.setOnClickListener(null);
    evaluationTvView = null;
    downloadTvView.setOnClickListener(null);
    downloadTvView = null;
  }
}
