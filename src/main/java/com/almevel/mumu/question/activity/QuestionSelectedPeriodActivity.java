/*
 * Lets the user pick a study phase and a subject, either from a grid built from the globally
 * cached subject list or from a list fetched from the server for the phase tab in view.
 * currentPhase and currentPhaseName hold the tab state. Each tab click sets them and calls
 * updateTabs, which restyles the tabs and reloads the server list through loadTeachSubjects. A
 * pick is handed on by writing the lesson into the SelectionManager singleton, clearing its point
 * and setting its loaded flag, or, in one entry mode, by opening QuestionSelectedPointActivity.
 * Either way the screen then finishes.
 */
package com.almevel.mumu.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.adapter.LessonAdapter;
import com.almevel.mumu.question.adapter.LessonSubjectAdapter;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EbagGridView;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionSelectedPeriodActivity extends BaseViewActivity implements View.OnClickListener {
    private TextView primaryTab;
    private TextView middleTab;
    private TextView highTab;
    private TextView collegeTab;
    private EbagGridView mineGrid;
    private ListView otherList;
    private TextView emptyView;
    private LessonAdapter lessonAdapter;
    private LessonSubjectAdapter subjectAdapter;
    /**
     * Grid rows: one per distinct subject id and study phase pair from the global list, filled
     * once by loadSubjects.
     */
    private List<TeaGiveLessons> mineLessons = new ArrayList<>();
    /**
     * List rows: the server's subjects for currentPhase, cleared and refilled on each
     * loadTeachSubjects success. Both lists are only changed in place, never reassigned, and the
     * matching adapter is notified afterwards.
     */
    private List<TeaGiveLessons> otherLessons = new ArrayList<>();

    private int entryMode;
    /**
     * Phase code from the 'phaseCode' extra; preselection in loadTeachSubjects happens only while
     * currentPhase equals it.
     */
    private String initialPhase;
    /**
     * Subject name from the 'subject' extra, matched against server subject names for the
     * preselection.
     */
    private String subjectName;

    /**
     * Phase code of the highlighted tab and its display name. The defaults match the first tab,
     * and onCreate or onClick overwrite both before use.
     */
    private String currentPhase = "SP001";
    private String currentPhaseName = "小学";


    /**
     * Looks up the views and sends the tab clicks to onClick. It must run before updateTabs, which
     * restyles these tab views.
     */
    private void bindViews() {
        emptyView = findView(R.id.empty_tv);
        mineGrid = findView(R.id.selected_period_mine_eg);
        highTab = findView(R.id.selected_period_high_tv);
        middleTab = findView(R.id.selected_period_middle_tv);
        primaryTab = findView(R.id.selected_period_primary_tv);
        collegeTab = findView(R.id.selected_period_college_tv);
        otherList = findView(R.id.selected_period_other_lv);
        primaryTab.setOnClickListener(this);
        middleTab.setOnClickListener(this);
        highTab.setOnClickListener(this);
        collegeTab.setOnClickListener(this);

        mineGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mineLessons directly, the list handed to lessonAdapter.
                TeaGiveLessons bean = mineLessons.get(position);
                // In the mode compared here the lesson goes on to the point screen as the
                // 'lessons' extra. In every other mode it becomes the selected lesson right away,
                // with any earlier point cleared and the loaded flag set.
                if (entryMode == 0x112) {
                    Intent intent = new Intent(QuestionSelectedPeriodActivity.this, QuestionSelectedPointActivity.class);
                    intent.putExtra("lessons", bean);
                    startActivity(intent);
                } else {
                    SelectionManager.getInstance().setLesson(bean);
                    SelectionManager.getInstance().setPointBean(null);
                    SelectionManager.getInstance().setLoaded(true);
                }
                // Runs on both branches, so this screen closes even after launching the point
                // screen.
                finish();
            }
        });

        otherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TeaGiveLessons bean = otherLessons.get(position);
                // Stamps the bean with the tab's phase code and name, so the stored lesson records
                // the phase it was chosen under.
                bean.setStudyPhase(currentPhase);
                bean.setStudyPhaseName(currentPhaseName);
                SelectionManager.getInstance().setLesson(bean);
                SelectionManager.getInstance().setPointBean(null);
                finish();
                SelectionManager.getInstance().setLoaded(true);
            }
        });
    }

    /**
     * Highlights the tab for currentPhase with a white background and the main text colour and
     * greys the other three. A code outside SP001 to SP004 leaves the styles as they were. It
     * always ends by reloading, so even a click on the tab already selected issues a new request.
     */
    private void updateTabs() {
        switch (currentPhase) {
            case "SP001":
                primaryTab.setBackgroundResource(R.color.white);
                middleTab.setBackgroundResource(R.drawable.shape_grey);
                highTab.setBackgroundResource(R.drawable.shape_grey);
                collegeTab.setBackgroundResource(R.drawable.shape_grey);
                primaryTab.setTextColor(getResources().getColor(R.color.maincolor));
                middleTab.setTextColor(getResources().getColor(R.color.gray_99));
                highTab.setTextColor(getResources().getColor(R.color.gray_99));
                collegeTab.setTextColor(getResources().getColor(R.color.gray_99));
                break;
            case "SP002":
                primaryTab.setBackgroundResource(R.drawable.shape_grey);
                middleTab.setBackgroundResource(R.color.white);
                highTab.setBackgroundResource(R.drawable.shape_grey);
                collegeTab.setBackgroundResource(R.drawable.shape_grey);
                primaryTab.setTextColor(getResources().getColor(R.color.gray_99));
                middleTab.setTextColor(getResources().getColor(R.color.maincolor));
                highTab.setTextColor(getResources().getColor(R.color.gray_99));
                collegeTab.setTextColor(getResources().getColor(R.color.gray_99));
                break;
            case "SP003":
                primaryTab.setBackgroundResource(R.drawable.shape_grey);
                middleTab.setBackgroundResource(R.drawable.shape_grey);
                highTab.setBackgroundResource(R.color.white);
                collegeTab.setBackgroundResource(R.drawable.shape_grey);
                primaryTab.setTextColor(getResources().getColor(R.color.gray_99));
                middleTab.setTextColor(getResources().getColor(R.color.gray_99));
                highTab.setTextColor(getResources().getColor(R.color.maincolor));
                collegeTab.setTextColor(getResources().getColor(R.color.gray_99));
                break;
            case "SP004":
                primaryTab.setBackgroundResource(R.drawable.shape_grey);
                middleTab.setBackgroundResource(R.drawable.shape_grey);
                highTab.setBackgroundResource(R.drawable.shape_grey);
                collegeTab.setBackgroundResource(R.color.white);

                primaryTab.setTextColor(getResources().getColor(R.color.gray_99));
                middleTab.setTextColor(getResources().getColor(R.color.gray_99));
                highTab.setTextColor(getResources().getColor(R.color.gray_99));
                collegeTab.setTextColor(getResources().getColor(R.color.maincolor));

                break;
        }
        loadTeachSubjects();
    }

    /**
     * Builds the grid from GlobalVariable's subject list, skipping any entry whose subject id and
     * study phase already appear. Example: entries (S1, SP001), (S1, SP001), (S1, SP002) give two
     * grid rows. An empty global list adds nothing.
     */
    private void loadSubjects() {
        List<GiveLessonsSubjectBean> subjects = GlobalVariable.getInstance().getLessonsSubjectBeanList();
        TeaGiveLessons bean;
        GiveLessonsSubjectBean sub;
        for (int i = 0; i < StringUtils.getListSize(subjects); i++) {
            sub = subjects.get(i);
            bean = new TeaGiveLessons();
            bean.setSubjectId(sub.getSubjectId());
            bean.setSubjectName(sub.getSubjectName());
            bean.setStudyPhase(sub.getStudyPhase());
            bean.setStudyPhaseName(sub.getStudyPhaseName());
            boolean exist = false;
            // The first bean is added without comparison; each later one is checked against every
            // existing row.
            if (StringUtils.isEmpty(mineLessons)) {
                mineLessons.add(bean);
            } else {
                for (TeaGiveLessons lesson : mineLessons) {
                    if (lesson.getSubjectId().equals(sub.getSubjectId()) && lesson.getStudyPhase().equals(sub.getStudyPhase())) {
                        exist = true;
                    }
                }
                if (!exist) {
                    mineLessons.add(bean);
                }
            }
        }
        lessonAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the subjects taught in currentPhase, sent as 'phaseCode', and shows a loading
     * dialog while it runs.
     */
    private void loadTeachSubjects() {
        Map<String, String> params = new HashMap<>();
        params.put("phaseCode", currentPhase);
        HttpClient.teachingGetTeachSubject(this, params, new PostListenner(this, Loading.show(null, context, "正在加载...")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                // Cleared before parsing, so a phase with no subjects shows an empty list instead
                // of the previous phase's rows.
                otherLessons.clear();
                List<TeaGiveLessons> list = JsonUtils.listFromJson(responseResult.getResult(), TeaGiveLessons.class);
                if (list.size() > 0) {
                    otherLessons.addAll(list);
                    //用传入的科目名在初始学段下比对，设为默认选中的科目
                    if (!TextUtils.isEmpty(subjectName)) {
                        TeaGiveLessons bean;
                        for (int i = 0; i < otherLessons.size(); i++) {
                            bean = otherLessons.get(i);
                            // The phase check limits the preselection to the phase the caller
                            // passed in. If several subjects share the name, the last one stays in
                            // SelectionManager.
                            if (subjectName.equals(bean.getSubjectName()) && currentPhase.equals(initialPhase)) {
                                bean.setPhaseCode(initialPhase);
                                bean.setStudyPhase(currentPhase);
                                bean.setStudyPhaseName(currentPhaseName);
                                SelectionManager.getInstance().setLesson(bean);
                            }
                        }
                    }
                }
                subjectAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Maps each tab id to its phase code and display name, then restyles and reloads; clicks
        // from any other view change nothing.
        int id = view.getId();
        if (id == R.id.selected_period_primary_tv) {
            currentPhase = "SP001";
            currentPhaseName = "小学";
            updateTabs();
        } else if (id == R.id.selected_period_middle_tv) {
            currentPhase = "SP002";
            currentPhaseName = "初中";
            updateTabs();
        } else if (id == R.id.selected_period_high_tv) {
            currentPhase = "SP003";
            currentPhaseName = "高中";
            updateTabs();
        } else if (id == R.id.selected_period_college_tv) {
            currentPhase = "SP004";
            currentPhaseName = "大学";
            updateTabs();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_selected_period);
        setBack(true);
        setTitle("选择学段");

        // The caller may pass 'phaseCode', 'phaseName' and 'subject'. Without a phase code the
        // screen starts on SP001 with its name, and any passed name is ignored.
        initialPhase = getIntent().getStringExtra("phaseCode");
        currentPhaseName = getIntent().getStringExtra("phaseName");
        subjectName = getIntent().getStringExtra("subject");
        if (TextUtils.isEmpty(initialPhase)) {
            currentPhase = "SP001";
            currentPhaseName = "小学";
        } else {
            currentPhase = initialPhase;
        }

        // Order matters: the views must exist before updateTabs styles the tabs. updateTabs also
        // starts the first server request, whose success handler uses subjectAdapter, which is
        // assigned just below.
        bindViews();
        updateTabs();

        mineGrid.setEmptyView(emptyView);
        lessonAdapter = new LessonAdapter(this, mineLessons);
        mineGrid.setAdapter(lessonAdapter);
        subjectAdapter = new LessonSubjectAdapter(this, otherLessons);
        otherList.setAdapter(subjectAdapter);

        // Fills the grid once from the global list; later tab changes do not rebuild it.
        loadSubjects();
    }

}
