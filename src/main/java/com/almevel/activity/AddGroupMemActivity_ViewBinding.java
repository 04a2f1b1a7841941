/*
 * Binds AddGroupMemActivity's check box, button, two text views and expandable list by id under a
 * root view; unbind sets them back to null. The one-argument constructor uses the window's decor
 * view as the root. No click listeners are installed.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class AddGroupMemActivity_ViewBinding implements Unbinder {
    private AddGroupMemActivity target;

    @UiThread
    public AddGroupMemActivity_ViewBinding(AddGroupMemActivity target) {
        // Uses the decor view so that lookups cover the whole content of the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddGroupMemActivity_ViewBinding(AddGroupMemActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, naming the field in
        // the message.
        target.mCbAll = Utils.findRequiredViewAsType(source, R.id.cb_all, "field 'mCbAll'", CheckBox.class);
        target.mBtnSure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'mBtnSure'", Button.class);
        target.mTvAffiliation = Utils.findRequiredViewAsType(source, R.id.tv_affiliation, "field 'mTvAffiliation'", TextView.class);
        target.mExpListView = Utils.findRequiredViewAsType(source, R.id.exp_listView, "field 'mExpListView'", ExpandableListView.class);
        target.mGroupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mGroupName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddGroupMemActivity target = this.target;
        // A second call throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views.
        target.mCbAll = null;
        target.mBtnSure = null;
        target.mTvAffiliation = null;
        target.mExpListView = null;
        target.mGroupName = null;
    }
}
