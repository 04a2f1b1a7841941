/*
 * Shows the current difficulty filter as one text label and, when the label is tapped, opens a
 * full-screen dialog with six options. The outer view keeps the chosen position in selectedIndex
 * and hands it, together with the top padding set through setMagin, to each new DifficultyDialog
 * it builds. When an option is tapped, the dialog reports its position and text through
 * onItemSelected. The outer view overrides that hook to store the position, update its label and
 * pass the matching typeValues entry to the registered listener. The hosting context must be an
 * Activity, because the click handler casts it.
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

public class ExerciseDifficultyPop extends FrameLayout implements View.OnClickListener {
    Context context;

    TextView typeView;
    int margin;
    int selectedIndex=0;
    /**
     * typeValues and typeLabels are read with the same index as the dialog's options list, so all
     * three must keep the same order and a length of six; an index outside 0 to 5 throws here.
     */
    String[] typeValues={"","1","2","3","4","5"};
    String[] typeLabels={"难度","容易","较易","一般","较难","困难"};

    public ExerciseDifficultyPop(Context context) {
        super(context,null);
        this.context = context;
        initView();
    }

    public ExerciseDifficultyPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void initView(){
        View typeLayout = View.inflate(context, R.layout.layout_res_difficulty_type,null);
        // The root of the inflated layout must itself be a TextView, or this cast fails.
        typeView = (TextView) typeLayout;
        typeView.setText("难度");
        typeView.setOnClickListener(this);
        addView(typeLayout);
    }

    public String getChooseType(){
        return typeValues[selectedIndex];
    }

    @Override
    public void onClick(View v) {
        // A fresh dialog is built on every tap and seeded with the current selection, so the
        // matching option starts highlighted; with selectedIndex 2, the third option is marked
        // when the dialog opens.
        new DifficultyDialog((Activity) context,selectedIndex,margin){
            @Override
            public void onItemSelected(int index, String name) {
                super.onItemSelected(index, name);

                ExerciseDifficultyPop.this.selectedIndex = index;

                // Position 0 restores the placeholder label, and any other position shows the
                // tapped option's text; tapping the fourth option (index 3) shows its text and
                // sends "3" to the listener.
                if(index == 0){
                    typeView.setText("难度");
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
     * The margin is read only when the next dialog is built, so a new value takes effect on the
     * next tap.
     */
    public void setMagin(int magin){
        this.margin = magin;
    }

    /**
     * Full-screen transparent dialog; a view's position in options is the index reported to
     * onItemSelected and used against typeValues.
     */
    static class DifficultyDialog extends Dialog implements View.OnClickListener{

        int selectedIndex;
        ArrayList<View> options = new ArrayList<>();
        private View rootView;

        public DifficultyDialog(Activity context, int selectedIndex, int margin) {
            super(context, R.style.Transparent2);
            this.selectedIndex = selectedIndex;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rootView = inflater.inflate(R.layout.popup_exercise_difficulty_layout,null);
            // Top padding of margin pixels pushes the option panel down inside the full-screen
            // window.
            rootView.setPadding(0,margin,0,0);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_scale_1);
            anim.setInterpolator(new DecelerateInterpolator());


            rootView.findViewById(R.id.lin_content).startAnimation(anim);
            // Taps on the root outside the option views dismiss with no selection, since option
            // taps go to their own listener.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            setContentView(rootView);


            TextView all = (TextView) rootView.findViewById(R.id.pop_difficulty_all);
            TextView one = (TextView) rootView.findViewById(R.id.pop_difficulty_one);
            TextView two = (TextView) rootView.findViewById(R.id.pop_difficulty_two);
            TextView three = (TextView) rootView.findViewById(R.id.pop_difficulty_three);
            TextView four = (TextView) rootView.findViewById(R.id.pop_difficulty_four);
            TextView five = (TextView) rootView.findViewById(R.id.pop_difficulty_five);

            all.setOnClickListener(this);
            one.setOnClickListener(this);
            two.setOnClickListener(this);
            three.setOnClickListener(this);
            four.setOnClickListener(this);
            five.setOnClickListener(this);

            options.add(all);
            options.add(one);
            options.add(two);
            options.add(three);
            options.add(four);
            options.add(five);
            // The incoming index must be 0 to 5, or this lookup throws.
            options.get(selectedIndex).setSelected(true);
        }

        /**
         * Empty hook, called before the dialog moves its own highlight; the outer view's anonymous
         * subclass fills it in.
         */
        public void onItemSelected(int index, String name){

        }

        /**
         * If the dialog is not showing, it is shown and its window is then sized to the screen's
         * width and height; otherwise it is dismissed. onClick calls this right after
         * construction, so there it shows.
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
            // The listener runs first, then the highlight moves from the previously selected
            // option to the tapped one.
            onItemSelected(options.indexOf(v), ((TextView) v).getText().toString());
            options.get(selectedIndex).setSelected(false);
            selectedIndex = options.indexOf(v);
            options.get(selectedIndex).setSelected(true);

            // Dismissal is posted 100 ms later, so the new highlight is visible briefly before the
            // dialog closes.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    dismiss();
                }
            }, 100);
        }
    }

    DifficultyChangeListener changeListener;

    public void setOnChangeListener(DifficultyChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Sets the selection and label straight from typeLabels without notifying the listener; the
     * index must be 0 to 5, and setType(0) shows the same text as the placeholder.
     */
    public void setType(int difficulty) {
        selectedIndex = difficulty;
        typeView.setText(typeLabels[difficulty]);
    }

    public interface DifficultyChangeListener{
        void onValueChanged(String value);
    }
}
