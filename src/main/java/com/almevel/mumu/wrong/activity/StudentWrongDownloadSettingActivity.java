/*
 * Builds a settings screen for downloading wrong-answer questions, where the user picks content
 * parts, tags, answer placement and page size before the choices go into the QuestionFilterManager
 * singleton. onCreate reads fromType, initViews binds four grid views to FilterAdapter instances
 * over four list fields, and loadFilters fills those lists from stored values or defaults. Click
 * handlers flip the selected flag on beans in place and refresh the matching adapter. The confirm
 * button writes the lists and two single choices back to the manager, reset clears the manager and
 * reloads, and initViews must run before loadFilters because loadFilters notifies the adapters.
 */
package com.almevel.mumu.wrong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.almevel.mumu.wrong.R;
import com.almevel.mumu.wrong.QuestionFilterManager;
import com.almevel.mumu.wrong.adapter.FilterAdapter;
import com.almevel.mumuclass.lib_common.entity.QuestionFilterBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.EbagGridView;

import java.util.ArrayList;
import java.util.List;

public class StudentWrongDownloadSettingActivity extends Activity implements View.OnClickListener {

    /**
     * Each list is handed to its adapter by reference, so loadFilters clears and refills these
     * same objects; assigning a new list here would leave the adapter drawing the old one.
     */
    private List<QuestionFilterBean> contentFilters = new ArrayList<>();
    private List<QuestionFilterBean> tagFilters = new ArrayList<>();
    private List<QuestionFilterBean> answerShowFilters = new ArrayList<>();
    private List<QuestionFilterBean> pageSizeFilters = new ArrayList<>();
    private View leftView;
    private EbagGridView contentSettingGv;
    private EbagGridView tagSettingGv;
    private EbagGridView answerShowGv;
    private EbagGridView pageSizeGv;
    private Button filterResetBtn;
    private Button filterSureBtn;
    private FilterAdapter contentAdapter;
    private FilterAdapter tagAdapter;
    private FilterAdapter answerShowAdapter;
    private FilterAdapter pageSizeAdapter;
    /**
     * These two hold one bean each and may be null when the manager had nothing stored and the
     * user never tapped that section; confirm then writes that null back.
     */
    private QuestionFilterBean selectedAnswerShow;
    private QuestionFilterBean selectedPageSize;
    private TextView tagSettingTv;
    /**
     * Only the value 1297 adds the extra content items and shows the tag section; any other value,
     * including the default 0, hides the tags.
     */
    private int fromType;

    private void initViews(){
        leftView = findViewById(R.id.left_view);
        contentSettingGv = (EbagGridView) findViewById(R.id.content_setting_gv);
        tagSettingGv = (EbagGridView) findViewById(R.id.tag_setting_gv);
        answerShowGv = (EbagGridView) findViewById(R.id.answer_show_gv);
        pageSizeGv = (EbagGridView) findViewById(R.id.page_size_gv);
        tagSettingTv = (TextView) findViewById(R.id.tag_setting_tv);

        filterSureBtn = (Button) findViewById(R.id.student_wrong_download_setting_filter_sure_btn);
        filterResetBtn = (Button) findViewById(R.id.student_wrong_download_setting_filter_reset_btn);

        filterResetBtn.setOnClickListener(this);
        filterSureBtn.setOnClickListener(this);
        leftView.setOnClickListener(this);

        // Adapters must exist before loadFilters runs, since it calls notifyDataSetChanged on
        // every one of them.
        contentAdapter = new FilterAdapter(this, contentFilters);
        contentSettingGv.setAdapter(contentAdapter);
        tagAdapter = new FilterAdapter(this, tagFilters);
        tagSettingGv.setAdapter(tagAdapter);
        answerShowAdapter = new FilterAdapter(this, answerShowFilters);
        answerShowGv.setAdapter(answerShowAdapter);
        pageSizeAdapter = new FilterAdapter(this, pageSizeFilters);
        pageSizeGv.setAdapter(pageSizeAdapter);

        contentSettingGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Content items are multi-select: each tap flips one bean, and several may be on
                // at once.
                QuestionFilterBean bean = contentFilters.get(position);

                boolean selected = bean.isSelected();
                bean.setSelected(!selected);

                // The question stem must always stay selected
                if ("题干".equals(bean.getName()) && !bean.isSelected()) {
                    bean.setSelected(true);
                }

                contentAdapter.notifyDataSetChanged();
            }
        });

        tagSettingGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionFilterBean bean = tagFilters.get(position);

                // Tags are multi-select with a floor of one: with two tags both on, tapping one
                // turns it off, and tapping the other then finds none selected and turns it
                // straight back on.
                boolean selected = bean.isSelected();

                bean.setSelected(!selected);

                // At least one tag has to remain selected
                boolean exitsSelected = false;
                for (QuestionFilterBean filter : tagFilters) {
                    if (filter.isSelected()) {
                        exitsSelected = true;
                    }
                }

                if (!exitsSelected) {
                    bean.setSelected(true);
                }

                tagAdapter.notifyDataSetChanged();
            }
        });

        answerShowGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single-select matched by code rather than by object, so any bean sharing the
                // tapped code stays selected; the defaults use distinct codes, so exactly one ends
                // up on.
                QuestionFilterBean bean = answerShowFilters.get(position);

                bean.setSelected(true);

                for (QuestionFilterBean filter : answerShowFilters) {
                    if (!bean.getCode().equals(filter.getCode())) {
                        filter.setSelected(false);
                    }
                }

                // Holds the stored choice loaded by loadFilters until the user taps an item here.
                selectedAnswerShow = bean;

                answerShowAdapter.notifyDataSetChanged();
            }
        });

        pageSizeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionFilterBean bean = pageSizeFilters.get(position);

                bean.setSelected(true);

                for (QuestionFilterBean filter : pageSizeFilters) {
                    if (!bean.getCode().equals(filter.getCode())) {
                        filter.setSelected(false);
                    }
                }

                // Holds the stored choice loaded by loadFilters until the user taps an item here.
                selectedPageSize = bean;

                pageSizeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rebuilds all four lists, preferring lists stored in the manager and falling back to built-in
     * defaults when those come back empty.
     */
    private void loadFilters(){
        contentFilters.clear();
        List<QuestionFilterBean> chapterList = QuestionFilterManager.getInstance().getChapterList();
        if (StringUtils.isEmpty(chapterList)) {
            contentFilters.add(new QuestionFilterBean("题干", "content", true));
            contentFilters.add(new QuestionFilterBean("作答区", "answerArea", false));
            if (fromType == 1297) {
                contentFilters.add(new QuestionFilterBean("原作答", "answer", false));
            }
            contentFilters.add(new QuestionFilterBean("知识点", "pointId", false));
            contentFilters.add(new QuestionFilterBean("答案解析", "analysis", true));
            if (fromType == 1297) {
                contentFilters.add(new QuestionFilterBean("备注", "remark", false));
            }
        } else {
            // The stored beans are added as they are, so later taps change the flags on those same
            // bean objects.
            contentFilters.addAll(chapterList);
        }
        contentAdapter.notifyDataSetChanged();

        // With the tag section hidden, tagFilters keeps whatever it held (empty on first load),
        // and confirm still saves it as the point list.
        if (fromType == 1297) {
            tagFilters.clear();
            List<QuestionFilterBean> pointList = QuestionFilterManager.getInstance().getPointList();
            if (StringUtils.isEmpty(pointList)) {
                tagFilters.add(new QuestionFilterBean("错题来源", "questionSource", true));
                tagFilters.add(new QuestionFilterBean("消错状态", "status", true));
            } else {
                tagFilters.addAll(pointList);
            }
            tagAdapter.notifyDataSetChanged();
        } else {
            tagSettingTv.setVisibility(View.GONE);
            tagSettingGv.setVisibility(View.GONE);
        }

        answerShowFilters.clear();
        // The first option is the default; a stored choice below overrides it.
        answerShowFilters.add(new QuestionFilterBean("统一附到最近", "last", true));
        answerShowFilters.add(new QuestionFilterBean("在各题干后面", "follow", false));

        // The stored choice selects the option whose code matches it: a stored code of "follow"
        // turns the first option off and the second on, and a code matching neither leaves both
        // off.
        QuestionFilterBean selectedChapter = QuestionFilterManager.getInstance().getSelectedChapter();
        // Assigned before the null check so that a missing stored choice stays null rather than
        // falling back to the default bean.
        selectedAnswerShow = selectedChapter;
        if (selectedChapter != null) {
            for (QuestionFilterBean filterBean : answerShowFilters) {
                if (filterBean.getCode().equals(selectedChapter.getCode())) {
                    filterBean.setSelected(true);
                } else {
                    filterBean.setSelected(false);
                }
            }
        }
        answerShowAdapter.notifyDataSetChanged();

        pageSizeFilters.clear();
        // A4 is the default; a stored page size below overrides it by code, in the same way as the
        // answer placement.
        pageSizeFilters.add(new QuestionFilterBean("A4", "A4", true));
        pageSizeFilters.add(new QuestionFilterBean("B5", "B5", false));

        QuestionFilterBean selectedPoint = QuestionFilterManager.getInstance().getSelectedPoint();
        // Like selectedAnswerShow, this stays null if nothing was stored, even though A4 shows as
        // selected.
        selectedPageSize = selectedPoint;
        if (selectedPoint != null) {
            for (QuestionFilterBean filterBean : pageSizeFilters) {
                if (filterBean.getCode().equals(selectedPoint.getCode())) {
                    filterBean.setSelected(true);
                } else {
                    filterBean.setSelected(false);
                }
            }
        }
        pageSizeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.student_wrong_download_setting_filter_reset_btn) {
            // After the clear, loadFilters falls back to the defaults wherever the manager returns
            // empty lists or null choices.
            QuestionFilterManager.getInstance().clear();

            loadFilters();
        } else if (id == R.id.student_wrong_download_setting_filter_sure_btn) {
            // The answer placement choice is stored as the selected chapter and the page size as
            // the selected point. loadFilters reads them back from those same slots. An untouched
            // section keeps the choice that was loaded when the screen opened.
            QuestionFilterManager.getInstance().setChapterList(contentFilters);
            // The tag list is saved whether or not the tag section was shown.
            QuestionFilterManager.getInstance().setPointList(tagFilters);
            QuestionFilterManager.getInstance().setSelectedPoint(selectedPageSize);
            QuestionFilterManager.getInstance().setSelectedChapter(selectedAnswerShow);
            // Closing right after saving leaves the next opening of this screen to read the
            // choices back through loadFilters.
            finish();
        } else if (id == R.id.left_view) {
            // Closes without writing anything to the manager, so only the flags changed in place
            // on stored beans carry over.
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_wrong_download_setting);

        // A missing extra yields 0, which hides the tag section and drops the extra content items.
        fromType = getIntent().getIntExtra("fromType", 0);

        initViews();

        // Runs on every creation, so a recreated activity reloads from the manager rather than
        // from any saved instance state.
        loadFilters();
    }

}
