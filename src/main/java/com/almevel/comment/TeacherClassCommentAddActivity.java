/*
 * Collects a new comment type into an AddCommentModel and uploads it: an icon, a name, a category
 * and a score. The icon comes back from TeacherClassCommentSelectHeadActivity through
 * onActivityResult, the name is copied from the text field on each edit, and the category and
 * score come from dialogs; each of these refreshes the preview. submit checks the four fields in
 * order and sends the icon as a file part, with the other fields packed into a JSON string. On
 * success it returns RESULT_OK and closes. commentType, classId and subjectId come from the
 * launching intent and are passed through to the request.
 */
package com.almevel.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.model.FormFile;
import com.almevel.activity.AppManager;
import com.almevel.comment.model.AddCommentModel;
import com.almevel.comment.view.ScoreSelectDialog;
import com.almevel.mumu_view.dialog.ActionSheetDialog;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassroomCommentCategorysBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.CircleImageView;
import com.almevel.template.R;
import com.zhaojin.myviews.Loading;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师添加评价类型页面
 */
public class TeacherClassCommentAddActivity extends BaseViewActivity implements View.OnClickListener {
    private CircleImageView headImage;
    private TextView helpText;
    private TextView scoreText;
    private Button commitBtn;
    private EditText nameEdit;
    /**
     * Holds the form's state; the preview, the validation and the request all read from it rather
     * than from the views.
     */
    private AddCommentModel comment;
    private ScoreSelectDialog scoreDialog;
    private ActionSheetDialog helpDialog;
    /**
     * Passed to ScoreSelectDialog and sent as commentType. "001" also selects the 表扬 title, and
     * any other value selects the 待改进 title.
     */
    private String commentType;
    private String classId;
    private String subjectId;
    /**
     * Filled from the first successful category response and kept for the cached helpDialog.
     */
    private List<ActionSheetDialog.ActionSheetItem> helpItems = new ArrayList<ActionSheetDialog.ActionSheetItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_class_comment_add);
        commentType = getIntent().getStringExtra("commentType");
        classId = getIntent().getStringExtra("classId");
        subjectId = getIntent().getStringExtra("subjectId");
        setBack(true);
        setTitle(String.format("添加%s类型", "001".equals(commentType) ? "表扬" : "待改进"));
        comment = new AddCommentModel();
        initViews();

    }

    private void initViews() {
        headImage = (CircleImageView) findViewById(R.id.comment_head_img);
        helpText = (TextView) findViewById(R.id.comment_help_tv);
        scoreText = (TextView) findViewById(R.id.comment_score_tv);
        commitBtn = (Button) findViewById(R.id.commit_btn);
        nameEdit = (EditText) findViewById(R.id.coment_name_edit);
        commitBtn.setOnClickListener(this);
        headImage.setOnClickListener(this);
        helpText.setOnClickListener(this);
        scoreText.setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the text into the model after every edit, so submit sees the current name
                // without reading the EditText.
                comment.setCommentName(nameEdit.getText().toString());
            }
        });

    }

    private void refreshPreview() {
        // A picked file path takes precedence over a bundled drawable id; with neither, the
        // current image stays. The help and score texts change only once a value is set, so the
        // initial text remains until a choice is made.
        if (!TextUtils.isEmpty(comment.getCommentIconPath())) {
            ImageLoader.loadFromFile(this, new File(comment.getCommentIconPath()), headImage);
        } else if (comment.getPathId() != 0) {
            headImage.setImageResource(comment.getPathId());
        }
        if (!TextUtils.isEmpty(comment.getCommentHelp())) {
            helpText.setText(comment.getCommentHelp());
        }
        if (!TextUtils.isEmpty(comment.getCommentScore())) {
            scoreText.setText(comment.getCommentScore());
        }
    }

    private void showScoreDialog() {
        // Created on first use and reused after that. Its callback stores the chosen score string
        // and refreshes the preview.
        if (scoreDialog == null) {
            scoreDialog = new ScoreSelectDialog(this, commentType) {
                @Override
                public void onScoreSelected(String score) {
                    super.onScoreSelected(score);
                    comment.setCommentScore(score);
                    refreshPreview();
                }
            };
        }
        scoreDialog.show();
    }

    /**
     * 显示评价要点选择dialog
     */
    private void showHelpDialog() {

        // Categories are requested only while no dialog exists; once a successful response builds
        // helpDialog, later taps just show it. If the request fails, helpDialog stays null and the
        // next tap requests again.
        if (helpDialog == null) {
            Map<String, String> params = new HashMap<String, String>();
            String uid = GlobalVariable.getInstance().getUser().getUid();
            params.put("teacherId", uid);
            HttpClient.getCommentParents(this, params, new PostListenner(this, Loading.show(null, this, "")) {
                @Override
                protected void code2000(ResponseResult responseResult) {
                    super.code2000(responseResult);
                    List<ClassroomCommentCategorysBean> list = JsonUtils.listFromJson(responseResult.getResult(), ClassroomCommentCategorysBean.class);
                    for (int i = 0; i < StringUtils.getListSize(list); i++) {
                        helpItems.add(new ActionSheetDialog.ActionSheetItem(list.get(i).getCategoryId(), list.get(i).getCategoryName()));
                    }
                    helpDialog = new ActionSheetDialog(TeacherClassCommentAddActivity.this.context, helpItems) {
                        @Override
                        public void onItemSelected(String itemName, String itemId) {
                            super.onItemSelected(itemName, itemId);
                            // Stores both the visible name and the id; submit validates and sends
                            // the id.
                            comment.setCommentHelp(itemName);
                            comment.setCommentHelpId(itemId);
                            refreshPreview();

                        }
                    };
                    helpDialog.show();
                }
            });
        } else {
            helpDialog.show();
        }
    }

    /**
     * 提交添加评价类型请求
     */
    private void submit() {
        // Checks the icon, name, category and score in that order, and shows a toast only for the
        // first missing one.
        if (comment.getPathId() == 0 && TextUtils.isEmpty(comment.getCommentIconPath())) {
            ToastUtils.showLongToast("请选择图标");
        } else if (TextUtils.isEmpty(comment.getCommentName())) {
            ToastUtils.showLongToast("请输入名称");
        } else if (TextUtils.isEmpty(comment.getCommentHelpId())) {
            ToastUtils.showLongToast("请选择评价要点");
        } else if (TextUtils.isEmpty(comment.getCommentScore())) {
            ToastUtils.showLongToast("请选择分值");
        } else {
            List<FormFile> formFileList = new ArrayList<>();
            final File file;
            // A selected file is uploaded as it is. A bundled drawable is first written to a
            // timestamped .png under AppManager.sdCardRootDir.
            if (!TextUtils.isEmpty(comment.getCommentIconPath())) {
                file = new File(comment.getCommentIconPath());
            } else {
                file = FileUtil.resources2File(this, comment.getPathId(), AppManager.sdCardRootDir + System.currentTimeMillis() + ".png");
            }
            // If the file does not exist, the request is sent with an empty file array.
            if (file.exists()) {
                FormFile formFile = new FormFile(file.getName(), file, "uploadFile", null);
                formFileList.add(formFile);
            }
            FormFile[] files = new FormFile[formFileList.size()];
            formFileList.toArray(files);

            Map<String, String> commentInfo = new HashMap<String, String>();
            commentInfo.put("commentName", comment.getCommentName());
            commentInfo.put("commentType", commentType);
            commentInfo.put("categoryId", comment.getCommentHelpId());
            // The score is sent without its minus sign, so "-3" becomes "3".
            commentInfo.put("score", comment.getCommentScore().replace("-", ""));
            commentInfo.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
            commentInfo.put("classId", classId);
            commentInfo.put("subjectId", subjectId);
            Map<String, String> params = new HashMap<String, String>();
            params.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
            // The comment fields travel as one JSON string under commentInfo, next to teacherId.
            params.put("commentInfo", JsonUtils.jsonFromObject(commentInfo));

            HttpClient.createComment(this, params, files, new PostListenner(this, Loading.show(null, this, "")) {
                @Override
                protected void code2000(ResponseResult responseResult) {
                    super.code2000(responseResult);
                    // After a successful response, the sent file is deleted, whether it is the
                    // generated .png or the selected path.
                    file.delete();
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 773 matches the request code used when the icon is tapped. Both icon fields are cleared
        // before the new values are stored, and a missing pathId reads as 0, which refreshPreview
        // treats as no drawable.
        if (requestCode == 773 && resultCode == RESULT_OK) {
            comment.setCommentIconPath(null);
            comment.setPathId(0);
            String iconPath = data.getStringExtra("path");
            int pathId = data.getIntExtra("pathId", 0);
            comment.setCommentIconPath(iconPath);
            comment.setPathId(pathId);
            refreshPreview();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes taps: the icon opens the picker for a result, the score and help texts open their
        // dialogs, and the commit button runs submit.
        if (v == headImage) {
            Intent intent = new Intent(TeacherClassCommentAddActivity.this, TeacherClassCommentSelectHeadActivity.class);
            startActivityForResult(intent, 773);

        } else if (v == scoreText) {
            showScoreDialog();
        } else if (v == helpText) {
            showHelpDialog();
        } else if (v == commitBtn) {
            submit();

        }
    }
}
