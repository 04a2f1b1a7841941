/*
 * Shows the chosen question-group type as one text label and opens a full-screen dialog with three
 * type options when the label is tapped. The outer view holds selectedIndex and the top margin,
 * and passes them to a new GroupTypeDialog on each tap. The dialog shows the option texts from its
 * inflated layout unchanged. Its onItemSelected hook is overridden by the outer view to store the
 * index, relabel itself and report the matching typeValues entry to the listener. The context must
 * be an Activity, because the click handler casts it.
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

public class ExerciseGroupTypePop extends FrameLayout implements View.OnClickListener {
    Context context;

    TextView typeView;
    int margin;
    int selectedIndex=0;
    /**
     * Three-entry arrays shared by index with the dialog's options list; picking the second option
     * (index 1) reports "0", and picking the third reports "1".
     */
    String[] typeValues={"*","0","1"};
    String[] typeLabels={"全部","普通题组","题卡题组"};

    public ExerciseGroupTypePop(Context context) {
        // Chains to the two-argument constructor, which does all the setup.
        this(context,null);
    }

    public ExerciseGroupTypePop(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void initView(){
        View typeLayout = View.inflate(context, R.layout.layout_res_difficulty_type,null);
        // The inflated root must be a TextView for this cast.
        typeView = (TextView) typeLayout;
        typeView.setText("全部题组类型");
        typeView.setOnClickListener(this);
        addView(typeLayout);
    }

    /*
    * 筛选的值
    * */
    public String getChooseType(){
        return typeValues[selectedIndex];
    }

    @Override
    public void onClick(View v) {
        // A new dialog is created per tap, seeded with the current index so its option is
        // pre-highlighted; a non-Activity context fails the cast.
        new GroupTypeDialog((Activity) context,selectedIndex,margin){
            @Override
            public void onItemSelected(int index, String name) {
                super.onItemSelected(index, name);

                ExerciseGroupTypePop.this.selectedIndex = index;

                // Index 0 shows the placeholder "全部题组类型" rather than the first option's text.
                if(index == 0){
                    typeView.setText("全部题组类型");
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
     * Takes effect only on the next dialog built.
     */
    public void setMagin(int magin){
        this.margin = magin;
    }

    /**
     * Transparent full-screen dialog whose options positions are the indexes reported to
     * onItemSelected.
     */
    static class GroupTypeDialog extends Dialog implements View.OnClickListener{

        int selectedIndex;
        ArrayList<View> options = new ArrayList<View>();
        private View rootView;

        public GroupTypeDialog( Activity context, int selectedIndex, int margin) {
            super(context, R.style.Transparent2);
            this.selectedIndex = selectedIndex;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rootView = inflater.inflate(R.layout.popup_exercise_group_type,null);
            // The margin becomes top padding, moving the options panel down.
            rootView.setPadding(0,margin,0,0);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_scale_1);
            anim.setInterpolator(new DecelerateInterpolator());


            rootView.findViewById(R.id.lin_content).startAnimation(anim);
            // Tapping the background outside the options closes the dialog without reporting
            // anything.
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


            all.setOnClickListener(this);
            one.setOnClickListener(this);
            two.setOnClickListener(this);

            options.add(all);
            options.add(one);
            options.add(two);
            // selectedIndex must be 0 to 2, or this throws.
            options.get(selectedIndex).setSelected(true);
        }

        /**
         * Empty hook overridden by the outer view; it is called before this dialog's own highlight
         * changes.
         */
        public void onItemSelected(int index, String name){

        }

        /**
         * Shows the dialog and stretches its window to screen width and height, or dismisses it
         * when it is already showing.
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
            // Reports the tapped view's index and text, then moves the highlight to it.
            onItemSelected(options.indexOf(v), ((TextView) v).getText().toString());
            options.get(selectedIndex).setSelected(false);
            selectedIndex = options.indexOf(v);
            options.get(selectedIndex).setSelected(true);

            // The 100 ms delay keeps the new highlight visible briefly before dismissal.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    dismiss();
                }
            }, 100);
        }
    }

    GroupTypeChangeListener changeListener;
    public void setOnChangeListener(GroupTypeChangeListener changeListener) {
        this.changeListener = changeListener;
    }
    public interface GroupTypeChangeListener{
        void onValueChanged(String value);
    }

    /*
    * 设置默认筛选的值
    **/
    public void setType(int type) {
        // Updates the index and label without notifying the listener; setType(0) shows "全部",
        // whereas choosing the first option in the dialog shows the "全部题组类型" placeholder.
        selectedIndex = type;
        typeView.setText(typeLabels[type]);
    }
}
