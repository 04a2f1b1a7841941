/*
 * A dialog that hosts a drawing canvas, shows a one-time tip popup to some users, and reacts to a
 * finished image crop. canvasView must be assigned before show() runs, because show() always calls
 * resetEraser() on it and the tip popup is anchored to it. The tip appears only while the stored
 * SaveDate flag is false. The flag is set to true just before the popup is built, so it appears
 * once. When UCrop reports a successful crop, the canvas is wiped, imageFile's path goes to the
 * overridable onImageSaved hook, and any tempFile is deleted.
 */
package com.almevel.views.canvasview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.almevel.activity.AppManager;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.template.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class CanvasDialog extends Dialog {
    protected CanvasDialog(Context context){super(context);}

    public MyCanvasView canvasView;
    File imageFile,tempFile;

    private void showCanvasTip() {

        if(!SaveDate.getInstence(getContext()).isShowCanvasMessege()){
            // The runnable runs 200 ms after show(), on the looper of the thread that called
            // show(). The flag is checked before the delay but only written inside the runnable.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SaveDate.getInstence(getContext()).setShowCanvasMessege(true);
                    View view = View.inflate(getContext(),R.layout.pop_canvas_show_messege,null);
                    // The dimmed popup covers the whole screen. Touching outside it or dissBtn
                    // closes it.
                    final PopupWindow popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.black_70)));
                    popupWindow.setTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.showAtLocation(canvasView, Gravity.CENTER,0,0);
                    view.findViewById(R.id.dissBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                }
            },200);
        }
    }

    public void resetCanvas() {
        canvasView.clearCanvas();
    }


    /**
     * Only a successful UCrop result is handled; other request codes and cancelled results are
     * ignored. imageFile must be non-null by then, or getAbsolutePath() throws.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The canvas is cleared before the saved imageFile path is reported, and tempFile is
        // removed only if set.
        if (resultCode == Activity.RESULT_OK
                && requestCode == UCrop.REQUEST_CROP) {
            canvasView.clearCanvas();
            onImageSaved(imageFile.getAbsolutePath());
            if(tempFile !=null){
                tempFile.delete();
            }
        }
    }
    @Override
    public void show() {
        super.show();
        // The tip is offered only when the user's identity value equals 2. The eraser is reset for
        // every user.
        if(AppManager.getUser2(getContext()).getIdentity().getIdentity() == 2) {
            showCanvasTip();
        }
        canvasView.resetEraser();
    }
    /**
     * An empty hook; a subclass overrides it to receive the saved image path after a successful
     * crop.
     */
    public void onImageSaved(String imagePath){}

}
