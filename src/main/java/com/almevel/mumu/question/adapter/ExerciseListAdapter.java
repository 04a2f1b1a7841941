/*
 * Lists exercise packs with name, question count and total score, and shows a time header only on
 * the first item of each itemTime value. updateTitleFlags writes those header flags into each
 * DataBean with the help of titleIndexMap. refresh and removeData clear the map, recompute the
 * flags and redraw. The constructor computes no flags, so until refresh is called the headers
 * follow whatever showTitle the beans already carry.
 */
package com.almevel.mumu.question.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.mumu.question.R;
import com.almevel.mumuclass.lib_common.entity.DataBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseListAdapter extends BaseAdapter {
    private List<DataBean> dataList;

    /**
     * Maps each itemTime to the index of its first item. It must be cleared before flags are
     * recomputed, or every item would count as already seen and lose its header.
     */
    private Map<String, Integer> titleIndexMap;

    private Context context;

    public ExerciseListAdapter(Context context, List<DataBean> list) {
        this.context = context;
        this.dataList = list;
        titleIndexMap = new HashMap<>();
    }

    /**
     * Scans in list order, so the first occurrence anywhere in the list gets the header, not just
     * the first of each run. For times [A, A, B, A] the flags become true, false, true, false.
     */
    private void updateTitleFlags() {
        if (dataList != null && dataList.size() > 0)
            for (int i = 0; i < dataList.size(); i++) {
                DataBean bean = dataList.get(i);
                if (titleIndexMap.containsKey(bean.getItemTime())) {
                    bean.setShowTitle(false);
                } else {
                    titleIndexMap.put(bean.getItemTime(), i);
                    bean.setShowTitle(true);
                }
            }
    }

    public DataBean getDataBean(int position) {
        return dataList.get(position);
    }

    public void refresh() {
        titleIndexMap.clear();
        updateTitleFlags();
        notifyDataSetChanged();
    }

    public void removeData(DataBean bean) {
        dataList.remove(bean);
        titleIndexMap.clear();
        updateTitleFlags();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getDataBean(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tea_create_ex_list_layout, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DataBean dataBean = getDataBean(position);
        // An empty or null time hides the header even when showTitle is true.
        if (TextUtils.isEmpty(dataBean.getItemTime())) {
            holder.timeView.setVisibility(View.GONE);
        } else {
            if (dataBean.isShowTitle()) {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(dataBean.getItemTime());
            } else {
                // 已经显示了那一条
                holder.timeView.setVisibility(View.GONE);
            }
        }
        // 试题名
        holder.packNameView.setText(dataBean.getPackName());
        //试题数量
        if (dataBean.getResumes() != null && dataBean.getResumes().size() > 0) {
            // For example, three resumes show "3道题目"; an empty or null list hides the count.
            holder.countView.setText(dataBean.getResumes().size() + "道题目");
            holder.countView.setVisibility(View.VISIBLE);
        } else {
            holder.countView.setVisibility(View.GONE);
        }

        //分数
        String scoreFormat = context.getResources().getString(R.string.exercises_scores_text);
        // Only a positive total is shown, formatted into the exercises_scores_text resource as a
        // string.
        if (dataBean.getTotalScore() > 0) {
            holder.scoreView.setVisibility(View.VISIBLE);
            holder.scoreView.setText(String.format(scoreFormat, "" + dataBean.getTotalScore()));
        } else {
            holder.scoreView.setVisibility(View.GONE);
        }


        return convertView;
    }


    static class ViewHolder {
        TextView packNameView;
        TextView countView;
        TextView scoreView;
        TextView timeView;

        ViewHolder(View view) {
            packNameView = (TextView) view.findViewById(R.id.title_text);
            countView = (TextView) view.findViewById(R.id.count);
            scoreView = (TextView) view.findViewById(R.id.exercises_socres_tv);
            timeView = (TextView) view.findViewById(R.id.time_tv);
            // The holder tags itself here so getView can get it back from recycled views.
            view.setTag(this);
        }
    }
}
