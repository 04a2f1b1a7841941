/*
 * Binds video entries to list rows that show a thumbnail, name, size, date and a selection marker.
 * Marker taps go by position to the listener from setOnItemClickListener, and the adapter never
 * changes an item's selection itself. setCheckable redraws the rows so unselected markers switch
 * between their two unselected looks.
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

public class UploadResVideoAdapter extends BaseAdapter {
    private Context context;
    private List<UploadResInfo> resList;
    /**
     * Decides the marker for unselected items only; selected items always show the selected
     * marker.
     */
    private boolean checkable;

    public UploadResVideoAdapter(Context context, List<UploadResInfo> res, boolean check) {
        this.context = context;
        this.resList = res;
        this.checkable = check;
    }

    /**
     * Receives the adapter position of the row whose marker was tapped.
     */
    public interface UploadResVideoClickListener {
        void onItemClick(int position);
    }

    @NonNull
    private UploadResVideoClickListener listener;

    public void setOnItemClickListener(UploadResVideoClickListener listener) {
        this.listener = listener;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows. There is no setter for the list, so only its contents
        // can change, followed by a redraw.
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
        UploadResVideoHolder holder = null;
        if (convertView == null) {
            // Each row is inflated once per view, and the tag keeps the holder for later binds of
            // the recycled view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_upload_res_video_list, null);
            holder = new UploadResVideoHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UploadResVideoHolder) convertView.getTag();
        }

        UploadResInfo item = resList.get(position);
        int resId = 0;
        if (item.isSelected()) {
            resId = R.drawable.icon_upload_res_selected;
        } else if (checkable) {
            resId = R.drawable.icon_upload_res_doc_non_selected;
        } else {
            resId = R.drawable.icon_upload_res_doc_no_selected;
        }
        holder.selectedImage.setImageResource(resId);
        // The preview is always read from the thumbnail path, never from the video file, so each
        // item needs a thumbnail path.
        ImageLoader.loadFromFile(context, new File(item.getThumbnails()), holder.image, 0.1f);
        holder.nameText.setText(item.getFileName());
        holder.sizeText.setText(item.getFileSize());
        holder.dateText.setText(item.getDate());

        // The handler is set on every bind so it reports the position shown now. The listener is
        // checked at tap time, so one set after binding still receives taps.
        holder.selectedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    static class UploadResVideoHolder {
        public ImageView image;
        public ImageView selectedImage;
        public TextView sizeText;
        public TextView dateText;
        public TextView nameText;

        public UploadResVideoHolder(View convertView) {
            this.image = (ImageView) convertView.findViewById(R.id.upload_res_video_image);
            this.selectedImage = (ImageView) convertView.findViewById(R.id.upload_res_video_selected_img);
            this.sizeText = (TextView) convertView.findViewById(R.id.upload_res_video_size_tv);
            this.dateText = (TextView) convertView.findViewById(R.id.upload_res_video_date_tv);
            this.nameText = (TextView) convertView.findViewById(R.id.upload_res_video_name_tv);
        }
    }
}
