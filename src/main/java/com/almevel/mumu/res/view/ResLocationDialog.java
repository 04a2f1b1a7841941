/*
 * Shows a full-screen, transparent dialog listing resource sources as TextViews inside a
 * GridLayout. The constructor inflates the layout, pads its top by the given margin and animates
 * the content. It then collects the grid's children into optionViews and removes entries. The
 * hidden index is removed first, and for identity 2 the entry at position 2 of the shortened list
 * is removed next. All later indexes, including selectedIndex and the index passed to onSelect,
 * are positions in that shortened list. Callers override onSelect. A click reports the index and
 * label, moves the selected state and closes the dialog after 100 ms.
 */
package com.almevel.mumu.res.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.almevel.mumu.res.R;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;

import java.util.ArrayList;

public class ResLocationDialog extends Dialog implements View.OnClickListener {

    GridLayout gridLayout;
    ArrayList<View> optionViews = new ArrayList<>();
    int selectedIndex;
    private View contentView;

    public ResLocationDialog(Activity context, int selectedIndex, int hiddenIndex,int margin) {
        super(context, R.style.Transparent2);

        this.selectedIndex = selectedIndex;
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView =
                inflater.inflate(R.layout.layout_module_choose_res_location_layout, null);
        // The top padding pushes the option panel below the caller's anchor area. The padded strip
        // stays part of the tappable backdrop.
        contentView.setPadding(0, margin, 0, 0);
        gridLayout = (GridLayout) contentView.findViewById(R.id.mGridLayout);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_scale_1);
        animation.setInterpolator(new DecelerateInterpolator());
        contentView.findViewById(R.id.lin_content).startAnimation(animation);

        // Taps on the backdrop close the dialog. The option views have their own listeners, so a
        // tap on an option is handled there instead.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setContentView(contentView);

        // For identity 2 the first option is relabelled with resTypeNames[0], which
        // ResChooseResLocationView has set to 任务资源 for that identity.
        if(GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 2 ){
            TextView textView = (TextView) findViewById(R.id.pop_res_all_tv);
            textView.setText(ResChooseResLocationView.resTypeNames[0]);
        }

        // Before any removal, list index i matches grid child i.
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            TextView btn = (TextView) gridLayout.getChildAt(i);
            optionViews.add(btn);
            optionViews.get(i).setOnClickListener(this);

        }
        //移除不需要的筛选类型
        if(hiddenIndex != -1){
            // remove returns the view so it can also be taken out of the grid. Every later option
            // shifts down one place.
            gridLayout.removeView(optionViews.remove(hiddenIndex));
        }

        if(GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 2){
            // This runs after the hidden removal, so position 2 counts in the shortened list. For
            // example, with hiddenIndex 0 it removes original child 3.
            gridLayout.removeView(optionViews.remove(2));
        }

        // selectedIndex must fall inside the shortened list, or this throws.
        optionViews.get(selectedIndex).setSelected(true);
    }

    public void onSelect(int index, String txt) {

    }

    /**
     * The window is sized to the full screen only after show().
     */
    public void toggle(View v) {
        if (!this.isShowing()) {
            show();
            WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
            p.width = DisplayUtil.getScreenWidth((Activity) v.getContext());
            p.height = DisplayUtil.getScreenHeigth((Activity) v.getContext());
            getWindow().setAttributes(p);     //设置生效
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // onSelect runs before the highlight moves, so an override still sees the old
        // selectedIndex field.
        onSelect(optionViews.indexOf(view), ((TextView) view).getText().toString());
        optionViews.get(selectedIndex).setSelected(false);
        selectedIndex = optionViews.indexOf(view);
        optionViews.get(selectedIndex).setSelected(true);

        //延时100毫秒,关闭弹窗
        new Handler().postDelayed(new Runnable() {
            public void run() {

                dismiss();
            }
        }, 100L);
    }



}
