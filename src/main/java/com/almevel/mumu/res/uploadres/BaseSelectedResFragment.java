/*
 * Base for the resource-picking tabs: it holds the shared selectedList that subclasses fill, plus
 * the category and chapter read from the host SelectedResActivity on attach. upload stores the
 * selection through DBAppBeenManager and notifies the host if it implements UploadListener. It
 * then starts UploadResService with the chapter id and the list. Subclasses call super first and
 * then clear their own state.
 */
package com.almevel.mumu.res.uploadres;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.almevel.mumuclass.lib_common.DB.DBAppBeenManager;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.TabToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择资源基类
 */
public abstract class BaseSelectedResFragment extends Fragment{

    /**
     * Grown by addResource, shrunk by removeResource, emptied by clearSelectedList and
     * onTabSelected; upload sends its contents.
     */
    public List<UploadResInfo> selectedList = new ArrayList<>();

    public RelativeLayout emptyView;

    public String categoryCode = "";//学科
    public String chapterId = "";//章节Id
    private UploadListener listener;

    public interface UploadListener{
        void onUpload();
    }

    /**
     * Runs toast, database insert, listener callback, then the service start carrying the list as
     * a Serializable extra; getActivity must be non-null here.
     */
    @CallSuper
    public void upload() {
        String msg = "请稍等，正在上传中";
        TabToast.showTopToast(getActivity(),msg);
        DBAppBeenManager.getInstance().insertUploadResList(selectedList);
        //上传
        if (listener != null) {
            listener.onUpload();
        }
        Intent intent = new Intent(getActivity(),UploadResService.class);
        intent.putExtra("chapterId",chapterId);
        intent.putExtra("datas",(Serializable)selectedList);
        getActivity().startService(intent);
    }

    @CallSuper
    public void onTabSelected(int position) {
        switch (position) {
            case 0:
                if (getActivity() != null) {
                }
                break;
        }
        // Every tab switch empties the selection, whatever the position.
        clearSelectedList();
    }

    /**
     * Finds an entry whose id equals info's, removes info, and breaks at once, so the for-each
     * never advances over the list it just changed. An empty selection returns immediately.
     */
    public void removeResource(@NonNull UploadResInfo info) {
        if (StringUtils.isEmpty(selectedList)) {
            return;
        }
        for (UploadResInfo resInfo:selectedList) {
            if (resInfo.getId() == info.getId()) {
                selectedList.remove(info);
                break;
            }
        }
    }

    public void scanMedia(String path) {
        // From API 19 the path is handed to MediaScannerConnection; older versions broadcast
        // ACTION_MEDIA_MOUNTED with the path as data.
        if(Build.VERSION.SDK_INT>=19){
            MediaScannerConnection.scanFile(getActivity(), new String[]{path}, null, null);
        }else{
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
            intent.setData(Uri.parse(path));
            getActivity().sendBroadcast(intent);
        }
    }

    public void addResource(UploadResInfo info) {
        if (selectedList != null) {
            // Stamps the current time in milliseconds as the id that removeResource later matches
            // on.
            info.setId(System.currentTimeMillis());
            selectedList.add(info);
        }
    }

    public boolean hasSelected() {
        return !StringUtils.isEmpty(selectedList);
    }

    public void clearSelectedList() {
        if (selectedList != null && selectedList.size() > 0) {
            selectedList.clear();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept only when the host implements UploadListener; otherwise upload skips the callback.
        if (context instanceof UploadListener) {
            listener = (UploadListener) context;
        }
        // The host must be SelectedResActivity, or this cast throws ClassCastException; an empty
        // category falls back to "C004".
        categoryCode = ((SelectedResActivity)getActivity()).getCategoryCode();
        if(TextUtils.isEmpty(categoryCode)){
            categoryCode = "C004";
        }
        chapterId = ((SelectedResActivity)getActivity()).getChapterId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
