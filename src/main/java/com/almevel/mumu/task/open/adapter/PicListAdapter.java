/*
 * Lists uploaded pictures, inflating a new row on every getView call without reusing the passed
 * view. With showDelete set, each row uses the delete layout, shows its delete icon and hands the
 * tapped item to the PhotoActionListener. Otherwise the layout follows deleteMode. Each thumbnail
 * shows a loading drawable first, and ImageLoader is then given the file path together with
 * default_img.
 */
package com.almevel.mumu.task.open.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.almevel.template.R;
import com.almevel.mumu.task.open.PhotoActionListener;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;

import java.util.List;

/**
 * 适配器 - 作业详情 - 图片
 */
public class PicListAdapter extends BaseAdapter{
    private List<UploadResInfo> resList;
    private boolean deleteMode;
    private boolean showDelete;
    /**
     * Receives the item whose delete icon was tapped; while it is null, taps do nothing.
     */
    private PhotoActionListener gridAdapter;

    public PicListAdapter(List<UploadResInfo> list){
        resList=list;
        // Rows start without delete icons until setShowDelete(true) is called and the list
        // redraws.
        showDelete=false;
    }

    public void setGridAdapter(PhotoActionListener gridAdapter){
        this.gridAdapter=gridAdapter;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    @Override
    public int getCount() {
        return resList==null?0:resList.size();
    }

    @Override
    public Object getItem(int i) {
        return resList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final UploadResInfo info=resList.get(i);
        View container=null;
        // The delete icon is shown and wired only in the showDelete branch; rows built by the
        // other branch get no click handler at all.
        if(!showDelete){
            if(deleteMode){
                container=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_open_task_list_pic_delete,null);
            }else{
                container=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_open_task_list_pic,null);
            }
        }else{
            container=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_open_task_list_pic_delete,null);
            ImageView deleteView=(ImageView)container.findViewById(R.id.pic_delete_iv);
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(gridAdapter!=null){
                        // Passes the item itself rather than its index, so the listener receives
                        // the tapped picture even if the list order has changed since the row was
                        // built.
                        gridAdapter.onPhotoAction(info);
                    }
                }
            });
        }
        ImageView thumb=(ImageView)container.findViewById(R.id.pic_img);
        // Set before loading starts so the row is not blank while ImageLoader fetches the file.
        thumb.setImageResource(R.drawable.icon_image_loading);
        ImageLoader.load(viewGroup.getContext(),thumb,info.getFilePath(),R.drawable.default_img);
        return container;
    }
}
