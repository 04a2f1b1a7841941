/*
 * Shows a paged, filterable list of class history records for the signed-in user and opens the
 * detail screen when a row is tapped. onCreate wires the subject picker, seeds the subject and
 * term filters, builds the class filter and the views, then loads page 1. Every filter change
 * (subject, term, class, chapter) resets pageNumber to 1 and calls refreshRecords, which picks the
 * teacher or the student request from the user's identity. Both requests read the shared fields
 * subjectId, chapterId, classId, selectedTermItem and pageNumber, and their callbacks feed
 * showRecords, which fills recordList behind the adapter. Pull-down reloads page 1, pull-up asks
 * for the next page, and a failed load moves pageNumber back.
 */
package com.almevel.mumu.student.task.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.template.R;
import com.almevel.mumu_view.data.SubjectManager;
import com.almevel.mumu_view.dialog.FilterPopup;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassRecordBean;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.seleceUnit.ChangeBookAndDirActivity;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

@Route(path = ARouterPath.PATH_RES_MUMU_TASK_STUDENT_RECORD)
public class StudentClassRecordActivity extends BaseViewActivity implements View.OnClickListener {
    /**
     * Class filter label; refreshRecords shows it only for teachers and hides it for students.
     */
    private TextView classText;
    private TextView subjectText;
    private View emptyView;
    private ClassRecordAdapter recordAdapter;
    private FilterPopup chapterPopup;

    /**
     * Backing list handed to recordAdapter in initViews; it is only cleared and refilled in place,
     * never replaced, so the adapter keeps seeing the same instance.
     */
    private List<ClassRecordBean> recordList=new ArrayList<>();

    /**
     * Empty until a chapter is chosen in the selector, and reset to empty whenever the subject
     * changes.
     */
    private String chapterId="";

    private String subjectId="";
    private String bookId="";
    /**
     * Class filter sent only by the teacher request; the "全部班级" entry built in initClassItems has
     * an empty value.
     */
    private String classId="";
    /**
     * Page sent as "page", starting at 1: page 1 replaces the list, higher pages append, and
     * failed loads of later pages step it back.
     */
    private int pageNumber=1;
    /**
     * Items for the subject popup, appended by setupSubjectSelection.
     */
    private List<FilterPopup.FilterItem> subjectItems=new ArrayList<>();
    private FilterPopup.FilterItem selectedSubjectItem;
    private FilterPopup.FilterItem selectedTermItem;
    private FilterPopup.FilterItem selectedClassItem;
    private List<FilterPopup.FilterItem> classItems=new ArrayList<>();
    /**
     * Lessons from the global cache; when the cache has no entries, SubjectManager's result is
     * appended to this list.
     */
    private List<TeaGiveLessons> teaGiveLessonsList;
    private TextView dataTypeText;
    private PullToRefreshListView recordListView;
    private TextView selectDirText;
    /**
     * Book and chapter selection passed to the chapter selector; null means it is derived from
     * subjectId the next time the selector opens.
     */
    private ResourceId resourceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_class_record);
        setTitle("课堂记录");
        setBack(true);
        // Order matters: subjectText must exist before initSubjects writes the subject label,
        // selectedTermItem must exist before initViews reads its label, and initViews must run
        // before refreshRecords touches classText.
        initSubjectPicker();
        // Optional preselected subject; null or empty makes setupSubjectSelection select the first
        // lesson.
        subjectId = getIntent().getStringExtra("subjectId");
        // Default term filter; its value is sent as timeType until showTermPicker replaces the
        // item.
        selectedTermItem = new FilterPopup.FilterItem("本学期", "4", true);

        initSubjects();
        initClassItems();
        initViews();
        // First load shows the loading dialog; if subjects are still loading, the listener in
        // initSubjects reloads once they arrive.
        refreshRecords(true);
    }

    /**
     * Builds the subject choices at once when the cached lessons have entries, otherwise loads
     * them asynchronously.
     */
    private void initSubjects() {
        teaGiveLessonsList = GlobalVariable.getInstance().getTeaGiveLessonsList();

        if (!StringUtils.isEmpty(teaGiveLessonsList)) {
            setupSubjectSelection();
        } else {
            SubjectManager.getInstance(this).loadSubjects(new SubjectManager.OnSubjectsLoadedListener() {
                @Override
                public void onSubjectsLoaded(List<TeaGiveLessons> subjects) {
                    if (!StringUtils.isEmpty(subjects)) {
                        // An empty load skips this branch, so subjectItems stays empty and no
                        // reload happens.
                        teaGiveLessonsList.addAll(subjects);
                        setupSubjectSelection();
                        // recordListView is null only before initViews, so the reload with the
                        // newly chosen subject happens only once the views exist.
                        if (recordListView != null) {
                            pageNumber = 1;
                            refreshRecords(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Parses a JSON array of records and merges it by page: page 1 replaces recordList and later
     * pages append. An empty or unparsable page 1 clears the list, while an empty later page
     * leaves the rows as they are; for example, page 3 returning [] keeps pages 1 and 2 shown, and
     * pageNumber stays 3.
     */
    private void showRecords(String value) {
        List<ClassRecordBean> data = JsonUtils.listFromJson(value, ClassRecordBean.class);
        if (null != data && data.size() > 0) {
            if (pageNumber == 1) {
                recordList.clear();
                recordList.addAll(data);
            } else {
                recordList.addAll(data);
            }

        } else {
            if (pageNumber == 1) {
                recordList.clear();
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新列表
     */
    private void refreshRecords(boolean showProgress) {
        // A user must be present in GlobalVariable; identities other than 1 and 2 send no request.
        User user = GlobalVariable.getInstance().getUser();
        // 1 为教师，2 为学生
        if (user.getIdentity().getIdentity() == 1) {
            classText.setVisibility(View.VISIBLE);
            requestTeacherHistory(showProgress);
        } else if (user.getIdentity().getIdentity() == 2) {
            classText.setVisibility(View.GONE);
            requestStudentHistory(showProgress);
        }
    }

    /**
     * Turns each lesson into a subject item and marks one as selected: the first lesson when no
     * subjectId was given, otherwise the lesson whose id equals subjectId. For example, subjectId
     * "12" with lessons "11" and "12" selects the second item. The chosen value is then written
     * back to subjectId and BaseApplication.subjectId, and its label is shown in the title.
     */
    private void setupSubjectSelection() {
        for (int i = 0; i < teaGiveLessonsList.size(); i++) {
            TeaGiveLessons entry = teaGiveLessonsList.get(i);

            FilterPopup.FilterItem selectedItem;
            if (TextUtils.isEmpty(subjectId)) {
                if (i == 0) {
                    selectedItem = new FilterPopup.FilterItem(entry.getSubjectName(), entry.getSubjectId(), true);
                    selectedSubjectItem = selectedItem;
                } else {
                    selectedItem = new FilterPopup.FilterItem(entry.getSubjectName(), entry.getSubjectId(), false);
                }
            } else {
                if (subjectId.equals(entry.getSubjectId())) {
                    selectedItem = new FilterPopup.FilterItem(entry.getSubjectName(), entry.getSubjectId(), true);
                    selectedSubjectItem = selectedItem;
                } else {
                    selectedItem = new FilterPopup.FilterItem(entry.getSubjectName(), entry.getSubjectId(), false);
                }
            }
            // Items are appended, not replaced, so each call adds a full set to subjectItems.
            subjectItems.add(selectedItem);
        }
        // Relies on the loop having set selectedSubjectItem, which for a given subjectId needs a
        // lesson with that id.
        subjectId = selectedSubjectItem.getValue();
        BaseApplication.subjectId = subjectId;
        subjectText.setText(selectedSubjectItem.getLabel());
    }


    /**
     * Loads one page of the student's own records; a null user sends nothing.
     */
    private void requestStudentHistory(boolean showProgress) {
        User user = GlobalVariable.getInstance().getUser();
        if (user != null) {
            // Only the student's first class is sent as classId; a student with no classes sends
            // an empty one.
            List<ClassesBean> classes = user.getStudentInfo().getClasses();

            Map<String, String> map = new TreeMap<>();

            map.put("studentId", user.getUid());
            map.put("subjectId", subjectId);
            map.put("chapterId", chapterId);
            map.put("classId", StringUtils.isEmpty(classes) ? "" : classes.get(0).getClassId());
            map.put("timeType", selectedTermItem.getValue());
            map.put("page", pageNumber + "");
            // The loading dialog is shown only when showProgress is true; pull gestures pass false
            // and rely on the list's own indicator.
            HttpClient.getStudentHistorys(this, map, new PostListenner(this, showProgress ? Loading.show(null, this, "") : null) {
                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    showRecords(result.getResult());
                    // The empty view is attached only after a successful response, so it never
                    // appears while the first page is still loading.
                    recordListView.setEmptyView(emptyView);
                }

                @Override
                protected void codeOther(ResponseResult result) {
                    super.codeOther(result);
                    // On a failed page 1 the stale rows are cleared. A failed later page keeps
                    // what is already shown and is asked for again on the next pull-up.
                    if (pageNumber == 1) {
                        recordList.clear();
                    } else {
                        pageNumber--;
                    }
                    recordAdapter.notifyDataSetChanged();
                }

                // On a network error the rows stay; a later page is stepped back so the next
                // pull-up asks for it again, and page 1 stays 1.
                @Override
                protected void error() {
                    super.error();
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                }

                // Runs after every outcome to stop the pull-to-refresh animation.
                @Override
                protected void onFinish() {
                    super.onFinish();
                    recordListView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Finds the filter views, shows the term label, and connects the pull gestures to paging and
     * row taps to the detail screen.
     */
    private void initViews() {
        // Inflated without a parent; the request callbacks attach it to the list after the first
        // successful load.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null);
        selectDirText = (TextView) findView(R.id.student_record_select_dir);
        recordListView = (PullToRefreshListView) findView(R.id.student_record_listview);
        classText = (TextView) findView(R.id.record_class_tv);
        dataTypeText = (TextView) findView(R.id.student_record_data_tv);
        dataTypeText.setVisibility(View.VISIBLE);

        dataTypeText.setText(selectedTermItem.getLabel());
        dataTypeText.setOnClickListener(this);
        classText.setOnClickListener(this);
        selectDirText.setOnClickListener(this);
        recordListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber = 1;
                refreshRecords(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves to the next page; if that load fails, the callbacks decrement pageNumber
                // again.
                pageNumber += 1;
                refreshRecords(false);
            }
        });

        recordAdapter = new ClassRecordAdapter(this, recordList);
        recordListView.setAdapter(recordAdapter);

        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the click position to index recordList, so position 1 opens
                // row 0.
                ClassRecordBean bean = recordList.get(position - 1);
                StudentClassRecordDetailActivity.start(StudentClassRecordActivity.this, bean.getHisoryId());
            }
        });
    }

    /**
     * Same paging and callbacks as requestStudentHistory, but keyed by the teacher's uid and
     * sending the class chosen in showClassPicker.
     */
    private void requestTeacherHistory(boolean showProgress) {
        Map<String, String> map = new TreeMap<>();

        map.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        map.put("subjectId", subjectId);
        map.put("chapterId", chapterId);
        map.put("classId", classId);
        map.put("timeType", selectedTermItem.getValue());
        map.put("page", pageNumber + "");

        HttpClient.getTeacherHistorys(this, map, new PostListenner(this, showProgress ? Loading.show(null, this, "") : null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);

                showRecords(result.getResult());
                recordListView.setEmptyView(emptyView);
            }

            // Mirrors the student callback: a failed page 1 clears the list, and a failed later
            // page steps pageNumber back.
            @Override
            protected void codeOther(ResponseResult result) {
                super.codeOther(result);
                if (pageNumber == 1) {
                    recordList.clear();
                } else {
                    pageNumber--;
                }
                recordAdapter.notifyDataSetChanged();
            }

            @Override
            protected void error() {
                super.error();
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                recordListView.onRefreshComplete();
            }
        });
    }

    /**
     * Binds the title's right text to a popup over subjectItems; picking a subject resets the
     * chapter and book state and reloads page 1.
     */
    private void initSubjectPicker() {
        subjectText = (TextView) findView(R.id.title_right_tv);
        subjectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterPopup chapterPopup = new FilterPopup(subjectText, StudentClassRecordActivity.this, new FilterPopup.OnFilterSelectedListener() {
                    @Override
                    public void onSelected(FilterPopup.FilterItem item) {
                        // The "全部" entry shows the generic "科目" label instead of its own.
                        if(item.getLabel().equals("全部")) {
                            subjectText.setText("科目");
                        } else {
                            subjectText.setText(item.getLabel());
                        }
                        selectedSubjectItem = item;
                        subjectId = selectedSubjectItem.getValue();
                        BaseApplication.subjectId = subjectId;
                        // A new subject starts with no chapter, as the screen opens.
                        chapterId = "";
                        selectDirText.setText("");
                        // Clearing resourceId makes openChapterSelector derive a fresh one from
                        // the new subjectId.
                        resourceId = null;
                        BaseApplication.bookId = null;
                        pageNumber = 1;
                        refreshRecords(true);
                    }
                }, subjectItems, FilterPopup.TYPE_RIGHT);
                // Highlights the current subject before the popup is shown.
                chapterPopup.selectItem(selectedSubjectItem);
                chapterPopup.showBelow(0, 10);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the term, class and chapter views registered in initViews.
        int viewId = v.getId();
        if (viewId == R.id.student_record_data_tv) {
            showTermPicker();

        } else if (viewId == R.id.record_class_tv) {
            showClassPicker();

        } else if (viewId == R.id.student_record_select_dir) {
            openChapterSelector();

        }
    }

    private void openChapterSelector() {

        // Reuses the last chosen chapter when there is one, otherwise derives a starting resource
        // from the current subject.
        if (resourceId == null) {
            resourceId = ResourceId.findBySubjectId(subjectId);
        }

        Intent intent = new Intent(this, ChangeBookAndDirActivity.class);
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("isShowAllSubjectAddChapter", false);
        // Request code 743 is matched in onActivityResult.
        startActivityForResult(intent, 743);

    }

    /**
     * Teacher-only class filter; choosing an item sets classId, updates the label and reloads page
     * 1.
     */
    private void showClassPicker() {
        FilterPopup chapterPopup = new FilterPopup(classText, this, new FilterPopup.OnFilterSelectedListener() {
            @Override
            public void onSelected(FilterPopup.FilterItem item) {
                classText.setText(item.getLabel());
                selectedClassItem = item;
                classId = selectedClassItem.getValue();
                pageNumber = 1;
                refreshRecords(true);
            }
        }, classItems);
        chapterPopup.selectItem(selectedClassItem);
        chapterPopup.showBelow(0, 10);
    }

    private void showTermPicker() {

        // Kept in the field so onDestroy can dismiss it if it is still showing.
        chapterPopup = new FilterPopup(dataTypeText, this, new FilterPopup.OnFilterSelectedListener() {
            @Override
            public void onSelected(FilterPopup.FilterItem item) {
                dataTypeText.setText(item.getLabel());
                selectedTermItem = item;
                pageNumber=1;
                refreshRecords(true);

            }
        }, FilterPopup.TYPE_RIGHT);
        chapterPopup.selectItem(selectedTermItem);
        chapterPopup.showBelow(20, 10);
    }

    /**
     * Builds the class filter: a selected "全部班级" entry with an empty value first, then one
     * unselected entry per cached class. With two cached classes, the popup lists three items.
     */
    private void initClassItems() {
        List<ClassesBean> classesBeanList = GlobalVariable.getInstance().getClassesBeanList();
        selectedClassItem = new FilterPopup.FilterItem("全部班级", "", true);
        classItems.add(selectedClassItem);
        if (!StringUtils.isEmpty(classesBeanList)) {
            for (ClassesBean bean : classesBeanList) {
                FilterPopup.FilterItem items = new FilterPopup.FilterItem(bean.getClassName(), bean.getClassId(), false);
                classItems.add(items);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the chapter selector's result; a cancelled or empty result keeps the
        // current filter.
        if (requestCode == 743) {
            if (null == data || data.getSerializableExtra("data") == null) {
                return;
            }
            resourceId = (ResourceId) data.getSerializableExtra("data");
            selectDirText.setText(resourceId.getContent());
            // The selector's book and directory ids become the filters; only chapterId is sent by
            // the requests.
            bookId = resourceId.getBookId();
            chapterId = resourceId.getDirId();
            pageNumber = 1;
            refreshRecords(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the term popup before the window goes away.
        if (chapterPopup != null && chapterPopup.isShowing()) {
            chapterPopup.dismiss();
        }
        super.onDestroy();
    }
}
