/*
 * Binds the five views of TaskChatAdapter.ViewHolder to their views in the row by id, and clears
 * them in unbind. findRequiredViewAsType fails if a view is missing or is not of the expected
 * type. unbind can run only once; a second call throws IllegalStateException.
 */
package com.almevel.im.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.template.R;

public class TaskChatAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TaskChatAdapter.ViewHolder target;

  @UiThread
  public TaskChatAdapter$ViewHolder_ViewBinding(TaskChatAdapter.ViewHolder target, View source) {
    this.target = target;

    target.timestamp = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestamp'", TextView.class);
    // The field name differs from the id: title is bound to R.id.textView.
    target.title = Utils.findRequiredViewAsType(source, R.id.textView, "field 'title'", TextView.class);
    target.iv_subject = Utils.findRequiredViewAsType(source, R.id.iv_subject, "field 'iv_subject'", ImageView.class);
    target.root_layout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'root_layout'", RelativeLayout.class);
    // The message body is bound from R.id.cotent_html as an HtmlTextView, not a plain TextView.
    target.tvChatcontent = Utils.findRequiredViewAsType(source, R.id.cotent_html, "field 'tvChatcontent'", HtmlTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskChatAdapter.ViewHolder target = this.target;
    // target is nulled below, so this check makes a repeated unbind fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timestamp = null;
    target.title = null;
    target.iv_subject = null;
    target.root_layout = null;
    target.tvChatcontent = null;
  }
}
