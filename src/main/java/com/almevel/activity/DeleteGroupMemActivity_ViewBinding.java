/*
 * Looks up the single confirm button for DeleteGroupMemActivity, by default in the activity's
 * decor view, and nulls it again on unbind.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class DeleteGroupMemActivity_ViewBinding implements Unbinder {
    private DeleteGroupMemActivity target;

    @UiThread
    public DeleteGroupMemActivity_ViewBinding(DeleteGroupMemActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeleteGroupMemActivity_ViewBinding(DeleteGroupMemActivity target, View source) {
        this.target = target;

        // Throws at bind time if btn_sure is missing or is not a Button.
        target.mBtnSure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'mBtnSure'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeleteGroupMemActivity target = this.target;
        // A null target means unbind already ran, so the second call is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnSure = null;
    }
}
