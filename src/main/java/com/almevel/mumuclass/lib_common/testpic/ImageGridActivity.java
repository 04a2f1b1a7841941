/*
 * Shows the device's images in a grid and returns the chosen ones to the caller. The list goes
 * under the "list" extra with the RESULT code. In single mode, a tap returns that image at once.
 * In multi mode, a tap opens a one-image PhotosDialog, and onDismiss copies the image's select
 * flag into the adapter's chooseList; the confirm button then returns chooseList. dataList is
 * shared with the adapter and refilled from AlbumHelper in onResume, but only when storage
 * permission is held.
 */
package com.almevel.mumuclass.lib_common.testpic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.utils.PermissionUtil;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 选择照片
 */
@Route(path = ARouterPath.PATH_IMAGEGRID)
public class ImageGridActivity extends BaseViewActivity implements PhotosDialog.OndismissListener {

    /**
     * Result code given to setResult on both return paths; callers compare against this value
     * rather than RESULT_OK.
     */
    public static final int RESULT = 834;
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    GridView gridView;
    ImageGridAdapter adapter;
    /**
     * Same list object the adapter displays, so refilling it in place and notifying is enough to
     * update the grid.
     */
    List<ImageData> dataList = new ArrayList<>();
    AlbumHelper helper;
    TextView textbtn;
    private PhotosDialog photosDialog;
    /**
     * 单选还是多选
     */
    boolean isSingle = false;

    ArrayList<ImageData> previewImages = new ArrayList<>();


    private void initView() {
        textbtn = (TextView) findViewById(R.id.textbtn);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//选择的时候不变色
        // Checkbox markers are shown only in multi-select mode.
        adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, !isSingle);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The result carries chooseList with the tapped image appended; with markers
                // hidden, that is normally just the one image.
                if (isSingle) {
                    Intent intent = new Intent();
                    adapter.chooseList.add(dataList.get(i));
                    intent.putExtra("list", (Serializable) adapter.chooseList);
                    setResult(RESULT, intent);
                    finish();
                } else {
                    // previewImages holds only the tapped image, so onDismiss can read that image's
                    // select flag and sync chooseList.
                    previewImages.clear();
                    previewImages.add(dataList.get(i));
                    photosDialog = new PhotosDialog(ImageGridActivity.this, false, true, previewImages);
                    photosDialog.setOndismissListener(ImageGridActivity.this);
                    photosDialog.showPhotos(0);
                }
            }
        });
    }


    /**
     * Copies all extras from actionIntent, such as an isSingle boolean, onto an explicit intent; a
     * null actionIntent adds none.
     */
    public static void start(Context from, Intent actionIntent) {
        Intent intent = new Intent(from, ImageGridActivity.class);
        if (actionIntent != null) {
            intent.putExtras(actionIntent);
        }
        from.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        setTitle("选择照片");
        setBack(true);
        textbtn = (TextView) findView(R.id.textbtn);

        // Read before initView, because the adapter's checkbox flag and the tap handling both
        // depend on it.
        isSingle = getIntent().getBooleanExtra("isSingle", false);

        initView();
        textbtn.setText("确定");
        // INVISIBLE, not GONE, so the button's space in the layout stays reserved in single mode.
        textbtn.setVisibility(isSingle ? View.INVISIBLE : View.VISIBLE);
        textbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("list", (Serializable) adapter.chooseList);
                setResult(RESULT, intent);
                finish();
            }
        });
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        AlbumHelper helper = AlbumHelper.getHelper();
        helper.init(this);
    }

    /**
     * Mirrors the previewed image's select flag, which the dialog may have toggled, into
     * chooseList; the contains check keeps a re-selected image from being added twice.
     */
    @Override
    public void onDismiss() {
        if (!previewImages.isEmpty()) {
            if (previewImages.get(0).isSelect()) {
                if (!adapter.chooseList.contains(previewImages.get(0))) {
                    adapter.chooseList.add(previewImages.get(0));
                }
            } else {
                adapter.chooseList.remove(previewImages.get(0));
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!PermissionUtil.hasStoragePermissions(this)) {
            new PermissionUtil(this, getResources().getString(R.string.permission_sdcard));
        } else {
            // clear then addAll keeps the list object the adapter holds, rather than replacing it.
            dataList.clear();
            dataList.addAll(helper.getImages());
            adapter.notifyDataSetChanged();
        }
    }
}
