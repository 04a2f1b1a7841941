/*
 * Shows one category of a classification exercise: a name, a count and a list of choice cards that
 * accepts drops. Dropping a card adds its choice, sorts by option, saves the category's answer
 * through QuestionUtils and posts a ChoiceEvent. Deleting a card removes it and does the same with
 * the deleted flag set. The outer view and its inner ChoiceAdapter share the list `choices`, which
 * the adapter reads for every row. bindQuestion must run before any drop or delete, because both
 * pass the bound question and index to the save call.
 */
package com.almevel.mumu_view.view.exercise.classification;

import android.content.ClipData;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.QustionsAnswers;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.EbagListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 分类选择题的每个选项视图
 */
@SuppressWarnings("unchecked")
public class ClassificationchoiceView extends LinearLayout {
    private TextView nameView;
    private TextView sizeView;
    private EbagListView listView;
    /**
     * Choices placed in this category. ChoiceAdapter reads and sorts this same list, so rows
     * update only after the adapter is notified.
     */
    private List<ChoiceListBean> choices = new ArrayList<>();
    private ResQuestionListBean question;
    private ChoiceAdapter adapter;
    /**
     * Position of this category among the question's categories; it selects which saved match
     * answer belongs here.
     */
    private int questionIndex;
    private Context context;
    /**
     * Card column width, worked out once in initView; setNames and ChoiceAdapter size everything
     * from it.
     */
    private int itemWidth;

    public ClassificationchoiceView(Context context) {
        this(context, null);
    }

    public ClassificationchoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassificationchoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.classification_choice_layout, this);
        setOrientation(VERTICAL);
        nameView = (TextView) findViewById(R.id.classification_choice_name_tv);
        sizeView = (TextView) findViewById(R.id.classification_choice_size_tv);
        listView = (EbagListView) findViewById(R.id.classification_choice_listview);

        FrameLayout.LayoutParams listViewParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
        //设置自己宽度
        int width = DisplayUtil.getScreenWidth(getContext());
        // Wide pads halve the screen width first, so 2048 becomes 1024.
        if (StringUtils.isPad(context) && width > 1000) {
            width = width / 2;
        }

        // Five columns with seven 10dp gaps. If dip2px(10) is 30 on a 1080 screen, (1080 - 210) /
        // 5 = 174; a halved pad width of 1024 with dip2px(10) = 20 gives 176.
        width = (width - DisplayUtil.dip2px(getContext(), 10) * 7) / 5;

        // Pads shrink the width to two thirds, then grow it back by half only when the shrunk
        // value is at least 100. So 176 becomes 117 and then 175, while 140 becomes 93 and stays
        // there.
        if (StringUtils.isPad(context) && width > 120) {
            width = width * 2 / 3;
            if (width >= 100) {
                width = width * 3 / 2;
            }
            nameView.setMaxWidth(width);
        }
        itemWidth = width;
        listViewParams.width = width;

        // The list has a fixed 200dp height, however many cards it holds.
        int height = DisplayUtil.dip2px(context, 200);
        listViewParams.height = height;
        listView.setLayoutParams(listViewParams);

        FrameLayout.LayoutParams paramsSize = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
        paramsSize.width = width / 2;

        listView.setOnDragListener(new OnDragListener() {

            @Override
            public boolean onDrag(View v, DragEvent event) {
                // The drag's local state must be the dragged ClassificationItemView, because it is
                // cast for every action.
                ClassificationItemView itemView = (ClassificationItemView) event.getLocalState();
                switch (event.getAction()) {
                    // Highlight the dragged card as soon as the drag begins.
                    case DragEvent
                            .ACTION_DRAG_STARTED:
                        itemView.setBackgroundResource(R.drawable.classification_choice_bg);
                        break;
                    // Highlight this list while the drag is over it; exit and drag end restore the
                    // normal background.
                    case DragEvent
                            .ACTION_DRAG_ENTERED:
                        listView.setBackgroundResource(R.drawable.classification_choice_bg);
                        break;
                    case DragEvent
                            .ACTION_DRAG_LOCATION:
                        break;
                    case DragEvent
                            .ACTION_DRAG_EXITED:
                        listView.setBackgroundResource(R.drawable.classification_item_bg);
                        break;
                    case DragEvent
                            .ACTION_DROP:
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.topMargin = ((int) event.getY() - itemView.getWidth() / 2);
                        params.leftMargin = ((int) event.getX() - itemView.getHeight() / 2);
                        // The dropped choice travels as the serializable extra "data" on the
                        // Intent of the clip's first item.
                        ClipData data = event.getClipData();
                        ChoiceListBean choice = (ChoiceListBean) data.getItemAt(0).getIntent().getSerializableExtra("data");
                        // Add the choice, then sort, so the saved answer and the rows follow
                        // option order; sortChoices also notifies the adapter.
                        choices.add(choice);
                        adapter.sortChoices();
                        // True marks this save as coming from a drop, while the delete path passes
                        // false.
                        QuestionUtils.saveMatchAnswer(question, questionIndex, choices, true);
                        sizeView.setText(String.format(Locale.getDefault(), "%d", choices.size()));
                        ChoiceEvent choiceEvent = new ChoiceEvent();
                        choiceEvent.setChoice(choice);
                        choiceEvent.setDeleted(false);
                        // A deleted flag of false tells subscribers that the choice was placed
                        // here.
                        org.greenrobot.eventbus.EventBus.getDefault().post(choiceEvent);
                        break;
                    // Each listening list clears both highlights when the drag finishes, whether
                    // the card was dropped or not.
                    case DragEvent
                            .ACTION_DRAG_ENDED:
                        itemView.setBackgroundResource(R.drawable.classification_item_bg);
                        listView.setBackgroundResource(R.drawable.classification_item_bg);
                        break;
                }
                // Returning true for every action keeps this list receiving events after the drag
                // starts, which it needs in order to get the drop.
                return true;
            }
        });

        adapter = new ChoiceAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Rebuilds choices from the question's saved match answers. The entry at questionIndex is read
     * as consecutive two-character option codes, and each code resolves to the first choice whose
     * option equals it. A 6-character entry yields three codes, while a 5-character entry yields
     * two and its last character is ignored. Codes with no matching choice are skipped, and the
     * restored order follows the stored string without sorting. If there are no saved answers, or
     * fewer entries than questionIndex + 1, the category starts empty. question must be non-null.
     */
    private void restoreChoices() {
        choices.clear();
        QustionsAnswers qustionsAnswers = question.getDoingAnswers();
        if (qustionsAnswers != null && !StringUtils.isEmpty(qustionsAnswers.getMatchAnswers())) {
            List<String> matchAnswers = qustionsAnswers.getMatchAnswers();
            if (matchAnswers.size() > questionIndex) {
                String choicesOptions = matchAnswers.get(questionIndex);
                int size = choicesOptions.length() / 2;
                for (int i = 0; i < size; i++) {
                    String option = choicesOptions.substring(2*i, 2*(i+1));
                    for (int j = 0; j < question.getChoiceList().size(); j++) {
                        if (question.getChoiceList().get(j).getOption().equals(option)) {
                            choices.add(question.getChoiceList().get(j));
                            break;
                        }
                    }
                }
            }
        }
        sizeView.setText(String.format(Locale.getDefault(), "%d", choices.size()));
    }

    /**
     * Runs on each RecyclerView bind, so a recycled view drops its previous category's cards and
     * reloads this category's saved ones before the list redraws.
     */
    public void bindQuestion(ResQuestionListBean question, int index) {
        this.question = question;
        this.questionIndex = index;
        restoreChoices();
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the cards and the count from the given list; the rows redraw only when the adapter
     * is next notified.
     */
    public void setDatas(List<ChoiceListBean> choiceList) {
        choices.clear();
        choices.addAll(choiceList);
        sizeView.setText(String.format(Locale.getDefault(), "%d", choiceList.size()));
    }

    /**
     * For text sizing, names longer than three characters get one and a half columns of width (174
     * becomes 261), but the label's max width stays one column.
     */
    public void setNames(@NonNull String names) {
        int choiceWidth = itemWidth;
        if (names.length() > 3) {
            choiceWidth = itemWidth * 3 / 2;
        }
        DisplayUtil.getAndroiodScreenProperty(getContext());
        Utils.adjustTvTextSize(nameView, choiceWidth, names);
        nameView.setMaxWidth(itemWidth);
        nameView.setText(names);
    }

    class ChoiceAdapter extends BaseAdapter {

        /**
         * Orders choices by option string with String.compareTo, so ordering is lexicographic,
         * then notifies the list.
         */
        void sortChoices() {
            Collections.sort(choices, new Comparator<ChoiceListBean>() {
                @Override
                public int compare(ChoiceListBean choiceListBean, ChoiceListBean t1) {
                    return choiceListBean.getOption().compareTo(t1.getOption());
                }
            });
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return choices.size();
        }

        @Override
        public Object getItem(int i) {
            return choices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ChoiceItemHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.classification_choice_item_layout, null);
                holder = new ChoiceItemHolder(convertView);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.itemView.getLayoutParams();
                // Cards are 30 narrower than the column on screens wider than 720 and 20 narrower
                // otherwise. With itemWidth 174 on a 1080 screen, that gives a card 144 wide and
                // 144 / 1.4 = 102 high.
                int width = DisplayUtil.getScreenWidth(getContext()) > 720 ? itemWidth - 30 : itemWidth - 20;

                int height = (int) (width / 1.4);
                params.width = width;
                params.height = height;
                // Kept on the holder because sizes are computed only when a row is inflated, and
                // recycled rows reuse them.
                holder.itemHeight = height;
                holder.itemWidth = width;
                holder.itemView.setLayoutParams(params);
                convertView.setTag(holder);
            } else {
                holder = (ChoiceItemHolder) convertView.getTag();
            }

            String value = choices.get(position).getValue();
            holder.itemView.setContent(value, holder.itemWidth, holder.itemHeight);

            // A fresh delete listener is set on every bind, so it removes the position from the
            // latest bind. sortChoices then notifies the list, which rebinds rows with their
            // current positions.
            holder.itemView.setCanDelete(new ClassificationItemView.DeleteListener() {
                @Override
                public void onDelete() {
                    ChoiceListBean choice = choices.remove(position);
                    sortChoices();
                    sizeView.setText(String.format(Locale.getDefault(), "%d", choices.size()));
                    ChoiceEvent choiceEvent = new ChoiceEvent();
                    choiceEvent.setChoice(choice);
                    choiceEvent.setDeleted(true);
                    // Saved after the removal and sort, with false marking a delete; the event
                    // carries the removed choice with the deleted flag set.
                    QuestionUtils.saveMatchAnswer(question, questionIndex, choices, false);
                    org.greenrobot.eventbus.EventBus.getDefault().post(choiceEvent);
                }
            });
            return convertView;
        }

        class ChoiceItemHolder {
            ClassificationItemView itemView;
            int itemWidth = 0;
            int itemHeight = 0;
            ChoiceItemHolder(View view) {
                itemView = (ClassificationItemView) view.findViewById(R.id.item_view);
            }
        }
    }
}
