/*
 * Shows the chosen question-source filter as one text label and opens a full-screen dialog with
 * five source options when the label is tapped. The outer view holds selectedIndex and the top
 * margin, and passes both into a new FromDialog on every tap. An option tap reports its list
 * position and text through onItemSelected, which the outer view overrides to record the position,
 * relabel itself and send the matching typeValues string to its listener. The context must be an
 * Activity for the click handler's cast.
 */
package com.almevel.mumu.question.view;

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

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;

import java.util.ArrayList;

public class ExerciseFromPop extends FrameLayout implements View.OnClickListener {
    Context context;

    TextView typeView;
    int margin;
    int selectedIndex=0;
    /**
     * Parallel arrays of length five, indexed by selectedIndex; their order must match the order
     * of the dialog's options list, not the order in which its views are looked up.
     */
    String[] typeValues={"allPublic","public","schoolShared","commonShared","textbook"};
    String[] typeLabels={"全部","官网题库","校本题库","共享题库","教材题库"};

    public ExerciseFromPop(Context context) {
        super(context,null);
        this.context = context;
        initView();
    }

    public ExerciseFromPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void initView(){
        View typeLayout = View.inflate(context, R.layout.layout_res_choosetype,null);
        // The inflated layout's root must be a TextView for this cast to succeed.
        typeView = (TextView) typeLayout;
        typeView.setText("题目范围");
        typeView.setOnClickListener(this);
        addView(typeLayout);
    }

    public String getChooseType(){
        return typeValues[selectedIndex];
    }

    @Override
    public void onClick(View v) {
        // Each tap builds a new dialog seeded with the current index and margin; a non-Activity
        // context fails this cast.
        new FromDialog((Activity) context,selectedIndex,margin){
            @Override
            public void onItemSelected(int index, String name) {
                super.onItemSelected(index, name);

                ExerciseFromPop.this.selectedIndex = index;

                // Index 0 brings back the placeholder text, and other indexes show the option's
                // own text; tapping the third entry (index 2) sends "schoolShared".
                if(index == 0){
                    typeView.setText("题目范围");
                }else{
                    typeView.setText(name);
                }

                if(changeListener!=null){
                    changeListener.onValueChanged(typeValues[index]);
                }
            }
        }.toggle(this);
    }

    /**
     * Applied only when the next dialog is constructed.
     */
    public void setMagin(int magin){
        this.margin = magin;
    }

    /**
     * Full-screen transparent dialog whose options list maps each view to the index used with
     * typeValues.
     */
    static class FromDialog extends Dialog implements View.OnClickListener{

        int selectedIndex;
        ArrayList<View> options = new ArrayList<>();
        private View rootView;

        public FromDialog( Activity context, int selectedIndex, int margin) {
            super(context, R.style.Transparent2);
            this.selectedIndex = selectedIndex;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rootView = inflater.inflate(R.layout.popup_exercise_from_layout,null);
            // The margin becomes top padding, moving the option panel down inside the full-screen
            // window.
            rootView.setPadding(0,margin,0,0);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_scale_1);
            anim.setInterpolator(new DecelerateInterpolator());


            rootView.findViewById(R.id.lin_content).startAnimation(anim);
            // A tap on the background, outside any option view, closes the dialog without
            // reporting a choice.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            setContentView(rootView);


            TextView all = (TextView) rootView.findViewById(R.id.pop_all);
            TextView pub = (TextView) rootView.findViewById(R.id.pop_public);
            TextView textbook = (TextView) rootView.findViewById(R.id.pop_mumu_class_res);
            TextView schlShare = (TextView) rootView.findViewById(R.id.pop_school_share);
            TextView commonShare = (TextView) rootView.findViewById(R.id.pop_all_share);

            all.setOnClickListener(this);
            pub.setOnClickListener(this);
            textbook.setOnClickListener(this);
            schlShare.setOnClickListener(this);
            commonShare.setOnClickListener(this);

            // The list is filled in typeValues order (all, public, school, common, textbook), so
            // the textbook view, looked up third, is index 4.
            options.add(all);
            options.add(pub);
            options.add(schlShare);
            options.add(commonShare);
            options.add(textbook);
            // selectedIndex must be 0 to 4, or this throws.
            options.get(selectedIndex).setSelected(true);
        }

        /**
         * No-op hook that the outer class overrides; it runs before this dialog updates its
         * highlight.
         */
        public void onItemSelected(int index, String name){

        }

        /**
         * Shows the dialog and then stretches its window to the full screen size, or dismisses it
         * if it is already showing.
         */
        public void toggle(View view){
            if(!isShowing()){
                show();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                int width = DisplayUtil.getScreenWidth((Activity) view.getContext());
                int heigth = DisplayUtil.getScreenHeigth((Activity) view.getContext());
                lp.width = width;
                lp.height = heigth;
                getWindow().setAttributes(lp);
            }else{
                dismiss();
            }
        }

        @Override
        public void onClick(final View v) {
            // The hook receives the tapped view's index and displayed text before the selected
            // state moves to that view.
            onItemSelected(options.indexOf(v), ((TextView) v).getText().toString());
            options.get(selectedIndex).setSelected(false);
            selectedIndex = options.indexOf(v);
            options.get(selectedIndex).setSelected(true);

            // The 100 ms delay leaves the new highlight on screen briefly before the dialog
            // closes.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    dismiss();
                }
            }, 100);
        }
    }

    FromChangeListener changeListener;

    public void setOnChangeListener(FromChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Sets the index and label without notifying the listener; setType(0) shows "全部", whereas
     * choosing the first option in the dialog shows "题目范围".
     */
    public void setType(int type) {
        selectedIndex = type;
        typeView.setText(typeLabels[type]);
    }

    public interface FromChangeListener{
        void onValueChanged(String value);
    }
}
