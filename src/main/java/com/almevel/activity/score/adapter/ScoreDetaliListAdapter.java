/*
 * Shows a list of ScoreBean entries as rows of event text, creation time and signed point change,
 * using the item_score_detail layout. Rows are reused through the view's tag, which holds a
 * ViewHolder bound once on inflation, and every field is set again on each getView call.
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

import com.almevel.mumuclass.lib_common.entity.ScoreBean;
import com.almevel.template.R;

import java.util.List;

public class ScoreDetaliListAdapter extends BaseAdapter {

    private Context context;
    private List<ScoreBean> scoreBeans;

    public ScoreDetaliListAdapter(Context mContext, List<ScoreBean> pointRankings) {
        context = mContext;
        scoreBeans = pointRankings;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows rather than failing on size().
        return scoreBeans == null ? 0 : scoreBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return scoreBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_score_detail, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ScoreBean bean = scoreBeans.get(position);

        viewHolder.score_detail_des_tv.setText(bean.getEvent());
        viewHolder.score_detail_date_tv.setText(bean.getCreateTime());
        // Negative points use the minus color and carry their own sign from %d, while zero and
        // positive points get an explicit plus: -5 shows as "-5", 0 as "+0", 12 as "+12". The
        // color is set in both branches because a recycled row keeps the color of its previous
        // item.
        if (bean.getPoint() < 0) {
            viewHolder.score_detail_score_tv.setTextColor(context.getResources().getColorStateList(R.color.minus_score_color));
            viewHolder.score_detail_score_tv.setText(String.format("%d", bean.getPoint()));
        } else {
            viewHolder.score_detail_score_tv.setTextColor(context.getResources().getColorStateList(R.color.add_score_color));
            viewHolder.score_detail_score_tv.setText(String.format("+%d", bean.getPoint()));
        }


        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.score_detail_des_tv)
        TextView score_detail_des_tv;
        @BindView(R.id.score_detail_score_tv)
        TextView score_detail_score_tv;
        @BindView(R.id.score_detail_date_tv)
        TextView score_detail_date_tv;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
