/*
 * Collects a name, subject, scope and applied grade for a question card pack, then saves it in two
 * steps. Local answer images are uploaded first, and their returned URLs are written into each
 * question's answer as img tags. Only after that is the pack posted with the question order built
 * from QuestionCardManager's prepared groups. The form starts from the ExercisesNewDetail passed
 * to start() when a pack is being edited, or from a date-based default name when none is passed. A
 * lesson held by SelectionManager, set through the period picker and read in onResume, overrides
 * the pack's phase and subject both on screen and in the request.
 */
package com.almevel.mumu.question.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.model.FormFile;
import com.almevel.template.R;
import com.almevel.mumu.question.activity.QuestionGroupActivity;
import com.almevel.mumu.question.activity.QuestionSelectedPeriodActivity;
import com.almevel.mumu.question.logic.QuestionActionHelper;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumu.question.view.SelectedScopePopup;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.CardSaveImgResult;
import com.almevel.mumuclass.lib_common.entity.ExerciseCardInfo;
import com.almevel.mumuclass.lib_common.entity.ExercisesNewDetail;
import com.almevel.mumuclass.lib_common.entity.QuestionFilterBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ContainsEmojiEditText;
import com.zhaojin.myviews.Loading;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：题卡保存
 */

public class QuestionCardSaveActivity extends BaseViewActivity implements View.OnClickListener {


    private ContainsEmojiEditText etPackName;
    private TextView tvSubject;
    private TextView tvScope;
    private TextView tvGrade;
    private Button btnSave;


    /**
     * Pack being edited, or null for a new pack; onCreate reads it before initViews fills the form
     * from it.
     */
    private ExercisesNewDetail packDetail;
    /**
     * These start empty so that updateSaveButton treats unset values as missing; subjectName,
     * scope and appliedGrade must all be non-empty before the pack can be saved.
     */
    private String subjectName = "";
    private String scope = "";
    private String appliedGrade = "";
    private String phaseCode = "";
    private String phaseName = "";


    /**
     * Passes detail under the "packageBean" key, which onCreate reads back.
     */
    public static void start(Activity activity, ExercisesNewDetail detail) {
        Intent intent = new Intent(activity, QuestionCardSaveActivity.class);
        intent.putExtra("packageBean", detail);
        activity.startActivity(intent);
    }

    private void initViews() {
        etPackName = (ContainsEmojiEditText) findView(R.id.card_save_et);
        tvSubject = (TextView) findView(R.id.card_save_subject_text);
        tvScope = (TextView) findView(R.id.card_save_scope_text);
        tvGrade = (TextView) findView(R.id.card_save_grade_text);
        btnSave = (Button) findView(R.id.card_save_btn);

        // Stays disabled until updateSaveButton finds every required value; the text watcher, both
        // popups and onResume run that check again.
        btnSave.setEnabled(false);

        // This default name is used only when no pack is passed in.
        String name = "题卡" + DateUtils.saveCartToPackDate();
        if(packDetail != null){
            etPackName.setText(packDetail.getPackName());
            tvScope.setText(packDetail.getScopeName());
            scope = packDetail.getScope();
            tvGrade.setText(packDetail.getAppliedgradeName());
            appliedGrade = packDetail.getAppliedGrade();

            //获取phaseName
            List<String> phaseCodes = packDetail.getPhaseCodes();
            if (!StringUtils.isEmpty(phaseCodes)) {
                // Only the first phase code is used. A code outside the four cases below leaves
                // phaseName empty, so the subject label then shows the subject name alone.
                phaseCode = phaseCodes.get(0);
                switch (phaseCode) {
                    case "SP001":
                        phaseName = "小学";
                        break;
                    case "SP002":
                        phaseName = "初中";
                        break;
                    case "SP003":
                        phaseName = "高中";
                        break;
                    case "SP004":
                        phaseName = "大学";
                        break;
                }
            }

            //获取subjectName
            List<String> subjectNames = packDetail.getSubjectNames();
            if (!StringUtils.isEmpty(subjectNames)) {
                subjectName = subjectNames.get(0);
            }

            tvSubject.setText(String.format("%s%s", phaseName, subjectName));
        }else {
            etPackName.setText(name);
        }


        tvSubject.setOnClickListener(this);
        tvScope.setOnClickListener(this);
        tvGrade.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // Caps the name at 20 characters. The watcher re-checks the button after every edit, so
        // clearing the name disables saving.
        etPackName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        etPackName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                updateSaveButton();
            }
        });
    }


    /**
     * Runs only when at least one local answer file exists. files and mDatas are built in step, so
     * a question with several local images appears in mDatas once per image.
     */
    private void uploadAnswerImages(FormFile[] files, List<ResQuestionListBean> mDatas) {

        Map<String, String> params = new HashMap<>();
        HttpClient.uploadImgs(this, params, files, new PostListenner(this, Loading.show(null, this, "保存答案中...")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                List<CardSaveImgResult> imageUrls = JsonUtils.listFromJson(responseResult.getResult(), CardSaveImgResult.class);

                // The upload counts as a success only when the server returns one result per file
                // sent. Any other count shows the failure toast and skips savePack.
                if (imageUrls.size() > 0 && imageUrls.size() == files.length) {
                    //图片上传成功

                    StringBuilder sb;
                    List<String> list;
                    // A question that appears several times in mDatas has its answer rebuilt for
                    // each occurrence. Each rebuild starts from a new builder and reads the same
                    // data, so the answer it writes is the same every time.
                    for (int i = 0; i < mDatas.size(); i++) {
                        sb = new StringBuilder();

                        list = new ArrayList<>();
                        for (CardSaveImgResult result : imageUrls) {
                            // Results are matched back by original file name, which was built as
                            // questionId + index + ".png". For example, question "Q7" with its
                            // second image gives "Q71.png", so a result is added to this question
                            // only when its name equals one of the names built for its local files.
                            List<String> paths = mDatas.get(i).getCardInfo().getPathAnswers();
                            for (int j = 0; j < paths.size(); j++) {
                                if (new File(paths.get(j)).exists()
                                        && result.getOriginal().equals(mDatas.get(i).getQuestionId() + j + ".png"))
                                    sb.append("<img src='" + result.getUrl() + "'>");
                            }

                        }

                        //添加从原有的线上题拷贝过来的图片
                        ExerciseCardInfo cardInfo = mDatas.get(i).getCardInfo();
                        // Entries that already contain "http" plus "jpg" or "png" are kept as img
                        // tags after the uploaded ones. This way a question that mixes copied
                        // online images and new local ones keeps both.
                        for (int j = 0; j < cardInfo.getPathAnswers().size(); j++) {
                            String answer = cardInfo.getPathAnswers().get(j);
                            if (answer.contains("http")) {
                                if (answer.contains("jpg") || answer.contains("png")) {
                                    sb.append("<img src='").append(answer).append("'>");
                                }
                            }
                        }

                        // All of a question's images end up in one HTML string. That string
                        // becomes the only entry of its answer list, replacing the previous list.
                        list.add(sb.toString());
                        mDatas.get(i).getCardInfo().setAnswer(list);
                    }

                    // The pack is saved only after every answer has been rewritten with its
                    // uploaded URLs.
                    savePack();

                } else {
                    ToastUtils.showLongToast("题卡保存答案失败");
                }
            }

            @Override
            protected void codeOther(ResponseResult responseResult) {
                super.codeOther(responseResult);
                ToastUtils.showLongToast("题卡保存答案失败");
            }
        });
    }

    /**
     * 上传图片答案
     */
    private void collectAndUploadImages() {

        // Walks every prepared group and question. For each answer path that exists as a local
        // file, it adds one FormFile under the "files" field and adds the question to mDatas
        // again. Paths that are not local files are skipped here and kept as they are during the
        // rewrite.
        List<ResQuestionListBeans> prepareGroups = QuestionCardManager.getInstance().prepareGroups();
        List<ResQuestionListBean> mDatas = new ArrayList<>();
        List<FormFile> fromFormFileList = new ArrayList<>();

        for (ResQuestionListBeans questionGroup : prepareGroups) {

            List<ResQuestionListBean> groupItems = questionGroup.getmDatas();

            for (ResQuestionListBean groupItem : groupItems) {
                ExerciseCardInfo cardInfo = groupItem.getCardInfo();
                if (!StringUtils.isEmpty(cardInfo.getPathAnswers())) {
                    for (int i = 0; i < cardInfo.getPathAnswers().size(); i++) {
                        String path = cardInfo.getPathAnswers().get(i);
                        File file = new File(path);
                        if (file.exists()) {

                            mDatas.add(groupItem);
                            // i is the position in the whole path list, skipped entries included,
                            // so the name matches the j that uploadAnswerImages rebuilds for the
                            // same path.
                            FormFile formFile = new FormFile(groupItem.getQuestionId() + i + ".png", file, "files", null);
                            fromFormFileList.add(formFile);
                        }
                    }
                }
            }
        }
        FormFile[] files = new FormFile[fromFormFileList.size()];
        fromFormFileList.toArray(files);

        // With no local images the upload is skipped and the pack is saved directly, with the
        // answers left unchanged.
        if (files.length > 0) {
            uploadAnswerImages(files, mDatas);
        } else {
            savePack();
        }
    }

    /**
     * 执行保存题卡操作
     */
    private void savePack() {

        Map<String, Object> params = new HashMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        params.put("packName", etPackName.getText().toString());

        // A lesson chosen through the period picker takes priority for phaseCode and subjectId.
        // Otherwise both come from the pack passed in, and phaseCode is left out when it is empty.
        TeaGiveLessons lesson = SelectionManager.getInstance().getLesson();
        if(lesson != null) {
            params.put("phaseCode", lesson.getStudyPhase());
            params.put("subjectId", lesson.getSubjectId());
        }else {
            if (!TextUtils.isEmpty(phaseCode))
                params.put("phaseCode", phaseCode);

            if (StringUtils.getListSize(packDetail.getSubjectIds()) > 0) {
                params.put("subjectId", packDetail.getSubjectIds().get(0));
            }
        }

        // packId is sent only when an existing pack was passed in.
        if(packDetail != null){
            params.put("packId",packDetail.getPackId());
        }

        params.put("scope", scope);
        params.put("appliedGrade", appliedGrade);


        params.put("packType", "1");
        // The question order is rebuilt from the current prepared groups at save time, not cached
        // from an earlier point.
        Object gsonResult = QuestionActionHelper.buildSaveQuestionList(QuestionCardManager.getInstance().prepareGroups());
        params.put("questionOrderInfos", gsonResult);

        HttpClient.savePack(this, params, new PostJsonListenner(this, Loading.show(null, this, "保存中...")) {
            @Override
            protected void code2000(ResponseResult response) {

                // On success the group screen opens first, and then the card activities registered
                // with QuestionCardManager are finished, this one included.
                openQuestionGroup();

                QuestionCardManager.getInstance().finishActivities();

            }
        });
    }


    private void openQuestionGroup() {

        Intent intent = new Intent(this, QuestionGroupActivity.class);
        intent.putExtra("type", 81);
        intent.putExtra("from_type", 0);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.card_save_subject_text) {

            // The picker is started without waiting for a result. Its choice comes back through
            // SelectionManager and is applied in onResume.
            Intent intent = new Intent(this, QuestionSelectedPeriodActivity.class);
            intent.putExtra("phaseName", phaseName);
            intent.putExtra("phaseCode", phaseCode);
            intent.putExtra("subject",subjectName);

            startActivity(intent);

        } else if (v.getId() == R.id.card_save_scope_text) {

            // Scope and grade share one popup class: the second argument selects the list, and the
            // third preselects the current code. A pick stores the code for the request and shows
            // the name on screen.
            SelectedScopePopup selectedScopePopup = new SelectedScopePopup(this, 42, scope);
            selectedScopePopup.setListener(new SelectedScopePopup.OnFilterSelectedListener() {
                @Override
                public void onFilterSelected(QuestionFilterBean filterBean) {
                    scope = filterBean.getCode();
                    tvScope.setText(filterBean.getName());

                    updateSaveButton();
                }
            });
            selectedScopePopup.showAtBottom(btnSave);

        } else if (v.getId() == R.id.card_save_grade_text) {
            SelectedScopePopup selectedScopePopup = new SelectedScopePopup(this, 43, appliedGrade);
            selectedScopePopup.setListener(new SelectedScopePopup.OnFilterSelectedListener() {
                @Override
                public void onFilterSelected(QuestionFilterBean filterBean) {
                    appliedGrade = filterBean.getCode();
                    tvGrade.setText(filterBean.getName());

                    updateSaveButton();
                }
            });
            selectedScopePopup.showAtBottom(btnSave);

        } else if (v.getId() == R.id.card_save_btn) {

            // The required values are checked again here instead of relying on the button's
            // enabled state, and the upload starts only when all of them are set.
            if (updateSaveButton()) {
                collectAndUploadImages();
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_card_save);

        packDetail = (ExercisesNewDetail) getIntent().getSerializableExtra("packageBean");

        setTitle("保存题卡题组");
        setBack(true);

        initViews();
        // Registering lets QuestionCardManager.finishActivities close this screen after a
        // successful save.
        QuestionCardManager.getInstance().registerActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        QuestionCardManager.getInstance().unregisterActivity(this);
        // Resets the shared selection when the screen is destroyed, so the picked lesson does not
        // stay in SelectionManager.
        SelectionManager.getInstance().reset(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        TeaGiveLessons selectLesson = SelectionManager.getInstance().getLesson();

        // A picked lesson with a phase name overrides both labels. Otherwise the label keeps the
        // pack's values, or shows the placeholder when no subject is known yet.
        if (selectLesson != null && !TextUtils.isEmpty(selectLesson.getStudyPhaseName()) ) {

            phaseName = selectLesson.getStudyPhaseName();
            subjectName = selectLesson.getSubjectName();
            tvSubject.setText(String.format("%s%s", phaseName, subjectName));
        } else {
            if (TextUtils.isEmpty(subjectName)) {
                tvSubject.setText("请选择");
            } else {
                tvSubject.setText(String.format("%s%s", phaseName, subjectName));
            }
        }

        // Returning from the picker may have filled in the subject, so the button state is checked
        // again.
        updateSaveButton();
    }

    /**
     * Requires a non-empty name, scope, subject name and applied grade; phaseName is not checked.
     * Sets the button to match the result and returns the same flag to the caller.
     */
    private boolean updateSaveButton() {
        boolean saveable = true;
        if (TextUtils.isEmpty(etPackName.getText().toString()) || TextUtils.isEmpty(scope)
                || TextUtils.isEmpty(subjectName) || TextUtils.isEmpty(appliedGrade)) {
            btnSave.setEnabled(false);
            saveable = false;
        } else {
            btnSave.setEnabled(true);
            saveable = true;
        }

        return saveable;
    }
}
