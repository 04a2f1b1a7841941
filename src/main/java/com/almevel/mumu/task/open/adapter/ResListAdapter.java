/*
 * Lists the task's material entries, each row showing an icon chosen by Utils.getDrawableId from
 * the entry's file type, with the entry's name as text. A new row is inflated on every getView
 * call.
 */
package com.almevel.mumu.task.open.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.util.List;

/**
 * 适配器 - 作业详情，作业材料列表
 */
public class ResListAdapter extends BaseAdapter{
    private List<DataBean> items;

    public ResListAdapter(List<DataBean> items){
        this.items=items;
    }
    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are not asked for an index.
        return items==null?0:items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View container=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_open_task_list_res,null);
        ImageView imageView=(ImageView)container.findViewById(R.id.res_img);
        TextView textView=(TextView)container.findViewById(R.id.res_name_tv);
        DataBean item=items.get(i);
        textView.setText(item.getFileName());
        imageView.setImageResource(Utils.getDrawableId(item.getFileType()));
        // A null name is shown as an empty string.
        textView.setText(item.getName()!=null?item.getName():"");
        imageView.setImageResource(Utils.getDrawableId(item.getFileType()));
        return container;
    }
}
