/*
 * Connects ScoreATopicFragment's three view fields to the inflated layout by id (a_topic_list,
 * empty_tv, empty), each looked up as a required view of the given type. unbind sets them back to
 * null after clearing target, so a second unbind throws.
 */
package com.almevel.acfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.mumuclass.lib_common.view.EbagListView;
import com.almevel.template.R;

public class ScoreATopicFragment_ViewBinding implements Unbinder {
  private ScoreATopicFragment target;

  @UiThread
  public ScoreATopicFragment_ViewBinding(ScoreATopicFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source view, so the layout must contain all
    // three views.
    target.aTopicList = Utils.findRequiredViewAsType(source, R.id.a_topic_list, "field 'aTopicList'", EbagListView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyTv'", TextView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreATopicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aTopicList = null;
    target.emptyTv = null;
    target.empty = null;
  }
}
