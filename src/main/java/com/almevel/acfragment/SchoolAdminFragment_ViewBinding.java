/*
 * Connects SchoolAdminFragment's list field to the inflated layout. The constructor finds the
 * required ListView with id list_contacts in the source view and stores it in the fragment, and
 * unbind sets that field back to null.
 */
package com.almevel.acfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class SchoolAdminFragment_ViewBinding implements Unbinder {
    private SchoolAdminFragment target;

    @UiThread
    public SchoolAdminFragment_ViewBinding(SchoolAdminFragment target, View source) {
        this.target = target;

        target.mListContacts = Utils.findRequiredViewAsType(source, R.id.list_contacts, "field 'mListContacts'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SchoolAdminFragment target = this.target;
        // Unbinding twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListContacts = null;
    }
}
