/*
 * Finds the video fragment's MyVideoPlayer by id under the root view and assigns it. unbind nulls
 * it and throws IllegalStateException if called again.
 */
package com.almevel.acfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.mumuclass.lib_common.view.MyVideoPlayer;
import com.almevel.template.R;

public class ResPreviewVideoFragment_ViewBinding implements Unbinder {
  private ResPreviewVideoFragment target;

  @UiThread
  public ResPreviewVideoFragment_ViewBinding(ResPreviewVideoFragment target, View source) {
    this.target = target;

    // The lookup throws if the id is absent or the view is not a MyVideoPlayer.
    target.myVideoPlayer = Utils.findRequiredViewAsType(source, R.id.myVideoPlayer, "field 'myVideoPlayer'", MyVideoPlayer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResPreviewVideoFragment target = this.target;
    // Checking before clearing makes a second unbind fail loudly instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myVideoPlayer = null;
  }
}
