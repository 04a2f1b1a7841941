/*
 * Builds the view for one answer-sheet page. The questions of an ExercisesPageInfo are sorted by
 * filter type code into six sections, each shown in its own grid. The constructor inflates the
 * layout, wires each grid to an adapter over its list in initViews, then fills the lists in
 * refreshAdapters, so initViews must run first. Sections with no questions are hidden. A tap on
 * any grid becomes one running index across all sections, passed to onQuestionSelected; submit and
 * close go to onSubmit and onClose, which, like onQuestionSelected, do nothing here.
 */
package com.almevel.scantron;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.adapter.ScantronResultAdapter;
import com.almevel.mumuclass.lib_common.entity.ExercisesPageInfo;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.view.EbagGridView;
import com.almevel.template.R;

import java.util.ArrayList;

/**
 * This is not a View itself: it listens to item clicks on all six grids, and callers place the
 * view returned by getView.
 */
public class ScantronNumberPager implements AdapterView.OnItemClickListener{

    private ExercisesPageInfo pageInfo;
    private Context context;
    TextView selectTitle;
    EbagGridView selectGrid;
    LinearLayout selectLayout;
    TextView multiSelectTitle;
    EbagGridView multiSelectGrid;
    LinearLayout multiSelectLayout;
    TextView judgeTitle;
    EbagGridView judgeGrid;
    LinearLayout judgeLayout;
    TextView fillTitle;
    EbagGridView fillGrid;
    LinearLayout fillLayout;
    TextView essayTitle;
    EbagGridView essayGrid;
    LinearLayout essayLayout;
    TextView answerTitle;
    EbagGridView answerGrid;
    LinearLayout answerLayout;
    /**
     * Inflated without a parent in the constructor, so the caller must add it to a view hierarchy.
     */
    private final View rootView;
    /**
     * Each list is the data for the adapter declared next to it. The lists are created once and
     * only ever cleared and refilled, so the instances handed to the adapters in initViews stay
     * the ones that change.
     */
    private ArrayList<ResQuestionListBean> selectList = new ArrayList<>();
    private ScantronResultAdapter selectAdapter;
    private ArrayList<ResQuestionListBean> multiSelectList = new ArrayList<>();
    private ScantronResultAdapter multiSelectAdapter;
    private ArrayList<ResQuestionListBean> judgeList = new ArrayList<>();
    private ScantronResultAdapter judgeAdapter;
    private ArrayList<ResQuestionListBean> fillList = new ArrayList<>();
    private ScantronResultAdapter fillAdapter;
    private ArrayList<ResQuestionListBean> essayList = new ArrayList<>();
    private ScantronResultAdapter essayAdapter;
    private ArrayList<ResQuestionListBean> answerList = new ArrayList<>();
    private ScantronResultAdapter answerAdapter;

    public ScantronNumberPager(Context context,ExercisesPageInfo pageInfo) {
        this.context = context;
        this.pageInfo = pageInfo;

        rootView = View.inflate(context, R.layout.layout_scantron_number_pager, null);
        // initViews has to come before refreshAdapters, which calls notifyDataSetChanged on the
        // adapters that initViews creates.
        initViews();

        refreshAdapters();

    }

    private void refreshAdapters() {
        // Clearing first lets the method run again without duplicating questions.
        selectList.clear();
        multiSelectList.clear();
        judgeList.clear();
        fillList.clear();
        essayList.clear();
        answerList.clear();
        // Walks the page's questions in order, so each section keeps the page's relative order.
        for(int i=0;i<pageInfo.getResQuestionList().size();i++) {
            ResQuestionListBean resQuestionListBean = pageInfo.getResQuestionList().get(i);
            String filterType = resQuestionListBean.getFilterType();
            // Switching on a null filter type throws NullPointerException. Codes with no case are
            // skipped and appear in no section, and QT005 and QT006 both land in the answer
            // section.
            switch (filterType) {
                case "QT001":
                    selectList.add(resQuestionListBean);
                    break;
                case "QT002":
                    multiSelectList.add(resQuestionListBean);
                    break;
                case "QT003":
                    fillList.add(resQuestionListBean);
                    break;
                case "QT004":
                    judgeList.add(resQuestionListBean);
                    break;
                case "QT005":
                case "QT006":
                    answerList.add(resQuestionListBean);
                    break;
                case "QT007":
                    essayList.add(resQuestionListBean);
                    break;
            }
        }

        // An empty section has its whole layout hidden. A filled one only needs its adapter
        // notified, because that adapter was given this same list.
        if(selectList.size()==0){
            selectLayout.setVisibility(View.GONE);
        }else{
            selectAdapter.notifyDataSetChanged();
        }

        if(multiSelectList.size()==0){
            multiSelectLayout.setVisibility(View.GONE);
        }else{
            multiSelectAdapter.notifyDataSetChanged();
        }

        if(judgeList.size()==0){
            judgeLayout.setVisibility(View.GONE);
        }else{
            judgeAdapter.notifyDataSetChanged();
        }

        if(answerList.size()==0){
            answerLayout.setVisibility(View.GONE);
        }else{
            answerAdapter.notifyDataSetChanged();
        }

        if(fillList.size()==0){
            fillLayout.setVisibility(View.GONE);
        }else{
            fillAdapter.notifyDataSetChanged();
        }

        if(essayList.size()==0){
            essayLayout.setVisibility(View.GONE);
        }else{
            essayAdapter.notifyDataSetChanged();
        }

    }

    /**
     * For each section, this looks up the title, grid and wrapping layout, gives the grid a
     * ScantronResultAdapter over that section's list, and routes its item clicks to onItemClick
     * here.
     */
    private void initViews() {
        selectTitle = (TextView)rootView.findViewById(R.id.pager_select_ex_tv);
        selectGrid = (EbagGridView)rootView.findViewById(R.id.pager_select_ex_egv);
        selectLayout= (LinearLayout)rootView.findViewById(R.id.pager_select_ex_ll);
        selectAdapter = new ScantronResultAdapter(context, selectList);
        selectGrid.setAdapter(selectAdapter);
        selectGrid.setOnItemClickListener(this);

        multiSelectTitle = (TextView)rootView.findViewById(R.id.pager_select_duo_ex_tv);
        multiSelectGrid = (EbagGridView)rootView.findViewById(R.id.pager_select_duo_ex_egv);
        multiSelectLayout= (LinearLayout)rootView.findViewById(R.id.pager_select_duo_ex_ll);
        multiSelectAdapter = new ScantronResultAdapter(context, multiSelectList);
        multiSelectGrid.setAdapter(multiSelectAdapter);
        multiSelectGrid.setOnItemClickListener(this);

        judgeTitle = (TextView)rootView.findViewById(R.id.pager_panduan_ex_tv);
        judgeGrid = (EbagGridView)rootView.findViewById(R.id.pager_panduan_ex_egv);
        judgeLayout= (LinearLayout)rootView.findViewById(R.id.pager_panduan_ex_ll);
        judgeAdapter = new ScantronResultAdapter(context, judgeList);
        judgeGrid.setAdapter(judgeAdapter);
        judgeGrid.setOnItemClickListener(this);

        fillTitle = (TextView)rootView.findViewById(R.id.pager_ke_fill_ex_tv);
        fillGrid = (EbagGridView)rootView.findViewById(R.id.pager_ke_fill_ex_egv);
        fillLayout= (LinearLayout)rootView.findViewById(R.id.pager_ke_fill_ex_ll);
        fillAdapter = new ScantronResultAdapter(context, fillList);
        fillGrid.setAdapter(fillAdapter);
        fillGrid.setOnItemClickListener(this);

        essayTitle = (TextView)rootView.findViewById(R.id.pager_zhu_fill_ex_tv);
        essayGrid = (EbagGridView)rootView.findViewById(R.id.pager_zhu_fill_ex_egv);
        essayLayout= (LinearLayout)rootView.findViewById(R.id.pager_zhu_fill_ex_ll);
        essayAdapter = new ScantronResultAdapter(context, essayList);
        essayGrid.setAdapter(essayAdapter);
        essayGrid.setOnItemClickListener(this);

        answerTitle = (TextView)rootView.findViewById(R.id.pager_answer_ex_tv);
        answerGrid = (EbagGridView)rootView.findViewById(R.id.pager_answer_ex_egv);
        answerLayout= (LinearLayout)rootView.findViewById(R.id.pager_answer_ex_ll);
        answerAdapter = new ScantronResultAdapter(context, answerList);
        answerGrid.setAdapter(answerAdapter);
        answerGrid.setOnItemClickListener(this);

        LinearLayout content = (LinearLayout)rootView.findViewById(R.id.content_layout);
        Button submit = (Button)rootView.findViewById(R.id.submit);
        ImageButton close = (ImageButton)rootView.findViewById(R.id.image_card_closed);

        // Registering a listener makes the content layout clickable, so taps on it are consumed
        // here and go no further.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Submit and close only forward to the onSubmit and onClose hooks below.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
    }


    public View getView() {
        return rootView;
    }

    /**
     * Receives a zero-based index across all sections in the order select, multiSelect, judge,
     * fill, essay, answer; it does nothing here.
     */
    public void onQuestionSelected(int position){

    }
    public void onSubmit(){

    }
    public void onClose(){

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's id tells which section was tapped, and the position is shifted by the sizes
        // of all sections before it. Hidden sections are empty and add 0. For example, with 3
        // select, 2 multiSelect and 4 judge questions, position 1 in the fill grid gives 3+2+4+1 =
        // 10. Any other grid id is ignored.
        int gridId = parent.getId();
        if(gridId ==R.id.pager_select_ex_egv){
            onQuestionSelected(position);
        }else
        if(gridId ==R.id.pager_select_duo_ex_egv){
            onQuestionSelected(selectList.size()+position);
        }else
        if(gridId ==R.id.pager_panduan_ex_egv){
            onQuestionSelected(selectList.size()+multiSelectList.size()+position);
        }else
        if(gridId ==R.id.pager_ke_fill_ex_egv){
            onQuestionSelected(selectList.size()+multiSelectList.size()+judgeList.size()+position);
        }else
        if(gridId ==R.id.pager_zhu_fill_ex_egv){
            onQuestionSelected(selectList.size()+multiSelectList.size()+judgeList.size()+fillList.size()+position);
        }else
        if(gridId ==R.id.pager_answer_ex_egv){
            onQuestionSelected(selectList.size()+multiSelectList.size()+judgeList.size()+fillList.size()+essayList.size()+position);
        }
    }

}
