/*
 * Shows the question basket's list of large questions in a ListView that sits inside a ScrollView,
 * lets the user add a new group through a name dialog, and scrolls the ScrollView while a row is
 * being dragged. When started with fromType 1091, loadIntentData saves the shared
 * ExercisesGroupingUtils basket list and puts the card groups in its place, and finish puts the
 * saved list back. fitListViewHeight gives the ListView its full content height, so only the
 * ScrollView scrolls. The drag listener and the EventBus QuestionState subscriber both compare
 * totalHeight with visibleHeight, which are captured when a drag enters the ScrollView, to decide
 * whether scrolling is possible.
 */
package com.almevel.mumu.question.activity;

import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumu.question.R;
import com.almevel.mumu.question.adapter.QuestionStructureAdapter;
import com.almevel.mumu.question.card.QuestionCardManager;
import com.almevel.mumu.question.event.QuestionState;
import com.almevel.mumu.question.view.EditQuestionNameDialog;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionBasketStructureSettingActivity extends BaseViewActivity {

    private ScrollView scrollView;

    private TextView titleTextView, addTextView;

    private QuestionStructureAdapter adapter;

    private RelativeLayout rootView, titleLayout;

    private ListView listView;

    /**
     * Previous drag position. A Y of 0 means there is no earlier sample, so the first location
     * event after a reset does not scroll.
     */
    private float lastDragX, lastDragY;

    /**
     * ListView height captured at ACTION_DRAG_ENTERED. The local variable of the same name in
     * fitListViewHeight does not update this field.
     */
    private int totalHeight = 0;

    private int pendingScrollOffset;

    private int dragScrollDelta;

    private int visibleHeight = 0;//ScrollView的除去title之后的实际高度

    /**
     * Read from the "fromType" extra, defaulting to 0. Only 1091 triggers the basket list swap and
     * its restore.
     */
    private int fromType;

    private List<ResQuestionListBeans> basketBeans = new ArrayList<>();

    @Override
    public void finish() {
        // Restores the basket list saved in loadIntentData before the activity closes, so the
        // shared singleton gets its original list back in place of the card groups.
        if (fromType == 1091) {
            ExercisesGroupingUtils.getInstence().setBeansList(basketBeans);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_basket_structure_setting);
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setBack(true);
        setTitle("结构设置");

        loadIntentData();

        // Must run before the two listener setups, because they dereference addTextView and
        // scrollView, which are assigned here.
        initViews();

        initAddClickListener();

        initDragListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ExercisesGroupingUtils.getInstence().refreshBasket();
    }

    private void initDragListener() {
        scrollView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                // The cast requires the drag to have been started with a RelativeLayout or null as
                // its local state; anything else throws ClassCastException.
                View v = (RelativeLayout) dragEvent.getLocalState();
                switch (dragEvent.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        LogUtil.i("drag", "开始拖拽位置");
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        float rootX = dragEvent.getX(); // 得到拖动时的x
                        float rootY = dragEvent.getY();  // 得到拖动时的y

                        // Both heights are 0 until the first ACTION_DRAG_ENTERED, so no scrolling
                        // happens before then.
                        if (totalHeight > visibleHeight) {
                            if (lastDragY != 0 ) {
                                //滚动ScrollView
                                dragScrollDelta = (int) (rootY - lastDragY);
                                // 36dp in pixels plus 10. At density 3 that is 118px.
                                int offset = DisplayUtil.dip2px(QuestionBasketStructureSettingActivity.this, 36) + 10;
                                if (dragScrollDelta > 0) {
                                    if (rootY < offset) {
                                        scrollView.scrollBy(0, dragScrollDelta);
                                    } else {
                                        scrollView.scrollBy(0, dragScrollDelta);
                                    }
                                } else {
                                    if (rootY < offset) {
                                        scrollView.scrollBy(0, dragScrollDelta);
                                    } else {
                                        scrollView.scrollBy(0, dragScrollDelta);
                                    }

                                }
                            }

                        }
                        lastDragX = rootX;
                        lastDragY = rootY;
                        LogUtil.i("drag", "拖拽的view在rootview中的位置:x =" + rootX + ",y=" + rootY + ",lv_height=" + visibleHeight);
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        LogUtil.i("drag", "结束拖拽位置: ");
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        // Visible scroll area is the screen height minus the status bar, title
                        // text, title layout and add button. For example, 1920-60-100-150-120
                        // gives 1490.
                        visibleHeight = DisplayUtil.getScreenHeigth(QuestionBasketStructureSettingActivity.this) - DisplayUtil.getStatueHeight(QuestionBasketStructureSettingActivity.this) -
                                titleTextView.getMeasuredHeight() - titleLayout.getMeasuredHeight() - addTextView.getMeasuredHeight();
                        totalHeight = listView.getMeasuredHeight();
                        LogUtil.i("drag", "拖拽的view进入rootview时totalHeight = " + totalHeight);
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        LogUtil.i("drag", "拖拽的view离开rootview时");
                        break;
                    // Clears the drag memory so the next drag does not compute its delta from a
                    // stale position. ACTION_DRAG_ENDED does not reset these fields.
                    case DragEvent.ACTION_DROP:
                        lastDragX = 0;
                        lastDragY = 0;
                        dragScrollDelta = 0;
                        break;
                }
                // Returning true for ACTION_DRAG_STARTED keeps the ScrollView receiving the later
                // location, enter and drop events.
                return true;
            }
        });
    }

    private void initAddClickListener() {
        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a toast and adds nothing when the adapter already holds more than 20
                // items.
                if (StringUtils.getListSize(adapter.getBaskets()) > 20) {
                    Toast.makeText(QuestionBasketStructureSettingActivity.this, "最多只有20道大题", Toast.LENGTH_SHORT).show();
                    return;
                }
                final EditQuestionNameDialog editQuestionNameDialog = new EditQuestionNameDialog(context);
                editQuestionNameDialog.setTitle("新增大题");
                editQuestionNameDialog.setOnNameConfirmedListener(new EditQuestionNameDialog.OnNameConfirmedListener() {
                    @Override
                    public void onNameConfirmed(String name) {
                        List<ResQuestionListBeans> baskets = adapter.getBaskets();
                        ResQuestionListBeans beans = new ResQuestionListBeans(name);
                        beans.setType(name);
                        // Id and sort use the size before the new item is added. For example, name
                        // "阅读" with 3 existing items gives rId "阅读31" and sort 12.
                        beans.setrId(name + baskets.size() + "1");
                        beans.setSort(baskets.size() + 9);
                        baskets.add(beans);
                        // Re-measures the list height before the selection and scroll below, so
                        // they act on the enlarged list.
                        refreshList();
                        listView.setSelection(baskets.size() - 1);
                        // Posted so fullScroll runs after the layout pass and the ScrollView sees
                        // the new ListView height.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });

                    }
                });
                editQuestionNameDialog.show();
            }
        });
    }

    private void initViews() {
        scrollView = (ScrollView) findView(R.id.scrollview);
        titleLayout = (RelativeLayout) findView(R.id.struture_title_layout);
        rootView = (RelativeLayout) findView(R.id.basket_structure_rootView);
        titleTextView = (TextView) findView(R.id.struture_title_tv);
        listView = (ListView) findView(R.id.structure_set_lv);
        addTextView = (TextView) findView(R.id.structure_set_add_tv);
        adapter = new QuestionStructureAdapter(this, listView);
        listView.setAdapter(adapter);
        refreshList();

    }

    private void loadIntentData() {
        fromType = getIntent().getIntExtra("fromType", 0);
        // Saves the current basket list, clears the utility's records, then installs
        // QuestionCardManager's groups as its list.
        if (fromType == 1091) {
            basketBeans.addAll(ExercisesGroupingUtils.getInstence().getBasketList());
            ExercisesGroupingUtils.getInstence().clearRecords();
            ExercisesGroupingUtils.getInstence().setBeansList(QuestionCardManager.getInstance().getGroups());
        }
    }

    private void refreshList() {
        // The height is fixed before notifyDataSetChanged, using the adapter's current rows.
        fitListViewHeight(listView);
        adapter.notifyDataSetChanged();
    }

    /**
     * 计算所有子View的总高度并设为ListView的高度
     *
     * @param listView
     */
    public int fitListViewHeight(ListView listView) {
        // Sums each row measured with UNSPECIFIED specs (measure(0,0)) plus the dividers between
        // rows. For example, three 100px rows and a 2px divider give 300+2*2=304. The cast
        // requires every row view to be a LinearLayout.
        int totalHeight = 0;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                LinearLayout listItem = (LinearLayout) listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
                LogUtil.d("数据" + i, String.valueOf(totalHeight));
            }

            totalHeight += listView.getDividerHeight() * (listAdapter.getCount() - 1);
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Setting the full height removes the ListView's own scrolling, leaving scrolling to
            // the enclosing ScrollView.
            params.height = totalHeight;
            LogUtil.d("数据", "listview总高度=" + totalHeight);
            listView.setLayoutParams(params);
        }
        return totalHeight;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dragDropEvent(QuestionState questionState) {

        // An editing event resets the drag memory and re-measures the list after its contents
        // changed.
        if (questionState.isEditing()) {
            lastDragX = 0;
            lastDragY = 0;
            pendingScrollOffset = 0;
            refreshList();
        } else {
            questionState.getCount();
            int sy = scrollView.getScrollY();
            LogUtil.d("sy", sy + "");
            int offset = questionState.getScore();
            // Scrolls by the event's score value only while the current scroll is below the
            // maximum of totalHeight-visibleHeight. For example, 2000-1490 allows scrolling while
            // sy is under 510.
            if (totalHeight > visibleHeight) {
                //scrollView可以滑动
                if (sy < (totalHeight - visibleHeight)) {
                    scrollView.scrollBy(0, offset);
                }
            }
        }
    }

}
