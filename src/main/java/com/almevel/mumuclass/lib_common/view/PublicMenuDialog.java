/*
 * Builds a popup menu of up to three text buttons from an inflated layout held in an AlertDialog.
 * The constructor shows one button per given string. show() displays the dialog and then narrows
 * its window. A tap on any button first dismisses the dialog and then calls textClick with that
 * button's index; its body is empty here, so only an override acts on the choice.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;

public class PublicMenuDialog implements View.OnClickListener{

    private Context context;
    private View view;
    TextView text1;
    TextView text2;
    TextView text3;
    private AlertDialog dialog;

    public PublicMenuDialog(Context context,String...texts) {
        this.context = context;
        view = View.inflate(context,R.layout.dialog_res_item_menu,null);
        initView();
        // Built after initView, because before that the three fields are still null.
        TextView[] textViews = {text1,text2,text3};
        dialog = new AlertDialog.Builder(context).setView(view).create();
        //按钮的文字以及是否显示
        for (int i= 0 ; i<texts.length ;i++){
            // At most three texts are accepted, one per slot in order; a fourth would index past
            // the array. Slots without a text keep whatever visibility the layout gives them.
            textViews[i].setText(texts[i]);
            textViews[i].setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        text1 = (TextView) view.findViewById(R.id.text1);
        text2 = (TextView) view.findViewById(R.id.text2);
        text3 = (TextView) view.findViewById(R.id.text3);

        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dismissed before dispatch, so textClick runs with the menu already closing and may open
        // another dialog.
        dialog.dismiss();
        int id = v.getId();
        if (id == R.id.text1) {
            textClick(0);
        } else if (id == R.id.text2) {
            textClick(1);
        } else if (id == R.id.text3) {
            textClick(2);
        }
    }

    /**
     * @param index 编号回调
     */
    public void textClick(int index){

    }

    public void show(){

        dialog.setCancelable(true);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        //设置宽度 6/7
        params.width = (int) (DisplayUtil.getScreenWidth((Activity) context) * 6f /7f);
        dialog.getWindow().setAttributes(params);

    }
}
