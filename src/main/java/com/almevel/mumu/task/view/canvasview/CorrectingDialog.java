/*
 * Shows a dialog around a StudentCanvasView so a bitmap can be annotated, and hands the saved
 * result to the onNameChanged hook. The constructor inflates the layout, wires the back and save
 * buttons to onClick, and prepares the canvas with the bitmap, the drawing mode and the red color
 * option. Leaving with strokes present asks whether to save first; saving and leaving both end in
 * dismiss. On a show call while the stored flag is unset, a full-screen tip popup appears shortly
 * after.
 */
package com.almevel.mumu.task.view.canvasview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.view.canvasview.StudentCanvasView;

public class CorrectingDialog extends Dialog implements View.OnClickListener {
    Context context;
    public final StudentCanvasView paintView;

    public CorrectingDialog(Context context, Bitmap bitmap, int mRadioButtonId) {
        super(context, R.style.Transparent4);
        this.context = context;
        View view = View
                .inflate(context, R.layout.dialog_teacher_canvas, null);
        view.findViewById(R.id.correcting_menu_back).setOnClickListener(this);
        view.findViewById(R.id.savebtn).setOnClickListener(this);
        paintView = (StudentCanvasView) view.findViewById(R.id.mCanvasView);
        paintView.init(bitmap);
        paintView.setDrawableMode(mRadioButtonId);
        paintView.hideShowBgTextView(true);
        setContentView(view);
        paintView.radiobuttonChange(R.id.canvas_paint_color_red);
    }

    public void setPaintBackground(int color){
        paintView.paintView.setBackgroundColor(color);
    }
    /**
     * Empty hook that receives the value returned by savaPath when the user saves; a subclass can
     * override it to use that result.
     */
    public void onNameChanged(String name){
    };


    public void setPenColor(int color){
        paintView.setPaintColor(color);
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.correcting_menu_back){
            // With no strokes there is nothing to lose, so the dialog closes at once; otherwise
            // the user chooses between the two buttons.
            if (paintView.paintView.getPaths().isEmpty() )dismiss();
            else{
                // The context must be an Activity here or the cast throws. The first listener
                // saves and then closes; the second closes without saving.
                DialogUtil.show("提示", "是否保存当前批注?", "保存", "离开",
                        (Activity) context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onNameChanged(paintView.savaPath());
                                dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismiss();
                            }
                        });
            }
        }
        else if(v.getId() == R.id.savebtn){
            onNameChanged(paintView.savaPath());
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        showFirstUseTip();
    }
    /**
     * The stored flag is set before the popup is built, so later show calls skip the tip.
     */
    private void showFirstUseTip() {
        if (!SaveDate.getInstence(getContext()).isShowCanvasMessege()) {
            // The popup is posted 200 ms after the dialog is shown and anchored to paintView. new
            // Handler() binds to the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SaveDate.getInstence(getContext()).setShowCanvasMessege(true);
                    View pop = View.inflate(getContext(),
                            R.layout.pop_canvas_show_messege, null);
                    final PopupWindow popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.black_70)));
                    popupWindow.setTouchable(true);
                    // Being focusable and outside-touchable with a background set, the popup
                    // closes on touches outside it as well as through dissBtn.
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.showAtLocation(paintView, Gravity.CENTER, 0, 0);
                    pop.findViewById(R.id.dissBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                }
            }, 200);
        }
    }


}
