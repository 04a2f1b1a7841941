/*
 * Binds AddClassContactsActivity's view fields to views found by id under a root view, and routes
 * clicks on the select-all box and the sure button to the activity's onClick. unbind nulls those
 * fields and detaches both listeners. The one-argument constructor uses the activity window's
 * decor view as the root.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.yhxu.contact.SearchEditText;

public class AddClassContactsActivity_ViewBinding implements Unbinder {
    private AddClassContactsActivity target;

    /**
     * Kept so that unbind can remove the click listeners it installed.
     */
    private View selectAllView;
    private View sureButtonView;

    @UiThread
    public AddClassContactsActivity_ViewBinding(AddClassContactsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddClassContactsActivity_ViewBinding(final AddClassContactsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has a different type; the
        // quoted description names the field in that error.
        target.mTvAmLabels = Utils.findRequiredViewAsType(source, R.id.tv_am_labels, "field 'mTvAmLabels'", TextView.class);
        target.mListviewClass = Utils.findRequiredViewAsType(source, R.id.exp_listview_class, "field 'mListviewClass'", ListView.class);
        target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.cb_all, "field 'mAll' and method 'onClick'");
        target.mAll = Utils.castView(view, R.id.cb_all, "field 'mAll'", CheckBox.class);
        selectAllView = view;
        // DebouncingOnClickListener collapses rapid repeated clicks into one before calling
        // doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_sure, "field 'mSure' and method 'onClick'");
        target.mSure = Utils.castView(view, R.id.btn_sure, "field 'mSure'", Button.class);
        sureButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mEditLocal = Utils.findRequiredViewAsType(source, R.id.edit_local, "field 'mEditLocal'", SearchEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddClassContactsActivity target = this.target;
        // Calling unbind a second time throws, because target was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvAmLabels = null;
        target.mListviewClass = null;
        target.mEmpty = null;
        target.mAll = null;
        target.mSure = null;
        target.mEditLocal = null;

        // Listeners are removed so the views no longer hold a reference back to the activity
        // through these anonymous classes.
        selectAllView.setOnClickListener(null);
        selectAllView = null;
        sureButtonView.setOnClickListener(null);
        sureButtonView = null;
    }
}
