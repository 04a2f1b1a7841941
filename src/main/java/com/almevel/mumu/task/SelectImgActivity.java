/*
 * Lets the user pick up to nine local JPG or PNG images from a grid, scanning the device on a
 * background thread. The selection list is either the "datas" extra or the static
 * TaskCreateOpenActivity.imageResList, edited in place. Ticking an item adds it to or removes it
 * from that list, and updateConfirm keeps the count label and confirm button in step. Confirming
 * returns the list under "imgs" with RESULT_OK; tapping an image only previews it in a
 * PhotosDialog.
 */
package com.almevel.mumu.task;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.mumu.task.adapter.UploadResAdapter;
import com.almevel.mumu.task.open.teacher.TaskCreateOpenActivity;
import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;
import com.zhaojin.myviews.Loading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectImgActivity extends BaseViewActivity implements View.OnClickListener {

    public GridView imgGrid;

    public RelativeLayout confirmLayout;
    public TextView countText;
    private RelativeLayout emptyLayout;

    /**
     * Scan results shown in the grid; the adapter is built on this same list.
     */
    private List<UploadResInfo> imgs = new ArrayList<UploadResInfo>();
    /**
     * Either the caller's list or the static list, so without "datas" every add and remove changes
     * the static list directly.
     */
    private List<UploadResInfo> selectedImgs;
    private UploadResAdapter adapter;

    private String rootPath = "";
    private Loading loading;
    /**
     * scanImages clears it before starting; the worker and its UI callback skip their work when it
     * is true.
     */
    private boolean loaded;


    /**
     * True when the caller passed "datas"; it decides whether back just finishes or confirms the
     * selection.
     */
    private boolean hasInitialData;

    private void updateColumns(Configuration newConfig) {
        // In portrait: 6 columns on a pad, 4 on a phone. In landscape
        // it is 9 on a pad and still 4 on a phone.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (StringUtils.isPad(this)) {
                imgGrid.setNumColumns(6);
            } else {
                imgGrid.setNumColumns(4);
            }
        } else {
            if (StringUtils.isPad(this)) {
                imgGrid.setNumColumns(9);
            } else {
                imgGrid.setNumColumns(4);
            }
        }
    }

    /**
     * Runs on the scan thread and appends to imgs; the suffix check is case-insensitive and
     * includes the dot, so ".JPG" passes but ".jpeg" does not, and the file must also exist.
     */
    private void filterImages(List<UploadResInfo> uploadResItems) {
        for (UploadResInfo item : uploadResItems) {
            String suffix = item.getSuffix();
            if ((suffix.equalsIgnoreCase(".jpg") || suffix.equalsIgnoreCase(".png"))
                    && FileUtil.isFileExists(item.getFilePath())) {
                imgs.add(item);
            }
        }
    }

    private void initViews() {
        imgGrid = (GridView) findView(R.id.select_img_list);
        confirmLayout = (RelativeLayout) findView(R.id.select_img_layout);
        countText = (TextView) findView(R.id.select_img_count_tv);
        findView(R.id.menu_back).setOnClickListener(this);
        // Unchecked cast of the serialized extra.
        List<UploadResInfo> list = (List<UploadResInfo>) getIntent().getSerializableExtra("datas");
        if (list != null) {
            selectedImgs = list;
            hasInitialData = true;
        } else {
            selectedImgs = TaskCreateOpenActivity.imageResList;
            hasInitialData = false;
        }


        // Inflated without a parent and added beside the grid; it only becomes the grid's empty
        // view when a scan finds nothing.
        emptyLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null);
        adapter = new UploadResAdapter(context, imgs, true, 0x21);
        imgGrid.setAdapter(adapter);
        ((ViewGroup) imgGrid.getParent()).addView(emptyLayout);

        setListeners();
        // Runs before the scan, so a preloaded selection shows its count at once.
        updateConfirm();
        updateColumns(getResources().getConfiguration());
    }


    private void setListeners() {
        // A tap previews only that image, as index 0 of a one-item list; ticking comes through the
        // adapter's separate check callback.
        imgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UploadResInfo photo = imgs.get(position);
                List<UploadResInfo> list = new ArrayList<>();
                list.add(photo);
                new PhotosDialog(SelectImgActivity.this, list).showPhotos(0);
            }
        });
        adapter.setItemClickListener(new UploadResAdapter.OnItemCheckListener() {
            @Override
            public void onItemCheck(int position) {
                UploadResInfo photo = imgs.get(position);
                toggleSelect(photo);
            }
        });
    }

    /**
     * Caps the selection at 9 and dims the theme at the cap; with 8 picked, one more makes 9 and
     * sets color false, and with 9 picked a further tap leaves the photo unselected. Deselecting
     * always restores color to true.
     */
    private void toggleSelect(UploadResInfo photo) {
        boolean color = true;
        if (photo.isSelected()) {
            photo.setSelected(false);
            removeSelected(photo);
        } else {
            // The cap counts every entry in selectedImgs, including ones passed in by the caller.
            if (selectedImgs.size() < 9) {
                photo.setSelected(true);
                addSelected(photo);
                if (selectedImgs.size() >= 9) {
                    color = false;
                }
            } else {
                color = false;
            }
        }
        adapter.setLightTheme(color);
        updateConfirm();
    }

    /**
     * imgs is empty on first creation, so the scan runs.
     */
    private void loadImages() {
        if (StringUtils.isEmpty(imgs)) {
            scanImages();
        } else {
            loaded = true;
            dismissLoading();
        }
    }

    private void scanImages() {

        loaded = false;
        if (imgs != null) {
            // Cleared so a rescan does not append duplicates.
            imgs.clear();
        }
        loading = Loading.show(null, this, "");

        new Thread() {
            @Override
            public void run() {
                super.run();
                if (loaded) {
                    dismissLoading();
                } else {

                    // Scanning and filtering happen off the main thread; view changes are posted
                    // back through runOnUiThread.
                    List<UploadResInfo> all = FileUtil.findAllImg(context, rootPath);
                    filterImages(all);

                    if (context != null) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                dismissLoading();
                                if (!loaded) {
                                    if (imgs != null && imgs.size() > 0) {
                                        // markSelected is what calls notifyDataSetChanged, so the
                                        // grid only shows results when some images were found;
                                        // otherwise the empty view is attached.
                                        markSelected();
                                    } else {
                                        imgGrid.setEmptyView(emptyLayout);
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
     * Ticks each scanned image whose file path matches an entry in selectedImgs, checking every
     * pair, so earlier picks show as checked after a scan.
     */
    private void markSelected() {
        if (selectedImgs != null && selectedImgs.size() > 0) {
            for (int i = 0; i < selectedImgs.size(); i++) {
                UploadResInfo select = selectedImgs.get(i);
                for (int j = 0; j < imgs.size(); j++) {
                    UploadResInfo img = imgs.get(j);
                    if (img.getFilePath().equals(select.getFilePath())) {
                        img.setSelected(true);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void updateConfirm() {
        if (hasSelected()) {
            countText.setVisibility(View.VISIBLE);
            // With 3 picked this reads "(3/9)张".
            countText.setText("(" + selectedImgs.size() + "/9)张");
            confirmLayout.setBackgroundResource(R.color.app_list_item_btn_open_color);
            confirmLayout.setClickable(true);
            // A new listener replaces the previous one on each update.
            confirmLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSelection();
                }
            });
        } else {
            countText.setVisibility(View.GONE);
            countText.setText("");
            confirmLayout.setBackgroundResource(R.color.can_not_click);
            confirmLayout.setClickable(false);
            confirmLayout.setOnClickListener(null);
        }
    }

    private void confirmSelection() {
        Intent data = new Intent();
        // The list object is put as is, so its runtime type must be Serializable.
        data.putExtra("imgs", (Serializable) selectedImgs);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Skips dismissing when the activity is finishing or when no dialog is showing.
     */
    private void dismissLoading() {
        if (!isFinishing() && loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public void addSelected(UploadResInfo resource) {
        if (selectedImgs != null) {
            // Id and file id both come from the current millisecond, so items added within the
            // same millisecond get equal values.
            resource.setId(System.currentTimeMillis());
            resource.setFileId( System.currentTimeMillis()+"");
            selectedImgs.add(resource);
        }

    }

    public boolean hasSelected() {
        return !StringUtils.isEmpty(selectedImgs);
    }

    /**
     * Removes only the first entry with a matching file path, then returns.
     */
    public void removeSelected(UploadResInfo resourceItem) {
        if (StringUtils.isEmpty(selectedImgs)) {
            return;
        }
        for (int i = 0; i < selectedImgs.size(); i++) {
            if (selectedImgs.get(i).getFilePath().equals(resourceItem.getFilePath())) {
                selectedImgs.remove(i);
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_back) {

            // With caller data, back finishes without setting a result; otherwise back confirms
            // and returns the list with RESULT_OK.
            if (hasInitialData) {
                finish();
            } else {
                confirmSelection();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_img);
        setTitle("选择图片");
        initViews();
        // initViews must run first, since the scan and markSelected rely on the adapter and grid
        // it creates.
        loadImages();
    }
}
