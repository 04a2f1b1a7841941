/*
 * Turns a list of DataBean resources into list rows, showing at most three of them. getCount caps
 * the row count. getView inflates layout_student_res_item_list only when no recycled row is given,
 * and caches the row's four child views in an ItemViewHolder stored as the view tag. It then fills
 * each row with the name, the category, the formatted creation time and an icon chosen by file
 * type.
 */
package com.almevel.mumu.student.task.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.util.List;

/**
 * 资源item适配器
 */
public class ResListAdapter extends BaseAdapter {

    private Activity context;
    private List<DataBean> dataList;

    public ResListAdapter(Activity context, List<DataBean> dataList) {
        this.context = context;
        // The list is kept by reference, so later changes to the caller's list show up on the next
        // layout pass.
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        int size = dataList.size();
        // Caps the rows at three: a list of 5 gives 3, a list of 2 gives 2, and an empty list
        // gives 0.
        return size > 2 ? 3 : size;
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long)i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ItemViewHolder viewHolder = null;

        // A recycled convertView already carries its holder in its tag, so inflation and the
        // findViewById lookups run only for new rows.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.layout_student_res_item_list, null);

            viewHolder = new ItemViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        DataBean bean = dataList.get(position);

        viewHolder.titleText.setText(bean.getName());
        viewHolder.categoryText.setText(bean.getCategoryName());
        viewHolder.timeText.setText(DateUtils.formatTime(bean.getCreateTime()));
        // The icon resource is chosen by Utils.getDrawableId from the file type, not from the
        // name.
        viewHolder.icon.setImageResource(Utils.getDrawableId(bean.getFileType()));

        return convertView;
    }

    public static class ItemViewHolder {

        ImageView icon;
        TextView titleText, categoryText, timeText;

        public ItemViewHolder(View convertView) {

            icon = (ImageView) convertView.findViewById(R.id.type_iv);
            titleText = (TextView) convertView.findViewById(R.id.title_text);
            categoryText = (TextView) convertView.findViewById(R.id.type);
            timeText = (TextView) convertView.findViewById(R.id.time);
        }
    }
}
