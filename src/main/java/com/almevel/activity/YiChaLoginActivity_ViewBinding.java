/*
 * Assigns YiChaLoginActivity's five view fields by id from a root view and sets them back to null
 * in unbind; it sets up no click listeners.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class YiChaLoginActivity_ViewBinding implements Unbinder {
      private YiChaLoginActivity target;

      /**
       * Looks views up from the decor view, so setContentView must already have run.
       */
      @UiThread
      public YiChaLoginActivity_ViewBinding(YiChaLoginActivity target) {
            this(target, target.getWindow().getDecorView());
      }

      @UiThread
      public YiChaLoginActivity_ViewBinding(YiChaLoginActivity target, View source) {
            this.target = target;

            // Each lookup throws if the id is missing or the view is not of the given type.
            target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
            target.userEt = Utils.findRequiredViewAsType(source, R.id.user_et, "field 'userEt'", EditText.class);
            target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", EditText.class);
            target.loginSubmit = Utils.findRequiredViewAsType(source, R.id.login_submit, "field 'loginSubmit'", Button.class);
            target.yichaRg = Utils.findRequiredViewAsType(source, R.id.yicha_rg, "field 'yichaRg'", RadioGroup.class);
      }

      @Override
      @CallSuper
      public void unbind() {
            // this.target is nulled first so that a second unbind throws instead of running the
            // clearing again.
            YiChaLoginActivity target = this.target;
                  if (target == null) {
                        throw new IllegalStateException("Bindings already cleared.");
                  }
                  this.target = null;

                  target.backIv = null;
                  target.userEt = null;
                  target.passwordEt = null;
                  target.loginSubmit = null;
                  target.yichaRg = null;
            }
      }
