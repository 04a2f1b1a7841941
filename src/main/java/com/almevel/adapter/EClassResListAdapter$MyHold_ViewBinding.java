/*
 * Connects an EClassResListAdapter.MyHold to its row by finding the file icon, name,
 * download-status text and study-status text and icon by id and storing them in the holder. Each
 * lookup throws if the id is missing or the view is of another type. unbind nulls all five fields.
 */
package com.almevel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class EClassResListAdapter$MyHold_ViewBinding implements Unbinder {
  private EClassResListAdapter.MyHold target;

  @UiThread
  public EClassResListAdapter$MyHold_ViewBinding(EClassResListAdapter.MyHold target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.loadStatusTv = Utils.findRequiredViewAsType(source, R.id.loadStatus_tv, "field 'loadStatusTv'", TextView.class);
    target.studyStatusTv = Utils.findRequiredViewAsType(source, R.id.studyStatus_tv, "field 'studyStatusTv'", TextView.class);
    target.studyStatusIv = Utils.findRequiredViewAsType(source, R.id.studyStatus_iv, "field 'studyStatusIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EClassResListAdapter.MyHold target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first is what makes a repeated unbind fail.
    this.target = null;

    target.image = null;
    target.nameTv = null;
    target.loadStatusTv = null;
    target.studyStatusTv = null;
    target.studyStatusIv = null;
  }
}
