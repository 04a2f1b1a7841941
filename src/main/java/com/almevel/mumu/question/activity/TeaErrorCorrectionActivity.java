/*
 * Lets the user report errors in a question by ticking stem, analysis or answer error boxes and
 * adding an optional memo of at most 200 characters. Any checkbox change calls updateSubmitState,
 * so the submit button is enabled only while at least one box is ticked. A click then calls
 * submitCorrection, which posts the flags and memo through HttpClient.addCorrect. On a 2000
 * response it updates the shared SelectionManager and exercise basket, returns RESULT_OK and
 * closes. questionId comes from the "questionId" intent extra, read in onCreate before the views
 * are wired.
 */
package com.almevel.mumu.question.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.template.R;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ContainsEmojiEditText;
import com.zhaojin.myviews.Loading;

import java.util.HashMap;
import java.util.Map;

public class TeaErrorCorrectionActivity extends BaseViewActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    CheckBox stemErrorCheck, analysisErrorCheck, answerErrorCheck;
    ContainsEmojiEditText contentEdit;
    TextView contentNumberText;
    Button submitButton;

    private String questionId;
    /**
     * Memo length limit checked in afterTextChanged; the toast text there repeats 200 literally,
     * so both must change together.
     */
    private int maxLength = 200;
    /**
     * Resource format string that afterTextChanged fills with the current memo length, passed as a
     * string.
     */
    private String numberFormat;


    /**
     * Each checkbox becomes "1" or "0", so ticking only the answer box sends stemError "0",
     * analysisError "0", answerError "1"; the memo is trimmed of surrounding spaces.
     */
    private void submitCorrection() {

        Map<String, Object> params = new HashMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        params.put("questionId", questionId);
        params.put("stemError", stemErrorCheck.isChecked() ? "1" : "0");
        params.put("analysisError", analysisErrorCheck.isChecked() ? "1" : "0");
        params.put("answerError", answerErrorCheck.isChecked() ? "1" : "0");
        params.put("memo", contentEdit.getText().toString().trim());

        // The loading dialog is handed to the listener together with the context.
        Loading dialog = Loading.show(null, context, "正在提交...");
        PostJsonListenner responseListner = new PostJsonListenner(context, dialog) {
            @Override
            protected void code2000(ResponseResult result) {
                // Runs the base listener's handling of code 2000 before the steps specific to this
                // screen.
                super.code2000(result);
                Toast.makeText(TeaErrorCorrectionActivity.this.context, "提交成功", Toast.LENGTH_SHORT).show();
                // Stores this question id as the keyword and sets the loaded flag on the
                // SelectionManager singleton, so other screens reading it see the change.
                SelectionManager.getInstance().setKeyword(questionId);
                SelectionManager.getInstance().setLoaded(true);
                ExercisesGroupingUtils.getInstence().removeFromBasket(questionId);

                // RESULT_OK and finish happen only in the 2000 branch; for other codes the screen
                // stays open.
                setResult(Activity.RESULT_OK);
                finish();
            }
        };

        // The request result arrives only through responseListner's callbacks.
        HttpClient.addCorrect(context, params, responseListner);

    }

    private void initViews() {
        stemErrorCheck = (CheckBox) findViewById(R.id.error_tigan);
        analysisErrorCheck = (CheckBox) findViewById(R.id.error_jiexi);
        answerErrorCheck = (CheckBox) findViewById(R.id.error_daan);
        contentEdit = (ContainsEmojiEditText) findViewById(R.id.error_correction_et);
        contentNumberText = (TextView) findViewById(R.id.error_content_number);
        submitButton = (Button) findViewById(R.id.error_correction_submit_bt);
        submitButton.setOnClickListener(this);

        // All three boxes share this activity as their listener, so any toggle recomputes the
        // button state.
        answerErrorCheck.setOnCheckedChangeListener(this);
        analysisErrorCheck.setOnCheckedChangeListener(this);
        stemErrorCheck.setOnCheckedChangeListener(this);

        numberFormat = getResources().getString(R.string.error_correction_text_number);
        contentEdit.addTextChangedListener(new TextWatcher() {
            // onTextChanged always runs before afterTextChanged, so prevText is set by the time it
            // is read.
            private CharSequence prevText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                prevText = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With 150 characters typed, the format is filled with "150".
                contentNumberText.setText(String.format(numberFormat, s.length() + ""));
                //如果超过输入字数 删除光标前的字符
                selectionStart = contentEdit.getSelectionStart();
                selectionEnd = contentEdit.getSelectionEnd();

                // With 201 characters and the cursor at the end, start and end are both 201, so
                // delete(200, 201) leaves exactly 200.
                if (prevText.length() > maxLength) {
                    Toast.makeText(context,"最多输入200字",Toast.LENGTH_SHORT).show();
                    s.delete(selectionStart - 1, selectionEnd);
                    // setText fires this watcher again; at 200 characters the check fails, so it
                    // stops there, and the cursor is then moved to the end.
                    contentEdit.setText(s);
                    contentEdit.setSelection(s.length());

                }
            }
        });

    }


    public void updateSubmitState() {
        if (!stemErrorCheck.isChecked() && !analysisErrorCheck.isChecked() && !answerErrorCheck.isChecked()) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateSubmitState();
    }

    @Override
    public void onClick(View v) {
        // The button is already disabled while no box is ticked, but the check is repeated before
        // sending.
        if (v.getId() == R.id.error_correction_submit_bt) {
            if (!stemErrorCheck.isChecked() && !analysisErrorCheck.isChecked() && !answerErrorCheck.isChecked()) {
                Toast.makeText(context, "请至少选择一个错误类型", Toast.LENGTH_SHORT).show();
                return;
            }
            submitCorrection();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_error_correction);

        setTitle("纠错");
        setBack(true);
        questionId = getIntent().getStringExtra("questionId");
        initViews();
        // Sets the initial enabled state, because onCheckedChanged fires only on later changes.
        updateSubmitState();

    }
}
