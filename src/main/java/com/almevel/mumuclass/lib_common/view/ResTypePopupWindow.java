/*
 * Shows a full-screen dialog whose grid children are the type options, with one highlighted as
 * selected. The constructor collects the grid's children in order, optionally removes one by
 * index, and highlights the one at position. A click reports the option's index, tag and text
 * through showToast, moves the highlight and closes the dialog 100 ms later. Callers override
 * showToast to receive the choice and open the dialog with showPopupWindow.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;

import java.util.ArrayList;

public class ResTypePopupWindow extends Dialog implements View.OnClickListener {


    private View conentView;
    GridLayout mGridLayout;
    /**
     * List indexes are what showToast reports; after a removal, options past the removed one move
     * down by one index.
     */
    ArrayList<View> views = new ArrayList<>();
    int position;

    public ResTypePopupWindow(Activity context, int position, int hiddenPosition, int marginTop) {

        super(context, R.style.Transparent2);
        this.position = position;

        LayoutInflater inflater = LayoutInflater.from(context);
        conentView = inflater.inflate(R.layout.popup_res_type_layout, null);
        conentView.setPadding(0, marginTop, 0, 0);
        mGridLayout = (GridLayout) conentView.findViewById(R.id.mGridLayout);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_scale_1);
        animation.setInterpolator(new DecelerateInterpolator());
        conentView.findViewById(R.id.lin_content).startAnimation(animation);

        conentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResTypePopupWindow.this.dismiss();
            }
        });

        setContentView(conentView);

        for (int i = 0; i < mGridLayout.getChildCount(); i++) {
            views.add(mGridLayout.getChildAt(i));
            views.get(i).setOnClickListener(this);
        }
        if (hiddenPosition != -1) {
            // The child is removed from both the list and the grid, so list indexes match the
            // visible order; position then refers to the shortened list.
            mGridLayout.removeView(views.remove(hiddenPosition));
        }
        // position must be a valid index in the list after any removal.
        views.get(position).setSelected(true);
    }

    @Override
    public void onClick(View view) {
        // Each option must be a TextView with a non-null tag: the tag is sent as the code and the
        // text as the name.
        showToast(views.indexOf(view), view.getTag().toString(), ((TextView) view).getText().toString());
        views.get(position).setSelected(false);
        position = views.indexOf(view);
        views.get(position).setSelected(true);

        // The dialog closes 100 ms after the highlight moves.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                ResTypePopupWindow.this.dismiss();
            }
        }, 100);

    }

    public void showToast(int position, String id, String name) {

    }


    /**
     * Works as a toggle: a hidden dialog is shown and sized to the full screen, and a showing one
     * is dismissed; the size is applied after show().
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.show();
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = DisplayUtil.getScreenWidth((Activity) parent.getContext());
            layoutParams.height = DisplayUtil.getScreenHeigth((Activity) parent.getContext());
            getWindow().setAttributes(layoutParams);
        } else {
            this.dismiss();
        }
    }

}
