/*
 * Finds each view of the score board layout under a root view, casts it and stores it in the
 * matching field of the activity; it fails if a required view is missing or has the wrong type.
 * Four of these views, the two title tabs and the two period tabs, also get debounced click
 * listeners that forward to the activity's onClick. unbind reverses the process: it nulls every
 * field, detaches the four listeners, and throws if it is called a second time.
 */
package com.almevel.activity.score;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ScoreBoardActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value means the bindings were already
   * released.
   */
  private ScoreBoardActivity target;

  /**
   * The clickable views are also kept here so unbind can remove their listeners after the
   * activity's fields have been nulled.
   */
  private View viewTitleLeftTv;

  private View viewTitleRightTv;

  private View viewSevenDayLayout;

  private View viewCurrentLayout;

  @UiThread
  public ScoreBoardActivity_ViewBinding(ScoreBoardActivity target) {
    // Searches from the window's decor view, so it only finds the views after setContentView has
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScoreBoardActivity_ViewBinding(final ScoreBoardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is not of the given class;
    // the string names the field in that error.
    target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.title_left_tv, "field 'title_left_tv' and method 'onClick'");
    target.title_left_tv = Utils.castView(view, R.id.title_left_tv, "field 'title_left_tv'", TextView.class);
    viewTitleLeftTv = view;
    // DebouncingOnClickListener ignores further clicks until a reset it posts to the main thread
    // has run. All four listeners call the same onClick, which tells the views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'title_right_tv' and method 'onClick'");
    target.title_right_tv = Utils.castView(view, R.id.title_right_tv, "field 'title_right_tv'", TextView.class);
    viewTitleRightTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.score_tv2 = Utils.findRequiredViewAsType(source, R.id.score_tv2, "field 'score_tv2'", TextView.class);
    target.score_tv1 = Utils.findRequiredViewAsType(source, R.id.score_tv1, "field 'score_tv1'", TextView.class);
    target.score_img1 = Utils.findRequiredViewAsType(source, R.id.score_img1, "field 'score_img1'", ImageView.class);
    target.score_img2 = Utils.findRequiredViewAsType(source, R.id.score_img2, "field 'score_img2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.score_board_seven_day_layout, "field 'score_board_seven_day_layout' and method 'onClick'");
    target.score_board_seven_day_layout = Utils.castView(view, R.id.score_board_seven_day_layout, "field 'score_board_seven_day_layout'", RelativeLayout.class);
    viewSevenDayLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.score_board_current_layout, "field 'score_board_current_layout' and method 'onClick'");
    target.score_board_current_layout = Utils.castView(view, R.id.score_board_current_layout, "field 'score_board_current_layout'", RelativeLayout.class);
    viewCurrentLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.score_board_my_score_tv = Utils.findRequiredViewAsType(source, R.id.score_board_my_score_tv, "field 'score_board_my_score_tv'", TextView.class);
    target.score_board_my_board_tv = Utils.findRequiredViewAsType(source, R.id.score_board_my_board_tv, "field 'score_board_my_board_tv'", TextView.class);
    target.score_board_listview = Utils.findRequiredViewAsType(source, R.id.score_board_listview, "field 'score_board_listview'", ListView.class);
    target.score_board_layout = Utils.findRequiredViewAsType(source, R.id.score_board_layout, "field 'score_board_layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreBoardActivity target = this.target;
    // A second call throws instead of doing nothing, so a double unbind is reported rather than
    // hidden.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_layout = null;
    target.title_left_tv = null;
    target.title_right_tv = null;
    target.score_tv2 = null;
    target.score_tv1 = null;
    target.score_img1 = null;
    target.score_img2 = null;
    target.score_board_seven_day_layout = null;
    target.score_board_current_layout = null;
    target.score_board_my_score_tv = null;
    target.score_board_my_board_tv = null;
    target.score_board_listview = null;
    target.score_board_layout = null;

    // Listeners are removed through the kept view references, because the activity's own fields
    // were just set to null.
    viewTitleLeftTv.setOnClickListener(null);
    viewTitleLeftTv = null;
    viewTitleRightTv.setOnClickListener(null);
    viewTitleRightTv = null;
    viewSevenDayLayout.setOnClickListener(null);
    viewSevenDayLayout = null;
    viewCurrentLayout.setOnClickListener(null);
    viewCurrentLayout = null;
  }
}
