/*
 * Lets the user pick a textbook from a subject-to-book tree and returns the choice to the caller.
 * onCreate reads yearType and startType from the intent and takes the user from AppManager. The
 * semester picker's listener then reloads the tree, choosing among the teaching, class-based
 * teaching and student endpoints by identity and yearType. For yearType TYPE_GONE, onCreate loads
 * the full tree itself; for TYPE_DIR or TYPE_POINT it loads the history tree. Every load clears
 * subjects, drops subjects that have no books and rebuilds the adapter. Tapping a book either
 * returns it at once (startType 1) or opens ResChoiceUnitActivity and passes its result on
 * (startType 2).
 */
package com.almevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.adapter.ChooseBookAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.SemesterTypeView;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * Registered with ARouter under PATH_LIB_MUMU_CHOICEBOOK, so it can be opened by that path.
 */
@Route(path = ARouterPath.PATH_LIB_MUMU_CHOICEBOOK)
public class ResChoiceBookActivity extends BaseViewActivity implements ExpandableListView.OnChildClickListener {


    @BindView(com.almevel.template.R.id.expand_activities_button)
    TextView title;
    @BindView(R.id.detail_score_layout)
    RelativeLayout empty;
    @BindView(R.id.res_share_select_tv)
    ExpandableListView mListView;

    @BindView(R.id.res_locaiton_tv)
    RelativeLayout yearLayout;
    @BindView(R.id.res_type_tv)
    SemesterTypeView semesterTypeView;

    /**
     * Set in onCreate. Every load reads its uid, so it must be set before setupSemesterView can
     * trigger a load.
     */
    private User user;
    /**
     * The click handlers index into this list with the positions the list view reports, so it must
     * match the adapter's data.
     */
    private List<TeaGiveLessons> subjects = new ArrayList<>();

    private ChooseBookAdapter adapter;
    /**
     * A previously saved selection, if any; when present, the adapter highlights that book.
     */
    private ResourceId selectedResource = null;

    /**
     * Copied from the user in onCreate. A value of 1 selects the teacher-style endpoints and
     * semester list; any other value selects the student ones.
     */
    private int identity = 0;
    /**
     * Read from the intent. It decides which tree is loaded and is passed on to the unit picker.
     */
    private int yearType = SemesterTypeView.TYPE_BEFORE;
    // 1: return the chosen book directly, 2: go on to pick a unit
    private int startType = 2;

    /**
     * Copies the subject and book ids, their names and the study phase into a new ResourceId. It
     * saves the object through ResourceId.saveResourceId before returning it, so building one also
     * stores it.
     */
    private ResourceId buildResourceId(TeaGiveLessons mSubject, TeaGiveLessons.TeachingMaterialBean teachingMaterialBean) {
        ResourceId selectedResource = new ResourceId();
        selectedResource.setSubjectId(mSubject.getSubjectId());
        selectedResource.setSubjectName(mSubject.getSubjectName());
        selectedResource.setBookId(teachingMaterialBean.getBookId());
        selectedResource.setBookName(teachingMaterialBean.getBookName());
        selectedResource.setStudyPhase(mSubject.getStudyPhase());
        selectedResource.setStudyPhaseName(mSubject.getStudyPhaseName());
        ResourceId.saveResourceId(selectedResource);
        return selectedResource;
    }

    /**
     * Fills the semester picker with the teacher list for yearType or with the student list. The
     * picker reloads the tree whenever it reports a change or success, and both handlers branch
     * the same way.
     */
    private void setupSemesterView() {
        if (identity == 1) {
            semesterTypeView.initListData(yearType);

        } else {
            semesterTypeView.initStuData();

        }
        // The margin is 84 times the screen scale; a scale of 2 gives 168.
        semesterTypeView.setMagin((int) (84 * getScreenScale(ResChoiceBookActivity.this)));
        semesterTypeView.setOnChangeListener(new SemesterTypeView.OnChangeListener() {
            @Override
            public void onChange(String type, String yearName) {
                // The empty view shows while no semester is chosen; the load callback hides it
                // again if books arrive.
                showEmptyView(TextUtils.isEmpty(semesterTypeView.getChooseType()));
                if (identity == 1) {
                    // These two year types use the endpoint that sends only uid, without
                    // studyYear.
                    if (yearType == SemesterTypeView.TYPE_CREATE_TASK || yearType == SemesterTypeView.TYPE_ERROR_ANALY) {
                        loadTeachingTreeHasClass();
                    } else {
                        loadTeachingTree();
                    }
                } else {
                    loadStudentTree();
                }

            }

            @Override
            public void onSuccess() {
                showEmptyView(TextUtils.isEmpty(semesterTypeView.getChooseType()));
                if (identity == 1) {
                    if (yearType == SemesterTypeView.TYPE_CREATE_TASK || yearType == SemesterTypeView.TYPE_ERROR_ANALY) {
                        loadTeachingTreeHasClass();
                    } else {
                        loadTeachingTree();
                    }
                } else {
                    loadStudentTree();
                }
            }
        });


    }

    /**
     * 选择教材
     */
    private void selectBook(int groupPosition, int childPosition) {
         /*直接返回*/
        returnBookResult(groupPosition, childPosition);
    }

    /**
     * 移除没有教材的选项
     */

    private void removeEmptyLessons(List<TeaGiveLessons> data) {
        // Removing an item shifts later items left, so i steps back to recheck the same index. For
        // example, book counts [0, 0, 3] lose the first two subjects and keep the third.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getTeachingMaterial().size() <= 0) {
                data.remove(i);
                i--;
            }
        }
    }

    /*显示空白状态*/
    private void showEmptyView(boolean visible) {

        if (visible) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * Teacher tree for the chosen semester; identity is sent as "101".
     */
    private void loadTeachingTree() {
        //  uid  用户的ID ,studyYear  学习年份,identity身份（老师还是学生）
        Map<String, String> map = new HashMap<>();
        map.put("uid", user.getUid());
        map.put("identity", "101");
        map.put("studyYear", semesterTypeView.getChooseType());


        HttpClient.getTeachingSubjectTree(ResChoiceBookActivity.this,
                map, new PostListenner(ResChoiceBookActivity.this, Loading.show(null, context, "正在加载...")) {
                    @Override
                    protected void code2000(ResponseResult result) {
                        super.code2000(result);
                        subjects.clear();
                        List<TeaGiveLessons> regionsList = JsonUtils.listFromJson(result.getResult(), TeaGiveLessons.class);
                        // A null or empty reply only shows the empty view; the adapter is not
                        // rebuilt.
                        if (regionsList != null && regionsList.size() > 0) {
                            removeEmptyLessons(regionsList);
                            subjects.addAll(regionsList);
                            bindAdapter();
                            showEmptyView(false);
                        } else {

                            showEmptyView(true);
                        }

                    }
                });
    }

    /**
     * Returns the tapped book's subject, book, study year and period, whole-book flag and study
     * phase as RESULT_OK extras, then finishes.
     */
    private void returnBookResult(int groupPosition, int childPosition) {
        TeaGiveLessons mSubject = subjects.get(groupPosition);
        TeaGiveLessons.TeachingMaterialBean teachingMaterialBean = mSubject.getTeachingMaterial().get(childPosition);

        Intent intent = new Intent();
        intent.putExtra("subjectId", mSubject.getSubjectId());
        intent.putExtra("bookId", teachingMaterialBean.getBookId());
        intent.putExtra("bookName", teachingMaterialBean.getBookName());
        intent.putExtra("subjectName", mSubject.getSubjectName());
        intent.putExtra("studyYear", teachingMaterialBean.getStudyYear());
        intent.putExtra("studyPeriod", teachingMaterialBean.getStudyPeriod());
        intent.putExtra("isWholeBook", teachingMaterialBean.getIsWholeBook());
        intent.putExtra("studyPhase", mSubject.getStudyPhase());
        intent.putExtra("studyPhaseName", mSubject.getStudyPhaseName());

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Class-based teacher tree; it sends only uid, with no year or semester.
     */
    private void loadTeachingTreeHasClass() {


        //  uid  用户的ID //无学年学期
        Map<String, String> map = new HashMap<>();
        map.put("uid", user.getUid());

        HttpClient.getTeachingSubjectTreeHasClass(ResChoiceBookActivity.this,
                map, new PostListenner(ResChoiceBookActivity.this, Loading.show(null, context, "正在加载...")) {
                    @Override
                    protected void code2000(ResponseResult result) {
                        super.code2000(result);
                        subjects.clear();
                        List<TeaGiveLessons> regionsList = JsonUtils.listFromJson(result.getResult(), TeaGiveLessons.class);
                        if (regionsList != null && regionsList.size() > 0) {
                            removeEmptyLessons(regionsList);
                            subjects.addAll(regionsList);

                            bindAdapter();
                            showEmptyView(false);
                        } else {

                            showEmptyView(true);
                        }
                    }
                });

    }


    /**
     * Starts the unit picker with request code 3 * 91 = 273, the same value onActivityResult
     * checks. The ResourceId it sends has already been saved by buildResourceId.
     */
    private void openUnitPicker(int groupPosition, int childPosition) {
        TeaGiveLessons mSubject = subjects.get(groupPosition);
        TeaGiveLessons.TeachingMaterialBean teachingMaterialBean = mSubject.getTeachingMaterial().get(childPosition);

        Intent intent = new Intent(ResChoiceBookActivity.this, ResChoiceUnitActivity.class);
        intent.putExtra("yearType", yearType);
        intent.putExtra("resourceId", buildResourceId(mSubject, teachingMaterialBean));
        startActivityForResult(intent, 3 * 91);
    }

    /**
     * Full teacher tree, used when yearType is TYPE_GONE. It sends uid and identity "101" but no
     * studyYear.
     */
    private void loadAllTeachingTree() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", user.getUid());
        map.put("identity", "101");


        HttpClient.getTeachingSubjectTreeALL(ResChoiceBookActivity.this,
                map, new PostListenner(ResChoiceBookActivity.this, Loading.show(null, context, "正在加载...")) {
                    @Override
                    protected void code2000(ResponseResult result) {
                        super.code2000(result);
                        subjects.clear();
                        List<TeaGiveLessons> regionsList = JsonUtils.listFromJson(result.getResult(), TeaGiveLessons.class);
                        if (regionsList != null && regionsList.size() > 0) {
                            removeEmptyLessons(regionsList);

                            subjects.addAll(regionsList);
                            bindAdapter();
                            showEmptyView(false);
                        } else {

                            showEmptyView(true);
                        }

                    }
                });
    }

    /**
     * History tree for TYPE_DIR and TYPE_POINT; this endpoint takes the id under "userId", not
     * "uid".
     */
    private void loadHistoryTree() {
        //  userId  用户的ID //无学年学期
        Map<String, String> map = new HashMap<>();
        map.put("userId", user.getUid());


        HttpClient.teachSubjectDetailHistory(ResChoiceBookActivity.this,
                map, new PostListenner(ResChoiceBookActivity.this, Loading.show(null, context, "正在加载...")) {
                    @Override
                    protected void code2000(ResponseResult result) {
                        super.code2000(result);
                        subjects.clear();
                        List<TeaGiveLessons> regionsList = JsonUtils.listFromJson(result.getResult(), TeaGiveLessons.class);
                        if (regionsList != null && regionsList.size() > 0) {
                            removeEmptyLessons(regionsList);

                            subjects.addAll(regionsList);

                            bindAdapter();

                            showEmptyView(false);
                        } else {

                            showEmptyView(true);
                        }


                    }
                });

    }


    /**
     * Student tree for the chosen semester; identity is sent as "102".
     */
    private void loadStudentTree() {
        //  uid  用户的ID ,studyYear  学习年份,identity身份（老师还是学生）
        Map<String, String> map = new HashMap<>();
        map.put("uid", user.getUid());
        map.put("identity", "102");
        map.put("studyYear", semesterTypeView.getChooseType());

        HttpClient.getStudentStudySubjectTree(ResChoiceBookActivity.this,
                map, new PostListenner(ResChoiceBookActivity.this, Loading.show(null, context, "正在加载...")) {
                    @Override
                    protected void code2000(ResponseResult result) {
                        super.code2000(result);
                        subjects.clear();
                        List<TeaGiveLessons> regionsList = JsonUtils.listFromJson(result.getResult(), TeaGiveLessons.class);
                        if (regionsList != null && regionsList.size() > 0) {
                            removeEmptyLessons(regionsList);
                            subjects.addAll(regionsList);

                            bindAdapter();
                            showEmptyView(false);
                        } else {

                            showEmptyView(true);
                        }

                    }
                });

    }

    /**
     * 刷新数据
     */
    private void bindAdapter() {
        // Each load builds a new adapter over the shared subjects list, passing this activity's
        // identity.
        adapter = new ChooseBookAdapter(ResChoiceBookActivity.this, subjects, mListView, identity);
        if (selectedResource != null) {
            adapter.setSelectedBook(selectedResource.getBookId(), SaveDate.getInstence(context).getStudyYear());
        }
        mListView.setAdapter(adapter);
        mListView.setOnChildClickListener(this);
        // Consuming group clicks keeps the groups from collapsing, and the loop below expands
        // every group, so all books stay visible.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });

        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            mListView.expandGroup(i);
        }
        mListView.setEmptyView(empty);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result from the unit picker. It passes on the returned
        // resourceId with this activity's own "type" extra (0 if absent), then this screen closes
        // as well.
        if (requestCode == 3 * 91 && resultCode == RESULT_OK) {
            ResourceId resourceId = (ResourceId) data.getSerializableExtra("resourceId");
            Intent intent = new Intent();
            intent.putExtra("resourceId", resourceId);
            intent.putExtra("type", getIntent().getIntExtra("type", 0));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
        // startType 1 returns the book directly and 2 goes on to pick a unit; other values do
        // nothing.
        switch (startType) {
            case 1: {
                /*直接返回*/
                selectBook(groupPosition, childPosition);

            }
            break;

            case 2: {
                openUnitPicker(groupPosition, childPosition);
            }
            break;

            default:
                break;
        }
        // Returning false leaves the click unconsumed by this handler.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_res_choice_book);
        ButterKnife.bind(ResChoiceBookActivity.this);
        setBack(true);
        setTitle("选择教材");
        // yearType defaults to TYPE_BEFORE and startType to 2 when the caller sends neither.
        yearType = getIntent().getIntExtra("yearType", SemesterTypeView.TYPE_BEFORE);
        startType = getIntent().getIntExtra("startType", 2);

        user = AppManager.getUser2(ResChoiceBookActivity.this);
        // identity must be read before setupSemesterView, which branches on it.
        identity = user.getIdentity().getIdentity();
        selectedResource = ResourceId.findByBookId("");
        // The empty view stays visible until a load returns books.
        empty.setVisibility(View.VISIBLE);

        setupSemesterView();
        // For these year types the year row is hidden and the tree is loaded here directly,
        // without waiting for a semester choice.
        if (yearType == SemesterTypeView.TYPE_GONE) {
            /*学期选项*/
            yearLayout.setVisibility(View.GONE);
            loadAllTeachingTree();
        }
        if (yearType == SemesterTypeView.TYPE_DIR || yearType == SemesterTypeView.TYPE_POINT) {
            yearLayout.setVisibility(View.GONE);
            loadHistoryTree();
        }

    }


}
