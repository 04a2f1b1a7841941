/*
 * Lets the user build the list of question groups for a card. Each name confirmed in the add
 * dialog appends a group to cardList, which is handed to QuestionCardManager at creation. The save
 * button stays disabled until onResume finds rows and the manager counts at least one question.
 * StatusEvent codes 26 and 27 from the event bus disable it again or restore the empty view.
 * Confirming purges empty groups and opens QuestionCardAddAnswerActivity, leaving with questions
 * asks first, and onDestroy clears all manager state.
 */
package com.almevel.mumu.question.card;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.card.adapter.CardStructureAdapter;
import com.almevel.mumu.question.event.StatusEvent;
import com.almevel.mumu.question.view.EditQuestionNameDialog;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 卡片结构设置界面，用于配置大题与题目结构
 */
@Route(path = ARouterPath.PATH_MUMU_QUESTION_ADD_CARD)
public class QuestionAddCardActivity extends BaseViewActivity implements View.OnClickListener {

    /** 列表视图 */
    private ListView cardListView;

    /** 空状态提示视图 */
    private ImageView emptyImage;

    /** 数据适配器 */
    private CardStructureAdapter adapter;

    /** 数据源集合 */
    private List<ResQuestionListBeans> cardList = new ArrayList<>();

    /** 确认按钮 **/
    private Button saved_button;

    /** 添加按钮 **/
    private TextView add_text_view;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_question_card_add);
        setTitle("题卡结构设置");
        // setGroups runs before initViews and initAdapter, so the manager holds this screen's list
        // before any adapter is built.
        QuestionCardManager.getInstance().setGroups(cardList);
        QuestionCardManager.getInstance().registerActivity(this);
        // Registered here and unregistered in onDestroy, so emptyEvent only receives events while
        // this activity exists.
        EventBus.getDefault().register(this);
        initViews();
        // initAdapter must follow initViews, since it sets the adapter on cardListView, which
        // initViews looks up.
        initAdapter();
    }

    /** 初始化组件与事件 */
    private void initViews() {
        cardListView = (ListView) findView(R.id.card_add_lv);
        emptyImage = (ImageView) findView(R.id.card_add_empty_img);
        saved_button = (Button) findView(R.id.card_add_sure_btn);
        add_text_view = (TextView) findView(R.id.card_add_tv);

        findView(R.id.menu_back).setOnClickListener(this);
        // The screen starts in the empty state, with the list hidden and save disabled, until a
        // group is added or onResume finds rows.
        cardListView.setVisibility(View.GONE);
        saved_button.setEnabled(false);
        add_text_view.setOnClickListener(this);
        saved_button.setOnClickListener(this);
    }

    /** 初始化列表适配器 */
    private void initAdapter(){
        adapter = new CardStructureAdapter(this);
        cardListView.setAdapter(adapter);
    }

    /**
     * 显示空状态，隐藏列表
     */
    private void showEmptyState() {
        saved_button.setEnabled(false);
        cardListView.setVisibility(View.GONE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    /**
     * 弹出添加题目标题的Dialog，确认后插入一条新数据
     */
    private void showAddTitleDialog() {
        EditQuestionNameDialog dialog = new EditQuestionNameDialog(this);
        dialog.setTitle("新增大题");
        dialog.setOnNameConfirmedListener(new EditQuestionNameDialog.OnNameConfirmedListener() {
            @Override
            public void onNameConfirmed(String title) {
                // The second argument is the count plus one: with two groups already listed, the
                // new one gets 3. The list is shown and the empty image hidden right away, but
                // enabling the save button is left to onResume.
                cardList.add(new ResQuestionListBeans(title, cardList.size() + 1));
                adapter.notifyDataSetChanged();
                cardListView.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);
            }
        });
        dialog.show();
    }

    private void handleBack() {
        // Finishing without a prompt happens only when the manager holds no questions; otherwise
        // the user must confirm losing them.
        if(QuestionCardManager.getInstance().hasQuestions()){
            showExitDialog();
        }else{
            finish();
        }
    }

    /** 显示退出确认弹窗 */
    private void showExitDialog(){
        DialogUtil.show("提示", "您的题卡未保存，返回后将清空?", "继续录入", "退出清空", this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this second listener leaves the screen; finishing leads to
                        // onDestroy, which clears the manager.
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void emptyEvent(StatusEvent statusEvent){
        int code = statusEvent.getCode();
        // Code 26 disables saving but keeps the list visible, code 27 switches to the empty state,
        // and any other code is ignored.
        if(26 == code){
            saved_button.setEnabled(false);
        }else if(27 == code){
            showEmptyState();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here drops every group and question built in this flow once this screen is
        // destroyed, however it finishes.
        QuestionCardManager.getInstance().clearAll();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.card_add_tv){
            showAddTitleDialog();
        }else if(id == R.id.card_add_sure_btn){
            // Empty groups are removed from the manager before the answer screen is opened.
            QuestionCardManager.getInstance().purgeEmptyGroups();
            startActivity(new Intent(this, QuestionCardAddAnswerActivity.class));
        }else if(id == R.id.menu_back){
            handleBack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the rows on each return before they are counted below.
        adapter.notifyDataSetChanged();

        if(adapter.getCount() == 0){
            showEmptyState();
        }else{
            // With rows present, saving is enabled only if the manager counts at least one
            // question; groups alone are not enough.
            if(QuestionCardManager.getInstance().countQuestions() == 0){
                saved_button.setEnabled(false);
            }else{
                saved_button.setEnabled(true);
            }

        }
    }
}
