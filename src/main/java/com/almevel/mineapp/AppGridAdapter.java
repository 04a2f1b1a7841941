/*
 * Fills a grid of app entries, each with an icon, a name and an operate button that shows only
 * while the adapter is editable. Each icon comes from the logo URL through ImageLoader or, failing
 * that, from the local drawable that AppLauncher keeps for the name. Tapping the operate button
 * posts an OperateEvent on the default EventBus. The event carries the adapter's operate type and
 * the tapped entry, so whichever screen registers for it decides what follows.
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

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AppGridAdapter extends BaseAdapter {
    private Context context;
    private List<ApplicationsBean> apps;
    private boolean editable;
    private int operateType;


    AppGridAdapter(Context context, List<ApplicationsBean> apps, int operateType) {
        this.context = context;
        this.apps = apps;
        this.operateType = operateType;
    }

    /**
     * Shows or hides every operate button at once by rebinding all rows.
     */
    public void setEditable(boolean edit) {
        editable = edit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        // A recycled view carries its holder in its tag, so findViewById runs only once for each
        // inflated view.
        AppViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_app_gridlayout, null);
            holder = new AppViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        final ApplicationsBean bean = apps.get(position);

        if (TextUtils.isEmpty(bean.getLogo()) || !bean.getLogo().contains("http://")) {
            holder.icon.setImageResource(AppLauncher.getInstance().getIconRes(bean.getName()));
        } else {
            ImageLoader.load(context, holder.icon, bean.getLogo());
        }

        holder.label.setText(bean.getName());
        holder.operateIcon.setVisibility(editable ? View.VISIBLE:View.GONE);
        if(operateType==1){
            holder.operateIcon.setImageResource(R.drawable.icon_group_mem_add);
        }else if(operateType ==2){
            holder.operateIcon.setImageResource(R.drawable.icon_group_mem_delete);
        }

        // The listener is replaced on each bind, so a recycled view posts the entry it now shows,
        // not the one it was first created for.
        holder.operateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OperateEvent(operateType,bean));
            }
        });

        return convertView;
    }

    static class AppViewHolder {
        ImageView icon;
        TextView label;
        ImageView operateIcon;


        AppViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.menuIcon);
            label = (TextView) view.findViewById(R.id.itemText);
            operateIcon = (ImageView) view.findViewById(R.id.operate_img);

        }
    }
}
