/*
 * Compact selector for the student wrong-question type: a single text label that, when tapped,
 * opens a full-screen ChooseTypeDialog with two options. The chosen position is stored in
 * selectedIndex and shown on the label as the option's text. It is reported to the
 * TypeChangeListener as the code typeCodes[position]. getChooseType returns the code for the
 * current index, and setType changes the index and label without calling the listener.
 */
package com.almevel.mumu.wrong.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.almevel.mumu.wrong.R;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;

import java.util.ArrayList;

public class StudentWrongTypePop extends FrameLayout implements View.OnClickListener {
    TypeChangeListener listener;
    Context context;
    int margin;
    /**
     * Index into both typeCodes and typeLabels, so only 0 and 1 are valid; index 0 maps to code
     * 002 and 1 to 001.
     */
    int selectedIndex = 0;//0待消错  1已消错
    String[] typeCodes = new String[]{"002","001"};

    TextView typeText;

    public StudentWrongTypePop(final Context context) {
        this(context, null);
    }

    public StudentWrongTypePop(final Context context,
                               final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    /**
     * Declared after the constructors but, as a field initializer, set before any constructor body
     * runs, so setType can always use it.
     */
    String[] typeLabels = new String[]{"待消错","已消错"};

    public void initView() {
        View view = View.inflate(context, R.layout.layout_res_choosetype, null);
        // The inflated layout root is cast to TextView, so layout_res_choosetype must have a
        // TextView as its root.
        typeText = (TextView) view;
        typeText.setText("待消错");
        typeText.setOnClickListener(this);
        this.addView(view);
    }

    public String getChooseType() {
        return typeCodes[selectedIndex];
    }

    @Override public void onClick(final View v) {
        // A new dialog is built on each tap with the current index preselected and margin as its
        // top padding; context must be an Activity because of the cast.
        new ChooseTypeDialog((Activity) context, selectedIndex, margin) {
            @Override public void onTypeSelected(final int position, final String type) {
                // The override updates this view's index and label, then passes the matching code
                // to the listener if one is set.
                super.onTypeSelected(position, type);
                selectedIndex = position;
                typeText.setText(type);
                if (listener != null)
                    listener.onTypeChanged(typeCodes[position]);
            }
        }.toggle(this);
    }

    /**
     * Takes effect on the next tap, since it is read only when the dialog is built.
     */
    public void setMagin(int margin) {
        this.margin = margin;
    }

    public void setOnChangeListener(final TypeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the listener; position must be 0 or 1.
     */
    public void setType(int position){
        selectedIndex = position;
        typeText.setText(typeLabels[position]);
    }
    /******************************************************************************
     *弹出框
     ******************************************************************************/
    static class ChooseTypeDialog extends Dialog implements View.OnClickListener {
        /**
         * Ordered pending then cleared, so a view's index here equals its position in typeCodes.
         */
        private ArrayList<View> typeViews = new ArrayList<>();
        private int selectedIndex;

        private ChooseTypeDialog(Activity context, int selectedIndex, int margin) {
            super(context, R.style.Transparent2);
            this.selectedIndex = selectedIndex;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.popup_student_wrong_type_layout, null);
            // Top padding pushes the options down by margin pixels inside the full-screen dialog.
            v.setPadding(0, margin, 0, 0);
            //设置显示动画
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_scale_1);
            animation.setInterpolator(new DecelerateInterpolator());
            v.findViewById(R.id.lin_content).startAnimation(animation);
            // Tapping the root, outside the option views, closes the dialog without a selection.
            v.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    dismiss();
                }
            });

            setContentView(v);

            TextView pendingView = (TextView) v.findViewById(R.id.pop_dxc);
            TextView clearedView = (TextView) v.findViewById(R.id.pop_yxc);
            pendingView.setOnClickListener(this);
            clearedView.setOnClickListener(this);
            typeViews.add(pendingView);
            typeViews.add(clearedView);
            typeViews.get(selectedIndex).setSelected(true);
        }

        /**
         * Empty hook that StudentWrongTypePop overrides to receive the chosen index and label.
         */
        public void onTypeSelected(int position, String type) {

        }

        /**
         * Sizes the window to the screen width and height after showing it; when already showing
         * it closes instead.
         */
        public void toggle(View targetView) {

            if (!this.isShowing()) {
                this.show();
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = DisplayUtil.getScreenWidth(targetView.getContext());
                params.height = DisplayUtil.getScreenHeigth(targetView.getContext());
                getWindow().setAttributes(params);
            } else {
                this.dismiss();
            }
        }

        @Override public void onClick(final View v) {
            TextView textView = (TextView) v;
            // The hook is called before the highlight moves, with the tapped view's index and
            // text.
            onTypeSelected(typeViews.indexOf(v), textView.getText().toString());
            typeViews.get(selectedIndex).setSelected(false);
            selectedIndex = typeViews.indexOf(v);
            typeViews.get(selectedIndex).setSelected(true);
            // Closing is delayed by 100 ms so the new selection highlight is visible briefly.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 100);
        }
    }

    public interface TypeChangeListener {
        void onTypeChanged(String type);
    }
}
