/*
 * Connects ConfigChangePhoneActivity's view fields and click handling to its layout. The
 * constructor finds each required view by id, assigns it to the activity's field, and sends clicks
 * on the send and submit buttons to the activity's onClick through debouncing listeners. unbind
 * reverses this, clearing the fields and listeners, and allows only one call.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

/**
 * 修改手机号码
 */

public class ConfigChangePhoneActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a second call.
     */
    private ConfigChangePhoneActivity target;

    /**
     * Kept so unbind can detach the click listeners from both buttons.
     */
    private View viewSendBt;
    private View viewSubmitBt;

    @UiThread
    public ConfigChangePhoneActivity_ViewBinding(ConfigChangePhoneActivity target) {
        // Binds against the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConfigChangePhoneActivity_ViewBinding(final ConfigChangePhoneActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing, so a layout without any of these views
        // fails at bind time rather than later.
        target.newPhone = Utils.findRequiredViewAsType(source, R.id.new_phone, "field 'newPhone'", EditText.class);
        target.number_et = Utils.findRequiredViewAsType(source, R.id.number, "field 'number_et'", EditText.class);
        view = Utils.findRequiredView(source, R.id.send_bt, "field 'sendBt' and method 'onClick'");
        target.sendBt = Utils.castView(view, R.id.send_bt, "field 'sendBt'", Button.class);
        viewSendBt = view;
        // ButterKnife's debouncing listener suppresses rapid repeat clicks before forwarding the
        // view to onClick, which branches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.submit_bt, "field 'submitBt' and method 'onClick'");
        target.submitBt = Utils.castView(view, R.id.submit_bt, "field 'submitBt'", Button.class);
        viewSubmitBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.oldPhone = Utils.findRequiredViewAsType(source, R.id.old_phone, "field 'oldPhone'", TextView.class);
        target.textview = Utils.findRequiredViewAsType(source, R.id.textview, "field 'textview'", TextView.class);//提示文本
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfigChangePhoneActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.newPhone = null;
        target.number_et = null;
        target.sendBt = null;
        target.submitBt = null;
        target.oldPhone=null;
        target.textview=null;

        // Removing the listeners drops the anonymous classes that capture the target, so the views
        // no longer reach the activity.
        viewSendBt.setOnClickListener(null);
        viewSendBt = null;
        viewSubmitBt.setOnClickListener(null);
        viewSubmitBt = null;
    }
}
