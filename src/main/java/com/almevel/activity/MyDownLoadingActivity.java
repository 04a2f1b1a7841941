/*
 * Lists the download records stored in the local LitePal table, starts, stops or opens a download
 * when its row is tapped, and offers an edit mode for deleting several downloads at once. onCreate
 * binds the views, then initViews builds the adapter and the edit toggle, and then loadDownloads
 * fills the list and registers a receiver for "file_download" broadcasts. Each broadcast goes
 * through updateDownloadProgress, which merges it into the matching row by resource id. Edit mode
 * state lives in the tags of settingTv (0 browse, 1 editing) and selectAllTv (0 not all selected,
 * 1 all selected), and resetSelection, refreshSelectionState and onClick keep those tags, the row
 * check flags and selectedList in step. The receiver is registered in loadDownloads and
 * unregistered in onDestroy.
 */
package com.almevel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almevel.adapter.DownloadAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.downfile.DownLoadService;
import com.almevel.mumuclass.lib_common.downfile.DownLoadUtil;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.FileInfo;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.WifiUtil;
import com.almevel.template.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 我的下载
 */

@Route(path = ARouterPath.PATH_MUMU_DOWNLOAD)
public class MyDownLoadingActivity extends BaseViewActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.rect_view)
    ListView mListView;
    @BindView(com.guangshan.template.R.id.detail_score_layout)
    RelativeLayout mEmpty;
    @BindView(R.id.look_http_tv)
    TextView empty_tv;
    @BindView(R.id.closeIv)
    TextView selectAllTv;
    @BindView(R.id.success_image)
    TextView deleteTv;
    @BindView(R.id.tv_detail_label2)
    ImageButton menu_back;
    @BindView(com.guangshan.template.R.id.choose_topic)
    TextView settingTv;
    @BindView(R.id.name_text_view)
    LinearLayout settingContent;

    /**
     * Set when the activity is created, so code 1 progress broadcasts that arrive in the first
     * second are dropped. After that it limits them to about one UI update per second.
     */
    long lastReceiveTime = System.currentTimeMillis();//上次接收下载进度的时间

    private DownloadAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initViews, so it is changed in place with
     * clear, addAll and remove and is never replaced.
     */
    private List<FileInfo> downloadList = null;
    /**
     * Holds references to the checked entries of downloadList. The delete loop and the select-all
     * logic both rely on it matching the rows whose check flag is set.
     */
    private List<FileInfo> selectedList = null;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Taps before the list is filled, or on an empty list, do nothing.
        if (downloadList == null || downloadList.size() == 0) {
            return;
        }

        final FileInfo info = downloadList.get(position);
        // States 2 and 4 lead to a new download in handleDownloadAction, so they first go through
        // WifiUtil with the label "下载", and the action runs only when promptUser receives
        // shouldProceed as true. Every other state is handled directly.
        switch (info.getFinishedCode()) {
            case 2:
            case 4:
                new WifiUtil(context, "下载") {
                    @Override
                    public void promptUser(boolean shouldProceed) {
                        if (shouldProceed)
                            handleDownloadAction(info);
                    }
                };
                break;
            default:
                handleDownloadAction(info);
                break;
        }
    }

    /**
     * Both tags start at 0 before any listener reads them. onBackPressed and the click handlers
     * cast the tags to Integer and unbox them, so a null tag would throw.
     */
    private void initViews() {
        settingTv.setVisibility(View.VISIBLE);
        settingTv.setText("编辑");
        empty_tv.setText("暂无下载");
        settingTv.setTag(0);
        selectAllTv.setTag(0);
        // Delete stays grey and disabled until refreshSelectionState sees at least one selected
        // row.
        deleteTv.setTextColor(getResources().getColor(R.color.black_26));
        deleteTv.setEnabled(false);

        downloadList = new ArrayList<>();
        selectedList = new ArrayList<>();

        // onItemSelected reads the row's current check flag to decide whether the entry joins or
        // leaves selectedList. It then recomputes the delete and select-all controls.
        adapter = new DownloadAdapter(this, downloadList) {
            @Override
            public void onItemSelected(int position) {
                FileInfo info = downloadList.get(position);
                if (info.isCheck()) {
                    selectedList.add(info);
                } else {
                    info.setCheck(false);
                    selectedList.remove(info);
                }
                refreshSelectionState();
            }
        };
        mListView.setAdapter(adapter);
        mListView.setEmptyView(mEmpty);
        mListView.setOnItemClickListener(this);

        settingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 0 enters edit mode and shows the bottom bar. Tag 1 leaves it through
                // resetSelection, which also clears every check.
                if (((Integer) settingTv.getTag()) == 0) {
                    settingTv.setTag(1);
                    settingTv.setText("取消");
                    settingContent.setVisibility(View.VISIBLE);
                    adapter.setCheckMode(true);
                } else {
                    resetSelection();
                }
            }
        });
    }

    /**
     * Returns the screen to browse mode. Both tags go back to 0, the bottom bar is hidden, every
     * check flag is cleared and selectedList is emptied before the adapter leaves check mode, so
     * no row is still marked when edit mode is opened again.
     */
    private void resetSelection() {
        settingTv.setText("编辑");
        settingTv.setTag(0);
        selectAllTv.setText("全选");
        selectAllTv.setTag(0);
        deleteTv.setTextColor(getResources().getColor(R.color.black_26));
        deleteTv.setEnabled(false);
        settingContent.setVisibility(View.GONE);
        for (int i = 0; i < downloadList.size(); i++) {
            downloadList.get(i).setCheck(false);
        }
        if (selectedList != null) {
            selectedList.clear();
        }
        adapter.setCheckMode(false);
    }

    /***
     * 下载进度更新UI
     * @param info 下载进度数据
     */
    private void updateDownloadProgress(FileInfo info) {
        // Finds the first row with the same resId and copies the state, progress and speed into
        // that row, because that row is the object the adapter draws. If no row matches, nothing
        // changes, but the adapter is still notified.
        for (int i = 0; i < StringUtils.getListSize(downloadList); i++) {
            if (downloadList.get(i).getResId().equals(info.getResId())) {
                downloadList.get(i).setFinishedCode(info.getFinishedCode());
                downloadList.get(i).setProgress(info.getProgress());
                downloadList.get(i).setSpeed(info.getSpeed());
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts this screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, MyDownLoadingActivity.class);
        context.startActivity(i);
    }

    /**
     * ButterKnife.bind must run before initViews, which uses the bound views. initViews must run
     * before loadDownloads, which fills the list and notifies the adapter that initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_down_loading);

        ButterKnife.bind(this);
        setTitle("我的下载");
        initViews();
        loadDownloads();
    }

    private void loadDownloads() {
        // Reads every FileInfo row. When the table is empty, the edit button is hidden and the
        // empty view stays visible.
        List<FileInfo> downloads = DataSupport.findAll(FileInfo.class);
        if (downloads != null && downloads.size() > 0) {
            settingTv.setVisibility(View.VISIBLE);
            downloadList.clear();
            downloadList.addAll(downloads);
            adapter.notifyDataSetChanged();
        } else {
            settingTv.setVisibility(View.GONE);
        }

        /**
         * 注册广播接收下载广播处理UI
         */
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("file_download");
        // Registered once per onCreate and removed in onDestroy, so progress reaches the list only
        // while the activity exists.
        registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * 下载点击,对不同的下载状态做处理
     *
     * @param info 下载文件信息
     */
    private void handleDownloadAction(FileInfo info) {
        // State 3 opens the finished file. States 2 and 4 are set to 1 before
        // DownLoadUtil.startDown, so the row shows the running state at once. State 1 calls
        // stopDown by resId and leaves the state for a later broadcast to change. Any other state
        // is ignored.
        switch (info.getFinishedCode()) {
            case 3:
                openDownloadedFile(info);
                break;
            case 2:
            case 4:
                info.setFinishedCode(1);
                DownLoadUtil.startDown(context, info);
                adapter.notifyDataSetChanged();
                break;
            case 1:
                DownLoadUtil.stopDown(context, info.getResId());
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 接收下载进度
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only code 1 is throttled by lastReceiveTime. For example, if broadcasts arrive 0.5
            // s, 1.2 s and 1.8 s after the last accepted one, only the 1.2 s one is applied. Every
            // other code, including a missing extra read as -1, updates the row at once.
            switch (intent.getIntExtra("code", -1)) {
                case 1:
                    FileInfo info = (FileInfo) intent.getSerializableExtra("fileInfo");
                    if (System.currentTimeMillis() - lastReceiveTime > 1000) {
                        lastReceiveTime = System.currentTimeMillis();
                        updateDownloadProgress(info);
                    }
                    break;
                default:
                    updateDownloadProgress((FileInfo) intent.getSerializableExtra("fileInfo"));
                    break;
            }
        }
    };

    /**
     * 刷新选中文件状态
     */
    private void refreshSelectionState() {
        // Delete turns orange and is enabled once at least one row is selected.
        if (selectedList.size() > 0) {
            deleteTv.setEnabled(true);
            deleteTv.setTextColor(getResources().getColor(R.color.orange));
        } else {
            deleteTv.setTextColor(getResources().getColor(R.color.black_26));
            deleteTv.setEnabled(false);
        }
        // Select-all switches to 取消全选 with tag 1 only when every row is selected and the list is
        // not empty. For example, 3 of 3 gives tag 1, while 2 of 3 or 0 of 0 gives tag 0.
        if (selectedList.size() == downloadList.size() && downloadList.size() != 0) {
            selectAllTv.setTag(1);
            selectAllTv.setText("取消全选");
        } else {
            selectAllTv.setTag(0);
            selectAllTv.setText("全选");
        }
        // After the last row is deleted, the edit bar and button are hidden and the edit tag
        // returns to 0, so back exits normally.
        if (downloadList != null && downloadList.size() == 0) {
            settingContent.setVisibility(View.GONE);
            settingTv.setVisibility(View.GONE);
            settingTv.setTag(0);
        }
    }

    /**
     * 打开下载完成资源
     */
    public void openDownloadedFile(FileInfo fileInfo) {
        // A record without a file type cannot be routed, so only a toast is shown.
        if (fileInfo.getFileType() == null) {
            Toast.makeText(context, "无法识别该资源", Toast.LENGTH_SHORT).show();
        } else {
            // The local path is always DownLoadService.DOWNLOAD_URL plus the real name. Types T003
            // to T005 go to ResPreviewActivity. T001, T002, T007 and any other type go to
            // FileUtil.openFile.
            switch (fileInfo.getFileType()) {
                case "T001":
                case "T002":
                case "T007":
                    FileUtil.openFile(this, DownLoadService.DOWNLOAD_URL + fileInfo.getRealName());
                    break;
                case "T003":
                case "T004":
                case "T005":
                    // Only the preview branch checks that the file exists before opening it.
                    if (!new File(DownLoadService.DOWNLOAD_URL + fileInfo.getRealName()).exists()) {
                        Toast.makeText(context, "文件不存在，请手动删除后进行重新下载", Toast.LENGTH_SHORT).show();
                    } else {
                        // Wraps the single local file in a one-item DataBean list that carries its
                        // path, display name and type, for the preview screen.
                        DataBean bean = new DataBean();
                        List<String> locationUrl = new ArrayList<>();
                        locationUrl.add(DownLoadService.DOWNLOAD_URL + fileInfo.getRealName());
                        bean.setLocationUrl(locationUrl);
                        bean.setName(fileInfo.getFileName());
                        bean.setFileType(fileInfo.getFileType());
                        List<DataBean> dataBeanList = new ArrayList<>();
                        dataBeanList.add(bean);
                        ResPreviewActivity.launch(MyDownLoadingActivity.this, 0, dataBeanList, 0);
                    }
                    break;

                default:
                    FileUtil.openFile(this, DownLoadService.DOWNLOAD_URL + fileInfo.getRealName());
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in loadDownloads.
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode instead of closing the screen.
        if (((Integer) settingTv.getTag()) == 0) {
            super.onBackPressed();
        } else {
            resetSelection();
        }
    }

    @OnClick({R.id.down_load_select_all_tv, R.id.down_load_delete_tv, R.id.menu_back})
    public void onClick(View view) {
        FileInfo fileInfo;
        switch (view.getId()) {
            //全选按钮
            case R.id.down_load_select_all_tv:
                // With tag 0, every row is checked and added unless it is already in selectedList,
                // so no entry is added twice. With tag 1, every row is unchecked and the selection
                // is cleared. refreshSelectionState then flips the tag and the label.
                if (((Integer) selectAllTv.getTag()) == 0) {
                    for (int i = 0; i < downloadList.size(); i++) {
                        fileInfo = downloadList.get(i);
                        fileInfo.setCheck(true);
                        if (!selectedList.contains(fileInfo)) {
                            selectedList.add(fileInfo);
                        }
                    }
                } else {
                    for (int j = 0; j < downloadList.size(); j++) {
                        downloadList.get(j).setCheck(false);
                    }
                    selectedList.clear();
                }
                refreshSelectionState();
                // The check flags were changed directly on the entries, so the adapter must
                // redraw.
                adapter.notifyDataSetChanged();
                break;

            //删除按钮
            case R.id.down_load_delete_tv:
                // Each pass takes index 0 and removes that entry from selectedList, so the loop
                // ends after every selected entry is handled. For each entry it cancels the
                // download through DownLoadUtil.cancelDown, deletes the local file if it exists,
                // and drops the row from downloadList.
                while (selectedList.size() > 0) {
                    fileInfo = selectedList.get(0);
                    String filePath = DownLoadService.DOWNLOAD_URL + fileInfo.getRealName();

                    DownLoadUtil.cancelDown(context, fileInfo);

                    File file = new File(filePath);
                    if (file.exists()) {
                        LogUtil.e("删除:" + fileInfo.getFileName());
                        //删除文件
                        file.delete();
                    }
                    //更新列表
                    downloadList.remove(fileInfo);
                    selectedList.remove(fileInfo);

                    adapter.notifyDataSetChanged();
                }
                // Runs after the loop so the buttons, the select-all label and the empty case
                // reflect the rows that remain.
                refreshSelectionState();
                break;

            case R.id.menu_back:
                // Same rule as onBackPressed: finish only outside edit mode.
                if ((Integer) settingTv.getTag() == 0) {
                    finish();
                } else {
                    resetSelection();
                }
                break;
            default:
                break;
        }
    }
}
