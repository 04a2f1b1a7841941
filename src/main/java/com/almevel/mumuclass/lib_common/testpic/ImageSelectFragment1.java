/*
 * Hosts a photo-picking grid whose first cell is a camera placeholder, followed by the images from
 * AlbumHelper. The view and adapter are built once and cached. Tapping the camera cell creates a
 * CamareUtil whose result callback inserts the new photo as selected. Tapping any other cell opens
 * a one-image preview and redraws the grid on dismiss. Activity results are forwarded to the
 * latest CamareUtil. Hosts read the selection through getChooseList and can receive ChangeListener
 * calls.
 */
package com.almevel.mumuclass.lib_common.testpic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.view.CamareUtil;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectFragment1 extends Fragment implements PhotosDialog.OndismissListener {

    public interface ChangeListener {
        void changeSelect();
    }

    public static final int RESULT = 834;
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    /**
     * Cached root view; once set, onCreateView returns it instead of rebuilding.
     */
    private View view;
    GridView gridView;
    ImageGridAdapter adapter;
    List<ImageData> dataList;
    AlbumHelper helper;
    CamareUtil camareUtil;
    File mOutputFile;
    private PhotosDialog photosDialog;
    private ChangeListener changeListener;

    private void initView() {
        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//选择的时候不变色
        adapter = new ImageGridAdapter(getActivity(), dataList, changeListener);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 holds the camera placeholder, whose isCamare flag routes the tap here.
                if (dataList.get(i).isCamare()) {
                    // Kept in camareUtil so later activity results are forwarded to this instance,
                    // whose getResult override handles the returned file.
                    camareUtil = new CamareUtil(ImageSelectFragment1.this, null) {
                        @Override
                        public void getResult(File file) {
                            super.getResult(file);
                            FileUtil.updateGallery(getActivity(), file.getAbsolutePath());

                            // The new photo starts selected and is added to chooseList directly,
                            // not through the adapter's marker handler.
                            ImageData item = new ImageData();
                            item.setBigUri(file.getAbsolutePath());
                            item.setName(file.getName());
                            item.setSelect(true);
                            adapter.chooseList.add(item);

                            // Index 1 keeps the camera placeholder first and puts the new photo
                            // right after it.
                            dataList.add(1, item);
                            adapter.notifyDataSetChanged();
                            if (changeListener != null) {
                                changeListener.changeSelect();
                            }
                        }
                    };
                } else {

                    // A fresh one-image list for each tap, so the dialog shows only the tapped
                    // photo.
                    ArrayList<ImageData> previewImages = new ArrayList<>();
                    previewImages.add(dataList.get(i));
                    photosDialog = new PhotosDialog(getActivity(), false, false, previewImages);
                    photosDialog.setOndismissListener(ImageSelectFragment1.this);
                    photosDialog.showPhotos(0);
                }

            }
        });
    }

    /**
     * adapter exists only after onCreateView has run; calling this earlier throws a
     * NullPointerException.
     */
    public List<ImageData> getChooseList() {
        return adapter.chooseList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (camareUtil != null) {
            camareUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view means the grid and its data are built once per fragment
        // instance, and gallery images added later are not reloaded.
        if (view != null) {
            return view;
        } else {
            view = View.inflate(getActivity(), R.layout.fragment_image_grid, null);
            helper = AlbumHelper.getHelper();
            helper.init(getActivity().getApplicationContext());
            AlbumHelper helper = AlbumHelper.getHelper();
            helper.init(getActivity());
            dataList = helper.getImages();
            ImageData camera = new ImageData();
            camera.setCamare(true);
            // Camera placeholder at the front; getView and onItemClick both check isCamare to
            // treat it differently.
            dataList.add(0, camera);
            initView();
            return view;
        }
    }

    @Override
    public void onDismiss() {
        // Only redraws, so select flags changed in the preview show up on the markers; chooseList
        // is left unchanged here.
        adapter.notifyDataSetChanged();
    }

    /**
     * Must be set before onCreateView to reach the adapter, since initView passes the current
     * value; a later call still reaches the camera callback.
     */
    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
