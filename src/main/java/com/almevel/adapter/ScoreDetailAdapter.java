/*
 * Lists per-question score rows: each row shows the question number, the class score rate and the
 * student's own score rate, the last two with a "%" suffix. Row views are recycled through a
 * holder kept in each view's tag.
 */
package com.almevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.entity.AnalyDetailInfo;
import com.almevel.template.R;

import java.util.List;

public class ScoreDetailAdapter extends BaseAdapter {
    private Context context;
    private List<AnalyDetailInfo.QuestionScoreinfoBean> scoreList;

    public ScoreDetailAdapter(Context context, List<AnalyDetailInfo.QuestionScoreinfoBean>
            scoreList) {
        this.context = context;
        this.scoreList = scoreList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return scoreList == null ? 0 : scoreList.size();
    }

    @Override
    public Object getItem(int position) {
        return scoreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScoreViewHolder holder;
        if (convertView == null) {
            holder = new ScoreViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_a_topic_item, null);
            holder.rankText = (TextView) convertView.findViewById(
                    R.id.rank_position);
            holder.mineText = (TextView) convertView.findViewById(
                    R.id.score_mine);
            holder.averageText = (TextView) convertView.findViewById(
                    R.id.score_average
            );
            convertView.setTag(holder);
        } else {
            holder = (ScoreViewHolder) convertView.getTag();
        }

        // Concatenating with "" turns the question number into text before it reaches setText.
        holder.rankText.setText("" + scoreList.get(position).getQuestionNum());
        // averageText gets the class rate and mineText gets the student's rate.
        holder.averageText.setText(scoreList.get(position).getClassScoreRate() + "%");
        holder.mineText.setText(scoreList.get(position).getStudentScoreRate() + "%");
        return convertView;
    }

    class ScoreViewHolder {
        public TextView rankText;
        public TextView mineText;
        public TextView averageText;
    }


}
