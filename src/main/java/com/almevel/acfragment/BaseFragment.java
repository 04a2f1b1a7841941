/*
 * Plain fragment base offering a public unbinder field and two empty setup hooks for subclasses to
 * override.
 */
package com.almevel.acfragment;

import android.support.v4.app.Fragment;

import butterknife.Unbinder;

public class BaseFragment extends Fragment {
    public Unbinder unbinder;

    public void onInitViews() {

    }

    public void onInitData() {

    }

}
