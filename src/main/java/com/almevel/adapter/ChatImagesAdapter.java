/*
 * Shows images grouped by date in an IphoneTreeView that has a pinned group header. Each date in
 * dates has a single child row, a GridLayout that loadImages fills through Glide with one square
 * ImageView per URL in the matching imageUrls row. Tapping a cell opens a PhotosDialog over all of
 * that group's images, starting at the tapped one. getGroupView expands each group it draws, and
 * the IphoneTreeHeaderAdapter methods supply the pinned header's text and state. The context must
 * be an Activity, because cell sizes are computed through Activity casts.
 */
package com.almevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.utils.TabToast;
import com.almevel.mumuclass.lib_common.view.IphoneTreeView;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;
import com.almevel.template.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatImagesAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {
    private Context context;
    /**
     * dates and imageUrls are parallel: imageUrls[i] holds the images shown under dates[i], and
     * the group count comes from dates.length.
     */
    private String[] dates = {"8月10日", "8月9日", "8月8日"};
    private String[][] imageUrls = {
            {"http://img1.imgtn.bdimg.com/it/u=379938209,2151832394&fm=21&gp=0.jpg", "http://img5.imgtn.bdimg.com/it/u=3371955128,1487142859&fm=21&gp=0.jpg", "http://img4.imgtn.bdimg.com/it/u=3713253999,2120535983&fm=21&gp=0.jpg"},
            {"http://img1.imgtn.bdimg.com/it/u=379938209,2151832394&fm=21&gp=0.jpg", "http://img5.imgtn.bdimg.com/it/u=3371955128,1487142859&fm=21&gp=0.jpg", "http://img4.imgtn.bdimg.com/it/u=3713253999,2120535983&fm=21&gp=0.jpg", "http://img3.imgtn.bdimg.com/it/u=515718728,1932037291&fm=21&gp=0.jpg"},
            {"http://img1.imgtn.bdimg.com/it/u=379938209,2151832394&fm=21&gp=0.jpg", "http://img5.imgtn.bdimg.com/it/u=3371955128,1487142859&fm=21&gp=0.jpg", "http://img4.imgtn.bdimg.com/it/u=3713253999,2120535983&fm=21&gp=0.jpg", "http://img3.imgtn.bdimg.com/it/u=515718728,1932037291&fm=21&gp=0.jpg", "http://img4.imgtn.bdimg.com/it/u=1970526176,3661328244&fm=21&gp=0.jpg"}
    };
    private IphoneTreeView treeView;
    /**
     * Maps a group position to its header click status; a group without an entry reports 0.
     */
    private HashMap<Integer, Integer> clickStatuses = new HashMap<Integer, Integer>();

    public ChatImagesAdapter(Context context, IphoneTreeView treeView) {
        this.context = context;
        this.treeView = treeView;
    }

    @Override
    public void configureTreeHeader(View view, int groupPosition, int childPosition, int alpha) {
        TextView groupName = (TextView) view.findViewById(R.id.group_name);
        // Fills the pinned header with the date of the given group.
        groupName.setText(dates[groupPosition]);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return imageUrls[groupPosition][childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With exactly one child per group, this id is always 0.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (null == convertView) {
            childViewHolder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.item_chatimages_child, null);
            childViewHolder.gridLayout = (GridLayout) convertView.findViewById(R.id.gridlayout);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // The grid is rebuilt on each bind, since a recycled child view may still hold another
        // group's images.
        loadImages(childViewHolder.gridLayout, groupPosition);
        return convertView;
    }

    private void loadImages(GridLayout gridLayout, final int position) {
        // Without this, the recycled grid would keep its earlier images and the new ones would be
        // appended after them.
        gridLayout.removeAllViews();
        for (int index = 0; index < imageUrls[position].length; index++) {
            // Copied into a final local so the click listener keeps this cell's index.
            final int finalIndex = index;
            ImageView imageView = new ImageView(context);
            // Each cell is a square of side (screen width - 16 × screen scale) / 3, so three fit
            // across; a 1080 px screen at scale 3 gives (1080 - 48) / 3 = 344 px.
            imageView.setLayoutParams(new ViewGroup.LayoutParams((int) ((BaseViewActivity.getScreenWidth((Activity) context) - BaseViewActivity.getScreenScale((Activity) context) * 16) / 3), (int) ((BaseViewActivity.getScreenWidth((Activity) context) - BaseViewActivity.getScreenScale((Activity) context) * 16) / 3)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(2, 2, 2, 2);
            imageView.setClickable(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is built at click time from the whole group, so the dialog can page
                    // through every image of that date and not only the tapped one.
                    List<ImageData> imageDataList = new ArrayList<>();
                    for (int i = 0; i < imageUrls[position].length; i++) {
                        ImageData imageData = new ImageData();
                        imageData.setUrl(imageUrls[position][i]);
                        imageDataList.add(imageData);
                    }
                    PhotosDialog photosDialog = new PhotosDialog(treeView.getContext(), true, false, imageDataList);
                    photosDialog.showPhotos(finalIndex);
                }
            });
            gridLayout.addView(imageView);

            // DiskCacheStrategy.ALL caches both the fetched data and the decoded result on disk,
            // so a later load of the same URL can be served from disk.
            Glide.with(context)
                    .load(imageUrls[position][index])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group: the whole image grid of a date is a single row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dates[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return dates.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_chatimages_head, null);
        }
        TextView groupName = (TextView) convertView.findViewById(R.id.group_name);
        groupName.setText(dates[groupPosition]);
        // A collapsed group is expanded as soon as it is drawn, so each date's grid stays open.
        if (!isExpanded)
            treeView.expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onHeadViewClick(int groupPosition) {
        TabToast.makeText(groupPosition + "", context);
    }

    // 0: 隐藏, 1: 显示, 2: 被推上去
    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition) {
        // With one child, childCount - 1 is 0, so child 0 returns 2 (pushed up). A childPosition
        // of -1 on a collapsed group returns 0 (hidden), and everything else returns 1 (shown).
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1 && !treeView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getHeadViewClickStatus(int groupPosition) {
        if (clickStatuses.containsKey(groupPosition)) {
            return clickStatuses.get(groupPosition);
        } else {
            return 0;
        }
    }

    static class ChildViewHolder {
        GridLayout gridLayout;
    }
}
