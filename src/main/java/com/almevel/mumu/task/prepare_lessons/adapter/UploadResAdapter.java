/*
 * Lists uploaded resources as a thumbnail and a file name, with Glide loading each image from its
 * file path. Row views are recycled, and a holder stored in each view's tag keeps its child views.
 */
package com.almevel.mumu.task.prepare_lessons.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;

import java.util.List;

public class UploadResAdapter extends BaseAdapter {


    private List<UploadResInfo> uploadResList;
    private Context context;

    public UploadResAdapter(Context context, List<UploadResInfo> uploadResList) {
        this.uploadResList = uploadResList;
        this.context = context;
    }

    public UploadResInfo getUploadResInfo(int postion) {
        return uploadResList.get(postion);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return uploadResList == null ? 0 : uploadResList.size();
    }

    @Override
    public Object getItem(int position) {
        return getUploadResInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UploadResHolder holder;
        // A new row view gets a holder that stores itself as the view's tag; a recycled view hands
        // back that same holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_personal_lessons_list_layout, null);
            holder = new UploadResHolder(convertView);
        } else {
            holder = (UploadResHolder) convertView.getTag();
        }
        UploadResInfo uploadResInfo = getUploadResInfo(position);
        // The default image shows until Glide finishes loading the file path into the reused image
        // view.
        Glide.with(context).load(uploadResInfo.getFilePath()).placeholder(context.getResources().getDrawable(R.drawable.default_img)).into(holder.imageView);
        holder.textView.setText(uploadResInfo.getFileName());
        return convertView;
    }

    static class UploadResHolder {

        ImageView imageView;

        TextView textView;

        public UploadResHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.personal_image_view);
            textView = (TextView) view.findViewById(R.id.personal_text_view);
            // Setting the tag here is what lets getView find the holder again on reuse.
            view.setTag(this);
        }
    }
}
