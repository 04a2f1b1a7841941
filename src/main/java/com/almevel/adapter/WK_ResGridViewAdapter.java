/*
 * Shows DataBean items in a grid, each with its name, a thumbnail from its first location URL and
 * a selection toggle. Selection lives in the public selectedItems map keyed by uid. getView reads
 * the map to draw each toggle, and the toggle's click listener writes to it, redraws the grid and
 * then calls the optional ChangeListener.
 */
package com.almevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.testpic.ImageSelectFragment1;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WK_ResGridViewAdapter extends BaseAdapter {
    private ArrayList<DataBean> dataList;
    private Context context;
    /**
     * An item counts as selected only while its uid is a key, so items that share a uid share one
     * entry.
     */
    public Map<String,DataBean> selectedItems=new HashMap<>();
    private ImageSelectFragment1.ChangeListener changeListener;

    public WK_ResGridViewAdapter(Context context, ArrayList<DataBean> dataList
    ,ImageSelectFragment1.ChangeListener changeListener) {
        this.context = context;
        this.dataList = dataList;
        this.changeListener=changeListener;
    }

    @Override
    public int getCount() {
        // dataList must be non-null; it is held by reference, so changes to it show after
        // notifyDataSetChanged.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(null==convertView){
            convertView=View.inflate(context, R.layout.item_wk_res,null);
            // ButterKnife.bind fills the holder's annotated fields from the inflated row.
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        DataBean dataBean = dataList.get(position); // 数据

        viewHolder.tvAppsName.setText(dataBean.getName());
        // When there is no location, an empty path is passed along with icon_error_image as the
        // fallback image.
        if (StringUtils.isEmpty(dataBean.getLocationUrl())) {
            ImageLoader.load(context,viewHolder.imageView,"",R.drawable.icon_error_image);
        } else {
            ImageLoader.load(context,viewHolder.imageView,dataBean.getLocationUrl().get(0),
                    R.drawable.icon_error_image);
        }

        // The toggle is recomputed from the map on each bind, since a recycled row may still show
        // another item's state.
        if (selectedItems.containsKey(dataBean.getUid())) {
            viewHolder.choosed.setSelected(true);
        } else {
            viewHolder.choosed.setSelected(false);
        }

        // A new listener is set on each bind so that it holds this row's current position.
        viewHolder.choosed.setOnClickListener(new ChooseClickListener(position));

        return convertView;
    }


    static class ViewHolder {
        @BindView(com.guangshan.template.R.id.yicha_rg)
        TextView tvAppsName;
        @BindView(R.id.select_content_hint_ll)
        LinearLayout ivAppsIcon;
        @BindView(com.guangshan.template.R.id.myFragmentLayout_main)
        ImageView choosed;
        @BindView(com.guangshan.template.R.id.change_pwd_new2_clear)
        ImageView imageView;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    class ChooseClickListener implements View.OnClickListener{
        int position;
        public ChooseClickListener(int position) {
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            // The view's selected flag is flipped first, and the new value then decides whether
            // the item is added to the map or removed from it.
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                selectedItems.put(dataList.get(position).getUid(), dataList.get(position));
            } else {
                selectedItems.remove(dataList.get(position).getUid());
            }
            // Redraws every row from the map, then tells the listener, if one was given, that the
            // selection changed.
            notifyDataSetChanged();
            if(null!=changeListener){
                changeListener.changeSelect();
            }
        }
    }
}
