/*
 * Binds the four views of a question-number row to the holder's fields and clears them on unbind.
 * A second unbind throws, because the first call already nulled the stored holder.
 */
package com.almevel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class RecyclerViewTestAdapter$CustomViewHolder_ViewBinding implements Unbinder {
  private RecyclerViewTestAdapter.CustomViewHolder target;

  @UiThread
  public RecyclerViewTestAdapter$CustomViewHolder_ViewBinding(RecyclerViewTestAdapter.CustomViewHolder target,
      View source) {
    this.target = target;

    target.testExType = Utils.findRequiredViewAsType(source, R.id.test_ex_type, "field 'testExType'", TextView.class);
    target.tvCircle = Utils.findRequiredViewAsType(source, R.id.tv_circle, "field 'tvCircle'", TextView.class);
    // The marker under id view is fetched as a plain View, so this lookup checks only that the
    // view exists, not its class.
    target.index = Utils.findRequiredView(source, R.id.view, "field 'index'");
    target.dai = Utils.findRequiredViewAsType(source, R.id.textView_dai, "field 'dai'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecyclerViewTestAdapter.CustomViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the holder before its fields is what makes the check above reject a repeated call.
    this.target = null;

    target.testExType = null;
    target.tvCircle = null;
    target.index = null;
    target.dai = null;
  }
}
