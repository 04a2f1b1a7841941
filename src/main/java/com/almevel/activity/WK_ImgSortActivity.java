/*
 * Shows chosen images in a draggable grid for reordering, with a placeholder tile named "自定义" kept
 * last that opens WK_ImageSelectActivity1 to add more. Images arrive as the "datas" extra, and
 * picks returned from the selector are inserted before the placeholder. The static flags sortMode
 * and editMode track the grid's drag state. Back presses and the back button first leave edit mode
 * before closing the screen. Confirming drops the placeholder, copies the list into
 * WK_MainActivity.models and opens WK_MainActivity.
 */
package com.almevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guangshan.template.R;
import com.almevel.adapter.SceneDragAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.entity.WK_MainModel;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;
import com.almevel.views.DragGrid;

import java.util.ArrayList;
import java.util.List;

public class WK_ImgSortActivity extends BaseViewActivity {

    /**
     * These are static flags, so they keep their values across instances; onDestroy resets
     * editMode for that reason.
     */
    public static boolean sortMode = false;// 进入排序模式
    public static boolean editMode = false;// 进入编辑模式

    @BindView(R.id.choose_topic)
    TextView mTextView;
    @BindView(R.id.card_detail_list_bottom_go_basket_btn)
    DragGrid mDragGrid;

    private SceneDragAdapter adapter;
    /**
     * Until confirm removes it just before finishing, the last element is the placeholder tile.
     */
    private List<WK_MainModel> images = new ArrayList<>();

    private PhotosDialog photosDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_wk_img_sort);
        ButterKnife.bind(this);
        setTitle("编辑");
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText("确定");
        loadImages();
        applySpacing();
        bindItemClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 258 is the request code used when opening the selector from the placeholder tile.
        if (requestCode == 258 && resultCode == RESULT_OK) {
            ArrayList<WK_MainModel> models = (ArrayList<WK_MainModel>) data.getSerializableExtra("datas");
            if (models == null || models.size()==0) {
                LogUtil.e("没有选图");
                return;
            }
            // Inserting at size()-1 keeps the placeholder last. For example, [a, b, placeholder]
            // plus picks c and d becomes [a, b, c, d, placeholder]. A new adapter is then set to
            // show the list.
            images.addAll(images.size() - 1, models);
            adapter = new SceneDragAdapter(this, images);
            mDragGrid.setAdapter(adapter);
        }
    }

    private void applySpacing() {
        // Converts 5dp to pixels for the current density; on a density-2 screen this gives 10 px.
        int sep = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        mDragGrid.setHorizontalSpacing(sep);
        mDragGrid.setVerticalSpacing(sep);
    }

    private void loadImages() {
        images.clear();
        List<WK_MainModel> models = (List<WK_MainModel>) getIntent().getSerializableExtra("datas");
        // An empty or missing extra still gives a one-tile grid holding only the placeholder.
        if (models == null || models.size() == 0) {
            images.add(new WK_MainModel("自定义"));
        } else {
            images.addAll(models);
            images.add(new WK_MainModel("自定义"));
        }
        adapter = new SceneDragAdapter(this, images);
        mDragGrid.setAdapter(adapter);
    }

    private void bindItemClick() {
        mDragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside sort mode, a tap on the placeholder opens the selector and a tap on any
                // other tile previews the image. In sort mode, only a tap on the last tile ends
                // dragging and clears both flags.
                if (!sortMode) {
                    if ("自定义".equals(images.get(position).getName())) {
                        // 自定义，弹出相册选图
                        Intent intent = new Intent(WK_ImgSortActivity.this, WK_ImageSelectActivity1.class);
                        // No "type" extra is passed, so the selector runs in its return-result
                        // mode and answers through onActivityResult.
                        startActivityForResult(intent, 258);
                    } else {
                        showPhotos(position);
                    }
                } else {
                    // 退出排序模式
                    if (position == images.size() - 1) {
                        mDragGrid.endDrag();
                        mDragGrid.setWobbleInEditMode(false);
                        sortMode = false;
                        editMode = false;
                    }
                }
            }
        });
    }

    private void showPhotos(int position) {
        // Collection stops at the first model with neither an HTTP URL nor a file path, such as
        // the trailing placeholder. Each tile before that point maps to the dialog entry at the
        // same index.
        List<ImageData> images = new ArrayList<>();
        for (WK_MainModel model : this.images) {
            if (TextUtils.isEmpty(model.getHttpUrl()) && TextUtils.isEmpty(model.getFilePath())) {
                // 非图片，自定义
                break;
            }
            ImageData imageData = new ImageData();
            imageData.setUrl(model.getHttpUrl());
            imageData.setBigUri(model.getFilePath());
            images.add(imageData);
        }
        photosDialog = new PhotosDialog(this, false, false, images);
        photosDialog.showPhotos(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any drag and wobble and resets the static editMode so the flag does not carry into
        // the next instance.
        mDragGrid.endDrag();
        mDragGrid.setWobbleInEditMode(false);
        editMode = false;
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves edit mode; only a back press outside edit mode closes the
        // screen.
        if (editMode) {
            mDragGrid.endDrag();
            mDragGrid.setWobbleInEditMode(false);
            editMode = false;
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.menu_back, R.id.textbtn})
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.almevel.template.R.id.menu_back) {
            if (editMode) {
                mDragGrid.endDrag();
                mDragGrid.setWobbleInEditMode(false);
                editMode = false;
            } else {
                finish();
            }
        } else if (id == com.almevel.template.R.id.textbtn) {
            if (editMode) {
                mDragGrid.endDrag();
                mDragGrid.setWobbleInEditMode(false);
                editMode = false;
            } else {
                // Removes the placeholder before copying. WK_MainActivity.models must already be
                // non-null here, as the selector's mode 1 flow sets it up.
                images.remove(images.size() - 1);
                WK_MainActivity.models.clear();
                WK_MainActivity.models.addAll(images);
                startActivity(new Intent(WK_ImgSortActivity.this, WK_MainActivity.class));
                finish();
            }
        }
    }

    /**
     * Copies every extra of the given intent, such as "datas", into a new launch intent. A null
     * intent starts the screen with only the placeholder.
     */
    public static void start(Context context, Intent intent) {
        Intent i = new Intent(context, WK_ImgSortActivity.class);
        if (intent != null) {
            i.putExtras(intent);
        }
        context.startActivity(i);
    }
}
