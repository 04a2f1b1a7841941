/*
 * Reuses the student group adapter, but takes each group's subject from the nearest group at or
 * above it that is flagged isFirst.
 */
package com.almevel.adapter;

import android.content.Context;

import com.almevel.mumuclass.lib_common.entity.ClassGroupBean;

import java.util.List;

/**
 * 老师看到的班级分组通讯录。分组按学科排列，只有每个学科的第一组（isFirst）带学科名，后面的组沿用它。
 */
public class ClassContactsGroupTeaAdapter extends ClassContactsGroupStuAdapter {

    public ClassContactsGroupTeaAdapter(Context context, List<ClassGroupBean> groups) {
        super(context, groups);
    }

    @Override
    protected String getSubjectName(int groupPosition) {
        // For groups [A (first, "Math"), B, C], C gets "Math". If no group is flagged, the row's
        // own subject is used.
        for (int i = groupPosition; i >= 0; i--) {
            if (groups.get(i).isFirst()) {
                return groups.get(i).getSubjectName();
            }
        }
        return groups.get(groupPosition).getSubjectName();
    }
}
