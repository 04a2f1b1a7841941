/*
 * Hosts the applications fragment in fragment_content under an app-centre title with a back
 * button.
 */
package com.almevel.activity;

import android.os.Bundle;

import com.almevel.acfragment.MainFragmentApplications;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.template.R;

public class AppListActivity extends BaseViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        setBack(true);
        setTitle("应用中心");
        showApplications();
    }

    private void showApplications() {
        MainFragmentApplications fragmentApplications = new MainFragmentApplications();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_content, fragmentApplications)
                .commit();
        // commit only schedules the transaction, so hideTitleLayout is called before the fragment
        // has been attached or has created its views.
        fragmentApplications.hideTitleLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
