/*
 * Lists the document files for the current category, grouped by type in an expandable list, and
 * lets the user tick any number of them for upload. A worker thread fetches files through
 * FileUtil. On the UI thread only existing files go into docs, which groupByType splits into the
 * parallel lists groupTypes and groups shown by the adapter. Ticking updates the inherited
 * selectedList, and the upload bar is active exactly while it is non-empty. A load starts when the
 * view is created or the tab is shown with docs empty; hiding the tab sets cancelled so a pending
 * result is dropped.
 */
package com.almevel.mumu.res.uploadres;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.mumu.res.R;
import com.almevel.mumu.res.uploadres.adapter.UploadResDocExpandableAdapter;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档
 */

public class DocumentFragment extends BaseSelectedResFragment {

    /**
     * Labels of the non-empty buckets; groupTypes.get(i) names groups.get(i). The adapter holds
     * both lists, so they are cleared and refilled in place, never replaced.
     */
    private List<String> groupTypes = new ArrayList<>();
    private List<List<UploadResInfo>> groups = new ArrayList<>();
    /**
     * Flat list of existing files from the last load, the input to groupByType; when it is empty,
     * a load is started.
     */
    private List<UploadResInfo> docs = new ArrayList<>();
    private UploadResDocExpandableAdapter adapter;
    private Loading loading;

    /**
     * Reset at the start of each load and set when the tab is hidden; both the worker and its
     * UI-thread callback check it.
     */
    private boolean cancelled;

    public ExpandableListView docList;
    public Button uploadButton;
    public TextView uploadCountTv;
    public RelativeLayout uploadLayout;

    private void bindViews(View root) {
        docList = (ExpandableListView) root.findViewById(R.id.select_res_expand_list);
        uploadButton = (Button) root.findViewById(R.id.select_res_doc_upload_btn);
        uploadCountTv = (TextView) root.findViewById(R.id.select_res_doc_upload_count_tv);
        uploadLayout = (RelativeLayout) root.findViewById(R.id.select_res_doc_upload_layout);
    }

    /**
     * Appends without clearing, so callers clear docs first; entries whose file is gone are
     * skipped.
     */
    private void filterDocs(List<UploadResInfo> list) {
        for (UploadResInfo file:list) {
            if(FileUtil.isFileExists(file.getFilePath())){//不存在的文件不加入列表
                docs.add(file);
            }
        }
    }

    /**
     * With show true the label shows the selection count, such as "3" for three ticked files, and
     * a click uploads. With show false the label is hidden and the bar is greyed and unclickable.
     */
    private void updateUploadBar(boolean show) {
        if (show) {
            uploadCountTv.setVisibility(View.VISIBLE);
            String label = String.format("%d", selectedList.size());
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
            uploadCountTv.setVisibility(View.GONE);
            uploadCountTv.setText("");
            uploadLayout.setBackgroundResource(R.color.can_not_click);
            uploadLayout.setClickable(false);
            uploadLayout.setOnClickListener(null);
        }
    }

    private void openResFile(UploadResInfo info) {
        FileUtil.openFile(getActivity(),info.getFilePath());
    }

    /**
     * Clears docs at once and swaps any showing Loading for a new one. It then starts a worker
     * that queries FileUtil.findAllDocFiles for categoryCode and posts the result to the UI
     * thread, where docs and the groups are rebuilt.
     */
    private void loadDocuments() {
        cancelled = false;

        if (docs != null) {
            docs.clear();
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
                    final List<UploadResInfo> list = FileUtil.findAllDocFiles(getContext(), categoryCode);

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();

                                // Checked again because the tab may have been hidden while the
                                // worker was querying.
                                if (!cancelled) {
                                    docs.clear();
                                    filterDocs(list);
                                    // groupByType only appends, so both lists are emptied first or
                                    // every bucket would appear twice.
                                    groupTypes.clear();
                                    groups.clear();
                                    groupByType();
                                    if (docs != null && docs.size() > 0) {
                                        // The adapter already holds groupTypes and groups, so once
                                        // it exists a refresh is enough; it is only built here if
                                        // none exists yet.
                                        if (adapter == null) {
                                            adapter = new UploadResDocExpandableAdapter(getActivity(), groupTypes, groups);
                                            docList.setAdapter(adapter);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                        // Opens the first non-empty bucket in word, ppt, excel,
                                        // pdf, txt order; the expand listener keeps the others
                                        // collapsed.
                                        docList.expandGroup(0);
                                    } else {
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                        docList.setEmptyView(emptyView);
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
     * No size cap applies here: each tick is added and each untick removed. The bar is then
     * enabled exactly when something is selected.
     */
    private void toggleSelection(UploadResInfo info) {
        if (info.isSelected()) {
            info.setSelected(false);
            removeResource(info);
        }else{
            info.setSelected(true);
            addResource(info);
        }
        adapter.notifyDataSetChanged();
        updateUploadBar(!StringUtils.isEmpty(selectedList));
    }

    private void bindListeners() {
        docList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group, so at most one is open at a time.
                for (int i=0;i<groupTypes.size();i++) {
                    if (groupPosition != i) {
                        docList.collapseGroup(i);
                    }
                }
            }
        });
        docList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                UploadResInfo info = groups.get(groupPosition).get(childPosition);
                openResFile(info);
                // Returning false leaves the click unconsumed after the file is opened.
                return false;
            }
        });
        adapter.setOnChildClickListener(new UploadResDocExpandableAdapter.UploadResDocChildClickListener() {
            @Override
            public void onChildClick(int group, int child) {
                // The adapter reports group and child indexes into groups, the nesting it was
                // given.
                UploadResInfo info = groups.get(group).get(child);
                toggleSelection(info);
            }
        });
    }

    /**
     * Buckets docs into word, ppt, excel, pdf and txt, in that fixed order; any other file type is
     * dropped. Empty buckets are skipped, so groupTypes.get(i) always labels groups.get(i). Each
     * label is the first item's type string as stored. This runs on the UI thread.
     */
    private void groupByType() {
        // Only appends, so callers must clear groupTypes and groups first. The local docList holds
        // word files and hides the view field of the same name within this method.
        if (docs != null && docs.size() > 0) {
            List<UploadResInfo> docList = new ArrayList<>();
            List<UploadResInfo> pptList = new ArrayList<>();
            List<UploadResInfo> excelList = new ArrayList<>();
            List<UploadResInfo> pdfList = new ArrayList<>();
            List<UploadResInfo> txtList = new ArrayList<>();
            for (UploadResInfo info:docs) {
                if(info.getFileType().equalsIgnoreCase("word")){
                    docList.add(info);
                }else if(info.getFileType().equalsIgnoreCase("ppt")) {
                    pptList.add(info);
                }else if (info.getFileType().equalsIgnoreCase("excel")) {
                    excelList.add(info);
                }else if (info.getFileType().equalsIgnoreCase("pdf")) {
                    pdfList.add(info);
                } else if (info.getFileType().equalsIgnoreCase("txt")) {
                    txtList.add(info);
                }
            }
            if (docList.size() > 0) {
                groupTypes.add(docList.get(0).getFileType());
                groups.add(docList);
            }
            if (pptList.size() > 0) {
                groupTypes.add(pptList.get(0).getFileType());
                groups.add(pptList);
            }
            if (excelList.size() > 0) {
                groupTypes.add(excelList.get(0).getFileType());
                groups.add(excelList);
            }
            if (pdfList.size() > 0) {
                groupTypes.add(pdfList.get(0).getFileType());
                groups.add(pdfList);
            }
            if (txtList.size() > 0) {
                groupTypes.add(txtList.get(0).getFileType());
                groups.add(txtList);
            }
        }
    }

    private void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Walks groups by groupTypes.size(), relying on both lists having the same length. Both
     * callers empty selectedList first, and the bar ends greyed.
     */
    private void clearSelection() {
        for (int i=0;i<groupTypes.size();i++) {
            for (UploadResInfo info:groups.get(i)) {
                info.setSelected(false);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateUploadBar(false);
    }

    @Override
    public void upload() {
        // super.upload reads selectedList, so it must run before clearSelectedList.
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
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_document, container, false);
        bindViews(root);

        emptyView=(RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_view, null);

        adapter = new UploadResDocExpandableAdapter(getActivity(), groupTypes, groups);
        docList.setAdapter(adapter);
        ((ViewGroup) docList.getParent()).addView(emptyView);

        // The first load can start here as well as from setUserVisibleHint; either way it needs
        // docs to be empty.
        if (StringUtils.isEmpty(docs)) {
            loadDocuments();
        }

        // Starts greyed, since nothing is selected.
        updateUploadBar(false);

        // Must follow adapter creation, since it registers a child-click listener on the adapter.
        bindListeners();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any loading dialog when the fragment stops.
        dismissLoading();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading also needs an attached activity. Any other call, including becoming visible with
        // documents already loaded, marks cancelled and closes the loading dialog.
        if (isVisibleToUser && StringUtils.isEmpty(docs)) {
            if (getActivity() != null) {
                loadDocuments();
            }
        }else{
            cancelled = true;
            dismissLoading();
        }
    }
}
