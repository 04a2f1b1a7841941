/*
 * A dialog that shows a MyCanvasView drawing surface built from a given bitmap and mode, and
 * passes paint colour, background colour and save-button visibility on to that view. It also has a
 * crop flow. cropBitmap picks an output file in the cache and starts UCrop through the fragment
 * given to setFragment. The host must then forward its onActivityResult here, so that the cropped
 * file's path reaches sava and any screenFile is deleted.
 */
package com.almevel.mumuclass.lib_common.view.canvasview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;

public class CanvasDialog extends Dialog {
    public final MyCanvasView myCanvasView;
    Context context;
    Fragment fragment;
    File file;
    File screenFile;

    public CanvasDialog(Context context,Bitmap bitmap, int mode) {
        super(context, R.style.Transparent_canvas);
        this.context = context;
        // An anonymous subclass hooks closed(), so a close started inside the canvas also
        // dismisses this dialog; the super call keeps the view's own close handling.
        myCanvasView = new MyCanvasView(context) {
            @Override
            protected void closed() {
                super.closed();
                CanvasDialog.this.dismiss();
            }
        };
        // The bitmap and drawing mode are applied before setContentView, so the view is set up by
        // the time it is attached.
        myCanvasView.init(bitmap);
        myCanvasView.setDrawableMode(mode);
        setContentView(myCanvasView);

        // A click that reaches the canvas view itself dismisses the dialog.
        myCanvasView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });


    }



    public void setSaveVisible(int visible){
        myCanvasView.setSaveVisible(visible);

    }

    public void setBackgroundColor(int color){
        // The colour goes straight to the inner paintView field rather than through a MyCanvasView
        // method.
        myCanvasView.paintView.setBackgroundColor(color);
    }


    public void setPaintColor(int color){
        myCanvasView.setPaintColor(color);
    }

    @Override
    public void show() {
        // super.show() runs first, so the dialog window is already showing when the canvas's own
        // show() runs.
        super.show();
        myCanvasView.show();
    }


    public void clear() {
        myCanvasView.clear();
    }


    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    private void cropBitmap(final Uri uri) {

        // The name is the current millisecond count, so each crop gets its own file under the
        // cache's "small/" folder; onActivityResult later reads this field.
        file = new File(BaseApplication.CACHEPATH + "small/", System.currentTimeMillis() + ".jpg");
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(file));
        UCrop.Options options = new UCrop.Options();

        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.NONE);
        options.setToolbarColor(ActivityCompat.getColor(context, R.color.black));
        options.setToolbarWidgetColor(ActivityCompat.getColor(context, R.color.white));
        options.setStatusBarColor(ActivityCompat.getColor(context, R.color.black));
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(true);
        options.setToolbarTitle("\u88c1\u526a");
        // The result is capped at 1920 by 1920 pixels, and the aspect ratio is set to 1:1.
        uCrop.withOptions(options).withMaxResultSize(1920, 1920);
        uCrop.withAspectRatio(1.0F, 1.0F);
        // Without a fragment no crop activity starts, and file is left pointing at a path that is
        // never written.
        if (fragment != null)
            uCrop.start(context, fragment);
    }

    /**
     * Only RESULT_OK for UCrop.REQUEST_CROP is handled; other request codes and cancelled results
     * are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // crop request
                case UCrop.REQUEST_CROP:
                    // The canvas is cleared before the crop output path is handed on; file must
                    // already have been set by cropBitmap.
                    myCanvasView.clear();
                    sava(file.getAbsolutePath());
                    if(screenFile!=null)
                        screenFile.delete();
                    break;

            }
        }

    }




    public void sava(String path) {
    }

}
