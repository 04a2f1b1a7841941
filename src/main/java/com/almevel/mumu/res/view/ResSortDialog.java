/*
 * Shows a full-screen, transparent dialog offering three sort options: most liked, most collected
 * and newest. Their fixed order 0, 1, 2 is the index that callers such as ResChooseMostView map to
 * codes and labels. The constructor pads the content top by the given margin, animates the panel
 * and makes backdrop taps dismiss. It then highlights the option at selectedIndex. Callers
 * override onSelect to receive the picked index and label. A click then moves the highlight and
 * closes the dialog after 100 ms. toggle either shows the dialog sized to the full screen or
 * dismisses it.
 */
package com.almevel.mumu.res.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.almevel.mumu.res.R;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;

import java.util.ArrayList;

public class ResSortDialog extends Dialog implements View.OnClickListener {

    ArrayList<View> optionViews = new ArrayList<>();
    int selectedIndex;
    private View contentView;
    private TextView likesText;
    private TextView collectionText;
    private TextView newText;
    private Context context;


    public ResSortDialog(Activity context, int selectedIndex,int margin) {
        super(context, R.style.Transparent2);

        this.context = context;
        this.selectedIndex = selectedIndex;
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView =
                inflater.inflate(R.layout.popup_res_select_layout, null);
        context.getWindowManager().getDefaultDisplay().getHeight();
        context.getWindowManager().getDefaultDisplay().getWidth();
        // The top padding places the option panel below the caller's anchor. The padded strip
        // still belongs to the dismissing backdrop.
        contentView.setPadding(0, margin, 0, 0);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_scale_1);
        animation.setInterpolator(new DecelerateInterpolator());
        contentView.findViewById(R.id.lin_content).startAnimation(animation);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setContentView(contentView);

        likesText = (TextView) contentView.findViewById(R.id.pop_res_likes_tv);
        collectionText = (TextView) contentView.findViewById(R.id.pop_res_collection_tv);
        newText = (TextView) contentView.findViewById(R.id.pop_res_new_tv);

        likesText.setOnClickListener(this);
        collectionText.setOnClickListener(this);
        newText.setOnClickListener(this);

        // This order defines each option's index: likes 0, collections 1, newest 2.
        optionViews.add(likesText);
        optionViews.add(collectionText);
        optionViews.add(newText);

        // selectedIndex must be 0 to 2, or this throws.
        optionViews.get(selectedIndex).setSelected(true);
    }

    public void onSelect(int index, String txt) {

    }

    /**
     * The window is sized to full screen only after show(). A second call while showing closes the
     * dialog.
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
            // The short delay keeps the new highlight visible briefly before the dialog closes.
            public void run() {
                dismiss();
            }
        }, 100L);
    }
}
