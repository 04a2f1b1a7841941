/*
 * Binds the title, tree view and error view of ResChoiceUnitActivity into its fields and nulls
 * them on unbind. The one-argument constructor searches the window's decor view, and unbind may
 * run only once.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.mumuclass.lib_common.dirandpointview.DirAndPointView;
import com.almevel.mumuclass.lib_common.view.ErrorView;
import com.almevel.template.R;

public class ResChoiceUnitActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is set to null on unbind so that a second call can be detected.
   */
  private ResChoiceUnitActivity target;

  @UiThread
  public ResChoiceUnitActivity_ViewBinding(ResChoiceUnitActivity target) {
    // The content view has to be set already, since the lookup starts at the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResChoiceUnitActivity_ViewBinding(ResChoiceUnitActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or the view has another
    // class.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.mDirAndPointView = Utils.findRequiredViewAsType(source, R.id.dir_and_point_view, "field 'mDirAndPointView'", DirAndPointView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", ErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResChoiceUnitActivity target = this.target;
    // A repeat unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.mDirAndPointView = null;
    target.errorView = null;
  }
}
