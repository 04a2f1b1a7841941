/*
 * Reuses StudentRecordAdapter unchanged, passing the context and record list straight to its
 * constructor and adding nothing.
 */
package com.almevel.mumu.student.task.record;

import android.content.Context;

import com.almevel.mumuclass.lib_common.entity.ClassRecordBean;

import java.util.List;

/**
 * 课堂记录列表，每行一条记录（见 StudentRecordAdapter）
 */
public class ClassRecordAdapter extends StudentRecordAdapter {

    public ClassRecordAdapter(Context context, List<ClassRecordBean> records) {
        super(context, records);
    }
}
