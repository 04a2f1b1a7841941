/*
 * Lists every question group taken from QuestionCardManager and lets the user rename, delete and
 * move groups up or down, and drag single questions within or between groups. Each row binds an
 * InnerQuestionAdapter into a grid and attaches a drag listener to that grid. A drop is resolved
 * by indexOfQuestion for the source slot and findDropIndex for the target slot, and then the group
 * list is changed in place. Edits set the changed flag, which callers read through isChanged and
 * clear with setChanged. Drag movement and completed drops are posted on the default EventBus as
 * QuestionState events.
 */
package com.almevel.mumu.question.card.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.activity.PreviewExercisesActivity;
import com.almevel.mumu.question.card.QuestionCardManager;
import com.almevel.mumu.question.event.QuestionState;
import com.almevel.mumu.question.view.EditQuestionNameDialog;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.Num2ChineseUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.ConstraintHeightGridView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class QuestionStructureAdapter extends BaseAdapter {

    private Context context;
    /**
     * Obtained from QuestionCardManager in loadGroups and changed in place by every listener here.
     */
    private List<ResQuestionListBeans> groups;
    /**
     * Reassigned on each getView; the listeners use the holder parameter instead, so each stays
     * bound to its own row.
     */
    private GroupViewHolder holder;
    private boolean changed;

    /**
     * Last drag pointer position inside a grid; a y of 0 means no sample yet, so the first
     * ACTION_DRAG_LOCATION after an enter or a drop posts no offset.
     */
    private int dragLastY = 0;
    private int dragLastX = 0;
    /**
     * True from an ACTION_DRAG_ENTERED until a drop, so dragSourceGroup is recorded only for the
     * first grid entered.
     */
    private boolean dragInside;
    private int dragTargetGroup;
    private int dragSourceGroup;
    private ListView listView;

    public QuestionStructureAdapter(Context context, ListView listView) {
        this.listView = listView;
        this.context = context;
        loadGroups();
    }

    //根据位置找到元素下标
    private int findDropIndex(GroupViewHolder holder, DragEvent event, ResQuestionListBean bean) {
        // Returns an insertion index, not a cell index. Each row is cut into a left edge strip
        // half a cell wide, strips running from the middle of one cell to the middle of the next,
        // and a right edge strip, giving numColumns+1 regions per row; -1 means the point fell in
        // no region.
        int bestIdx = -1;
        //监听的view的高度
        int height = holder.questionGrid.getMeasuredHeight();
        int width = holder.questionGrid.getMeasuredWidth();
        int numSize = holder.questionGrid.getNumColumns();
        //半个格子的宽度
        int leftWidth = width / (numSize * 2);
        //item的数量
        int size = holder.questionGrid.getChildCount();
        int countNumSize = size;
        //行的个数
        int rowCount = 0;
        // Rows are rounded up, so 8 cells in 6 columns give 2 rows; an empty grid gives 0 rows,
        // and lineH then falls back to the whole height.
        if (countNumSize % holder.questionGrid.getNumColumns() == 0) {
            rowCount = countNumSize / holder.questionGrid.getNumColumns();
        } else {
            rowCount = countNumSize / holder.questionGrid.getNumColumns() + 1;
        }
        //每行的高度
        int lineH = rowCount == 0 ? height : height / rowCount;

        List<RectF> rects = new ArrayList<>();
        //为每个区域生成一个矩形，区域数量为题目数量加行数
        for (int i = 0; i < countNumSize + rowCount; i++) {
            RectF rectF = new RectF();
            // movei is the number of regions per row. With 6 columns, width 600 and 8 cells:
            // leftWidth is 50 and movei is 7; i=0 is the strip 0–50 of row 0, i=1 spans 50–150,
            // i=6 is 550–600, i=7 opens row 1, and i=9 (9-1 equals 8 cells) runs from 150 to the
            // right edge.
            int movei = numSize + 1;
            if (i % movei == 0) {
                rectF.top = i / movei * lineH;
                rectF.left = 0;
                rectF.right = rectF.left + leftWidth;
                rectF.bottom = rectF.top + lineH;
            } else if (i % movei == movei - 1) {
                rectF.top = i / movei * lineH;
                rectF.left = width - leftWidth;
                rectF.right = width;
                rectF.bottom = rectF.top + lineH;
            } else {
                //最后一个区域延伸到右边缘，其余区域以两个格子中线为界
                if (i - i / movei == size) {
                    rectF.top = i / movei * lineH;
                    rectF.left = ((i % movei) - 1) * 2 * leftWidth + leftWidth;
                    rectF.right = width;
                    rectF.bottom = rectF.top + lineH;
                } else {
                    rectF.top = i / movei * lineH;
                    rectF.left = ((i % movei) - 1) * 2 * leftWidth + leftWidth;
                    rectF.right = rectF.left + leftWidth * 2;
                    rectF.bottom = rectF.top + lineH;
                }
            }
            rects.add(rectF);
        }
        float x = event.getX();
        float y = event.getY();
        // When regions overlap, the lower index wins because the loop stops at the first hit.
        // Each row holds one region more than its cells, so the row number is taken off.
        for (int i = 0; i < rects.size(); i++) {
            RectF rectF = rects.get(i);
            if (rectF.contains(x, y)) {
                // Mapping back with the same example: i=1 gives 1, between cells 0 and 1; i=6 and
                // i=7 both give 6; and i=9 gives 8, one past the last cell.
                bestIdx = i - i / (numSize + 1);
                break;
            }
        }
        return bestIdx;
    }

    /**
     * 判断拖拽的view对应的实体bean在被监听组里面的位置
     */
    private int indexOfQuestion(ResQuestionListBean bean) {
        // Searches the group named by dragSourceGroup, so the drop handler must set that field
        // before calling this.
        List<ResQuestionListBean> list = groups.get(dragSourceGroup).getmDatas();
        for (int j = 0; j < list.size(); j++) {
            ResQuestionListBean q = list.get(j);
            // Scanning stops at the first entry with an empty id and reports the last index
            // instead, so a question listed after such an entry is never matched; -1 means neither
            // case was met.
            if (TextUtils.isEmpty(q.getId())) {
                return list.size() - 1;
            }
            if (q.getId().equals(bean.getId())) {
                return j;
            }
        }
        return -1;
    }

    private String formatGroupNumber(int index) {
        // Takes a zero-based index and returns the one-based group number, converted by
        // Num2ChineseUtils and followed by 、.
        return Num2ChineseUtils.numberToChinese(index + 1) + "、";
    }

    //编辑标题监听
    private void setTitleEditListener(GroupViewHolder holder, final int position, final String title) {
        // The title is captured when the row is bound; the confirmed name is written to the group
        // at the bound position, and then the list is redrawn.
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditQuestionNameDialog dialog = new EditQuestionNameDialog(context);
                dialog.setName(title);
                dialog.setOnNameConfirmedListener(new EditQuestionNameDialog.OnNameConfirmedListener() {
                    @Override
                    public void onNameConfirmed(String name) {
                        changed = true;
                        groups.get(position).setTitle(name);
                        notifyDataSetChanged();
                    }
                });
                dialog.show();
            }
        });
    }

    //删除题目监听
    private void setDeleteListener(GroupViewHolder holder, final int position) {
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While PreviewExercisesActivity.fromType is 1, the last remaining group cannot be
                // removed, and a dialog explains this instead.
                if (PreviewExercisesActivity.fromType == 1 && StringUtils.getListSize(groups) == 1) {
                    DialogUtil.show("提示", "已到最后一题，不能删除", "确定", (Activity) context);
                } else {
                    groups.remove(position);
                    changed = true;
                    // resetSort runs after every structural change to groups, here and in the move
                    // listeners, before the list is redrawn.
                    ExercisesGroupingUtils.getInstence().resetSort(groups);
                    notifyDataSetChanged();
                }
            }
        });
    }

    //判断是否有复合题
    private boolean hasComplex(ResQuestionListBeans bean) {
        List<ResQuestionListBean> list = bean.getmDatas();
        for (ResQuestionListBean item : list) {
            if (item.isComlex()) {
                return true;
            }
        }
        return false;
    }

    //下移监听
    private void setMoveDownListener(GroupViewHolder holder, final int position) {
        holder.downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing and then inserting one slot later swaps the group with its successor;
                // the down button is hidden on the last row, which keeps position+1 within range.
                ResQuestionListBeans bean = groups.remove(position);
                groups.add(position + 1, bean);
                changed = true;
                ExercisesGroupingUtils.getInstence().resetSort(groups);
                notifyDataSetChanged();
            }
        });
    }

    //上移监听
    private void setMoveUpListener(GroupViewHolder holder, final int position) {
        holder.upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of moving down; the up button is hidden on row 0, so position-1 is never
                // negative.
                ResQuestionListBeans bean = groups.remove(position);
                groups.add(position - 1, bean);
                changed = true;
                ExercisesGroupingUtils.getInstence().resetSort(groups);
                notifyDataSetChanged();
            }
        });
    }

    private void loadGroups() {
        // Called once from the constructor; the adapter keeps this reference and does not reload
        // it.
        groups = QuestionCardManager.getInstance().getGroups();
    }

    /**
     * 拖拽监听，设置在每组题目的网格上
     */
    private void setDragListener(final GroupViewHolder holder, final int position) {
        holder.questionGrid.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    // 开启拖动事件的时候
                    case DragEvent.ACTION_DRAG_STARTED:
                        LogUtil.i("drag", "开始拖拽位置:position =" + position);
                        break;
                    // 结束拖动事件的时候调用
                    case DragEvent.ACTION_DRAG_ENDED:
                        LogUtil.i("drag", "结束拖拽位置:position =" + position);
                        break;
                    // 拖动进入监听容器view
                    case DragEvent.ACTION_DRAG_ENTERED: {
                        // Only the first enter since the last drop records a source group;
                        // entering further grids during the same drag keeps it.
                        if (!dragInside) {
                            dragSourceGroup = position;
                        }
                        // Offsets restart on each enter, so the jump between two grids' coordinate
                        // spaces is not reported as movement.
                        dragLastX = 0;
                        dragLastY = 0;
                        dragInside = true;

                        LogUtil.i("drag", "拖拽的view进入监听的view时" + position + "位置:x =" + event.getX() + ",y=" + event.getY());
                        break;
                    }
                    // 拖拽的view离开监听view
                    case DragEvent.ACTION_DRAG_EXITED:
                        LogUtil.i("drag", "拖拽的view离开监听的view时位置:position =" + position);
                        break;
                    // 拖动到监听的view中的时候。
                    case DragEvent.ACTION_DRAG_LOCATION: {
                        float x = event.getX();
                        float y = event.getY();
                        // Posts the movement since the previous sample through QuestionState's
                        // count and score fields: moving from (100,200) to (110,180) posts count
                        // 10 and score -20.
                        if (dragLastY != 0) {
                            int offsetx = (int) x - dragLastX;
                            int offsety = (int) y - dragLastY;
                            QuestionState state = new QuestionState();
                            state.setCount(offsetx);
                            state.setScore(offsety);
                            state.setEditing(false);
                            EventBus.getDefault().post(state);
                        }

                        dragLastX = (int) x;
                        dragLastY = (int) y;

                        LogUtil.i("drag", "拖拽的view在BLUE中的位置:x =" + (x) + ",y=" + (y));
                        break;
                    }
                    // 拖动进行中并在父控件的里面放置
                    case DragEvent.ACTION_DROP: {
                        dragInside = false;
                        dragTargetGroup = position;

                        LogUtil.i("drag", "释放拖拽的view位置:position =" + position + "位置:x =" + event.getX() + ",y=" + event.getY());

                        // The question and the source group index come from the intent that
                        // InnerQuestionAdapter's long-press handler put in the ClipData; that
                        // index overrides whatever ACTION_DRAG_ENTERED recorded.
                        ClipData clipData = event.getClipData();
                        ClipData.Item item = clipData.getItemAt(0);

                        Intent intent = item.getIntent();
                        ResQuestionListBean bean = (ResQuestionListBean) intent.getSerializableExtra("data");
                        dragSourceGroup = intent.getIntExtra("position", 0);
                        int fromPosition = indexOfQuestion(bean);
                        int toPosition = findDropIndex(holder, event, bean);
                        // An index at or past the target group's size is pulled back by two: with
                        // 8 questions, 8 becomes 6 and 9 becomes 7.
                        if (toPosition >= groups.get(dragTargetGroup).getmDatas().size()) {
                            toPosition = toPosition - 2;
                        }
                        // After the pull-back, an index equal to the size (10 before, with 8
                        // questions) or a -1 from findDropIndex rejects the drop; a question not
                        // found in its source group accepts the drop without moving anything.
                        if (toPosition == groups.get(dragTargetGroup).getmDatas().size()) {
                            return false;
                        } else if (toPosition == -1) {
                            return false;
                        } else if (fromPosition == -1) {
                            return true;
                        }

                        // Within one group the question is removed first, so toPosition is read
                        // against the shortened list; a target past its end goes in before the
                        // last entry when more than one entry remains, and otherwise at the end.
                        if (dragSourceGroup == dragTargetGroup) {
                            if (toPosition != fromPosition) {
                                ResQuestionListBeans ques = groups.get(dragSourceGroup);
                                ResQuestionListBean itemObj = ques.getmDatas().remove(fromPosition);
                                if (toPosition > ques.getmDatas().size()) {
                                    if (ques.getmDatas().size() - 1 > 0) {
                                        ques.getmDatas().add(ques.getmDatas().size() - 1, itemObj);

                                    } else {
                                        ques.getmDatas().add(itemObj);
                                    }
                                } else {
                                    ques.getmDatas().add(toPosition, itemObj);
                                }
                                // A moved complex question marks the target group through
                                // setHasComplex, and the group is flagged mixed; neither flag is
                                // cleared anywhere in this adapter.
                                if (ExercisesGroupingUtils.getInstence().isComplex(itemObj)) {
                                    groups.get(dragTargetGroup).setHasComplex(true);
                                }
                                ques.setMix(true);
                            }
                        } else {
                            // Across groups, the question leaves the source list and is inserted
                            // at toPosition in the target list, and the target is marked mixed.
                            ResQuestionListBeans fromQuestion = groups.get(dragSourceGroup);
                            ResQuestionListBean itemObj = fromQuestion.getmDatas().remove(fromPosition);
                            if (toPosition == -1) {
                                groups.get(dragTargetGroup).getmDatas().add(itemObj);
                            } else {
                                groups.get(dragTargetGroup).getmDatas().add(toPosition, itemObj);
                            }
                            if (ExercisesGroupingUtils.getInstence().isComplex(itemObj)) {
                                groups.get(dragTargetGroup).setHasComplex(true);
                            }
                            groups.get(dragTargetGroup).setMix(true);
                        }

                        // Drag offsets are reset, and the posted QuestionState(true) announces the
                        // finished move; notifyDataSetChanged is not called here.
                        dragLastX = 0;
                        dragLastY = 0;
                        changed = true;
                        EventBus.getDefault().post(new QuestionState(true));
                        break;
                    }
                }

                // Returning true, including for ACTION_DRAG_STARTED, keeps this grid receiving the
                // rest of the drag's events.
                return true;
            }
        });
    }

    public List<ResQuestionListBeans> getGroups() {
        return groups;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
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
        // Rows are recycled through the GroupViewHolder tag, so every listener below is set again
        // on each bind with the current position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_question_struture_p_layout, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        ResQuestionListBeans bean = groups.get(position);
        //设置标题
        holder.titleText.setText(String.format("%s%s", formatGroupNumber(position), bean.getTitle()));

        //设置置顶或置底
        if (position == 0) {
            holder.upButton.setVisibility(View.GONE);
        } else {
            holder.upButton.setVisibility(View.VISIBLE);
            setMoveUpListener(holder, position);
        }
        // Up is hidden on the first row and down on the last, and the move listeners rely on this
        // to stay within bounds.
        if (position == groups.size() - 1) {
            holder.downButton.setVisibility(View.GONE);
        } else {
            holder.downButton.setVisibility(View.VISIBLE);
            setMoveDownListener(holder, position);
        }
        // An empty group shows the hint with 20dp vertical grid padding; otherwise the hint is
        // hidden and the padding is 5dp.
        if (StringUtils.isEmpty(bean.getmDatas())) {
            holder.hintText.setVisibility(View.VISIBLE);
            int padding = DisplayUtil.dip2px(context, 20);
            holder.questionGrid.setPadding(0, padding, 0, padding);
        } else {
            int padding = DisplayUtil.dip2px(context, 5);
            holder.questionGrid.setPadding(0, padding, 0, padding);
            holder.hintText.setVisibility(View.GONE);
        }
        //设置删除
        setDeleteListener(holder, position);
        //设置编辑事件
        setTitleEditListener(holder, position, bean.getTitle());
        // Any complex question switches the grid to a single column, otherwise it gets 6 columns;
        // findDropIndex reads this column count when computing drop regions.
        if (hasComplex(bean)) {
            holder.questionGrid.setNumColumns(1);
        } else {
            if (hasComplex(bean)) {
                holder.questionGrid.setNumColumns(1);
            } else {
                holder.questionGrid.setNumColumns(6);
            }
        }
        // A fresh inner adapter is built on every bind, reading the group straight from groups by
        // position.
        InnerQuestionAdapter adapter = new InnerQuestionAdapter(context, position, groups);
        holder.questionGrid.setAdapter(adapter);
        //拖拽设置
        setDragListener(holder, position);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Caches one group row's views; the delete, move, edit and grid views get their listeners
     * again in each getView.
     */
    static class GroupViewHolder {
        TextView hintText;
        TextView titleText;
        ImageView editIcon;
        TextView upButton;
        TextView downButton;
        TextView deleteButton;
        ConstraintHeightGridView questionGrid;

        GroupViewHolder(View view) {
            hintText = view.findViewById(R.id.structure_set_hint);
            titleText = view.findViewById(R.id.exercises_number);
            editIcon = view.findViewById(R.id.img_issubjective);
            upButton = view.findViewById(R.id.item_up_tv);
            downButton = view.findViewById(R.id.item_down_tv);
            deleteButton = view.findViewById(R.id.btn_consolidate_remove);
            questionGrid = view.findViewById(R.id.structure_set_eg);
        }

    }

}
