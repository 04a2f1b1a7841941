/*
 * Lists voice recordings for the task being composed. Each row is built directly as an
 * Mp3PlayerNoSeek with the stored context rather than inflated from a layout. A reused row is set
 * up again only when its audioUrl differs from the item's file path. Deletion reaches the
 * OnVoiceDeleteListener as an index into resList.
 */
package com.almevel.mumu.task.open.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.almevel.mumu_view.view.Mp3PlayerNoSeek;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;

import java.util.List;

/**
 * 适配器 - 发开放作业时语音列表适配器
 */
public class VoicePlayerAdapter extends BaseAdapter {
    private Context context;
    private List<UploadResInfo> resList;
    private OnVoiceDeleteListener deleteListener;
    /**
     * Read only when a player is set up, either on creation or when a reused row changes
     * recording.
     */
    private boolean showDelete;
    public VoicePlayerAdapter(Context context, List<UploadResInfo> resList) {
        this.context = context;
        this.resList = resList;
    }

    /**
     * 根据数据源的下标返回需要显示的的数据源数据
     */
    public UploadResInfo getInfo(int position) {
        // An index outside the list throws, and a null resList throws as well, even though
        // getCount reports 0 rows for it.
        return resList.get(position);
    }

    public void setDeleteListener(OnVoiceDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }
    /**
     * 根据数据源的大小
     */
    @Override
    public int getCount() {
        return resList == null? 0 : resList.size();
    }

    /**
     * 根据数据源的position返回需要显示的数据源数据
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
    public View getView(final int position, View view, ViewGroup parent) {
        final UploadResInfo info = resList.get(position);
        if(view == null){
            // Built in code, so the returned view is the player itself; the else branch depends on
            // this when it casts the reused view.
            Mp3PlayerNoSeek container=new Mp3PlayerNoSeek(context);
            // With an empty date only the path is set; otherwise the date value is passed along to
            // setAudioWithDuration.
            if(TextUtils.isEmpty(info.getDate())){
                container.setAudio(info.getFilePath());
            }else{
                container.setAudioWithDuration(info.getFilePath(),info.getDate());
            }
            container.setDelete(showDelete);
            container.setDeleteVoiceListener(new Mp3PlayerNoSeek.OnDeleteVoiceListener() {
                @Override
                public void onDelete() {
                    // deleteListener must be set before a delete can be tapped. The position
                    // reported is the voice's index at the time of the tap, as a kept row may
                    // show it at another position by then.
                    deleteListener.onDelete(resList.indexOf(info));
                }
            });

            return container;
        }else{
            Mp3PlayerNoSeek container=(Mp3PlayerNoSeek)view;
            // When the paths match, the player, delete flag and listener are left as they are, so
            // a change to showDelete does not reach this row.
            if(!info.getFilePath().equals(container.audioUrl)){
                //reinitiate
                if(TextUtils.isEmpty(info.getDate())){
                    container.setAudio(info.getFilePath());
                }else{
                    container.setAudioWithDuration(info.getFilePath(),info.getDate());
                }
                container.setDelete(showDelete);
                container.setDeleteVoiceListener(new Mp3PlayerNoSeek.OnDeleteVoiceListener() {
                    @Override
                    public void onDelete() {
                        // indexOf returns the first element equal to info, or -1 if info is no
                        // longer in resList.
                        deleteListener.onDelete(resList.indexOf(info));
                    }
                });
            }
            return container;
        }
    }

    public interface OnVoiceDeleteListener{
        void onDelete(int position);
    }
}
