/*
 * Collects a question type, a count and a per-question score for one section of a question card.
 * It then creates that many blank questions and hands them to QuestionCardManager under the
 * section passed as "titleBean". onCreate reads the section and binds the views. The confirm
 * button's onClick rejects empty fields first, then addQuestions checks the type, parses and
 * range-checks the numbers, builds the list and finishes. Each rejection shows a toast and keeps
 * the screen open; only success or a missing section closes it.
 */
package com.almevel.mumu.question.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.ConstInterface.QuestionType;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;

import java.util.ArrayList;
import java.util.List;

/**
 * 题卡：向一个大题中添加题目（选题型、题数、每题分值）
 * 由题卡结构界面的“添加”格子打开，传入"titleBean"（大题）。添加的题目交给QuestionCardManager，
 * 返回后结构界面在onResume中刷新。
 */
public class QuestionCardAddQuestionActivity extends BaseViewActivity implements View.OnClickListener {

    /** 一次最多添加的题数 */
    private static final int MAX_COUNT = 50;

    /** 选择题默认选项个数 */
    private static final String DEFAULT_OPTION_SIZE = "4";

    /**
     * The section read from the intent, which is null when the extra is absent.
     */
    private ResQuestionListBeans titleBean;

    private RadioGroup typeGroup;
    private EditText countEdit;
    private EditText scoreEdit;
    private Button sureButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_card_add_question);
        setBack(true);
        titleBean = (ResQuestionListBeans) getIntent().getSerializableExtra("titleBean");
        // With no section the title has no suffix, and addQuestions later only closes the screen.
        setTitle(titleBean == null ? "添加题目" : "添加题目-" + titleBean.getTitle());

        typeGroup = findView(R.id.card_add_question_type_rg);
        countEdit = findView(R.id.card_add_question_count_et);
        scoreEdit = findView(R.id.card_add_question_score_et);
        sureButton = findView(R.id.card_add_question_sure_btn);
        sureButton.setOnClickListener(this);
    }

    /**
     * 选中的题型：[题型编码, 题型名称]，未选时为null
     */
    private String[] getCheckedType() {
        // When no radio button is checked, the id matches none of the branches and null is
        // returned.
        int checkedId = typeGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.card_add_question_single_rb) {
            return new String[]{QuestionType.SINGLECHOOSE, "单选题"};
        } else if (checkedId == R.id.card_add_question_multi_rb) {
            return new String[]{QuestionType.MUCHCHOOSE, "多选题"};
        } else if (checkedId == R.id.card_add_question_judge_rb) {
            return new String[]{QuestionType.RIGHT_OR_WRONG, "判断题"};
        } else if (checkedId == R.id.card_add_question_blank_rb) {
            return new String[]{QuestionType.BLANKS, "填空题"};
        } else if (checkedId == R.id.card_add_question_subjective_rb) {
            return new String[]{QuestionType.SUBJECTIVE, "主观题"};
        }
        return null;
    }

    private void addQuestions() {
        // Without a section there is nowhere to add the questions, so the screen closes with
        // nothing added.
        if (titleBean == null) {
            finish();
            return;
        }
        String[] type = getCheckedType();
        if (type == null) {
            Toast.makeText(this, "请选择题型", Toast.LENGTH_SHORT).show();
            return;
        }
        int count;
        float score;
        // Both values are parsed in one try, so a bad value in either field shows the same toast.
        // The count must be a whole number ("2.5" fails), while the score accepts decimals such as
        // "2.5".
        try {
            count = Integer.parseInt(countEdit.getText().toString().trim());
            score = Float.parseFloat(scoreEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入题数和分值", Toast.LENGTH_SHORT).show();
            return;
        }
        // The count must be from 1 to MAX_COUNT: 0 and 51 are refused, and 1 and 50 pass.
        if (count <= 0 || count > MAX_COUNT) {
            Toast.makeText(this, "题数应在1到" + MAX_COUNT + "之间", Toast.LENGTH_SHORT).show();
            return;
        }
        if (score <= 0) {
            Toast.makeText(this, "分值应大于0", Toast.LENGTH_SHORT).show();
            return;
        }
        List<ResQuestionListBean> questions = new ArrayList<>();
        // Every question gets the same score. For example, count 3 with score 2 gives three
        // questions, each with scoreTotal 2.
        for (int i = 0; i < count; i++) {
            ResQuestionListBean bean = new ResQuestionListBean();
            bean.setFilterType(type[0]);
            bean.setFilterTypeName(type[1]);
            bean.setScoreTotal(score);
            // Only single and multiple choice get a default option count. Judge, blank and
            // subjective questions leave it unset.
            if (QuestionType.SINGLECHOOSE.equals(type[0]) || QuestionType.MUCHCHOOSE.equals(type[0])) {
                bean.setOptionSize(DEFAULT_OPTION_SIZE);
            }
            questions.add(bean);
        }
        // 题目id为空，由QuestionCardManager按大题生成
        QuestionCardManager.getInstance().addQuestions(titleBean, questions);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_add_question_sure_btn) {
            // This check only rejects fields that are truly empty. Text of only spaces passes here
            // and then fails parsing, which shows the same toast.
            if (!TextUtils.isEmpty(countEdit.getText()) && !TextUtils.isEmpty(scoreEdit.getText())) {
                addQuestions();
            } else {
                Toast.makeText(this, "请输入题数和分值", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
