/*
 * Pop-up menu with a pin/unpin entry and a delete entry for a message box, built as an AlertDialog
 * around an inflated layout whose views ButterKnife binds. Tapping either entry dismisses the
 * dialog, then calls onMakeTopClick with the pin state or onDeleteClick, both of which do nothing
 * unless overridden.
 */
package com.almevel.views;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guangshan.template.R;
import com.almevel.acfragment.MainFragment1;
import com.almevel.activity.MainActivity;
import com.almevel.mumuclass.lib_common.entity.MsgBoxBean;

public class MsgMenuDialog {

    private Context context;
    private android.support.v7.app.AlertDialog dialog;
    private View view;
    /**
     * 1 when the box id is a key of MainFragment1.topBoxIds, else 0; the second constructor leaves
     * it at 0.
     */
    private int topState;//置顶状态

    @BindView(R.id.next_tv)
    TextView makeTop;
    @BindView(R.id.start_btn)
    TextView delete;

    public MsgMenuDialog(Context context, MsgBoxBean data) {
        this.context = context;
        view = View.inflate(context, R.layout.dialog_msgmenu, null);
        ButterKnife.bind(this, view);

        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();

        topState = MainFragment1.topBoxIds.containsKey(data.getBoxId()) ? 1 : 0;

        if (topState == 0){
            makeTop.setText("置顶消息");
        }else {
            makeTop.setText("取消置顶");
        }

    }

    /**
     * Variant without a message box: isHid true removes the pin entry, leaving only delete.
     */
    public MsgMenuDialog(Context context, boolean isHid) {
        this.context = context;
        view = View.inflate(context, R.layout.dialog_msgmenu, null);
        ButterKnife.bind(this, view);

        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();

        if(isHid){
            makeTop.setVisibility(View.GONE);
        }
    }

    public void show() {
        dialog.setCancelable(true);
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // context must be an Activity or this cast throws. Example: a 1080-pixel-wide screen gives
        // 1080 * 6 / 7 = 925.7, truncated to 925.
        int screenWidth = MainActivity.getScreenWidth((Activity) context);
        attributes.width = (int) (screenWidth * 6f / 7f);
        dialog.getWindow().setAttributes(attributes);
    }

    @OnClick({R.id.makeTop, R.id.delete})
    public void onClick(View view) {
        // The dialog is dismissed before dispatch, so the hooks run with the menu already closing.
        dialog.dismiss();
        switch (view.getId()) {
            case R.id.makeTop:
                onMakeTopClick(topState);
                break;
            case R.id.delete:
                onDeleteClick();
                break;
        }
    }

    public void onMakeTopClick(int i) {

    }

    public void onDeleteClick() {

    }
}
