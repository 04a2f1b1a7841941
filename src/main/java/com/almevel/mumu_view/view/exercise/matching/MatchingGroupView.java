/*
 * Lays out a question's choices as a grid of boxes, matchingNum per row, and lets the learner drag
 * a line across boxes to link them into groups. setDatas builds one MatchingItemView per choice,
 * restores saved groups and sets the row count that onMeasure and onLayout use. During a drag,
 * onTouchEvent gathers at most two boxes in selectedItems. Lifting the finger stores them as a
 * group in matchedGroups and shows delete buttons, whose DeleteClickListener removes a link again.
 * onDraw paints every group's lines plus the live selection, then calls submitAnswers, which
 * rebuilds the answer strings on the bean and posts a ClassDoneQuetionEvent.
 */
package com.almevel.mumu_view.view.exercise.matching;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.almevel.template.R;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumu_view.view.exercise.classification.ClassificationItemView;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.QustionsAnswers;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.event.ClassDoneQuetionEvent;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 连连看连线
 */
public class MatchingGroupView extends RelativeLayout {
    /**
     * Every box in choice order, so a box's index equals its number; hit tests, layout and the
     * saved-answer lookup all walk this list.
     */
    private final List<MatchingItemView> itemViews = new ArrayList<>();
    /**
     * Boxes picked during the current drag; onTouchEvent caps it at two and empties it on
     * ACTION_UP.
     */
    private List<MatchingItemView> selectedItems = new ArrayList<>();
    /**
     * Finished links, each a list of boxes; answers are built from these lists in order, and
     * delete buttons split or remove them.
     */
    private final List<List<MatchingItemView>> matchedGroups = new ArrayList<>();

    private Context context;
    private Paint linePaint;
    private int horizontalGap;
    private int verticalGap;
    private int itemWidth;
    private int itemHeight;

    private int screenWidth;
    /**
     * Previous touch position; each ACTION_MOVE measures its scroll delta against it and then
     * overwrites it.
     */
    private float downX = 0f;
    private float downY = 0f;
    private float touchX;
    private float touchY;

    /**
     * Set by setDatas before any box is created, because MatchingItemView.initItemType reads it to
     * pick each box's column type.
     */
    private int matchingNum = 1;  // 每组连连看的个数
    private int rowCount = 1;
    /**
     * Last box under the finger that passed the eligibility check, whether or not it was added;
     * the link rule measures the number distance from it, and null means plain scrolling.
     */
    private MatchingItemView lastSelected = null;

    private final Scroller scroller;

    private ResQuestionListBean questionBean;
    /**
     * Visible height offered by the parent, compared with contentHeight to decide whether
     * scrolling is possible.
     */
    private int measuredHeight;
    private boolean isDragging;
    /**
     * Full height of all rows, the height this view reports from onMeasure.
     */
    private int contentHeight;
    /**
     * When false, touches fall through to the superclass and restored links get no delete buttons.
     */
    private boolean canMatch = true;  // 是否可以连线
    /**
     * Answer strings rebuilt by submitAnswers, one per group.
     */
    private List<String> answers = new ArrayList<>();

    public MatchingGroupView(Context context) {
        this(context, null);
    }

    public MatchingGroupView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchingGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setBackgroundResource(R.color.white);
        initParams();

        scroller = new Scroller(context);
    }

    /**
     * Hit test in content coordinates, with left and top inclusive and right and bottom exclusive;
     * gaps between boxes return null.
     */
    private View findChildAt(float x, float y) {
        View result;
        for (int i = 0; i < itemViews.size(); i++) {
            result = itemViews.get(i);
            if (x >= result.getLeft() && x < result.getRight() && y >= result.getTop() && y < result.getBottom()) {
                return result;
            }
        }
        return null;
    }

    /**
     * num is the choice index; it becomes the box's number and fixes its column type in the
     * constructor.
     */
    private MatchingItemView createItemView(@NonNull String text, int num, ChoiceListBean bean) {
        MatchingItemView groupView = new MatchingItemView(getContext(), num);
        groupView.setChoiceListBean(bean);
        groupView.setText( text);
        return groupView;
    }

    /**
     * Orders each link left to right and draws from the right edge of one box to the left edge of
     * the next, at their vertical centres.
     */
    private void drawGroupLines(Canvas canvas, List<MatchingItemView> list) {
        if (StringUtils.isEmpty(list)) {
            return;
        }
        if (matchingNum == 2) {  // 每组习题连线2个
            drawPairLine(canvas, list);
        } else if (matchingNum == 3) {
            // A two-box link in a three-column row is stored in selection order, so the branches
            // find which box sits further left: a left box or target comes first, a right box
            // second.
            if (list.size() == 2) {
                MatchingItemView first = null;
                MatchingItemView second = null;
                if (list.get(0).itemType == MatchingItemView.TYPE_PAIR_L) {
                    first = list.get(0);
                    second = list.get(1);
                } else if (list.get(0).itemType == MatchingItemView.TYPE_PAIR_R) {
                    second = list.get(0);
                    first = list.get(1);
                } else if (list.get(1).itemType == MatchingItemView.TYPE_PAIR_R) {
                    first = list.get(0);
                    second = list.get(1);
                } else {
                    second = list.get(0);
                    first = list.get(1);
                }
                canvas.drawLine(first.getRight(), first.getCenterY(), second.getLeft(), second.getCenterY(), linePaint);
            } else if (list.size() == 3) {
                MatchingItemView first = list.get(0);
                MatchingItemView target = list.get(1);
                MatchingItemView second = list.get(2);
                canvas.drawLine(first.getRight(), first.getCenterY(), target.getLeft(), target.getCenterY(), linePaint);
                canvas.drawLine(target.getRight(), target.getCenterY(), second.getLeft(), second.getCenterY(), linePaint);
            }
        }
    }

    /**
     * Greys the box; a target also counts this link, since it may join one box on each side.
     */
    private void addSelected(MatchingItemView view) {
        selectedItems.add(view);
        view.setMatching(true);

        if (view.itemType == MatchingItemView.TYPE_TARGET) {
            view.matchCount++;
        }
    }

    /**
     * Derives box sizes from the screen width. For example, a 1080-pixel phone gives 1080/3-80 =
     * 280, capped to 260 wide and 182 tall, with gap (1080-780)>>1 = 150.
     */
    private void initParams() {
        screenWidth = DisplayUtil.getScreenWidth(getContext());
        DisplayUtil.getScreenHeigth(getContext());
        // On a pad the width is first capped at 720, then narrowed to 3/4 or 5/7 depending on
        // QuestionUtils.isCompleted, e.g. 720 gives 540 or 514.
        if (StringUtils.isPad(context)) {
            if (screenWidth > 720) {//最大720
                screenWidth = 720;
            }
        }
        if (StringUtils.isPad(context)) {
            if (QuestionUtils.isCompleted) {
                screenWidth = screenWidth * 3 / 4;
            } else {
                screenWidth = screenWidth * 5 / 7;
            }
        }
        itemWidth = (screenWidth / 3) - 80;
        verticalGap = 10;
        if (itemWidth > 260) {
            itemWidth = 260;
        }
        // Boxes keep a 10:7 width-to-height ratio.
        itemHeight = itemWidth * 7 / 10;
        horizontalGap = (screenWidth - itemWidth * 3) >> 1;
        linePaint = new Paint(Paint.DITHER_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5);
        linePaint.setColor(Color.parseColor("#5bc9c1"));
        linePaint.setAntiAlias(true);
        // A ViewGroup skips onDraw by default; the link lines are drawn there, so drawing must be
        // enabled.
        setWillNotDraw(false);
    }


    // 从左边图片开始连线
    private void drawPairLine(Canvas canvas, List<MatchingItemView> list) {
        // In the two-column layout even numbers sit on the left, so an odd first box means the
        // pair was picked right to left and is swapped.
        MatchingItemView left = list.get(0);
        MatchingItemView right;
        if (left.getNumber() % 2 != 0) {
            left = list.get(1);
            right = list.get(0);
        } else {
            right = list.get(1);
        }
        canvas.drawLine(left.getRight(), left.getCenterY(), right.getLeft(), right.getCenterY(), linePaint);
    }

    /**
     * Adds the box unless it is already the selected one, then lets unselectOthers drop a second
     * box that would give a target two links on the same side.
     */
    private void selectItem(MatchingItemView item) {
        if (selectedItems.size() == 0) {
            addSelected(item);
        } else {
            for (MatchingItemView _item : selectedItems) {
                if (_item.number != item.number) {  // 与已选中的item不同时才加入
                    addSelected(item);
                    break;
                }
            }
        }
        unselectOthers(null);
    }

    /**
     * Rebuilds saved groups from the bean. Each saved string is a run of two-character option
     * codes, so a 4-character string yields codes at 0-1 and 2-3; an odd trailing character is
     * ignored.
     */
    private void loadMatchAnswers() {
        QustionsAnswers qustionsAnswers = questionBean.getDoingAnswers();
        if (qustionsAnswers != null) {
            int size = StringUtils.getListSize(qustionsAnswers.getMatchAnswers());
            for (int i = 0; i < size; i++) {
                String answer = qustionsAnswers.getMatchAnswers().get(i);
                List<String> answerList = new ArrayList<>();
                int answerSize = answer.length() / 2;
                for (int j = 0; j < answerSize; j++) {
                    answerList.add(answer.substring(j * 2, (j + 1) * 2));
                }
                List<MatchingItemView> list = new ArrayList<>();
                // Each code maps to the first box whose option equals it; codes with no box are
                // skipped, so the group can come out shorter.
                for (String option : answerList) {
                    for (MatchingItemView item : itemViews) {
                        if (option.equals(item.getChoiceListBean().getOption())) {
                            list.add(item);
                            break;
                        }
                    }
                }
                // A target gets one link per other member, matching what two drags would have
                // counted.
                for (MatchingItemView item : list) {
                    item.isMatched = true;
                    if (item.itemType == MatchingItemView.TYPE_TARGET) {
                        item.matchCount += list.size() - 1;
                    }
                }
                // canMatch is read here, so setCanMatch must come before setDatas for restored
                // groups to get delete buttons.
                if (canMatch) {
                    setDeleteView(list);
                }
                matchedGroups.add(list);
            }

        }
    }

    /**
     * With two boxes selected, the target among them is the peer. If the peer already belongs to a
     * group and the new partner has the same type as the peer's existing partner, the partner is
     * dropped. For example, with group [L0, T1], a drag from T1 to L3 drops L3, since T1 already
     * links a left box.
     */
    private void unselectOthers(@Nullable MatchingItemView peer) {
        if (selectedItems.size() == 2) {  // 选中两个时，取中间的item
            for (MatchingItemView item : selectedItems) {
                if (item.itemType == MatchingItemView.TYPE_TARGET) {
                    peer = item;
                    break;
                }
            }
        }
        // The groups holding the peer are merged into one list; a peer in two groups appears
        // twice, and only one copy is removed below.
        if (peer != null) {
            List<MatchingItemView> list = new ArrayList<>();
            for (int i = 0; i < matchedGroups.size(); i++) {
                List<MatchingItemView> items = matchedGroups.get(i);
                for (int j = 0; j < items.size(); j++) {
                    if (items.get(j).number == peer.number) {  // 找到已经 选择过得item
                        list.addAll(items);
                        break;
                    }
                }
            }
            if (list.size() > 1) {
                list.remove(peer);
                MatchingItemView first = list.get(0);
                List<MatchingItemView> selected = new ArrayList<>(selectedItems);
                selected.remove(peer);
                MatchingItemView second = selected.get(0);
                if (first.itemType == second.itemType) {
                    selectedItems.remove(second);
                    second.setMatching(false);
                    second.setBackgroundResource(R.drawable.classification_item_bg);
                }
            }

        }

    }

    /**
     * Auto-scrolls while a line is being drawn near an edge. The first time the finger enters an
     * edge zone, isDragging is set and downY is rebased, so scrolling follows only the movement
     * made inside the zone.
     */
    private void handleScroll() {
        int moveY = (int) (touchY - downY);
        if (moveY < 0) {
            // Scrolling back up is allowed while the finger is above this content-based limit and
            // below -15, and only when already scrolled down.
            int limit = contentHeight - measuredHeight + 30;
            // 向下滚动
            if (touchY < limit && !isDragging) {
                isDragging = true;
                downY = touchY;
            }
            if (touchY < limit && touchY > -15) {
                if (getScrollY() > 0) {
                    scrollBy(0, (int) (touchY - downY));
                    invalidate();
                }
            }
        } else {
            // 底部间距
            int bottom = (int) (measuredHeight - touchY);
            if (bottom < 30 && !isDragging) {
                isDragging = true;
                downY = touchY;
            }
            // 向上滚动
            if (bottom < 30) {
                moveY = (int) (touchY - downY);
                // Forward scrolling stops once scrollY reaches contentHeight - measuredHeight, the
                // last offset that still fills the view.
                if (touchY < contentHeight + 30 && getScrollY() < contentHeight - measuredHeight) {
                    scrollBy(0, moveY);
                    invalidate();
                }
            }
        }
    }

    private void getColunmWidth() {

    }


    // 设置是否已连线的item可删除
    private void setDeleteView(List<MatchingItemView> list) {
        // Each box picks which side's button to show from its own type and the group.
        for (MatchingItemView item : list) {
            item.setDeleteVisible(true, list);
        }
    }

    /**
     * Each group becomes the concatenation of its options, and a group of n boxes counts as n-1
     * links. Any matchingNum other than 2 or 3 reports not done.
     */
    public void submitAnswers() {
        // 连线答案
        answers.clear();
        QustionsAnswers qustionsAnswers;
        int linkCount = 0;
        for (List<MatchingItemView> list : matchedGroups) {
            StringBuilder stringBuilder = new StringBuilder();
            for (MatchingItemView item : list) {
                stringBuilder.append(item.getChoiceListBean().getOption());
            }
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                answers.add(stringBuilder.toString());
                linkCount += list.size() - 1;
            }
        }
        qustionsAnswers = new QustionsAnswers();
        qustionsAnswers.setFilterType(questionBean.getFilterType());
        qustionsAnswers.setMatchAnswers(answers);
        questionBean.setDoingAnswers(qustionsAnswers);  // 答案

        boolean isDone = false;
        if (matchingNum == 2) {
            // Two columns are done when there is one pair per row, e.g. 8 boxes need 4 answers.
            isDone = answers.size() == itemViews.size() / matchingNum;
        } else if (matchingNum == 3) {  // 三数连线
            // Three columns need two links per row, e.g. 9 boxes need 6 links, and 6/2 = 3 = 9/3.
            isDone = linkCount / 2 == itemViews.size() / matchingNum;  // 每次选三个item
        }
        EventBus.getDefault().post(new ClassDoneQuetionEvent(isDone, questionBean));
    }

    /**
     * Moves the content to the scroller's current offset while its animation runs, and keeps
     * requesting frames until it ends.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < matchedGroups.size(); i++) {
            drawGroupLines(canvas, matchedGroups.get(i));
        }
        // One selected box draws a live line from its centre to the finger in content coordinates;
        // two are drawn like a finished link.
        if (selectedItems.size() == 1) {  // 第一个选中的item
            MatchingItemView first = selectedItems.get(selectedItems.size() - 1);
            canvas.drawLine(first.getCenterX(), first.getCenterY(), touchX, touchY, linePaint);
        } else if (selectedItems.size() > 1) {
            drawGroupLines(canvas, selectedItems);
        }
        // Answers are rebuilt and the event is posted on every redraw, so listeners see each
        // change of links.
        submitAnswers();
    }

    /**
     * Box i goes to row i / matchingNum and column i % matchingNum. A parent narrower than
     * screenWidth shrinks the gap to fill the width: 900 wide with three 260 boxes gives
     * (900-780)/2 = 60, so columns start at 0, 320 and 640.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < itemViews.size(); i++) {
            int j = i / matchingNum;  // 行号
            int ij = i % matchingNum;  // 列号
            MatchingItemView child = itemViews.get(i);
            if (r - l < screenWidth && matchingNum > 1) {
                horizontalGap = (r - l - itemWidth * matchingNum) / (matchingNum - 1);
            }
            int left = ij * (itemWidth + horizontalGap);
            int top = j * (itemHeight + verticalGap);
            int right = left + itemWidth;
            int buttom = top + itemHeight;
            child.layout(left, top, right, buttom);
        }
    }

    /**
     * Content height is rows times box height plus the gaps between them, e.g. 4 rows of 182 give
     * 728+30 = 758.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            MatchingItemView childView = (MatchingItemView) getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            contentHeight = itemHeight * rowCount + verticalGap * (rowCount - 1);
        }
        // The visible height is what the parent offers, not the content height set below.
        measuredHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentHeight : MeasureSpec.getSize(heightMeasureSpec);

        // The full content height is reported so every row is laid out, while measuredHeight keeps
        // the visible size used for scrolling.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), contentHeight);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * While canMatch is true every event is consumed; otherwise the superclass handles it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canMatch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Converted to content coordinates so hit tests and drawing line up after
                    // scrolling.
                    touchX = event.getX() + getScrollX();  // getScrollX()返回的是该View的滚动偏移量
                    touchY = event.getY() + getScrollY();
                    final MatchingItemView child = (MatchingItemView) findChildAt(touchX, touchY);
                    // A box is eligible if it is unlinked, or is a target with fewer than two
                    // links, and the drag has picked fewer than two boxes.
                    if (child != null
                            && (!child.isMatching() || child.itemType == MatchingItemView.TYPE_TARGET && child.matchCount < 2)
                            && selectedItems.size() < 2) {
                        // 连线之差
                        boolean hasTarget = false;
                        if (lastSelected != null) {
                            int value = Math.abs(lastSelected.getNumber() - child.getNumber());
                            if (matchingNum == 2) {
                                hasTarget = true;
                            } else if (child.itemType == MatchingItemView.TYPE_TARGET || lastSelected.itemType == MatchingItemView.TYPE_TARGET) {
                                hasTarget = true;
                            }
                            // The two boxes must have different numbers and sit in different
                            // columns; distance 3 with three columns means the same column. With
                            // three columns one box must also be a target, so L0 to T4 (distance
                            // 4) is allowed but L0 to R2 is not.
                            if (value % matchingNum != 0 && value != 0 && hasTarget) {
                                selectItem(child);
                            }
                        } else {
                            selectItem(child);
                        }
                        lastSelected = child;
                    }
                    // Redraws only while a line is in progress, so the live segment follows the
                    // finger.
                    if (selectedItems.size() > 0 && selectedItems.size() <= matchingNum) {
                        invalidate();
                    }
                    // 滚动
                    if (lastSelected == null) {
                        // With no box touched yet, the drag scrolls the content using raw
                        // coordinates.
                        touchX = event.getX();
                        touchY = event.getY();
                        int moveY = (int) (touchY - downY);
                        if (contentHeight > measuredHeight) {  // 父view高度<子view高度
                            scrollBy(0, -moveY);
                        }
                    } else {
                        handleScroll();
                    }
                    // The next move's delta is measured from here.
                    downX = touchX;
                    downY = touchY;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Two boxes become a new group, copied because selectedItems is cleared below.
                    // A lone box is released and its count undone.
                    if (selectedItems.size() >= 2) {
                        List<MatchingItemView> items = new ArrayList<>(selectedItems);
                        matchedGroups.add(items);
                        setDeleteView(items);
                    } else if (selectedItems.size() == 1) {
                        selectedItems.get(0).setMatching(false);
                        selectedItems.get(0).matchCount--;
                    }
                    // Restores the normal background that setMatching(true) replaced with the grey
                    // one.
                    for (MatchingItemView item : selectedItems) {
                        item.setBackgroundResource(R.drawable.classification_item_bg);
                    }
                    selectedItems.clear();
                    invalidate();

                    lastSelected = null;
                    break;
                }
                default:
                    break;
            }

            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Must be set before setDatas to affect the delete buttons on restored links.
     */
    public void setCanMatch(boolean canMatch) {
        this.canMatch = canMatch;
    }


    /**
     * Creates and adds one box per choice, then restores saved links. Values below 1 become 1;
     * with only 2 and 3 giving column types, other values leave boxes untyped.
     */
    public void setDatas(@NonNull ResQuestionListBean bean) {
        questionBean = bean;
        matchingNum = questionBean.getMatchingNum();
        if (matchingNum < 1) {  // 每组至少1个
            matchingNum = 1;
        }
        List<ChoiceListBean> choices = bean.getChoiceList();
        int size = StringUtils.getListSize(choices);
        for (int i = 0; i < size; i++) {
            ChoiceListBean choiceListBean = choices.get(i);
            MatchingItemView view = createItemView(choiceListBean.getValue(), i, choiceListBean);
            itemViews.add(view);
            addView(view);
        }
        loadMatchAnswers();
        // Whole rows only: 9 choices in 3 columns give 3 rows.
        rowCount = itemViews.size() / matchingNum;
    }

    /**
     * Removes the link on one side of a box when its delete button is tapped.
     */
    class DeleteClickListener implements OnClickListener {
        private int itemNumber;  // 当前item的number
        /**
         * TYPE_PAIR_R for a box's right-edge button, TYPE_PAIR_L for its left-edge button.
         */
        private int side;

        DeleteClickListener(int num, int side) {
            this.itemNumber = num;
            this.side = side;
        }

        /**
         * Picks the group that holds the clicked box and whose last other member has the button's
         * side type; failing that, the last group holding the box is used. The link is then
         * cleared by side and type, and the group is removed.
         */
        @Override
        public void onClick(View v) {
            MatchingItemView currentItem = null;
            MatchingItemView relateItem = null;

            List<MatchingItemView> matchedList = new ArrayList<>();
            for (int i = 0; i < matchedGroups.size(); i++) {
                List<MatchingItemView> list = matchedGroups.get(i);
                boolean contain = false;
                for (MatchingItemView item : list) {
                    if (item.getNumber() == itemNumber) {
                        contain = true;
                        currentItem = item;
                        matchedList = list;
                    } else {
                        relateItem = item;
                    }
                }
                if (contain && relateItem != null && relateItem.itemType == side) {
                    break;
                }
            }

            if (currentItem != null) {
                // A three-item group (stored left, target, right) keeps the link that was not clicked.
                List<MatchingItemView> rest = null;
                // A full left-target-right group keeps its other link. For example, with [L0, T1,
                // R2] and the right button on T1, the right link goes and [L0, T1] stays.
                if (matchingNum == 3 && matchedList.size() == 3) {
                    boolean leftLink = side == MatchingItemView.TYPE_PAIR_R
                            ? currentItem.itemType == MatchingItemView.TYPE_PAIR_L
                            : currentItem.itemType == MatchingItemView.TYPE_TARGET;
                    rest = new ArrayList<>(matchedList);
                    rest.remove(leftLink ? 0 : 2);
                }
                // Each combination of button side and box type clears the two boxes at the ends of
                // that link.
                if (matchingNum == 3) {

                    if (side == MatchingItemView.TYPE_PAIR_R) {  // 删除右边图片
                        if (currentItem.itemType == MatchingItemView.TYPE_PAIR_L) {
                            clearRightPair(currentItem, matchedList);
                        } else if (currentItem.itemType == MatchingItemView.TYPE_TARGET) {
                            clearRightTarget(currentItem, matchedList);
                        }
                    } else if (side == MatchingItemView.TYPE_PAIR_L) {
                        if (currentItem.itemType == MatchingItemView.TYPE_PAIR_R) {
                            clearLeftTarget(currentItem, matchedList);
                        } else if (currentItem.itemType == MatchingItemView.TYPE_TARGET) {
                            clearLeftPair(currentItem, matchedList);
                        }
                    }
                } else {
                    for (MatchingItemView item : matchedList) {
                        resetItem(item, matchedList);
                    }
                }
                matchedGroups.remove(matchedList);
                if (rest != null) {
                    for (MatchingItemView item : rest) {
                        // hideDeleteImg reset these boxes, so the kept link's state is restored:
                        // one link for the target, none counted for the other box.
                        item.isMatched = true;
                        item.matchCount = item.itemType == MatchingItemView.TYPE_TARGET ? 1 : 0;
                    }
                    matchedGroups.add(rest);
                }
                invalidate();
            }
        }

        /**
         * Right button on a left box: unlinks it and its target, hiding the target's left button.
         */
        private void clearRightPair(MatchingItemView currentItem, List<MatchingItemView> matchedList) {
            matchedList.remove(currentItem);
            currentItem.hideDeleteImg(currentItem.rightDeleteImg);
            for (MatchingItemView _item : matchedList) {
                if (_item.itemType == MatchingItemView.TYPE_TARGET) {
                    _item.leftDeleteImg.setVisibility(View.GONE);
                    _item.setMatching(false);
                    _item.hideDeleteImg(_item.leftDeleteImg);
                    break;
                }
            }
        }

        /**
         * Left button on a target: unlinks the target and its left box.
         */
        private void clearLeftPair(MatchingItemView currentItem, List<MatchingItemView> matchedList) {
            currentItem.hideDeleteImg(currentItem.leftDeleteImg);
            matchedList.remove(currentItem);
            for (MatchingItemView _item : matchedList) {
                if (_item.itemType == MatchingItemView.TYPE_PAIR_L) {
                    matchedList.remove(_item);
                    _item.hideDeleteImg(_item.rightDeleteImg);
                    break;
                }
            }
        }

        /**
         * Right button on a target: unlinks the target and its right box.
         */
        private void clearRightTarget(MatchingItemView currentItem, List<MatchingItemView> matchedList) {
            currentItem.hideDeleteImg(currentItem.rightDeleteImg);
            matchedList.remove(currentItem);
            for (MatchingItemView _item : matchedList) {
                if (_item.itemType == MatchingItemView.TYPE_PAIR_R) {
                    matchedList.remove(_item);
                    _item.hideDeleteImg(_item.leftDeleteImg);
                    break;
                }
            }
        }

        /**
         * Left button on a right box: unlinks it and its target.
         */
        private void clearLeftTarget(MatchingItemView currentItem, List<MatchingItemView> matchedList) {
            matchedList.remove(currentItem);
            currentItem.hideDeleteImg(currentItem.leftDeleteImg);
            for (MatchingItemView _item : matchedList) {
                if (_item.itemType == MatchingItemView.TYPE_TARGET) {
                    _item.hideDeleteImg(_item.rightDeleteImg);
                    matchedList.remove(_item);
                    break;
                }
            }
        }

        /**
         * Used for two-box groups: hides the buttons and clears the link state.
         */
        private void resetItem(MatchingItemView item, List<MatchingItemView> matchedList) {
            item.setDeleteVisible(false, matchedList);
            item.setMatching(false);
            item.matchCount = 0;
        }
    }

    /**
     * One choice box with its content and two delete buttons. It reads the enclosing view's
     * matchingNum and sizes, so it can be created only after those are set.
     */
    public class MatchingItemView extends FrameLayout {
        // 左列、右列、中间列的item类型
        static final int TYPE_PAIR_L = 123;
        static final int TYPE_PAIR_R = 124;
        static final int TYPE_TARGET = 125;

        private Paint linePaint;
        /**
         * Links on a target box; the touch check allows at most two.
         */
        private int matchCount = 0;
        private Context context;

        private ChoiceListBean choiceListBean;

        private ImageView leftDeleteImg;
        private ImageView rightDeleteImg;

        /**
         * Index in the choice list; fixes both column type and grid position.
         */
        private int number = -1;
        private boolean isMatched;

        private int itemType;

        private ImageView contentImg;
        private HtmlTextView contentText;
        private String imageUrl;

        public MatchingItemView(Context context, int number) {
            super(context);
            this.context = context;
            this.number = number;
            initItemType();
            setPadding(2, 2, 2, 2);
            initViews();
        }

        /**
         * Two columns: even numbers are left, odd are right. Three columns: number % 3 gives 0
         * left, 1 target, 2 right, e.g. 4 is a target and 5 is right.
         */
        void initItemType() {
            if (matchingNum == 2) {
                if (number % 2 == 0) {
                    itemType = TYPE_PAIR_L;
                } else {
                    itemType = TYPE_PAIR_R;
                }

            }
            if (matchingNum == 3) {
                if (number % 3 == 0) {
                    itemType = TYPE_PAIR_L;
                } else if ((number + 1) % matchingNum == 0) {
                    itemType = TYPE_PAIR_R;
                } else {
                    itemType = TYPE_TARGET;
                }
            }
        }

        /**
         * Hides the button with GONE and clears the link state; callers restore it if a link
         * remains.
         */
        void hideDeleteImg(ImageView deleteImg) {
            deleteImg.setVisibility(GONE);
            isMatched = false;
            matchCount = 0;
        }

        /**
         * A left box uses its right button and a right box its left one. A target in a three-box
         * group shows both, otherwise one toward each other member; for a target only showing is
         * handled here.
         */
        void setDeleteVisible(boolean visible, List<MatchingItemView> list) {
            switch (itemType) {
                case TYPE_PAIR_L: {
                    rightDeleteImg.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                    break;
                }
                case TYPE_PAIR_R: {
                    leftDeleteImg.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                    break;
                }
                case TYPE_TARGET: {
                    if (list.size() == 3) {  // 有3个选择
                        if (visible) {
                            rightDeleteImg.setVisibility(View.VISIBLE);
                            leftDeleteImg.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (visible) {
                            for (MatchingItemView item : list) {
                                if (item.number != number && item.itemType == MatchingItemView.TYPE_PAIR_L) {
                                    leftDeleteImg.setVisibility(View.VISIBLE);
                                } else if (item.number != number && item.itemType == MatchingItemView.TYPE_PAIR_R) {
                                    rightDeleteImg.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    break;
                }
            }
            requestLayout();
        }

        void initViews() {
            initPaint();
            inflateLayout();
            setWillNotDraw(false);
        }

        void inflateLayout() {
            // Inflated into this box, then the four children are looked up from it.
            View.inflate(MatchingGroupView.this.context, R.layout.matching_item_layout, this);  // 加载content布局
            setBackgroundResource(R.drawable.classification_item_bg);
            rightDeleteImg = (ImageView) findViewById(R.id.matching_item_delete_r_img);
            leftDeleteImg = (ImageView) findViewById(R.id.matching_item_delete_l_img);
            contentImg = (ImageView) findViewById(R.id.matching_item_content_img);
            contentText = (HtmlTextView) findViewById(R.id.matching_item_content_tv);

            // Each button knows this box's number and its own side, which the listener uses to
            // find the link.
            rightDeleteImg.setOnClickListener(new DeleteClickListener(number, TYPE_PAIR_R));
            leftDeleteImg.setOnClickListener(new DeleteClickListener(number, TYPE_PAIR_L));
        }

        void initPaint() {
            linePaint = new Paint(Paint.DITHER_FLAG);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(Color.parseColor("#cccccc"));
            linePaint.setAntiAlias(true);
            linePaint.setTextSize(20);
        }

        public boolean isMatching() {
            return isMatched;
        }

        /**
         * @return 中心点x坐标
         */
        int getCenterX() {
            return (getLeft() + getRight()) / 2;
        }

        /**
         * @return 中心点y坐标
         */
        int getCenterY() {
            return (getTop() + getBottom()) / 2;
        }

        public ChoiceListBean getChoiceListBean() {
            return choiceListBean;
        }

        int getNumber() {
            return number;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
        }

        public void setChoiceListBean(ChoiceListBean choiceListBean) {
            this.choiceListBean = choiceListBean;
        }

        /**
         * Only true changes the background; callers reset it on release or delete.
         */
        void setMatching(boolean m) {
            isMatched = m;
            if (m) {
                this.setBackgroundResource(R.drawable.classification_item_grey_bg);
            }
        }

        /**
         * Text containing "<img" is shown as an image, otherwise as sized HTML text.
         */
        void setText(String text) {
            if (!TextUtils.isEmpty(text) && text.contains("<img")) {// 根据<img区分是否是图片
                contentImg.setVisibility(View.VISIBLE);
                contentImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                contentText.setVisibility(GONE);

                List<String> imgs = Utils.getImg(text);
                int size = StringUtils.getListSize(imgs);
                if (size > 0) {
                    // Only the first image is shown, with single quotes removed from its URL.
                    imageUrl = imgs.get(0).replace("'", "");
                    // Loaded at box size with all sizes cached on disk and a half-size thumbnail
                    // first.
                    Glide.with(context).load(imageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .override((itemWidth ), (itemHeight ))
                            .thumbnail(0.5f)
                            .into(contentImg);
                }

            } else {

                contentImg.setVisibility(GONE);
                contentText.setVisibility(View.VISIBLE);
                ClassificationItemView.autoSizeText(contentText, itemWidth, text);
                contentText.setHtmlFromString(text, false);
            }
        }
    }
}
