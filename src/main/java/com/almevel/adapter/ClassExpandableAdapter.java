/*
 * Behaves exactly like SchoolClassExpandableAdapter and passes its three arguments through
 * unchanged.
 */
package com.almevel.adapter;

import android.content.Context;

import java.util.List;

/**
 * 个人资料里的任教学校和班级：学校名为父项，班级名为子项
 */
public class ClassExpandableAdapter extends SchoolClassExpandableAdapter {

    public ClassExpandableAdapter(Context context, List<List<String>> classNames, List<String> schools) {
        super(context, classNames, schools);
    }
}
