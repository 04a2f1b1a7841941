/*
 * Lets a student or teacher pick a textbook and then a chapter node, and returns the choice to the
 * caller as a ResourceId under "data" with RESULT_OK. onCreate reads the extras, loads the book
 * list by user identity, then preselects a cached book and loads its chapter tree. Choosing a book
 * in the list loads that book's tree into the directory view, and choosing a node builds the
 * result and finishes. bookList is shared with BookListAdapter, and adapter.currentBean marks the
 * chosen book. Every path that loads a tree sets currentBean first, and the result is built from
 * it.
 */
package com.almevel.mumuclass.lib_common.seleceUnit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.dirandpointview.DirAndPointView;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EbagListView;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

@Route(path = ARouterPath.PATH_MUMU_SELECT_DIR)
public class ChangeBookAndDirActivity extends BaseViewActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private LinearLayout bookName_parent;
    private TextView bookName_tv;
    private ImageView image_next;
    EbagListView bookListView;
    DirAndPointView dirView;
    private BookListAdapter adapter;
    private List<DirOrPointBean> currentDirList = new ArrayList<>();
    private List<GiveLessonsSubjectBean> bookList = new ArrayList<>();

    private ResourceId resourceId;

    /**
     * When true, the student path lists the books of every subject, not only the cached subject.
     */
    private boolean isShowAllSubjectAddChapter; // 是否显示所有的科目教材章节

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_book_and_dir);

        resourceId = (ResourceId) getIntent().getSerializableExtra("resourceId");

        // The field is still false here, so the extra defaults to false.
        isShowAllSubjectAddChapter = getIntent().getBooleanExtra("isShowAllSubjectAddChapter",isShowAllSubjectAddChapter);

        findView();

        setTitle("切换教材章节");
        setBack(true);
        initBook();
        initCache();
    }

    private void findView() {
        bookName_tv = findView(R.id.bookName_tv);
        image_next = findView(R.id.image_next);
        bookName_parent = findView(R.id.bookName_parent);
        bookListView = findView(R.id.bookListView);
        dirView = findView(R.id.dir_view);

        // Tapping the book header switches back from the directory tree to the book list.
        bookName_parent.setOnClickListener(this);
    }

    private void getTeatherData() {
        Map<String, String> params = new HashMap<>();
        // Teacher request: identity "101" plus the saved study year and period. The student path
        // sends "102".
        params.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        params.put("identity", "101");
        params.put("studyYear", SaveDate.getInstence(this).getStudyYear());
        params.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        HttpClient.getTeachSubjectList(this, params, new PostListenner(this, Loading.show(null, this, "")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                bookList.clear();
                List<GiveLessonsSubjectBean> giveLessonsSubjects = JsonUtils.listFromJson(result.getResult(), GiveLessonsSubjectBean.class);
                // Only the cached subject's books are kept, and the isShowAllSubjectAddChapter
                // flag is not checked on this path. For example, with subjectId "5", only entries
                // whose subject id is "5" remain.
                if (TextUtils.isEmpty(BaseApplication.subjectId)) {
                    //没有缓存科目Id,显示所有的教材
                    bookList.addAll(giveLessonsSubjects);
                } else {
                    for (int i = 0; i < StringUtils.getListSize(giveLessonsSubjects); i++) {
                        if (BaseApplication.subjectId.equals(giveLessonsSubjects.get(i).getSubjectId())) {
                            bookList.add(giveLessonsSubjects.get(i));
                        }
                    }
                }

                adapter.notifyDataSetChanged();

                // With exactly one book, it is chosen automatically and switching is disabled.
                // Position 0 is the only valid index, and the null view arguments are unused by
                // onItemClick.
                if (StringUtils.getListSize(bookList) == 1) {
                    onItemClick(null, null, 0, 0);
                    bookName_parent.setOnClickListener(null);
                    image_next.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initBook() {
        adapter = new BookListAdapter(this, bookList);
        bookListView.setAdapter(adapter);
        bookListView.setOnItemClickListener(this);

        // Identity 2 loads the student subject tree and 1 loads the teacher list. Any other value
        // loads no books.
        int identity = GlobalVariable.getInstance().getUser().getIdentity().getIdentity();
        if (identity == 2) {
            initStuData();
        } else if (identity == 1) {
            getTeatherData();
        }
    }


    /**
     * Flattens each subject's teaching materials into bookList. Filtering by the cached subject
     * stops at the first matching subject.
     */
    private void initBookList(List<TeaGiveLessons> list) {
        bookList.clear();

        for (int i = 0; i < list.size(); i++) {
            TeaGiveLessons teaGiveLessons = list.get(i);

            if (isShowAllSubjectAddChapter || TextUtils.isEmpty(BaseApplication.subjectId)) {
                //显示所有科目的教材章节,不做判断
                setBookList(teaGiveLessons);
            } else {
                //只显示顶部缓存科目Id对应的教材章节,作判断
                if (BaseApplication.subjectId.equals(teaGiveLessons.getSubjectId())) {
                    setBookList(teaGiveLessons);
                    // Only the first subject with the cached id contributes books.
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();

        //若当前教材只有一本则默认显示目录树,不显示有其他教材
        if (StringUtils.getListSize(bookList) == 1) {
            onItemClick(null, null, 0, 0);
            bookName_parent.setOnClickListener(null);
            image_next.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Prefers the ResourceId passed in the intent. Otherwise it looks one up from the cached book
     * id. With neither, nothing is preselected and the book list stays visible.
     */
    private void initCache() {

        if (!TextUtils.isEmpty(BaseApplication.bookId) && resourceId == null) {
            resourceId = ResourceId.findByBookId(BaseApplication.bookId);
        }

        if (resourceId != null) {
            GiveLessonsSubjectBean bean = new GiveLessonsSubjectBean();
            bean.setBookId(resourceId.getBookId());
            bean.setBookName(resourceId.getBookName());
            bean.setSubjectId(resourceId.getSubjectId());
            bean.setSubjectName(resourceId.getSubjectName());
            bean.setStudyPhase(resourceId.getStudyPhase());

            // Set before any book is clicked, so getView highlights the cached book and
            // onItemClick can skip reloading it.
            adapter.currentBean = bean;

            if (!TextUtils.isEmpty(resourceId.getDirId())) {
                // Passes the cached directory id to the tree view before its data is loaded.
                dirView.setCache(resourceId.getDirId());
            }

            initUnitdata(resourceId.getBookId(), resourceId.getBookName());
        }
    }

    private void initStuData() {
        Map<String, String> params = new HashMap<>();
        params.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        params.put("identity", "102");
        params.put("studyYear", SaveDate.getInstence(this).getStudyYear());
        params.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        HttpClient.getStudentStudySubjectTree(this, params, new PostListenner(this, Loading.show(null, context, "正在加载...")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                List<TeaGiveLessons> list = JsonUtils.listFromJson(result.getResult(), TeaGiveLessons.class);
                // A null or empty response leaves bookList and the adapter unchanged.
                if (list != null && list.size() > 0) {
                    initBookList(list);
                }
            }
        });
    }

    /**
     * Fetches the chapter tree for a book and registers the node-choice handler. The handler is
     * registered again on every call.
     */
    private void initUnitdata(String bookId, final String bookName) {
        TreeMap<String, Object> map = new SortTreeMap();
        map.put("bookId", bookId);
        HttpClient.chapterTree(this, map, new PostJsonListenner(this, Loading.show(null, this, "")) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // Any successful response switches to the directory view. An empty or null tree
                // clears currentDirList and the shown tree, and sets no title.
                bookListView.setVisibility(View.GONE);
                dirView.setVisibility(View.VISIBLE);

                currentDirList.clear();
                List<DirOrPointBean> dirList = JsonUtils.listFromJson(result.getResult(), DirOrPointBean.class);
                if (dirList != null && dirList.size() > 0) {
                    currentDirList.addAll(dirList);
                    dirView.setData(currentDirList);
                    dirView.setTitle(bookName);
                } else {
                    dirView.setData(null);
                }
            }
        });


        dirView.setOnChangListener(new DirAndPointView.OnChangedListener() {
            @Override
            public void onBackClick() {

            }

            @Override
            public void onChang(DirOrPointBean bean) {
                // Choosing a node ends the activity with the selection.
                saveCacheWithDir(bean);
            }
        });
    }

    /**
     * Builds the result from the current book plus the chosen node's id and name. It relies on
     * adapter.currentBean having been set, which holds because trees are loaded only after it is
     * assigned. The study phase name is always returned empty.
     */
    private void saveCacheWithDir(DirOrPointBean bean) {
        ResourceId id = new ResourceId();
        id.setSubjectName(adapter.currentBean.getSubjectName());
        id.setSubjectId(adapter.currentBean.getSubjectId());
        id.setBookId(adapter.currentBean.getBookId());
        id.setBookName(adapter.currentBean.getBookName());
        id.setContent(bean.getNodeName());
        id.setDirId(bean.getNodeId());
        id.setStudyPhase(adapter.currentBean.getStudyPhase());

        id.setStudyPhaseName("");

        Intent intent = new Intent();
        intent.putExtra("data", id);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Adds one row per teaching material, each carrying the subject's id, name and study phase.
     * For example, a subject with three materials adds three rows.
     */
    private void setBookList(TeaGiveLessons teaGiveLessons) {
        List<TeaGiveLessons.TeachingMaterialBean> list = teaGiveLessons.getTeachingMaterial();
        for (TeaGiveLessons.TeachingMaterialBean bean : list) {
            GiveLessonsSubjectBean book = new GiveLessonsSubjectBean();
            book.setBookId(bean.getBookId());
            book.setBookName(bean.getBookName());
            book.setSubjectId(teaGiveLessons.getSubjectId());
            book.setSubjectName(teaGiveLessons.getSubjectName());
            book.setStudyPhase(teaGiveLessons.getStudyPhase());

            bookList.add(book);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header shows the chosen book whether or not a reload follows.
        bookName_tv.setText(bookList.get(position).getSubjectName() + " > " + bookList.get(position).getBookName());
        // Clicking the already-current book copies the list entry's study phase and shows the
        // existing tree without a new request.
        if (adapter.currentBean != null && adapter.currentBean.getBookId().equals(bookList.get(position).getBookId())) {
            adapter.currentBean.setStudyPhase(bookList.get(position).getStudyPhase());
            bookListView.setVisibility(View.GONE);
            dirView.setVisibility(View.VISIBLE);
            return;
        }
        // A different book becomes current, the list redraws its highlight, and its tree is
        // requested.
        adapter.currentBean = bookList.get(position);
        adapter.notifyDataSetChanged();
        initUnitdata(bookList.get(position).getBookId(), bookList.get(position).getBookName());

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bookName_parent) {
            bookListView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the tree's layout space while the list is shown.
            dirView.setVisibility(View.INVISIBLE);
        }
    }

}
