/*
 * Chapter picker for the wrong-question filter: it fetches chapters for the given subject, year
 * and period, lists the books of the first result in an expandable list, and flags each chapter
 * already in WrongQuestionManager's working selection. Selection changes arrive as
 * PointChangeEvent through EventBus, registered in onCreate and unregistered in onDestroy, and
 * refresh the count and the list. The sure button marks the screen confirmed before finishing; any
 * other finish restores the working selection from the committed chapters, discarding changes made
 * here.
 */
package com.almevel.mumu.wrong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.almevel.mumu.wrong.Callback;
import com.almevel.mumu.wrong.R;
import com.almevel.mumu.wrong.adapter.WrongChapterAdapter;
import com.almevel.mumu.wrong.event.PointChangeEvent;
import com.almevel.mumu.wrong.view.ChapterPopupWindow;
import com.almevel.mumu_view.wrong.WrongQuestionManager;
import com.almevel.mumu_view.wrong.modle.WrongQuestionChapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WrongQuestionSelectedChapterActivity extends BaseViewActivity {

    private String studentYear;
    private String studyPeriod;
    private String classId;
    private String status;
    private String subjectId;

    private WrongChapterAdapter adapter;

    private ExpandableListView chapterListView;
    private TextView selectedCountTv;
    private Button sureBtn;
    /**
     * Set only by the sure button; finish reads it to decide whether to keep or revert the working
     * selection.
     */
    private boolean confirmed;

    /**
     * Books of the first chapter group only; the adapter wraps this list, so it is refilled in
     * place.
     */
    private List<WrongQuestionChapter.WrongBook> books = new ArrayList<>();
    private List<WrongQuestionChapter> chapters = new ArrayList<>();

    /**
     * 1298 sends classId and calls the class endpoint, 1297 sends the user's uid and status and
     * calls the student endpoint; other values send no request.
     */
    private int fromType;

    /**
     * Shows the working-selection size with the number in orange through Html, e.g. three selected
     * chapters give "已选 3 章节".
     */
    private void updateSelectedCount() {
        int size = WrongQuestionManager.getInstance().getSelectedChapters().size();
        String content = String.format(Locale.getDefault(), "已选 <font color=\"#FF6600\">%d</font> 章节", size);
        selectedCountTv.setText(Html.fromHtml(content));
    }

    public static void start(Activity ctx, int fromType, String status, String subjectId, String classId, String studentYear, String studyPeriod) {
        Intent intent = new Intent(ctx, WrongQuestionSelectedChapterActivity.class);
        intent.putExtra("from_type", fromType);
        intent.putExtra("status", status);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("classId", classId);
        intent.putExtra("studentYear", studentYear);
        intent.putExtra("studyPeriod", studyPeriod);
        ctx.startActivity(intent);
    }

    /**
     * A chapter counts as selected when its chapterId equals that of any chapter in the working
     * selection; the first match sets its flag and returns true, while no match leaves the flag as
     * it was.
     */
    private boolean markSelected(WrongQuestionChapter.WrongBook.WrongChapter chapter) {
        if (!StringUtils.isEmpty(WrongQuestionManager.getInstance().getSelectedChapters())) {
            for (WrongQuestionChapter.WrongBook.WrongChapter wrongChapter : WrongQuestionManager.getInstance()
                    .getSelectedChapters()) {
                if (wrongChapter.getChapterId().equals(chapter.getChapterId())) {
                    chapter.setSelected(true);
                    return true;
                }
            }
        }
        return false;
    }

    private void loadChapters() {
        Map<String, String> params = new HashMap<>();
        params.put("subjectId", subjectId);
        params.put("studyYear", studentYear);
        params.put("studyPeriod", studyPeriod);
        if (fromType == 1298) {
            params.put("classId", classId);
        } else if (fromType == 1297) {
            params.put("studentId", GlobalVariable.getInstance().getUser().getUid());
            params.put("status", status);
        }
        PostListenner postListenner = new PostListenner(this, Loading.show(null, this, "正在加载")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                List<WrongQuestionChapter> chaptersTemp = JsonUtils.listFromJson(responseResult.getResult(), WrongQuestionChapter.class);
                chapters.addAll(chaptersTemp);
                // no chapters: leave the list empty so the empty view shows
                if (chapters.isEmpty()) {
                    return;
                }
                books.clear();
                // Only the first group's books are listed, and that group is expanded below.
                books.addAll(chapters.get(0).getBooks());
                for (WrongQuestionChapter.WrongBook book : books) {
                    for (WrongQuestionChapter.WrongBook.WrongChapter chapter : book.getChapters()) {
                        markSelected(chapter);
                    }
                }

                chapterListView.expandGroup(0);
                adapter.notifyDataSetChanged();
            }
        };
        if (fromType == 1297) {
            HttpClient.getStudentWrongQuestionChapter(params, postListenner);
        } else if (fromType == 1298) {
            HttpClient.getClassWrongQuestionChapter(params, postListenner);
        }
    }

    /**
     * Delivered on the main thread, so the count text and adapter can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeSelectedEvent(PointChangeEvent event) {
        updateSelectedCount();

        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        if (!confirmed) {
            WrongQuestionManager.getInstance().getSelectedChapters().clear();
            WrongQuestionManager.getInstance()
                    .getSelectedChapters()
                    .addAll(WrongQuestionManager.getInstance().getAllChapters());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_question_selected_chapter);
        setBack(true);
        setTitle("章节选择");

        // Registered before any events can matter and unregistered in onDestroy, so events reach
        // this screen only while it exists.
        EventBus.getDefault().register(this);

        fromType = getIntent().getIntExtra("from_type", 0);
        status = getIntent().getStringExtra("status");
        subjectId = getIntent().getStringExtra("subjectId");
        classId = getIntent().getStringExtra("classId");
        studentYear = getIntent().getStringExtra("studentYear");
        studyPeriod = getIntent().getStringExtra("studyPeriod");

        chapterListView = (ExpandableListView) findView(R.id.select_chapter_lv);
        selectedCountTv = (TextView) findView(R.id.select_chapter_num_tv);
        sureBtn = (Button) findView(R.id.select_chapter_sure_tv);
        TextView emptyTv = (TextView) findView(R.id.empty_tv);
        View emptyLayout = findView(R.id.empty);

        emptyTv.setText("暂无错题章节");

        chapterListView.setEmptyView(emptyLayout);

        selectedCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChapterPopupWindow chapterPopupWindow = new ChapterPopupWindow(WrongQuestionSelectedChapterActivity.this);
                chapterPopupWindow.setSelectListener(new Callback<WrongQuestionChapter.WrongBook.WrongChapter>() {
                    @Override
                    public void accept(WrongQuestionChapter.WrongBook.WrongChapter o) {

                    }
                });
                chapterPopupWindow.showAbove(selectedCountTv);
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before finish, which reads it to decide whether to revert.
                confirmed = true;
                finish();
            }
        });

        adapter = new WrongChapterAdapter(this, books);
        chapterListView.setAdapter(adapter);

        // Shows the count of the working selection inherited from the filter screen before any
        // chapters load.
        updateSelectedCount();

        loadChapters();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
