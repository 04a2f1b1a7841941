/*
 * Draws a strip of question-number circles, one per question. A type label appears above the first
 * question of each type, and a marker appears under the selected question. The constructor fills
 * in missing question numbers with their 1-based position and records in typeIndexMap the first
 * index of each type; binding shows a label only where the row index equals that index. The
 * circle's style comes from the bean's own background when useBgResource is set, and otherwise
 * from whether the question still has unmarked subjective answers. Callers move the marker by
 * setting selectedIndex and refreshing.
 */
package com.almevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;
import com.almevel.utils.ItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerViewTestAdapter extends RecyclerView.Adapter {


    private Context context;
    private List<ResQuestionListBean> questions;
    /**
     * This is the position of the row whose marker view is visible; it starts at the first row.
     */
    public int selectedIndex = 0;
    private boolean useBgResource = true;

    /**
     * The type whose label is drawn highlighted; it starts as the first question's filter type.
     */
    public String currentFilterType;

    /**
     * Maps each question type to the index of its first question; for example, types QT001, QT001,
     * QT002 give QT001 to 0 and QT002 to 2.
     */
    public Map<String, Integer> typeIndexMap = new HashMap<String, Integer>();

    public RecyclerViewTestAdapter(Context context, List<ResQuestionListBean> questions, boolean useBgResource) {
        this.useBgResource = useBgResource;
        this.context = context;
        this.questions = questions;
        // This line reads element 0, so the list must hold at least one question when the adapter
        // is built.
        currentFilterType = questions.get(0).getFilterType();

        for (int i = 0; i < StringUtils.getListSize(questions); i++) {

            // An empty number becomes the 1-based index, so the question at index 0 gets "1". The
            // bean in the caller's list is changed in place, and existing numbers are kept.
            if (TextUtils.isEmpty(questions.get(i).getQuestionNum())) {
                questions.get(i).setQuestionNum((i + 1) + "");
            }


            // Only the first occurrence of each type is stored, so later questions of that type
            // never show the label.
            if (!typeIndexMap.containsKey(questions.get(i).getType())) {

                typeIndexMap.put(questions.get(i).getType(), i);

            }
        }


    }


    public CustomViewHolder onCreateCustomViewHolder(ViewGroup parent, int position) {

        View view = View.inflate(context, R.layout.test_horizontallistview_item, null);
        return new CustomViewHolder(view);


    }


    /**
     * 题型（QT001：单选，QT002：多选，QT003：客观填空，QT004：判断，QT005：解答，QT007：主观填空）
     */
    public String getTypeLabel(String type) {

        String typeLabel = "单选题";

        // An unmatched type keeps the single-choice label set above, and the two fill-in labels
        // contain a line break so they wrap onto two lines.
        switch (type) {
            case "QT001":
                typeLabel = "单选题";
                break;
            case "QT002":
                typeLabel = "多选题";
                break;
            case "QT003":
                typeLabel = "客观\n填空题";
                break;
            case "QT007":
                typeLabel = "主观\n填空题";
                break;
            case "QT004":
                typeLabel = "判断题";
                break;
            case "QT005":
                typeLabel = "解答题";
                break;
        }

        return typeLabel;
    }


    public void onBindCustomViewHolder(CustomViewHolder holder, final int position) {


        // Visibility is set on both branches because holders are reused, and INVISIBLE keeps the
        // marker's space in the row.
        if (selectedIndex == position) {
            holder.index.setVisibility(View.VISIBLE);
        } else {
            holder.index.setVisibility(View.INVISIBLE);
        }

        ResQuestionListBean itemBean = questions.get(position);

        String type = itemBean.getType();

        if (!useBgResource) {
            // With useBgResource off, a question with a nonzero unmarked count gets a blue circle
            // and white text; all other questions get a white circle and dark text.
            if (itemBean.getSubjectiveAttribute() != null && itemBean.getSubjectiveAttribute().getNoMarkingCount() != 0) {
                holder.tvCircle.setBackgroundResource(R.drawable.shape_circle_ex_blue);
                holder.tvCircle.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.tvCircle.setBackgroundResource(R.drawable.shape_circle_ex_white);
                holder.tvCircle.setTextColor(context.getResources().getColor(R.color.black_87));
            }
        } else {
            // With useBgResource on, the bean supplies the drawable id, and the text is always
            // white.
            holder.tvCircle.setBackgroundResource(itemBean.getBgResouseId());
            holder.tvCircle.setTextColor(context.getResources().getColor(R.color.white));
        }


        // The label appears only on the first row of each type; on other rows it is GONE, so it
        // takes no space.
        if (typeIndexMap.get(type) == position) {
            holder.testExType.setVisibility(View.VISIBLE);
            holder.testExType.setText(getTypeLabel(type));

            // The label whose type equals currentFilterType is filled with the main colour, and
            // other labels get a stroked outline with lighter text.
            if (currentFilterType.equals(type)) {

                holder.testExType.setTextColor(context.getResources().getColor(R.color.white));
                holder.testExType.setBackgroundColor(context.getResources().getColor(R.color.maincolor));
            } else {

                holder.testExType.setTextColor(context.getResources().getColor(R.color.black_54));
                holder.testExType.setBackgroundResource(R.drawable.shape_black12_stoke);

            }

        } else {
            holder.testExType.setVisibility(View.GONE);
        }


        // This is the same 1-based fallback the constructor applies, repeated here at bind time
        // for any number that is empty when the row is drawn.
        if (TextUtils.isEmpty(itemBean.getQuestionNum())) {
            holder.tvCircle.setText("" + (position + 1));
        } else {
            holder.tvCircle.setText("" + questions.get(position).getQuestionNum());

        }

    }

    //=============ItemClick

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        onBindCustomViewHolder((CustomViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return onCreateCustomViewHolder(parent, viewType);
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.test_ex_type)
        TextView testExType;
        @BindView(R.id.tv_circle)
        TextView tvCircle;
        @BindView(R.id.view)
        View index;
        @BindView(R.id.textView_dai)
        TextView dai;

        public CustomViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
            // The whole row is the click target, and clicks reach onClick below.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getLayoutPosition reports where the tapped row sits in the current layout, and
                // that index is passed to the listener.
                itemClickListener.onItemClick(getLayoutPosition(), v);
            }

        }
    }
}
