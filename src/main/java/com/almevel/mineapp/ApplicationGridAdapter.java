/*
 * Feeds a grid of application entries, where each cell shows the entry's name and an icon. Cells
 * are recycled through an ItemHolder kept as the view tag, so the two child views are looked up
 * only once per inflated cell.
 */
package com.almevel.mineapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.entity.ApplicationsBean;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.template.R;

import java.util.List;

public class ApplicationGridAdapter extends BaseAdapter {

    private Context context;
    private List<ApplicationsBean> apps;

    ApplicationGridAdapter(Context context, List<ApplicationsBean> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        // The cell count comes straight from the list given to the constructor. That list must not
        // be null, and later changes to it show only after the grid is refreshed.
        return apps.size();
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

        ItemHolder holder;

        // A recycled cell already carries its holder as its tag, so only fresh cells are inflated
        // and searched for their child views.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home_gridlayout, null);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        ApplicationsBean bean = apps.get(position);


        if (!TextUtils.isEmpty(bean.getLogo()) && bean.getLogo().contains("http://")) {
            ImageLoader.load(context, holder.icon, bean.getLogo());
        } else {
            holder.icon.setImageResource(AppLauncher.getInstance().getIconRes(bean.getName()));
        }
        holder.title.setText(bean.getName());

        return convertView;
    }

    static class ItemHolder {
        ImageView icon;
        TextView title;

        ItemHolder(View itemView) {
            icon = (ImageView) itemView.findViewById(R.id.menuIcon);
            title = (TextView) itemView.findViewById(R.id.itemText);
        }
    }
}
