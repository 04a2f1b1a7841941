/*
 * Fills the six view fields of CreateGroupsActivity from a layout and nulls them on unbind. The
 * single-argument constructor binds against the activity's decor view, so the content view must
 * already be set.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class CreateGroupsActivity_ViewBinding implements Unbinder {
    private CreateGroupsActivity target;

    @UiThread
    public CreateGroupsActivity_ViewBinding(CreateGroupsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreateGroupsActivity_ViewBinding(CreateGroupsActivity target, View source) {
        this.target = target;

        // Each call throws if the id is absent or the view is not of the requested class, and the
        // message names the field. A layout without any one of these six views fails at bind time.
        target.mTextbtn = Utils.findRequiredViewAsType(source, R.id.textbtn, "field 'mTextbtn'", TextView.class);
        target.mEditGroupName = Utils.findRequiredViewAsType(source, R.id.edit_group_name, "field 'mEditGroupName'", EditText.class);
        target.mEditGroupIntroduction = Utils.findRequiredViewAsType(source, R.id.edit_group_introduction, "field 'mEditGroupIntroduction'", EditText.class);
        target.mCbPublic = Utils.findRequiredViewAsType(source, R.id.cb_public, "field 'mCbPublic'", CheckBox.class);
        target.mCbMemberInviter = Utils.findRequiredViewAsType(source, R.id.cb_member_inviter, "field 'mCbMemberInviter'", CheckBox.class);
        target.mSecondDesc = Utils.findRequiredViewAsType(source, R.id.second_desc, "field 'mSecondDesc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateGroupsActivity target = this.target;
        // target doubles as the bound flag: it is null after the first unbind, so a repeat call is
        // rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextbtn = null;
        target.mEditGroupName = null;
        target.mEditGroupIntroduction = null;
        target.mCbPublic = null;
        target.mCbMemberInviter = null;
        target.mSecondDesc = null;
    }
}
