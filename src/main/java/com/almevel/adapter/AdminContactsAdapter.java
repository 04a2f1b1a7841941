/*
 * Flattens a teacher list and an admin list into one ListView sequence: position 0 is a "教师"
 * header, the teacher rows follow, and then come a "管理员" header and the admin rows, but only when
 * admins is non-empty. getCount sizes that sequence, getItemViewType picks header or member for a
 * position, and getView inflates and fills the matching layout. Member rows read
 * ChoosingMemActivity.selectedMembers, existingMembers and inType, so those static fields must be
 * set before the list draws.
 */
package com.almevel.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.activity.AppManager;
import com.almevel.activity.ChoosingMemActivity;
import com.almevel.mumuclass.lib_common.entity.TableUserInfo;
import com.almevel.template.R;
import com.almevel.views.HeadView;

import java.util.List;

public class AdminContactsAdapter extends BaseAdapter {
    private Context context;
    private List<TableUserInfo> teachers; // 教师
    private List<TableUserInfo> admins; // 管理

    /**
     * 更新数据
     *
     * @param teachers
     * @param admins
     */
    public void updateData(List<TableUserInfo> teachers, List<TableUserInfo> admins) {
        // The lists are held by reference, and notifyDataSetChanged makes the ListView re-query
        // getCount and rebind the visible rows.
        this.teachers = teachers;
        this.admins = admins;
        notifyDataSetChanged();
    }

    /**
     * @param teachers
     * @param admins
     */
    public AdminContactsAdapter(Context context, List<TableUserInfo> teachers, List<TableUserInfo> admins) {
        this.context = context;
        this.teachers = teachers;
        this.admins = admins;
    }

    @Override
    public int getCount() {
        int counter = 0;

        if (teachers != null) {
            // The teacher header is counted whenever the list is non-null, even if it is empty;
            // the admin section, header included, is counted only when it has members. Example: 3
            // teachers and 2 admins give 4 + 3 = 7 rows.
            counter += teachers.size() + 1;
        }
        if (admins != null && admins.size() > 0) {
            counter += admins.size() + 1;
        }
        return counter;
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
    public int getViewTypeCount() {
        // Type 0 is a member row (the BaseAdapter default), 1 the teacher header and 2 the admin
        // header; the ListView recycles views per type, so a header never gets a member row.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        // The admin header sits right after the last teacher; with 3 teachers it is position 4.
        if (position == teachers.size() + 1) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.list_res_unit_head_else_view, null);
            }
            TextView groupNameTv = (TextView) convertView.findViewById(R.id.group_name);
            groupNameTv.setText("教师");
        } else if (getItemViewType(position) == 2) {
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.list_res_unit_head_else_view, null);
            }
            TextView groupNameTv = (TextView) convertView.findViewById(R.id.group_name);
            groupNameTv.setText("管理员");
        } else {
            ContactViewHolder holder;
            if (null == convertView) {
                holder = new ContactViewHolder();
                convertView = View.inflate(context, R.layout.item_add_school_contacts, null);
                holder.avatarView = (HeadView) convertView.findViewById(R.id.item_iv_icon);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_tv_name);
                holder.ownerText = (TextView) convertView.findViewById(R.id.tv_owner);
                holder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }
            TableUserInfo data = null;
            // Position p maps to teacher index p - 1, and later positions skip both headers. With
            // 3 teachers, position 5 maps to admins.get(5 - 3 - 2) = admins.get(0).
            if (position < teachers.size() + 1) {
                data = teachers.get(position - 1);
            } else {
                data = admins.get(position - teachers.size() - 2);
            }
            holder.avatarView.setUserInfo(data.getUserNo(), data.getRealName(), data.getHead());
            holder.nameText.setText(data.getRealName());

            // isCheck is rewritten on every bind, so the entity flag mirrors the activity's map.
            if (ChoosingMemActivity.selectedMembers.containsKey(data.getUserNo())) {
                data.isCheck = true;
            } else {
                data.isCheck = false;
            }
            // The logged-in user is marked "(我)" and can't be ticked; INVISIBLE keeps the
            // checkbox's space so the row does not shift.
            if (data.getUserNo().equals(AppManager.getUser2(context).getUserNo())) {
                holder.ownerText.setText("(我)");
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                // This reset is needed because a recycled row may still show "(我)" and a hidden
                // checkbox from the current user.
                holder.ownerText.setText("");
                holder.checkBox.setVisibility(View.VISIBLE);

                // In "ADD" mode, members who are already in existingMembers can't be picked again.
                if (ChoosingMemActivity.inType.equals("ADD")) {
                    if (ChoosingMemActivity.existingMembers.containsKey(data.getUserNo())) {
                        holder.checkBox.setVisibility(View.INVISIBLE);
                    }
                }
            }
            holder.checkBox.setChecked(data.isCheck);
        }
        return convertView;
    }

    class ContactViewHolder {
        HeadView avatarView;
        TextView nameText;
        TextView ownerText;
        AppCompatCheckBox checkBox;

    }
}
