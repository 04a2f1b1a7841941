/*
 * Lets a teacher narrow down to one textbook by study phase, subject and edition, then opens the
 * chapter screen for the chosen book. On creation the phase list loads. Each successful load
 * selects the first entry, shows it on its label and starts the next load in the chain: phases,
 * subjects, editions, then books. A load started from a label tap with a flag set shows a picker
 * dialog instead of continuing the chain. The selected* fields, phaseCode, the three lists and the
 * label texts form shared state: label texts act as placeholders that onClick checks, and choosing
 * a new higher-level value clears every list below it. Tapping a book builds a
 * GiveLessonsSubjectBean from the current phase, subject and book, stores it in SelectionManager,
 * passes it to QuestionSelectedChapterActivity and closes this screen.
 */
package com.almevel.mumu.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumu.question.adapter.BookAdapter;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.BradeBookEdition;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.GradeBook;
import com.almevel.mumuclass.lib_common.entity.PhaseBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.SubjectByGrade;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ListTextDialog;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionSelectedOtherBookActivity extends BaseViewActivity implements View.OnClickListener {

    private TextView periodTextView;
    private TextView subjectTextView;
    private TextView editionTextView;
    private ListView bookListView;
    private TextView emptyTextView;
    private RelativeLayout emptyLayout;
    private BookAdapter bookAdapter;

    private PhaseBean selectedPhase;
    private SubjectByGrade selectedSubject;
    private BradeBookEdition selectedEdition;
    private GradeBook selectedBook;

    private User user;
    private List<PhaseBean> phases;
    private List<SubjectByGrade> subjects = new ArrayList<>();
    private List<BradeBookEdition> editions = new ArrayList<>();
    private List<GradeBook> books = new ArrayList<>();

    /**
     * Tells showPickerDialog which list the chosen dialog position indexes, since all four pickers
     * share one dialog and listener.
     */
    private final int typeSubject = 1, typeEdition = 2, typeBook = 3, typePhase = 4;
    /**
     * Code of the current phase, sent with every subject, edition and book request. It stays empty
     * until phases load, and onClick uses that emptiness to retry loadPhases instead of opening
     * the phase picker.
     */
    private String phaseCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_selected_other_book);
        setTitle("选择其他教材");
        // user must be set before loadPhases, because every request reads its uid and school id.
        user = GlobalVariable.getInstance().getUser();
        loadPhases();
        initViews();
    }

    private void initViews() {
        ImageButton backIb = (ImageButton) findViewById(R.id.menu_back);
        periodTextView = (TextView) findView(R.id.select_other_book_period_tv);
        subjectTextView = (TextView) findView(R.id.select_other_book_subject_tv);
        editionTextView = (TextView) findView(R.id.select_other_book_material_tv);
        bookListView = (ListView) findView(R.id.select_other_book_lv);
        emptyTextView = (TextView) findView(R.id.empty_tv);
        emptyLayout = (RelativeLayout) findView(R.id.empty);
        emptyTextView.setText("暂无数据");
        // The empty view is shown whenever the book list has no items, including right after a
        // phase, subject or edition change clears it.
        bookListView.setEmptyView(emptyLayout);

        // The adapter is built over the books field itself, so later loads refill that list in
        // place and only call notifyDataSetChanged.
        bookAdapter = new BookAdapter(this, books);
        bookListView.setAdapter(bookAdapter);

        periodTextView.setOnClickListener(this);
        subjectTextView.setOnClickListener(this);
        editionTextView.setOnClickListener(this);

        bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes books, the same list the adapter displays.
                GradeBook book = books.get(position);

                GiveLessonsSubjectBean lessonsSubjectBean = new GiveLessonsSubjectBean();
                lessonsSubjectBean.setBookId(book.getBookId());
                lessonsSubjectBean.setBookName(book.getBookName());
                // Phase and subject come from the selected fields, not the label text, so they
                // match whatever loadPhases, loadSubjects or a picker last chose.
                lessonsSubjectBean.setStudyPhase(selectedPhase.getPhaseCode());
                lessonsSubjectBean.setStudyPhaseName(selectedPhase.getPhaseName());
                lessonsSubjectBean.setSubjectId(selectedSubject.getSubjectId());
                lessonsSubjectBean.setSubjectName(selectedSubject.getSubjectName());
                // The bean is stored in SelectionManager and also sent as the "lessons" extra, so
                // the next screen can read it either way.
                SelectionManager.getInstance().setSubjectBean(lessonsSubjectBean);
                Intent intent = new Intent(QuestionSelectedOtherBookActivity.this, QuestionSelectedChapterActivity.class);
                intent.putExtra("lessons", lessonsSubjectBean);
                startActivity(intent);
                // finish() closes this picker so it does not stay in the back stack beneath the
                // chapter screen.
                finish();
            }
        });

        backIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * 加载学科列表
     */
    private void loadSubjects(boolean showDialog) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.getUid());
        params.put("teacherId", user.getUid());
        params.put("schoolId", user.getTeacherInfo().getSchoolId());
        params.put("identity", "101");
        params.put("phaseCode", phaseCode);

        // On success the first subject is preselected, so the subject label never stays on its
        // placeholder after a nonempty load.
        HttpClient.teachingGetTeachSubject(this, params, new PostListenner(this, Loading.show(null, context, "")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                subjects = JsonUtils.listFromJson(responseResult.getResult(), SubjectByGrade.class);
                // An empty or missing result stops here, leaving selectedSubject and the label as
                // they were and starting no edition load.
                if (subjects == null || subjects.size() == 0) {
                    return;
                }
                selectedSubject = subjects.get(0);
                subjectTextView.setText(selectedSubject.getSubjectName());
                // true comes from a subject-label tap and shows the picker; false comes from the
                // automatic chain and goes on to editions using the first subject.
                if (showDialog) {
                    showSubjectDialog();
                } else {
                    loadEditions(false);
                }
            }
        });
    }

    /**
     * 加载教材版本
     */
    private void loadEditions(boolean show) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.getUid());
        params.put("teacherId", user.getUid());
        params.put("schoolId", user.getTeacherInfo().getSchoolId());
        // Requires selectedSubject to be set, which loadSubjects or the subject picker does first.
        params.put("subjectId", selectedSubject.getSubjectId());
        params.put("identity", "101");
        params.put("phaseCode", phaseCode);

        HttpClient.teachingGetTeachEdition(this, params, new PostListenner(this, Loading.show(null, context, "")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                editions = JsonUtils.listFromJson(responseResult.getResult(), BradeBookEdition.class);
                // With no editions the user gets a toast and the chain stops, so no books are
                // requested for this subject.
                if (editions == null || editions.size() == 0) {
                    Toast.makeText(QuestionSelectedOtherBookActivity.this.context, "该科目暂无教材版本", Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedEdition = editions.get(0);
                editionTextView.setText(selectedEdition.getEditionName());
                // Same split as in loadSubjects: a tap opens the edition picker, the automatic
                // chain loads books for the first edition.
                if (show) {
                    showEditionDialog();
                } else {
                    loadBooks();
                }
            }
        });
    }

    /**
     * 加载教材
     */
    private void loadBooks() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.getUid());
        params.put("teacherId", user.getUid());
        params.put("schoolId", user.getTeacherInfo().getSchoolId());
        params.put("subjectId", selectedSubject.getSubjectId());
        // Needs both selectedSubject and selectedEdition, so books can only be requested after an
        // edition has been chosen.
        params.put("editionId", selectedEdition.getEditionId());
        params.put("identity", "101");
        params.put("phaseCode", phaseCode);

        HttpClient.teachingGetTeachBook(this, params, new PostListenner(this, Loading.show(null, context, "")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                List<GradeBook> list = JsonUtils.listFromJson(responseResult.getResult(), GradeBook.class);
                // On an empty or missing list the method returns before clearing, so any books
                // already listed stay shown.
                if (list == null || list.size() == 0) {
                    return;
                }
                // Refilled in place rather than replaced, to keep the instance that was handed to
                // the BookAdapter.
                books.clear();
                books.addAll(list);
                bookAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showSubjectDialog() {
        // Names are copied in list order, so a dialog position maps straight back to the same
        // index in subjects.
        String[] items = new String[subjects.size()];
        for (int i = 0; i < subjects.size(); i++) {
            items[i] = subjects.get(i).getSubjectName();
        }
        showPickerDialog(items, typeSubject);
    }

    private void showEditionDialog() {
        String[] items = new String[editions.size()];
        for (int i = 0; i < editions.size(); i++) {
            items[i] = editions.get(i).getEditionName();
        }
        showPickerDialog(items, typeEdition);
    }

    /**
     * 学段
     */
    private void showPhaseDialog() {
        // phases is assigned only by loadPhases; onClick reaches this only after phaseCode is set,
        // which happens only after a nonempty phase list arrives.
        String[] items = new String[phases.size()];
        for (int i = 0; i < phases.size(); i++) {
            items[i] = phases.get(i).getPhaseName();
        }
        showPickerDialog(items, typePhase);
    }


    /**
     * 显示选择框
     *
     * @param items 选项
     * @param type  选项类型
     */
    private void showPickerDialog(String items[], final int type) {
        final ListTextDialog dialog = new ListTextDialog(this, R.style.MyDialogStyleTop, items);
        dialog.show();
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For phase, subject and edition, a change is detected by comparing the picked
                // name with the label text, not by comparing objects.
                switch (type) {
                    case typePhase:
                        // selectedPhase is reassigned even when the same phase is picked again;
                        // only the clearing below is skipped.
                        selectedPhase = phases.get(position);
                        if (!selectedPhase.getPhaseName().equals(periodTextView.getText().toString())) {
                            phaseCode = selectedPhase.getPhaseCode();
                            periodTextView.setText(selectedPhase.getPhaseName());
                            // Labels go back to the placeholder texts that onClick checks. For
                            // example, after a new phase the subject label reads 科目, so an edition
                            // tap shows "请先选择科目" until a subject is picked.
                            subjectTextView.setText("科目");
                            editionTextView.setText("版本");
                            books.clear();
                            // Clearing subjects and editions makes the next tap on their labels
                            // reload from the server for the new phase, instead of reopening stale
                            // pickers.
                            subjects.clear();
                            editions.clear();
                            bookAdapter.notifyDataSetChanged();
                        }
                        break;
                    case typeSubject:
                        // A new subject invalidates the editions and books but keeps the phase and
                        // its subjects.
                        if (!subjects.get(position).getSubjectName().equals(subjectTextView.getText().toString())) {
                            selectedSubject = subjects.get(position);
                            subjectTextView.setText(selectedSubject.getSubjectName());
                            editionTextView.setText("版本");
                            books.clear();
                            editions.clear();
                            bookAdapter.notifyDataSetChanged();
                        }
                        break;
                    case typeEdition:
                        if (!editions.get(position).getEditionName().equals(editionTextView.getText().toString())) {
                            selectedEdition = editions.get(position);
                            editionTextView.setText(selectedEdition.getEditionName());
                            books.clear();
                            bookAdapter.notifyDataSetChanged();
                        }
                        // Runs even when the same edition is picked again, so re-picking it
                        // refreshes the book list.
                        loadBooks();
                        break;
                    case typeBook:
                        selectedBook = books.get(position);
                        break;
                }
                // The dialog is dismissed after every pick, whether or not the selection changed.
                dialog.dismiss();
            }
        });
    }

    private void goBack() {
        // Both the toolbar back button and the system back key end here, opening the
        // book-selection screen rather than returning to whatever was below.
        startActivity(new Intent(this, QuestionSelectedBookActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.select_other_book_period_tv) {
            // While phaseCode is empty the tap reloads phases, which auto-selects the first one
            // without showing the picker.
            if (TextUtils.isEmpty(phaseCode)) {
                loadPhases();
            } else {
                showPhaseDialog();
            }
        } else if (i == R.id.select_other_book_subject_tv) {
            // Compares with the placeholder text, so the subject picker stays blocked while the
            // phase label still shows it.
            if ("学段".equals(periodTextView.getText().toString()))
                Toast.makeText(this, "请先选择学段", Toast.LENGTH_SHORT).show();
            else {
                // An empty subject list triggers a load that ends by showing the picker; a filled
                // one is shown directly.
                if (StringUtils.isEmpty(subjects))
                    loadSubjects(true);
                else
                    showSubjectDialog();
            }


        } else if (i == R.id.select_other_book_material_tv) {
            if ("科目".equals(subjectTextView.getText().toString()))
                Toast.makeText(this, "请先选择科目", Toast.LENGTH_SHORT).show();
            else {
                // After a subject change editions is empty, so this tap fetches editions for the
                // new subject before showing them.
                if (StringUtils.isEmpty(editions))
                    loadEditions(true);
                else
                    showEditionDialog();
            }

        }
    }

    private void loadPhases() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.getUid());
        params.put("teacherId", user.getUid());
        params.put("schoolId", user.getTeacherInfo().getSchoolId());
        params.put("identity", "101");
        HttpClient.phaseList(this, params, new PostListenner(this,
                Loading.show(null, this, "正在加载中...")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                phases = JsonUtils.listFromJson(responseResult.getResult(), PhaseBean.class);
                // With no phases nothing is selected and phaseCode stays empty, so the next
                // phase-label tap retries this load.
                if (phases != null && phases.size() > 0) {
                    selectedPhase = phases.get(0);
                    phaseCode = selectedPhase.getPhaseCode();
                    periodTextView.setText(phases.get(0).getPhaseName());
                    // Starts the automatic chain, which ends in loadBooks when subjects and
                    // editions both come back nonempty.
                    loadSubjects(false);
                }
            }
        });
    }
}
