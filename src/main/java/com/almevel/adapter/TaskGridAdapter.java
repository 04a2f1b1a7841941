/*
 * Supplies a fixed grid of seven task-type cells, pairing each label with the icon at the same
 * index in two parallel arrays.
 */
package com.almevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.template.R;

public class TaskGridAdapter extends BaseAdapter {

    Context context;

    /**
     * labels and icons must keep the same length and order; getCount uses labels.length, so a
     * label without a matching icon would throw when its cell is drawn.
     */
    String[] labels = new String[]{"自主学习", "同步任务", "题卡测验", "趣味答题", "错题重做", "巩固练习", "开放任务"};

    int[] icons = new int[]{R.drawable.main_home_task_grid_zzxx, R.drawable.main_home_task_grid_tbrw,
            R.drawable.main_home_task_grid_tkjc, R.drawable.main_home_task_grid_qwdt,
            R.drawable.main_home_task_grid_ctcz, R.drawable.main_home_task_grid_gglx,
            R.drawable.main_home_task_grid_kfzy};

    public TaskGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh view is inflated for every cell and convertView is ignored, so no cell view is
        // reused.
        View view = View.inflate(context, R.layout.item_home_gridlayout, null);
        ImageView icon = (ImageView) view.findViewById(R.id.menuIcon);
        TextView label = (TextView) view.findViewById(R.id.itemText);

        icon.setImageResource(icons[position]);
        label.setText(labels[position]);

        return view;
    }
}
