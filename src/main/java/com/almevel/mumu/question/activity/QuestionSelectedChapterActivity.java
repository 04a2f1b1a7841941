/*
 * Shows the chapter and point tree of the book currently held in SelectionManager and lets the
 * user pick a leaf node. onCreate reads the selected book before initViews, which takes its
 * bookId. Only then does it call loadChapters, so the request carries that id, or null when no
 * book is selected. The chapterTree response replaces chapterList and is handed to
 * DirPointTreeAdapter. Tapping a leaf stores the node and the book in SelectionManager, sets the
 * loaded flag and closes the screen; tapping any other node expands or collapses it, and the book
 * row leads back to book selection.
 */
package com.almevel.mumu.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.adapter.DirPointTreeAdapter;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择章节页面
 * 
 */
public class QuestionSelectedChapterActivity extends BaseViewActivity {

	private LinearLayout bookLayout;
	private TextView bookTv;//显示选中的教材
	private TextView chapterTv;//章节
	private ListView chapterListView;//章节列表
	private TextView emptyTv;//无数据显示
	private RelativeLayout emptyLayout;//空数据的布局
	private DirPointTreeAdapter adapter;
	
	private GiveLessonsSubjectBean selectedBook;//选中的教材

	private List<DirOrPointBean> chapterList = new ArrayList<DirOrPointBean>();
	/**
	 * Assigned in initViews only when selectedBook is non-null; otherwise it stays null and is
	 * sent as null in the chapter request.
	 */
	private String bookId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_selected_chapter);
		setBack(true);
		setTitle("选择章节");
		selectedBook = SelectionManager.getInstance().getSubjectBean();
		initViews();
		// This call must follow initViews, because bookId is assigned there; if it ran earlier,
		// the parameter would always be null.
		loadChapters(bookId);
	}
	
	
	private void initViews(){
		bookLayout = findView(R.id.select_book_layout);
		bookTv = findView(R.id.select_book_tv);
		chapterTv = findView(R.id.select_chapter_tv);
		chapterListView = findView(R.id.chapter_lv);
		
		emptyTv = findView(R.id.empty_tv);
		emptyLayout = findView(R.id.empty);
		emptyTv.setText("暂无数据");
		if(selectedBook != null)
		{
			bookTv.setText(selectedBook.getBookName());
			bookId = selectedBook.getBookId();
		}
		chapterListView.setEmptyView(emptyLayout);
		adapter = new DirPointTreeAdapter(this);
		chapterListView.setAdapter(adapter);
		chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the adapter's visible list, not chapterList, because hidden
				// child nodes are not shown and positions shift after each toggle.
				DirOrPointBean bean = adapter.getVisibleList().get(position);
				// A node counts as selectable only when StringUtils.isEmpty reports its subtree
				// list empty and isHideChild is false. Every other node goes to toggleNode over
				// the full source list instead.
				if(StringUtils.isEmpty(bean.getSubTreeList()) && !bean.isHideChild()){//为末级，可以选中
					SelectionManager.getInstance().setPointBean(bean);
					SelectionManager.getInstance().setSubjectBean(QuestionSelectedChapterActivity.this.selectedBook);
					finish();
					// finish() only schedules the close, so this flag is still set within the same
					// click callback.
					SelectionManager.getInstance().setLoaded(true);
				}
				else{//非末级 不能选中
					adapter.toggleNode(adapter.getSourceList(),bean);
				}
			}
		});
		

		bookLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuestionSelectedChapterActivity.this, QuestionSelectedBookActivity.class);
				startActivity(intent);
				// Finishing here makes the book screen replace this one rather than stack on top
				// of it; a new pick there reopens this screen with the new book.
				finish();
				
			}
		});
	}

	//加载教材的章节树
	private void loadChapters(String bookId) {
		SortTreeMap<String, Object> params = new SortTreeMap<String,Object>();
		params.put("bookId", bookId);
		HttpClient.chapterTree(this, params, new PostJsonListenner(this,
				Loading.show(null, this, "获取章节中")) {

			@Override
			protected void code2000(ResponseResult result) {
				super.code2000(result);
				// The list is cleared before parsing. A null or empty result therefore leaves
				// chapterList empty and skips the adapter update, so the adapter keeps whatever
				// source it held before.
				chapterList.clear();
				List<DirOrPointBean> list = JsonUtils.listFromJson(result.getResult(), DirOrPointBean.class);
				if(list != null && list.size()>0)
				{
					chapterList.addAll(list);
					adapter.setSourceListWithHighlight(chapterList, 1);
				}
			}
		});
	}
	
	
	
	
}
