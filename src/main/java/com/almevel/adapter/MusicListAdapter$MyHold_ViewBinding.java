/*
 * Binds the music row's selection-mark image and name text to the holder's fields, and nulls them
 * on unbind. A second unbind throws, because the first call already cleared the stored holder.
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

public class MusicListAdapter$MyHold_ViewBinding implements Unbinder {
  private MusicListAdapter.MyHold target;

  @UiThread
  public MusicListAdapter$MyHold_ViewBinding(MusicListAdapter.MyHold target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the item_music layout lacks the id.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicListAdapter.MyHold target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.name = null;
  }
}
