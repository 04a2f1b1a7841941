/*
 * A SwipeRefreshLayout that decides whether a pull may start a refresh by asking whether a chosen
 * scroll target can still scroll up, and that passes refresh events on to a RefreshListener. The
 * base layout consults canChildScrollUp during a pull; while it returns true the gesture goes to
 * the child instead of the refresh indicator.
 */
package com.almevel.views;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * @description :跟随子view滚动的下拉刷新View
 */
public class MySwipeRefashLayout extends SwipeRefreshLayout {

  private View scrollTarget;

  public MySwipeRefashLayout(Context context) {
    super(context);
  }

  public MySwipeRefashLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Reports whether the child can still scroll up; while this is true the layout lets the child
   * scroll instead of starting a refresh. With no scrollTarget it falls back to the default check
   * on the layout's own child.
   */
  @Override
  public boolean canChildScrollUp() {
    boolean result = false;
    if (scrollTarget != null) {
      if (scrollTarget instanceof PullToRefreshListView) {
        // The wrapper is replaced by its inner list view, so from the first call on the field
        // holds the inner view and the check runs on the list that actually scrolls.
        scrollTarget = ((PullToRefreshListView) scrollTarget).getRefreshableView();
      }
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        if (scrollTarget instanceof AbsListView) {
          final AbsListView absListView = (AbsListView) scrollTarget;
          // Before Ice Cream Sandwich a list counts as scrolled when it has rows and either its
          // first visible row is past position 0 or row 0 sits above the top padding; e.g. first
          // position 0, child top -12, padding 0 gives true.
          result = absListView.getChildCount() > 0
                  && (absListView.getFirstVisiblePosition() > 0 || absListView
                  .getChildAt(0).getTop() < absListView.getPaddingTop());
        } else {
          result = ViewCompat.canScrollVertically(scrollTarget, -1) || scrollTarget.getScrollY() > 0;
        }
      } else {
        // From Ice Cream Sandwich on, canScrollVertically with direction -1 (up) answers directly.
        result = ViewCompat.canScrollVertically(scrollTarget, -1);
      }
    } else {
      result = super.canChildScrollUp();
    }
    return result;
  }


  private RefreshListener listener;

  public void setListener(RefreshListener listener) {
    this.listener = listener;
    // The wrapper reads the field only when a refresh happens, so passing null installs a listener
    // that does nothing, and a later call replaces both.
    setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh() {
        if(MySwipeRefashLayout.this.listener !=null){
          MySwipeRefashLayout.this.listener.onRefresh2();
        }
      }
    });
  }


  //定义一个回调接口
  public interface RefreshListener {
    /**
     * Called once for each refresh the layout triggers.
     */
    public void onRefresh2();
  }

}
