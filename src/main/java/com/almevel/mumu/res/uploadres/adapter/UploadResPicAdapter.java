/*
 * Fills a grid of picture or video entries. Each cell shows a preview loaded from disk and a
 * checkbox marker on a tinted label. An item whose file path equals the marker string RES_CAMARE
 * is drawn as a camera tile with no checkbox instead of a preview. mediaType is fixed at
 * construction and decides whether the preview is read from the file path or from the thumbnail
 * path. Marker taps go by position to the listener from setOnItemClickListener, and setCheckable
 * changes how unselected cells look and redraws the grid.
 */
package com.almevel.mumu.res.uploadres.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumu.res.R;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;

import java.io.File;
import java.util.List;

public class UploadResPicAdapter extends BaseAdapter {
    private Context context;
    private List<UploadResInfo> resList;
    private boolean checkable;
    // 33: load the file itself, 34: load its thumbnail
    private int mediaType = 33;

    public UploadResPicAdapter(Context context, List<UploadResInfo> res, boolean check, int type) {
        this.context = context;
        this.resList = res;
        this.checkable = check;
        this.mediaType = type;
    }

    /**
     * Receives the adapter position whose checkbox was tapped. Camera cells get no handler when
     * they are bound.
     */
    public interface UploadResPicClickListener {
        void onItemClick(int position);
    }

    @NonNull
    private UploadResPicClickListener listener;

    public void setOnItemClickListener(UploadResPicClickListener listener) {
        this.listener = listener;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resList == null ? 0 : resList.size();
    }

    @Override
    public Object getItem(int position) {
        return resList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UploadResPicHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_upload_module_res_pic_list, null);
            holder = new UploadResPicHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UploadResPicHolder) convertView.getTag();
        }

        UploadResInfo item = resList.get(position);
        // The check calls getFilePath() on every item, including the camera entry, so every path
        // must be non-null.
        if (item.getFilePath().equals("RES_CAMARE")) {
            // The marker is hidden here and made visible again in the other branch, because a
            // recycled cell may have been of either kind.
            holder.selectedImage.setVisibility(View.GONE);
            holder.image.setImageResource(R.drawable.bk_camera);
            // CENTER keeps the camera drawable at its own size, while previews use CENTER_CROP to
            // fill the cell. Both branches set the scale type for the same recycling reason.
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.label.setBackgroundColor(convertView.getContext().getResources().getColor(R.color.black_12));
        } else {
            holder.selectedImage.setVisibility(View.VISIBLE);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int resId = 0;
            int labelColorRes = 0;
            // Selected items get the checked box and the darker label. Otherwise the label stays
            // light and the box icon depends on checkable.
            if (item.isSelected()) {
                resId = R.drawable.icon_checkbox_checked;
                labelColorRes = R.color.black_54;
            } else if (checkable) {
                labelColorRes = R.color.black_12;
                resId = R.drawable.icon_checkbox_unchecked_white;
            } else {
                labelColorRes = R.color.black_12;
                resId = R.drawable.icon_upload_res_doc_no_selected;
            }
            // This sets a color resource as the background, while the camera branch sets a
            // resolved color value.
            holder.label.setBackgroundResource(labelColorRes);
            holder.selectedImage.setImageResource(resId);

            // Any mediaType other than 33 or 34 loads no preview in this branch.
            if (mediaType == 33) {
                ImageLoader.loadFromFile(context, new File(item.getFilePath()), holder.image, 0.1f);
            } else if (mediaType == 34) {
                ImageLoader.loadFromFile(context, new File(item.getThumbnails()), holder.image, 0.1f);
            }
            // The handler is attached only when a listener exists, and it is replaced on each bind
            // so it carries this cell's position.
            if (listener != null) {
                holder.selectedImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position);
                    }
                });
            }
        }

        return convertView;
    }

    static class UploadResPicHolder {
        public ImageView image;
        public ImageView selectedImage;
        public TextView label;

        public UploadResPicHolder(View convertView) {
            this.image = (ImageView) convertView.findViewById(R.id.upload_res_pic_image);
            this.selectedImage = (ImageView) convertView.findViewById(R.id.upload_res_pic_selected_img);
            this.label = (TextView) convertView.findViewById(R.id.item_image_grid_text);
        }
    }
}
