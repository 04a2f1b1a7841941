/*
 * Shows one expandable row per knowledge point, with a checkbox and the student's score rate, and
 * four fixed detail rows beneath it: answer count, student score rate, class score rate and
 * mastery level. Both kinds of row read straight from infoList by group position. A checkbox tick
 * writes the checked flag back into the matching entry, then calls onItemCheckChanged.
 * setCheckable only changes checkbox visibility in getGroupView, so group rows must be rebuilt
 * before a new setting shows.
 */
package com.almevel.mumu.student.task.consolidate.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.AnalyKonwStudentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点分析列表
 */
public class KnowledgeAnalysisAdapter extends BaseExpandableListAdapter {
    Context context;
    /**
     * Held by reference from the constructor, not copied: ticks change these entries, and the
     * group count and every row's text come from this list.
     */
    private List<AnalyKonwStudentInfo> infoList;
    private List<AnalyKonwStudentInfo> infoItems = new ArrayList<>();
    /**
     * Read each time getGroupView builds a row, so it decides whether that row's checkbox is shown
     * or removed.
     */
    private boolean checkable = true;// 知识点面板是否显示checkbox

    public KnowledgeAnalysisAdapter(Context context, List<AnalyKonwStudentInfo> infoList) {
        this.context = context;
        this.infoList = infoList;
    }

    /**
     * Runs after a tick has already been stored in infoList, so code placed here or in an override
     * sees the updated checked flags.
     */
    public void onItemCheckChanged() {

    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so nothing from an
        // earlier bind carries into this one.
        View convertVie = LayoutInflater.from(context).
                inflate(R.layout.fragment_module_analy_know_child, null);
        TextView childChild = (TextView) convertVie.findViewById(R.id.tv_point_desc);
        View childView = convertVie.findViewById(R.id.child_view);
        TextView startConT = (TextView) convertVie.findViewById(R.id.child_know_expand);

        // childPosition picks the field: 0 is answer count, 1 student score rate, 2 class score
        // rate, 3 mastery level. getChildrenCount fixes the count at 4, so only positions 0 to 3
        // occur.
        if (childPosition == 0) {
            childChild.setText("答题的数量");
            // A null or empty value leaves the value text as the layout defines it rather than
            // writing a blank.
            if (!TextUtils.isEmpty(infoList.get(groupPosition).getExeCount())) {
                startConT.setText(infoList.get(groupPosition).getExeCount());
            }
        } else if (childPosition == 1) {
            childChild.setText("得分率");
            if (!TextUtils.isEmpty(infoList.get(groupPosition).getStudentCorrectRate())) {
                startConT.setText(infoList.get(groupPosition).getStudentCorrectRate());
            }
        } else if (childPosition == 2) {
            childChild.setText("班级得分率");
            if (!TextUtils.isEmpty(infoList.get(groupPosition).getClassCorrectRate())) {
                startConT.setText(infoList.get(groupPosition).getClassCorrectRate());
            }
        } else if (childPosition == 3) {
            childChild.setText("知识点掌握程度");
            if (!TextUtils.isEmpty(infoList.get(groupPosition).getLevel())) {
                startConT.setText(infoList.get(groupPosition).getLevel());
            }
            // Only the mastery row sets child_view visible; the other three rows keep the
            // visibility the layout gives it.
            childView.setVisibility(View.VISIBLE);
        }

        return convertVie;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 4;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return infoList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View convertVie = LayoutInflater.from(context).
                inflate(R.layout.fragment_module_analy_know_group, null);
        TextView tvPoint = (TextView) convertVie.findViewById(R.id.tv_point);
        AppCompatCheckBox cbCheck = (AppCompatCheckBox) convertVie.findViewById(R.id.cb_check);
        TextView tvKnow = (TextView) convertVie.findViewById(R.id.group_tv_know);

        tvPoint.setText(infoList.get(groupPosition).getKnowledgeName());
        String studentCorrectRate = infoList.get(groupPosition).getStudentCorrectRate();
        // A null rate still shows the label, with nothing after "得分率: ".
        tvKnow.setText("得分率: " + (studentCorrectRate == null ? "" : studentCorrectRate));
        // The checked state is set before the listener is attached, so restoring it neither fires
        // onCheckedChanged nor calls onItemCheckChanged.
        cbCheck.setChecked(infoList.get(groupPosition).isChecked());

        cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // groupPosition is final and captured by the listener, so each checkbox writes
                // back to the entry its row was built for.
                infoList.get(groupPosition).setChecked(isChecked);
                onItemCheckChanged();

            }
        });

        // GONE rather than INVISIBLE, so a hidden checkbox takes no space in the row.
        if (checkable) {
            cbCheck.setVisibility(View.VISIBLE);
        } else {
            cbCheck.setVisibility(View.GONE);
        }

        return convertVie;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
