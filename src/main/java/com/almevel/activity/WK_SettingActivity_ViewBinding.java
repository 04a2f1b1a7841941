/*
 * Binds WK_SettingActivity's views from a root view and sends clicks on three of them to the
 * activity's onClick. The constructor finds each view by id, casts it when it fills a field, and
 * keeps the three clickable views so unbind can later clear their listeners. unbind releases every
 * field and listener and can run only once; a second call throws IllegalStateException.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.mumuclass.lib_common.view.SelectBookAndDirView;
import com.almevel.template.R;

public class WK_SettingActivity_ViewBinding implements Unbinder {
      private WK_SettingActivity target;
      private View textbtnView;
      private View musicTextView;
      private View selectImgView;

      /**
       * Uses the window's decor view as the root, so the activity's content view must already be
       * set.
       */
      @UiThread
      public WK_SettingActivity_ViewBinding(WK_SettingActivity target) {
            this(target, target.getWindow().getDecorView());
      }

      @UiThread
      public WK_SettingActivity_ViewBinding(final WK_SettingActivity target, View source) {
            this.target = target;

            View view;
            // findRequiredView throws if the id is missing, and the description string names the
            // field and method in that error.
            view = Utils.findRequiredView(source, R.id.textbtn, "field 'mTextView' and method 'onClick'");
            target.mTextView = Utils.castView(view, R.id.textbtn, "field 'mTextView'", TextView.class);
            textbtnView = view;
            // DebouncingOnClickListener ignores a further click that arrives before the previous
            // one has been handled, so a quick double tap reaches onClick once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                  @Override
                  public void doClick(View v) {
                        target.onClick(v);
                  }
            });
            target.mImageView = Utils.findRequiredViewAsType(source, R.id.main_img_iv, "field 'mImageView'", ImageView.class);
            target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", EditText.class);
            target.memoText = Utils.findRequiredViewAsType(source, R.id.memo_text, "field 'memoText'", EditText.class);
            view = Utils.findRequiredView(source, R.id.music_text, "field 'musicText' and method 'onClick'");
            target.musicText = Utils.castView(view, R.id.music_text, "field 'musicText'", TextView.class);
            musicTextView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                  @Override
                  public void doClick(View v) {
                        target.onClick(v);
                  }
            });
            target.newResDirView = Utils.findRequiredViewAsType(source, R.id.new_res_dir_view, "field 'newResDirView'", SelectBookAndDirView.class);
            // This view has no matching field; only its click listener is bound, and the view is
            // kept just so unbind can remove that listener.
            view = Utils.findRequiredView(source, R.id.wk_setting_select_img_rl, "method 'onClick'");
            selectImgView = view;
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
            // target is copied to a local and this.target is nulled before the views are cleared,
            // so a repeat call hits the null check.
            WK_SettingActivity target = this.target;
                  if (target == null) {
                        throw new IllegalStateException("Bindings already cleared.");
                  }
                  this.target = null;

                  target.mTextView = null;
                  target.mImageView = null;
                  target.titleText = null;
                  target.memoText = null;
                  target.musicText = null;
                  target.newResDirView = null;
                  // Removing the listeners stops the stored views from keeping the activity
                  // reachable through the anonymous listeners after unbind.
                  textbtnView.setOnClickListener(null);
                  textbtnView = null;
                  musicTextView.setOnClickListener(null);
                  musicTextView = null;
                  selectImgView.setOnClickListener(null);
                  selectImgView = null;
            }
      }
