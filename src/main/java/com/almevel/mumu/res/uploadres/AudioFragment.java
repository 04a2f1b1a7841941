/*
 * Lists the device's audio files for the current category and lets the user tick some for upload,
 * keeping the ticked total under 30 MiB. A worker thread fetches the files through FileUtil. The
 * UI thread then keeps only existing .mp3, .ape, .ogg and .wav files in resList, which the adapter
 * displays. Ticked rows go into the inherited selectedList, and their byte total decides whether
 * more ticks are accepted and whether the upload bar is active. A finished recording triggers a
 * media scan and a reload, and hiding the tab sets cancelled so a pending load result is dropped.
 */
package com.almevel.mumu.res.uploadres;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.mumu.res.R;
import com.almevel.mumu.res.uploadres.adapter.UploadResDocAdapter;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.Mp3Player;
import com.almevel.mumuclass.lib_common.view.RecordControlView;
import com.almevel.mumuclass.lib_common.view.RecordDialog;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频
 */

public class AudioFragment extends BaseSelectedResFragment {

    /**
     * The list the adapter shows. Loads clear and refill it on the UI thread, so the adapter
     * sees new rows once setData is called.
     */
    private List<UploadResInfo> resList = new ArrayList<>();
    /**
     * Built in onCreateView over resList; bindListeners must run after it exists, since it
     * registers the select listener on it.
     */
    private UploadResDocAdapter adapter;
    private Loading loading;
    /**
     * Reset at the start of each load and set when the tab is hidden; both the worker thread and
     * its UI-thread callback check it.
     */
    private boolean cancelled = false;

    /**
     * The host activity, stored in onCreateView and used to build RecordDialog and Mp3Player.
     */
    private Context context;

    public ListView listView;
    public RelativeLayout uploadLayout;
    public TextView uploadCountTv;
    public Button recordButton;

    private void bindViews(View root) {
        listView = (ListView) root.findViewById(R.id.select_res_upload_audio_list);
        uploadLayout = (RelativeLayout) root.findViewById(R.id.select_res_audio_upload_layout);
        uploadCountTv = (TextView) root.findViewById(R.id.select_res_audio_upload_count_tv);
        recordButton = (Button) root.findViewById(R.id.select_res_audio_record_btn);
    }

    /**
     * Appends without clearing, so callers clear resList first; for example "Song.MP3" passes,
     * while ".m4a" or a file no longer on disk is skipped.
     */
    private void filterAudioFiles(List<UploadResInfo> list) {
        for (UploadResInfo file:list) {
            String suffix = file.getSuffix();
            if (suffix.equalsIgnoreCase(".mp3") || suffix.equalsIgnoreCase(".ape") || suffix.equalsIgnoreCase(".ogg")
                    || suffix.equalsIgnoreCase(".wav")) {
                //过滤下文件是否存在
                if (FileUtil.isFileExists(file.getFilePath())) {
                    resList.add(file);
                }
            }
        }
    }

    /**
     * With show true and something selected, the label shows the formatted total and a click
     * uploads. With show true and nothing selected, the label is hidden and the bar greyed. With
     * show false the total stays visible, but the bar is still greyed and unclickable.
     */
    private void updateUploadBar(boolean show) {
        if (hasSelected() && show) {
            uploadCountTv.setVisibility(View.VISIBLE);
            String label = "(" + FileUtil.FormetFileSize(getTotalSize()+"")+"/30.M)";
            uploadCountTv.setText(label);
            uploadLayout.setBackgroundResource(R.color.app_list_item_btn_open_color);
            uploadLayout.setClickable(true);
            uploadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upload();
                }
            });
        } else {
            if (show) {
                uploadCountTv.setVisibility(View.GONE);
                uploadCountTv.setText("");
            }else{
                uploadCountTv.setVisibility(View.VISIBLE);
                String label = "(" + FileUtil.FormetFileSize(getTotalSize()+"")+"/30.M)";
                uploadCountTv.setText(label);
            }
            uploadLayout.setBackgroundResource(R.color.can_not_click);
            uploadLayout.setClickable(false);
            uploadLayout.setOnClickListener(null);
        }
    }

    private void openResFile(UploadResInfo info) {
        FileUtil.openFile(getActivity(),info.getFilePath());
    }

    /**
     * Clears resList at once and swaps any showing Loading for a new one. It then starts a worker
     * that waits 500 ms, queries FileUtil.findAllAudio for categoryCode, and posts the result to
     * the UI thread, where resList is refilled.
     */
    private void loadAudioFiles() {
        cancelled = false;

        if (resList != null) {
            resList.clear();
        }
        dismissLoading();
        loading = Loading.show(null, getActivity(), "");
        new Thread(){
            @Override
            public void run() {
                super.run();
                if(cancelled){
                    dismissLoading();
                }else{
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    final List<UploadResInfo> list = FileUtil.findAllAudio(getContext(), categoryCode);

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                // Checked again because the tab may have been hidden while the
                                // worker was querying.
                                if (!cancelled) {
                                    resList.clear();
                                    filterAudioFiles(list);
                                    // A non-empty result goes to the adapter; an empty one
                                    // refreshes it and shows emptyView, which onCreateView placed
                                    // beside the list.
                                    if (resList != null && resList.size() > 0) {
                                        adapter.setData(resList);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                        listView.setEmptyView(emptyView);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * Unticking always succeeds. Ticking is accepted only while the selected total is at most
     * 31,457,279 bytes, one under 30*1024*1024. showUp is then recomputed. Example: with 20 MiB
     * selected, a 12 MiB file is accepted, the total becomes 32 MiB, showUp turns false, and
     * setCheckable(false) is called. Further ticks are refused until something is unticked.
     */
    private void toggleSelection(UploadResInfo info) {
        boolean showUp = false;
        if (info.isSelected()) {
            info.setSelected(false);
            removeResource(info);
            showUp = getTotalSize()<=1024*1024*30-1;
        }else{
            showUp = getTotalSize()<=1024*1024*30-1;
            if (showUp) {
                info.setSelected(true);
                addResource(info);
                showUp = getTotalSize()<=1024*1024*30-1;
            }
        }
        adapter.setCheckable(showUp);
        updateUploadBar(showUp);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index resList, the same list the adapter was given.
                UploadResInfo info = resList.get(position);
                openResFile(info);
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RecordDialog dialog = new RecordDialog(context);
                dialog.setOnUseListener(new RecordControlView.OnUseListener() {
                    @Override
                    public void onUse(final String path, String name) {
                        dialog.dismiss();
                        // Blocks the thread delivering onUse for 300 ms after the dialog is
                        // dismissed, before the recording is opened in Mp3Player.
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Mp3Player player = new Mp3Player(context) {

                            @Override
                            public void delete() {
                                super.delete();
                            }
                        };
                        player.init(path);
                        // Registers the new file with the system media index, then rebuilds the
                        // list.
                        scanMedia(path);
                        loadAudioFiles();
                    }

                    @Override
                    public void onCloseNoUse() {

                    }
                });
                dialog.show();
            }
        });
        adapter.setOnSelectListener(new UploadResDocAdapter.UploadResDocSelectListener() {
            @Override
            public void onSelect(int position) {
                UploadResInfo info = resList.get(position);
                toggleSelection(info);
            }
        });
    }

    /**
     * Sums the sizes stored as strings on the selected entries; a null or empty size counts as
     * zero, and a non-numeric one makes Long.parseLong throw. Example: "1048576", "" and "2097152"
     * give 3,145,728.
     */
    private long getTotalSize() {
        long size = 0;
        for (UploadResInfo info:selectedList) {
            long mSize = 0;
            if(!TextUtils.isEmpty(info.getSize()))
            {
                mSize = Long.parseLong(info.getSize());
            }
                size += mSize;
        }
        return size;
    }

    private void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Both callers have already emptied selectedList, so updateUploadBar(true) hides the label and
     * greys the bar.
     */
    private void clearSelection() {
        for (UploadResInfo info:resList) {
            info.setSelected(false);
        }
        adapter.setCheckable(true);
        updateUploadBar(true);
    }

    @Override
    public void upload() {
        // super.upload reads selectedList, so it must run before clearSelectedList empties it.
        super.upload();
        clearSelectedList();
        clearSelection();
    }

    @Override
    public void onTabSelected(int position) {
        super.onTabSelected(position);
        clearSelection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        View root = inflater.inflate(R.layout.fragment_audio, container, false);
        bindViews(root);

        emptyView=(RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_view, null);

        adapter = new UploadResDocAdapter(getActivity(), resList,true);
        listView.setAdapter(adapter);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        // Must follow adapter creation, because bindListeners registers the select listener on the
        // adapter.
        bindListeners();
        updateUploadBar(true);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the loading dialog so it does not outlive the visible fragment.
        dismissLoading();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A load starts only when the tab becomes visible with an empty list. Any other call,
        // including becoming visible with rows already loaded, marks cancelled and closes the
        // loading dialog.
        if (isVisibleToUser && StringUtils.isEmpty(resList)) {
            loadAudioFiles();
        }else{
            cancelled = true;
            dismissLoading();
        }
    }
}
