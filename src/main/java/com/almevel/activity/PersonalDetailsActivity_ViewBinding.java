/*
 * Connects PersonalDetailsActivity to its layout in the way ButterKnife's generated binders do.
 * The constructor looks up each view by id and stores it in the activity's matching field. Every
 * clickable row gets a DebouncingOnClickListener that forwards to the activity's onClick. Each
 * clickable view is also kept in a private field of this class, so unbind can detach the listeners
 * after the activity's fields have been cleared.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.almevel.views.HeadView;
import com.almevel.views.ListViewForExpand;
import com.almevel.views.NoScrollListView;

/**
 * Owns the listener registrations it makes. unbind is the only place they are removed.
 */
public class PersonalDetailsActivity_ViewBinding implements Unbinder {
  private PersonalDetailsActivity target;

  private View viewPersonUserName;

  private View viewPersonSex;

  private View viewHeadLayout;

  private View viewPersonBirthday;

  private View viewPersonEmail;

  private View viewPersonLoginName;

  private View viewPersonPhone;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set.
   */
  @UiThread
  public PersonalDetailsActivity_ViewBinding(PersonalDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalDetailsActivity_ViewBinding(final PersonalDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.person_iv = Utils.findRequiredViewAsType(source, R.id.person_iv, "field 'person_iv'", HeadView.class);
    target.person_account_tv = Utils.findRequiredViewAsType(source, R.id.person_account_tv, "field 'person_account_tv'", TextView.class);
    target.person_login_name_tv = Utils.findRequiredViewAsType(source, R.id.person_login_name_tv, "field 'person_login_name_tv'", TextView.class);
    target.person_phone_tv = Utils.findRequiredViewAsType(source, R.id.person_phone_tv, "field 'person_phone_tv'", TextView.class);
    target.person_user_name_tv = Utils.findRequiredViewAsType(source, R.id.person_user_name_tv, "field 'person_user_name_tv'", TextView.class);
    target.person_sex_tv = Utils.findRequiredViewAsType(source, R.id.person_sex_tv, "field 'person_sex_tv'", TextView.class);
    target.person_birthday_tv = Utils.findRequiredViewAsType(source, R.id.person_birthday_tv, "field 'person_birthday_tv'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.person_no_lv, "field 'listView'", NoScrollListView.class);
    target.sl = Utils.findRequiredViewAsType(source, R.id.sl, "field 'sl'", ScrollView.class);
    target.exp_listview = Utils.findRequiredViewAsType(source, R.id.exp_listview, "field 'exp_listview'", ListViewForExpand.class);
    // nameLayout and sexLayout are both injected fields and click targets, so each view is stored
    // on the activity and also in this binder's own field.
    view = Utils.findRequiredView(source, R.id.person_user_name_ll, "field 'nameLayout' and method 'onClick'");
    target.nameLayout = view;
    viewPersonUserName = view;
    // Debouncing drops a second tap that arrives before the first has been handled, so one tap
    // can't open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_sex_ll, "field 'sexLayout' and method 'onClick'");
    target.sexLayout = view;
    viewPersonSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remaining five rows are click targets only, so they are kept just in this binder for
    // unbind.
    view = Utils.findRequiredView(source, R.id.head_layout, "method 'onClick'");
    viewHeadLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_birthday_ll, "method 'onClick'");
    viewPersonBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The email row forwards clicks like the others. onClick has no case for its id, so tapping it
    // does nothing.
    view = Utils.findRequiredView(source, R.id.person_email_ll, "method 'onClick'");
    viewPersonEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_login_name_ll, "method 'onClick'");
    viewPersonLoginName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_phone_ll, "method 'onClick'");
    viewPersonPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears the injected fields, then detaches the listeners. After this the views no longer hold a
   * reference back to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    PersonalDetailsActivity target = this.target;
    // Clearing target first makes a second call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.person_iv = null;
    target.person_account_tv = null;
    target.person_login_name_tv = null;
    target.person_phone_tv = null;
    target.person_user_name_tv = null;
    target.person_sex_tv = null;
    target.person_birthday_tv = null;
    target.listView = null;
    target.sl = null;
    target.exp_listview = null;
    target.nameLayout = null;
    target.sexLayout = null;

    // Listeners are removed through this binder's own fields because the activity's fields were
    // nulled just above.
    viewPersonUserName.setOnClickListener(null);
    viewPersonUserName = null;
    viewPersonSex.setOnClickListener(null);
    viewPersonSex = null;
    viewHeadLayout.setOnClickListener(null);
    viewHeadLayout = null;
    viewPersonBirthday.setOnClickListener(null);
    viewPersonBirthday = null;
    viewPersonEmail.setOnClickListener(null);
    viewPersonEmail = null;
    viewPersonLoginName.setOnClickListener(null);
    viewPersonLoginName = null;
    viewPersonPhone.setOnClickListener(null);
    viewPersonPhone = null;
  }
}
