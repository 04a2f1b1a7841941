/*
 * Binds the question-card groups held by QuestionCardManager to an expandable list, with one group
 * row per group and one child row per question. Each child bind first copies the question's score,
 * answers and option count into its ExerciseCardInfo. It then draws the controls for that question
 * type: option labels, true/false labels, blank inputs, or pictures and text for the QT005/QT007
 * types. Every edit changes the shared lists or card info in place and calls notifyDataSetChanged,
 * so all rows are rebuilt from that state. Two focus fields record which score or blank input was
 * last touched, so focus can be restored after each rebuild.
 */
package com.almevel.mumu.question.card.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.card.QuestionCardAddAnswerActivity;
import com.almevel.mumu.question.card.QuestionCardManager;
import com.almevel.mumu.question.event.StatusEvent;
import com.almevel.mumu.question.view.EditQuestionNameDialog;
import com.almevel.mumuclass.lib_common.entity.ExerciseCardInfo;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.Num2ChineseUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.EbagListView;
import com.almevel.mumuclass.lib_common.view.EditTextDialog;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;
import com.almevel.mumuclass.lib_common.view.SelectImgWithCropDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as the touch listener for the half-score inputs, recording which row's input was
 * touched last.
 */
public class CardAnswerAdapter extends BaseExpandableListAdapter implements View.OnTouchListener{
    /**
     * Caches the group row's views; the nested answer list is hidden as soon as the holder is
     * made.
     */
    static class GroupViewHolder {
        TextView numberTv;
        ImageView subjectiveImg;
        EbagListView answerList;

        GroupViewHolder(View view) {
            this.numberTv = (TextView) view.findViewById(R.id.card_exercises_number);
            this.subjectiveImg = (ImageView) view.findViewById(R.id.card_img_issubjective);
            this.answerList = (EbagListView) view.findViewById(R.id.card_answer_lv);
            answerList.setVisibility(View.GONE);
        }
    }

    /**
     * Caches every view of a child row; one question type is shown at a time, and the bind methods
     * switch the option, blank and picture/text sections on or off.
     */
    static class ChildViewHolder {
        EditText scoreEdit;
        TextView numberTv, childTv, removeTv;
        TextView downTv;
        TextView upTv;
        private LinearLayout lostLayout,optionLayout,blankLayout,objectiveLayout,objectiveAnswerLayout;
        private LinearLayout blankItemLayout,optionItemLayout;
        private TextView tipsTv,objectiveTipsTv;
        private ImageView picImg,writeImg;
        private RelativeLayout inputAnswerLayout;

        ChildViewHolder(View view) {
            removeTv = (TextView) view.findViewById(R.id.btn_consolidate_remove);
            downTv = (TextView) view.findViewById(R.id.item_down_tv);
            upTv = (TextView) view.findViewById(R.id.item_up_tv);
            childTv = (TextView) view.findViewById(R.id.card_child_tv);
            scoreEdit = (EditText) view.findViewById(R.id.card_child_et);
            numberTv = (TextView) view.findViewById(R.id.card_child_number);
            // Limits the half-score input to unsigned decimal numbers, so ScoreTextWatcher only
            // has to handle empty, partial or over-limit text.
            scoreEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            lostLayout = (LinearLayout)view.findViewById(R.id.card_question_lost_layout);
            optionLayout = (LinearLayout)view.findViewById(R.id.card_question_option_layout);
            optionItemLayout = (LinearLayout)view.findViewById(R.id.card_question_option_item_layout);
            tipsTv = (TextView)view.findViewById(R.id.card_qustion_tips_tv);
            blankLayout = (LinearLayout)view.findViewById(R.id.card_question_blank_layout);
            blankItemLayout = (LinearLayout)view.findViewById(R.id.card_question_blank_item_layout);
            objectiveLayout = (LinearLayout)view.findViewById(R.id.card_question_objective_layout);
            objectiveAnswerLayout = (LinearLayout)view.findViewById(R.id.card_question_objective_answer_layout);
            objectiveTipsTv = (TextView) view.findViewById(R.id.objective_answer_tips_tv);
            picImg = (ImageView)view.findViewById(R.id.objective_answer_pic_img);
            writeImg = (ImageView)view.findViewById(R.id.objective_answer_write_img);
            inputAnswerLayout = (RelativeLayout) view.findViewById(R.id.card_question_objective_input_answer_layout);
        }
    }

    private Context context;
    private List<ResQuestionListBeans> groups;
    /**
     * Child position of the half-score input last released by a touch, or -1 for none;
     * bindHalfScore gives that row focus again.
     */
    private int focusedPosition = -1;
    /**
     * Tag of the blank input last touched, built in bindBlanks; an empty value matches no input.
     */
    private String focusedTag="";
    /**
     * Labels are picked by option index, so option 0 is "A" and option 6 is "G".
     */
    private String[] optionLabels={"A","B","C","D","E","F","G"};

    public CardAnswerAdapter(Context context) {
        this.context = context;
        // Keeps the manager's list object itself, so the moves, removals and title edits here
        // change the manager's data directly.
        groups = QuestionCardManager.getInstance().getGroups();
    }
    /**
     *  刷新数据
     */
    public void refresh(){
        // Reloads the list from the manager before redrawing, in case the manager now holds a
        // different list object.
        this.groups = QuestionCardManager.getInstance().getGroups();
        notifyDataSetChanged();
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getmDatas().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions; they are not stable across moves, which matches hasStableIds
        // returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_card_group_answer_child_item, null);
            holder = new ChildViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        List<ResQuestionListBean> resQuestionListBeans = groups.get(groupPosition).getmDatas();
        ResQuestionListBean questionBean=resQuestionListBeans.get(childPosition);
        ExerciseCardInfo cardInfo=questionBean.getCardInfo();
        // Must run before the bind calls below, since they read the score, answers and option
        // count from the card info.
        fillCardInfo(questionBean,cardInfo);
        // Builds the header from the manager's number, the type name and the formatted total
        // score, for example "3、<type>(本题2分)".
        holder.numberTv.setText(String.format(Locale.getDefault(), "%d、%s(本题%s分)",
                QuestionCardManager.getInstance().assignQuestionNumber(questionBean),
                questionBean.getFilterTypeName() ,
                Utils.getFormatFloat(questionBean.getScoreTotal())));
        // The move and remove binders below all act on the same group list, and their click
        // handlers capture this row's position.
        bindHalfScore(groupPosition,childPosition,holder,cardInfo,questionBean);
        bindQuestionType(holder,cardInfo,childPosition,questionBean);
        bindMoveVisibility(childPosition,holder,resQuestionListBeans);
        bindMoveUp(holder,childPosition,resQuestionListBeans);
        bindMoveDown(holder,childPosition,resQuestionListBeans);
        bindRemove(holder,childPosition,resQuestionListBeans);
        return view;
    }



    @Override
    public int getChildrenCount(int groupPosition) {
        // The last entry of each group list is never shown as a child; bindMoveVisibility counts
        // on this by treating size-2 as the last visible index.
        return groups.get(groupPosition).getmDatas().size()-1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return StringUtils.getListSize(groups);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_card_group_answer_item, null);
            holder = new GroupViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        final ResQuestionListBeans bean = groups.get(groupPosition);
        // Prefixes the title with the group's Chinese ordinal; index 0 gives the numeral for one
        // followed by "、".
        holder.numberTv.setText(String.format("%s%s", numberLable(groupPosition),bean.getTitle()));
        // A new listener is set on every bind, so a recycled row always edits the group it
        // currently shows.
        holder.subjectiveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditTitleDialog(bean);
            }
        });
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Rows are not selectable as a whole; their inner views handle the clicks.
        return false;
    }
    /**
     *  填充题目的答案
     * @param bean
     * @param cardInfo
     */
    private void fillCardInfo(ResQuestionListBean bean,ExerciseCardInfo cardInfo){
        // This runs on every bind, so the score is copied again each time. The half score is
        // copied only when nonzero and the card has none yet, so a value entered here is kept.
        cardInfo.setScore(bean.getScoreTotal());
        if(bean.getMissSelectionScore()!=0&&cardInfo.getHalfScore()==0)
            cardInfo.setHalfScore(bean.getMissSelectionScore());
        // Answers are copied only while the card holds none, so answers picked or typed in this
        // adapter survive later rebinds.
        if(!StringUtils.isEmpty(bean.getAnswerList())
                &&StringUtils.isEmpty(cardInfo.getAnswer())){
            // For these two types, the first answer entry decides how the whole answer is read.
            if("QT005".equals(bean.getFilterType())
                    ||"QT007".equals(bean.getFilterType())){
                String answer=bean.getAnswerList().get(0);
                // A remote image URL is recognised by containing "http:" and an image extension;
                // in that case the whole list is treated as picture paths.
                if(answer.contains("http:")&&(answer.contains("jpg")||answer.contains("png"))){
                    cardInfo.setPathAnswers(bean.getAnswerList());
                }else if(answer.contains("/sundata/small")&&answer.endsWith("jpg")){
                    // local thumbnail paths are not taken as text answers
                }else if(TextUtils.isEmpty(cardInfo.getSubjectiveAnswer())){
                    cardInfo.setSubjectiveAnswer(answer);
                }
            }else{
                // All other types take the answer list as-is.
                cardInfo.setAnswer(bean.getAnswerList());
                cardInfo.post2localAnswer();
            }
        }
        // An empty option size leaves the card's option count unchanged; text that cannot be
        // parsed sets the count to 0, so no option labels are drawn.
        String optionSize=bean.getOptionSize();
        int option=0;
        if(!TextUtils.isEmpty(optionSize)){
            try{
                option=Integer.parseInt(optionSize);
            }catch (NumberFormatException e){
            }
            cardInfo.setOption(option);
        }
    }

    /**
     * 设置 主观题的答案样式
     * @param holder
     * @param cardInfo
     * @param data
     */
    private void bindSubjective(ChildViewHolder holder, final ExerciseCardInfo cardInfo, final ResQuestionListBean data) {
        // Answer rows are inflated again on every bind, so the old ones are removed first to avoid
        // duplicates.
        holder.objectiveAnswerLayout.removeAllViews();
        // With no answer list, the card shows either its typed text or its picked picture paths.
        if(StringUtils.isEmpty(cardInfo.getAnswer())){
            holder.inputAnswerLayout.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(cardInfo.getSubjectiveAnswer()))
                bindTextAnswer(holder,cardInfo,data);
            else{
                // Fewer than three pictures leaves the picture button showing; at three, the input
                // area is hidden, so no more than three can be added through it.
                if(cardInfo.getPathAnswers().size()<3){
                    // The text button is offered only while no picture has been added, so one
                    // question does not get both kinds of answer.
                    if(cardInfo.getPathAnswers().size()<1)
                        holder.writeImg.setVisibility(View.VISIBLE);
                    else
                        holder.writeImg.setVisibility(View.GONE);
                    holder.picImg.setVisibility(View.VISIBLE);
                }else
                    holder.inputAnswerLayout.setVisibility(View.GONE);
                // Builds one thumbnail per picture path; each handler uses its own index.
                for(int i=0;i<cardInfo.getPathAnswers().size();i++){
                    View view=View.inflate(context, R.layout.layout_card_subjective_answer,null);
                    holder.objectiveAnswerLayout.addView(view);
                    final ImageView imageView=(ImageView)view.findViewById(R.id.imageView_answer);
                    ImageView delete=(ImageView)view.findViewById(R.id.delete_answer);
                    String path=cardInfo.getPathAnswers().get(i);
                    if(path.contains("http://")){
                        ImageLoader.load(context,imageView,path);
                    }else
                        ImageLoader.loadFromFile(context,new File(cardInfo.getPathAnswers().get(i)),imageView);
                    final int index=i;
                    // Removes only this picture; the rebind then rebuilds the rows with fresh
                    // indexes.
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cardInfo.getPathAnswers().remove(index);
                            notifyDataSetChanged();
                        }
                    });
                    // Opens the single picture in a viewer at index 0, passing the path as the
                    // large-image URI.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<ImageData> imageDatas=new ArrayList<>();
                            ImageData imageData=new ImageData();
                            imageData.setBigUri(cardInfo.getPathAnswers().get(index));
                            imageDatas.add(imageData);
                            new PhotosDialog(context,false,false,imageDatas).showPhotos(0);
                        }
                    });
                }
            }
        }else{
            // A non-empty answer list is judged by its first entry. Text found here is taken as
            // the subjective answer while none is set, and shown as editable text.
            String answer=cardInfo.getAnswer().get(0);
            // Image URLs in the answer list are all shown as thumbnails.
            if(answer.contains("http")&&(answer.contains("jpg")||answer.contains("png"))){
                // The button visibility is reset on each pass through the loop; the result is that
                // picture add stays available and text entry is hidden.
                for(int i=0;i<cardInfo.getAnswer().size();i++){
                    holder.picImg.setVisibility(View.VISIBLE);
                    holder.writeImg.setVisibility(View.GONE);

                    View view=View.inflate(context, R.layout.layout_card_subjective_answer,null);
                    holder.objectiveAnswerLayout.addView(view);
                    final ImageView imageView=(ImageView)view.findViewById(R.id.imageView_answer);
                    ImageView delete=(ImageView)view.findViewById(R.id.delete_answer);
                    final int index=i;
                    ImageLoader.load(context,imageView,cardInfo.getAnswer().get(index));
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deleting any one thumbnail clears the whole answer list, not just
                            // that entry.
                            cardInfo.getAnswer().clear();
                            notifyDataSetChanged();
                        }
                    });
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<ImageData> imageDatas=new ArrayList<>();
                            ImageData imageData=new ImageData();
                            imageData.setUrl(cardInfo.getAnswer().get(index));
                            imageDatas.add(imageData);
                            new PhotosDialog(context,false,false,imageDatas).showPhotos(0);
                        }
                    });
                }
            }else{
                if(TextUtils.isEmpty(cardInfo.getSubjectiveAnswer()))
                    cardInfo.setSubjectiveAnswer(answer);
                bindTextAnswer(holder,cardInfo,data);
            }
        }
        holder.picImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is stored in a static field on QuestionCardAddAnswerActivity. A
                // single-file result appends that file's absolute path to the picture answers and
                // redraws.
                QuestionCardAddAnswerActivity.mSelectImgWithCropDialog=new SelectImgWithCropDialog((Activity)context,null,true){
                    @Override
                    public void getResult(File file) {
                        super.getResult(file);
                        cardInfo.getPathAnswers().add(file.getAbsolutePath());
                        notifyDataSetChanged();
                    }

                    // A multi-file result adds nothing to the picture answers.
                    @Override
                    public void getResult(List<File> files) {
                        super.getResult(files);
                    }
                };
            }
        });
        holder.writeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text a user enters becomes the card's subjective answer; the rebind then
                // shows it through bindTextAnswer.
                EditTextDialog editTextDialog=new EditTextDialog(context,"答案录入","",1,6){
                    @Override
                    public void result(String msg) {
                        cardInfo.setSubjectiveAnswer(msg);
                        notifyDataSetChanged();
                    }
                };
                // Caps typed answers at 300 characters.
                editTextDialog.setMaxLenght(300);
                editTextDialog.show();
            }
        });
    }

    /**
     * 设置一行文字答案
     * @param holder
     * @param bean
     */
    private void bindTextAnswer(ChildViewHolder holder, final ExerciseCardInfo cardInfo,final ResQuestionListBean bean) {
        // While text is shown, the add-picture and add-text buttons are hidden.
        holder.inputAnswerLayout.setVisibility(View.GONE);
        // A new EditText is inflated for each bind, so the watcher added below never builds up on
        // a reused field.
        View view=View.inflate(context,R.layout.layout_card_group_answer_child_text_answer,null);
        holder.objectiveAnswerLayout.addView(view);
        EditText textAnswer =(EditText)view.findViewById(R.id.text_answer_tv);
        textAnswer.setMovementMethod(ScrollingMovementMethod.getInstance());
        ImageView delete=(ImageView)view.findViewById(R.id.text_answer_delete_img);
        textAnswer.setText(cardInfo.getSubjectiveAnswer());
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the answer in all three places: the bean answer, the card's text and the
                // card's answer list.
                bean.setAnswer(null);
                cardInfo.setSubjectiveAnswer("");
                cardInfo.getAnswer().clear();
                notifyDataSetChanged();
            }
        });
        // Each keystroke is written straight into the card, so the text is kept when the row is
        // rebuilt.
        textAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                cardInfo.setSubjectiveAnswer(editable.toString());
            }
        });
    }

    /**
     * 设置判断题答案
     * @param holder
     * @param cardInfo
     */
    private void bindJudge(ChildViewHolder holder, final ExerciseCardInfo cardInfo) {
        holder.optionItemLayout.removeAllViews();
        // Counts down from 1 to 0, so "正确" (value "1") is drawn before "错误" (value "0").
        for(int i=1;i>=0;i--){
            View view=View.inflate(context,R.layout.layout_card_choose_layout,null);
            final  TextView label=(TextView)view.findViewById(R.id.choose_tv);
            label.setText(i==1?"正确":"错误");
            // A label is selected only when the first answer entry equals its value as text.
            if(!StringUtils.isEmpty(cardInfo.getAnswer())&&(i+"").equals(cardInfo.getAnswer().get(0)))
                label.setSelected(true);
            else
                label.setSelected(false);
            final int index=i;
            // A tap on the label already selected does nothing; otherwise the answer becomes that
            // single value.
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!label.isSelected()){
                        cardInfo.getAnswer().clear();
                        cardInfo.getAnswer().add(index+"");
                        notifyDataSetChanged();
                    }
                }
            });
            holder.optionItemLayout.addView(view);
        }
    }

    /**
     * 单选
     * @param holder
     * @param cardInfo
     */
    private void bindSingleChoice(ChildViewHolder holder, final ExerciseCardInfo cardInfo) {
        holder.optionItemLayout.removeAllViews();
        // Draws one label per option; a count of 0 draws none.
        for(int i=0;i<cardInfo.getOption();i++){
            View view=View.inflate(context, R.layout.layout_card_choose_layout,null);
            final TextView label=(TextView)view.findViewById(R.id.choose_tv);
            // A label is selected when any answer entry equals its letter.
            label.setText(optionLabels[i]);
            if(cardInfo.getAnswer().contains(optionLabels[i]))
                label.setSelected(true);
            else
                label.setSelected(false);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selecting a label replaces the whole answer list with that letter.
                    cardInfo.getAnswer().clear();
                    cardInfo.getAnswer().add(label.getText().toString());
                    notifyDataSetChanged();
                }
            });
            holder.optionItemLayout.addView(view);
        }
    }

    /**
     * 多选
     * @param holder
     * @param cardInfo
     */
    private void bindMultiChoice(final ChildViewHolder holder, final ExerciseCardInfo cardInfo) {
        holder.optionItemLayout.removeAllViews();
        for(int i=0;i<cardInfo.getOption();i++){
            View view=View.inflate(context, R.layout.layout_card_choose_layout,null);
            final TextView label=(TextView)view.findViewById(R.id.choose_tv);
            label.setText(optionLabels[i]);
            boolean selected=false;
            // A label counts as selected when any answer entry contains its letter, so an entry
            // "AC" selects both A and C.
            for(int j=0;j<StringUtils.getListSize(cardInfo.getAnswer());j++){
                String option=cardInfo.getAnswer().get(j);
                // Labels are matched by substring, not exact match.
                if(option.contains(optionLabels[i])){
                    selected=true;
                    break;
                }
            }
            label.setSelected(selected);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips this label first, so the scan below sees the new state.
                    if(label.isSelected())
                        label.setSelected(false);
                    else
                        label.setSelected(true);
                    StringBuilder builder=new StringBuilder();
                    List<String> list=new ArrayList<>();
                    // Rebuilds the answer from every label in display order. For example, tapping
                    // C and then A stores ["A","C"]. This depends on the option row's children
                    // being in option order.
                    for(int k=0;k<cardInfo.getOption();k++){
                        TextView textView=(TextView)holder.optionItemLayout.getChildAt(k).findViewById(R.id.choose_tv);
                        if(textView.isSelected()){
                            builder.append(textView.getText().toString());
                            list.add(textView.getText().toString());
                        }
                    }
                    // Replaces the answer list's contents in place, so the card keeps the same
                    // list object.
                    cardInfo.getAnswer().clear();
                    cardInfo.getAnswer().addAll(list);
                    notifyDataSetChanged();
                }
            });
            holder.optionItemLayout.addView(view);
        }
    }


    /**
     *  设置题目的类型(选择题 ...)
     * @param holder
     * @param cardInfo
     */
    private void bindQuestionType(ChildViewHolder holder,ExerciseCardInfo cardInfo,int position,ResQuestionListBean data){
        // Dispatch depends on the card info's type code; only one of the three sections is left
        // visible.
        switch (cardInfo.getFilterType()){
            case "QT001":
                holder.optionLayout.setVisibility(View.VISIBLE);
                holder.blankLayout.setVisibility(View.GONE);
                holder.objectiveLayout.setVisibility(View.GONE);
                bindSingleChoice(holder,cardInfo);
                break;
            case "QT002":
                holder.optionLayout.setVisibility(View.VISIBLE);
                holder.blankLayout.setVisibility(View.GONE);
                holder.objectiveLayout.setVisibility(View.GONE);
                bindMultiChoice(holder,cardInfo);
                break;
            case "QT004":
                holder.optionLayout.setVisibility(View.VISIBLE);
                holder.blankLayout.setVisibility(View.GONE);
                holder.objectiveLayout.setVisibility(View.GONE);
                bindJudge(holder,cardInfo);
                break;
            case "QT003":
                holder.optionLayout.setVisibility(View.GONE);
                holder.blankLayout.setVisibility(View.VISIBLE);
                holder.objectiveLayout.setVisibility(View.GONE);
                bindBlanks(holder,cardInfo,position);
                break;
            case "QT005":
            case "QT007":
                holder.optionLayout.setVisibility(View.GONE);
                holder.blankLayout.setVisibility(View.GONE);
                holder.objectiveLayout.setVisibility(View.VISIBLE);
                bindSubjective(holder,cardInfo,data);
                break;
            // Unknown types change no section visibility, so a reused row keeps what it last
            // showed.
            default:
                break;
        }
    }
    /**
     *  填空题答案
     * @param holder
     * @param cardInfo
     */
    private void bindBlanks(final ChildViewHolder holder, final ExerciseCardInfo cardInfo,final int position) {
        holder.blankItemLayout.removeAllViews();
        // On first bind, each blank gets a list with one empty entry, so every blank shows one
        // input.
        if(StringUtils.isEmpty(cardInfo.getBlanksAnswers())){
            cardInfo.setBlanksAnswers(new ArrayList<>());
            for(int j=0;j<cardInfo.getBlankCount();j++){
                ArrayList<String> strings=new ArrayList<>();
                strings.add("");
                cardInfo.getBlanksAnswers().add(strings);
            }
        }
        for(int i=0;i<cardInfo.getBlankCount();i++){
            View v=View.inflate(context,R.layout.layout_card_blanks_layout,null);
            TextView textView=(TextView)v.findViewById(R.id.blank_child_count_tv);
            textView.setText(String.format(Locale.getDefault(),"%d",i+1));
            LinearLayout child=(LinearLayout)v.findViewById(R.id.blank_child_layout);
            // Each blank can have several accepted entries, and each entry gets its own input.
            for(int k=0;k<cardInfo.getBlanksAnswers().get(i).size();k++){
                final View childView=View.inflate(context,R.layout.layout_card_blanks_layout_child,null);
                final EditText editText=(EditText)childView.findViewById(R.id.blank_edit);
                TextView delete=(TextView) childView.findViewById(R.id.child_delete_tv);
                TextView add=(TextView) childView.findViewById(R.id.child_add_tv);
                editText.setText(cardInfo.getBlanksAnswers().get(i).get(k));
                // The delete button is hidden while a blank has only one entry, so every blank
                // keeps at least one.
                if(cardInfo.getBlanksAnswers().get(i).size()<=1)
                    delete.setVisibility(View.INVISIBLE);
                else
                    delete.setVisibility(View.VISIBLE);
                // The add button appears only on the last entry, and only while the blank has
                // fewer than 8 entries. With 3 entries, only k=2 shows it; with 8, none does.
                if(cardInfo.getBlanksAnswers().get(i).size()>=8)
                    add.setVisibility(View.INVISIBLE);
                else if(k==cardInfo.getBlanksAnswers().get(i).size()-1)
                    add.setVisibility(View.VISIBLE);
                else
                    add.setVisibility(View.INVISIBLE);
                final int i1 = i;
                final int k1 = k;
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cardInfo.getBlanksAnswers().get(i1).remove(k1);
                        notifyDataSetChanged();
                    }
                });
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cardInfo.getBlanksAnswers().get(i1).add("");
                        notifyDataSetChanged();
                    }
                });

                // The tag joins the blank index, entry index and child position as digits; blank
                // 0, entry 1, child 2 gives "012". The tag is compared with focusedTag so the
                // touched input gets focus back after the rebuild.
                String tag=""+i+k+position;
                if(focusedTag.equals(tag)){
                    editText.requestFocus();
                }else{
                    editText.clearFocus();
                }
                editText.setTag(tag);
                // Lets the row pass focus to its inputs. On release, it records this input's tag;
                // returning false lets the normal touch handling continue.
                editText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        ((ViewGroup) v.getParent()).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            EditText et = (EditText) v;
                            focusedTag = (String) et.getTag();
                        }
                        return false;
                    }
                });
                final int blankIndex= i;
                final int childIndex=k;
                // Writes each edit back into the slot for this blank and entry; the rebuild then
                // reads it from there.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        cardInfo.getBlanksAnswers().get(blankIndex).set(childIndex,editText.getText().toString());
                    }
                });
                child.addView(childView);
            }
            holder.blankItemLayout.addView(v);
        }
    }

    /**
     *  设置题目的位置变化(删除，上移，下移)
     * @param holder
     * @param position
     * @param resQuestionListBeans
     */
    private void bindRemove(final ChildViewHolder holder, final int position, final List<ResQuestionListBean> resQuestionListBeans){
        // Removes the question at this row's position from the shared group list and redraws.
        holder.removeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resQuestionListBeans.remove(position);
                notifyDataSetChanged();
                // Posts a StatusEvent once the group list is empty.
                if (resQuestionListBeans.size() == 0)
                    EventBus.getDefault().post(new StatusEvent());
            }
        });
    }

    private void bindMoveDown(final ChildViewHolder holder, final int position, final List<ResQuestionListBean> resQuestionListBeans) {
        holder.downTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the question one slot down by removing it and inserting it again. The down
                // button is hidden on the last shown child, so it never moves into the hidden
                // final slot.
                ResQuestionListBean transhipQuestionListBean = resQuestionListBeans.remove(position);
                resQuestionListBeans.add(position + 1, transhipQuestionListBean);
                notifyDataSetChanged();
            }
        });
    }

    private void bindMoveUp(final ChildViewHolder holder, final int position, final List<ResQuestionListBean> resQuestionListBeans) {
        holder.upTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the question one slot up; the up button is hidden at position 0.
                ResQuestionListBean transhipQuestionListBean = resQuestionListBeans.remove(position);
                resQuestionListBeans.add(position - 1, transhipQuestionListBean);
                notifyDataSetChanged();
            }
        });
    }
    private void bindMoveVisibility(int childPosition,ChildViewHolder holder,List<ResQuestionListBean> resQuestionListBeans){
        // With a list size of 2 there is just one shown child, so neither move button applies.
        if (childPosition == 0) {
            if (resQuestionListBeans.size() == 2) {
                holder.downTv.setVisibility(View.GONE);
            } else {
                holder.downTv.setVisibility(View.VISIBLE);
                holder.removeTv.setVisibility(View.VISIBLE);
            }
            holder.upTv.setVisibility(View.GONE);
        } else if (childPosition == resQuestionListBeans.size() - 2) {
            holder.upTv.setVisibility(View.VISIBLE);
            holder.downTv.setVisibility(View.GONE);
            holder.removeTv.setVisibility(View.VISIBLE);
        } else {
            holder.upTv.setVisibility(View.VISIBLE);
            holder.downTv.setVisibility(View.VISIBLE);
            holder.removeTv.setVisibility(View.VISIBLE);
        }
    }
    private void bindHalfScore(int groupPosition,int childPosition,ChildViewHolder holder,ExerciseCardInfo cardInfo,ResQuestionListBean dataBean){
        // Only QT002 rows show the half-score input.
        if ("QT002".equals(cardInfo.getFilterType())) {
            holder.lostLayout.setVisibility(View.VISIBLE);
            holder.childTv.setVisibility(View.VISIBLE);
            holder.scoreEdit.setVisibility(View.VISIBLE);
            holder.scoreEdit.setOnTouchListener(this);
            // A reused input may still have the previous row's watcher attached; it is removed so
            // typing does not write into that row's card.
            View.OnFocusChangeListener oldListener=holder.scoreEdit.getOnFocusChangeListener();
            if(oldListener instanceof ExerciseFocusListener)
                holder.scoreEdit.removeTextChangedListener(((ExerciseFocusListener)oldListener).scoreTextWatcher);
            ExerciseFocusListener focusListener=new ExerciseFocusListener(holder,groupPosition,childPosition);
            holder.scoreEdit.setOnFocusChangeListener(focusListener);
            // A focus change will not fire for an input that already has focus, so the watcher is
            // attached here directly.
            if(holder.scoreEdit.isFocused())
                focusListener.onFocusChange(holder.scoreEdit,true);
            // The tag is the child position that onTouch reads into focusedPosition.
            holder.scoreEdit.setTag(childPosition);
            // Focus goes back only to the row last touched. Setting focus may attach or detach the
            // watcher through the listener above.
            if(focusedPosition!=-1&&childPosition==focusedPosition){
                holder.scoreEdit.requestFocus();
            }else
                holder.scoreEdit.clearFocus();
            // With no half score set yet, it shows half the total score, rounded down to a .0 or
            // .5 step.
            if(cardInfo.getHalfScore()==0){
                // For example, if the formatted half is 1.7, the fraction "7" is not below "5", so
                // 1.5 is shown; 1.3 shows as 1.0.
                String scoreOneHalf=Utils.getFormatFloat(dataBean.getScoreTotal()/2);
                String[] strings= scoreOneHalf.split("\\.");
                if(strings.length>1){
                    if(!strings[1].equals("0")&&!strings[1].equals("5")){
                        String data = strings[1].compareTo("5") < 0 ? "0" : "5";
                        String scoreOneHalfTransform= strings[0] + "." + data;
                        holder.scoreEdit.setText(scoreOneHalfTransform);
                    }else
                        holder.scoreEdit.setText(scoreOneHalf);
                }else
                    holder.scoreEdit.setText(scoreOneHalf);
            }else{
                // Otherwise it shows the stored half score.
                holder.scoreEdit.setText(String.format("%s",Utils.getFormatFloat(cardInfo.getHalfScore())));
            }

        }else{
            holder.childTv.setVisibility(View.GONE);
            holder.scoreEdit.setVisibility(View.GONE);
            holder.lostLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示修改标题对话框
     * @param data
     */
    private void showEditTitleDialog(final ResQuestionListBeans data) {
        EditQuestionNameDialog editQuestionNameDialog = new EditQuestionNameDialog(context);
        editQuestionNameDialog.setTitle("修改");
        editQuestionNameDialog.setOnNameConfirmedListener(new EditQuestionNameDialog.OnNameConfirmedListener() {
            @Override
            public void onNameConfirmed(String originalName) {
                // Finds the group by rId and changes only the first match.
                for (ResQuestionListBeans bean : groups) {
                    if (data.getrId().equals(bean.getrId())) {
                        bean.setTitle(originalName);
                        break;
                    }
                }
                notifyDataSetChanged();
            }
        });
        editQuestionNameDialog.show();
    }


    /**
     *  转换序号
     * @param index
     * @return
     */
    private String numberLable(int index){
        // Adds one so the first group is numbered one, not zero.
        return Num2ChineseUtils.numberToChinese(index + 1) + "、";
    }

    /**
     * 焦点切换监听  修改缺对半分
     */
    private class ExerciseFocusListener implements View.OnFocusChangeListener{
        /**
         * Each listener owns a watcher for its row. The watcher is attached only while the input
         * has focus, so text set during binding on an unfocused input is not written back.
         */
        private ScoreTextWatcher scoreTextWatcher;
        private int groupPosition,childPosition;
        private ChildViewHolder holder;

        ExerciseFocusListener(ChildViewHolder holder,int groupPosition,int childPosition){
            this.holder=holder;
            this.groupPosition=groupPosition;
            this.childPosition=childPosition;
            scoreTextWatcher=new ScoreTextWatcher(holder,groupPosition,childPosition);
        }
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText editText=(EditText)v;
            // Attaching on gain and removing on loss keeps at most one live copy of this watcher
            // on the input.
            if(hasFocus)
                editText.addTextChangedListener(scoreTextWatcher);
            else
                editText.removeTextChangedListener(scoreTextWatcher);
        }
    }
    /**
     * Turns typed half-score text into a card value that is at least 0, at most the full score,
     * and ends in .0 or .5.
     */
    private class ScoreTextWatcher implements TextWatcher{
        private ChildViewHolder holder;
        private int groupPosition,childPosition;
        private ResQuestionListBean bean;
        private ExerciseCardInfo cardInfo;
        ScoreTextWatcher(ChildViewHolder holder,int groupPosition,int childPosition){
            this.holder=holder;
            this.groupPosition=groupPosition;
            this.childPosition=childPosition;
            // The question is looked up once, at the row's positions when it was bound.
            ResQuestionListBeans group=groups.get(groupPosition);
            bean=group.getmDatas().get(childPosition);
            cardInfo=bean.getCardInfo();
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Calling setText inside this method runs the watcher again on the corrected text;
            // that second pass then makes no change.
            String str=s.toString();
            float halfScore=0;
            // Empty text leaves the stored half score as it was.
            if(!TextUtils.isEmpty(str)){
                try{
                    halfScore=Float.parseFloat(str);
                }catch (NumberFormatException e){
                    // incomplete input such as "."
                    return;
                }
                // A negative value is reset to 0.
                if(halfScore<0){
                    holder.scoreEdit.setText("0");
                    halfScore=0;
                }
                // A value above the full score is set to the full score, both in the input and in
                // the value.
                if(halfScore>cardInfo.getScore()){
                    str=String.format("%s",cardInfo.getScore());
                    holder.scoreEdit.setText(str);
                    halfScore=cardInfo.getScore();
                }
                // For example, "2.3" becomes "2.0", "2.7" becomes "2.5", and "2.55" becomes "2.5",
                // since its fraction "55" is not below "5".
                String[] strings=str.split("\\.");
                if(strings.length>1){
                    if(!strings[1].equals("0")&&!strings[1].equals("5")){
                        String data = strings[1].compareTo("5") < 0 ? "0" : "5";
                        str= strings[0] + "." +data;
                        holder.scoreEdit.setText(str);
                        halfScore=Float.parseFloat(str);
                    }
                }
                // Only a value that has passed all the checks above is stored.
                cardInfo.setHalfScore(halfScore);
                // Moves the cursor to the end, since setText would otherwise move it.
                holder.scoreEdit.setSelection(holder.scoreEdit.getText().toString().length());
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only half-score inputs use this listener; their tag is the Integer child position set in
        // bindHalfScore.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            EditText et=(EditText) v;
            focusedPosition=(int) et.getTag();
        }
        // Returning false lets the EditText still handle the touch and take focus.
        return false;
    }
}
