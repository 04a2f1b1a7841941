/*
 * Binds the three TextViews of PreLessonsChatAdapter.ViewHolder to their views in the row by id,
 * and clears them again in unbind. findRequiredViewAsType fails if a view is missing or has the
 * wrong type. unbind works once; a second call throws IllegalStateException because target is
 * already null.
 */
package com.almevel.im.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class PreLessonsChatAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PreLessonsChatAdapter.ViewHolder target;

  @UiThread
  public PreLessonsChatAdapter$ViewHolder_ViewBinding(PreLessonsChatAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name is used only in the error raised when the view cannot be bound.
    target.timestamp = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestamp'", TextView.class);
    target.textViewType = Utils.findRequiredViewAsType(source, R.id.textView_type, "field 'textViewType'", TextView.class);
    target.tvChatcontent = Utils.findRequiredViewAsType(source, R.id.tv_chatcontent, "field 'tvChatcontent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreLessonsChatAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so a repeated call fails instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timestamp = null;
    target.textViewType = null;
    target.tvChatcontent = null;
  }
}
