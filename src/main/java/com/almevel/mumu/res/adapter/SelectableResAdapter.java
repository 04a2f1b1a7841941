/*
 * Shows resources as checkable rows and records the user's picks in selectedItems, keyed by
 * resource uid, so choosing the same uid twice keeps one entry. Views come from the
 * SuperBaseAdapter base, which asks getSpecialViewHolder for a ResChooseHolder; that holder
 * inflates the row, then binds the item at each position. Every change to the selection, whether
 * from setAllSelected or from a tap on a checkbox, reports the map to the hosting NewResActivity
 * through showSelection. The list is then redrawn so each checkbox again reflects the map.
 */
package com.almevel.mumu.res.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumu.res.NewResActivity;
import com.almevel.mumu.res.R;
import com.almevel.mumu.res.fragment.BaseFragment;
import com.almevel.mumuclass.lib_common.base.BaseHolder;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.base.SuperBaseAdapter;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectableResAdapter extends SuperBaseAdapter<DataBean> {
    private Context context;
    private List<DataBean> items;
    private BaseFragment fragment;
    /**
     * Public and shared by all holders; the hosting activity receives this same map object through
     * showSelection.
     */
    public Map<String, DataBean> selectedItems = new HashMap<>();
    /**
     * The raw list is handed to the base adapter and also kept here, so both refer to the one
     * list.
     */
    public SelectableResAdapter(BaseFragment fragment, List items) {
        super(items);
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.items = items;
    }

    /**
     * Selecting clears the map and re-adds every item by uid, while deselecting leaves the map
     * empty. The activity is then told with a true second argument, unlike per-item taps, which
     * pass false.
     */
    public void setAllSelected(boolean checked) {
        selectedItems.clear();
        if(checked){
            for (int i = 0; i < items.size(); i++) {
                selectedItems.put(items.get(i).getUid(), items.get(i));
            }
        }
        ((NewResActivity) fragment.getActivity()).showSelection(selectedItems, true);
        notifyDataSetChanged();
    }

    @Override
    public BaseHolder getSpecialViewHolder() {
        return new ResChooseHolder(fragment.getActivity());
    }

    class ResChooseHolder extends BaseHolder {
        protected ResChooseHolder(Context context) {
            super(context);
        }
        TextView titleView, typeView, timeView;
        ImageView typeIcon;
        AppCompatCheckBox checkBox;
        private void setCheckListener(final DataBean bean) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isPressed is true only for a change made by the user's touch, so the
                    // programmatic setChecked in bindData passes through here without altering the
                    // map.
                    if (buttonView.isPressed() && isChecked) {
                        selectedItems.put(bean.getUid(), bean);
                        ((NewResActivity) fragment.getActivity()).showSelection(selectedItems, false);
                        notifyDataSetChanged();
                    } else if (buttonView.isPressed() && !isChecked) {
                        selectedItems.remove(bean.getUid());
                        ((NewResActivity) fragment.getActivity()).showSelection(selectedItems, false);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        void initViews(View view) {
            titleView = (TextView) view.findViewById(R.id.title_text);
            typeIcon = (ImageView) view.findViewById(R.id.type_iv);
            typeView = (TextView) view.findViewById(R.id.type);
            timeView = (TextView) view.findViewById(R.id.time);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox);
            // 按用户身份显示或隐藏选择框
            if(GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 2){
                checkBox.setVisibility(View.INVISIBLE);
            }else if(GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 1){
                checkBox.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public View initHolderView() {
           View view = View.inflate(SelectableResAdapter.this.context, R.layout.item_module_res_choose_list, null);
            initViews(view);
            return view;
        }

        @Override
        public void refreshHolderView(Object bean, final int position) {
         bindData((DataBean) bean, position);
        }

        /**
         * The bean argument is not used; the item is read again from items at the given position.
         * A list that StringUtils.isEmpty reports as empty returns before any view is touched.
         */
        public void bindData(DataBean bean, final int position) {
            if (StringUtils.isEmpty(items)) return ;
            final DataBean item = items.get(position);
            // The listener is rebound to this row's item on each bind, so a tap on a recycled row
            // edits the entry for the item it now shows.
            setCheckListener(item);
            checkBox.setChecked(selectedItems.containsKey(item.getUid()));
            titleView.setText(item.getName());
            typeView.setText(item.getCategoryName());
            typeIcon.setImageResource(Utils.getDrawableId(item.getFileType()));
            // 格式化时间显示
            String date = item.getUploadTime();
            if (!TextUtils.isEmpty(date)) {
                timeView.setText(date.split(" ")[0]);
            } else {
                if (!TextUtils.isEmpty(item.getCreateTime())) {
                    timeView.setText(DateUtils.formatTimes(item.getCreateTime()));
                } else {
                    timeView.setText("");
                }
            }
        }
    }
}
