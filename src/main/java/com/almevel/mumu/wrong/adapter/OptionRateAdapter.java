/*
 * Shows, for one choice question, one row per answer option with the share of answers that picked
 * it. The constructor copies the question's percent map into a TreeMap, leaving out the
 * percentError entry, so options come in key order. bindOption then walks that map to the entry at
 * the row's position and renders it as coloured HTML.
 */
package com.almevel.mumu.wrong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class OptionRateAdapter extends RecyclerView.Adapter{
    /**
     * Sorted by key, so position 0 holds the smallest option key, for example A before B before C.
     */
    private Map<String, Float> percentMap = new TreeMap<>();
    private ResQuestionListBean question;
    private Context context;

    public OptionRateAdapter(Context context, ResQuestionListBean question) {
        this.question = question;
        this.context = context;
        if (question.getPercentMap() != null) {
            for (Map.Entry<String, Float> entry : question.getPercentMap().entrySet()) {
                String key = entry.getKey();
                float value = entry.getValue();
                // percentError is not an option, so it gets no row here; WrongQuestionAdapter
                // shows it as the lost-score rate instead.
                if (!"percentError".equals(key)) {
                    percentMap.put(key, value);
                }
            }
        }
    }

    public OptionRateViewHolder createRateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_option_rate_layout, null);
        OptionRateViewHolder holder = new OptionRateViewHolder(view);
        return holder;
    }

    public void bindOption(OptionRateViewHolder holder, int position) {
        // The row at position 3 hides rateView; every other row shows it.
        if (position == 3) {
            holder.rateView.setVisibility(View.GONE);
        } else {
            holder.rateView.setVisibility(View.VISIBLE);
        }
        String answers = question.getAnswer();
        String thisAnswer = "";
        float thisValue = 0.0F;
        int index = 0;
        // A linear walk to the entry at this position; if none matches, the key stays empty and
        // the value stays 0.
        for (Map.Entry<String, Float> entry : percentMap.entrySet()) {
            if (index == position) {
                thisAnswer = entry.getKey();
                thisValue = entry.getValue();
                break;
            }
            index++;
        }
        // One colour is used when the option key equals the question's answer, another otherwise.
        // Example: the map {A:0.2, B:0.5, C:0.3} with answer B; position 1 picks B with 0.5. That
        // becomes 50 before Utils.getFormatFloat2 formats it and a percent sign is appended.
        String color = answers.equals(thisAnswer) ?
                "<font color=\"#47B311\">选%s %s</font> "
                :
                "<font color=\"#FF6600\">选%s %s</font> ";
        String html = String.format(Locale.getDefault(), color,
                thisAnswer,
                Utils.getFormatFloat2(thisValue * 100) + "%");
        holder.rateText.setText(Html.fromHtml(html));
    }

    static class OptionRateViewHolder extends RecyclerView.ViewHolder {
        TextView rateText;
        View rateView;

        public OptionRateViewHolder(View itemView) {
            super(itemView);
            rateText = (TextView) itemView.findViewById(R.id.item_option_rate_tv);
            rateView = itemView.findViewById(R.id.item_option_rate_view);
        }
    }

    @Override
    public int getItemCount() {
        return percentMap == null ? 0 : percentMap.entrySet().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOption((OptionRateViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRateViewHolder(parent, viewType);
    }

}
