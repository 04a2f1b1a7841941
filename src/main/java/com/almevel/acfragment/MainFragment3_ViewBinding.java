/*
 * ButterKnife binding for MainFragment3. The constructor looks up four views by id in the inflated
 * layout and stores them in the fragment's package-private fields, and unbind clears those fields
 * again. The ButterKnife.bind call in onCreateView creates it, and onDestroyView releases it.
 */
package com.almevel.acfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.almevel.views.ListViewForScollView;
import com.zhaojin.myviews.MySwipeRefashLayout;

public class MainFragment3_ViewBinding implements Unbinder {
  private MainFragment3 target;

  @UiThread
  public MainFragment3_ViewBinding(MainFragment3 target, View source) {
    this.target = target;

    // Fails with an error naming the field if the id is missing or the view has another type.
    target.mLatestContactListview = Utils.findRequiredViewAsType(source, R.id.latest_contact_listview, "field 'mLatestContactListview'", ListViewForScollView.class);
    target.mScrollListView = Utils.findRequiredViewAsType(source, R.id.scroll_listView, "field 'mScrollListView'", ScrollView.class);
    target.mTvRecentContacts = Utils.findRequiredViewAsType(source, R.id.tv_recent_contacts, "field 'mTvRecentContacts'", TextView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", MySwipeRefashLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment3 target = this.target;
    // target is cleared first, so a second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this point the binding holds no reference to the fragment.
    this.target = null;

    target.mLatestContactListview = null;
    target.mScrollListView = null;
    target.mTvRecentContacts = null;
    target.swipeLayout = null;
  }
}
