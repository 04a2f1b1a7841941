/*
 * Binds a list of exercise sections (groups) and their questions (children) to views in an
 * expandable list. It lets the user set each question's answer in place, reorder questions and
 * remove them. getGroupView draws a section header with its question count, total score and a
 * rename action. getChildView reuses rows through ViewHolder, wires the up, down and remove
 * buttons, and picks a bind method from the question's filter type. Every edit changes cardInfos
 * or an ExerciseCardInfo directly and then calls notifyDataSetChanged, so rows are always redrawn
 * from that data. Removing a section's last question also drops the section and calls
 * onCardsUpdated and onSectionsUpdated, which are empty hooks a subclass can override.
 */
package com.almevel.mumu.task.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.template.R;
import com.almevel.mumu.task.TeacherExersiceCardActivity;
import com.almevel.mumu_view.data.QuestionTypeNames;
import com.almevel.mumuclass.lib_common.entity.ExerciseCardInfo;
import com.almevel.mumuclass.lib_common.entity.ExerciseCardInfos;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.Num2ChineseUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.EditTextDialog;
import com.almevel.mumuclass.lib_common.view.IphoneTreeView;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;
import com.almevel.mumuclass.lib_common.view.SelectImgWithCropDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述:练习列表adapter
 */

public class ExerciseCardAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {

    /**
     * Used for inflating views, reading resources and opening dialogs; the image picker casts it
     * to Activity, so it must be an Activity for that button to work.
     */
    private Context context;
    /**
     * The constructor stores the caller's list reference as given, so every reorder, removal and
     * answer edit made here changes the caller's data too.
     */
    private List<ExerciseCardInfos> cardInfos;
    /**
     * Set only in getGroupView from the parent view; getTreeHeaderState reads it, so at least one
     * group view must be built before that branch runs.
     */
    private IphoneTreeView treeView;

    //增加单选答案标识（用于标记那一个选项答案）
    private String[] optionLabels = new String[]{"A", "B", "C", "D", "E", "F", "G"};
    /**
     * Click status for each group's header; a group with no entry reports 0.
     */
    private HashMap<Integer, Integer> headViewStatus;

    /**
     * Sets up the header status map, so getHeadViewClickStatus works before any group is bound.
     */
    public ExerciseCardAdapter(Context context, List<ExerciseCardInfos> cardInfos) {
        this.context = context;
        this.cardInfos = cardInfos;
        initStatus();
    }

    /**
     * Reads straight from the nested lists with no bounds check, so an out-of-range group or child
     * position throws IndexOutOfBoundsException.
     */
    public ExerciseCardInfo getCardInfo(int groupPosition, int childPosition) {
        return cardInfos.get(groupPosition).getmDatas().get(childPosition);
    }

    public ExerciseCardInfos getGroupInfo(int groupPosition) {
        return cardInfos.get(groupPosition);
    }

    /**
     * Starts with an empty map, so every group's header status begins at 0.
     */
    private void initStatus() {
        headViewStatus = new HashMap<>();
    }

    /**
     * Hides the supplied header view on every call, so the states returned by getTreeHeaderState
     * have no visible effect here.
     */
    @Override
    public void configureTreeHeader(View headView, int groupPosition,
                                    int childPosition, int expandState) {
        headView.setVisibility(View.GONE);

    }

    /**
     * Falls back to 0 for any group that has no recorded status.
     */
    @Override
    public int getHeadViewClickStatus(int groupPosition) {
        if (headViewStatus.containsKey(groupPosition)) {
            return headViewStatus.get(groupPosition);
        } else {
            return 0;
        }
    }

    /**
     * Returns 0 for group -1 or an empty group, 2 for a group's last child, 0 for the group row of
     * a collapsed group, and 1 otherwise. For example, with 3 children, child 2 gives 2, child 0
     * gives 1, and -1 on an expanded group gives 1.
     */
    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition) {
        boolean hasData = false;
        if (groupPosition != -1) {
            if (cardInfos.get(groupPosition).getmDatas().size() != 0) {
                hasData = true;
            }
        }
        if (!hasData) {
            return 0;
        }

        // The empty-group check above matters here: for an empty group, count minus one is -1,
        // which would match the group-row position -1.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return 2;
        } else if (childPosition == -1 && !treeView.isGroupExpanded(groupPosition)) {

            return 0;
        } else {

            return 1;
        }
    }

    /**
     * Header clicks have no effect.
     */
    @Override
    public void onHeadViewClick(int groupPosition) {


    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getCardInfo(groupPosition, childPosition);
    }

    /**
     * Ids are just positions, and they shift when rows are reordered or removed; hasStableIds
     * returns false to match.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Builds one question row: numbering and score, the reorder and remove actions, then the
     * answer section for the question's filter type.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row gets a ViewHolder, which stores itself as the view's tag; a recycled row
        // gets its holder back from that tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_exercises_card_child_layout, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ExerciseCardInfos infos = cardInfos.get(groupPosition);
        final ExerciseCardInfo info = getCardInfo(groupPosition, childPosition);

        //主观题题型类别
        if (info.getFilterType().equals("QT005") ||
                info.getFilterType().equals("QT007")) {
            holder.subjectiveTv.setVisibility(View.VISIBLE);
        } else {
            holder.subjectiveTv.setVisibility(View.GONE);
        }

        String textfmt = context.getResources().getString(R.string.exercises_score_text);
        // The QT003 type scores per blank. For example, score 2 with blankCount 3 gives 6, while
        // any other type shows its score as is.
        float score = info.getFilterType().equals("QT003") ? info.getScore() * info.getBlankCount() : info.getScore();
        // Numbering starts at 1, so the first child with score 6 reads as "1、 " followed by the
        // formatted score text.
        holder.numberTv.setText((childPosition + 1) + "、 " + String.format(textfmt, Utils.getScoreString(score) + ""));

        holder.removeBtn.setTextColor(context.getResources().getColor(R.color.red));
        holder.removeBtn.setBackground(context.getResources().getDrawable(R.drawable.shape_transbutton_red));
        // The row view is captured so removeItem can animate this exact view before deleting the
        // data.
        final View itemView = convertView;
        holder.removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions are captured at bind time; each edit calls notifyDataSetChanged, which
                // rebinds rows with fresh positions.
                removeItem(itemView, groupPosition, childPosition);

            }
        });
        holder.upTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first question cannot move up; a toast is shown and the list is left
                // unchanged.
                if (childPosition == 0) {
                    Toast.makeText(context, "已在最上一题", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Remove then reinsert one slot higher. For example, [a,b,c] with up on b gives
                // [a,c] and then [b,a,c].
                infos.getmDatas().remove(childPosition);
                infos.getmDatas().add(childPosition - 1, info);
                notifyDataSetChanged();
            }
        });
        holder.downTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last question cannot move down; a toast is shown and the list is left
                // unchanged.
                if (childPosition == infos.getmDatas().size() - 1) {
                    Toast.makeText(context, "已在最下一题", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Remove then reinsert one slot lower. For example, [a,b,c] with down on a gives
                // [b,c] and then [b,a,c].
                infos.getmDatas().remove(childPosition);
                infos.getmDatas().add(childPosition + 1, info);
                notifyDataSetChanged();
            }
        });

        // Each case shows exactly one of the three answer sections, because a recycled row may
        // still show the section of its previous question.
        switch (info.getFilterType()) {
            case "QT001":
                holder.subjectLayoutParent.setVisibility(View.GONE);
                holder.blanksLayoutParent.setVisibility(View.GONE);
                holder.chooseLayoutParent.setVisibility(View.VISIBLE);
                bindSingleChoice(holder, info);
                break;
            case "QT002":
                holder.subjectLayoutParent.setVisibility(View.GONE);
                holder.blanksLayoutParent.setVisibility(View.GONE);
                holder.chooseLayoutParent.setVisibility(View.VISIBLE);
                bindMultiChoice(holder, info);
                break;
            case "QT003":
                holder.subjectLayoutParent.setVisibility(View.GONE);
                holder.blanksLayoutParent.setVisibility(View.VISIBLE);
                holder.chooseLayoutParent.setVisibility(View.GONE);
                bindBlanks(holder, info);
                break;
            case "QT004":
                holder.subjectLayoutParent.setVisibility(View.GONE);
                holder.blanksLayoutParent.setVisibility(View.GONE);
                holder.chooseLayoutParent.setVisibility(View.VISIBLE);

                bindTrueFalse(holder, info);
                break;
            case "QT005":
            case "QT006":
            case "QT007":

                holder.subjectLayoutParent.setVisibility(View.VISIBLE);
                holder.blanksLayoutParent.setVisibility(View.GONE);
                holder.chooseLayoutParent.setVisibility(View.GONE);

                bindSubjective(holder, info);
                break;
            // Other filter types leave the three answer sections as they are.
            default:
                break;


        }
        return convertView;
    }

    /**
     * 绑定主观题
     * 拍照附件只能一个操作
     *
     * @param holder
     * @param info
     */
    private void bindSubjective(final ViewHolder holder, final ExerciseCardInfo info) {

        // The answer views are rebuilt from scratch on every bind, since the row may be recycled
        // from another question.
        holder.subjectLayout.removeAllViews();
        // With a stored answer, only its first entry is shown, loaded through ImageLoader.load,
        // and the add-photo button is hidden.
        if (!StringUtils.isEmpty(info.getAnswer())) {//已有答案时禁止拍照，不能添加新照片
            holder.imgBtn.setVisibility(View.GONE);

            final View answerChildLayout = View.inflate(context, R.layout.mumu_task_item_subjective_answer, null);
            holder.subjectLayout.addView(answerChildLayout);
            final ImageView answerImgView = (ImageView) answerChildLayout.findViewById(R.id.imageView_answer);
            ImageView answerDeleteView = (ImageView) answerChildLayout.findViewById(R.id.delete_answer);
            ImageLoader.load(context, answerImgView, info.getAnswer().get(0));
            answerDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the stored answer makes the next bind take the local-photo branch
                    // below.
                    info.getAnswer().clear();
                    notifyDataSetChanged();
                }
            });

            answerImgView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The stored answer is previewed through setUrl, while local photos below use
                    // setBigUri.
                    ArrayList<ImageData> imageDatas = new ArrayList();
                    ImageData imageData = new ImageData();
                    imageData.setUrl(info.getAnswer().get(0));
                    imageDatas.add(imageData);

                    new PhotosDialog(context, false, false, imageDatas).showPhotos(0);

                }
            });
        } else {
             /*最多拍照添加3张答案*/
            if (info.getPathAnswers().size() < 3) {
                // The add button shows while fewer than 3 local photos exist. For example, 2
                // photos keep it visible and 3 hide it; the limit is kept only by hiding the
                // button.
                holder.imgBtn.setVisibility(View.VISIBLE);
            } else {
                holder.imgBtn.setVisibility(View.GONE);
            }

            // One thumbnail with a delete control is added per local file path, in list order.
            for (int i = 0; i < info.getPathAnswers().size(); i++) {

                View answerChildLayout = View.inflate(context, R.layout.mumu_task_item_subjective_answer, null);
                holder.subjectLayout.addView(answerChildLayout);
                final ImageView answerImgView = (ImageView) answerChildLayout.findViewById(R.id.imageView_answer);
                ImageView answerDeleteView = (ImageView) answerChildLayout.findViewById(R.id.delete_answer);
                ImageLoader.loadFromFile(context, new File(info.getPathAnswers().get(i)), answerImgView);

                // The index is captured for the listeners; after a delete, the rebind renumbers
                // the remaining photos.
                final int index = i;
                answerDeleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is remove(int), so it removes by position, not by path string.
                        info.getPathAnswers().remove(index);
                        notifyDataSetChanged();
                    }
                });

                answerImgView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ArrayList<ImageData> imageDatas = new ArrayList();
                        ImageData imageData = new ImageData();
                        // Local photos are previewed through setBigUri with the file path.
                        imageData.setBigUri(info.getPathAnswers().get(index));
                        imageDatas.add(imageData);

                        new PhotosDialog(context, false, false, imageDatas).showPhotos(0);

                    }
                });
            }
        }



        /*点击添加图片答案*/
        holder.imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is kept in a static field of TeacherExersiceCardActivity, and context
                // is cast to Activity. Only the single-file result adds a path; the List<File>
                // overload just calls super.
                TeacherExersiceCardActivity.selectImgDialog = new SelectImgWithCropDialog((Activity) context, null, true) {

                    @Override
                    public void getResult(File file) {
                        super.getResult(file);
                        // The absolute path is appended and the row is rebound, which also
                        // recomputes the visibility of the add button.
                        info.getPathAnswers().add(file.getAbsolutePath());
                        notifyDataSetChanged();
                    }

                    @Override
                    public void getResult(List<File> files) {
                        super.getResult(files);
                    }
                };

            }
        });

        holder.textBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ToastUtils.showLongToast("等待弹框设计图！！");

                EditTextDialog editTextDialog = new EditTextDialog(context, "答案录入", "", 1) {

                    @Override
                    public void result(String name) {

                    }
                };
                editTextDialog.show();
            }
        });
    }

    /**
     * 绑定一个空为一个子列表，也就是填空为一个空一个子列表
     *
     * @param holder
     * @param info
     */
    private void bindBlanks(final ViewHolder holder, final ExerciseCardInfo info) {
        // Blank rows are rebuilt on every bind, since the row view may be recycled.
        holder.blanksLayout.removeAllViews();
        // When the stored answers are empty, one list per blank is created with a single empty
        // entry. For example, blankCount 2 gives [[""],[""]].
        if (StringUtils.isEmpty(info.getBlanksAnswers())) {
            info.setBlanksAnswers(new ArrayList<ArrayList<String>>());
            for (int i = 0; i < info.getBlankCount(); i++) {
                ArrayList<String> blanks = new ArrayList<>();
                blanks.add("");
                info.getBlanksAnswers().add(blanks);
            }
        }
        //这里循环创建空的子View，并将答案赋值
        for (int i = 0; i < info.getBlankCount(); i++) {
            View itemLayout = View.inflate(context, R.layout.item_answer_card_blanks_layout, null);
            TextView childCountTv = (TextView) itemLayout.findViewById(R.id.blank_child_count_tv);
            // Blank labels start at 1.
            childCountTv.setText((i + 1) + "");
            final LinearLayout childLayout = (LinearLayout) itemLayout.findViewById(R.id.blank_child_layout);
            // Each blank can hold several alternative answer entries, and each gets its own edit
            // row.
            for (int j = 0; j < info.getBlanksAnswers().get(i).size(); j++) {
                View subItemLayout = View.inflate(context, R.layout.item_answer_card_blanks_layout_child, null);
                final EditText childEdit = (EditText) subItemLayout.findViewById(R.id.blank_edit);
                TextView deleteTv = (TextView) subItemLayout.findViewById(R.id.child_delete_tv);
                TextView addTv = (TextView) subItemLayout.findViewById(R.id.child_add_tv);
                childEdit.setText(info.getBlanksAnswers().get(i).get(j));
                // The delete control is hidden when only one entry remains, so each blank keeps at
                // least one entry.
                if (info.getBlanksAnswers().get(i).size() <= 1) {
                    deleteTv.setVisibility(View.INVISIBLE);
                } else {
                    deleteTv.setVisibility(View.VISIBLE);
                }

                // The add control appears only on the last entry, and only while fewer than 4
                // exist. For example, 3 entries show it on the third; 4 entries show none, so at
                // most 4 entries can be added.
                if (info.getBlanksAnswers().get(i).size() >= 4) {
                    addTv.setVisibility(View.INVISIBLE);
                } else {
                    if (j == info.getBlanksAnswers().get(i).size() - 1) {
                        addTv.setVisibility(View.VISIBLE);
                    } else {
                        addTv.setVisibility(View.INVISIBLE);
                    }
                }
                final int blankIndex = i;
                final int childIndex = j;
                deleteTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        info.getBlanksAnswers().get(blankIndex).remove(childIndex);
                        notifyDataSetChanged();
                    }
                });
                addTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Appends an empty entry, which appears as a new edit row after the
                        // rebind.
                        info.getBlanksAnswers().get(blankIndex).add("");
                        notifyDataSetChanged();
                    }
                });

                // On touch, the parent's focusability is set to FOCUS_AFTER_DESCENDANTS so this
                // EditText can take focus. Returning false lets normal touch handling go on.
                childEdit.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        ((ViewGroup) v.getParent()).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

                        return false;
                    }
                });
                // The watcher is added after setText above, so filling in the stored text does not
                // write back into the data.
                childEdit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each keystroke writes the text into the data without calling
                        // notifyDataSetChanged, so the edit keeps focus while typing.
                        info.getBlanksAnswers().get(blankIndex).set(childIndex, childEdit.getText().toString());
                    }
                });
                childLayout.addView(subItemLayout);
            }
            holder.blanksLayout.addView(itemLayout);
        }
    }

    /**
     * 绑定判断题
     *
     * @param holder
     * @param info
     */
    private void bindTrueFalse(final ViewHolder holder, final ExerciseCardInfo info) {
        // Options are rebuilt on every bind, since the row may be recycled.
        holder.chooseLayout.removeAllViews();
        // Counting down puts "正确" (value 1) before "错误" (value 0). The answer is stored as the
        // string "1" or "0".
        for (int i = 1; i >= 0; i--) {
            View choiceItemView = View.inflate(context, R.layout.item_answer_card_choose_layout, null);
            final TextView chooseTv = (TextView) choiceItemView.findViewById(R.id.choose_tv);
            final int value = i;
            chooseTv.setText(i == 1 ? "正确" : "错误");
            // An option is marked selected only when the first stored answer entry equals its
            // value as a string.
            if (!StringUtils.isEmpty(info.getAnswer()) && (i + "").equals(info.getAnswer().get(0))) {
                chooseTv.setSelected(true);
            } else {
                chooseTv.setSelected(false);
            }
            chooseTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the option that is already selected does nothing. Otherwise the
                    // answer is replaced with this option's value.
                    if (!chooseTv.isSelected()) {
                        info.getAnswer().clear();
                        info.getAnswer().add("" + value);
                        notifyDataSetChanged();
                    }
                }
            });
            holder.chooseLayout.addView(choiceItemView);
        }
    }

    /**
     * 绑定多选
     *
     * @param holder
     * @param info
     */
    private void bindMultiChoice(final ViewHolder holder, final ExerciseCardInfo info) {
        holder.chooseLayout.removeAllViews();
        // Labels come from optionLabels, which holds 7 entries, so getOption must be 7 or less, or
        // the lookup throws.
        for (int i = 0; i < info.getOption(); i++) {

            View choiceItemView = View.inflate(context, R.layout.item_answer_card_choose_layout, null);
            final TextView chooseTv = (TextView) choiceItemView.findViewById(R.id.choose_tv);
            chooseTv.setText(optionLabels[i]);

            // Selection is a substring test on the first answer entry. For example, "AC" selects A
            // and C.
            if (!StringUtils.isEmpty(info.getAnswer()) && info.getAnswer().get(0) != null && info.getAnswer().get(0).contains(optionLabels[i])) {
                chooseTv.setSelected(true);
            } else {
                chooseTv.setSelected(false);
            }
            chooseTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this option's selected state first, so the rebuild below sees the
                    // new state.
                    if (chooseTv.isSelected()) {
                        chooseTv.setSelected(false);
                    } else {
                        chooseTv.setSelected(true);
                    }
                    // Rebuilds the answer from every option view in label order. For example,
                    // picking C and then A stores "AC", and clearing all options stores "" as the
                    // single entry.
                    StringBuilder answerBuilder = new StringBuilder();
                    for (int j = 0; j < info.getOption(); j++) {
                        // This relies on chooseLayout holding exactly the option rows, added in
                        // order by the loop below.
                        TextView tv = (TextView) holder.chooseLayout.getChildAt(j).findViewById(R.id.choose_tv);
                        if (tv.isSelected()) {
                            answerBuilder.append(tv.getText().toString());
                        }
                    }
                    info.getAnswer().clear();
                    info.getAnswer().add(answerBuilder.toString());
                    notifyDataSetChanged();
                }
            });
            holder.chooseLayout.addView(choiceItemView);
        }
    }

    /**
     * 绑定单选
     *
     * @param holder
     * @param info
     */
    private void bindSingleChoice(final ViewHolder holder, final ExerciseCardInfo info) {
        holder.chooseLayout.removeAllViews();
        // Builds one option per label, up to getOption; the same 7-label limit applies.
        for (int i = 0; i < info.getOption(); i++) {
            View choiceItemView = View.inflate(context, R.layout.item_answer_card_choose_layout, null);
            final TextView chooseTv = (TextView) choiceItemView.findViewById(R.id.choose_tv);
            chooseTv.setText(optionLabels[i]);

            // Here an exact list element is matched, unlike the substring test for multiple
            // choice. For example, the answer list ["B"] selects only B.
            if (info.getAnswer().contains(optionLabels[i])) {
                chooseTv.setSelected(true);
            } else {
                chooseTv.setSelected(false);
            }
            chooseTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole answer is replaced with this option's label, so only one option
                    // stays selected.
                    info.getAnswer().clear();
                    info.getAnswer().add(chooseTv.getText().toString());
                    notifyDataSetChanged();
                }
            });
            holder.chooseLayout.addView(choiceItemView);

        }


    }

    /**
     * Returns 0 for position -1, for a null cardInfos, or for a section whose question list is
     * null.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition != -1) {
            return cardInfos == null ? 0 : (cardInfos.get(groupPosition).getmDatas() == null ? 0 : cardInfos.get(groupPosition).getmDatas().size());
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupInfo(groupPosition);
    }

    /**
     * A null list counts as zero groups.
     */
    @Override
    public int getGroupCount() {
        return cardInfos == null ? 0 : cardInfos.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Draws a section header showing its Chinese ordinal, title, question count and score total.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // treeView is captured here because getTreeHeaderState needs it to ask whether a group is
        // expanded.
        if (parent instanceof IphoneTreeView) {
            treeView = (IphoneTreeView) parent;
        }
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_exersice_card_title_layout, null);
        }
        final ExerciseCardInfos infos = cardInfos.get(groupPosition);
        // The total uses the same rule as the rows. For example, a QT003 question scoring 2 with 3
        // blanks plus another scoring 5 gives 11.
        float score = 0;
        for (int i = 0; i < infos.getmDatas().size(); i++) {
            if (infos.getmDatas().get(i).getFilterType().equals("QT003")) {
                float blanksScore = infos.getmDatas().get(i).getScore();
                score = score + infos.getmDatas().get(i).getBlankCount() * blanksScore;
            } else {
                score = score + infos.getmDatas().get(i).getScore();
            }
        }
        // groupPosition 0 passes 1 to numberToChinese, so sections are numbered from one.
        String chineseTitle = Num2ChineseUtils.numberToChinese(groupPosition + 1);
        TextView mGroupTv = (TextView) convertView.findViewById(R.id.group_name);
        ImageView renameTv = (ImageView) convertView.findViewById(R.id.rename);
        renameTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The rename dialog limits the name to 10 characters.
                EditTextDialog editTextDialog = new EditTextDialog(context, "重命名", "请输入题型名称", 1) {

                    @Override
                    public void result(String name) {
                        // The new name is stored in the global QuestionTypeNames map under the
                        // section's type, then set as the section title and copied to each
                        // question's filterTypeName.
                        QuestionTypeNames.typeNames.put(infos.getType(), name);
                        infos.setTitle(name);
                        notifyDataSetChanged();
                        applyTitleToCards(infos);
                    }
                };
                editTextDialog.setMaxLenght(10);
                editTextDialog.show();
            }
        });
        // For example, a section titled T at position 0 with 3 questions totalling 11 reads as the
        // Chinese numeral for one, then T, then " (共3题,合计11分)".
        mGroupTv.setText(chineseTitle + (infos.getTitle()) + " (共"
                + cardInfos.get(groupPosition).getmDatas().size() + "题,合计" + Utils.getScoreString(score) + "分)");

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions that change on reorder and removal, so they are not reported as
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Shrinks the view's height linearly from its measured height to 0 over 300 ms. For example,
     * 200 px at interpolatedTime 0.5 becomes 100 px.
     */
    private void collapseView(final View v, Animation.AnimationListener listener) {
        final int initialHeight = v.getMeasuredHeight();
        Animation collapseAlphaAnim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams lpChild2 = v.getLayoutParams();
                lpChild2.height = initialHeight - (int) (initialHeight * interpolatedTime);
                v.requestLayout();
            }

            // Returning true tells the animation framework that this animation changes the view's
            // bounds.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // The listener is optional; null simply runs the animation with no callbacks.
        if (listener != null) {
            collapseAlphaAnim.setAnimationListener(listener);
        }
        collapseAlphaAnim.setDuration(300);
        v.startAnimation(collapseAlphaAnim);
    }

    /**
     * 移除一个child
     *
     * @param view
     * @param groupPosition
     * @param childPosition
     */
    private void removeItem(final View view, final int groupPosition, final int childPosition) {
        // Data is removed only after the collapse finishes, so the row animates out before the
        // list is rebuilt.
        collapseView(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restores WRAP_CONTENT, because the collapse left the height at 0 and this view
                // may be reused for another row.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Looks up the question at the captured position and removes it by object through
                // List.remove(Object).
                getGroupInfo(groupPosition).getmDatas().remove(getCardInfo(groupPosition, childPosition));
                // A section with no questions left has its type name reset in QuestionTypeNames
                // and is removed, so later sections shift up by one.
                if (getGroupInfo(groupPosition).getmDatas().size() == 0) {
                    QuestionTypeNames.resetTypeName(getGroupInfo(groupPosition).getType());
                    cardInfos.remove(getGroupInfo(groupPosition));
                }
                // Rebinds first, then calls the two hooks so overrides see the updated lists.
                notifyDataSetChanged();
                onCardsUpdated();
                onSectionsUpdated();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 修改题型名称时，应用到卡片
     *
     * @param infos
     */
    private void applyTitleToCards(ExerciseCardInfos infos) {
        // Copies the section title onto every question in it, so each question's type name matches
        // the renamed header.
        for (int i = 0; i < infos.getmDatas().size(); i++) {
            infos.getmDatas().get(i).setFilterTypeName(infos.getTitle());
        }
    }

    /**
     * 卡片总数或小题数更新是回调，供外部使用
     */
    public void onCardsUpdated() {

    }

    /**
     * section数目变化回调，供外部使用
     */
    public void onSectionsUpdated() {

    }


    /**
     * Caches a row's view lookups; the constructor stores the holder as the row's tag, which
     * getChildView reads back when a row is reused.
     */
    static class ViewHolder {
        TextView numberTv;
        Button removeBtn;
        TextView subjectiveTv;

        TextView upTv;
        TextView downTv;

        TextView answerModeTv;
        Button imgBtn;
        Button textBtn;


        LinearLayout chooseLayoutParent;
        LinearLayout chooseLayout;

        LinearLayout blanksLayoutParent;
        LinearLayout blanksLayout;

        LinearLayout subjectLayout;
        LinearLayout subjectLayoutParent;
        LinearLayout subjectBtnLayout;


        ViewHolder(View convertView) {
            numberTv = (TextView) convertView.findViewById(R.id.exercises_number);
            removeBtn = (Button) convertView.findViewById(R.id.btn_consolidate_remove);
            subjectiveTv = (TextView) convertView.findViewById(R.id.tv_issubjective);

            upTv = (TextView) convertView.findViewById(R.id.item_up_tv);
            downTv = (TextView) convertView.findViewById(R.id.item_down_tv);

            answerModeTv = (TextView) convertView.findViewById(R.id.answer_mode_tv);
            imgBtn = (Button) convertView.findViewById(R.id.img_btn);
            textBtn = (Button) convertView.findViewById(R.id.text_btn);

            chooseLayoutParent = (LinearLayout) convertView.findViewById(R.id.answer_choose_layout_parent);
            chooseLayout = (LinearLayout) convertView.findViewById(R.id.answer_choose_layout);

            blanksLayoutParent = (LinearLayout) convertView.findViewById(R.id.answer_blanks_layout_parent);
            blanksLayout = (LinearLayout) convertView.findViewById(R.id.answer_blanks_layout);

            subjectLayout = (LinearLayout) convertView.findViewById(R.id.answer_subject_layout);
            subjectLayoutParent = (LinearLayout) convertView.findViewById(R.id.answer_subject_layout_parent);
            subjectBtnLayout = (LinearLayout) convertView.findViewById(R.id.answer_subject_btn_layout);

            // This tag is what getChildView casts back to ViewHolder for recycled rows.
            convertView.setTag(this);
        }
    }
}
