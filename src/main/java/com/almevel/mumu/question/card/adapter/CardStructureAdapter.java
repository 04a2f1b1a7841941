/*
 * List adapter for editing a card's structure, one row per group. Each row has a numbered title,
 * move up and down buttons, a delete button, a rename icon and a nested grid of the group's
 * questions. It works directly on the list returned by QuestionCardManager.getGroups, so
 * reordering, renaming and deleting here change the manager's shared state. A tap on a grid cell
 * with no id opens the add-question screen for that group. A delete posts a StatusEvent on
 * EventBus so that other screens can react when the card is left empty.
 */
package com.almevel.mumu.question.card.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.card.QuestionCardAddQuestionActivity;
import com.almevel.mumu.question.card.QuestionCardManager;
import com.almevel.mumu.question.event.StatusEvent;
import com.almevel.mumu.question.view.EditQuestionNameDialog;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.Num2ChineseUtils;
import com.almevel.mumuclass.lib_common.view.ConstraintHeightGridView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Description: 卡片结构
 */
public class CardStructureAdapter extends BaseAdapter {
    private Context context;
    private List<ResQuestionListBeans>groups;
    public CardStructureAdapter(Context context){
        this.context=context;
        // getGroups also restores any slots still pending from prepareGroups before the list is
        // shared.
        groups=QuestionCardManager.getInstance().getGroups();
    }

    private String formatIndexLabel(int index) {
        return Num2ChineseUtils.numberToChinese(index + 1) + "\u3001";
    }

    /**
     * Swaps the row with the one above it. For example, with [A,B,C] a tap at position 2 gives
     * [A,C,B]. It is bound only for position > 0, so position - 1 is never negative.
     */
    private void bindMoveUpClick(StructureViewHolder holder, final int position) {
        holder.upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResQuestionListBeans beans = groups.remove(position);
                groups.add(position - 1, beans);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Looks the group up by rId rather than by reference and renames the first match, then
     * redraws.
     */
    private void showRenameDialog(final ResQuestionListBeans target) {
        EditQuestionNameDialog editDialog = new EditQuestionNameDialog(context);
        editDialog.setTitle("\u4fee\u6539");
        editDialog.setOnNameConfirmedListener(new EditQuestionNameDialog.OnNameConfirmedListener() {
            @Override
            public void onNameConfirmed(String newName) {
                for (ResQuestionListBeans beans : groups) {
                    if (target.getrId().equals(beans.getrId())) {
                        beans.setTitle(newName);
                        break;
                    }
                }
                notifyDataSetChanged();
            }
        });
        editDialog.show();
    }

    /**
     * Bound only when the row is not last, so position + 1 stays in range.
     */
    private void bindMoveDownClick(StructureViewHolder holder, final int position) {
        holder.downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResQuestionListBeans beans = groups.remove(position);
                groups.add(position + 1, beans);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Removes the row's group from the shared list, then posts a StatusEvent. The code is 27 when
     * no groups remain and 26 when groups remain but countQuestions reports none. Otherwise the
     * code is left unset. countQuestions reads the same list, so it already reflects this removal.
     */
    private void bindDeleteClick(StructureViewHolder holder, final int position) {
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groups.remove(position);
                CardStructureAdapter.this.notifyDataSetChanged();
                StatusEvent statusEvent = new StatusEvent();
                if (groups.size() == 0) {
                    statusEvent.setCode(27);
                } else if (QuestionCardManager.getInstance().countQuestions() < 1) {
                    statusEvent.setCode(26);
                }
                EventBus.getDefault().post(statusEvent);
            }
        });
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StructureViewHolder holder;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_question_struture_p_layout,null);
            holder=new StructureViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(StructureViewHolder)convertView.getTag();
        }
       final ResQuestionListBeans beans=groups.get(position);
        holder.numberView.setText(String.format("%s%s",formatIndexLabel(position),beans.getTitle()));
        // A single row hides both buttons. A hidden button keeps the listener from the view's
        // earlier use, but it cannot be tapped.
        if (position==0){
            holder.upButton.setVisibility(View.GONE);
        }else {
            holder.upButton.setVisibility(View.VISIBLE);
            bindMoveUpClick(holder,position);
        }
        if (position==groups.size()-1){
            holder.downButton.setVisibility(View.GONE);
        }else {
            holder.downButton.setVisibility(View.VISIBLE);
            bindMoveDownClick(holder,position);
        }
        // Listeners are rebound on every getView, so the captured position always matches the row
        // the recycled view now shows.
        bindDeleteClick(holder,position);
        holder.subjectiveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog(beans);
            }
        });
        // A new grid adapter is built on each bind, backed by the group's live entry list.
        QuestionGridAdapter adapter=new QuestionGridAdapter(beans.getmDatas(),context);
        holder.gridView.setAdapter(adapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (TextUtils.isEmpty(beans.getmDatas().get(position).getId())){
                    Intent intent=new Intent(context, QuestionCardAddQuestionActivity.class);
                    intent.putExtra("titleBean",beans);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }


    static class StructureViewHolder{
        TextView hintView;
        TextView numberView;
        ImageView subjectiveIcon;
        TextView upButton,downButton,deleteButton;
        ConstraintHeightGridView gridView;
        StructureViewHolder(View itemview){
            hintView=(TextView)itemview.findViewById(R.id.structure_set_hint);
            numberView=(TextView)itemview.findViewById(R.id.exercises_number);
            subjectiveIcon=(ImageView)itemview.findViewById(R.id.img_issubjective);
            upButton=(TextView)itemview.findViewById(R.id.item_up_tv);
            downButton=(TextView) itemview.findViewById(R.id.item_down_tv);
            deleteButton=(TextView) itemview.findViewById(R.id.btn_consolidate_remove);
            gridView=itemview.findViewById(R.id.structure_set_eg);
            // The hint is hidden once, when the holder is created.
            hintView.setVisibility(View.GONE);
        }
    }

}
