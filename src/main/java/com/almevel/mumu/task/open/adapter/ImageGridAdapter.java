/*
 * Feeds a grid of uploaded images, each row showing a thumbnail loaded from the item's file path
 * and a delete icon whose visibility follows showDelete. The caller owns resList and sets
 * wrapLayout, showDelete and the delete listener. getView reads wrapLayout and the list size only
 * when it inflates a new row. Rows are reused through the holder stored as the view's tag. A tap
 * on a delete icon reports that row's position to the OnImageDeleteListener.
 */
package com.almevel.mumu.task.open.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.util.List;

/**
 * 适配器 - 发作业时的图片展示图版
 */
public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    private List<UploadResInfo> resList;
    private OnImageDeleteListener deleteListener;
    private boolean showDelete;
    /**
     * Picks between two row layouts by list size, but it is read only when a row is first
     * inflated, so it must be set before the grid first asks for views.
     */
    private boolean wrapLayout = false;

    public ImageGridAdapter(Context context, List<UploadResInfo> resList) {
        this.context = context;
        this.resList = resList;
    }

    /**
     * 根据下标返回数据源数据
     */
    public UploadResInfo getInfo(int position) {
        // An index outside the list throws, and a null resList throws as well, even though
        // getCount reports 0 rows for it.
        return resList.get(position);
    }
    public void setDeleteListener(OnImageDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setWrapLayout(boolean wrapLayout) {
        this.wrapLayout = wrapLayout;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }
    /**
     * 获取数据源的大小
     */
    @Override
    public int getCount() {
        return resList == null? 0 : resList.size();
    }

    /**
     * 获取数据源数据
     */
    @Override
    public Object getItem(int i) {
        return getInfo(i);
    }

    /**
     * 获取数据源数据id
     */
    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * 自定义View
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ImageViewHolder holder = null;
        if (view == null) {
            //初始化容器

            if (wrapLayout) {
                // With wrapLayout on, a list of exactly 2 or 4 images gets the wrap_2 layout,
                // while for example 3 images gets the ordinary one. A reused row keeps whichever
                // layout it was inflated with.
                if (StringUtils.getListSize(resList) == 2 || StringUtils.getListSize(resList) == 4) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_open_task_img_list_wrap_2, null);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.item_open_task_img_list, null);
                }
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_open_task_img_list, null);
            }

            holder = new ImageViewHolder(view);
        } else {
            // The ImageViewHolder constructor set this tag, so a reused row already carries its
            // holder and needs no findViewById.
            holder = (ImageViewHolder) view.getTag();
        }
        UploadResInfo info = resList.get(position);

        ImageLoader.load(viewGroup.getContext(), holder.thumb, info.getFilePath());

        if(showDelete){
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }else{
            holder.deleteIcon.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind so that the captured position matches the item
        // now shown. deleteListener must be set before a tap, since it is called without a null
        // check.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteListener.onDelete(position);
            }
        });

        return view;
    }

    public interface OnImageDeleteListener{
        void onDelete(int position);
    }
    /**
     * 缓存类
     */
    static class ImageViewHolder {
        ImageView thumb;
        ImageView deleteIcon;

        public ImageViewHolder(View view) {
            thumb = (ImageView) view.findViewById(R.id.res_pic_image);
            deleteIcon = (ImageView) view.findViewById(R.id.res_pic_detele_img);
            // Storing the holder as the tag is what lets getView skip the lookups when the row is
            // reused.
            view.setTag(this);
        }
    }
}
