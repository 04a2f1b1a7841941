/*
 * Finds the image pager fragment's pager and page label under a root view and assigns them to its
 * fields. unbind clears both, and a repeated call throws IllegalStateException.
 */
package com.almevel.acfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.zhaojin.myviews.TagViewPagerPhotos;

public class ResPreviewImgPagerFragment_ViewBinding implements Unbinder {
  private ResPreviewImgPagerFragment target;

  @UiThread
  public ResPreviewImgPagerFragment_ViewBinding(ResPreviewImgPagerFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the layout must
    // contain both views.
    target.myViewPager = Utils.findRequiredViewAsType(source, R.id.tagViewPager, "field 'myViewPager'", TagViewPagerPhotos.class);
    target.page = Utils.findRequiredViewAsType(source, R.id.page, "field 'page'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResPreviewImgPagerFragment target = this.target;
    // Checking before clearing makes a second unbind fail loudly instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myViewPager = null;
    target.page = null;
  }
}
