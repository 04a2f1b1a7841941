/*
 * Renders a list of FileInfo downloads. The finished code of each item decides the row's icon,
 * size or time text, progress bar and speed. In check mode each row shows a checkbox that flips
 * the check flag stored on its FileInfo, so the selection lives on the data and survives row
 * recycling; onItemSelected is called after each flip. Rows are recycled through FileViewHolder,
 * which stores itself as the view's tag.
 */
package com.almevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.entity.FileInfo;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.template.R;

import java.util.List;

public class DownloadAdapter extends BaseAdapter {
    private Context context = null;
    private List<FileInfo> files = null;
    /**
     * When true, rows show a checkbox; setCheckMode redraws so the change applies at once.
     */
    private boolean checkMode = false;

    public DownloadAdapter(Context context, List<FileInfo> files) {
        this.context = context;
        this.files = files;
    }

    static class FileViewHolder {
        private CheckBox checkBox = null;
        private TextView fileNameText = null;
        private TextView subjectNameText = null;
        private TextView dirNameText = null;
        private TextView sizeText = null;
        private ProgressBar progressBar = null;
        private TextView speedText = null;
        private ImageView typeIcon;

        /**
         * Looks up every child view once and stores the holder in the tag, so getView can recover
         * it from a recycled convertView.
         */
        public FileViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.down_load_isCheck);
            typeIcon = (ImageView) view.findViewById(R.id.down_load_type);
            fileNameText =(TextView) view.findViewById(R.id.file_name_tv);
            subjectNameText = (TextView) view.findViewById(R.id.down_load_subject_name_tv);
            dirNameText = (TextView) view.findViewById(R.id.down_load_dir_name_tv);
            sizeText =  (TextView) view.findViewById(R.id.down_load_time_tv);
            speedText =  (TextView) view.findViewById(R.id.down_load_speed);
            progressBar =  (ProgressBar) view.findViewById(R.id.file_down_loading_pb);
            view.setTag(this);
        }
    }

    /**
     * Maps a file type code to the icon shown for a finished download. Null gets the same icon as
     * T003, and any unlisted code falls back to the same icon as T002.
     */
    public static int getFileTypeIcon(String type){
        int icon;
        if (type == null) {
            return R.drawable.video_down_load_finished;
        }
        switch (type) {
            case "T001":
                icon = R.drawable.video_down_ppt;
                break;
            case "T002":
                icon = R.drawable.video_down_word;
                break;
            case "T004":
                icon = R.drawable.video_down_audio;
                break;
            case "T005":
                icon = R.drawable.video_down_img;
                break;
            case "T007":
                icon = R.drawable.video_down_pdf;
                break;
            case "T003":
                icon = R.drawable.video_down_load_finished;
                break;
            case "T008":
                icon = R.drawable.video_down_txt;
                break;
            case "T009":
                icon = R.drawable.video_down_excel;
                break;
            default:
                icon = R.drawable.video_down_word;
                break;
        }
        return icon;
    }
    /**
     * Empty hook, called after a row's check flag flips; a subclass can override it to react to
     * selection changes.
     */
    public void onItemSelected(int position){

    }

    public void setCheckMode(boolean chenckMode){
        this.checkMode = chenckMode;
        notifyDataSetChanged();
    }

    /**
     * Throws if files is null or position is out of range; getItem and getView both go through it.
     */
    public FileInfo getFileInfo(int position){
        return files.get(position);
    }
    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int i) {
        return getFileInfo(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        FileViewHolder fileViewHolder;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_my_down_load_layout, null);
            fileViewHolder = new FileViewHolder(convertView);
        } else{
            fileViewHolder = (FileViewHolder) convertView.getTag();
        }
        final FileInfo fileInfo = getFileInfo(position);
        fileViewHolder.fileNameText.setText(fileInfo.getFileName());
        // The bar's maximum is the file length and its value is the stored progress, so it is full
        // once progress equals the length.
        fileViewHolder.progressBar.setMax((int) fileInfo.getLength());
        fileViewHolder.progressBar.setProgress(fileInfo.getProgress());
        if(TextUtils.isEmpty(fileInfo.getSubjectName())){
            fileViewHolder.subjectNameText.setText("");
        } else{
            fileViewHolder.subjectNameText.setText("[" + fileInfo.getSubjectName() + "]");
        }
        fileViewHolder.dirNameText.setText(fileInfo.getDirName());
        // Speed is multiplied by 1024 before formatting and "/s" is appended; a speed of 2 passes
        // "2048" to FormetFileSize.
        fileViewHolder.speedText.setText(String.format("%s/s",FileUtil.FormetFileSize("" + fileInfo.getSpeed() * 1024)));
        // finished code: 1 downloading, 2 paused, 3 finished, 4 failed
        switch (fileInfo.getFinishedCode()) {
            case 1:
                // Downloading: shows the total size, the bar and the speed.
                fileViewHolder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.video_down_loading));
                fileViewHolder.sizeText.setText(FileUtil.FormetFileSize("" + fileInfo.getLength()));
                fileViewHolder.sizeText.setTextColor(context.getResources().getColor(R.color.black_54));
                fileViewHolder.progressBar.setVisibility(View.VISIBLE);
                fileViewHolder.speedText.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Paused: same as downloading except that the speed is hidden.
                fileViewHolder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.video_down_load_pause));
                fileViewHolder.sizeText.setText(FileUtil.FormetFileSize("" + fileInfo.getLength()));
                fileViewHolder.sizeText.setTextColor(context.getResources().getColor(R.color.black_54));
                fileViewHolder.progressBar.setVisibility(View.VISIBLE);
                fileViewHolder.speedText.setVisibility(View.GONE);
                break;
            case 3:
                // Finished: the icon depends on the file type and the text shows the finish time
                // instead of the size. INVISIBLE keeps the bar's space so the row height does not
                // change.
                fileViewHolder.typeIcon.setImageDrawable(context.getResources().getDrawable(getFileTypeIcon(fileInfo.getFileType())));
                fileViewHolder.sizeText.setText(fileInfo.getFinishedTime());
                fileViewHolder.sizeText.setTextColor(context.getResources().getColor(R.color.black_54));
                fileViewHolder.progressBar.setVisibility(View.INVISIBLE);
                fileViewHolder.speedText.setVisibility(View.GONE);
                break;
            case 4:
                // Failed: red "下载失败" text. A code outside 1 to 4 matches no case, so a reused row
                // keeps whatever it showed last.
                fileViewHolder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.video_down_load_finished));
                fileViewHolder.sizeText.setText("下载失败");
                fileViewHolder.sizeText.setTextColor(context.getResources().getColor(R.color.reds));
                fileViewHolder.progressBar.setVisibility(View.INVISIBLE);
                fileViewHolder.speedText.setVisibility(View.GONE);
                break;
        }
        if(checkMode){
            fileViewHolder.checkBox.setVisibility(View.VISIBLE);
            // The click flips the item's own flag instead of reading the box, and the listener is
            // rebound on every bind so it always uses this row's position and FileInfo.
            fileViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fileInfo.setCheck(!fileInfo.isCheck());
                    onItemSelected(position);
                }
            });
            // setChecked does not fire the click listener, so syncing the box from the flag does
            // not flip it again.
            fileViewHolder.checkBox.setChecked(fileInfo.isCheck());
        } else{
            fileViewHolder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }
}
