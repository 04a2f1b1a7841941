/*
 * Shows the home page's classes, at most four of them, each row giving a class name and its
 * student count. Rows reuse their holder through the view tag.
 */
package com.almevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;

import java.util.List;

/**
 * 主页班级
 */
public class MainHomeClassAdapter extends BaseAdapter {

    private Context context;
    private List<ClassesBean> classes;

    public MainHomeClassAdapter(Context context, List<ClassesBean> classes) {
        this.context = context;
        this.classes = classes;
    }

    @Override
    public int getCount() {
        // Caps the row count at 4, so 2 classes give 2 rows and 7 classes give 4. Classes after
        // the fourth are not shown here.
        return StringUtils.getListSize(classes) <= 4 ? StringUtils.getListSize(classes) : 4;
    }

    @Override
    public Object getItem(int i) {
        return classes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            view = View.inflate(context, R.layout.item_main_home_class, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        vh.nameTv.setText(classes.get(position).getClassName());
        // A count of 30 reads 学生30人. %s prints whatever getStudentCount returns, and a null prints
        // as the text null.
        vh.countTv.setText(String.format("学生%s人", classes.get(position).getStudentCount()));

        return view;
    }

    static class ViewHolder {
        @BindView(R.id.name_tv)
        TextView nameTv;
        @BindView(R.id.count_tv)
        TextView countTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
