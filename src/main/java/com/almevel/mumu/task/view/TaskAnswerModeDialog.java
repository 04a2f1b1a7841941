/*
 * Lets the user pick answer modes in a bottom sheet of four checkboxes that map by position to the
 * given DataBean list: index 0 text, 1 voice, 2 image, 3 video. The constructor restores each box
 * from its bean's checked flag and sizes the window to the screen width; show repeats that sizing
 * after the window is displayed. On confirm, submit writes the boxes' states back into the same
 * beans, joins the chosen categories and names, and passes them to onConfirm before dismissing.
 */
package com.almevel.mumu.task.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.TabToast;

import java.util.ArrayList;
import java.util.List;

public class TaskAnswerModeDialog extends Dialog {
    private final ImageView finishBtn;
    /**
     * 文字答题
     */
    private final CheckBox textAnswerCb;
    /**
     * 语音答题
     */
    private final CheckBox voiceAnswerCb;
    /**
     * 图片答题
     */
    private final CheckBox imgAnswerCb;
    /**
     * 视频答题
     */
    private final CheckBox videoAnswerCb;
    /**
     * 确定按钮
     */
    private final TextView submitBtn;
    private Context context;
    /**
     * Holds the caller's list itself, so the checked flags written in submit are visible to the
     * caller.
     */
    private List<DataBean> dataBeans = new ArrayList<>();

    public TaskAnswerModeDialog(Context context,List<DataBean> dataBeans) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.dataBeans = dataBeans;
        setContentView(R.layout.dialog_select_answer_mode_layout);

        textAnswerCb = (CheckBox) findViewById(R.id.select_text_answer_cb);
        voiceAnswerCb = (CheckBox) findViewById(R.id.select_voice_answer_cb);
        imgAnswerCb = (CheckBox) findViewById(R.id.select_img_answer_cb);
        videoAnswerCb = (CheckBox) findViewById(R.id.select_video_answer_cb);
        submitBtn = (TextView) findViewById(R.id.dialog_select_answer_mode_submit);
        finishBtn = (ImageView) findViewById(R.id.dialog_select_answer_mode_finish);

        // 配置动态数据
        // 目前只有音频、图片、文字、视频
        if (dataBeans.size() == 3) { // 只有3种答题形式，则隐藏视频
            textAnswerCb.setText(this.dataBeans.get(0).getCategoryName());
            voiceAnswerCb.setText(this.dataBeans.get(1).getCategoryName());
            imgAnswerCb.setText(this.dataBeans.get(2).getCategoryName());
            videoAnswerCb.setVisibility(View.GONE);
        }

        //设置是否能在界面外点击关闭
        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle);
        /**
         * 保存的是自身 菜单的相对左上角的坐标
         */
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置x坐标
        wl.x = 0;
        // 设置y坐标
        wl.y = -20;
        // Full screen width in pixels, so the sheet spans the display.
        wl.width = context.getResources().getDisplayMetrics().widthPixels;
// 透明度
        wl.alpha = 9.0f;
        window.setAttributes(wl);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaskAnswerModeDialog.this.dismiss();
            }
        });

        // Boxes are restored by list position; a fifth or later bean has no box and only logs an
        // error.
        for (int i = 0; i < dataBeans.size(); i++) { // 回馈选中状态
            DataBean dataBean = dataBeans.get(i);
            switch (i) {
                case 0:
                    textAnswerCb.setChecked(dataBean.isChecked());
                    break;
                case 1:
                    voiceAnswerCb.setChecked(dataBean.isChecked());
                    break;
                case 2:
                    imgAnswerCb.setChecked(dataBean.isChecked());
                    break;
                case 3:
                    videoAnswerCb.setChecked(dataBean.isChecked());
                    break;
                default:
                    LogUtil.e("DialogSelectAnswerMode");
                    break;
            }
        }
    }

    /**
     * Needs at least three beans, since indices 0 to 2 are read for any list size; index 3 is
     * touched only when more than three exist.
     */
    private void submit() {
        if (!textAnswerCb.isChecked() &&
                !voiceAnswerCb.isChecked() &&
                !imgAnswerCb.isChecked() &&
                !videoAnswerCb.isChecked()) {
            // With nothing checked, a toast asks for at least one mode and the dialog stays open.
            TabToast.showTopToast(context, "至少选择一种答题方式");
        } else {
            List<DataBean> selectedDataBeans = new ArrayList<>();//选中的答题类型list

            if (textAnswerCb.isChecked()) {
                selectedDataBeans.add(dataBeans.get(0));
                dataBeans.get(0).setChecked(true);
            } else {
                dataBeans.get(0).setChecked(false);
            }
            if (voiceAnswerCb.isChecked()) {
                selectedDataBeans.add(dataBeans.get(1));
                dataBeans.get(1).setChecked(true);
            } else {
                dataBeans.get(1).setChecked(false);
            }
            if (imgAnswerCb.isChecked()) {
                selectedDataBeans.add(dataBeans.get(2));
                dataBeans.get(2).setChecked(true);
            } else {
                dataBeans.get(2).setChecked(false);
            }
            // Guards index 3, so a three-bean list, whose video box is hidden, is not read past
            // its end.
            if (dataBeans.size() > 3) { // 目前只有音频、图片、文字、视频
                if (videoAnswerCb.isChecked()) {
                    selectedDataBeans.add(dataBeans.get(3));
                    dataBeans.get(3).setChecked(true);
                } else {
                    dataBeans.get(3).setChecked(false);
                }
            }

            String ids = "";//选中的ids
            String idsStr = "";//选中names的字符串(String)
            // The last selection gets no separator: with categories 1 and 3 selected, ids becomes
            // "1,3", and names are joined with 、 the same way.
            for (int i = 0; i < selectedDataBeans.size(); i++) {
                if (i != selectedDataBeans.size() - 1) {
                    ids = ids + selectedDataBeans.get(i).getCategory() + ",";
                    idsStr = idsStr + selectedDataBeans.get(i).getCategoryName() + "、";
                } else {
                    ids = ids + selectedDataBeans.get(i).getCategory();
                    idsStr = idsStr + selectedDataBeans.get(i).getCategoryName();
                }
            }
            // Names go as the first argument and ids as the second; dismissal happens only after
            // onConfirm returns.
            onConfirm(idsStr, ids);
            this.dismiss();
        }
    }

    /**
     * Empty hook; the selection reaches a caller only through an override.
     */
    public void onConfirm(String answerType, String idsStr) {

    }

    @Override
    public void show() {
        // Width is reapplied after super.show() from the default display's width, matching the
        // constructor's screen-width setting.
        super.show();
        WindowManager windowManager = ((WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE));
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = screenWidth;
        getWindow().setAttributes(lp);

    }
}
