/*
 * ButterKnife binding for MainFragment4. The constructor finds each view by id and stores it in
 * the fragment's package-private field. For clickable views it also attaches a debouncing listener
 * that forwards to the fragment's onClick. Each clickable view is kept in its own field so unbind
 * can detach its listener later. unbind clears all the fragment fields and those views. The QR
 * view is bound for clicks only and has no fragment field.
 */
package com.almevel.acfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.almevel.views.HeadView;

public class MainFragment4_ViewBinding implements Unbinder {
  private MainFragment4 target;

  /**
   * Held only so unbind can remove the listeners. Each listener captures the fragment, so without
   * this step the views would keep a path back to the fragment.
   */
  private View userIconClickView;
  private View settingClickView;
  private View myClassClickView;
  private View teachingSettingClickView;
  private View downLoadClickView;
  private View infoLayoutClickView;
  private View faceLayoutClickView;
  private View certificateLayoutClickView;
  private View qrCodeClickView;

  @UiThread
  public MainFragment4_ViewBinding(final MainFragment4 target, View source) {
    this.target = target;

    View view;
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.userLocation = Utils.findRequiredViewAsType(source, R.id.user_location, "field 'userLocation'", TextView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
    // Clickable views are found first and cast separately, so one lookup supplies both the typed
    // field and the view that gets the listener. The description names the field and the method
    // for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.user_icon, "field 'userIcon' and method 'onClick'");
    target.userIcon = Utils.castView(view, R.id.user_icon, "field 'userIcon'", HeadView.class);
    userIconClickView = view;
    // ButterKnife's debouncing listener drops a click that follows another in the same frame,
    // across all such listeners, so a double tap cannot open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same pattern as the head view: a typed field, a kept click view and a forwarding listener.
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onClick'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", LinearLayout.class);
    settingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myClass, "field 'myClass' and method 'onClick'");
    target.myClass = Utils.castView(view, R.id.myClass, "field 'myClass'", LinearLayout.class);
    myClassClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teaching_setting, "field 'teachingSetting' and method 'onClick'");
    target.teachingSetting = Utils.castView(view, R.id.teaching_setting, "field 'teachingSetting'", LinearLayout.class);
    teachingSettingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.student_down_load, "field 'down_load_ll' and method 'onClick'");
    target.down_load_ll = Utils.castView(view, R.id.student_down_load, "field 'down_load_ll'", LinearLayout.class);
    downLoadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The points row, its text and the top layout get fields only. The fragment attaches the
    // points click handler itself.
    target.integralLayout = Utils.findRequiredViewAsType(source, R.id.fragment_mine_integral_layout, "field 'integralLayout'", LinearLayout.class);
    target.integralTv = Utils.findRequiredViewAsType(source, R.id.fragment_mine_integral_tv, "field 'integralTv'", TextView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.info_layout, "field 'info_layout' and method 'onClick'");
    target.info_layout = Utils.castView(view, R.id.info_layout, "field 'info_layout'", LinearLayout.class);
    infoLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.face_layout, "field 'face_layout' and method 'onClick'");
    target.face_layout = Utils.castView(view, R.id.face_layout, "field 'face_layout'", LinearLayout.class);
    faceLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.certificate_layout, "field 'certificate_layout' and method 'onClick'");
    target.certificate_layout = Utils.castView(view, R.id.certificate_layout, "field 'certificate_layout'", LinearLayout.class);
    certificateLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Field only, with no click binding.
    target.qustion_layout = Utils.findRequiredViewAsType(source, R.id.qustion_layout, "field 'qustion_layout'", LinearLayout.class);
    // Bound for the click only, so the description mentions just the method.
    view = Utils.findRequiredView(source, R.id.fragment_qr_code_iv, "method 'onClick'");
    qrCodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment4 target = this.target;
    // Clearing target first makes a second call throw instead of running the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are nulled so the fragment no longer holds the destroyed view hierarchy.
    target.userName = null;
    target.userLocation = null;
    target.infoTv = null;
    target.userIcon = null;
    target.setting = null;
    target.myClass = null;
    target.teachingSetting = null;
    target.down_load_ll = null;
    target.integralLayout = null;
    target.integralTv = null;
    target.topLayout = null;
    target.info_layout = null;
    target.face_layout = null;
    target.certificate_layout = null;
    target.qustion_layout = null;

    // Each listener is detached before its view reference is dropped. The nine views here match
    // the nine listeners set in the constructor.
    userIconClickView.setOnClickListener(null);
    userIconClickView = null;
    settingClickView.setOnClickListener(null);
    settingClickView = null;
    myClassClickView.setOnClickListener(null);
    myClassClickView = null;
    teachingSettingClickView.setOnClickListener(null);
    teachingSettingClickView = null;
    downLoadClickView.setOnClickListener(null);
    downLoadClickView = null;
    infoLayoutClickView.setOnClickListener(null);
    infoLayoutClickView = null;
    faceLayoutClickView.setOnClickListener(null);
    faceLayoutClickView = null;
    certificateLayoutClickView.setOnClickListener(null);
    certificateLayoutClickView = null;
    qrCodeClickView.setOnClickListener(null);
    qrCodeClickView = null;
  }
}
