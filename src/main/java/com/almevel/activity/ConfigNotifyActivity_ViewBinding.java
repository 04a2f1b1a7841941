/*
 * Binds four switch views from a layout into the fields of ConfigNotifyActivity and clears those
 * fields again. The one-argument constructor searches the activity's whole window. unbind may be
 * called once per binding.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ConfigNotifyActivity_ViewBinding implements Unbinder {
    private ConfigNotifyActivity target;

    @UiThread
    public ConfigNotifyActivity_ViewBinding(ConfigNotifyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConfigNotifyActivity_ViewBinding(ConfigNotifyActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is missing from the source view or holds
        // a view of another type. A layout lacking any of the four switches therefore fails while
        // the binding is being built, before the activity can use them.
        target.switch1 = Utils.findRequiredViewAsType(source, R.id.switch_1, "field 'switch1'", SwitchCompat.class);
        target.switch2 = Utils.findRequiredViewAsType(source, R.id.switch_2, "field 'switch2'", SwitchCompat.class);
        target.switch3 = Utils.findRequiredViewAsType(source, R.id.switch_3, "field 'switch3'", SwitchCompat.class);
        target.switch4 = Utils.findRequiredViewAsType(source, R.id.switch_4, "field 'switch4'", SwitchCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfigNotifyActivity target = this.target;
        // target is the only record that the binding is live: it is null after the first unbind,
        // so a second call throws instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switch1 = null;
        target.switch2 = null;
        target.switch3 = null;
        target.switch4 = null;
    }
}
