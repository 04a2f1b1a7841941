/*
 * Expandable-list adapter showing a read-only detail view of a card's groups and answers. Each
 * group header shows an ordinal, the title, the entry count and the total score. Each child row
 * shows the question number, the type name, the score and an answer rendered by question type.
 * Question numbers and group scores are computed through ExercisesGroupingUtils from the whole
 * group list on every bind. The adapter reads the list it was given directly, so changes to that
 * list need notifyDataSetChanged.
 */
package com.almevel.mumu.question.card.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.Num2ChineseUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CardDetailAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Same list reference as the caller's.
     */
    private List<ResQuestionListBeans> groups;

    public CardDetailAdapter(Context context,@NonNull List<ResQuestionListBeans>groups){
        this.context=context;
        this.groups=groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getmDatas().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView==null){
            // Inflating with a null root means the layout params of the row's root element are not
            // applied.
            convertView= LayoutInflater.from(context).inflate(R.layout.layout_card_detail_child_layout,null);
            holder=new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ChildViewHolder) convertView.getTag();
        }
        ResQuestionListBean bean=groups.get(groupPosition).getmDatas().get(childPosition);
        // The number depends on every group, not just this one, so it is recomputed on each bind.
        int questionNum= ExercisesGroupingUtils.getInstence().getQuestionNum(bean,groups);
        // For example, number 3 renders as "3、<type name>(<formatted score>分)".
        holder.titleView.setText(String.format(Locale.getDefault(),"%d、%s(%s分)",questionNum,bean.getFilterTypeName(),Utils.getFormatFloat(bean.getScoreTotal())));
        // The chips label is visible only for questions that need a picture answer.
        if (bean.isNeedPictureAnswer()){
            holder.chipsView.setVisibility(View.VISIBLE);
        }else {
            holder.chipsView.setVisibility(View.GONE);
        }
        bindAnswer(bean,holder);
        return convertView;
    }

    /**
     * Fills the answer container according to the filter type. QT001, QT002 and QT004 produce one
     * text view, QT003 one row per blank, and QT005 and QT007 images or HTML text. Any other type
     * leaves the container empty. Switching on a null String throws a NullPointerException, so
     * filterType must be set.
     */
    private void bindAnswer(ResQuestionListBean bean, ChildViewHolder holder) {
        // Recycled rows still hold the answer views of an earlier row, so the container is emptied
        // first.
        holder.answerLayout.removeAllViews();
        switch (bean.getFilterType()){
            case "QT001":
            case "QT002":
            case "QT004":
                TextView answerView=new TextView(context);
                // An empty answer shows "暂无" in gray at 14sp. A given answer uses the main colour
                // at 15sp.
                if (TextUtils.isEmpty(bean.getAnswer())){
                    answerView.setText("暂无");
                    answerView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                    answerView.setTextColor(context.getResources().getColor(R.color.gray_33));
                }else {
                    if ("QT004".equals(bean.getFilterType())) {
                        // For QT004, "1" shows "正确" and any other non-empty value shows "错误".
                        if ("1".equals(bean.getAnswer())) {
                            answerView.setText("正确");
                        }else {
                            answerView.setText("错误");
                        }
                    }else {
                        answerView.setText(bean.getAnswer());
                    }
                    answerView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                    answerView.setTextColor(context.getResources().getColor(R.color.maincolor));
                }
                holder.answerLayout.addView(answerView);
                break;
            case "QT003":
                // The empty check reads getAnswer, but the rows below come from getAnswerList. A
                // non-empty answer with an empty list therefore shows nothing.
                if (TextUtils.isEmpty(bean.getAnswer())){
                    TextView noAnswerView=new TextView(context);
                    noAnswerView.setText("暂无");
                    noAnswerView.setTextColor(context.getResources().getColor(R.color.gray_33));
                    noAnswerView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                    holder.answerLayout.addView(noAnswerView);
                    // This break leaves the switch, not just the if.
                    break;
                }
                for (int i=0;i<StringUtils.getListSize(bean.getAnswerList());i++){
                    View rootView=View.inflate(context, R.layout.layout_card_blank_answer,null);
                    TextView numberTextView=rootView.findViewById(R.id.card_objective_blanks_done_item_num_tv);
                    HtmlTextView itemContentTextView=rootView.findViewById(R.id.card_objective_blanks_done_item_content_tv);
                    // Blanks are numbered from 1 in list order.
                    numberTextView.setText(String.format(Locale.getDefault(),"%d",i+1));
                    itemContentTextView.setHtmlFromString(bean.getAnswerList().get(i),false);
                    holder.answerLayout.addView(rootView);
                    // The orientation set here persists on the recycled layout. Only this case and
                    // the image case set it, so a text-only row keeps whichever orientation the
                    // view last had.
                    holder.answerLayout.setOrientation(LinearLayout.VERTICAL);
                }
                break;
            case "QT005":
            case "QT007":
                if (TextUtils.isEmpty(bean.getAnswer())){
                    TextView noAnswerView=new TextView(context);
                    noAnswerView.setText("暂无");
                    noAnswerView.setTextColor(context.getResources().getColor(R.color.gray_33));
                    noAnswerView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                    holder.answerLayout.addView(noAnswerView);
                    break;
                }
                if (bean.getAnswer().contains("http:")&&bean.getAnswer().contains("jpg")||bean.getAnswer().contains("png")){
                    // One thumbnail is shown per URL in getAnswerList. The delete icon is hidden
                    // because this view is read-only.
                    for (final String url:bean.getAnswerList()){
                        View answerRootView=View.inflate(context, R.layout.layout_card_subjective_answer,null);
                        holder.answerLayout.addView(answerRootView);
                        holder.answerLayout.setOrientation(LinearLayout.HORIZONTAL);
                        ImageView answerImageView=answerRootView.findViewById(R.id.imageView_answer);
                        ImageView deleteImageView=answerRootView.findViewById(R.id.delete_answer);
                        ImageLoader.load(context,answerImageView,url);
                        deleteImageView.setVisibility(View.GONE);
                        answerImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap opens a dialog holding just this one image, shown at index
                                // 0.
                                ArrayList<ImageData> imgs=new ArrayList<>();
                                ImageData imageData=new ImageData();
                                imageData.setUrl(url);
                                imgs.add(imageData);
                                PhotosDialog dialog=new PhotosDialog(context,false,false,imgs);
                                dialog.showPhotos(0);
                            }
                        });
                    }
                    break;
                }else {
                    // Otherwise the whole answer string is rendered as HTML.
                    HtmlTextView textView=new HtmlTextView(context);
                    textView.setHtmlFromString(bean.getAnswer(),false);
                    textView.setTextColor(context.getResources().getColor(R.color.maincolor));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                    holder.answerLayout.addView(textView);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts every entry in the group. The header's "共N题" uses the same size.
        return groups.get(groupPosition).getmDatas().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView==null){
            convertView= View.inflate(context, R.layout.item_preview_ex_group_title_layout,null);
            holder=new GroupViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(GroupViewHolder)convertView.getTag();
        }
        ResQuestionListBeans beans=groups.get(groupPosition);
        // Positions are 0-based, so position + 1 is converted to Chinese numerals for the header
        // ordinal.
        String groupIndex= Num2ChineseUtils.numberToChinese(groupPosition+1)+"、";
        String totleScore= Utils.getScoreString(ExercisesGroupingUtils.getInstence().getTotleScore(beans));
        holder.titleView.setText(String.format(Locale.getDefault(),"%s%s (共%d题,合计%s分)",groupIndex,beans.getTitle(),groups.get(groupPosition).getmDatas().size(),totleScore));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable, so only the image views' own listeners respond to taps.
        return false;
    }

    /**
     * Caches the child row's lookups in the view tag so that recycled rows skip findViewById.
     */
    static class ChildViewHolder{
        TextView titleView,chipsView;
        LinearLayout answerLayout;
        ChildViewHolder(View itemView){
            titleView=itemView.findViewById(R.id.card_detail_child_title_tv);
            chipsView=itemView.findViewById(R.id.card_detail_child_chips_tv);
            answerLayout=itemView.findViewById(R.id.card_detail_child_answer_layout);
        }
    }

    static class GroupViewHolder{
        TextView titleView;
        GroupViewHolder(View itemView){
            titleView=itemView.findViewById(R.id.group_name_l);
        }
    }
}
