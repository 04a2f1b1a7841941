/*
 * Puts the empty placeholder, the pull-to-refresh grid and the directory picker of an
 * ImageSelectFragment2 view into the fragment's fields, and nulls them on unbind. The fragment
 * needs these fields set before initViews runs. After unbind gridview is null, and the request
 * callback checks for that before it stops the refresh indicator.
 */
package com.almevel.acfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.almevel.mumuclass.lib_common.view.SelectBookAndDirView;
import com.almevel.template.R;

public class ImageSelectFragment2_ViewBinding implements Unbinder {
  private ImageSelectFragment2 target;

  @UiThread
  public ImageSelectFragment2_ViewBinding(ImageSelectFragment2 target, View source) {
    this.target = target;

    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview_imageselect2, "field 'gridview'", PullToRefreshGridView.class);
    target.newResDirView = Utils.findRequiredViewAsType(source, R.id.new_res_dir_view, "field 'newResDirView'", SelectBookAndDirView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageSelectFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.empty = null;
    target.gridview = null;
    target.newResDirView = null;
  }
}
