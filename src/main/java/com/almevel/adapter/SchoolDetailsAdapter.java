/*
 * Lists users for a ListView, showing each user's school name and one class name per row. getView
 * reuses rows through a holder that tags its own view, then reads the user at the position and
 * writes both texts. Because both texts are always written, nothing from an earlier user stays on
 * a reused row. Item ids are the positions.
 */
package com.almevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.mumuclass.lib_common.entity.UserInfoBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;

import java.util.List;

public class SchoolDetailsAdapter extends BaseAdapter {

    private Context context;
    private List<UserInfoBean> users;

    public SchoolDetailsAdapter(Context context, List<UserInfoBean> users){
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return users == null?0:users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row's holder tags the view in its constructor; a reused row reads it back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_school_details, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfoBean user = users.get(position);
        holder.personSchoolName.setText(user.getSchoolName());
        // Only the first class is shown. With no
        // classes a fixed placeholder text is set, so recycled rows are always overwritten.
        if(!StringUtils.isEmpty(user.getClasses()))
            holder.personGrade.setText(user.getClasses().get(0).getClassName());
        else
            holder.personGrade.setText("暂无信息");
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.person_school_name_tv)
        TextView personSchoolName;
        @BindView(R.id.person_grade_tv)
        TextView personGrade;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
