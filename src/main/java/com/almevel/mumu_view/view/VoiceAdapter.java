/*
 * Adds no behaviour to VoiceListAdapter; its constructor passes only the voice list on to the
 * superclass.
 */
package com.almevel.mumu_view.view;

import android.content.Context;

import com.almevel.mumu.task.open.adapter.VoiceListAdapter;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;

import java.util.List;

/**
 * 只读的语音列表（如老师的语音评语）：每行一个可播放的语音，不能删除
 */
public class VoiceAdapter extends VoiceListAdapter {

    public VoiceAdapter(Context context, List<UploadResInfo> voices) {
        super(voices);
    }
}
