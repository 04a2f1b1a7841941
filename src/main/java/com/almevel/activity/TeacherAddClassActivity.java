/*
 * Lets a teacher pick a grade, one or more classes in that grade, a subject and a textbook, then
 * posts the combination to the server as a new teaching class for the current study year and
 * period. Each picker row in onClick calls a load method that requests options through HttpClient.
 * On a code2000 response the method stores the list in a field and opens either a single-choice
 * dialog (showItemDialog) or, for classes, a multi-check dialog (showClassDialog). The dialog
 * callbacks write the chosen entity into a selected* field and its name into a TextView, and
 * refreshSubmitButton enables saving only when all four TextViews hold text. saveClass then reads
 * the selected* fields plus the class list kept as the class TextView's tag.
 */
package com.almevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ClassByGrade;
import com.almevel.mumuclass.lib_common.entity.GradeBook;
import com.almevel.mumuclass.lib_common.entity.GradeBySchool;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.SubjectByGrade;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.event.SubjectOrClassChangeMsg;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ListTextDialog;
import com.almevel.views.ListTextWithCheckBoxDialog;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TeacherAddClassActivity extends BaseViewActivity {


    @BindView(R.id.res_move_cancel)
    TextView addBookTv;
    @BindView(R.id.test_basket_num_layout)
    TextView addClassTv;
    @BindView(R.id.question_detail_title_layout)
    TextView addGradeTv;
    @BindView(R.id.res_move_content_layout)
    TextView addSubjectTv;
    @BindView(R.id.go_basket_btn)
    Button addYesBt;
    @BindView(R.id.basket_img)
    TextView current_year_tv;
    private User user;
    private Context context;
    /**
     * Last grade list returned by the server; showItemDialog maps the clicked dialog position back
     * into this list, so it must keep the same order as the names array built from it.
     */
    private List<GradeBySchool> gradeList;
    /**
     * Set only from the grade dialog, together with the grade TextView text, so it is non-null
     * whenever the class picker's non-empty-grade check passes.
     */
    private GradeBySchool selectedGrade;
    /**
     * Cache for loadClasses, which reuses it instead of calling the server; it is set to null when
     * a different grade is picked so the next class picker fetches that grade's classes. Reusing
     * the same objects also keeps their checked flags between dialog openings.
     */
    private List<ClassByGrade> classList;
    private List<SubjectByGrade> subjectList;
    private SubjectByGrade selectedSubject;
    private List<GradeBook> bookList;
    private GradeBook selectedBook;
    /**
     * The gradeCode, subjectCode and bookCode values select, in showItemDialog, which list and
     * TextView an item click updates.
     */
    private final int gradeCode =1;
    private final int classCode =2;
    private final int subjectCode =3;
    private final int codeFour=4;
    private final int bookCode =5;
    private final int codeSix = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_teacher_add_class);
        ButterKnife.bind(this);
        setTitle("添加授课班级");
        setBack(true);
        user = AppManager.getUser2(this);
        context = this;
        // A study period of "001" is shown as the first term (上学期), and any other value as the
        // second term (下学期).
        current_year_tv.setText(String.format("提示:当前为%s学年%s", SaveDate.getInstence(context).getStudyYear(),
                SaveDate.getInstence(context).getStudyPeriod().equals("001") ? "上学期" : "下学期"));
    }

    /**
     * The class picker requires a chosen grade and the book picker a chosen subject; showIfEmpty
     * toasts and returns true when the prerequisite TextView is empty, so the load is skipped. The
     * grade and subject pickers have no precondition.
     */
    @OnClick({R.id.add_grade_ll, R.id.add_class_ll, R.id.add_subject_ll, R.id.add_book_ll, R.id.add_yes_bt})
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.almevel.template.R.id.add_grade_ll) {
            loadGrades();
        } else if (id == com.almevel.template.R.id.add_class_ll) {
            if (!showIfEmpty(addGradeTv.getText().toString(), "请先选择年级")) {
                loadClasses();
            }
        } else if (id == com.almevel.template.R.id.add_subject_ll) {
            loadSubjects();
        } else if (id == com.almevel.template.R.id.add_book_ll) {
            if (!showIfEmpty(addSubjectTv.getText().toString(), "请先选择科目")) {
                loadBooks();
            }
        } else if (id == com.almevel.template.R.id.add_yes_bt) {
            saveClass();
        }
    }

    /**
     * classListStr is the JSON form of the list of classId/className maps that showClassDialog
     * stored as the class TextView's tag. The study year and period come from SaveDate, the same
     * values shown in the header hint.
     */
    private void saveClass() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", user.getUid());
        map.put("teacherId", user.getUid());
        map.put("schoolId", user.getTeacherInfo().getSchoolId());
        map.put("userNo", user.getUserNo());
        map.put("token", user.getToken());
        map.put("identity", "101");
        map.put("gradeId", selectedGrade.getGradeId());
        map.put("gradeName", selectedGrade.getGradeName());
        map.put("classListStr", JsonUtils.jsonFromObject(addClassTv.getTag()));
        map.put("subjectId",  selectedSubject.getSubjectId());
        map.put("subjectName", selectedSubject.getSubjectName());
        map.put("bookId", selectedBook.getBookId());
        map.put("bookName", selectedBook.getBookName());
        map.put("studyYear", SaveDate.getInstence(this).getStudyYear());
        map.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        HttpClient.teachingAddEduTeachClass(this, map, new PostListenner(TeacherAddClassActivity.this, Loading.show(null,
                TeacherAddClassActivity.this, "保存中")) {

            // On success, returns RESULT_OK to the caller and finishes. finish() does not stop
            // this method, so the "getSchoolInfo" broadcast and the SubjectOrClassChangeMsg
            // EventBus post still go out to any receivers and subscribers.
            @Override
            protected void code2000(ResponseResult baseResult) {
                super.code2000(baseResult);
                Toast.makeText(context, "保存授课班级成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
                sendBroadcast(new Intent("getSchoolInfo"));
                EventBus.getDefault().post(new SubjectOrClassChangeMsg());

            }


        });
    }


    /**
     * The submit handler reads the selection from each ClassByGrade's isChecked flag in the passed
     * list rather than from the dialog.
     */
    private void showClassDialog(final List<ClassByGrade> classes) {

        final ListTextWithCheckBoxDialog dialog = new ListTextWithCheckBoxDialog(this, com.almevel.template.R.style.MyDialogStyleTop, classes, "选择班级");
        dialog.show();
        dialog.setSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: checking the classes with nick names A and C gives the text "A,C" and a
                // tag list of two maps, each holding classId and a className made of the grade
                // name followed by the nick name.
                List<Map<String, String>> list = new ArrayList<>();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < classes.size(); i++) {
                    if (classes.get(i).isChecked()) {
                        if (builder.length() != 0) {
                            builder.append(",");
                        }
                        builder.append(classes.get(i).getClassNickName());
                        Map<String, String> map = new HashMap<>();
                        map.put("classId", classes.get(i).getClassId());
                        map.put("className", classes.get(i).getGradeName() + classes.get(i).getClassNickName());
                        list.add(map);
                    }
                }
                // The tag is replaced on every submit. The button only needs refreshing when the
                // visible text changes. If nothing is checked, the text becomes empty and
                // refreshSubmitButton disables saving.
                addClassTv.setTag(list);
                if (!builder.toString().equals(addClassTv.getText().toString())) {
                    addClassTv.setText(builder.toString());
                    refreshSubmitButton();
                }
                dialog.dismiss();
            }
        });

    }

    /**
     * type selects the list and TextView that the clicked position applies to. A pick whose name
     * equals the current text changes nothing, so re-picking the same item keeps the dependent
     * fields.
     */
    private void showItemDialog(final String[] str, final int type) {
        final ListTextDialog dialog = new ListTextDialog(this, com.almevel.template.R.style.MyDialogStyleTop, str);
        dialog.show();
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (type) {
                    case gradeCode:
                        // A new grade clears the class text and the cached classList, because
                        // classes are fetched per grade id.
                        if (!gradeList.get(position).getGradeName().equals(addGradeTv.getText().toString())) {
                            selectedGrade = gradeList.get(position);
                            addGradeTv.setText(selectedGrade.getGradeName());
                            addClassTv.setText("");
                            classList = null;
                            refreshSubmitButton();
                        }
                        break;
                    case subjectCode:
                        // A new subject clears the book text, because loadBooks fetches books by
                        // the selected subject's id.
                        if (!subjectList.get(position).getSubjectName().equals(addSubjectTv.getText().toString())) {
                            selectedSubject = subjectList.get(position);
                            addSubjectTv.setText(selectedSubject.getSubjectName());
                            addBookTv.setText("");
                            refreshSubmitButton();
                        }
                        break;
                    case bookCode:
                        // A book has no dependent fields, so only the button state is refreshed.
                        if (!bookList.get(position).getBookName().equals(addBookTv.getText().toString())) {
                            selectedBook = bookList.get(position);
                            addBookTv.setText(selectedBook.getBookName());
                            refreshSubmitButton();
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns true and toasts content when text is null or empty (TextUtils.isEmpty), false
     * otherwise; callers proceed only on false.
     */
    private boolean showIfEmpty(String text, String content) {
        boolean isEp = false;
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
            isEp = true;
        }
        return isEp;
    }

    //教学--获取年级
    private void loadGrades() {
        // Grades are requested per teacher and school. Identity "101" is sent on every request in
        // this class.
        SortTreeMap<String, String> paramMap = new SortTreeMap<>();
        paramMap.put("uid", user.getUid());
        paramMap.put("teacherId", user.getUid());
        paramMap.put("schoolId", user.getTeacherInfo().getSchoolId());
        paramMap.put("identity", "101");

        HttpClient.teachingGetGrades(this, paramMap, new PostListenner(this, Loading.show(null, context, "正在加载中...")) {
            @Override
            protected void code2000(ResponseResult baseResult) {
                super.code2000(baseResult);

                // A null or empty result only toasts and opens no dialog. Otherwise the names
                // array is filled in list order, so a dialog position indexes gradeList directly.
                gradeList = JsonUtils.listFromJson(baseResult.getResult(), GradeBySchool.class);
                if (gradeList == null || gradeList.size() == 0) {
                    Toast.makeText(context, "暂无授课年级", Toast.LENGTH_SHORT).show();
                    return;
                }
                String[] str = new String[gradeList.size()];
                for (int i = 0; i < gradeList.size(); i++) {
                    str[i] = gradeList.get(i).getGradeName();
                }
                showItemDialog(str, gradeCode);

            }


        });
    }

    //教学--获取班级列表
    private void loadClasses() {
        // Uses the cached list when it is non-empty. Otherwise it fetches classes for the selected
        // grade and the current study period and year, so the result depends on the term.
        if (!StringUtils.isEmpty(classList)) {
            showClassDialog(classList);
        } else {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("uid", user.getUid());
            paramMap.put("teacherId", user.getUid());
            paramMap.put("schoolId", user.getTeacherInfo().getSchoolId());
            paramMap.put("identity", "101");
            paramMap.put("gradeId", selectedGrade.getGradeId());
            paramMap.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
            paramMap.put("studyYear", SaveDate.getInstence(this).getStudyYear());

            HttpClient.teachingGetClasses(this, paramMap, new PostListenner(this, Loading.show(null, context, "正在加载中...")) {
                @Override
                protected void code2000(ResponseResult baseResult) {
                    super.code2000(baseResult);

                    classList = JsonUtils.listFromJson(baseResult.getResult(), ClassByGrade.class);
                    if (classList == null || classList.size() == 0) {
                        Toast.makeText(context, "暂无授课班级", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showClassDialog(classList);


                }


            });
        }


    }


    //教师--获取有班级的科目
    private void loadSubjects() {
        // Subjects are requested by teacher alone and do not depend on the selected grade.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("uid", user.getUid());
        paramMap.put("teacherId", user.getUid());
        paramMap.put("identity", "101");

        HttpClient.teachingGetTeaClsSubject(this, paramMap, new PostListenner(this, Loading.show(null, context, "正在加载中...")) {
            @Override
            protected void code2000(ResponseResult baseResult) {
                super.code2000(baseResult);

                // Same pattern as loadGrades: an empty result only toasts; otherwise names go to
                // the dialog in list order.
                subjectList = JsonUtils.listFromJson(baseResult.getResult(), SubjectByGrade.class);
                if (subjectList == null || subjectList.size() == 0) {
                    Toast.makeText(context, "暂无授课科目", Toast.LENGTH_SHORT).show();
                    return;
                }
                String[] str = new String[subjectList.size()];
                for (int i = 0; i < subjectList.size(); i++) {
                    str[i] = subjectList.get(i).getSubjectName();
                }
                showItemDialog(str, subjectCode);


            }


        });

    }

    //教学--获取班级的科目的课本
    private void loadBooks() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("uid", user.getUid());
        paramMap.put("teacherId", user.getUid());
        paramMap.put("identity", "101");
        // selectedSubject is set whenever the subject TextView is non-empty, which onClick checks
        // before calling this method.
        paramMap.put("subjectId", selectedSubject.getSubjectId());

        HttpClient.teachingGetTeaClsBook(this, paramMap, new PostListenner(this, Loading.show(null, context, "正在加载中...")) {
            @Override
            protected void code2000(ResponseResult baseResult) {
                super.code2000(baseResult);

                // The stored bookList is what the bookCode branch of showItemDialog indexes by
                // position.
                bookList = JsonUtils.listFromJson(baseResult.getResult(), GradeBook.class);
                if (bookList == null || bookList.size() == 0) {
                    Toast.makeText(context, "暂无授课课本", Toast.LENGTH_SHORT).show();
                    return;
                }
                String[] str = new String[bookList.size()];
                for (int i = 0; i < bookList.size(); i++) {
                    str[i] = bookList.get(i).getBookName();
                }
                showItemDialog(str, bookCode);


            }


        });

    }

    /**
     * Called after every change to any of the four fields. Saving is enabled with the main-color
     * background only when all four TextViews are non-empty; otherwise the grey background is set
     * and the button is disabled.
     */
    private void refreshSubmitButton() {
        if (!TextUtils.isEmpty(addGradeTv.getText().toString()) &&
                !TextUtils.isEmpty(addClassTv.getText().toString()) &&
                !TextUtils.isEmpty(addSubjectTv.getText().toString()) &&
                !TextUtils.isEmpty(addBookTv.getText().toString())) {
            addYesBt.setEnabled(true);
            addYesBt.setBackground(getResources().getDrawable(com.almevel.template.R.drawable.select_maincolor_r4_bg));
        } else {
            addYesBt.setBackground(getResources().getDrawable(com.almevel.template.R.drawable.un_click_bt));
            addYesBt.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
