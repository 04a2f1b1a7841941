/*
 * Shows teachers and admins in one flat list, each section led by a header row. Positions map as
 * follows: 0 is the teacher header, 1 to T are teachers, T+1 is the admin header and the admins
 * follow it, where T is the teacher count. getCount, getItemViewType and getView all depend on
 * this layout. The row of the logged-in user is tagged "(我)".
 */
package com.almevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.activity.AppManager;
import com.almevel.mumuclass.lib_common.entity.TableUserInfo;
import com.almevel.template.R;
import com.almevel.views.HeadView;

import java.util.List;

public class ContactsAdapter2 extends BaseAdapter {
    private List<TableUserInfo> teachers;
    private List<TableUserInfo> admins;
    private Context context;

    public ContactsAdapter2(Context context, List<TableUserInfo> teachers, List<TableUserInfo> admins) {
        this.context = context;
        this.teachers = teachers;
        this.admins = admins;
    }

    /**
     * Swaps both lists and redraws; the position layout is recomputed from the new sizes.
     */
    public void setData(List<TableUserInfo> teachers, List<TableUserInfo> admins) {
        this.teachers = teachers;
        this.admins = admins;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (teachers != null) {
            // Each +1 counts a section header. The teacher header appears whenever the list is
            // non-null, even if it is empty, while the admin section appears only when it has at
            // least one entry.
            count = count + teachers.size() + 1;
        }

        if (admins != null && admins.size() > 0) {
            count = count + admins.size() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the default type BaseAdapter returns for contact rows, 1 is the teacher header
        // and 2 is the admin header.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int newp = position;
        if (newp == 0) {
            return 1;
        } else if (newp == teachers.size() + 1) {
            return 2;
        } else {
            return super.getItemViewType(position);
        }
    }

    class ContactViewHolder {
        HeadView avatar;
        TextView nameText;
        TextView ownerText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int newp = position;
        if (getItemViewType(position) == 1) {
            // 教师分组title
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_res_unit_head, null);
            }
            TextView text = (TextView) convertView.findViewById(R.id.group_name);
            text.setText("教师" + "(" + teachers.size() + ")");
        }else if (getItemViewType(position) == 2) {
            // 管理组分组title
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_res_unit_head_view, null);
            }
            TextView text = (TextView) convertView.findViewById(R.id.group_name);
            text.setText("管理员" + "(" + admins.size() + ")");
        }
        else {
            ContactViewHolder holder;
            // A new contact row is inflated when nothing is available for reuse or when the
            // recycled view is a bare TextView.
            if (convertView == null || (convertView instanceof TextView) ) {
                holder = new ContactViewHolder();
                convertView = View.inflate(context, R.layout.item_school_contacts, null);

                holder.avatar = (HeadView) convertView.findViewById(R.id.item_iv_icon);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_tv_name);
                holder.ownerText = (TextView) convertView.findViewById(R.id.item_tv_owner);
                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }

            TableUserInfo data;

            // Trace with 3 teachers: position 2 gives teachers.get(1), and position 5 gives
            // admins.get(5 - 3 - 2) = admins.get(0).
            if (newp < teachers.size() + 1) {
                data = teachers.get(newp - 1);
            } else {
                data = admins.get(newp - teachers.size() - 2);
            }
            holder.avatar.setUserInfo(data.getUserNo(), data.getRealName(), data.getHead());
            holder.avatar.setTextSize(12);
            holder.nameText.setText(data.getRealName());

            // Compares the row's user number with the logged-in user from AppManager to decide
            // whether to add the "(我)" tag.
            if (data.getUserNo().equals(AppManager.getUser2(context).getUserNo())) {
                holder.ownerText.setText("(我)");
            } else {
                holder.ownerText.setText("");
            }
        }

        return convertView;
    }

}
