/*
 * Binds PersonalDetailsFragment's views for ButterKnife. The constructor looks up each required
 * view in the source layout and assigns it to the matching fragment field. It routes clicks on
 * seven profile rows to target.onClick through DebouncingOnClickListener. Each row view is also
 * kept in a private field so unbind can detach its listener. unbind nulls the target and every
 * bound field, and a second call throws IllegalStateException.
 */
package com.almevel.acfragment;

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

public class PersonalDetailsFragment_ViewBinding implements Unbinder {
  private PersonalDetailsFragment target;

  /**
   * Kept only so unbind can remove the click listeners; the name and sex rows are also assigned to
   * the fragment's nameLayout and sexLayout.
   */
  private View viewUserName;
  private View viewSex;
  private View viewHead;
  private View viewBirthday;
  private View viewEmail;
  private View viewLoginName;
  private View viewPhone;

  @UiThread
  public PersonalDetailsFragment_ViewBinding(final PersonalDetailsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted description names the field in the message.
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
    // The name and sex rows are stored in the fragment, which enables or disables them, and are
    // also wired to onClick.
    view = Utils.findRequiredView(source, R.id.person_user_name_ll, "field 'nameLayout' and method 'onClick'");
    target.nameLayout = view;
    viewUserName = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables, so a
    // double tap does not open two dialogs or send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_sex_ll, "field 'sexLayout' and method 'onClick'");
    target.sexLayout = view;
    viewSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remaining rows have no fragment field; only their listener is set and remembered.
    view = Utils.findRequiredView(source, R.id.head_layout, "method 'onClick'");
    viewHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_birthday_ll, "method 'onClick'");
    viewBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_email_ll, "method 'onClick'");
    viewEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_login_name_ll, "method 'onClick'");
    viewLoginName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_phone_ll, "method 'onClick'");
    viewPhone = view;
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
    // Reading target into a local and nulling the field first makes a second call fail with
    // IllegalStateException instead of clearing twice.
    PersonalDetailsFragment target = this.target;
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

    // Detaching each listener stops the released views from calling onClick on the fragment after
    // unbinding.
    viewUserName.setOnClickListener(null);
    viewUserName = null;
    viewSex.setOnClickListener(null);
    viewSex = null;
    viewHead.setOnClickListener(null);
    viewHead = null;
    viewBirthday.setOnClickListener(null);
    viewBirthday = null;
    viewEmail.setOnClickListener(null);
    viewEmail = null;
    viewLoginName.setOnClickListener(null);
    viewLoginName = null;
    viewPhone.setOnClickListener(null);
    viewPhone = null;
  }
}
