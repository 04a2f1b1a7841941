/*
 * Binds the list, title and empty views of ResChoiceSectionActivity into its fields and nulls them
 * on unbind. When no root view is given, the whole window decor view is searched.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ResChoiceSectionActivity_ViewBinding implements Unbinder {
  private ResChoiceSectionActivity target;

  @UiThread
  public ResChoiceSectionActivity_ViewBinding(ResChoiceSectionActivity target) {
    // The activity's content view must be set before this runs, because the lookup starts at the
    // decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResChoiceSectionActivity_ViewBinding(ResChoiceSectionActivity target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field name, if the id is missing or the view has another
    // class.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.expandListView, "field 'mListView'", ListView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResChoiceSectionActivity target = this.target;
    // Unbind works once. A repeat call throws because target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.title = null;
    target.empty = null;
  }
}
