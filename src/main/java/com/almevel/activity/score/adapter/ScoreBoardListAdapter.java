/*
 * Feeds a list of PointRanking entries into a list widget, one row per ranking, using the
 * item_score_board layout. getView inflates a row only when no recycled view is given, keeps its
 * ViewHolder in the view's tag, and refills every field on each call. The first three rows get
 * medal drawables, the add-score color and an empty rank text; later rows show their 1-based rank
 * on a transparent background.
 */
package com.almevel.activity.score.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.mumuclass.lib_common.entity.PointRanking;
import com.almevel.template.R;

import java.util.List;

public class ScoreBoardListAdapter extends BaseAdapter {

    private Context context;
    private List<PointRanking> rankings;

    public ScoreBoardListAdapter(Context mContext, List<PointRanking> pointRankings) {
        context = mContext;
        rankings = pointRankings;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so the widget asks getView for no position.
        return rankings != null ? rankings.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return rankings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id changes whenever entries are inserted or
        // removed above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_score_board, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PointRanking bean = rankings.get(position);

        // Every branch sets the background, score color and rank text, because a recycled row may
        // still carry the styling of a top-three row; for example position 4 gets the minus color,
        // a transparent background and rank text "5".
        if (position == 0) {
            viewHolder.score_board_no_tv.setBackgroundResource(R.drawable.icon_score_one);
            viewHolder.score_board_score_tv.setTextColor(context.getResources().getColorStateList(R.color.add_score_color));
            viewHolder.score_board_no_tv.setText("");
        } else if (position == 1) {
            viewHolder.score_board_no_tv.setBackgroundResource(R.drawable.icon_score_two);
            viewHolder.score_board_score_tv.setTextColor(context.getResources().getColorStateList(R.color.add_score_color));
            viewHolder.score_board_no_tv.setText("");
        } else if (position == 2) {
            viewHolder.score_board_no_tv.setBackgroundResource(R.drawable.icon_score_three);
            viewHolder.score_board_score_tv.setTextColor(context.getResources().getColorStateList(R.color.add_score_color));
            viewHolder.score_board_no_tv.setText("");
        } else {
            viewHolder.score_board_score_tv.setTextColor(context.getResources().getColorStateList(R.color.minus_score_color));
            viewHolder.score_board_no_tv.setBackgroundResource(R.color.transparent);
            viewHolder.score_board_no_tv.setText(position + 1 + "");
        }

        viewHolder.score_board_name_tv.setText(bean.getPersonName());
        viewHolder.score_board_school_tv.setText(bean.getSchoolName());
        viewHolder.score_board_score_tv.setText(bean.getCurrPoint() + "");

        return convertView;
    }


    /**
     * Holds the four row text views, bound once when the row is inflated so that recycled rows
     * skip the lookup.
     */
    static class ViewHolder {
        @BindView(com.guangshan.template.R.id.res_detele_vid)
        TextView score_board_no_tv;
        @BindView(com.guangshan.template.R.id.open_task_res_list)
        TextView score_board_name_tv;
        @BindView(com.guangshan.template.R.id.open_task_resouce_btn_layout)
        TextView score_board_school_tv;
        @BindView(com.guangshan.template.R.id.bt_camera)
        TextView score_board_score_tv;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
