/*
 * Binds MathCanvasView's views and click handling. Each required view is looked up by id in the
 * source view, cast to its field's type and stored on the target. The save, clear, undo, redo,
 * eraser and close buttons also get a debouncing click listener that forwards to target.onClick,
 * whose switch tells them apart by id. unbind reverses this once, clearing fields and listeners,
 * and throws if it is called again.
 */
package com.almevel.math;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.template.R;
import com.almevel.views.canvasview.MyDrawableView;

public class MathCanvasView_ViewBinding implements Unbinder {
  /**
   * The bound view; unbind sets it to null, which is how a second unbind is detected.
   */
  private MathCanvasView target;

  /**
   * Each view field keeps its clickable view so that unbind can detach the listener after the
   * target's own fields are nulled.
   */
  private View viewBtnSave;

  private View viewBtnClear;

  private View viewBtnUndo;

  private View viewBtnRedo;

  private View viewBtnCachu;

  private View viewBtnClose;

  @UiThread
  public MathCanvasView_ViewBinding(MathCanvasView target) {
    // Uses the target itself as the view tree to search.
    this(target, target);
  }

  @UiThread
  public MathCanvasView_ViewBinding(final MathCanvasView target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming paintView if the id is missing or the view has another type.
    target.paintView = Utils.findRequiredViewAsType(source, R.id.paintView, "field 'paintView'", MyDrawableView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    viewBtnSave = view;
    // The debouncing listener blocks further clicks on any debounced view until the main thread
    // runs its queued re-enable, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'onClick'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", ImageButton.class);
    viewBtnClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_undo, "field 'btnUndo' and method 'onClick'");
    target.btnUndo = Utils.castView(view, R.id.btn_undo, "field 'btnUndo'", ImageButton.class);
    viewBtnUndo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_redo, "field 'btnRedo' and method 'onClick'");
    target.btnRedo = Utils.castView(view, R.id.btn_redo, "field 'btnRedo'", ImageButton.class);
    viewBtnRedo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cachu, "field 'btnCachu' and method 'onClick'");
    target.btnCachu = Utils.castView(view, R.id.btn_cachu, "field 'btnCachu'", ImageButton.class);
    viewBtnCachu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // canvasBackground and mathView are bound without click listeners.
    target.canvasBackground = Utils.findRequiredViewAsType(source, R.id.canvas_background, "field 'canvasBackground'", RelativeLayout.class);
    target.mathView = Utils.findRequiredViewAsType(source, R.id.mathView, "field 'mathView'", HtmlTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onClick'");
    target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", ImageButton.class);
    viewBtnClose = view;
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
    MathCanvasView target = this.target;
    // A second unbind finds target null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paintView = null;
    target.btnSave = null;
    target.btnClear = null;
    target.btnUndo = null;
    target.btnRedo = null;
    target.btnCachu = null;
    target.canvasBackground = null;
    target.mathView = null;
    target.btnClose = null;

    // Listeners are removed from the saved views so the buttons stop calling into the target.
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnClear.setOnClickListener(null);
    viewBtnClear = null;
    viewBtnUndo.setOnClickListener(null);
    viewBtnUndo = null;
    viewBtnRedo.setOnClickListener(null);
    viewBtnRedo = null;
    viewBtnCachu.setOnClickListener(null);
    viewBtnCachu = null;
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
  }
}
