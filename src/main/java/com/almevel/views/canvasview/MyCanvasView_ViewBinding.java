/*
 * Wires MyCanvasView to its layout: each required child is looked up under a root view, cast to
 * its field type and stored in the target's fields, and ten buttons get a click listener that
 * forwards to target.onClick. Clicks pass through a debouncing listener. unbind reverses all of
 * it, nulling the target's fields, detaching every listener it attached and dropping its own
 * references; it may run only once.
 */
package com.almevel.views.canvasview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class MyCanvasView_ViewBinding implements Unbinder {
  /**
   * Nulled on unbind; a null value here means the bindings are already cleared.
   */
  private MyCanvasView target;

  /**
   * Each clicked view is also kept here because unbind nulls the target's fields first yet still
   * has to remove these listeners.
   */
  private View btnSaveView;

  private View btnBackView;

  private View btnClearView;

  private View btnUndoView;

  private View btnRedoView;

  private View btnMoreView;

  private View btnCachuView;

  private View btnClearbgView;

  /**
   * The lengthen and pen buttons have no field on the target, so these references are the only
   * handle for detaching their listeners.
   */
  private View btnLengthenView;

  private View btnPenView;

  @UiThread
  public MyCanvasView_ViewBinding(MyCanvasView target) {
    // The view itself is the root searched for children.
    this(target, target);
  }

  @UiThread
  public MyCanvasView_ViewBinding(final MyCanvasView target, View source) {
    this.target = target;

    // Reused for each clickable view: found, cast, recorded, then given its listener.
    View view;
    // A missing id throws with a message built from the description string, which names the field
    // and, for buttons, the onClick method.
    target.paintView = Utils.findRequiredViewAsType(source, R.id.paintView, "field 'paintView'", MyDrawableView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    // ButterKnife's debouncing listener ignores clicks on any bound view until it re-enables
    // itself on the next main-thread post, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every button funnels into the same onClick, which dispatches by view id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'onClick'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", ImageButton.class);
    btnClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_undo, "field 'btnUndo' and method 'onClick'");
    target.btnUndo = Utils.castView(view, R.id.btn_undo, "field 'btnUndo'", ImageButton.class);
    btnUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_redo, "field 'btnRedo' and method 'onClick'");
    target.btnRedo = Utils.castView(view, R.id.btn_redo, "field 'btnRedo'", ImageButton.class);
    btnRedoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'onClick'");
    target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", ImageButton.class);
    btnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cachu, "field 'btnCachu' and method 'onClick'");
    target.btnCachu = Utils.castView(view, R.id.btn_cachu, "field 'btnCachu'", ImageButton.class);
    btnCachuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clearbg, "field 'btnClearbg' and method 'onClick'");
    target.btnClearbg = Utils.castView(view, R.id.btn_clearbg, "field 'btnClearbg'", Button.class);
    btnClearbgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These two layouts only get fields, no click handling.
    target.frameBtn = Utils.findRequiredViewAsType(source, R.id.frame_btn, "field 'frameBtn'", RelativeLayout.class);
    target.canvasBackground = Utils.findRequiredViewAsType(source, R.id.canvas_background, "field 'canvasBackground'", RelativeLayout.class);
    // Only the click is bound here; the view is not stored on the target.
    view = Utils.findRequiredView(source, R.id.btn_Lengthen, "method 'onClick'");
    btnLengthenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pen, "method 'onClick'");
    btnPenView = view;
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
    MyCanvasView target = this.target;
    // A second unbind fails fast instead of touching already cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Field references are dropped first, which is why the clicked views are kept separately
    // above.
    target.paintView = null;
    target.btnSave = null;
    target.btnBack = null;
    target.btnClear = null;
    target.btnUndo = null;
    target.btnRedo = null;
    target.btnMore = null;
    target.btnCachu = null;
    target.btnClearbg = null;
    target.frameBtn = null;
    target.canvasBackground = null;

    // Removing the listener stops a later click from reaching a target whose fields are now null.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnClearView.setOnClickListener(null);
    btnClearView = null;
    btnUndoView.setOnClickListener(null);
    btnUndoView = null;
    btnRedoView.setOnClickListener(null);
    btnRedoView = null;
    btnMoreView.setOnClickListener(null);
    btnMoreView = null;
    btnCachuView.setOnClickListener(null);
    btnCachuView = null;
    btnClearbgView.setOnClickListener(null);
    btnClearbgView = null;
    // Lengthen and pen are detached through their stored views alone, having no target field.
    btnLengthenView.setOnClickListener(null);
    btnLengthenView = null;
    btnPenView.setOnClickListener(null);
    btnPenView = null;
  }
}
