/*
 * Feeds an expandable list with string group headers and, under each group, a list of
 * UploadResInfo documents. The two lists are parallel: children.get(i) holds the items shown under
 * groups.get(i), so both need the same length and order. Group rows show the title with a down
 * arrow when expanded and a right arrow when collapsed. Child rows show name, size, date, an icon
 * chosen from the file type and a selection marker. Marker taps go to the listener from
 * setOnChildClickListener as a group and child position pair, and the adapter never changes
 * selection state itself.
 */
package com.almevel.mumu.res.uploadres.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumu.res.R;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;

import java.util.List;

public class UploadResDocExpandableAdapter extends BaseExpandableListAdapter {
    private List<String> groups;
    /**
     * Indexed by group position. Each inner list holds the children of that group and is read
     * directly by getChildrenCount, getChild and getChildView.
     */
    private List<List<UploadResInfo>> children;
    private Context context;
    private UploadResDocChildClickListener childListener;

    public UploadResDocExpandableAdapter(Context context, List<String> groups, List<List<UploadResInfo>> children) {
        this.children = children;
        this.context = context;
        this.groups = groups;
    }

    public interface UploadResDocChildClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }

    /**
     * Maps a type string to an icon by case-insensitive comparison, so "PDF" and "pdf" both give
     * the pdf icon. A null or unlisted type falls through to the default icon. Calling
     * equalsIgnoreCase on the constant keeps a null type from throwing.
     */
    private int getFileTypeIcon(String type) {
        int resId = 0;
        if ("word".equalsIgnoreCase(type)) {
            resId = R.drawable.icon_res_type2_word;
        } else if ("ppt".equalsIgnoreCase(type)) {
            resId = R.drawable.icon_res_type2_ppt;
        } else if ("excel".equalsIgnoreCase(type)) {
            resId = R.drawable.icon_res_type2_exl;
        } else if ("pdf".equalsIgnoreCase(type)) {
            resId = R.drawable.icon_res_type2_pdf;
        } else if ("txt".equalsIgnoreCase(type)) {
            resId = R.drawable.icon_res_type2_txt;
        } else {
            resId = R.drawable.icon_res_type2_deafult;
        }

        return resId;
    }

    public void setOnChildClickListener(UploadResDocChildClickListener listener) {
        this.childListener = listener;
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list that an id may not point to the same item after a data change,
        // which fits ids that are only positions.
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their own group, so different groups repeat the same ids.
        // The base adapter's combined id adds the group id to tell them apart.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        UploadResDocExpandableChildHolder holder;
        if (convertView == null) {
            // Child rows use the same layout and view ids as the flat document list, so this
            // holder mirrors that adapter's holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_upload_res_doc_child_list, null);
            holder = new UploadResDocExpandableChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UploadResDocExpandableChildHolder) convertView.getTag();
        }

        UploadResInfo item = children.get(groupPosition).get(childPosition);
        holder.nameText.setText(item.getFileName());
        holder.sizeText.setText(item.getFileSize());
        holder.timeText.setText(item.getDate());
        // Unlike the flat list, the type icon here follows item.getFileType() through
        // getFileTypeIcon.
        holder.typeImage.setImageResource(getFileTypeIcon(item.getFileType()));

        // There is no checkable flag here, so only two marker states exist, and unselected items
        // always show the non-selected marker.
        if (item.isSelected()) {
            holder.selectedImage.setImageResource(R.drawable.icon_upload_res_selected);
        } else {
            holder.selectedImage.setImageResource(R.drawable.icon_upload_res_doc_non_selected);
        }
        // With no listener set, no handler is attached on this bind. When a listener is set, each
        // bind replaces the handler so it reports the positions this recycled view shows now.
        if (childListener != null) {
            holder.selectedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childListener.onChildClick(groupPosition, childPosition);
                }
            });
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The group position comes from getGroupCount, which reads only groups, so children must
        // hold at least as many lists as groups.
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        UploadResDocGroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_upload_res_doc_group_list, null);
            holder = new UploadResDocGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UploadResDocGroupHolder) convertView.getTag();
        }

        holder.titleText.setText(groups.get(groupPosition));
        // The list passes isExpanded on every bind, so the arrow follows expand and collapse
        // without any state kept here.
        if (isExpanded) {
            holder.arrowImage.setImageResource(R.drawable.icon_upload_res_doc_down);
        } else {
            holder.arrowImage.setImageResource(R.drawable.icon_upload_res_doc_right);
        }
        return convertView;
    }

    static class UploadResDocExpandableChildHolder {
        public TextView nameText;
        public TextView sizeText;
        public TextView timeText;
        public ImageView typeImage;
        public ImageView selectedImage;

        public UploadResDocExpandableChildHolder(View convertView) {
            this.selectedImage = (ImageView) convertView.findViewById(R.id.upload_res_doc_child_selected_image);
            this.typeImage = (ImageView) convertView.findViewById(R.id.upload_res_doc_child_image);
            this.nameText = (TextView) convertView.findViewById(R.id.upload_res_doc_child_name_tv);
            this.sizeText = (TextView) convertView.findViewById(R.id.upload_res_doc_child_size_tv);
            this.timeText = (TextView) convertView.findViewById(R.id.upload_res_doc_child_time_tv);
        }
    }

    static class UploadResDocGroupHolder {
        public TextView titleText;
        public ImageView arrowImage;

        public UploadResDocGroupHolder(View convertView) {
            this.arrowImage = (ImageView) convertView.findViewById(R.id.upload_res_doc_group_image);
            this.titleText = (TextView) convertView.findViewById(R.id.upload_res_doc_group_tv);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the expandable list deliver its own child-click events as well as
        // the marker taps.
        return true;
    }
}
