/*
 * Lets a teacher pick a study phase and subject, then either a knowledge point or, after choosing
 * a textbook edition and a book, a chapter, and writes the choice into SelectionManager before
 * closing. The intent extra type selects the mode: 548 sets up the chapter flow and any other
 * value the point flow, though selectLesson loads a tree only for 547 or 548. Lessons come from
 * QuestionMineActivity.exercisePeriodPop. Editions, books and trees come from HttpClient calls
 * whose callbacks fill shared lists and switch which of the grid, book-selection layout, tree list
 * or empty view is visible.
 */
package com.almevel.mumu.question.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.template.R;
import com.almevel.mumu.question.adapter.BookAdapter;
import com.almevel.mumu.question.adapter.DirPointTreeAdapter;
import com.almevel.mumu.question.adapter.EditionAdapter;
import com.almevel.mumu.question.adapter.LessonAdapter;
import com.almevel.mumu.question.logic.QuestionFilterRepository;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.BradeBookEdition;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.GradeBook;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 文件描述： 我的试题 选择知识点或者章节
 */
public class QuestionMineSelectedPointAndChapterActivity extends BaseViewActivity implements View.OnClickListener {

    private TextView cancelView;
    private RelativeLayout subjectLayout;
    private RelativeLayout bookLayout;
    private TextView subjectTextView;
    private TextView pointTextView;

    private LinearLayout emptyView;
    private GridView periodGridView;
    private LinearLayout bookSelectLayout;
    private ListView editionListView;
    private ListView gradeBookListView;
    private ListView pointListView;

    private LessonAdapter phaseAdapter;
    private List<TeaGiveLessons> lessonList = new ArrayList<TeaGiveLessons>();
    private DirPointTreeAdapter pointAdapter;
    /**
     * Holds the last tree response. Both loaders clear it at the start of their callback, so a
     * null or empty parse leaves it empty.
     */
    private List<DirOrPointBean> pointList = new ArrayList<DirOrPointBean>();

    private List<BradeBookEdition> editionList = new ArrayList<BradeBookEdition>();
    private List<GradeBook> gradeBookList = new ArrayList<GradeBook>();
    private BookAdapter gradeBookAdapter;
    private EditionAdapter editionAdapter;



    /**
     * Read from GlobalVariable in onCreate and again by loadTeachEdition. loadGradeBooks
     * dereferences it, so it must be set first.
     */
    private User currentUser;
    /**
     * Lesson in effect. It is first set from the popup's selected bean in bindLessonData and
     * replaced on every selectLesson call. loadTeachEdition and loadGradeBooks build their
     * requests from its subject id and phase.
     */
    private TeaGiveLessons selectedLesson;
    private GradeBook selectedGradeBook;
    /**
     * Edition whose books loadGradeBooks requests. Each successful edition response resets it to
     * row 0, and an edition row click changes it.
     */
    private BradeBookEdition selectedEdition;

    /**
     * 547 means knowledge points and 548 means chapters. It is read from the type extra in
     * onCreate and is 0 when the extra is absent.
     */
    private int pageType;

    private void initViews(){
        emptyView = (LinearLayout) findView(R.id.empty_view);

        findView(R.id.menu_back).setVisibility(View.GONE);
        cancelView = (TextView) findView(R.id.left_cancel_tv);
        cancelView.setVisibility(View.VISIBLE);

        subjectLayout = (RelativeLayout) findView(R.id.selected_subject_layout);
        bookLayout = (RelativeLayout) findView(R.id.selected_book_layout);
        subjectTextView = (TextView) findView(R.id.select_subject_tv);
        pointTextView = (TextView) findView(R.id.select_point_tv);

        periodGridView = (GridView) findView(R.id.period_gv);
        editionListView = (ListView) findView(R.id.period_listview1);
        gradeBookListView = (ListView) findView(R.id.period_listview2);
        pointListView = (ListView) findView(R.id.point_listview);
        bookSelectLayout = (LinearLayout) findView(R.id.select_book_layout);

        cancelView.setOnClickListener(this);
        bookLayout.setOnClickListener(this);
        pointTextView.setOnClickListener(this);

    }

    /**
     * 选阶段
     */
    private void selectLesson(TeaGiveLessons item) {
        // An entry with no phase name, such as the 全部 option that bindLessonData builds without
        // one, ends the screen with that lesson. finish() only schedules closing, so the store and
        // the selection update below still run.
        if(TextUtils.isEmpty(item.getStudyPhaseName())){
            //全部
            finish();
            SelectionManager.getInstance().setLesson(item);
        } else {
            subjectTextView.setText(item.getStudyPhaseName()+item.getSubjectName());
            if(pageType == 547) {
                //知识点
                loadPointTree(item.getStudyPhase(),item.getSubjectId());
            } else if(pageType == 548) {
                //章节
                pointTextView.setText("请选择");
                // selectedLesson must be non-null here. Re-picking the current lesson reuses what
                // is already loaded. With no editions yet, a saved book that matches
                // SelectionManager's lesson opens its chapters directly, and otherwise editions
                // are fetched. With editions loaded, the book-selection layout is simply shown
                // again.
                if (item.getStudyPhase().equals(selectedLesson.getStudyPhase()) && item.getSubjectId().equals(selectedLesson.getSubjectId())) {
                    if (StringUtils.isEmpty(editionList)) {
                        if (selectedGradeBook != null && !TextUtils.isEmpty(selectedGradeBook.getBookId())
                                && item.getSubjectId().equals(SelectionManager.getInstance().getSelectedLesson().getSubjectId())
                                && item.getStudyPhase().equals(SelectionManager.getInstance().getSelectedLesson().getStudyPhase())
                                ){
                            loadChapterTree(selectedGradeBook.getBookId());
                        } else {
                            loadTeachEdition(true);
                        }
                        selectedLesson = item;
                    } else {
                        periodGridView.setVisibility(View.GONE);
                        bookSelectLayout.setVisibility(View.VISIBLE);
                        pointListView.setVisibility(View.GONE);
                    }
                } else {
                    // Assigned before loadTeachEdition because that method builds its request from
                    // selectedLesson right away. editionList is not cleared here, so an empty
                    // response keeps the previous lesson's editions.
                    selectedLesson = item;
                    loadTeachEdition(true);
                }
            }
        }
         // Runs on every path, including after finish(), so the adapter highlights the last picked
         // entry.
         selectedLesson = item;
        phaseAdapter.setSelectedLesson(selectedLesson);
    }

    /**
     *初始化数据 章节
     */
    private void loadChapterTree(final String bookId) {
        // The response replaces pointList. A non-empty tree shows the list; an empty or unparsable
        // one shows emptyView and hands the adapter the now empty list.
        TreeMap<String, Object> params = new SortTreeMap();
        params.put("bookId", bookId);
        HttpClient.chapterTree(this, params,new PostJsonListenner(this, Loading.show(null,this,"获取章节中")){
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                pointList.clear();
                List<DirOrPointBean> list = JsonUtils.listFromJson(result.getResult(), DirOrPointBean.class);
                if (list != null && list.size()>0) {
                    pointList.addAll(list);
                    pointAdapter.setSourceList(pointList);

                    periodGridView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    bookSelectLayout.setVisibility(View.GONE);
                    pointListView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    periodGridView.setVisibility(View.GONE);
                    bookSelectLayout.setVisibility(View.GONE);
                    pointListView.setVisibility(View.GONE);
                    pointAdapter.setSourceList(pointList);
                }
            }
        });
    }

    /**
     * Same flow as loadChapterTree, but keyed by phase and subject, with a synthetic 全部 node put
     * first on a non-empty result.
     */
    private void loadPointTree(final String section,final String subjectId){
        TreeMap<String, Object> params = new SortTreeMap();
        params.put("section", section);
        params.put("subjectId", subjectId);
        HttpClient.pointTree(this, params,new PostJsonListenner(this, Loading.show(null,this,"正在加载")){
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                pointList.clear();
                List<DirOrPointBean> list = JsonUtils.listFromJson(result.getResult(), DirOrPointBean.class);
                if (list != null && list.size()>0) {
                    // The extra node has level 2, sort 1 and empty node and parent ids. If it is
                    // picked, the stored point bean has an empty node id.
                    DirOrPointBean noSelectedOption = new DirOrPointBean();
                    noSelectedOption.setLevel(2);
                    noSelectedOption.setSort(1);
                    noSelectedOption.setNodeName("全部");
                    noSelectedOption.setNodeId("");
                    noSelectedOption.setPid("");
                    list.add(0, noSelectedOption);

                    pointList.addAll(list);
                    // The adapter gets list rather than pointList. After addAll both hold the same
                    // nodes in the same order.
                    pointAdapter.setSourceList(list);

                    emptyView.setVisibility(View.GONE);

                    periodGridView.setVisibility(View.GONE);
                    bookSelectLayout.setVisibility(View.GONE);
                    pointListView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    periodGridView.setVisibility(View.GONE);
                    bookSelectLayout.setVisibility(View.GONE);
                    pointListView.setVisibility(View.GONE);
                    pointAdapter.setSourceList(pointList);
                }
            }
        });
    }

    /**
     * Fetches the teacher's editions for selectedLesson. On a non-empty result it replaces
     * editionList, preselects row 0 and shows the book layout; with isShowBook it also loads that
     * edition's books. It also refreshes currentUser, which loadGradeBooks relies on.
     */
    private void loadTeachEdition(final boolean isShowBook) {
        currentUser = GlobalVariable.getInstance().getUser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", currentUser.getUid());
        params.put("teacherId", currentUser.getUid());
        params.put("schoolId", currentUser.getTeacherInfo().getSchoolId());
        params.put("subjectId", selectedLesson.getSubjectId() );
        params.put("identity", "101");
        params.put("phaseCode", selectedLesson.getStudyPhase());
        HttpClient.teachingGetTeachEdition(this,params,new PostListenner(this, Loading.show(null, context, "")) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);

                List<BradeBookEdition> list = JsonUtils.listFromJson(result.getResult(), BradeBookEdition.class);
                if(list !=null && list.size() !=0) {
                    editionList.clear();
                    editionList.addAll(list);
                    selectedEdition = editionList.get(0);
                    periodGridView.setVisibility(View.GONE);
                    bookSelectLayout.setVisibility(View.VISIBLE);
                    pointListView.setVisibility(View.GONE);
                    editionAdapter.setSelectedPosition(0);
                    editionAdapter.notifyDataSetChanged();
                    if (isShowBook){
                        loadGradeBooks();
                    }
                } else {
                    // Nothing else changes on an empty result, so the visible panel and
                    // editionList stay as they were.
                    Toast.makeText(context,"该科目暂无教材版本",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Order matters here. phaseAdapter must exist before bindLessonData, whose callback calls it,
     * and pointAdapter must exist before selectLesson below can start a tree load.
     */
    private void setupViews(){
        phaseAdapter = new LessonAdapter(this, lessonList);
        phaseAdapter.setMode(-1);
        periodGridView.setAdapter(phaseAdapter);
        bindLessonData();
        subjectLayout.setOnClickListener(this);
        subjectTextView.setOnClickListener(this);

        pointAdapter = new DirPointTreeAdapter(this);
        pointAdapter.setShowChapter(true);
        pointListView.setAdapter(pointAdapter);

        if(pageType == 548) {
            //章节树
            setTitle("章节选择");
            selectedGradeBook = SelectionManager.getInstance().getFilterSelected().getSelectedGradeBook();
            // This dereferences selectedLesson, so chapter mode needs bindLessonData to have found
            // exercisePeriodPop. A saved book name is shown unless the current lesson is the 全部
            // subject.
            if(selectedGradeBook != null && !TextUtils.isEmpty(selectedGradeBook.getBookName()) && !"全部".equals(selectedLesson.getSubjectName())) {
                pointTextView.setText(selectedGradeBook.getBookName());
            } else {
                pointTextView.setText("请选择");
            }
            pointAdapter.setDataType(1);
        } else {
            //知识点树
            pointAdapter.setDataType(2);
            setTitle("知识点选择");
            bookLayout.setVisibility(View.GONE);
        }
        // When a concrete lesson is already chosen, the grid is skipped and selectLesson replays
        // it to load the tree. In chapter mode the item equals selectedLesson and editionList is
        // still empty, so it opens the saved book's chapters or fetches editions. editionAdapter,
        // created further down, is touched only inside that response callback.
        if(selectedLesson!=null && !TextUtils.isEmpty(selectedLesson.getStudyPhaseName())) {
            periodGridView.setVisibility(View.GONE);
            subjectTextView.setText(selectedLesson.getStudyPhaseName()+selectedLesson.getSubjectName());
            selectLesson(selectedLesson);
        }


        periodGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Grid positions index lessonList directly, so position 0 is the 全部 entry that
                // bindLessonData inserts.
                TeaGiveLessons item = lessonList.get(position);
                selectLesson(item);
                phaseAdapter.notifyDataSetChanged();
            }
        });
        pointListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions index the adapter's visible list, not pointList.
                DirOrPointBean item = pointAdapter.getVisibleList().get(position);
                // A row with no subtree that is not marked hideChild counts as a leaf and
                // completes the selection. Any other row only expands or collapses its children.
                if (StringUtils.isEmpty(item.getSubTreeList()) && !item.isHideChild()) {
                    // 点选
                    if(pageType == 548){
                        SelectionManager.getInstance().getFilterSelected().setChapterBean(item);
                    }else{
                        SelectionManager.getInstance().getFilterSelected().setPointBean(item);
                    }
                    // The lesson is written both to SelectionManager and to the popup's selected
                    // bean alongside the chosen node.
                    SelectionManager.getInstance().setLesson(selectedLesson);
                    QuestionMineActivity.exercisePeriodPop.setSelectedBean(selectedLesson);
                    finish();
                } else {
                    //展开或收起下级
                    pointAdapter.toggleNode(pointAdapter.getSourceList(), item);
                }
            }
        });

        editionAdapter = new EditionAdapter(this, editionList);
        editionListView.setAdapter(editionAdapter);

        gradeBookAdapter = new BookAdapter(this, gradeBookList);
        gradeBookListView.setAdapter(gradeBookAdapter);

        editionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Changing the edition reloads books. gradeBookList is replaced only when the
                // response is non-empty.
                selectedEdition = editionList.get(position);
                editionAdapter.setSelectedPosition(position);
                loadGradeBooks();
            }
        });

        gradeBookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedGradeBook = gradeBookList.get(position);
                // The book is saved to the filter before its chapters load, so it stays saved even
                // if the chapter request returns nothing.
                SelectionManager.getInstance().getFilterSelected().setSelectedGradeBook(selectedGradeBook);
                loadChapterTree(selectedGradeBook.getBookId());
                pointTextView.setText(selectedGradeBook.getBookName());
            }
        });
    }

    /**
     * Copies the popup's lesson list into lessonList and puts a 全部 entry at index 0, with subject
     * name and id 全部 and empty phase values. A null or empty result leaves lessonList untouched.
     */
    private void bindLessonData(){
        if(QuestionMineActivity.exercisePeriodPop!=null){
            // selectedLesson starts as the caller's lesson and stays null if QuestionMineActivity
            // has no exercisePeriodPop.
            selectedLesson = QuestionMineActivity.exercisePeriodPop.getSelectedBean();
            QuestionMineActivity.exercisePeriodPop.loadPeriods(new QuestionFilterRepository.ResultCallback() {
                @Override
                public void onResult(List data) {
                    if(data!=null && data.size()>0){
                        lessonList.clear();
                        lessonList.addAll(data);

                        TeaGiveLessons allLeassn = new TeaGiveLessons();
                        allLeassn.setSubjectName("全部");
                        allLeassn.setSubjectId("全部");
                        allLeassn.setStudyPhase("");
                        allLeassn.setPhaseCodeName("");
                        lessonList.add(0,allLeassn);
                        phaseAdapter.setSelectedLesson(selectedLesson);
                    }
                }
            });
        }

    }

    /**
     * Requests the books of selectedEdition for selectedLesson. It needs currentUser,
     * selectedLesson and selectedEdition set, and loadTeachEdition sets currentUser and
     * selectedEdition before it calls this.
     */
    private void loadGradeBooks(){
        Map<String, String> params = new HashMap<>();
        params.put("uid", currentUser.getUid());
        params.put("teacherId", currentUser.getUid());
        params.put("schoolId", currentUser.getTeacherInfo().getSchoolId());
        params.put("subjectId", selectedLesson.getSubjectId());
        params.put("editionId", selectedEdition.getEditionId());
        params.put("identity", "101");
        params.put("phaseCode", selectedLesson.getStudyPhase());
        HttpClient.teachingGetTeachBook(this, params, new PostListenner(this, Loading.show(null, context, "")) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);

                List<GradeBook> list = JsonUtils.listFromJson(result.getResult(), GradeBook.class);
                if(list !=null && list.size() !=0) {
                    gradeBookList.clear();
                    gradeBookList.addAll(list);
                    gradeBookAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_mine_selected_point_and_chapter);
        // Read first because setupViews branches on it.
        pageType = getIntent().getIntExtra("type", 0);

        initViews();
        setupViews();

        // Assigned after setupViews. Requests started from there that need the user go through
        // loadTeachEdition, which reads the user itself.
        currentUser = GlobalVariable.getInstance().getUser();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left_cancel_tv) {
            finish();

        } else if (id == R.id.selected_subject_layout || id == R.id.select_subject_tv) {
            periodGridView.setVisibility(View.VISIBLE);
            bookSelectLayout.setVisibility(View.GONE);
            pointListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

        } else if (id == R.id.selected_book_layout || id == R.id.select_point_tv) {
            // With no editions loaded, the request shows the book layout once it succeeds.
            // Otherwise the layout is shown directly.
            if(StringUtils.isEmpty(editionList)) {
                loadTeachEdition(true);
            } else {
                periodGridView.setVisibility(View.GONE);
                bookSelectLayout.setVisibility(View.VISIBLE);
                pointListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }
}
