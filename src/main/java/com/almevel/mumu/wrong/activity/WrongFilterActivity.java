/*
 * Lets the user pick a wrong-question filter (study year and term, question type, lost-score rate,
 * paper source, and the chapters and points chosen on separate screens) and commits it to the
 * shared WrongQuestionManager singleton. onCreate copies the manager's committed chapter and point
 * lists into its working lists and builds the fixed lost-rate options. It then binds the grids and
 * fires network loads for question types, study dates and, on the 1297 path, sources; each
 * response fills its list in place and re-applies the manager's saved choice. The sure button
 * writes the local choices and working lists back into the manager, and onDestroy empties the
 * working lists.
 */
package com.almevel.mumu.wrong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.almevel.mumu.wrong.R;
import com.almevel.mumu.wrong.adapter.WrongLostRateAdapter;
import com.almevel.mumu.wrong.adapter.WrongQuestionTypeAdapter;
import com.almevel.mumu.wrong.adapter.WrongSourceAdapter;
import com.almevel.mumu.wrong.adapter.WrongStudyDateAdapter;
import com.almevel.mumu_view.wrong.WrongQuestionManager;
import com.almevel.mumu_view.wrong.modle.WrongLostRate;
import com.almevel.mumu_view.wrong.modle.WrongQuestionType;
import com.almevel.mumu_view.wrong.modle.WrongSource;
import com.almevel.mumu_view.wrong.modle.WrongStudyDate;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.TabToast;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EbagGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 筛选POPUP
 */
public class WrongFilterActivity extends Activity implements View.OnClickListener {

    /**
     * Sent with the question-type and, on the 1298 path, chapter requests, and passed on to the
     * chapter and point pickers.
     */
    private String classId;
    private String subjectId;
    /**
     * Sent only on the 1297 path (question types, sources, chapters) and passed on to the pickers.
     */
    private String status;
    /**
     * Screen mode from the launching intent, 0 when missing: 1298 shows the lost-rate grid and
     * calls the class endpoints, and 1297 shows the source grid, calls the student endpoints and
     * also loads sources. Other values match neither branch, so no question types are requested.
     */
    private int from;
    private View leftView;

    //年份季度
    private WrongStudyDateAdapter studyDateAdapter;
    /**
     * Filled in place by loadStudyDates; the adapter wraps this same list, so it has to exist
     * before initViews runs.
     */
    private List<WrongStudyDate> studyDates;
    private EbagGridView yearGridView;

    //题型
    private WrongQuestionTypeAdapter typeAdapter;
    /**
     * Filled in place by loadQuestionTypes with a leading entry meaning all types, so position 0
     * is the no-filter choice.
     */
    private List<WrongQuestionType> questionTypes;
    private EbagGridView typeGridView;

    //丢分率
    private WrongLostRateAdapter lostAdapter;
    /**
     * Fixed options built once by initLostRates; the first entry means no lost-rate limit.
     */
    private List<WrongLostRate> lostRates = new ArrayList<>();
    private EbagGridView lostGridView;

    //试卷来源
    private WrongSourceAdapter sourceAdapter;
    /**
     * Filled only on the 1297 path by loadSources, which appends the server's list to it.
     */
    private List<WrongSource> sources = new ArrayList<>();
    private EbagGridView sourceGridView;

    private TextView pointContentTv;
    private TextView pointSwitchTv;
    private TextView chapterContentTv;
    private TextView chapterSwitchTv;
    private TextView lostTv;
    private TextView sourceTv;

    private Button sureBtn;
    private Button resetBtn;

    /**
     * Choices held locally and updated by grid taps and the select methods; they reach
     * WrongQuestionManager only when the sure button calls saveSelection.
     */
    private WrongStudyDate selectedStudyDate;
    private WrongQuestionType selectedQuestionType;
    private WrongLostRate selectedLostRate;
    private WrongSource selectedSource;
    private String studyPhase;

    /**
     * Position in studyDates of the entry the server marks current, 0 if none; reset and the
     * no-saved-date case fall back to it.
     */
    private int defaultIndex = 0;

    /**
     * Seeds the working chapter and point lists from the committed ones, so the pickers start from
     * the last confirmed filter and a cancelled picker has something to revert to.
     */
    private void restoreSelection() {
        WrongQuestionManager.getInstance().getSelectedChapters().clear();
        WrongQuestionManager.getInstance()
                .getSelectedChapters()
                .addAll(WrongQuestionManager.getInstance().getAllChapters());
        WrongQuestionManager.getInstance().getSelectedPoints().clear();
        WrongQuestionManager.getInstance()
                .getSelectedPoints()
                .addAll(WrongQuestionManager.getInstance().getAllPoints());
    }

    /**
     * Both transition arguments use the same push-right-in animation.
     */
    public static void start(Activity ctx, int from, String subjectId, String classId, String status, String studyPhase) {
        Intent intent = new Intent(ctx, WrongFilterActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("classId", classId);
        intent.putExtra("status", status);
        intent.putExtra("studyPhase", studyPhase);
        ctx.startActivity(intent);
        ctx.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_in);
    }

    private void initViews() {
        leftView = findViewById(R.id.left_view);
        pointContentTv = (TextView) findViewById(R.id.student_wrong_filter_point_content_tv);
        pointSwitchTv = (TextView) findViewById(R.id.student_wrong_filter_point_switch_tv);
        chapterSwitchTv = (TextView) findViewById(R.id.student_wrong_filter_chapter_switch_tv);
        chapterContentTv = (TextView) findViewById(R.id.student_wrong_filter_chapter_content_tv);
        yearGridView = (EbagGridView) findViewById(R.id.student_wrong_filter_year_gv);
        typeGridView = (EbagGridView) findViewById(R.id.student_wrong_filter_type_gv);
        sourceGridView = (EbagGridView) findViewById(R.id.student_wrong_filter_source_gv);
        lostGridView = (EbagGridView) findViewById(R.id.student_wrong_filter_lost_gv);
        lostTv = (TextView) findViewById(R.id.student_wrong_filter_lost_tv);
        sourceTv = (TextView) findViewById(R.id.student_wrong_filter_source_tv);
        sureBtn = (Button) findViewById(R.id.student_wrong_filter_sure_btn);
        resetBtn = (Button) findViewById(R.id.student_wrong_filter_reset_btn);
        resetBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);

        // Each adapter wraps a list field directly, so later in-place additions show up once that
        // adapter is notified.
        typeAdapter = new WrongQuestionTypeAdapter(this, questionTypes);
        typeGridView.setAdapter(typeAdapter);

        lostAdapter = new WrongLostRateAdapter(this, lostRates);
        lostGridView.setAdapter(lostAdapter);

        studyDateAdapter = new WrongStudyDateAdapter(this, studyDates);
        yearGridView.setAdapter(studyDateAdapter);

        sourceAdapter = new WrongSourceAdapter(this, sources);
        sourceGridView.setAdapter(sourceAdapter);

        //班级隐藏试卷来源，学生隐藏丢分率
        if (from == 1298) {
            lostGridView.setVisibility(View.VISIBLE);
            lostTv.setVisibility(View.VISIBLE);

            sourceGridView.setVisibility(View.GONE);
            sourceTv.setVisibility(View.GONE);
        } else if (from == 1297) {
            lostGridView.setVisibility(View.GONE);
            lostTv.setVisibility(View.GONE);

            sourceGridView.setVisibility(View.VISIBLE);
            sourceTv.setVisibility(View.VISIBLE);
        }

        leftView.setOnClickListener(this);
        pointSwitchTv.setOnClickListener(this);
        chapterSwitchTv.setOnClickListener(this);

        // Taps only move the local selection and the highlighted cell; nothing reaches the manager
        // until sure.
        yearGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedStudyDate = studyDates.get(position);
                studyDateAdapter.setSelectedPosition(position);
            }
        });
        lostGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedLostRate = lostRates.get(position);
                lostAdapter.setSelectedPosition(position);
            }
        });

        typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the adapter rather than from questionTypes, unlike the
                // other three grids.
                selectedQuestionType = typeAdapter.getType(position);
                typeAdapter.setSelectedPosition(position);
            }
        });
        sourceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedSource = sources.get(position);
                sourceAdapter.setSelectedPosition(position);
            }
        });
    }

    /**
     * An entry matches the saved date only when both year and period descriptions are equal. The
     * loop does not stop at a match, so if several match the last one wins, and with no match the
     * previous selection stays. It runs from onResume and again after loadStudyDates fills the
     * list; on an empty list nothing changes.
     */
    private void selectStudyDate() {
        if (WrongQuestionManager.getInstance().getStudyDate() != null) {
            for (int i = 0; i < StringUtils.getListSize(studyDates); i++) {
                if (WrongQuestionManager.getInstance()
                        .getStudyDate()
                        .getStudyYearDesc()
                        .equals(studyDates.get(i).getStudyYearDesc())) {
                    if (WrongQuestionManager.getInstance()
                            .getStudyDate()
                            .getStudyPeriodDesc()
                            .equals(studyDates.get(i).getStudyPeriodDesc())) {
                        studyDateAdapter.setSelectedPosition(i);
                        selectedStudyDate = studyDates.get(i);
                    }
                }
            }
        } else {
            // No saved date: fall back to the current term at defaultIndex, e.g. position 1 when
            // the second kept entry is the current one.
            if (StringUtils.getListSize(studyDates) > 0) {
                studyDateAdapter.setSelectedPosition(defaultIndex);
                selectedStudyDate = studyDates.get(defaultIndex);
            }
        }
    }

    /**
     * Joins chapter names with commas, e.g. chapters A and B give "A,B"; an empty working list
     * shows "全部".
     */
    private void updateChapterText() {
        if (WrongQuestionManager.getInstance().getSelectedChapters().size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < WrongQuestionManager.getInstance().getSelectedChapters().size(); i++) {
                builder.append(WrongQuestionManager.getInstance()
                        .getSelectedChapters()
                        .get(i)
                        .getChapterName());
                if (i != WrongQuestionManager.getInstance().getSelectedChapters().size() - 1) {
                    builder.append(",");
                }
            }
            chapterContentTv.setText(builder.toString());
        } else {
            chapterContentTv.setText("全部");
        }
    }

    /**
     * Same joining as updateChapterText, over the working point list.
     */
    private void updatePointText() {
        if (WrongQuestionManager.getInstance().getSelectedPoints().size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < WrongQuestionManager.getInstance().getSelectedPoints().size(); i++) {
                builder.append(WrongQuestionManager.getInstance()
                        .getSelectedPoints()
                        .get(i)
                        .getPointName());
                if (i != WrongQuestionManager.getInstance().getSelectedPoints().size() - 1) {
                    builder.append(",");
                }
            }
            pointContentTv.setText(builder.toString());
        } else {
            pointContentTv.setText("全部");
        }
    }

    /**
     * Matches on the questionType code; the prepended all entry has an empty code, so a saved all
     * choice selects position 0.
     */
    private void selectQuestionType() {
        if (WrongQuestionManager.getInstance().getQuestionType() != null) {
            for (int i = 0; i < StringUtils.getListSize(questionTypes); i++) {
                if (WrongQuestionManager.getInstance()
                        .getQuestionType()
                        .getQuestionType()
                        .equals(questionTypes.get(i).getQuestionType())) {

                    typeAdapter.setSelectedPosition(i);
                    selectedQuestionType = questionTypes.get(i);
                }
            }
        } else {
            if (StringUtils.getListSize(questionTypes) > 0) {
                typeAdapter.setSelectedPosition(0);
                selectedQuestionType = questionTypes.get(0);
            }
        }
    }

    /**
     * lostRates is built in onCreate, so unlike the other select methods this one has data on the
     * first onResume; matching is by the value string, e.g. "0.7".
     */
    private void selectLostRate() {
        if (WrongQuestionManager.getInstance().getLostRate() != null) {
            for (int i = 0; i < StringUtils.getListSize(lostRates); i++) {
                if (WrongQuestionManager.getInstance().getLostRate().getValue().equals(lostRates.get(i).getValue())) {
                    lostAdapter.setSelectedPosition(i);
                    selectedLostRate = lostRates.get(i);
                }
            }
        } else {
            if (StringUtils.getListSize(lostRates) > 0) {
                lostAdapter.setSelectedPosition(0);
                selectedLostRate = lostRates.get(0);
            }
        }
    }

    /**
     * Matches on the source field; with nothing saved, position 0 of the server's list is chosen.
     */
    private void selectSource() {
        if (WrongQuestionManager.getInstance().getSource() != null) {
            for (int i = 0; i < StringUtils.getListSize(sources); i++) {
                if (WrongQuestionManager.getInstance().getSource().getSource().equals(sources.get(i).getSource())) {
                    sourceAdapter.setSelectedPosition(i);
                    selectedSource = sources.get(i);
                }
            }
        } else {
            if (StringUtils.getListSize(sources) > 0) {
                sourceAdapter.setSelectedPosition(0);
                selectedSource = sources.get(0);
            }
        }
    }

    /**
     * Commits: the local choices replace the manager's, and the committed point and chapter lists
     * are cleared and refilled from the working ones so they are replaced rather than appended to.
     */
    private void saveSelection() {
        WrongQuestionManager.getInstance().setStudyDate(selectedStudyDate);
        WrongQuestionManager.getInstance().getAllPoints().clear();
        WrongQuestionManager.getInstance()
                .getAllPoints()
                .addAll(WrongQuestionManager.getInstance().getSelectedPoints());

        WrongQuestionManager.getInstance().getAllChapters().clear();
        WrongQuestionManager.getInstance()
                .getAllChapters()
                .addAll(WrongQuestionManager.getInstance().getSelectedChapters());

        WrongQuestionManager.getInstance().setQuestionType(selectedQuestionType);
        WrongQuestionManager.getInstance().setLostRate(selectedLostRate);
        WrongQuestionManager.getInstance().setSource(selectedSource);
    }

    /**
     * Returns every grid to its first or default entry. Points and chapters are cleared in both
     * the working and committed lists, so that part takes effect at once, while the other choices
     * still need the sure button.
     */
    private void resetSelection() {
        studyDateAdapter.setSelectedPosition(defaultIndex);
        // No size check here: selectedStudyDate is only ever assigned from entries of studyDates,
        // and onClick refuses to get here while it is null.
        selectedStudyDate = studyDates.get(defaultIndex);

        WrongQuestionManager.getInstance().getSelectedPoints().clear();
        WrongQuestionManager.getInstance().getAllPoints().clear();
        pointContentTv.setText("全部");

        WrongQuestionManager.getInstance().getSelectedChapters().clear();
        WrongQuestionManager.getInstance().getAllChapters().clear();
        chapterContentTv.setText("全部");

        if (StringUtils.getListSize(questionTypes) > 0) {
            typeAdapter.setSelectedPosition(0);
            selectedQuestionType = questionTypes.get(0);
        }

        if (StringUtils.getListSize(lostRates) > 0) {
            lostAdapter.setSelectedPosition(0);
            selectedLostRate = lostRates.get(0);
        }

        if (StringUtils.getListSize(sources) > 0) {
            sourceAdapter.setSelectedPosition(0);
            selectedSource = sources.get(0);
        }
    }

    /**
     * The all entry carries an empty value and starts selected; the others carry their thresholds
     * as strings, e.g. "0.8" for 80% and above.
     */
    private void initLostRates() {
        WrongLostRate allLostRate = new WrongLostRate("全部", "", true);
        lostRates.add(allLostRate);
        selectedLostRate = allLostRate;

        WrongLostRate lostRate80 = new WrongLostRate("80%以上", "0.8", false);
        lostRates.add(lostRate80);

        WrongLostRate lostRate70 = new WrongLostRate("70%以上", "0.7", false);
        lostRates.add(lostRate70);

        WrongLostRate lostRate60 = new WrongLostRate("60%以上", "0.6", false);
        lostRates.add(lostRate60);

        WrongLostRate lostRate50 = new WrongLostRate("50%以上", "0.5", false);
        lostRates.add(lostRate50);
    }

    /**
     * Called in onCreate before loadStudyDates, so on that call selectedStudyDate is null and the
     * year and period stored in SaveDate are sent instead.
     */
    private void loadQuestionTypes() {
        Map<String, String> params = new TreeMap<>();
        params.put("classId", classId);
        params.put("subjectId", subjectId);
        if (selectedStudyDate != null) {
            params.put("studyYear", selectedStudyDate.getStudyYear());
            params.put("studyPeriod", selectedStudyDate.getStudyPeriod());
        } else {
            params.put("studyYear", SaveDate.getInstence(this).getStudyYear());
            params.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        }

        params.put("phaseCode", studyPhase);

        // The 1297 path adds the status and the signed-in user's uid.
        if (from == 1297) {
            params.put("status", status);
            params.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        }

        PostListenner postListenner = new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                // The all entry goes ahead of the server's types, and selectQuestionType then
                // re-applies any saved type against the full list.
                List<WrongQuestionType> types = JsonUtils.listFromJson(responseResult.getResult(), WrongQuestionType.class);
                WrongQuestionType allType = new WrongQuestionType();
                allType.setQuestionType("");
                allType.setQuestionTypeName("全部");
                questionTypes.add(allType);
                questionTypes.addAll(types);

                selectQuestionType();

                studyDateAdapter.notifyDataSetChanged();
            }
        };

        // From values other than 1297 and 1298 send no request, leaving the type grid empty.
        if (from == 1297) {
            HttpClient.getStudentWrongQuestionType(params, postListenner);
        } else if (from == 1298) {
            HttpClient.getClassWrongQuestionType(params, postListenner);
        }
    }

    /**
     * Runs only on the 1297 path; falls back to the SaveDate year and period while no study date
     * is chosen.
     */
    private void loadSources() {
        Map<String, String> params = new TreeMap<>();
        params.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        params.put("subjectId", subjectId);
        if (selectedStudyDate != null) {
            params.put("studyYear", selectedStudyDate.getStudyYear());
            params.put("studyPeriod", selectedStudyDate.getStudyPeriod());
        } else {
            params.put("studyYear", SaveDate.getInstence(this).getStudyYear());
            params.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        }
        params.put("status", status);

        HttpClient.getStudentWrongQuestionSource(params, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                List<WrongSource> sourcesTemp = JsonUtils.listFromJson(result.getResult(), WrongSource.class);
                sources.addAll(sourcesTemp);

                selectSource();
            }
        });
    }

    /**
     * 1297 takes the school from the student profile, any other value from the teacher profile.
     */
    private void loadStudyDates() {
        Map<String, String> params = new TreeMap<>();
        String schoolId = "";
        if (from == 1297) {
            schoolId = GlobalVariable.getInstance().getUser().getStudentInfo().getSchoolId();
        } else {
            schoolId = GlobalVariable.getInstance().getUser().getTeacherInfo().getSchoolId();
        }
        params.put("schoolId", schoolId);
        HttpClient.getStudyDateList(params, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                List<WrongStudyDate> wrongStudyDates = JsonUtils.listFromJson(responseResult.getResult(), WrongStudyDate.class);
                // Entries whose period description is "-" are dropped, and index counts only kept
                // entries so it matches positions in studyDates: for server entries [X with "-",
                // Y, Z current], studyDates becomes [Y, Z] and defaultIndex becomes 1.
                studyDates.clear();
                int index = 0;
                for (int j = 0; j < wrongStudyDates.size(); j++) {
                    if ("-".equals(wrongStudyDates.get(j).getStudyPeriodDesc())) {
                        continue;
                    }

                    studyDates.add(wrongStudyDates.get(j));
                    if ("1".equals(wrongStudyDates.get(j).getIsCurrent())) {
                        studyDateAdapter.setSelectedPosition(index);
                        defaultIndex = index;
                        selectedStudyDate = wrongStudyDates.get(j);
                    }

                    index++;
                }

                // A date already saved in the manager then overrides the current-term choice made
                // in the loop.
                selectStudyDate();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Until a study date exists, every click, including the close area and reset, only shows
        // this toast, because the pickers and reset need a year and period.
        if (selectedStudyDate == null) {
            TabToast.makeText("没有获取到学年信息", this);
            return;
        }

        if (v.getId() == R.id.student_wrong_filter_point_switch_tv) {
            WrongQuestionSelectedPointActivity.start(this,
                    from,
                    status,
                    subjectId,
                    classId,
                    selectedStudyDate.getStudyYear(),
                    selectedStudyDate.getStudyPeriod());
        } else if (v.getId() == R.id.student_wrong_filter_chapter_switch_tv) {
            WrongQuestionSelectedChapterActivity.start(this,
                    from,
                    status,
                    subjectId,
                    classId,
                    selectedStudyDate.getStudyYear(),
                    selectedStudyDate.getStudyPeriod());
        } else if (v.getId() == R.id.student_wrong_filter_sure_btn) {
            saveSelection();
            WrongQuestionManager.getInstance().setLoaded(true);
            finish();
        } else if (v.getId() == R.id.student_wrong_filter_reset_btn) {
            // Reset keeps the screen open; only its point and chapter clearing is already
            // committed.
            resetSelection();
            WrongQuestionManager.getInstance().setLoaded(true);
        } else if (v.getId() == R.id.left_view) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_wrong_filter);

        classId = getIntent().getStringExtra("classId");
        subjectId = getIntent().getStringExtra("subjectId");
        status = getIntent().getStringExtra("status");
        from = getIntent().getIntExtra("from", 0);
        //学段类型
        studyPhase = getIntent().getStringExtra("studyPhase");

        // Both lists must exist before initViews hands them to their adapters.
        questionTypes = new ArrayList<>();
        studyDates = new ArrayList<>();

        restoreSelection();

        //初始化丢分率
        initLostRates();

        initViews();

        loadQuestionTypes();
        loadStudyDates();
        // Sources exist only on the 1297 path, where the source grid is visible.
        if (from == 1297) {
            loadSources();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the working lists so the next opening rebuilds them from the committed ones in
        // restoreSelection; picker choices never committed with sure are dropped here.
        WrongQuestionManager.getInstance().getSelectedChapters().clear();
        WrongQuestionManager.getInstance().getSelectedPoints().clear();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs each time the screen comes back, e.g. from the chapter or point picker, so the text
        // reflects the working lists those screens edited.
        selectStudyDate();
        updatePointText();
        updateChapterText();

        selectQuestionType();
        selectLostRate();
        selectSource();
    }
}
