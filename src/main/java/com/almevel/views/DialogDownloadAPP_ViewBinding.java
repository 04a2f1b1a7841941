/*
 * Binds the dialog's description text and progress bar fields by looking up their ids under a root
 * view, and nulls both fields again on unbind. The one-argument constructor uses the dialog
 * window's decor view as that root.
 */
package com.almevel.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class DialogDownloadAPP_ViewBinding implements Unbinder {
  private DialogDownloadAPP target;

  @UiThread
  public DialogDownloadAPP_ViewBinding(DialogDownloadAPP target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogDownloadAPP_ViewBinding(DialogDownloadAPP target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name is used in that error message.
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogDownloadAPP target = this.target;
    // unbind can succeed only once; a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDesc = null;
    target.progressbar = null;
  }
}
