/*
 * Lists resources queued for upload, showing each one's name, destination label, type icon or
 * preview, and a progress bar styled by upload state. Each row's action button toggles the upload.
 * It pauses a running upload through ResUploadManager.cancelUpload, or restarts a paused, failed
 * or other entry through ResUploadManager.upload. After a toggle the item's state changes in
 * memory, the list is rebound, and the item is passed to DBAppBeenManager.updateUploadResInfo. The
 * row holder owns the three visual states and is driven both by getView and by the click handler.
 */
package com.almevel.mumu.res.uploadres.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almevel.mumu.res.R;
import com.almevel.mumu.res.uploadres.ResUploadManager;
import com.almevel.mumuclass.lib_common.DB.DBAppBeenManager;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.view.ResChooseTypeView;

import java.io.File;
import java.util.List;

public class UploadResRecordAdapter extends BaseAdapter {

    private Context context;
    private List<UploadResInfo> resList;

    public UploadResRecordAdapter(Context context, List<UploadResInfo> res) {
        this.context = context;
        this.resList = res;
    }

    /**
     * Caches one row's views plus the context used to fetch progress drawables. Each show method
     * sets the bar drawable, button icon, text and progress together, so a recycled row is fully
     * restyled by a single call.
     */
    static class UploadResRecordHolder {

        public TextView nameText;
        public TextView locationText;
        public TextView progressText;
        public ProgressBar progressBar;
        public ImageView thumbnail;
        public ImageView actionButton;
        private Context context;

        UploadResRecordHolder(View convertView, Context context) {
            this.context = context;
            this.nameText = (TextView) convertView.findViewById(R.id.upload_res_record_name_tv);
            this.locationText = (TextView) convertView.findViewById(R.id.upload_res_record_location_tv);
            this.progressText = (TextView) convertView.findViewById(R.id.upload_res_record_pb_tv);
            this.progressBar = (ProgressBar) convertView.findViewById(R.id.upload_res_record_pb);
            this.thumbnail = (ImageView) convertView.findViewById(R.id.upload_res_record_image);
            this.actionButton = (ImageView) convertView.findViewById(R.id.upload_res_record_btn);
        }

        /**
         * A failure resets the bar to 0 and shows the fixed failed text with the start icon. The
         * click handler treats that icon as a restart.
         */
        public void showUploadFailed() {
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progressbar_upload_res_stop));
            actionButton.setImageResource(R.drawable.icon_upload_res_record_start);
            progressText.setText("上传失败");
            progressBar.setProgress(0);
        }

        public void showUploading(int progress) {
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progressbar_upload_res));
            actionButton.setImageResource(R.drawable.icon_upload_res_record_stop);
            // Progress drives both the text and the bar: 42 gives the text "42%" and
            // setProgress(42).
            progressText.setText(progress + "%");
            progressBar.setProgress(progress);
        }

        /**
         * Paused keeps the current progress on the stopped-style bar and shows the start icon, so
         * a tap resumes.
         */
        public void showPaused(int progress) {
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progressbar_upload_res_stop));
            actionButton.setImageResource(R.drawable.icon_upload_res_record_start);
            progressText.setText("暂停中");
            progressBar.setProgress(progress);
        }
    }

    /**
     * Uses the same case-insensitive mapping as the expandable document adapter, and null or
     * unknown types get the default icon.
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

    private void loadIcon(UploadResInfo item, ImageView image) {
        String type = item.getFileType();
        // Video previews come from the thumbnail path and pictures from the file path itself. A
        // category outside 0 to 3 matches no case and leaves the image unchanged.
        switch (item.getFileCategory()) {
            /** 文档  */
            case 0:
                image.setImageResource(getFileTypeIcon(type));
                break;
            /** 视频  */
            case 1:
                ImageLoader.loadFromFile(context, new File(item.getThumbnails()), image, 0.5f);
                break;
            /** 音频  */
            case 2:
                image.setImageResource(R.drawable.icon_res_type2_mp3);
                break;
            /** 图片类  */
            case 3:
                ImageLoader.loadFromFile(context, new File(item.getFilePath()), image, 0.1f);
                break;
        }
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
        UploadResRecordHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_upload_res_record_list, null);
            holder = new UploadResRecordHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (UploadResRecordHolder) convertView.getTag();
        }
        // 上传中1 暂停中2 上传失败3
        final UploadResInfo info = resList.get(position);
        final int state = info.getState();
        holder.nameText.setText(info.getFileName());

        // Any state outside 1 to 3 is drawn as paused, the same as state 2.
        if (state == 1) {
            holder.showUploading(info.getProgress());
        } else if (state == 2) {
            holder.showPaused(info.getProgress());
        } else if (state == 3) {
            holder.showUploadFailed();
        } else {
            holder.showPaused(info.getProgress());
        }

        // Shows the csName entry at the first index where the item's location equals the cs entry
        // at that index. With no match, the location text is not set on this bind.
        for (int i = 0; i < ResChooseTypeView.cs.length; i++) {
            if (info.getLocation().equals(ResChooseTypeView.cs[i])) {
                holder.locationText.setText(ResChooseTypeView.csName[i]);
                break;
            }
        }

        loadIcon(info, holder.thumbnail);
        // The final copy lets the anonymous handler call the holder's show methods.
        final UploadResRecordHolder holderRef = holder;
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // state was captured when the row was bound, so the branch follows what the row
                // showed at that time. notifyDataSetChanged then rebinds the row from the updated
                // item.
                if (state == 1) {
                    // 上传中的暂停
                    holderRef.showPaused(info.getProgress());
                    // The row is switched to paused before the manager cancels, and the in-memory
                    // state becomes 2 so the next bind keeps it paused.
                    ResUploadManager.getInstance().cancelUpload(info);
                    info.setState(2);

                    notifyDataSetChanged();
                } else if (state == 2) {
                    // 暂停中的启动
                    holderRef.showUploading(info.getProgress());
                    ResUploadManager.getInstance().upload(info, 0, info.getChapterId());
                    info.setState(1);
                    notifyDataSetChanged();
                } else {
                    // Failed and unknown states restart the same way as paused ones, and the state
                    // becomes 1.
                    holderRef.showUploading(info.getProgress());
                    ResUploadManager.getInstance().upload(info, 0, info.getChapterId());
                    info.setState(1);
                    notifyDataSetChanged();
                }

                // This runs after every branch, once the in-memory state has changed, so the
                // record passed on carries the new state.
                DBAppBeenManager.getInstance().updateUploadResInfo(info);
            }
        });
        return convertView;
    }
}
