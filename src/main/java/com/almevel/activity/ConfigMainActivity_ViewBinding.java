/*
 * Connects ConfigMainActivity's seven clickable rows and two text labels to its layout. Each
 * clickable view is found by id, stored on the activity, kept in a private field here, and given a
 * debouncing listener that calls the activity's onClick. The version and cache labels are only
 * assigned. unbind clears every field and listener, and throws if it is called again.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ConfigMainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks bindings as already cleared.
     */
    private ConfigMainActivity target;

    @UiThread
    public ConfigMainActivity_ViewBinding(ConfigMainActivity target) {
        // Uses the window's decor view, so the activity's content view must be set before this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * One field per clickable view so unbind can remove its listener; the two labels get no
     * listener and need none.
     */
    private View viewChangePWD;
    private View viewAbout;
    private View viewVersion;
    private View viewChangePhone;
    private View viewMsgNotify;
    private View viewLoginout;
    private View viewClear;


    @UiThread
    public ConfigMainActivity_ViewBinding(final ConfigMainActivity target, View source) {
        this.target = target;

        View view;
        // Each clickable view is found once and used both for the field and for the listener.
        // findRequiredView throws if the id is absent, and castView throws if the view is not of
        // the expected type.
        view = Utils.findRequiredView(source, R.id.changePhone, "field 'changePhone' and method 'onClick'");
        target.changePhone = Utils.castView(view, R.id.changePhone, "field 'changePhone'", LinearLayout.class);
        viewChangePhone = view;
        // Forwards the clicked view to onClick, which picks its action by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.msgNotify, "field 'msgNotify' and method 'onClick'");
        target.msgNotify = Utils.castView(view, R.id.msgNotify, "field 'msgNotify'", LinearLayout.class);
        viewMsgNotify = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.about, "field 'about' and method 'onClick'");
        target.about = Utils.castView(view, R.id.about, "field 'about'", LinearLayout.class);
        viewAbout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.loginout, "field 'loginout' and method 'onClick'");
        target.loginout = Utils.castView(view, R.id.loginout, "field 'loginout'", Button.class);
        viewLoginout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.changePWD, "field 'changePWD' and method 'onClick'");
        target.changePWD = Utils.castView(view, R.id.changePWD, "field 'changePWD'", LinearLayout.class);
        viewChangePWD = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Labels are found and cast in one step because no listener is attached to them.
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.version, "field 'version' and method 'onClick'");
        target.version = Utils.castView(view, R.id.version, "field 'version'", LinearLayout.class);
        viewVersion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvClear = Utils.findRequiredViewAsType(source, R.id.tv_clear, "field 'tvClear'", TextView.class);
        view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'onClick'");
        target.clear = Utils.castView(view, R.id.clear, "field 'clear'", LinearLayout.class);
        viewClear = view;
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
        ConfigMainActivity target = this.target;
        // A second call throws instead of silently clearing already-null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Uses the local copy, since this.target was nulled above to guard against re-entry.
        target.changePhone = null;
        target.msgNotify = null;
        target.about = null;
        target.loginout = null;
        target.changePWD = null;
        target.tvVersion = null;
        target.version = null;
        target.tvClear = null;
        target.clear = null;

        // Removing each listener drops the anonymous class that captures the target, so the views
        // no longer keep the activity reachable.
        viewChangePhone.setOnClickListener(null);
        viewChangePhone = null;
        viewMsgNotify.setOnClickListener(null);
        viewMsgNotify = null;
        viewAbout.setOnClickListener(null);
        viewAbout = null;
        viewLoginout.setOnClickListener(null);
        viewLoginout = null;
        viewChangePWD.setOnClickListener(null);
        viewChangePWD = null;
        viewVersion.setOnClickListener(null);
        viewVersion = null;
        viewClear.setOnClickListener(null);
        viewClear = null;
    }
}
