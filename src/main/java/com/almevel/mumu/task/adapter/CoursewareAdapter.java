/*
 * Shows courseware items where the last two positions are not resources but add slots. Those slots
 * get a blank name and an outlined placeholder and are visible only in edit mode. In edit mode
 * each resource shows a cancel icon. Tapping it, after a short delay, selects and removes that
 * item, updates the title TextView with the resource count and raises flags on
 * PrepareLessonsDetailsNewConstant. moveItem reorders entries and records the drop position, so
 * the next bind of that row is drawn blank and selected.
 */
package com.almevel.mumu.task.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumu.task.R;
import com.almevel.mumuclass.lib_common.ConstInterface.PrepareLessonsDetailsNewConstant;
import com.almevel.mumuclass.lib_common.entity.CoursewareBean;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.util.List;

/**
 * 描述：资源
 */
public class CoursewareAdapter extends BaseAdapter {
	private Context	context;
	/**
	 * -1 means no selection. removeSelectedItem removes at this index, so it must hold a valid
	 * position when that method runs.
	 */
	public int		selectedPosition = -1;
	public List<CoursewareBean> items;
	private TextView titleView;

	public CoursewareAdapter(Context context, List<CoursewareBean> items, TextView tv) {
		this.context = context;
		this.items = items;
		trailingIndex = items.size() - 2;
		titleView = tv;
	}

	public CoursewareBean getCourseware(int position) {
		// Returns null for a null or empty list. Otherwise the position must be in range or
		// List.get throws.
		if (items == null || items.size() == 0) {
			return null;
		}
		return items.get(position);
	}

	public void removeSelectedItem() {
		// Removing and moving both raise the shared static isPost flag.
		PrepareLessonsDetailsNewConstant.isPost = true;
		items.remove(selectedPosition);
		selectedPosition = -1;
		trailingIndex = items.size() - 1;
		notifyDataSetChanged();
	}

	/**
	 * Inserts first and removes second, adjusting the removal index for the shift. With
	 * [A,B,C,D,E], moveItem(1,3) adds B at 4 and removes index 1, giving [A,C,D,B,E].
	 * moveItem(3,1) adds D at 1 and removes index 4, giving [A,D,B,C,E].
	 */
	public void moveItem(int start, int end) {
		// dropPosition and moved are read by getView to draw the drop target once.
		dropPosition = end;

		CoursewareBean courseware = getCourseware(start);

		if (start < end) {
			items.add(end + 1, courseware);
			items.remove(start);
		} else {
			items.add(end, courseware);
			items.remove(start + 1);
		}
		moved = true;

		PrepareLessonsDetailsNewConstant.isPost = true;
		notifyDataSetChanged();
	}

	/**
	 * This setter and setEditMode do not refresh the list; they take effect on the next bind.
	 */
	public void setDropDisabled(boolean dropDisabled) {
		this.dropDisabled = dropDisabled;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public void setEditMode(boolean editModel) {
		this.editMode = editModel;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getCourseware(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static int		trailingIndex = 0;
	private int				dropPosition;

	private TextView		tvAppsName;
	private ImageView		ivCancel;
	private ImageView		im_add;
	private ImageView		ivAppsIcon;
	boolean					showAdd = true;

	private boolean			dropDisabled = false;
	private boolean			moved = false;
	private boolean			editMode = false;

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		// A fresh row is inflated on every call and convertView is ignored, so no state from an
		// earlier bind carries over. The view fields below always refer to the most recently built
		// row.
		View				view = LayoutInflater.from(context).inflate(R.layout.layout_apps_item, null);
		tvAppsName = (TextView) view.findViewById(R.id.tvAppsName);
		ivCancel = (ImageView) view.findViewById(R.id.ivCancel);
		im_add = (ImageView) view.findViewById(R.id.apps_add_iv);
		ImageView im_addimg = (ImageView) view.findViewById(R.id.apps_add_img_iv);
		ivAppsIcon = (ImageView) view.findViewById(R.id.ivAppsIcon);

		// 获取资源
		CoursewareBean item = getCourseware(position);

		// 处理+图标和占位图
		if (position == items.size() - 1 || position == items.size() - 2) {
			tvAppsName.setEnabled(false);
		}
		// The last two positions are the add slots. With 5 items these are positions 3 and 4.
		if (position == items.size() - 1 || position == items.size() - 2) {//最后只有一个图片,添加资源
			tvAppsName.setText("");
			ivAppsIcon.setBackgroundResource(R.drawable.shape_r4_stoke_black);
		} else {
			tvAppsName.setText(item.getName() != null ? item.getName() : "");
		}
		// For category C007 the category itself selects the drawable; any other category uses the
		// file type.
		if (!TextUtils.isEmpty(item.getCategory()) && position != items.size() - 1
				&& position != items.size() - 2) {
			ivAppsIcon.setImageResource(
					Utils.getDrawableId("C007".equals(item.getCategory()) ? item.getCategory() : item.getFileType()));

		}
		// Outside edit mode the two slot rows are hidden with GONE, and resources keep their space
		// but hide the cancel icon.
		if (editMode) {
			if (position == items.size() - 2) {
				view.setVisibility(View.VISIBLE);
				im_add.setVisibility(View.VISIBLE);
			}
			if (position == items.size() - 1) {
				view.setVisibility(View.VISIBLE);
				im_addimg.setVisibility(View.VISIBLE);
			}
			ivCancel.setVisibility(View.VISIBLE);
		} else {
			if (position == items.size() - 2) {
				view.setVisibility(View.GONE);
				im_add.setVisibility(View.GONE);
			}
			if (position == items.size() - 1) {
				view.setVisibility(View.GONE);
				im_addimg.setVisibility(View.GONE);
			}
			ivCancel.setVisibility(View.INVISIBLE);
		}
		// This is a one-shot: moved is cleared by the first bind of the drop row after moveItem,
		// so only that bind draws it blank and selected.
		if (moved && position == dropPosition && !dropDisabled) {
			tvAppsName.setText("");
			tvAppsName.setSelected(true);
			tvAppsName.setEnabled(true);

			moved = false;
			ivCancel.setVisibility(View.GONE);

		}
        // The slots hide the icon and cancel button in every mode, overriding the edit-mode
        // visibility set above.
        if (position != items.size() - 1 && position != items.size() - 2) {
            ivAppsIcon.setVisibility(View.VISIBLE);
        } else {
			ivCancel.setVisibility(View.GONE);
			ivAppsIcon.setVisibility(View.INVISIBLE);
        }
        
		// When showAdd is false, the last slot is drawn like the drop target: blank, selected and
		// enabled.
		if (!showAdd && position == items.size() - 1) {
			tvAppsName.setText("");
			tvAppsName.setSelected(true);
			tvAppsName.setEnabled(true);
		}

		if (selectedPosition == position) {
			tvAppsName.setText("");
		}

		// position is captured at bind time. Because every getView builds a new row, each cancel
		// icon refers to its own row's index.
		ivCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(position == items.size() -1){
					return;
				}
				// 至少保留一个资源
				if (items.size() == 3) {
					// Three items are one resource plus the two trailing add slots.
					Toast.makeText(context, "至少保留一个资源", Toast.LENGTH_SHORT).show();
					// With 3 items only one resource remains, so deletion is refused.
					return;
				}
				// Removal is posted to run 50 ms later on the current thread's looper. Any
				// exception inside is caught and dropped, which leaves the title and isDelete
				// unchanged.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							setSelectedPosition(position);
							removeSelectedItem();
							notifyDataSetChanged();
							// The two slots are excluded from the count, so 5 items after removal
							// show 3.
							titleView.setText("课件内容    " + (items.size() - 2));
							PrepareLessonsDetailsNewConstant.isDelete = true;
						} catch (Exception e) {

						}

					}
				}, 50);
			}
		});
		return view;
	}

}
