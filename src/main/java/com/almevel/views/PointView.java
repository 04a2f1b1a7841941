/*
 * A clickable title for choosing a knowledge point: it loads a previously saved point from
 * SaveDate as JSON and shows its name, and a tap launches a picker activity for a result. The
 * hosting Context must be an Activity, since both pickers start through startActivityForResult
 * with request code 0x111, which the host's onActivityResult receives.
 */
package com.almevel.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.almevel.activity.ResChoicePointActivity;
import com.almevel.activity.ResChoiceSectionActivity;
import com.almevel.mumuclass.lib_common.entity.ResourcePointId;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.view.SemesterTypeView;
import com.almevel.template.R;

/**
 * @description :相关知识点选择
 */
public class PointView extends FrameLayout implements View.OnClickListener {

  private View rootView;


  private ResourcePointId resourcePointId;
  /**
   * No code in this class reassigns it, so both pickers receive TYPE_BEFORE.
   */
  private int yearType = SemesterTypeView.TYPE_BEFORE;

  private Context context;

  public PointView(Context context) {
    this(context, null);
  }

  public PointView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initView();
  }


  private void initView() {
    rootView = View.inflate(context, R.layout.layout_point_view, null);
    // The root of the inflated layout must itself be a TextView, because it is cast directly.
    titleView = (TextView) rootView;
    titleView.setOnClickListener(this);
    addView(rootView);
    // The point picked last (ResChoicePointActivity keeps it in SaveDate) is shown and reopened.
    String savedPoint = SaveDate.getInstence(context).getResourcePointId();
    if (!TextUtils.isEmpty(savedPoint)) {
      // This is the only place in this class that sets the field; without a saved JSON string it
      // stays null and getResourceId returns null.
      resourcePointId = JsonUtils.objectFromJson(savedPoint, ResourcePointId.class);
      titleView.setText(resourcePointId.getPointName());
    }
  }

  private void openPointPicker() {
    Intent point = new Intent(context, ResChoicePointActivity.class);
    point.putExtra("yearType", yearType);
    point.putExtra("resourcePointId", resourcePointId);
    ((Activity) context).startActivityForResult(point, 0x111);
  }

  private void openSectionPicker() {
    Intent intent = new Intent(context, ResChoiceSectionActivity.class);
    intent.putExtra("yearType", yearType);
    intent.putExtra("startType", 2);
    ((Activity) context).startActivityForResult(intent, 0x111);
  }

  public ResourcePointId getResourceId() {
    return resourcePointId;
  }


  private TextView titleView;

  @Override
  public void onClick(View v) {
    // While the title still reads the placeholder text no point is shown, so the section picker
    // opens first; once a name is shown, the point picker opens with the current point attached.
    if ("请选择知识点".equals(titleView.getText().toString().trim())) {
      openSectionPicker();
    } else {
      openPointPicker();
    }
  }

  public void setBackground(int id) {
    // Applies the drawable to the inflated title rather than to this frame, overloading
    // View.setBackground with a resource id.
    rootView.setBackground(getResources().getDrawable(id));
  }
}
