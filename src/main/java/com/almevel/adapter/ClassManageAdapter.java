/*
 * Lists class members with avatar, name, a "userNo/password" line, a lock icon and a checkbox.
 * Checked rows are collected in the public selectedUsers list, which callers read to act on the
 * chosen users. Row views are reused through a holder kept in the view tag, so each bind rewrites
 * every field and rebinds the checkbox listener.
 */
package com.almevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.entity.TableUserInfo;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;
import com.almevel.views.HeadView;

import java.util.ArrayList;
import java.util.List;

public class ClassManageAdapter extends BaseAdapter {
    private List<TableUserInfo> users;
    private Context context;

    public ClassManageAdapter(Context context, List<TableUserInfo> users) {
        this.context = context;
        this.users = users;
    }
    /**
     * Callers read this list, and it persists across scrolling because checkbox state is restored
     * from it on every bind. Membership uses contains and remove, so it relies on TableUserInfo
     * equality.
     */
    public List<TableUserInfo> selectedUsers = new ArrayList<>();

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

    class ClassManageViewHolder {
        HeadView avatar;
        TextView nameText;
        TextView idText;
        CheckBox selectCheck;
        ImageView lockIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassManageViewHolder holder;
        if (convertView == null) {
            holder = new ClassManageViewHolder();
            convertView = View.inflate(context, R.layout.item_class_manage, null);
            holder.avatar = (HeadView) convertView.findViewById(R.id.item_iv_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_tv_name);
            holder.selectCheck = (CheckBox) convertView.findViewById(R.id.select_check);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.locked_img);
            holder.idText = (TextView) convertView.findViewById(R.id.item_tv_id);
            convertView.setTag(holder);
        } else {
            holder = (ClassManageViewHolder) convertView.getTag();
        }

        final TableUserInfo user = users.get(position);
        // The lock icon appears only for users whose status is 0.
        holder.lockIcon.setVisibility(user.getStatu() == 0 ? View.VISIBLE : View.GONE);
        holder.nameText.setText(user.getRealName());
        holder.avatar.setUserInfo(user.getUserNo(), user.getRealName(), user.getHead());
        holder.avatar.setTextSize(12);
        holder.idText.setText(user.getUserNo() + "/" + user.getPassword());
        // The old listener is cleared first so that restoring the checked state of a recycled row
        // does not run the previous user's listener and add or remove the wrong user.
        holder.selectCheck.setOnCheckedChangeListener(null);
        if (selectedUsers.contains(user)) {
            holder.selectCheck.setChecked(true);
        } else {
            holder.selectCheck.setChecked(false);
        }
        holder.selectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // The contains check keeps a user from being added twice.
                    if (!selectedUsers.contains(user)) {
                        selectedUsers.add(user);
                    }
                } else {
                    selectedUsers.remove(user);
                }
            }
        });
        return convertView;
    }

}
