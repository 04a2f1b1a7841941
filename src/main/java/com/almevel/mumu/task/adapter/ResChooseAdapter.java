/*
 * Lists DataBean resources for picking inside ChooseingResFragment, using the SuperBaseAdapter
 * holder pattern. getSpecialViewHolder creates a ResViewHolder, initHolderView inflates and finds
 * its views, and refreshHolderView binds a row through bindData. Each checkbox shows whether the
 * resource's uid is a key in selectedMap, which is the static TaskCreateActivity.selectedResources
 * map read at construction time. User taps are checked against ChoosingResActivity.selectLimit and
 * passed to fragment.uploadListener. The adapter reads the map but never writes to it.
 */
package com.almevel.mumu.task.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumu.task.ChoosingResActivity;
import com.almevel.mumu.task.TaskCreateActivity;
import com.almevel.template.R;
import com.almevel.mumu.task.fragment.ChooseingResFragment;
import com.almevel.mumuclass.lib_common.base.BaseHolder;
import com.almevel.mumuclass.lib_common.base.SuperBaseAdapter;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class ResChooseAdapter extends SuperBaseAdapter<DataBean> {
    private List<DataBean> items;
    private Context context;
    /**
     * Holds the map object that TaskCreateActivity.selectedResources referred to when this adapter
     * was built. If that static field is later given a new map, this adapter keeps reading the old
     * one.
     */
    public Map<String, DataBean> selectedMap;
    private ChooseingResFragment fragment;

    public ResChooseAdapter(ChooseingResFragment fragment, List data) {
        super(data);
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.items = data;
        selectedMap = TaskCreateActivity.selectedResources;
    }

    @Override
    public BaseHolder getSpecialViewHolder() {
        return new ResViewHolder(context);
    }

    /**
     * Maps a file type code to an icon. A null or empty code gives the default icon, and any
     * unlisted non-empty code falls back to the same icon as "T001".
     */
    public static int getIconResByType(String type) {
        int typeIcon;
        if (TextUtils.isEmpty(type)) {
            typeIcon = R.drawable.icon_res_type2_deafult;
        } else {
            switch (type) {
                case "T001":
                    typeIcon = R.drawable.icon_res_type2_ppt;
                    break;
                case "T002":
                    typeIcon = R.drawable.icon_res_type2_word;
                    break;
                case "T003":
                    typeIcon = R.drawable.icon_res_type2_mp4;
                    break;
                case "T004":
                    typeIcon = R.drawable.icon_res_type2_mp3;
                    break;
                case "T005":
                    typeIcon = R.drawable.icon_res_type2_img;
                    break;
                case "T010":
                    typeIcon = R.drawable.icon_res_type2_wkj;
                    break;
                case "T009":
                    typeIcon = R.drawable.icon_res_type2_exl;
                    break;
                case "T007":
                    typeIcon = R.drawable.icon_res_type2_pdf;
                    break;
                case "T008":
                    typeIcon = R.drawable.icon_res_type2_txt;
                    break;
                case "C007":
                    typeIcon = R.drawable.modul_class_task_res_package_icon;
                    break;
                default:
                    typeIcon = R.drawable.icon_res_type2_ppt;
                    break;
            }
        }
        return typeIcon;
    }

    class ResViewHolder extends BaseHolder {
        ImageView typeIcon;
        TextView titleText;
        TextView typeText;
        TextView timeText;
        AppCompatCheckBox checkBox;

        protected ResViewHolder(Context context) {
            super(context);
        }

        /**
         * A new listener is installed on every bind. isPressed is false when setChecked is called
         * from code, so only user taps act, and the restore at bindData does not trigger a
         * selection.
         */
        private void setCheckListener(final DataBean res) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed() && isChecked) {
                        // Example: with a limit of 5 and 5 keys already in the map, a sixth tick
                        // shows the toast and unticks the box, and uploadListener is not told.
                        if (selectedMap.size() >= ChoosingResActivity.selectLimit) {
                            Toast.makeText(ResChooseAdapter.this.context, String.format("最多选取%d个资源", ChoosingResActivity.selectLimit), Toast.LENGTH_SHORT).show();
                            buttonView.setChecked(false);
                        } else {
                            if (fragment.uploadListener != null) {
                                fragment.uploadListener.onItemAdded(res, true);
                            }
                            notifyDataSetChanged();
                        }
                    } else if (buttonView.isPressed() && !isChecked) {
                        if (fragment.uploadListener != null) {
                            fragment.uploadListener.onItemAdded(res, false);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Name, category and time come from items.get(position), while the icon comes from the
         * bean passed in by the base adapter. When StringUtils.isEmpty reports the list empty, the
         * row is left as it was.
         */
        public void bindData(DataBean bean, int position) {
            if (!StringUtils.isEmpty(items)) {
                DataBean data = items.get(position);
                setCheckListener(data);
                // setCheckListener runs first, but this call changes the box from code while it is
                // not pressed, so the listener ignores it.
                checkBox.setChecked(selectedMap.containsKey(data.getUid()));
                titleText.setText(data.getName());
                if ("C007".equals(data.getCategory())) {
                    typeText.setText(data.getCategoryName());
                } else {
                    typeText.setText(data.getCategoryName());
                }
                typeIcon.setImageResource(getIconResByType(bean.getFileType()));

                // Only the text before the first space is shown, so a date followed by a time
                // shows just the date. A null or empty value clears the field, so a reused row
                // keeps no old text.
                String time = data.getUploadTime();
                if (!TextUtils.isEmpty(time)) {
                    timeText.setText(time.split(" ")[0]);
                } else {
                    timeText.setText("");
                }
            }
        }

        @Override
        public View initHolderView() {
            // Inflated with the outer adapter's context, which is the fragment's activity taken in
            // the constructor.
            View view = View.inflate(ResChooseAdapter.this.context, R.layout.item_res_choose_list, null);
            typeIcon = (ImageView) view.findViewById(R.id.type_iv);
            titleText = (TextView) view.findViewById(R.id.title_text);
            typeText = (TextView) view.findViewById(R.id.type);
            timeText = (TextView) view.findViewById(R.id.time);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox);
            return view;
        }

        @Override
        public void refreshHolderView(Object data, int position) {
            bindData((DataBean) data, position);
        }
    }
}
