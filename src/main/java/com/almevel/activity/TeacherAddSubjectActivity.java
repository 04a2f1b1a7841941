/*
 * Lets a teacher choose a school phase, subject, textbook edition and book, in that order, and
 * then save that choice to the server. onCreate starts a phase request, and its first result
 * becomes the default phaseCode; until one is set, onClick ignores every click. Each picker row
 * sends a request and shows the returned list in a shared ListTextDialog, with a pick code telling
 * the click handler which list and selection to update. Changing a higher level clears the text of
 * the levels below it, and updateSubmitButton enables saving only when subject, edition and book
 * text are all filled. A successful save returns RESULT_OK, closes the screen and posts a
 * SubjectOrClassChangeMsg on EventBus.
 */
package com.almevel.activity;

import android.content.Context;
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
import com.almevel.mumuclass.lib_common.entity.BradeBookEdition;
import com.almevel.mumuclass.lib_common.entity.GradeBook;
import com.almevel.mumuclass.lib_common.entity.PhaseBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.SubjectByGrade;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.event.SubjectOrClassChangeMsg;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ListTextDialog;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TeacherAddSubjectActivity extends BaseViewActivity {

    @BindView(R.id.add_book_tv)
    TextView addBookTv;
    @BindView(R.id.add_book_version_tv)
    TextView addBookVersionTv;
    @BindView(R.id.add_phase_tv)
    TextView addPhaseTv;
    @BindView(R.id.add_subject_tv)
    TextView addSubjectTv;
    @BindView(R.id.add_yes_bt)
    Button addYesBt;
    @BindView(R.id.current_year_tv)
    TextView current_year_tv;

    /**
     * Set in onCreate; every request reads the uid and the teacher's school id from it.
     */
    private User user;
    private Context context;
    /**
     * Holds the last subject response; a dialog position indexes into it, so it must be the list
     * the open dialog was built from.
     */
    private List<SubjectByGrade> subjectList;
    /**
     * Set only by a subject pick; loadEditions, loadBooks and saveTeachSubject read its id and
     * name.
     */
    private SubjectByGrade selectedSubject;
    private List<BradeBookEdition> editionList;
    private BradeBookEdition selectedEdition;
    private List<GradeBook> bookList;
    private GradeBook selectedBook;
    private List<PhaseBean> phaseList;

    // Which list a dialog shows; decides what a picked item updates
    private final int subjectPickCode = 1;
    private final int editionPickCode = 2;
    private final int bookPickCode = 3;
    private final int phasePickCode = 4;

    /**
     * Stays empty until a phase is known; onClick returns early while it is empty, and the
     * subject, edition and book requests send it.
     */
    private String phaseCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_teacher_add_subject);
        ButterKnife.bind(this);

        setTitle("添加任教科目");
        setBack(true);
        context = this;
        user = AppManager.getUser2(this);

        // The phase request runs first, and initPhaseList then gives phaseList an empty list, so
        // showPhaseDialog has a list to read before a response replaces it.
        loadPhases();
        initPhaseList();

        // A study period of "001" selects the first-term label; any other value selects the
        // second-term label.
        current_year_tv.setText(String.format("提示:当前为%s学年%s", SaveDate.getInstence(context).getStudyYear(), SaveDate.getInstence(context).getStudyPeriod().equals("001") ? "上学期" : "下学期"));
    }

    private void initPhaseList() {
        phaseList = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @OnClick({com.almevel.template.R.id.add_yes_bt, com.almevel.template.R.id.add_phase_ll, com.almevel.template.R.id.add_subject_ll, com.almevel.template.R.id.add_book_version_ll, com.almevel.template.R.id.add_book_ll})
    public void onClick(View view) {
        // Because phaseCode is only set once a phase response has a non-empty list, no row or
        // button reacts until then.
        if (TextUtils.isEmpty(phaseCode)) {
            return;
        }
        switch (view.getId()) {
            case com.almevel.template.R.id.add_phase_ll:
                showPhaseDialog();
                break;
            case com.almevel.template.R.id.add_subject_ll:
                loadSubjects();
                break;
            case com.almevel.template.R.id.add_book_version_ll:
                // Editions are requested per subject, so the subject text must be filled first;
                // showToastIfEmpty returns true and shows the prompt when it is empty.
                if (!showToastIfEmpty(addSubjectTv.getText().toString(), "请先选择科目")) {
                    loadEditions();
                }
                break;
            case com.almevel.template.R.id.add_book_ll:
                if (!showToastIfEmpty(addSubjectTv.getText().toString(), "请先选择科目")) {
                    // Books need both subject and edition, so the checks run in that order and
                    // only the first missing one is reported.
                    if (!showToastIfEmpty(addBookVersionTv.getText().toString(), "请先选择教材版本")) {
                        loadBooks();
                    }
                }
                break;
            case com.almevel.template.R.id.add_yes_bt:
                saveTeachSubject();
                break;
            default:
                break;
        }

    }

    /**
     * Builds one dialog per call from the given labels; pickType decides which list and fields a
     * tapped position updates.
     */
    private void showListDialog(String[] strings, final int pickType) {
        final ListTextDialog textDialog = new ListTextDialog(TeacherAddSubjectActivity.this, com.almevel.template.R.style.MyDialogStyleTop, strings);
        textDialog.show();

        textDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The literal cases match subjectPickCode, editionPickCode, bookPickCode and
                // phasePickCode.
                switch (pickType) {
                    case 1:
                        // Picking the subject that is already shown changes nothing, so the chosen
                        // edition and book are kept.
                        if (!subjectList.get(position).getSubjectName().equals(addSubjectTv.getText().toString())) {
                            selectedSubject = subjectList.get(position);
                            addSubjectTv.setText(selectedSubject.getSubjectName());
                            // A new subject invalidates the edition and book, so their text is
                            // cleared; the empty text blocks the book row and disables saving.
                            addBookVersionTv.setText("");
                            addBookTv.setText("");
                            updateSubmitButton();
                        }
                        break;
                    case 2:
                        if (!editionList.get(position).getEditionName().equals(addBookVersionTv.getText().toString())) {
                            selectedEdition = editionList.get(position);
                            addBookVersionTv.setText(selectedEdition.getEditionName());
                            addBookTv.setText("");
                            updateSubmitButton();
                        }
                        break;
                    // A book pick always replaces the current one, since nothing depends on it.
                    case 3:
                        selectedBook = bookList.get(position);
                        addBookTv.setText(selectedBook.getBookName());
                        updateSubmitButton();
                        break;
                    case 4:
                        //添加学段弹窗
                        PhaseBean phaseBean = phaseList.get(position);
                        // A new phase clears subject, edition and book, because the subject
                        // request depends on phaseCode.
                        if (!phaseBean.getPhaseName().equals(addPhaseTv.getText().toString())) {
                            phaseCode = phaseBean.getPhaseCode();
                            addPhaseTv.setText(phaseBean.getPhaseName());
                            addSubjectTv.setText("");
                            addBookVersionTv.setText("");
                            addBookTv.setText("");
                            updateSubmitButton();
                        }
                        break;
                    default:
                        break;
                }
                // The dialog closes after every pick, including a repeat of the current value.
                textDialog.dismiss();
            }
        });
    }

    /**
     * Returns true when the text is empty, so callers go ahead only on false.
     */
    private boolean showToastIfEmpty(String string, String msg) {
        if (TextUtils.isEmpty(string)) {
            Toast.makeText(TeacherAddSubjectActivity.this, msg, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private void loadPhases() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", user.getUid());
        map.put("teacherId", user.getUid());
        map.put("schoolId", user.getTeacherInfo().getSchoolId());
        map.put("identity", "101");
        HttpClient.teachingGetPhase(TeacherAddSubjectActivity.this, map, new PostListenner(TeacherAddSubjectActivity.this, Loading.show(null, TeacherAddSubjectActivity.this, "正在加载中...")) {
            @Override
            protected void code2000(ResponseResult result) {
                // The first phase in the response becomes the default, so the other rows work
                // without the teacher opening the phase dialog.
                phaseList = JsonUtils.listFromJson(result.getResult(), PhaseBean.class);
                if (phaseList != null && phaseList.size() > 0) {
                    phaseCode = phaseList.get(0).getPhaseCode();
                    addPhaseTv.setText(phaseList.get(0).getPhaseName());
                }
            }
        });
    }

    /**
     * Only reachable after phases have loaded, because onClick requires a non-empty phaseCode.
     */
    private void showPhaseDialog() {
        String[] strings = new String[phaseList.size()];
        for (int i = 0; i < phaseList.size(); i++) {
            strings[i] = phaseList.get(i).getPhaseName();
        }
        showListDialog(strings, phasePickCode);
    }

    /**
     * Sends the ids and names of the chosen subject, edition and book, together with the study
     * year and period from SaveDate and the current phaseCode.
     */
    private void saveTeachSubject() {

        Map<String, String> map = new HashMap<>();
        map.put("uid", user.getUid());
        map.put("teacherId", user.getUid());
        map.put("schoolId", user.getTeacherInfo().getSchoolId());
        map.put("userNo", user.getUserNo());
        map.put("identity", "101");
        map.put("subjectId", selectedSubject.getSubjectId());
        map.put("subjectName", selectedSubject.getSubjectName());
        map.put("editionId", selectedEdition.getEditionId());
        map.put("editionName", selectedEdition.getEditionName());
        map.put("bookId", selectedBook.getBookId());
        map.put("bookName", selectedBook.getBookName());

        map.put("studyYear", SaveDate.getInstence(this).getStudyYear());
        map.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());

        map.put("phaseCode", phaseCode);


        HttpClient.teachingAddTeachSubject(TeacherAddSubjectActivity.this, map, new PostListenner(TeacherAddSubjectActivity.this, Loading.show(null, TeacherAddSubjectActivity.this, "保存中...")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                Toast.makeText(TeacherAddSubjectActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                // The result is set before finish so the calling screen receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
                // Posted after finish so that EventBus subscribers to SubjectOrClassChangeMsg
                // learn the teacher's subjects changed.
                EventBus.getDefault().post(new SubjectOrClassChangeMsg());
            }
        });
    }

    private void loadSubjects() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", user.getUid());
        map.put("teacherId", user.getUid());
        map.put("schoolId", user.getTeacherInfo().getSchoolId());
        map.put("identity", "101");
        map.put("uid", user.getUid());
        map.put("phaseCode", phaseCode);
        HttpClient.teachingGetTeachSubject(TeacherAddSubjectActivity.this, map, new PostListenner(TeacherAddSubjectActivity.this, Loading.show(null, context, "")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                subjectList = JsonUtils.listFromJson(result.getResult(), SubjectByGrade.class);
                // An empty or unparsable subject list opens no dialog and shows no message.
                if (subjectList == null || subjectList.size() == 0) return;

                String[] strings = new String[subjectList.size()];
                for (int i = 0; i < subjectList.size(); i++) {
                    strings[i] = subjectList.get(i).getSubjectName();
                }
                showListDialog(strings, subjectPickCode);
            }
        });
    }

    private void loadEditions() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", user.getUid());
        map.put("teacherId", user.getUid());
        map.put("schoolId", user.getTeacherInfo().getSchoolId());
        map.put("subjectId", selectedSubject.getSubjectId());
        map.put("identity", "101");
        map.put("phaseCode", phaseCode);
        HttpClient.teachingGetTeachEdition(TeacherAddSubjectActivity.this, map, new PostListenner(TeacherAddSubjectActivity.this, Loading.show(null, context, "")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                editionList = JsonUtils.listFromJson(result.getResult(), BradeBookEdition.class);
                // Unlike subjects and books, an empty edition list is reported with a toast.
                if (editionList == null || editionList.size() == 0) {
                    Toast.makeText(context, "该科目暂无教材版本", Toast.LENGTH_SHORT).show();
                    return;
                }

                String[] strings = new String[editionList.size()];
                for (int i = 0; i < editionList.size(); i++) {
                    strings[i] = editionList.get(i).getEditionName();
                }
                showListDialog(strings, editionPickCode);
            }
        });
    }

    private void loadBooks() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", user.getUid());
        map.put("teacherId", user.getUid());
        map.put("schoolId", user.getTeacherInfo().getSchoolId());
        map.put("subjectId", selectedSubject.getSubjectId());
        map.put("editionId", selectedEdition.getEditionId());
        map.put("identity", "101");
        map.put("phaseCode", phaseCode);
        HttpClient.teachingGetTeachBook(TeacherAddSubjectActivity.this, map, new PostListenner(TeacherAddSubjectActivity.this, Loading.show(null, context, "")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                LogUtil.e(result.getResult());
                bookList = JsonUtils.listFromJson(result.getResult(), GradeBook.class);
                // An empty or missing book list silently leaves the book unchosen.
                if (bookList == null || bookList.size() == 0) return;

                String[] strings = new String[bookList.size()];
                for (int i = 0; i < bookList.size(); i++) {
                    strings[i] = bookList.get(i).getBookName();
                }
                showListDialog(strings, bookPickCode);
            }
        });
    }

    /**
     * Checks the visible text rather than the selected objects, so clearing a label is enough to
     * disable saving. For example, after a subject change the edition and book text are empty, so
     * the button is disabled with the grey background.
     */
    private void updateSubmitButton() {
        if (!TextUtils.isEmpty(addSubjectTv.getText().toString()) && !TextUtils.isEmpty(addBookVersionTv.getText().toString()) && !TextUtils.isEmpty(addBookTv.getText().toString())) {
            addYesBt.setEnabled(true);
            addYesBt.setBackground(getResources().getDrawable(com.almevel.template.R.drawable.select_maincolor_r4_bg));
        } else {
            addYesBt.setBackground(getResources().getDrawable(com.almevel.template.R.drawable.un_click_bt));
            addYesBt.setEnabled(false);
        }
    }
}
