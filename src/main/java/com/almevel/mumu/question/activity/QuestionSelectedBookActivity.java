/*
 * Lists the teaching books held in GlobalVariable and lets the user pick one, or move on to a
 * screen for other books. initViews copies the global list once into bookList, which BookAdapter
 * reads for its count, its items and the row text; when the list is empty the empty layout shows
 * instead. Picking a row stores the book in SelectionManager, passes it as the "lessons" extra to
 * the chapter screen and finishes this activity. The "other" link also finishes after it starts
 * its screen.
 */
package com.almevel.mumu.question.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择已设置授课页面
 * 
 */
public class QuestionSelectedBookActivity extends BaseViewActivity {

	
	private ListView bookListView;
	private TextView otherBookTv;
	private TextView emptyTv;//无数据显示
	private RelativeLayout emptyLayout;//空数据的布局
	
	/**
	 * Filled once in initViews and not refreshed afterwards, so later changes to the global list
	 * do not reach this screen while it is open.
	 */
	private List<GiveLessonsSubjectBean> bookList = new ArrayList<GiveLessonsSubjectBean>();
			 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_selected_book);
		setBack(true);
		setTitle("选择教材");
		initViews();
	}
	
	
	private void initViews(){
		bookListView = findView(R.id.select_book_lv);
		otherBookTv = findView(R.id.select_book_other_tv);
		
		emptyTv = findView(R.id.empty_tv);
		emptyLayout = findView(R.id.empty);
		emptyTv.setText("本学期还没有设置授课教材");
		
			// addAll copies the elements present at this moment. getLessonsSubjectBeanList() must
			// not return null, since addAll would throw.
			bookList.addAll(GlobalVariable.getInstance().getLessonsSubjectBeanList());
		
		bookListView.setEmptyView(emptyLayout);
		BookAdapter adapter = new BookAdapter();
		bookListView.setAdapter(adapter);
		bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes bookList directly because the adapter shows bookList in
				// order and no header views are added.
				GiveLessonsSubjectBean bookBean = bookList.get(position);
				SelectionManager.getInstance().setSubjectBean(bookBean);
			   Intent intent = new Intent(QuestionSelectedBookActivity.this,QuestionSelectedChapterActivity.class);
			   intent.putExtra("lessons", bookBean);
			   startActivity(intent);
			   // Finishing removes this screen from the back stack, so pressing back on the
			   // chapter screen does not return here.
			   finish();
			}
		});
		
		otherBookTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuestionSelectedBookActivity.this, QuestionSelectedOtherBookActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		
	}

	class BookAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return bookList.size();
		}

		@Override
		public Object getItem(int position) {
			return bookList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ChildViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(QuestionSelectedBookActivity.this).
					inflate(R.layout.item_select_book_layout, null);
			TextView textView = view.findViewById(R.id.item_tv);	
			GiveLessonsSubjectBean lessonsBean = bookList.get(position);
			// The row text joins phase and subject, a ">" separator, then edition and book name.
			// For example, phase "初中", subject "数学", edition "人教版" and book "七年级上册" give
			// "初中数学>人教版七年级上册".
			textView.setText(lessonsBean.getStudyPhaseName()+lessonsBean.getSubjectName()+
			">"+lessonsBean.getEditionName()+lessonsBean.getBookName());
			
			return view;
		}
		
	}

	
}
