/*
 * Binds the single-chat settings views to fields of ChatConfigForSingleActivity and forwards taps
 * on four of them to its onClick(View). The constructor runs on the UI thread, finds each view by
 * id under the given root and type-checks it. unbind() detaches the four click listeners and nulls
 * the seven fields, and it may be called only once.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.almevel.views.HeadView;

public class ChatConfigForSingleActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a null value marks the binding as already released.
   */
  private ChatConfigForSingleActivity target;

  private View textImagesView;

  private View textFilesView;

  private View clearLayoutView;

  /**
   * Clickable views kept only so their listeners can be cleared in unbind(); the QR view has no
   * field in the activity.
   */
  private View textQrView;

  @UiThread
  public ChatConfigForSingleActivity_ViewBinding(ChatConfigForSingleActivity target) {
    // Searches from the window's decor view, so any view in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatConfigForSingleActivity_ViewBinding(final ChatConfigForSingleActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent or the view has another type, naming the field in
    // the message.
    target.imgHeader = Utils.findRequiredViewAsType(source, R.id.img_header, "field 'imgHeader'", HeadView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_images, "field 'textImages' and method 'onClick'");
    target.textImages = Utils.castView(view, R.id.text_images, "field 'textImages'", TextView.class);
    textImagesView = view;
    // The debouncing wrapper drops repeat taps and passes the view to onClick, which branches on
    // its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_files, "field 'textFiles' and method 'onClick'");
    target.textFiles = Utils.castView(view, R.id.text_files, "field 'textFiles'", TextView.class);
    textFilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    // Only a click listener is bound for the QR view; the activity never stores it.
    view = Utils.findRequiredView(source, R.id.text_qr, "method 'onClick'");
    textQrView = view;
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
    ChatConfigForSingleActivity target = this.target;
    // Guards against a second unbind(), which would otherwise touch views that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHeader = null;
    target.textName = null;
    target.textImages = null;
    target.textFiles = null;
    target.switchMaketop = null;
    target.switchNotice = null;
    target.clearLayout = null;

    // Clearing the listeners removes the views' references to the anonymous classes that hold the
    // activity.
    textImagesView.setOnClickListener(null);
    textImagesView = null;
    textFilesView.setOnClickListener(null);
    textFilesView = null;
    clearLayoutView.setOnClickListener(null);
    clearLayoutView = null;
    textQrView.setOnClickListener(null);
    textQrView = null;
  }
}
