/*
 * Collects the settings for a batch of exercise cards of one question type and returns the cards
 * to the calling screen as an Activity result. initViews wires five type tabs, four minus/plus
 * steppers and four number fields. selectTab and the blank checkbox choose which fields are shown
 * and reset the score. refreshUi writes the shared counters (optionCount, blankCount,
 * exerciseCount, score) back into the fields, and text watchers parse and clamp typed input into
 * those same counters, so each refresh also passes through the watchers. On submit, onClick checks
 * the fields and saveAndFinish builds the cards.
 */
package com.almevel.mumu.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ExerciseCardInfo;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeacherExerciseCardAddActivity extends BaseViewActivity implements View.OnClickListener {

    /**
     * The tab whose tag gives the type code of the cards built on submit; selectTab, refreshUi and
     * the step and text handlers all branch on it.
     */
    TextView currentTab;
    private TextView ismarkView;
    private RadioGroup subjectiveGroup;
    private RadioButton subjectiveRadio, noSubjectiveRadio;
    CheckBox blankCheck;
    private TextView restCountView;
    private View settingLayout;
    private LinearLayout rootLayout;
    private TextView singleChooseTab, multiChooseTab, judgeTab;
    TextView blanksTab;
    private TextView subjectiveTab;
    private View blanksCountParent;
    private ImageView blanksCountMinusBtn;
    EditText blanksCountEdit;
    private ImageView blanksCountPlusBtn;
    private View optionsCountParent;
    private ImageView optionsCountMinusBtn;
    EditText optionsCountEdit;
    private ImageView optionsCountPlusBtn;
    private View scoreParent;
    private TextView scoreLabel;
    private ImageView scoreMinusBtn;
    EditText scoreEdit;
    private ImageView scorePlusBtn;
    private View exerciseCountParent;
    private ImageView exerciseCountMinusBtn;
    EditText exerciseCountEdit;
    private ImageView exerciseCountPlusBtn;
    private TextView scoreNameView, scoreMemoView;
    private Button submitBtn;

    /**
     * Filled only by saveAndFinish and sent back whole under the "beans" extra.
     */
    private List<ExerciseCardInfo> selectedCards = new ArrayList<>();

    /**
     * Shared counters that the steppers, text watchers and refreshUi read and write. The 2.0
     * default score matches the single-choice tab that is selected first.
     */
    int optionCount = 4;
    int blankCount = 1;
    int exerciseCount = 1;
    float score = 2.0f;
    /**
     * Upper bound for exerciseCount, used by the text watcher, the plus button, the submit check
     * and the remaining-count text in onCreate.
     */
    int maxExerciseCount = 100;

    private void initViews() {

        ismarkView = (TextView) findView(R.id.ismark_tv);
        subjectiveGroup = (RadioGroup) findView(R.id.issubjective_group);
        subjectiveRadio = (RadioButton) findView(R.id.issubjective_radio);
        noSubjectiveRadio = (RadioButton) findView(R.id.nosubjective_radio);
        blankCheck = (CheckBox) findView(R.id.blank_check);


        restCountView = (TextView) findViewById(R.id.rest_count_tv);
        settingLayout = findViewById(R.id.setting_layout);
        rootLayout = (LinearLayout) findViewById(R.id.activity_teacher_exercise_add);
        singleChooseTab = (TextView) findViewById(R.id.exercise_type_singlechoose);
        // Each tab's tag is the type code that getTypeName maps to a display name and that
        // saveAndFinish stores on every card.
        singleChooseTab.setTag("QT001");
        multiChooseTab = (TextView) findViewById(R.id.exercise_type_muchchoose);
        multiChooseTab.setTag("QT002");
        judgeTab = (TextView) findViewById(R.id.exercise_type_judge);
        judgeTab.setTag("QT004");
        blanksTab = (TextView) findViewById(R.id.exercise_type_blanks);
        blanksTab.setTag("QT003");
        subjectiveTab = (TextView) findViewById(R.id.exercise_type_subjective);
        subjectiveTab.setTag("QT005");
        blanksCountParent = findViewById(R.id.blanks_count_parent);
        blanksCountMinusBtn = (ImageView) findViewById(R.id.blanks_count_jian_btn);
        blanksCountEdit = (EditText) findViewById(R.id.blanks_count_tv);
        blanksCountPlusBtn = (ImageView) findViewById(R.id.blanks_count_jia_btn);
        optionsCountParent = findViewById(R.id.options_count_parent);
        optionsCountMinusBtn = (ImageView) findViewById(R.id.options_count_jian_btn);
        optionsCountEdit = (EditText) findViewById(R.id.options_count_tv);
        optionsCountPlusBtn = (ImageView) findViewById(R.id.options_count_jia_btn);
        scoreParent = findViewById(R.id.scroe_parent);
        scoreLabel = (TextView) findViewById(R.id.textView2);
        scoreMinusBtn = (ImageView) findViewById(R.id.scroe_jian_btn);
        scoreEdit = (EditText) findViewById(R.id.scroe_tv);
        scorePlusBtn = (ImageView) findViewById(R.id.scroe_jia_btn);
        exerciseCountParent = findViewById(R.id.exercise_count_parent);
        exerciseCountMinusBtn = (ImageView) findViewById(R.id.exercise_count_jian_btn);
        exerciseCountEdit = (EditText) findViewById(R.id.exercise_count_tv);
        exerciseCountPlusBtn = (ImageView) findViewById(R.id.exercise_count_jia_btn);
        scoreNameView = (TextView) findViewById(R.id.score_name_tv);
        scoreMemoView = (TextView) findViewById(R.id.score_memo_tv);
        submitBtn = (Button) findViewById(R.id.submit_btn);

        submitBtn.setOnClickListener(this);


        // One shared listener serves all eight minus/plus buttons and tells them apart by view id.
        StepClickListener stepClickListener = new StepClickListener();
        blanksCountMinusBtn.setOnClickListener(stepClickListener);
        blanksCountPlusBtn.setOnClickListener(stepClickListener);
        scoreMinusBtn.setOnClickListener(stepClickListener);
        scorePlusBtn.setOnClickListener(stepClickListener);
        optionsCountPlusBtn.setOnClickListener(stepClickListener);
        optionsCountMinusBtn.setOnClickListener(stepClickListener);
        exerciseCountMinusBtn.setOnClickListener(stepClickListener);
        exerciseCountPlusBtn.setOnClickListener(stepClickListener);
        singleChooseTab.setOnClickListener(this);
        multiChooseTab.setOnClickListener(this);
        judgeTab.setOnClickListener(this);
        blanksTab.setOnClickListener(this);
        subjectiveTab.setOnClickListener(this);

        // Selecting single choice directly, not through selectTab, keeps its default layout and
        // the initial score of 2.
        singleChooseTab.setSelected(true);
        currentTab = singleChooseTab;

        // Must run after all fields are found, because it writes every counter into its EditText.
        refreshUi();

        blankCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box on the blanks tab resets the score to 2 and hides the blank
                // count; unchecking sets the score to 1 and shows it again. refreshUi then
                // rewrites the score field with the matching label and limit.
                if (isChecked) {
                    if (currentTab == blanksTab) {
                        score = 2;
                    }
                    blanksCountParent.setVisibility(View.GONE);
                } else {
                    score = 1;
                    blanksCountParent.setVisibility(View.VISIBLE);
                }
                refreshUi();
            }
        });
        // Watchers are attached after the first refreshUi, so the initial setText calls are not
        // parsed by them.
        bindTextWatchers();
    }

    private void selectTab(View v) {
        // Clicking the tab that is already selected returns early, so its score and exercise count
        // stay as they are.
        if (currentTab == null) {
            currentTab = (TextView) v;
        } else if (currentTab == v) {
            return;
        } else {
            currentTab.setSelected(false);
            currentTab = (TextView) v;
        }
        // Switching question type always starts again from a single exercise; the type already
        // selected keeps its count.
        exerciseCount = 1;
        currentTab.setSelected(true);
        // Each branch sets the visible controls and the default score for the type: 2 for choice
        // and judge tabs, 1 per blank, 5 for the subjective tab.
        if (currentTab == singleChooseTab || currentTab == multiChooseTab) {
            blanksCountParent.setVisibility(View.GONE);
            optionsCountParent.setVisibility(View.VISIBLE);
            subjectiveGroup.setVisibility(View.GONE);
            settingLayout.setVisibility(View.GONE);
            blankCheck.setVisibility(View.GONE);
            score = 2;
        } else if (currentTab == blanksTab) {
            settingLayout.setVisibility(View.VISIBLE);
            blanksCountParent.setVisibility(View.VISIBLE);
            blankCheck.setVisibility(View.VISIBLE);
            optionsCountParent.setVisibility(View.GONE);
            subjectiveGroup.setVisibility(View.GONE);
            score = 1;
        } else if (currentTab == subjectiveTab) {
            blanksCountParent.setVisibility(View.GONE);
            optionsCountParent.setVisibility(View.GONE);
            subjectiveGroup.setVisibility(View.VISIBLE);
            subjectiveRadio.setVisibility(View.VISIBLE);
            noSubjectiveRadio.setVisibility(View.GONE);
            blankCheck.setVisibility(View.GONE);
            settingLayout.setVisibility(View.VISIBLE);
            // On the subjective tab the radio is checked and disabled, so only that choice is
            // shown and it cannot be changed.
            subjectiveRadio.setChecked(true);
            subjectiveRadio.setEnabled(false);
            score = 5;
        } else {
            subjectiveGroup.setVisibility(View.GONE);
            blanksCountParent.setVisibility(View.GONE);
            optionsCountParent.setVisibility(View.GONE);
            settingLayout.setVisibility(View.GONE);
            blankCheck.setVisibility(View.GONE);
            score = 2;
        }

        // Writes the reset score and exercise count into the fields and switches the score label,
        // hint and input type to match the new tab.
        refreshUi();
    }

    // Keeps only ".0" or ".5" as the fractional part of the entered score
    private void formatScoreInput(String scoreString) {
        // A leading dot is completed with a zero; the setText fires the score watcher again on the
        // new text.
        if (scoreString.startsWith(".")) {
            scoreEdit.setText("0" + scoreEdit.getText().toString());
        }
        // Example: "3.7" becomes "3.5", "3.00" becomes "3.0", and "3.5" or "3.0" stay as they are.
        // "3." splits into one part and is left alone.
        String[] numbers = scoreString.split("\\.");
        if (numbers.length == 2 && !TextUtils.isEmpty(numbers[1])) {
            if (!numbers[1].equals("5") && !numbers[1].equals("0")) {
                if (numbers[1].equals("00")) {
                    scoreEdit.setText(numbers[0] + ".0");
                } else {
                    scoreEdit.setText(numbers[0] + ".5");
                }
            }
        }
    }

    /**
     * Maps a tab tag to its display name; two pairs of codes share a name, and any other code
     * yields an empty string.
     */
    private String getTypeName(String type) {
        String typeName = "";
        switch (type) {
            case "QT001":
                typeName = "单选题";
                break;
            case "QT002":
                typeName = "多选题";
                break;
            case "QT003":
            case "QT007":
                typeName = "填空题";
                break;
            case "QT004":
                typeName = "判断题";
                break;
            case "QT005":
            case "QT006":
                typeName = "解答题";
                break;
        }
        return typeName;
    }

    private void bindTextWatchers() {
        blanksCountEdit.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // An empty field leaves blankCount unchanged. Otherwise the value is clamped to
                // 1..25; writing the clamped text fires this watcher again, which then finds the
                // value in range.
                int value = 1;
                if (!TextUtils.isEmpty(blanksCountEdit.getText())) {
                    value = Integer.parseInt(blanksCountEdit.getText().toString());
                    if (value < 1) {
                        value = 1;
                        blanksCountEdit.setText("" + value);
                    } else if (value > 25) {
                        value = 25;
                        blanksCountEdit.setText("" + value);
                    }
                    blankCount = value;
                    try {
                        // Moves the cursor to the end after a setText, which would otherwise move
                        // it.
                        blanksCountEdit.setSelection(blanksCountEdit.getText().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        exerciseCountEdit.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int value = 1;
                if (!TextUtils.isEmpty(exerciseCountEdit.getText())) {
                    value = Integer.parseInt(exerciseCountEdit.getText().toString());
                    if (value < 1) {
                        value = 1;
                        exerciseCountEdit.setText("" + value);
                    } else if (value > maxExerciseCount) {
                        value = maxExerciseCount;
                        exerciseCountEdit.setText("" + value);
                    }
                    exerciseCount = value;
                    try {
                        exerciseCountEdit.setSelection(exerciseCountEdit.getText().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        optionsCountEdit.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Options are clamped to 2..7; typing 9 writes back 7 and sets optionCount to 7.
                int value = 2;
                if (!TextUtils.isEmpty(optionsCountEdit.getText())) {
                    value = Integer.parseInt(optionsCountEdit.getText().toString());
                    if (value < 2) {
                        value = 2;
                        optionsCountEdit.setText("" + value);
                    } else if (value > 7) {
                        value = 7;
                        optionsCountEdit.setText("" + value);
                    }
                    optionCount = value;
                    try {
                        optionsCountEdit.setSelection(optionsCountEdit.getText().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        scoreEdit.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The 10 is both the blank limit and the value written back when a per-blank score
                // goes above it.
                float value = 10;
                if (!TextUtils.isEmpty(scoreEdit.getText())) {
                    // Rounds the fraction to .0 or .5 first, then reads the field again because
                    // formatScoreInput may have changed its text.
                    formatScoreInput(scoreEdit.getText().toString());
                    float score = Float.parseFloat(scoreEdit.getText().toString());
                    // Per-blank scores are capped at 10, all other scores at 60. Example: typing
                    // 12 on the blanks tab with the box unchecked writes back 10 and sets the
                    // score to 10.
                    if (currentTab == blanksTab && !blankCheck.isChecked()) {
                        if (score > 10) {
                            scoreEdit.setText("" + Utils.getScoreString(value));
                        } else {
                            value = score;
                        }
                    } else {

                        if (score > 60) {
                            value = 60;
                            scoreEdit.setText("" + Utils.getScoreString(value));
                        } else {
                            value = score;
                        }
                    }
                    // The local variable named score hides the field, so the outer instance is
                    // named explicitly.
                    TeacherExerciseCardAddActivity.this.score = value;
                    try {
                        scoreEdit.setSelection(scoreEdit.getText().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Each setText here fires the matching text watcher, so values are clamped again on the way
     * in.
     */
    private void refreshUi() {
        blanksCountEdit.setText("" + blankCount);
        optionsCountEdit.setText("" + optionCount);
        // The blanks tab with the box unchecked scores per blank and allows decimals; the
        // subjective tab and the blanks tab with the box checked take whole numbers only; the
        // other tabs allow decimals.
        if (currentTab == blanksTab && !blankCheck.isChecked()) {
            scoreEdit.setText(Utils.getScoreString(score));
            scoreNameView.setText("单空分值");
            scoreMemoView.setText("单空最高可设 10 分,可输入0.5分");
            scoreEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (currentTab == subjectiveTab || currentTab == blanksTab) {
            scoreEdit.setText(Utils.getScoreString(score));
            scoreNameView.setText("单题分值");
            scoreMemoView.setText("单题最高可设 60 分");
            scoreEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            scoreEdit.setText(Utils.getScoreString(score));
            scoreNameView.setText("单题分值");
            scoreMemoView.setText("单题最高可设 60 分,可输入0.5分");
            scoreEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        exerciseCountEdit.setText("" + exerciseCount);
    }

    private void saveAndFinish() {
        // Builds exerciseCount identical cards, each taking the current type, score and counts.
        for (int i = 0; i < exerciseCount; i++) {
            ExerciseCardInfo exerciseCardInfo = new ExerciseCardInfo();
            exerciseCardInfo.setFilterType((String) currentTab.getTag());
            // The name is taken before any switch to QT007; getTypeName gives both codes the same
            // name.
            exerciseCardInfo.setFilterTypeName(getTypeName(exerciseCardInfo.getFilterType()));
            // On the blanks tab with the box checked the card is stored as QT007, so the blank
            // count set just below goes only to unchecked blank cards.
            if (currentTab.getTag().equals("QT003") && blankCheck.isChecked()) {
                exerciseCardInfo.setFilterType("QT007");
            }
            if (exerciseCardInfo.getFilterType().equals("QT003")) {
                exerciseCardInfo.setBlankCount(blankCount);
            }
            exerciseCardInfo.setScore(score);
            // The option count is stored only for single and multiple choice cards.
            if (currentTab.getTag().equals("QT001") || currentTab.getTag().equals("QT002")) {
                exerciseCardInfo.setOption(optionCount);
            }
            selectedCards.add(exerciseCardInfo);
        }
        Intent intent = new Intent();
        intent.putExtra("beans", (Serializable) selectedCards);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Submit checks fields in order (exercise count, blank count, option count, score) and
        // marks only the first failing one; any other click is a tab click.
        if (v.getId() == R.id.submit_btn) {
            if (TextUtils.isEmpty(exerciseCountEdit.getText())) {
                exerciseCountEdit.setError("请输入题目数量");
            } else if (exerciseCount > maxExerciseCount) {
                exerciseCountEdit.setError("请输入题目数量");
            } else if (currentTab.getTag().equals("QT003") && !blankCheck.isChecked() && TextUtils.isEmpty(blanksCountEdit.getText())) {
                blanksCountEdit.setError("请输入空格数");
            } else if ((currentTab.getTag().equals("QT001") || currentTab.getTag().equals("QT002")) && TextUtils.isEmpty(optionsCountEdit.getText())) {
                optionsCountEdit.setError("请输入选项数");
            } else if (TextUtils.isEmpty(scoreEdit.getText()) || Float.parseFloat(scoreEdit.getText().toString()) < 0.5f) {
                scoreEdit.setError("请输入正确分值");
            } else {
                saveAndFinish();
            }

        } else {
            selectTab(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_exercise_add);
        ((ImageButton) findView(R.id.menu_back)).setImageResource(R.drawable.icon_close_back);
        setTitle("添加题目");
        setBack(true);
        // Must run before the next line, which uses restCountView found in initViews.
        initViews();
        // Puts maxExerciseCount into the remaining-count text inside a colored font span, which
        // Html.fromHtml renders.
        restCountView.setText(Html.fromHtml(String.format("最高可设置100题(剩余可设 <font color='#5bc9c1'>%d</font> 题)", maxExerciseCount)));
    }

    /**
     * No-op TextWatcher so the anonymous watchers above only need to override afterTextChanged.
     */
    public class EmptyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Changes one counter by a step of 1, clamps it, shows a toast when an upper limit is hit, and
     * then calls refreshUi so every field shows the new values.
     */
    public class StepClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.blanks_count_jian_btn) {

                blankCount--;
                if (blankCount < 1) blankCount = 1;

            } else if (id == R.id.blanks_count_jia_btn) {


                blankCount++;
                if (blankCount > 25) {
                    ToastUtils.showLongToast("单题最高可设25个空格");
                    blankCount = 25;
                }

            } else if (id == R.id.options_count_jia_btn) {

                optionCount++;
                if (optionCount > 7) {
                    ToastUtils.showLongToast("单题最多可设7个选项");
                    optionCount = 7;
                }

            } else if (id == R.id.options_count_jian_btn) {

                optionCount--;
                if (optionCount < 2) optionCount = 2;

            } else if (id == R.id.scroe_jian_btn) {

                // The lower bound follows the same case split as refreshUi: 0.5 where decimals are
                // allowed, 1 for whole-number scores. Example: 1.5 minus one gives 0.5; 0.5 minus
                // one gives -0.5, which is raised back to 0.5.
                score--;
                if (currentTab == blanksTab && !blankCheck.isChecked()) {
                    if (score < 0.5) score = 0.5f;
                } else if (currentTab == subjectiveTab || currentTab == blanksTab) {
                    if (score < 1) score = 1;
                } else {
                    if (score < 0.5) score = 0.5f;

                }


            } else if (id == R.id.scroe_jia_btn) {


                score++;
                // The upper bound here depends on whether the blank-count row is shown: 10 when it
                // is, 60 otherwise. Example: 9.5 plus one gives 10.5, which is lowered to 10 with
                // a toast.
                if (blanksCountParent.getVisibility() == View.VISIBLE) {
                    if (score > 10) {
                        ToastUtils.showLongToast("单空最高可设10分");
                        score = 10;
                    }
                } else {
                    if (score > 60) {
                        ToastUtils.showLongToast("单题最高可设 60 分");
                        score = 60;
                    }
                }

            } else if (id == R.id.exercise_count_jia_btn) {


                exerciseCount++;
                if (exerciseCount > maxExerciseCount) {
                    ToastUtils.showLongToast("最高可设置100题");
                    exerciseCount = maxExerciseCount;
                }

            } else if (id == R.id.exercise_count_jian_btn) {

                exerciseCount--;
                if (exerciseCount < 1) exerciseCount = 1;

            }
            // Runs after every button, including ones whose counter did not change, rewriting all
            // fields.
            refreshUi();
        }
    }


}
