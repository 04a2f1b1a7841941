/*
 * A frame that pairs an IphoneTreeView, an expandable list, with a row of radio buttons, one per
 * resource category, and keeps the two in step. setAdapter stores the category list, installs the
 * adapter and rebuilds the buttons. Tapping a button selects its group in the list, and scrolling
 * the list checks the button of the group at the top. The link rests on button ids: the button for
 * group i has id i + 1.
 */
package com.almevel.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.almevel.mumuclass.lib_common.entity.ResourseInfo;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.IphoneTreeView;
import com.almevel.template.R;

import java.util.List;

/**
 * @description :包含目录分类的自定义树
 */
public class ResIphoneTreeView extends FrameLayout implements AbsListView.OnScrollListener {

  private Context context;

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
                       int visibleItemCount, int totalItemCount) {
    // 获取目前界面第一个可见positon位置分组
    long flatPos = treeView.getExpandableListPosition(firstVisibleItem);
    // 获取第一个可见的position的id，包括childId和groupId
    int groupIndex = ExpandableListView.getPackedPositionGroup(flatPos);
    // Unpacks the packed position of the first visible row into group and child indexes; for a
    // group header row the child index is -1.
    int childIndex = ExpandableListView.getPackedPositionChild(flatPos);
    // 配置位置
    treeView.configureHeaderView(groupIndex, childIndex);

    // Button ids are the group index plus one, so this lookup maps the top group back to its
    // button; checking it inside the RadioGroup unchecks the one checked before.
    if (categoryGroup.findViewById(groupIndex + 1) != null) {
      ((RadioButton) categoryGroup.findViewById(groupIndex + 1)).setChecked(true);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }


  public ResIphoneTreeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    rootView = View.inflate(context, R.layout.layout_res_list, null);
    addView(rootView);
    // Binding runs against the inflated root; the views used below are then looked up by id
    // directly.
    ButterKnife.bind(this, rootView);
    treeView = (IphoneTreeView) rootView.findViewById(R.id.iphoneTreeView);
    categoryGroup = (RadioGroup) rootView.findViewById(R.id.rg_container);
    emptyView = rootView.findViewById(R.id.empty);
    // Registers this view as the list's scroll listener, so onScroll follows every scroll.
    treeView.setOnScrollListener(this);
  }


  public IphoneTreeView treeView;
  private View rootView;

  private View emptyView;

  private RadioGroup categoryGroup;

  private List<ResourseInfo> resourceInfos;

  public void setAdapter(ExpandableListAdapter adapter, List<ResourseInfo> resourceInfos) {
    this.resourceInfos = resourceInfos;
    treeView.setAdapter(adapter);
    treeView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true marks the group click as handled, so tapping a group header does not
        // expand or collapse it.
        return true;
      }
    });
    // The buttons are rebuilt only after the category list is stored, because the rebuild reads
    // it.
    renderCategoryButtons();
  }

  public void setHeaderView(int id) {
    treeView.setHeaderView(((Activity)context).getLayoutInflater().inflate(id, treeView, false));
    // A null indicator removes the default expand arrow beside each group.
    treeView.setGroupIndicator(null);
  }

  public void setOnChildClickListener(ExpandableListView.OnChildClickListener onChildClickListener) {
    treeView.setOnChildClickListener(onChildClickListener);
  }

  /**
   * 根据资源目录models获取icon
   */
  private int iconForCategory(ResourseInfo category) {
    String c = category.getCategory();
    int id = R.drawable.icon_res_qt;

    // Codes map to icons, e.g. C003 gives icon_res_kj; C005 and C006 share one icon, and any code
    // not listed keeps the icon_res_qt default.
    switch (c) {
      case "C001":
        id = R.drawable.icon_res_wk;
        break;
      case "C002":
        id = R.drawable.icon_res_ja;
        break;
      case "C003":
        id = R.drawable.icon_res_kj;
        break;
      case "C004":
        id = R.drawable.icon_res_sc;
        break;
      case "C005":
        id = R.drawable.icon_res_xt;
        break;
      case "C007":
        id = R.drawable.icon_res_tb;
        break;
      case "C008":
        id = R.drawable.icon_res_qt;
        break;
      case "C006":
        id = R.drawable.icon_res_xt;
        break;
    }
    return id;
  }

  /**
   * 中间上方目录list
   */
  private void renderCategoryButtons() {
    // Clearing first lets setAdapter be called again without duplicating buttons.
    categoryGroup.removeAllViews();
    for (int i = 0; i < StringUtils.getListSize(resourceInfos); i++) {
      RadioButton btn = (RadioButton) View.inflate(context, R.layout.layout_radiobutton, null);

      if (i == 0) {
        btn.setChecked(true);
      }
      btn.setText(resourceInfos.get(i).getCategoryName());
      // Ids start at 1, matching the groupIndex + 1 lookup in onScroll.
      btn.setId(i + 1);

      Drawable icon = context.getResources().getDrawable(iconForCategory(resourceInfos.get(i)));
      // Compound drawables draw nothing without bounds, so the icon is sized to its own minimum
      // size before it is placed above the text.
      icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
      btn.setCompoundDrawables(null, icon, null, null);

      categoryGroup.addView(btn);
      // Copied to a final local so each click listener captures its own button's index.
      final int position = i;
      btn.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          treeView.setSelectedGroup(position);
          // Action code 3 is MotionEvent.ACTION_CANCEL; sending it after the selection cancels any
          // touch sequence the list was tracking.
          treeView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                  SystemClock.uptimeMillis(), 3, 0, 0, 0));
        }
      });
    }
  }
}
