/*
 * Shows the chosen question-group scope as one text label and opens a full-screen dialog with
 * three scope options when the label is tapped. The outer view keeps selectedIndex and the top
 * margin, and builds a new GroupScopeDialog with them on every tap. The dialog reuses a shared
 * three-option layout and overwrites two of its option texts. A tapped option comes back through
 * onItemSelected, which the outer view overrides to save the index, relabel itself and pass the
 * matching typeValues string to its listener. The context must be an Activity for the click
 * handler's cast.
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

public class ExerciseGroupScopePop extends FrameLayout implements View.OnClickListener {
    Context context;

    TextView typeView;
    int margin;
    int selectedIndex=0;
    /**
     * Parallel three-entry arrays indexed by selectedIndex, in the same order as the dialog's
     * options list.
     */
    String[] typeValues={"public","school","common"};
    String[] typeLabels={"全部","校本题库","共享题库"};

    public ExerciseGroupScopePop(Context context) {
        // The one-argument constructor chains to the two-argument one, so context and the label
        // are set up in one place.
        this(context,null);
    }

    public ExerciseGroupScopePop(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void initView(){
        View typeLayout = View.inflate(context, R.layout.layout_res_difficulty_type,null);
        // The inflated root must be a TextView, or this cast throws.
        typeView = (TextView) typeLayout;
        typeView.setText("题目范围");
        typeView.setOnClickListener(this);
        addView(typeLayout);
    }

    /*
     * 筛选的值
     * */
    public String getChooseType(){
        // selectedIndex must be 0 to 2 here.
        return typeValues[selectedIndex];
    }

    @Override
    public void onClick(View v) {
        // Every tap constructs a new dialog carrying the current index, so the matching option
        // starts highlighted; the context must be an Activity.
        new GroupScopeDialog((Activity) context,selectedIndex,margin){
            @Override
            public void onItemSelected(int index, String name) {
                super.onItemSelected(index, name);

                ExerciseGroupScopePop.this.selectedIndex = index;

                // Index 0 shows the placeholder rather than the option's text; tapping the third
                // option (index 2) shows "共享题库" and sends "common".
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
     * Read only when the next dialog is created.
     */
    public void setMagin(int magin){
        this.margin = magin;
    }

    /**
     * Transparent full-screen dialog with three option views whose positions in options are the
     * indexes reported back.
     */
    static class GroupScopeDialog extends Dialog implements View.OnClickListener{

        int selectedIndex;
        ArrayList<View> options = new ArrayList<>();
        private View rootView;

        GroupScopeDialog( Activity context, int selectedIndex, int margin) {
            super(context, R.style.Transparent2);
            this.selectedIndex = selectedIndex;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rootView = inflater.inflate(R.layout.popup_exercise_group_type,null);
            // Top padding of margin pixels shifts the option panel down inside the full-screen
            // window.
            rootView.setPadding(0,margin,0,0);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_scale_1);
            anim.setInterpolator(new DecelerateInterpolator());


            rootView.findViewById(R.id.lin_content).startAnimation(anim);
            // Background taps dismiss without a choice; option views handle their own taps.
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


            // These texts overwrite the second and third option texts from the inflated layout;
            // each one reaches the outer label through onItemSelected's name argument.
            one.setText("校本题库");
            two.setText("共享题库");


            all.setOnClickListener(this);
            one.setOnClickListener(this);
            two.setOnClickListener(this);

            options.add(all);
            options.add(one);
            options.add(two);
            // An index outside 0 to 2 throws here.
            options.get(selectedIndex).setSelected(true);
        }

        public void onItemSelected(int index, String name){

        }

        /**
         * Shows the dialog and then sizes its window to the screen, passing the plain context with
         * no Activity cast; if the dialog is already showing, it dismisses it instead.
         */
        void toggle(View view){
            if (!isShowing()) {
                show();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                int width = DisplayUtil.getScreenWidth(view.getContext());
                int height = DisplayUtil.getScreenHeigth(view.getContext());
                lp.width = width;
                lp.height = height;
                getWindow().setAttributes(lp);
            } else {
                dismiss();
            }
        }

        @Override
        public void onClick(final View v) {
            // The hook runs with the tapped view's index and text before the highlight moves.
            onItemSelected(options.indexOf(v), ((TextView) v).getText().toString());
            options.get(selectedIndex).setSelected(false);
            selectedIndex = options.indexOf(v);
            options.get(selectedIndex).setSelected(true);

            // Closing waits 100 ms, so the moved highlight is briefly visible.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    dismiss();
                }
            }, 100);
        }
    }

    GroupScopeChangeListener changeListener;
    public void setOnChangeListener(GroupScopeChangeListener changeListener) {
        this.changeListener = changeListener;
    }
    public interface GroupScopeChangeListener {
        void onValueChanged(String value);
    }

    /*
     * 设置默认筛选的值
     **/
    public void setType(int type) {
        // No listener call is made; setType(0) shows "全部", while choosing the first option in the
        // dialog shows "题目范围".
        selectedIndex = type;
        typeView.setText(typeLabels[type]);
    }

}
