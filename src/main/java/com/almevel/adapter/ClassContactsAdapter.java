/*
 * Lists a class's members with head image and name, tagging the signed-in user's row with "(我)".
 * Rows are reused through a ClassContactsViewHolder stored as the view tag, and setUsers swaps the
 * list and triggers a redraw.
 */
package com.almevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.activity.AppManager;
import com.almevel.mumuclass.lib_common.entity.TableUserInfo;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;
import com.almevel.views.HeadView;

import java.util.List;

public class ClassContactsAdapter extends BaseAdapter {

    private Context context;

    private List<TableUserInfo> users;

    public ClassContactsAdapter(Context context, List<TableUserInfo> users) {
        this.context = context;
        this.users = users;
    }

    /**
     * Replaces the whole list reference and redraws; the adapter keeps no copy of its own.
     */
    public void setUsers(List<TableUserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return StringUtils.getListSize(users);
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

        ClassContactsViewHolder holder;

        if (convertView == null) {
            holder = new ClassContactsViewHolder();
            convertView = View.inflate(context, R.layout.item_class_contacts, null);
            holder.headView = (HeadView) convertView.findViewById(R.id.item_iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_tv_name);
            holder.ownerView = (TextView) convertView.findViewById(R.id.item_tv_owner);
            convertView.setTag(holder);
        } else {
            holder = (ClassContactsViewHolder) convertView.getTag();
        }

        TableUserInfo user = users.get(position);

        holder.nameView.setText(user.getRealName());
        holder.headView.setUserInfo(user.getUserNo(), user.getRealName(), user.getHead());
        holder.headView.setTextSize(12);
        // Reset to empty for every row, so a recycled view that showed the marker for the
        // signed-in user does not carry it to another member.
        String owerName = "";
        if (user.getUserNo().equals(AppManager.getUser2(context).getUserNo())) {
            owerName = "(我)";
        }
        holder.ownerView.setText(owerName);

        return convertView;
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    class ClassContactsViewHolder {
        HeadView headView;
        TextView nameView;
        TextView ownerView;
    }
}
