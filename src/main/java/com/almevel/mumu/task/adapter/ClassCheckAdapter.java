/*
 * Binds a list of ClassesBean objects to list rows, each with a checkbox and a label giving the
 * class name and student count. Each bean's taskSendChecked value is the row's checked state: 0
 * means unchecked, any other value means checked, and 2 also selects the stroke-style checkbox
 * drawable. When the user toggles a box, getView's listener writes 1 or 0 back into the bean,
 * calls onItemChecked and then redraws the whole list. The list is held by reference, and
 * setClasses swaps it without a redraw, so callers must call notifyDataSetChanged themselves.
 */
package com.almevel.mumu.task.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;

import java.util.List;

public class ClassCheckAdapter extends BaseAdapter {
    private Context context;
    private List<ClassesBean> classes;

    public ClassCheckAdapter(Context context, List<ClassesBean> classes) {
        this.context = context;
        this.classes = classes;
    }

    /**
     * Called by each row's checkbox listener after the bean's flag is updated. groupPosition is
     * always 0 and childPosition is the row index.
     */
    public void onItemChecked(CompoundButton buttonView, boolean isChecked, int groupPosition, int childPosition) {

    }

    public void setClasses(List<ClassesBean> list) {
        classes = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row before a list is
        // set.
        return classes == null ? 0 : classes.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClassesBean classBean = classes.get(position);
        // A fresh row is inflated on every call and convertView is ignored, so each new checkbox
        // starts with no listener attached.
        View view_item = LayoutInflater.from(context).inflate(R.layout.item_schoolandclass_class, null);
        final CheckBox checkBox = (CheckBox) view_item.findViewById(R.id.checkbox);
        TextView title = (TextView) view_item.findViewById(R.id.tv_child);
        // A flag of 2 picks the stroke drawable and every other value picks the normal one.
        // setBounds is required because setCompoundDrawables draws with the bounds already on the
        // drawable; here they are set to its minimum size.
        if (classBean.getTaskSendChecked() == 2) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.select_chackbox_button_stroke);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            checkBox.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.select_chackbox_button);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            checkBox.setCompoundDrawables(drawable, null, null, null);
        }

        ClassesBean bean = classes.get(position);
        // Set before the listener is attached, so restoring the state does not write back into the
        // bean. Both 1 and 2 show as checked.
        checkBox.setChecked(classBean.getTaskSendChecked() != 0);
        // Example: with 30 students and chooseCount 0 the label reads "Name (30人)"; with
        // chooseCount 5 it reads "Name (5/30人)".
        if (bean.getChooseCount() == 0) {
            title.setText(String.format("%s (%s人)", bean.getGradeClassName(), bean.getStudentCount()));
        } else {
            title.setText(String.format("%s (%s/%s人)", bean.getGradeClassName(), bean.getChooseCount(), bean.getStudentCount()));
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling always stores 1 or 0, so a row that held 2 loses the stroke drawable on
                // the redraw that follows.
                classBean.setTaskSendChecked(isChecked ? 1 : 0);
                onItemChecked(buttonView, isChecked, 0, position);
                notifyDataSetChanged();
            }
        });
        return view_item;
    }

}
