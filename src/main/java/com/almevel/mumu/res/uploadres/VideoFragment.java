/*
 * Lists local video files for the user to pick and upload, loading them only when the tab first
 * becomes visible. Loading scans on a background thread, keeps files with a known video suffix
 * that still exist, and shows them on the UI thread unless loading was cancelled in the meantime.
 * Selections go into the inherited selectedList through addResource and removeResource, with the
 * total size kept at or under 50 MB. The upload bar shows the selected size and is clickable only
 * while something is selected within that limit. Uploading hands off to the base class, then
 * clears the selection.
 */
package com.almevel.mumu.res.uploadres;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.mumu.res.R;
import com.almevel.mumu.res.uploadres.adapter.UploadResVideoAdapter;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseSelectedResFragment {

    public ListView listView;
    public RelativeLayout uploadLayout;
    public TextView uploadCountText;

    private Loading loadingDialog;//加载等待框
    /**
     * Set to true when the fragment is hidden, so a scan still running throws its result away.
     */
    private boolean loadCancelled;//加载等待是否被终止

    private UploadResVideoAdapter adapter;

    /**
     * The same list object is given to the adapter and is only cleared and refilled, never
     * reassigned.
     */
    private List<UploadResInfo> resInfos = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        bindViews(view);

        //数据为空是显示的布局,也要加入到视图树中，否则无法显示
        emptyView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_view, null);


        adapter = new UploadResVideoAdapter(getActivity(), resInfos, true);
        listView.setAdapter(adapter);
        ( (ViewGroup)listView.getParent()).addView(emptyView);
        bindListeners();

        // Starts the bar disabled, because nothing is selected yet.
        updateUploadBar(true);

        return view;
    }


    private void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.select_res_upload_video_list);
        uploadLayout = (RelativeLayout) view.findViewById(R.id.select_res_video_upload_layout);
        uploadCountText = (TextView) view.findViewById(R.id.select_res_video_upload_count_tv);
    }

    private void bindListeners() {
        // Tapping a row opens the file; the adapter's own item listener, set below, toggles the
        // selection.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UploadResInfo info = resInfos.get(position);
                openFile(info);
            }
        });

        adapter.setOnItemClickListener(new UploadResVideoAdapter.UploadResVideoClickListener() {
            @Override
            public void onItemClick(int position) {
                UploadResInfo info = resInfos.get(position);

                toggleSelection(info);
            }
        });
    }



    /**
     * The parameter hides the field, so matches go into this.resInfos: a file is kept when its
     * suffix equals one of eight video extensions, ignoring case, and the file exists. For example
     * ".MP4" with the file present is kept and ".3gp" is dropped. getSuffix must not return null.
     */
    private void filterVideos(List<UploadResInfo> resInfos) {
        for (UploadResInfo info : resInfos) {
            String suffix = info.getSuffix();
            if ((suffix.equalsIgnoreCase(".mov")
                    || suffix.equalsIgnoreCase(".rmvb")
                    || suffix.equalsIgnoreCase(".mp4")
                    || suffix.equalsIgnoreCase(".mkv")
                    || suffix.equalsIgnoreCase(".flv")
                    || suffix.equalsIgnoreCase(".wmv")
                    || suffix.equalsIgnoreCase(".avi")
                    || suffix.equalsIgnoreCase(".mpg"))
                    && FileUtil.isFileExists(info.getFilePath())) {
                this.resInfos.add(info);
            }
        }
    }




    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the loading dialog so it does not stay up once the fragment is stopped.
        dismissLoading();
    }

    /**
     * 用于实现懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the tab becomes visible with an empty list; every other call, including
        // visible with data already present, sets loadCancelled and closes the dialog.
        if( isVisibleToUser && StringUtils.isEmpty(resInfos) ) {
            loadVideos();
        }else {
            loadCancelled = true;
            dismissLoading();
        }
    }


    private void loadVideos() {
        loadCancelled = false;
        if(resInfos != null){
            resInfos.clear();
        }
        // Closes any earlier dialog before a new one is shown.
        dismissLoading();
        loadingDialog = Loading.show(null,getActivity(),"");

        new Thread(){
            @Override
            public void run() {
                super.run();

                if(loadCancelled){
                    dismissLoading();
                }else{
                    // The scan for categoryCode runs off the UI thread.
                    final List<UploadResInfo> vList = FileUtil.findAllVideo(getContext(), categoryCode);
                    // If the fragment is detached when the scan ends, the result is dropped.
                    if(getActivity()!=null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                // Checked again on the UI thread, because the tab may have been
                                // hidden while the scan ran.
                                if(!loadCancelled) {
                                    resInfos.clear();
                                    filterVideos(vList);
                                    if (resInfos != null && resInfos.size() > 0) {
                                        adapter.notifyDataSetChanged();
                                    } else {
                                            adapter.notifyDataSetChanged();
                                            // The empty view is attached only when no file passed
                                            // the filter.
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
     * Unticks every row, turns checking back on and resets the bar; selectedList itself is emptied
     * by clearSelectedList, which upload calls first.
     */
    private void clearSelection() {
        for (UploadResInfo info : resInfos) {
            info.setSelected(false);
        }
        adapter.setCheckable(true);

        updateUploadBar(true);
    }

    /**
     * The limit is 50*1024*1024-1, which is 52,428,799 bytes. A pick is accepted only while the
     * current total is within it, and b stays true only if the new total is still within it. For
     * example, with 40 MB selected, adding 20 MB is accepted but brings the total to 60 MB, so
     * checking and the bar are disabled until something is unticked.
     */
    private void toggleSelection(UploadResInfo uploadResInfo) {
        boolean b = false;
        if (uploadResInfo.isSelected()) {
            uploadResInfo.setSelected(false);
            removeResource(uploadResInfo);
            if(getTotalSize() <= 50 * 1024 * 1024 -1 ){
                b = true;
            }
        } else {
            if (getTotalSize() <= 50 * 1024 * 1024 -1) {
                uploadResInfo.setSelected(true);
                addResource(uploadResInfo);
                if(getTotalSize() <= 50 * 1024 * 1024 -1 ){
                    b = true;
                }
            }
        }

        adapter.setCheckable(b);
        updateUploadBar(b);
    }




    /**
     * 计算出选中的文件总大小
     * 有部分文件，文件大小可能为空
     * @return
     */
    private long getTotalSize() {
        long result =0;
        for (UploadResInfo resInfo : selectedList) {
            String size = resInfo.getSize();
            // An empty size counts as 0; any other value must parse as a long.
            result += (TextUtils.isEmpty(size)?0:Long.parseLong(size));
        }
        return result;
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * With a selection and b true, the size text is shown and the bar is clickable. With b true
     * and nothing selected, the text is hidden. With b false, meaning over the limit, the size is
     * shown but the bar is greyed out and not clickable.
     */
    private void updateUploadBar(boolean b) {
        if ( hasSelected()&& b) {
            uploadCountText.setVisibility(View.VISIBLE);
            String s = "(" + FileUtil.FormetFileSize(getTotalSize() + "") + "/50.M)";
            uploadCountText.setText(s);
            uploadLayout.setBackgroundResource(R.color.app_list_item_btn_open_color);
            uploadLayout.setClickable(true);
            uploadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upload();
                }
            });
        } else {
            if (b) {
                uploadCountText.setVisibility(View.GONE);
                uploadCountText.setText("");
            } else {
                uploadCountText.setVisibility(View.VISIBLE);
                String s = "(" + FileUtil.FormetFileSize(getTotalSize() + "") + "/50.M)";
                uploadCountText.setText(s);
            }
            uploadLayout.setBackgroundResource(R.color.can_not_click);
            uploadLayout.setClickable(false);
            uploadLayout.setOnClickListener(null);
        }
    }

    @Override
    public void onTabSelected(int postion) {
        super.onTabSelected(postion);
        // Switching tabs unticks every row.
        clearSelection();
    }


    @Override
    public void upload() {
        // super.upload runs before clearSelectedList, so it still sees the current selection.
        super.upload();
        clearSelectedList();
        clearSelection();
    }

    /**
     * 打开文件
     * @param resInfo
     */
    private void openFile(UploadResInfo resInfo) {
        FileUtil.openFile(getActivity(), resInfo.getFilePath());
    }


}
