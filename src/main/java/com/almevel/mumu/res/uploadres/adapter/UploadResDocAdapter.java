/*
 * Binds a list of UploadResInfo entries to list rows, each showing file name, size, date, an
 * audio-type icon and a selection marker. The list and the checkable flag are held by reference,
 * and setData and setCheckable replace them and call notifyDataSetChanged so every visible row is
 * rebound. Taps on a row's marker are only forwarded by position to the listener from
 * setOnSelectListener. The adapter never writes an item's selected flag itself, so the marker
 * changes only after the data changes and the adapter is refreshed.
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

import java.util.List;

public class UploadResDocAdapter extends BaseAdapter {
    private Context context;
    private List<UploadResInfo> resList;
    /**
     * When true, unselected rows show the non-selected marker; when false they show the
     * no-selected marker. Selected rows ignore this flag.
     */
    private boolean checkable;

    public UploadResDocAdapter(Context context, List<UploadResInfo> res, boolean check) {
        this.context = context;
        this.resList = res;
        this.checkable = check;
    }

    /**
     * Receives the adapter position of the row whose marker was tapped.
     */
    public interface UploadResDocSelectListener {
        void onSelect(int position);
    }

    @NonNull
    private UploadResDocSelectListener onSelectListener;

    public void setOnSelectListener(UploadResDocSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setData(List<UploadResInfo> list) {
        resList = list;
        notifyDataSetChanged();
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so setData(null) shows an empty list. getItem and
        // getView are then never asked for a position, because the list only requests positions
        // below this count.
        return resList == null ? 0 : resList.size();
    }

    @Override
    public Object getItem(int position) {
        return resList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UploadResDocChildHolder holder;
        if (convertView == null) {
            // Each row is inflated once. The holder kept in the view's tag saves the findViewById
            // lookups when the view is recycled.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_upload_res_doc_child_list, null);
            holder = new UploadResDocChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UploadResDocChildHolder) convertView.getTag();
        }

        UploadResInfo item = resList.get(position);
        holder.nameText.setText(item.getFileName());
        holder.sizeText.setText(item.getFileSize());
        holder.timeText.setText(item.getDate());
        holder.typeImage.setImageResource(R.drawable.icon_res_type2_mp3);

        int resId = 0;
        // Selected wins over checkable: a selected item shows the selected marker even when
        // checkable is false.
        if (item.isSelected()) {
            resId = R.drawable.icon_upload_res_selected;
        } else if (checkable) {
            resId = R.drawable.icon_upload_res_doc_non_selected;
        } else {
            resId = R.drawable.icon_upload_res_doc_no_selected;
        }
        holder.selectedImage.setImageResource(resId);
        // A new handler is set on every bind so a recycled view reports the position it shows now.
        // The listener is read at tap time, so a listener set after binding still receives taps.
        holder.selectedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectListener != null) {
                    onSelectListener.onSelect(position);
                }
            }
        });
        return convertView;
    }

    static class UploadResDocChildHolder {
        public TextView nameText;
        public TextView sizeText;
        public TextView timeText;
        public ImageView typeImage;
        public ImageView selectedImage;

        public UploadResDocChildHolder(View convertView) {
            this.selectedImage = (ImageView) convertView.findViewById(R.id.upload_res_doc_child_selected_image);
            this.typeImage = (ImageView) convertView.findViewById(R.id.upload_res_doc_child_image);
            this.nameText = (TextView) convertView.findViewById(R.id.upload_res_doc_child_name_tv);
            this.sizeText = (TextView) convertView.findViewById(R.id.upload_res_doc_child_size_tv);
            this.timeText = (TextView) convertView.findViewById(R.id.upload_res_doc_child_time_tv);
        }
    }
}
