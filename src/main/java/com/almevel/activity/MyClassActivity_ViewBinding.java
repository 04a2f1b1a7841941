/*
 * ButterKnife view binding for MyClassActivity. The constructor looks up the list view and error
 * view under the given root and assigns them to the activity's fields, and unbind clears them. The
 * one-argument form uses the activity window's decor view as the root.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.mumuclass.lib_common.view.ErrorView;
import com.almevel.template.R;

public class MyClassActivity_ViewBinding implements Unbinder {
  private MyClassActivity target;

  @UiThread
  public MyClassActivity_ViewBinding(MyClassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyClassActivity_ViewBinding(MyClassActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or of another type; the quoted text names
    // the field in that error.
    target.mExpListview = Utils.findRequiredViewAsType(source, R.id.my_class_listview, "field 'mExpListview'", ListView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", ErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyClassActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExpListview = null;
    target.errorView = null;
  }
}
