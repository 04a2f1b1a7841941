/*
 * Binds one row per question section, taken from the basket list that ExercisesGroupingUtils
 * provides. Each row shows a numbered title, move-up, move-down, delete and rename controls, and a
 * grid of its questions backed by QuestionGroupAdapter2. The button handlers edit the list in
 * place, call resetSort and redraw. Every row's grid also gets a drag listener. On a drop it reads
 * the dragged bean and its source section from the drag's intent, hit-tests the drop point with
 * findDropIndex to get an insertion index, and moves the bean within or between sections. All
 * rows' listeners share the drag fields (sourcePosition, targetPosition, dragInside, lastX,
 * lastY), and progress is reported by posting QuestionState events on EventBus.
 */
package com.almevel.mumu.question.adapter;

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
     * Sections in display order, each holding its questions in getmDatas. Every move, delete and
     * rename in this adapter changes this list object directly.
     */
    private List<ResQuestionListBeans> baskets;
    private ListView listView;

    public QuestionStructureAdapter(Context context, ListView listView) {
        this.listView = listView;
        this.context = context;
        // Loaded during construction because getCount and getView use baskets without a null
        // check.
        loadBaskets();
    }

    private void loadBaskets() {
        baskets = ExercisesGroupingUtils.getInstence().getBasketList();
    }

    public List<ResQuestionListBeans> getBaskets() {
        return baskets;
    }

    @Override
    public int getCount() {
        return baskets.size();
    }

    @Override
    public Object getItem(int position) {
        return baskets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when sections are moved or deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // holder is a field shared by all rows, so after this method it points only at the row
        // bound last; the listeners get their own holder as a parameter.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_struture_p_layout, null);
            holder = new StructureViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StructureViewHolder) convertView.getTag();
        }
        final ResQuestionListBeans bean = baskets.get(position);
        // The label is the 1-based position converted by Num2ChineseUtils, then "、", then the
        // section title.
        holder.exercisesNumber.setText(String.format("%s%s", formatIndexLabel(position), bean.getTitle()));
        // The first row hides its up button and the last row hides its down button, and a
        // single-row list hides both. A listener is bound only when its button is shown, so moves
        // never go past either end of the list.
        if (position == 0) {
            holder.upButton.setVisibility(View.GONE);
        } else {
            holder.upButton.setVisibility(View.VISIBLE);
            bindMoveUpListener(holder, position);
        }
        if (position == baskets.size() - 1) {
            holder.downButton.setVisibility(View.GONE);
        } else {
            holder.downButton.setVisibility(View.VISIBLE);
            bindMoveDownListener(holder, position);
        }
        // 根据题目是否为空，设定试题栏的内边距
        if (StringUtils.isEmpty(bean.getmDatas())) {
            // 空题目栏
            holder.structureSetHint.setVisibility(View.VISIBLE);
            // Converted from dp so the gap scales with screen density; sections that have
            // questions get 5dp instead.
            int padding = DisplayUtil.dip2px(context, 20);
            holder.gridView.setPadding(0, padding, 0, padding);
        } else {
            // 有题目栏
            int padding = DisplayUtil.dip2px(context, 5);
            holder.gridView.setPadding(0, padding, 0, padding);
            holder.structureSetHint.setVisibility(View.GONE);
        }
        // Rebound on every call because a recycled row would otherwise keep listeners that hold
        // another row's position.
        bindDeleteListener(holder, position);
        bindTitleListener(holder, position, bean.getTitle());
        // A section that contains any complex question lays its grid out in one column. Every
        // other section uses six columns, which also changes how findDropIndex divides the grid.
        if (hasComplexQuestion(bean)) {
            // 包含大题或套题
            holder.gridView.setNumColumns(1);
        } else {
            if (hasComplexQuestion(bean)) {
                holder.gridView.setNumColumns(1);
            } else {
                holder.gridView.setNumColumns(6);
            }
        }
        // A new inner adapter is made on each bind and given the section index and the whole list,
        // not just this section's questions.
        QuestionGroupAdapter2 groupAdapter = new QuestionGroupAdapter2(context, position, baskets);
        holder.gridView.setAdapter(groupAdapter);
        bindDragListener(holder, position, groupAdapter);
        return convertView;
    }

    /**
     * 是否包含套题
     */
    private boolean hasComplexQuestion(ResQuestionListBeans bean) {
        // Stops at the first complex question it finds; a section with no questions gives false.
        boolean hasComplex;
        hasComplex = false;
        for (ResQuestionListBean data : bean.getmDatas()) {
            if (data.isComlex()) {
                hasComplex = true;
                break;
            }
        }
        return hasComplex;
    }

    /**
     * 格式化套题编号
     */
    private String formatIndexLabel(int position) {
        // position + 1, so the first section is numbered from 1.
        return Num2ChineseUtils.numberToChinese(position + 1) + "、";
    }

    private void bindTitleListener(StructureViewHolder holder, int position, String titleName) {
        holder.subjectiveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重命名
                EditQuestionNameDialog dialog = new EditQuestionNameDialog(context);
                // The dialog is pre-filled with the title captured when this row was bound.
                dialog.setName(titleName);
                dialog.setOnNameConfirmedListener(new EditQuestionNameDialog.OnNameConfirmedListener() {
                    @Override
                    public void onNameConfirmed(String name) {
                        // Safe to index by the captured position only because every move or delete
                        // redraws the list, which rebinds these listeners with current positions.
                        baskets.get(position).setTitle(name);
                        notifyDataSetChanged();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 绑定删除监听事件
     */
    private void bindDeleteListener(StructureViewHolder holder, final int position) {
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When fromType is 1, the last remaining section cannot be deleted and an alert is
                // shown instead. The cast means the adapter must be built with an Activity context
                // for this path.
                if (PreviewExercisesActivity.fromType == 1
                        && StringUtils.getListSize(baskets) == 1) {
                    DialogUtil.show("提示", "已到最后一题，不能删除", "确定", (Activity) context);
                } else {
                    baskets.remove(position);
                    // resetSort runs after every removal or move, so it always sees the final
                    // order.
                    ExercisesGroupingUtils.getInstence().resetSort(baskets);
                    notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * 绑定上移动事件
     */
    private void bindMoveUpListener(StructureViewHolder holder, final int position) {
        holder.upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remove, then insert one slot earlier, which swaps the section with the one above
                // it. For example, with [A,B,C] and position 2, removing C leaves [A,B], and
                // adding it at 1 gives [A,C,B].
                ResQuestionListBeans bean = baskets.remove(position);
                baskets.add(position - 1, bean);
                ExercisesGroupingUtils.getInstence().resetSort(baskets);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 绑定下移动事件
     */
    private void bindMoveDownListener(StructureViewHolder holder, final int position) {
        holder.downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remove, then insert one slot later. For example, with [A,B,C] and position 0,
                // removing A leaves [B,C], and adding it at 1 gives [B,A,C]. This is bound only
                // for rows that are not last, so position + 1 never exceeds the shortened list's
                // size.
                ResQuestionListBeans bean = baskets.remove(position);
                baskets.add(position + 1, bean);
                ExercisesGroupingUtils.getInstence().resetSort(baskets);
                notifyDataSetChanged();
            }
        });
    }

    private StructureViewHolder holder;
    /**
     * Shared by every row's drag listener. The entered handler sets it to the first row a drag
     * enters, and the drop handler overwrites it with the intent's "position" extra.
     */
    private int sourcePosition;
    private int targetPosition;
    /**
     * True from the moment a drag first enters any row until a drop, so moving between rows does
     * not reset sourcePosition.
     */
    private boolean dragInside;
    /**
     * Previous drag location inside a grid; 0 means there is no earlier sample yet, so no delta is
     * posted.
     */
    int lastY = 0;
    int lastX = 0;

    /**
     * 绑定draglistener
     */
    private void bindDragListener(final StructureViewHolder holder, final int position, final QuestionGroupAdapter2 groupAdapter) {
        holder.gridView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        LogUtil.i("drag", "开始拖拽位置:position =" + position);
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        // Coordinates are relative to this row's grid.
                        float x = event.getX();
                        float y = event.getY();
                        // Each later sample posts its movement since the previous one, with the x
                        // change in count and the y change in score.
                        if (lastY != 0) {
                            int changeX = (int) x - lastX;
                            int changeY = (int) y - lastY;
                            QuestionState questionState = new QuestionState();
                            questionState.setCount(changeX);
                            questionState.setScore(changeY);
                            questionState.setEditing(false);
                            EventBus.getDefault().post(questionState);
                        }
                        lastX = (int) x;
                        lastY = (int) y;
                        LogUtil.i("drag", "拖拽的view在BLUE中的位置:x =" + x + ",y=" + y);
                        break;
                    case DragEvent.ACTION_DROP:
                        dragInside = false;
                        // The target is the row whose grid received the drop.
                        targetPosition = position;
                        LogUtil.i("drag", "释放拖拽的view位置:position =" + position + "位置:x =" + event.getX() + ",y=" + event.getY());
                        // The drag must have started with ClipData whose first item holds an
                        // Intent carrying a "data" bean and a "position" extra; a missing
                        // "position" extra falls back to section 0.
                        ClipData.Item item = event.getClipData().getItemAt(0);
                        Intent intent = item.getIntent();
                        ResQuestionListBean bean = (ResQuestionListBean) intent.getSerializableExtra("data");
                        sourcePosition = intent.getIntExtra("position", 0);
                        // 在原来的位置中的索引
                        int currentIndex = findBeanIndex(bean);
                        // 将要插入的位置
                        int insertPotision = findDropIndex(holder, event, bean);
                        // A hit past the end of the target is pulled back by one. For example,
                        // with 4 questions and a hit index of 4, the bean goes in at 3. With an
                        // empty target, a hit of 0 becomes -1, which appends.
                        if (insertPotision >= baskets.get(targetPosition).getmDatas().size()) {
                            insertPotision--;
                        }
                        // If the bean is not found, the drop is ignored: nothing is moved, no
                        // event is posted and the last drag location is kept.
                        if (currentIndex == -1) {
                            break;
                        }
                        // Within one section, the bean is removed first and then reinserted at the
                        // hit index in the shortened list. For example, in [A,B,C,D], dragging A
                        // onto index 2 gives [B,C,A,D].
                        if (sourcePosition == targetPosition) {
                            if (insertPotision != currentIndex) {
                                // 大小题区相同
                                ResQuestionListBeans srcBeans = baskets.get(sourcePosition);
                                ResQuestionListBean currentBean = srcBeans.getmDatas().remove(currentIndex);
                                // An index beyond the shortened list puts the bean before the last
                                // item, or appends it when at most one item remains; -1 appends.
                                if (insertPotision > srcBeans.getmDatas().size()) {
                                    if (srcBeans.getmDatas().size() - 1 > 0) {
                                        srcBeans.getmDatas().add(srcBeans.getmDatas().size() - 1, currentBean);
                                    } else {
                                        srcBeans.getmDatas().add(currentBean);
                                    }
                                } else if (insertPotision == -1) {
                                    srcBeans.getmDatas().add(currentBean);
                                } else {
                                    srcBeans.getmDatas().add(insertPotision, currentBean);
                                }
                                if (ExercisesGroupingUtils.getInstence().isComplex(currentBean)) {
                                    // 当前拖拽的是综合题
                                    baskets.get(targetPosition).setHasComplex(true);
                                }
                                srcBeans.setMix(true);
                            }
                        } else {
                            // 大小题区不同
                            ResQuestionListBean currentBean = baskets.get(sourcePosition).getmDatas().remove(currentIndex);
                            if (insertPotision == -1) {
                                baskets.get(targetPosition).getmDatas().add(currentBean);
                            } else {
                                baskets.get(targetPosition).getmDatas().add(insertPotision, currentBean);
                            }
                            if (ExercisesGroupingUtils.getInstence().isComplex(currentBean)) {
                                // 当前拖拽的是综合题
                                baskets.get(targetPosition).setHasComplex(true);
                            }
                            baskets.get(targetPosition).setMix(true);
                        }
                        // Reset so the next drag's first location sample does not produce a delta
                        // against this drag's last position.
                        lastY = 0;
                        lastX = 0;
                        // Tells listeners a drop was applied, using the boolean constructor
                        // instead of the location fields.
                        EventBus.getDefault().post(new QuestionState(true));
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        LogUtil.i("drag", "结束拖拽位置:position =" + position);
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        // Only the first row entered during a drag records itself as the source.
                        if (!dragInside) {
                            sourcePosition = position;
                        }
                        // Cleared on every entry so a location delta never spans two different
                        // grids.
                        lastY = 0;
                        lastX = 0;
                        dragInside = true;
                        LogUtil.i("drag", "拖拽的view进入监听的view时" + position + "位置:x =" + event.getX() + ",y=" + event.getY());
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        LogUtil.i("drag", "拖拽的view离开监听的view时位置:position =" + position);
                        break;
                }
                // Always returns true so each grid keeps receiving this drag's events, including
                // the drop.
                return true;
            }
        });
    }

    /**
     * 根据拖拽的位置，来计算拖拽的view应该放在哪个位置
     */
    private int findDropIndex(final StructureViewHolder holder, DragEvent event, ResQuestionListBean bean) {
        // The grid is split into hit regions. Each row has one region more than its column count,
        // and each region runs from the middle of one cell to the middle of the next, so a hit
        // means insert before the next cell.
        int blueHeight = holder.gridView.getMeasuredHeight();
        int blueWidth = holder.gridView.getMeasuredWidth();
        // With 6 columns and a width of 600, realColumn is 7 and itemWidth is 50, half a cell.
        int realColumn = holder.gridView.getNumColumns() + 1;
        int itemWidth = blueWidth / (holder.gridView.getNumColumns() * 2);
        int childCount = holder.gridView.getChildCount();
        // An empty grid has nothing to hit-test, so -1 is returned, which the drop handler treats
        // as append.
        if (childCount == 0) {
            return -1;
        }
        int row = 0;
        // The row count is childCount divided by the column count, rounded up.
        if (childCount % holder.gridView.getNumColumns() == 0) {
            row = childCount / holder.gridView.getNumColumns();
        } else {
            row = childCount / holder.gridView.getNumColumns() + 1;
        }
        int itemHeight = blueHeight / row;
        List<RectF> rectFList = new ArrayList<>();
        // There are childCount + row regions in all, because full rows have columns + 1 regions
        // each.
        for (int i = 0; i < childCount + row; i++) {
            RectF rectF = new RectF();
            // The first region of each row is the left half of its first cell.
            if (i % realColumn == 0) {
                rectF.top = i / realColumn * itemHeight;
                rectF.left = 0;
                rectF.right = rectF.left + itemWidth;
                rectF.bottom = rectF.top + itemHeight;
            } else if (i % realColumn == realColumn - 1) {
                rectF.top = i / realColumn * itemHeight;
                rectF.left = blueWidth - itemWidth;
                rectF.right = blueWidth;
                rectF.bottom = rectF.top + itemHeight;
            } else if (i - i / realColumn == childCount) {
                rectF.top = i / realColumn * itemHeight;
                rectF.left = (((1 + (i % realColumn - 1)) * 2) - 1) * itemWidth;
                rectF.right = blueWidth;
                rectF.bottom = rectF.top + itemHeight;
            } else {
                rectF.top = i / realColumn * itemHeight;
                // A middle region k starts at (2k-1) half-widths. For example, k=1 spans 50 to
                // 150, from the middle of cell 0 to the middle of cell 1, which means index 1.
                rectF.left = (((1 + (i % realColumn - 1)) * 2) - 1) * itemWidth;
                rectF.right = rectF.left + itemWidth * 2;
                rectF.bottom = rectF.top + itemHeight;
            }
            rectFList.add(rectF);
        }
        float x = event.getX();
        float y = event.getY();
        int currentIndex = -1;
        // Each row holds one region more than its cells, so the row number is taken off.
        for (int j = 0; j < rectFList.size(); j++) {
            if (rectFList.get(j).contains(x, y)) {
                // Region j maps to index j - j/realColumn. For example, region 7 (start of row 2
                // with 7 regions per row) gives 6. With one column, the left half of row r gives r
                // and the right half gives r+1.
                currentIndex = j - j / realColumn;
                break;
            }
        }
        // -1 when the point lies in no region.
        return currentIndex;
    }

    private int findBeanIndex(ResQuestionListBean bean) {
        // Searches the section named by sourcePosition, so that field must be set before this is
        // called.
        List<ResQuestionListBean> datas = baskets.get(sourcePosition).getmDatas();
        for (int i = 0; i < datas.size(); i++) {
            // Meeting a question with an empty id before any match returns the section's last
            // index instead of continuing the search.
            if (TextUtils.isEmpty(datas.get(i).getId())) {
                return datas.size() - 1;
            }
            // Questions are matched by id, not by object identity, because the dragged bean
            // arrives as a deserialized intent extra.
            if (datas.get(i).getId().equals(bean.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Unlike FilterViewHolder, this holder does not tag its view; getView calls setTag itself.
     */
    static class StructureViewHolder {
        // 大小题空框
        TextView structureSetHint;
        // 大小题编号
        TextView exercisesNumber;
        // 大小题是否主观题图标
        ImageView subjectiveIcon;
        /**
         * These are hidden on the first and last rows, where a move would leave the list's bounds.
         */
        TextView upButton, downButton;
        TextView removeButton;
        /**
         * Each row has its own grid, and this grid is both the drop target and the view
         * findDropIndex measures.
         */
        ConstraintHeightGridView gridView;

        public StructureViewHolder(View view) {
            structureSetHint = (TextView) view.findViewById(R.id.structure_set_hint);
            exercisesNumber = (TextView) view.findViewById(R.id.exercises_number);
            subjectiveIcon = (ImageView) view.findViewById(R.id.img_issubjective);
            upButton = (TextView) view.findViewById(R.id.item_up_tv);
            downButton = (TextView) view.findViewById(R.id.item_down_tv);
            removeButton = (TextView) view.findViewById(R.id.btn_consolidate_remove);
            gridView = (ConstraintHeightGridView) view.findViewById(R.id.structure_set_eg);
        }
    }

}
