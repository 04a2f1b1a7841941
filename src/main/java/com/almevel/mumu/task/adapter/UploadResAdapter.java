/*
 * Binds a list of upload resources to grid rows, each with a thumbnail, a check icon and a label.
 * getView reuses rows through a ViewHolder tag. It then draws either a camera tile, for an item
 * whose file path equals the literal RES_CAMARE, or a photo whose check icon and label shade
 * follow the item's isSelected flag. Selection is only read here; a tap on the check icon just
 * reports the row position to OnItemCheckListener.
 */
package com.almevel.mumu.task.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;

import java.io.File;
import java.util.List;

public class UploadResAdapter extends BaseAdapter {
    private Context context;

    // 33: load the original file, 34: load its thumbnail
    private int imageMode = 33;
    private List<UploadResInfo> items;
    /**
     * Picks the icon for unchecked photo rows only; selected and camera rows ignore it.
     */
    private boolean lightTheme;


    /**
     * Read only while a row is bound, so a listener set later reaches rows on their next getView.
     */
    @NonNull
    private OnItemCheckListener itemClickListener;


    public UploadResAdapter(Context context, List<UploadResInfo> items, boolean lightTheme, int imageMode) {
        this.context = context;
        this.items = items;
        this.lightTheme = lightTheme;
        this.imageMode = imageMode;
    }

    public void setItemClickListener(OnItemCheckListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Redraws the visible rows so unchecked icons switch to the new theme at once.
     */
    public void setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; the holder is stored as the tag
        // so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_upload_res_pic_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UploadResInfo info = items.get(position);

        // Both branches reset the check icon visibility, scale type and label background, because
        // a recycled view may come from a row of the other kind.
        if (info.getFilePath().equals("RES_CAMARE")) {

            holder.checkIcon.setVisibility(View.GONE);

            holder.thumbnail.setImageResource(R.drawable.bk_camera);
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            holder.label.setBackgroundColor(convertView.getContext().getResources().getColor(R.color.black_12));
        } else {
            holder.checkIcon.setVisibility(View.VISIBLE);

            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

            int tempId, checkIcon;
            // A selected item gets the checked icon and the darker black_54 label; an unselected
            // one gets black_12 and an icon chosen by lightTheme.
            if (info.isSelected()) {
                checkIcon = R.drawable.icon_checkbox_checked;
                tempId = R.color.black_54;
            } else {
                checkIcon = lightTheme
                        ? R.drawable.icon_checkbox_unchecked_white : R.drawable.icon_upload_res_doc_no_selected;

                tempId = R.color.black_12;
            }
            holder.label.setBackgroundResource(tempId);
            holder.checkIcon.setImageResource(checkIcon);


            // Any mode other than these two leaves the thumbnail with whatever image it already
            // held.
            if (imageMode == 33) {
                ImageLoader.loadFromFile(context, new File(info.getFilePath()), holder.thumbnail, 0.1f);
            } else if (imageMode == 34) {
                ImageLoader.loadFromFile(context, new File(info.getThumbnails()), holder.thumbnail, 0.1f);
            }


            // position is final, so each click reports the row this view was bound for.
            if (itemClickListener != null) {
                holder.checkIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListener.onItemCheck(position);
                    }
                });
            }
        }

        return convertView;
    }


    static class ViewHolder {

        public ImageView thumbnail, checkIcon;
        public TextView label;


        public ViewHolder(View v) {

            thumbnail = (ImageView) v.findViewById(R.id.upload_res_pic_image);
            checkIcon = (ImageView) v.findViewById(R.id.upload_res_pic_selected_img);
            label = (TextView) v.findViewById(R.id.item_image_grid_text);
        }
    }

    public interface OnItemCheckListener {
        void onItemCheck(int position);
    }
}
