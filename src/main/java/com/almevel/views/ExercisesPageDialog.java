/*
 * Wraps a ScantronNumberPager view in a transparent-styled dialog. The pager's question-selected
 * and submit events go to the overridable onItemSelected and onRefresh, and its close event
 * dismisses the dialog.
 */
package com.almevel.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.almevel.mumuclass.lib_common.entity.ExercisesPageInfo;
import com.almevel.scantron.ScantronNumberPager;
import com.almevel.template.R;

public class ExercisesPageDialog extends Dialog{
    public ExercisesPageDialog(final Context context, ExercisesPageInfo pInfo) {
        super(context, R.style.Transparent4);
        ScantronNumberPager pager=new ScantronNumberPager(context,pInfo){
            @Override
            public void onQuestionSelected(int pos) {
                ExercisesPageDialog.this.onItemSelected(pos);
            }

            @Override
            public void onSubmit() {
                ExercisesPageDialog.this.onRefresh();
            }

            @Override
            public void onClose() {
                ExercisesPageDialog.this.dismiss();
            }
        };
        View page=pager.getView();
        // The top padding of the title height plus one pixel keeps the pager below the title bar,
        // and a tap on the page view itself dismisses the dialog.
        page.setPadding(0,(int)context.getResources().getDimension(R.dimen.title_height)+1,0,0);

        setContentView(page);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * Empty hook that receives the chosen question position; subclasses override it.
     */
    public void onItemSelected(int pos){

    }

    /**
     * Empty hook run when the pager submits.
     */
    public void onRefresh(){

    }

}
