/*
 * A transparent, screen-sized dialog that shows school years in a grid and highlights one of them.
 * The caller's starting index is highlighted first. A tap calls the overridable getPosition with
 * the tapped index, moves the highlight, and closes the dialog 100 ms later. The nested adapter
 * holds the selected index and renders each year's description with the selected state.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.entity.SchoolYearBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;

import java.util.List;

public class SemesterDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Context context;
    private View conentView;
    private GridView mGridView;
    private SemesterAdapter mAdapter;
    private int position;

    /**
     * paddingTop moves the grid's content down from the top of the screen; position is the index
     * highlighted at first.
     */
    public SemesterDialog(Context context, int position,int paddingTop, List<SchoolYearBean> data) {
        super(context, R.style.Transparent2);
        this.context = context;
        this.position=position;
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        conentView = inflater.inflate(R.layout.dialog_semester_layout, null);
         conentView.setPadding(0,paddingTop,0,0);
        // The scale-in animation is applied to the inner content panel, not the full-screen root.
        Animation animation= AnimationUtils.loadAnimation(context,R.anim.fade_scale_1);
        animation.setInterpolator(new DecelerateInterpolator());
        conentView.findViewById(R.id.lin_content).startAnimation(animation);
        // The root fills the dialog, so a tap on the empty area around the content dismisses it.
        conentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        mGridView = (GridView) conentView.findViewById(R.id.semester_grid_view);
        mAdapter = new SemesterAdapter(context, data);
        mGridView.setAdapter(mAdapter);
        // Sets the initial highlight; an index outside the data just leaves no cell selected.
        mAdapter.setSelect(position);
        mGridView.setOnItemClickListener(this);
        setContentView(conentView);
    }

    /**
     * Empty hook for subclasses; it receives the tapped index into the data list.
     */
    public void getPosition(int position) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The callback runs before the highlight moves, so the subclass sees the index of the new
        // choice.
        getPosition(position);
        mAdapter.setSelect(position);

        // The short delay lets the new highlight draw before the dialog closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 100);

    }

    /**
     * Acts as a toggle: a second call while shown dismisses. The window size is set after show(),
     * to the screen size measured from the given view's context, so the dialog covers the whole
     * screen.
     */
    public  void showDiyDialog(View view){
        if (!isShowing()){
            show();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Point bigPoint = DisplayUtil.getScreenMetrics(view.getContext());
            lp.width = bigPoint.x;
            lp.height = bigPoint.y;
            getWindow().setAttributes(lp);
        }else {
            dismiss();
        }
    }


    /**
     * Adapter that reads years straight from the list it was given and marks the cell at the
     * stored index as selected.
     */
    public static class SemesterAdapter extends BaseAdapter {

          private Context context;
          private List<SchoolYearBean> mData;
          /**
           * Index of the highlighted cell, 0 until setSelect is called.
           */
          private int position=0;

        public SemesterAdapter(Context context, List<SchoolYearBean> data) {
            this.context = context;
            this.mData = data;
        }


        @Override
        public int getCount() {
            // A null list gives an empty grid instead of throwing.
            return mData==null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            // A new cell gets a ViewHolder, which tags itself on the view; a recycled cell gets
            // its holder back from that tag.
            if (convertView == null) {

                convertView =  View.inflate(context, R.layout.item_semester_layout, null);

                holder = new ViewHolder(convertView);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mTextView.setText(mData.get(position).getStudyYearDesc());
            // The selected flag is set both ways, because recycled cells may carry an old
            // selection.
            if (this.position==position){
                holder.mTextView.setSelected(true);
            }else{
                holder.mTextView.setSelected(false);
            }
            return convertView;
        }
        /**
         * Redraws every visible cell so the old highlight clears and the new one appears.
         */
        public void setSelect(int position) {
            this.position=position;
            notifyDataSetChanged();
        }

        static class  ViewHolder {
            TextView mTextView;

            ViewHolder(View convertView) {
                convertView.setTag(this);
                mTextView = (TextView) convertView.findViewById(R.id.item_semester_text_view);
            }
        }

    }



}
