/*
 * Lists voice recordings, each row an Mp3PlayerNoSeek taken from the item_open_task_voice layout.
 * A player is set up when its row is created. A reused row is set up again only when the player's
 * audioUrl differs from the item's file path, so a row showing the same recording keeps its
 * player, delete flag and listener. The delete callback passes the item itself to the
 * PhotoActionListener.
 */
package com.almevel.mumu.task.open.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.almevel.template.R;
import com.almevel.mumu.task.open.PhotoActionListener;
import com.almevel.mumu_view.view.Mp3PlayerNoSeek;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.util.List;

/**
 * 适配器 - 作业详情 - 声音
 */
public class VoiceListAdapter extends BaseAdapter {
    private List<UploadResInfo> items;
    private boolean showDelete;
    private PhotoActionListener listener;

    public VoiceListAdapter(List<UploadResInfo> list) {
        items = list;
    }

    public void setListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final UploadResInfo info = items.get(i);

        if (view == null) {
            view = View.inflate(Utils.getActivity(viewGroup), R.layout
                    .item_open_task_voice, null);
            Mp3PlayerNoSeek player = (Mp3PlayerNoSeek) view.findViewById(R.id.player);
            // With an empty date only the path is set; otherwise the date value is passed along to
            // setAudioWithDuration.
            if (TextUtils.isEmpty(info.getDate())) {
                player.setAudio(info.getFilePath());
            } else {
                player.setAudioWithDuration(info.getFilePath(), info.getDate());
            }
            // showDelete is read only when a player is set up, so changing it later affects only
            // rows that are set up afterwards.
            player.setDelete(showDelete);
            player.setDeleteVoiceListener(new Mp3PlayerNoSeek.OnDeleteVoiceListener() {
                @Override
                public void onDelete() {
                    // The listener must be set before a delete can be tapped, since it is called
                    // without a null check.
                    listener.onPhotoAction(info);
                }
            });
        } else {
            Mp3PlayerNoSeek player = (Mp3PlayerNoSeek) view.findViewById(R.id.player);
            // Compares paths to tell whether the reused row already holds this recording. A null
            // file path throws here.
            if (!info.getFilePath().equals(player.audioUrl)) {
                //reinitiate
                if (TextUtils.isEmpty(info.getDate())) {
                    player.setAudio(info.getFilePath());
                } else {
                    player.setAudioWithDuration(info.getFilePath(), info.getDate());
                }
                // Set together with the new listener so the reused row's delete flag and callback
                // both match the item it now shows.
                player.setDelete(showDelete);
                player.setDeleteVoiceListener(new Mp3PlayerNoSeek.OnDeleteVoiceListener() {
                    @Override
                    public void onDelete() {
                        listener.onPhotoAction(info);
                    }
                });
            }
        }

        return view;
    }
}
