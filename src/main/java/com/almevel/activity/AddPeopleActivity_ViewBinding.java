/*
 * Wires clicks on AddPeopleActivity's scan row and my-code row to its onClick, looking both up
 * under a root view; unbind removes the listeners. It binds no fields, only click handlers. The
 * one-argument constructor uses the window's decor view as the root.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class AddPeopleActivity_ViewBinding implements Unbinder {
    private AddPeopleActivity target;

    /**
     * Kept only so that unbind can detach the listeners.
     */
    private View scanView;
    private View myCodeView;

    @UiThread
    public AddPeopleActivity_ViewBinding(AddPeopleActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddPeopleActivity_ViewBinding(final AddPeopleActivity target, View source) {
        this.target = target;

        View view;
        // The "method 'onClick'" text is used in the error thrown when the id is missing.
        view = Utils.findRequiredView(source, R.id.add_people_saom_layout, "method 'onClick'");
        scanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_people_mine_code_layout, "method 'onClick'");
        myCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws once target is null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        // Listeners are removed and the view references dropped, so the views no longer call back
        // into the activity.
        scanView.setOnClickListener(null);
        scanView = null;
        myCodeView.setOnClickListener(null);
        myCodeView = null;
    }
}
