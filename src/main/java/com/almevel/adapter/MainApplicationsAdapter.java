/*
 * Fills an application list from ApplicationsBean items, one icon and name per row. A ViewHolder
 * is kept in each inflated view's tag, so findViewById runs only once per row and recycled rows
 * only rebind data. Only logos that start with "http" are loaded from the network; every other
 * logo uses a bundled icon.
 */
package com.almevel.adapter;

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

/**
 * 应用中心列表：应用图标和名称
 */
public class MainApplicationsAdapter extends BaseAdapter {

    private Context context;
    private List<ApplicationsBean> applications;

    public MainApplicationsAdapter(Context context, List<ApplicationsBean> applications) {
        this.context = context;
        this.applications = applications;
    }

    @Override
    public int getCount() {
        // size() is called directly, so the list passed to the constructor must not be null.
        return applications.size();
    }

    @Override
    public Object getItem(int position) {
        return applications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_app_gridlayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ApplicationsBean bean = applications.get(position);
        // 没有网络图标时用默认图标
        if (TextUtils.isEmpty(bean.getLogo()) || !bean.getLogo().startsWith("http")) {
            // The prefix test accepts both http and https, and anything else, such as a relative
            // path, falls back here. Setting the default explicitly also replaces an image that a
            // recycled row may still be showing.
            holder.icon.setImageResource(R.drawable.icon_app);
        } else {
            ImageLoader.load(context, holder.icon, bean.getLogo());
        }
        holder.name.setText(bean.getName());
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.menuIcon);
            name = (TextView) view.findViewById(R.id.itemText);
            // Hiding the shared layout's operate button once, when the row is created, is enough,
            // because nothing in this adapter shows it again.
            view.findViewById(R.id.operate_img).setVisibility(View.GONE);
        }
    }
}
