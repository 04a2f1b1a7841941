/*
 * Lets the user reorder and add the card's big-question groups in a ListView that is stretched to
 * its full height inside a ScrollView, so scrolling during a drag is done by hand. Location events
 * from the ScrollView's drag listener and QuestionState events posted through EventBus both scroll
 * the ScrollView. Every list change measures the list height again. A copy of
 * QuestionCardManager's group list is taken in onCreate and written back when the user discards
 * changes. Saving just closes the screen.
 */
package com.almevel.mumu.question.card;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumu.question.card.adapter.QuestionStructureAdapter;
import com.almevel.mumu.question.event.QuestionState;
import com.almevel.mumu.question.view.EditQuestionNameDialog;
import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 题卡结构设置界面
 *
 */
public class QuestionCardStructureSettingActivity extends BaseViewActivity {

    private ListView lvQuestions;
    private QuestionStructureAdapter questionAdapter;

    private RelativeLayout rootView;
    private TextView tvTitle ;
    private RelativeLayout layoutTitle ;
    private TextView tvSave ;
    private TextView tvAdd ;
    private ScrollView scrollView;
    /**
     * Full measured list height and the height of the visible area, both set when a drag enters
     * the ScrollView. Drag scrolling happens only while the first is larger.
     */
    private int listTotalHeight = 0;
    private int visibleListHeight = 0;
    /**
     * Last drag point. A dragStartY of 0 means there is no previous point, so the first location
     * event of a drag only records its position.
     */
    private float dragStartX;
    private float dragStartY;
    private int dragOffset;
    private int scrollDelta;

    /**
     * Copy of the group list references taken at screen open, used to restore the shared list when
     * changes are discarded. Only the list is copied; the group objects themselves are not.
     */
    private List<ResQuestionListBeans> originalBaskets = new ArrayList<>();


    private void setupDragListener(){
        scrollView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent event) {
                //拖拽的view
                RelativeLayout dragingView = (RelativeLayout) event.getLocalState();
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        LogUtil.i("drag", "开始拖拽位置");
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        // 可见区域高度 = 屏幕高度 - 状态栏 - 标题 - 标题栏 - 新增按钮
                        visibleListHeight = DisplayUtil.getScreenHeigth(QuestionCardStructureSettingActivity.this)
                                - DisplayUtil.getStatueHeight(QuestionCardStructureSettingActivity.this)
                                - tvTitle.getMeasuredHeight()
                                - layoutTitle.getMeasuredHeight()
                                - tvAdd.getMeasuredHeight();
                        // This is the height that measureListViewHeight fixed on the list, which
                        // covers every row.
                        listTotalHeight = lvQuestions.getMeasuredHeight();

                        LogUtil.i("drag", "拖拽的view进入rootview时totalHeight = " + listTotalHeight);
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        //获取拖拽的点的位置
                        float x = event.getX();
                        float y = event.getY();

                        //判断是否超出绘制区域
                        //超出区滚动
                        if (listTotalHeight > visibleListHeight && dragStartY != 0) {
                            //手指按住卡片不动，整体向上移动的距离就代表scrollView滚动的距离
                            scrollDelta = (int)(y - dragStartY);
                            int top = DisplayUtil.dip2px(QuestionCardStructureSettingActivity.this, 36) + 10;
                            if ( scrollDelta > 0) {
                                if ( y < top ) {
                                    scrollView.scrollBy(0, scrollDelta);
                                } else {
                                    scrollView.scrollBy(0, scrollDelta);
                                }
                            } else {
                                if ( y < top ) {
                                    scrollView.scrollBy(0, scrollDelta);
                                } else {
                                    scrollView.scrollBy(0, scrollDelta);
                                }
                            }
                        }
                        /*获取拖拽的view在rootview中的点击位置*/
                        dragStartX = x;
                        dragStartY = y;
                        LogUtil.i("drag", "拖拽的view在rootview中的位置:x =" + x + ",y=" + y + ",lv_height=" + visibleListHeight);
                        break;
                    case DragEvent.ACTION_DROP:
                        // Cleared on drop so the next drag's first location event records a
                        // starting point instead of scrolling.
                        dragStartX = 0;
                        dragStartY = 0;
                        scrollDelta = 0;
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        LogUtil.i("drag", "结束拖拽位置: ");
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        LogUtil.i("drag", "拖拽的view离开rootview时");
                        break;
                }
                // Returning true for every action keeps this listener receiving the rest of the
                // drag's events.
                return true;
            }
        });
    }

    private void setupClickListeners() {
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No more groups can be added once there are 20. The adapter is marked changed
                // before the dialog opens, so even a cancelled dialog makes the exit ask for
                // confirmation.
                if (StringUtils.getListSize(questionAdapter.getGroups()) >= 20) {
                    Toast.makeText(QuestionCardStructureSettingActivity.this, "最多只有20道大题", Toast.LENGTH_SHORT).show();
                    return;
                }

                questionAdapter.setChanged(true);

                EditQuestionNameDialog questionNameDialog = new EditQuestionNameDialog(context);
                questionNameDialog.setTitle("新增大题");
                questionNameDialog.setOnNameConfirmedListener(new EditQuestionNameDialog.OnNameConfirmedListener() {
                    @Override
                    public void onNameConfirmed(String content) {
                        List<ResQuestionListBeans> baskets = questionAdapter.getGroups();
                        // The new group goes at the end, with the list size plus one as its second
                        // argument; for example, 4 when three groups already exist.
                        baskets.add(new ResQuestionListBeans(content, baskets.size() + 1));

                        // The height is measured again so the ScrollView covers the longer list.
                        // The full scroll is posted so it runs after that layout pass.
                        refreshListHeight();
                        lvQuestions.setSelection(baskets.size() -1);


                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                    }
                });
                questionNameDialog.show();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here does not restore the copy, so the edits are kept.
                finish();
            }
        });
    }


    private void initViews(){
        scrollView =  (ScrollView) findView(R.id.scrollview);
        tvSave =  (TextView) findView(R.id.structure_set_save_tv);
        layoutTitle =  (RelativeLayout) findView(R.id.struture_title_layout);
        rootView =  (RelativeLayout) findView(R.id.basket_structure_rootView);
        tvTitle =  (TextView) findView(R.id.struture_title_tv);
        lvQuestions = (ListView) findView(R.id.structure_set_lv);
        tvAdd = (TextView) findView(R.id.structure_set_add_tv);

        questionAdapter = new QuestionStructureAdapter(QuestionCardStructureSettingActivity.this, lvQuestions);
        lvQuestions.setAdapter(questionAdapter);

        refreshListHeight();

        ImageButton menu_back = (ImageButton) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    private void confirmExit() {
        // Discarding copies the snapshot back into QuestionCardManager's group list. With no
        // changes, the base class handles back directly, skipping this class's onBackPressed.
        if (questionAdapter.isChanged()) {
            DialogUtil.show("提示", "是否放弃本次修改", "放弃", "取消", QuestionCardStructureSettingActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();

                    //恢复baskets
                    QuestionCardManager.getInstance().getGroups().clear();
                    QuestionCardManager.getInstance().getGroups().addAll(originalBaskets);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }else {
            super.onBackPressed();
        }
    }

    private void refreshListHeight(){
        measureListViewHeight(lvQuestions);
        questionAdapter.notifyDataSetChanged();
    }
    /**
     * 设置listview高度
     */
    public int measureListViewHeight(ListView listView) {
        int totalHeight = 0;

        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return totalHeight;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout view = (LinearLayout) adapter.getView(i, null, listView);
            view.measure(0, 0); // 计算子项宽高
            totalHeight += view.getMeasuredHeight();
            LogUtil.d("数据"+ i, String.valueOf(totalHeight));
        }

        totalHeight += (listView.getDividerHeight() * (adapter.getCount() - 1));
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        LogUtil.d("数据", "listview总高度=" + totalHeight);
        listView.setLayoutParams(params);
        return totalHeight;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dragDropEvent(QuestionState questionState){

        // An editing state clears the drag tracking and measures the list again. Otherwise the
        // event's score is used as a scroll distance, applied only while the list is taller than
        // the visible area and the scroll offset is still below their difference.
        if (questionState.isEditing()) {
            dragStartX = 0;
            dragStartY = 0;
            dragOffset = 0;
            refreshListHeight();
        } else {
            questionState.getCount();
            int top = scrollView.getScrollY();
            LogUtil.d("sy", top + "");
            int scrollDistance = questionState.getScore();
            if (listTotalHeight > visibleListHeight) {
                if (top < listTotalHeight - visibleListHeight) {
                    scrollView.scrollBy(0, scrollDistance);
                }
            }
        }
    }
    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void onBackPressed() {

        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_card_structure_setting);

        // Receives QuestionState events until onDestroy unregisters it.
        EventBus.getDefault().register(this);

        setTitle("结构设置");
        initViews();
        setupClickListeners();
        setupDragListener();

        // The copy is taken after setup and before any edit, so it holds the groups as they were
        // when the screen opened.
        originalBaskets.addAll(QuestionCardManager.getInstance().getGroups());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the rows whenever the screen comes back to the foreground.
        if (questionAdapter != null)
            questionAdapter.notifyDataSetChanged();
    }
}
