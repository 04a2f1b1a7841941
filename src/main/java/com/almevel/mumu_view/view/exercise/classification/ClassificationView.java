/*
 * Lays out a drag-and-drop classification question: the question HTML in a WebView, a horizontal
 * list of columns, a four-column grid of the choices not yet placed, and a draggable divider that
 * splits the height between a top scroll area and a bottom layout. setData must run before events
 * arrive: it stores the question, renders its HTML, fills and sorts the unplaced choices, then
 * adds the column names. Long-pressing a grid item starts a system drag that carries the choice.
 * ChoiceEvent messages received over EventBus add the choice back to the pool or remove it, and
 * after each change a ClassDoneQuetionEvent reports whether any choices remain.
 */
package com.almevel.mumu_view.view.exercise.classification;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.almevel.template.R;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumu_view.view.DividerDecoration;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.QustionsAnswers;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;
import com.almevel.mumuclass.lib_common.event.ClassDoneQuetionEvent;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassificationView extends LinearLayout {


    private ClassificationRecyclerAdapter columnAdapter;
    /**
     * Pool of choices not yet placed in a column; ChoiceItemAdapter reads it directly, and
     * sortChoices and onDragEvent change it.
     */
    private List<ChoiceListBean> choices = new ArrayList<>();
    private List<String> columnNames = new ArrayList<>();
    private GridView gridView;
    private RecyclerView recyclerView;
    private ChoiceItemAdapter itemAdapter;
    /**
     * Grid column count, set in setupGrid and also used in the item width formula in getView.
     */
    private int columnCount;
    private ResQuestionListBean question;
    private final Context context;
    private LinearLayout rootView;
    private LinearLayout bottomLayout;
    private ScrollView topScroll;
    private WebView contentWebView;
    private int topHeight;
    private FrameLayout dragLayout;
    private int bottomWidth;
    private int bottomHeight;
    private int topWidth;
    /**
     * Raw screen coordinates of the last touch on the divider, used to turn each move into a
     * delta.
     */
    private float lastX;
    private float lastY;
    private float deltaX;
    private float deltaY;
    /**
     * Heights recorded by the global layout listeners; they stay 0 until the first layout pass.
     */
    private int rootHeight;
    private int dragHeight;
    /**
     * LayoutParams of the bottom and top areas, changed in place while dragging.
     */
    private LayoutParams bottomParams;
    private LayoutParams topParams;
    /**
     * Decides whether the numbering for a submitted task is used; may be null.
     */
    private StudentTaskDetailBean taskDetail;

    public ClassificationView(Context context) {
        this(context, null);
    }

    public ClassificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Registered when the view is created and unregistered in onDetachedFromWindow.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.classification_view, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.classification_rv);
        gridView = (GridView) view.findViewById(R.id.classification_gridview);
        dragLayout = (FrameLayout) view.findViewById(R.id.drag_layout);
        contentWebView = (WebView) view.findViewById(R.id.content_webview);
        rootView = (LinearLayout) view.findViewById(R.id.root_view);
        topScroll = (ScrollView) view.findViewById(R.id.top_layout);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        // The setup steps use the views found above, so they run after the lookups.
        setupRecycler();
        setupGrid();
        setupListeners();
    }

    /**
     * 过滤掉已经作答的选项，并按sort升序排列剩余的选项
     */
    private void sortChoices() {
        QustionsAnswers doingAnswers = question.getDoingAnswers();
        if (doingAnswers != null && !StringUtils.isEmpty(doingAnswers.getMatchAnswers())){
            List<String> results = new ArrayList<>();
            //每个答案按两个字符拆分成单独的选项
            for (String result : doingAnswers.getMatchAnswers()) {
                if (!TextUtils.isEmpty(result)){
                    // Each answer string is cut into two-character option codes; a string of
                    // length 5 gives two codes, and its fifth character is ignored.
                    int length = result.length()/2;
                    for (int i = 0;i<length;i++){
                        results.add(result.substring(2*i,2*(i + 1)));
                    }
                }
            }
            //只保留不在答案中的选项
            for (ChoiceListBean choice : question.getChoiceList()) {
                // A choice is kept only if its option equals none of those codes.
                boolean isExit = false;
                for (String result : results) {
                    if (choice.getOption().equals(result)){
                        isExit = true;
                        break;
                    }
                }
                if (!isExit){
                    // Appended to whatever the pool already holds.
                    choices.add(choice);
                }
            }
        }else {
            // With no recorded answers, every choice starts in the pool.
            choices.addAll(question.getChoiceList());
        }
        Collections.sort(choices, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareBySort((ChoiceListBean) o1,(ChoiceListBean) o2);
            }
            //根据sort升序排序
            public int compareBySort(ChoiceListBean o1,ChoiceListBean o2){
                // Subtraction gives ascending order: sorts 3 and 1 compare as 2, so sort 1 comes
                // first.
                return o1.getSort()-o2.getSort();
            }

        });
    }

    /**
     * 使用webview加载html，兼容排版，公式等
     */
    private void loadQuestionHtml() {
        String qTypeName = question.getQuestionTypeName();
        // A missing or zero number comes back as -1 and is printed that way.
        String num = getQuestionNum(question) + "";//试题编号
        String score = question.getScoreTotalStr();
        // The heading is the number, followed by the type name and total score in a colored span,
        // then a line break.
        String qtype = String.format("%s、<font color='#02C7AF'>(%s,本题%s分) </font><br/>", num, qTypeName, score);
        String questionHtml = new StringBuilder().append("<p style=\"word-break:break-all\">").append(qtype).append(question.getContent()).append("</p>").toString();
        // Images with this exact max-width style also get height:auto, so they keep their
        // proportions when narrowed.
        questionHtml = questionHtml.replaceAll("style='max-width:100%'", "style='max-width:100%;height:auto;'");
        contentWebView.setVisibility(VISIBLE);
        // With a null base URL the page loads as about:blank, so only absolute resource URLs
        // resolve.
        contentWebView.loadDataWithBaseURL(null, questionHtml, "text/html", "UTF-8", null);
        contentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        contentWebView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long click stops the WebView's default long-press handling, such
                // as text selection.
                return true;
            }
        });
    }


    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        bottomParams = (LayoutParams) bottomLayout.getLayoutParams();
        topParams = (LayoutParams) topScroll.getLayoutParams();
        // The top area starts at 200dp; the layout listener and later drags overwrite this height.
        topParams.height = DisplayUtil.dip2px(getContext(), 200);
        topScroll.setLayoutParams(topParams);
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Seeds bottomParams.height with the laid-out pixel height, so the first
                        // downward drag subtracts from a real size rather than from a layout
                        // constant.
                        bottomWidth = bottomLayout.getWidth();
                        bottomHeight = bottomLayout.getHeight();

                        bottomParams.height = bottomHeight;

                        LogUtil.d("size: ", "btlw " + bottomWidth + " btlh " + bottomHeight);
                        ClassificationView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    }
                });
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Total height shared by the top area, the divider and the bottom area; it
                        // sets the upper bound in drag clamping.
                        rootHeight = rootView.getHeight();

                        ClassificationView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    }
                });

        dragLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Divider height; each area's minimum, and the gap subtracted when the
                        // other area's height is computed.
                        dragHeight = dragLayout.getHeight();

                        ClassificationView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    }
                });


        topScroll.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        topWidth = topScroll.getWidth();
                        topHeight = topScroll.getHeight();

                        // Seeds topParams.height with the laid-out pixel height for the first
                        // upward drag.
                        topParams.height = topHeight;

                        LogUtil.d("size: ", "tlw " + topWidth + " tlh " + topHeight);

                        ClassificationView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    }
                });
        dragLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every action lets the divider receive the whole gesture; if
                // ACTION_DOWN were not consumed, no move events would follow.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Deltas use raw screen coordinates, so they do not change when the
                        // divider itself moves as the layout updates.
                        deltaY = event.getRawY() - lastY;
                        deltaX = event.getRawX() - lastX;
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        android.util.Log.d("size: ", "dy " + deltaY + " dx " + deltaX);

                        // Moving down shrinks the bottom area and gives the rest to the top.
                        // Example: rootHeight 1000, dragHeight 40, bottom 500 and deltaY 30 give
                        // bottom 470 and top 1000 - 470 - 40 = 490.
                        if (deltaY > 0) {
                            bottomParams.height = (int) (bottomParams.height - deltaY);
                            // Clamped to the range dragHeight to rootHeight - dragHeight, so
                            // neither area becomes shorter than the divider.
                            if (bottomParams.height < dragHeight) {
                                bottomParams.height = dragHeight;
                            } else if (bottomParams.height > rootHeight - dragHeight) {
                                bottomParams.height = rootHeight - dragHeight;
                            }
                            topParams.height = rootHeight - bottomParams.height - dragHeight;
                        } else {
                            // Moving up, or a zero delta, changes the top area by deltaY, clamps
                            // it the same way and gives the remainder to the bottom.
                            topParams.height = (int) (topParams.height + deltaY);
                            if (topParams.height < dragHeight) {
                                topParams.height = dragHeight;
                            } else if (topParams.height > rootHeight - dragHeight) {
                                topParams.height = rootHeight - dragHeight;
                            }
                            bottomParams.height = rootHeight - topParams.height - dragHeight;
                        }
                        // bottomParams was changed in place on the object the bottom layout holds,
                        // so the layout request from this call also picks up its new height.
                        topScroll.setLayoutParams(topParams);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // Seeds the last position so that the first move measures from this touch
                        // point, not from the previous gesture.
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 设置列的适配器
     */
    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Column names reach the adapter through this list; setData adds to it and then notifies
        // the adapter.
        columnAdapter = new ClassificationRecyclerAdapter(columnNames);
        recyclerView.setAdapter(columnAdapter);
        DividerDecoration divider = new DividerDecoration(getContext(), LinearLayoutManager.HORIZONTAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_white));
        recyclerView.addItemDecoration(divider);
    }

    /**
     * 设置gridview适配器，设置选项adapter
     */
    private void setupGrid() {
        itemAdapter = new ChoiceItemAdapter();
        gridView.setAdapter(itemAdapter);
        // Used both for the grid and for the item width formula in getView.
        columnCount = 4;
        gridView.setNumColumns(columnCount);
    }

    /**
     * 获取题目编号
     *
     * @return 题目编号
     */
    public int getQuestionNum(ResQuestionListBean question) {
        String num;

        // 排序类型为003或004时才可能使用新题号
        if (taskDetail != null && ("003".equals(taskDetail.getSortType())
                || "004".equals(taskDetail.getSortType()))) {
            // Within those two sort types, the new number applies only after submission; otherwise
            // the ordinary number is used.
            if (QuestionUtils.isSubmitted(taskDetail)) {
                num = question.getNewQuestionNum();
            } else {
                num = question.getQuestionNum();
            }
        } else {
            num = question.getQuestionNum();
        }

        int result = -1;

        if (TextUtils.isEmpty(num) || "0".equals(num)) {
            Log.e("QuestionNum", "接口数据异常，获取题目编号为空");
        } else {
            // Integer.parseInt throws NumberFormatException for non-numeric text other than the
            // empty and "0" cases handled above.
            result = Integer.parseInt(num);
        }

        return result;
    }

    /**
     * Order matters: question and taskDetail must be stored before loadQuestionHtml and
     * sortChoices read them, and loadQuestionHtml calls getQuestionNum.
     */
    public void setData(ResQuestionListBean question, StudentTaskDetailBean taskDetail) {
        this.taskDetail = taskDetail;
        this.question = question;
        //设置题目的数据
        loadQuestionHtml();
        //排序选项
        sortChoices();
        //设置数据,适配器
        columnAdapter.setQuestion(question);
        // The grid adapter reads choices directly, so notifying it after sortChoices shows the
        // filtered, ordered pool.
        itemAdapter.notifyDataSetChanged();
        //设置列数据
        columnNames.addAll(question.getClassifitionColumnName());
        columnAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDragEvent(ChoiceEvent event) {
        // Membership is checked with List.contains, so ChoiceListBean equality decides whether an
        // event belongs to this question.
        ChoiceListBean clickItem = event.getChoice();
        // 只处理属于本题的选项
        if (question == null || question.getChoiceList() == null
                || !question.getChoiceList().contains(clickItem)) {
            return;
        }
        //集合是没有的，所以需要添加进去
        if (event.isDeleted()) {
            // A deleted choice goes back to the end of the pool without re-sorting; otherwise it
            // has been placed and leaves the pool.
            choices.add(clickItem);
        } else {
            choices.remove(clickItem);
        }
        //把信息通知到上层界面，以刷新前面的列表图标
        if (StringUtils.isEmpty(choices)) {
            // An empty pool reports the question as done, and any remaining choice reports it as
            // not done; one of the two is sent after every change.
            EventBus.getDefault().post(new ClassDoneQuetionEvent(true, question));

        } else {
            EventBus.getDefault().post(new ClassDoneQuetionEvent(false, question));
        }
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * 设置gridview 中适配器
     */
    class ChoiceItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return choices.size();
        }

        @Override
        public Object getItem(int position) {
            return choices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call; convertView is not used.
            View view = LayoutInflater.from(context).inflate(R.layout.classification_choice_item2_layout, null);
            final ClassificationItemView itemView = (ClassificationItemView) view.findViewById(R.id.item_view);
            LayoutParams params = (LayoutParams) itemView.getLayoutParams();
            //屏幕宽度／列数量
            int width = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 5) * (columnCount - 1) - DisplayUtil.dip2px(context, 50)) / columnCount;
            if (StringUtils.isPad(getContext())) {//如果是平板，需要将显示内容的比例调整一下
                width = width * 3 / 7;
            }
            //获取高度 高度＝宽度 ／ 1.4
            int height = (int) (width / 1.4);
            // Height is the width divided by 1.4 and truncated, so 221 gives 157.
            params.width = width;
            params.height = (int) (width / 1.4);
            params.gravity = Gravity.CENTER_VERTICAL;
            itemView.setLayoutParams(params);
            //获取到这个item
            final ChoiceListBean choice = choices.get(position);
            //设置内容，根据内容的不同，会有不同的显示效果
            itemView.setContent(choice.getValue(), width, height);
            // Starts a system drag whose ClipData intent carries the choice under "data" and whose
            // local state is the item view; a drag listener receives both through the DragEvent.
            itemView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    //拖动时携带的数据
                    Intent intent = new Intent();
                    intent.putExtra("data", choice);
                    //以该控件作为拖动时显示的阴影
                    view.startDrag(ClipData.newIntent("label", intent), new View.DragShadowBuilder(view), itemView, 0);
                    // FLAG_IGNORE_GLOBAL_SETTING gives the feedback even when the system haptic
                    // setting is off.
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    return true;
                }
            });
            return view;
        }
    }
}
