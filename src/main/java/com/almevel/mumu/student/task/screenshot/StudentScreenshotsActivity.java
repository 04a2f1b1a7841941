/*
 * Shows one student's screenshot task and lets the student answer and submit it. onCreate reads
 * the task model from the intent, then loadTaskDetail fetches the details by student id and task
 * id, and showDetails downloads the first question picture and fills the page. The student can
 * record one voice answer or add pictures, either from the picker dialog or from the handwriting
 * screen, which returns under request code 156. The lists voiceFiles, pictureFiles and
 * picturePaths hold that draft answer. On submit, voices are uploaded through QiniuUploadTask
 * first and their URLs go into the resourceMap JSON, while pictures travel as multipart form
 * files, so detailsBean must be loaded before any submit.
 */
package com.almevel.mumu.student.task.screenshot;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.model.FormFile;
import com.almevel.template.R;
import com.almevel.mumu_view.view.ClassScreenPictuerView;
import com.almevel.mumu_view.view.VoiceAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.entity.OpenTaskResMapBean;
import com.almevel.mumuclass.lib_common.entity.OpenTaskResUrlBean;
import com.almevel.mumuclass.lib_common.entity.OpenTaskStudentDetailsBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.mumuclass.lib_common.entity.TeacherCommentBean;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.PictureUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.utils.upload.QiniuUploadTask;
import com.almevel.mumuclass.lib_common.view.EbagGridView;
import com.almevel.mumuclass.lib_common.view.Mp3Player;
import com.almevel.mumuclass.lib_common.view.NineGridMax3Layout;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;
import com.almevel.mumuclass.lib_common.view.RecordControlView;
import com.almevel.mumuclass.lib_common.view.RecordDialog;
import com.almevel.mumuclass.lib_common.view.SelectImgWithCropDialog;
import com.zhaojin.myviews.Loading;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StudentScreenshotsActivity extends BaseViewActivity implements View.OnClickListener {

    /**
     * Read from the intent; when true, the default error display is turned off and a server
     * refusal shows a dialog that closes the screen.
     */
    private boolean fromRecord;
    private TaskStudentModel taskStudentModel;
    private OpenTaskStudentDetailsBean detailsBean;
    /**
     * Set only when the loaded studentStatus equals "003"; while it is true, showDetails skips
     * rendering the existing answer and the teacher comment.
     */
    private boolean isStudentSubmitted;
    /**
     * Becomes true after a successful submit, which lets addPictures skip the three-picture limit
     * and stop tracking pictures for upload.
     */
    private boolean isSubmitted;
    /**
     * The dialog opened by doSubmit; it is closed either by submitAnswer's onFinish or by a failed
     * voice upload.
     */
    private Loading loading;

    private SelectImgWithCropDialog imgDialog;
    /**
     * Absolute path of the downloaded question picture; it stays null until the download callback
     * in showDetails runs.
     */
    private String screenshotPath;
    /**
     * Decoded question picture, handed to the handwriting screen through its static screenshot
     * field.
     */
    private Bitmap bitmap;

    private ScrollView detailsLayout;
    private TextView titleText;
    private TextView overTimeText;
    private TextView answerTypeText;
    private ClassScreenPictuerView questionContentView;
    private LinearLayout answerContentLayout;
    private LinearLayout bottomLayout;
    private ImageView bottomVoiceImg;
    private ImageView bottomPictureImg;
    private ImageView bottomWriteImg;
    private TextView answerEmptyText;

    private LinearLayout commentLayout;
    private com.almevel.mumuclass.lib_common.view.RatingBar commentRatingBar;//教师评级View
    private TextView memoText;                  //文字评语
    private NineGridMax3Layout imageLayout;     //图片网格
    private EbagGridView voiceList;             //语音列表

    private Button toWorkButton;

    private VoiceAdapter voiceAdapter;//语音播放适配器
    /**
     * One entry per uploaded voice, pairing the remote URL with the recording date; serialized
     * under key "A003".
     */
    private List<OpenTaskResMapBean> uploadedVoiceMaps = new ArrayList<>();
    private List<OpenTaskResMapBean> uploadedVideoMaps = new ArrayList<>();
    /**
     * Local recordings waiting for upload; a non-empty list means the draft answer is a voice, and
     * deleting the player clears it.
     */
    private List<UploadResInfo> voiceFiles = new ArrayList<>();
    /**
     * Pictures to send as form files; their file names are also listed under "A002" in the
     * resource map.
     */
    private List<UploadResInfo> pictureFiles = new ArrayList<>();
    /**
     * Absolute paths of the tracked pictures, used for the three-picture count and for the
     * read-only grid after submit.
     */
    private List<String> picturePaths = new ArrayList<>();

    /**
     * Leaves fromRecord unset, so onCreate reads it as false.
     */
    public static void start(Activity context, TaskStudentModel taskStudentModel) {
        Intent intent = new Intent(context, StudentScreenshotsActivity.class);
        intent.putExtra("studentModel", taskStudentModel);
        context.startActivity(intent);
    }

    public static void start(Activity context, TaskStudentModel taskStudentModel, boolean fromRecord) {
        Intent intent = new Intent(context, StudentScreenshotsActivity.class);
        intent.putExtra("fromRecord", fromRecord);
        intent.putExtra("studentModel", taskStudentModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_screenshots);
        setTitle("任务详情");
        setBack(true);
        // The default is the field itself, still false at this point, so a missing extra means
        // false.
        fromRecord = getIntent().getBooleanExtra("fromRecord", fromRecord);
        // Must be present, because loadTaskDetail and showDetails dereference it without a null
        // check.
        taskStudentModel = (TaskStudentModel) getIntent().getSerializableExtra("studentModel");
        initViews();
        loadTaskDetail(true);
    }

    /**
     * Parses the size strings stored with the picture; an unparsable or null string throws
     * NumberFormatException and leaves that side at 0. For example, width "720" and height "abc"
     * pass 720 and 0 to PictureUtil.getBitmap.
     */
    private void loadBitmap(OpenTaskStudentDetailsBean.PicturesBean picturesBean) {
        int width = 0;
        int height = 0;
        try {
            width = Integer.parseInt(picturesBean.getWidth());
        } catch (NumberFormatException e) {

        }
        try {
            height = Integer.parseInt(picturesBean.getHeight());
        } catch (NumberFormatException e) {
        }
        bitmap = PictureUtil.getBitmap(screenshotPath, width, height);
    }

    /**
     * Builds a read-only grid with 8f spacing and appends it to the answer area without clearing
     * that area first, so callers decide whether to clear.
     */
    private void showPictureGrid(List<String> pictureUrl) {
        NineGridMax3Layout nineGridMax3Layout = new NineGridMax3Layout(this);
        nineGridMax3Layout.setSpacing(8f);
        nineGridMax3Layout.setUrlList(pictureUrl);
        answerContentLayout.addView(nineGridMax3Layout);
    }

    /**
     * Sends no request when the task id is empty, which leaves the page as initViews set it up.
     */
    private void loadTaskDetail(boolean needLoading) {
        if (!TextUtils.isEmpty(taskStudentModel.getTaskId())) {
            Map<String, String> map = new HashMap<>();
            map.put("studentId", GlobalVariable.getInstance().getUser().getUid());
            map.put("taskId", taskStudentModel.getTaskId());
            // The listener gets its own loading dialog only when needLoading is true; onCreate
            // passes true.
            PostListenner postListenner = new PostListenner(this, needLoading ? Loading.show(null, StudentScreenshotsActivity.this, "正在加载") : null) {
                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    LogUtil.d("opentask", result.getResult());
                    detailsBean = JsonUtils.objectFromJson(result.getResult(), OpenTaskStudentDetailsBean.class);
                    // Flags the submitted state before showDetails runs, because showDetails reads
                    // the flag.
                    if ("003".equals(detailsBean.getStudentStatus())) {
                        isStudentSubmitted = true;
                    }
                    showDetails();
                }

                @Override
                protected void codeOther(ResponseResult result) {
                    super.codeOther(result);
                    bottomLayout.setVisibility(View.GONE);
                    detailsLayout.setVisibility(View.GONE);
                    toWorkButton.setVisibility(View.GONE);
                    if (fromRecord) {
                        DialogUtil.show("", "您不是该任务的接收对象，不可查看详情！", "知道了", StudentScreenshotsActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    }
                }

                @Override
                protected void error() {
                    super.error();
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                }
            };
            // Hides the listener's default error so the custom dialog in codeOther is the only
            // message shown.
            if (fromRecord) {
                postListenner.setShowError(false);
            }
            HttpClient.getStudentOpenTaskDetail(this, map, postListenner);
        }
    }


    /**
     * Posts the student id, the task id and the resourceMap JSON. isText decides whether the
     * listener shows its own loading dialog; doSubmit always passes false because it has already
     * shown one.
     */
    private void submitAnswer(boolean isText, String picUrl) {
        Map<String, String> map = new HashMap<>();
        map.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        map.put("taskId", detailsBean.getTaskId());
        map.put("resourceMap", buildResourceMap());
        PostListenner postListenner = new PostListenner(this, isText ? Loading.show(null, StudentScreenshotsActivity.this, "正在提交") : null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // Set before refreshAnswer, so the same lists are redrawn as a read-only answer.
                isSubmitted = true;
                Toast.makeText(StudentScreenshotsActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                refreshAnswer();
            }

            @Override
            protected void codeOther(ResponseResult result) {
                super.codeOther(result);
                // A failure whose message contains "附件" still switches the page to the read-only
                // answer.
                if (!TextUtils.isEmpty(result.getMsg()) && result.getMsg().contains("附件")) {
                    refreshAnswer();
                }
            }

            @Override
            protected void error() {
                super.error();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Closes the dialog opened in doSubmit whatever the outcome, guarded against its
                // being null.
                dismissLoading();
            }
        };

        // Without pictures the request carries no files. Otherwise the pictures are attached
        // through buildFormFiles under the tag "anwser".
        if (StringUtils.isEmpty(pictureFiles)) {
            HttpClient.saveStudentAnswerOfEmptyFile(this, map, postListenner, "anwser");
        } else {
            HttpClient.saveStudentAnswer(this, map, buildFormFiles(), postListenner, "anwser");
        }
    }

    /**
     * Rebuilds the answer area after submit without delete controls. A voice takes precedence over
     * pictures, and with neither the empty text is shown. addVoice re-hides the bottom bar through
     * updateBottomButtons.
     */
    private void refreshAnswer() {
        answerContentLayout.removeAllViews();
        bottomLayout.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(voiceFiles)) {
            addVoice(voiceFiles.get(0).getFilePath(), false);
        } else if (!StringUtils.isEmpty(picturePaths)) {
            showPictureGrid(picturePaths);
        } else {
            showEmptyAnswer();
        }
        hideSubmitButton();
    }

    /**
     * 根据当前列表更新 Bottom 按钮的状态
     */
    private void updateBottomButtons(boolean hasAnswer, boolean isAddPictures) {
        // Cases: a voice added (true,false) hides the whole bar. Pictures added (true,true) hide
        // the voice button and hide the bar once three paths exist. A voice deleted (false,false)
        // shows the bar. A picture deleted (false,true) shows the bar and keeps the voice button
        // hidden while any picture remains; for example, deleting one of three leaves two, so the
        // bar returns without the voice button.
        if (hasAnswer) {
            if (isAddPictures) {
                bottomVoiceImg.setVisibility(View.GONE);
                if (picturePaths.size() >= 3) {
                    bottomLayout.setVisibility(View.GONE);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            if (isAddPictures) {
                if (picturePaths.size() > 0) {
                    bottomVoiceImg.setVisibility(View.GONE);
                } else {
                    bottomVoiceImg.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Binds the comment views first, then sends the submit button and the three bottom buttons to
     * onClick.
     */
    private void initViews() {
        initCommentViews();
        detailsLayout = (ScrollView) findView(R.id.screenshoot_task_details_layout);
        titleText = (TextView) findView(R.id.screenshoot_task_title_tv);
        overTimeText = (TextView) findView(R.id.screenshoot_task_over_time_tv);
        answerTypeText = (TextView) findView(R.id.screenshoot_task_answer_type_tv);
        questionContentView = (ClassScreenPictuerView) findView(R.id.screenshoot_task_question_content_view);
        answerContentLayout = (LinearLayout) findView(R.id.screenshoot_task_answer_content_layout);
        bottomLayout = (LinearLayout) findView(R.id.screenshoot_task_bottom_layout);
        bottomVoiceImg = (ImageView) findView(R.id.screenshoot_task_bottom_voice_img);
        bottomPictureImg = (ImageView) findView(R.id.screenshoot_task_bottom_picture_img);
        bottomWriteImg = (ImageView) findView(R.id.screenshoot_task_bottom_write);
        answerEmptyText = (TextView) findView(R.id.screenshoot_task_answer_empty_tv);
        toWorkButton = (Button) findView(R.id.stu_screenshoot_task_to_work_btn);
        toWorkButton.setOnClickListener(this);
        bottomVoiceImg.setOnClickListener(this);
        bottomPictureImg.setOnClickListener(this);
        bottomWriteImg.setOnClickListener(this);
    }

    /**
     * Counts the upload as successful only when the number of returned URLs equals the number of
     * files sent. URL i is paired with the date of voiceFiles entry i, and submitAnswer is called
     * from inside the callback, so submission waits for the upload. For example, one recording and
     * one URL give one A003 entry.
     */
    private void uploadVoices(final List<UploadResInfo> voiceFilesToUpload) {
        new QiniuUploadTask().uploadFiles(voiceFilesToUpload, new QiniuUploadTask.UploadSuccessListener() {
            @Override
            public void onSuccess(List<String> successFileUrl) {
                if (successFileUrl != null && successFileUrl.size() == voiceFilesToUpload.size()) {
                    for (int i = 0; i < successFileUrl.size(); i++) {
                        uploadedVoiceMaps.add(new OpenTaskResMapBean(successFileUrl.get(i), voiceFiles.get(i).getDate()));
                    }
                    submitAnswer(false, "");
                } else {
                    // On a short or null URL list nothing is submitted; the loading dialog is
                    // closed so the student can try again.
                    Toast.makeText(StudentScreenshotsActivity.this, "语音上传失败", Toast.LENGTH_SHORT).show();
                    dismissLoading();
                }
            }
        });
    }

    private void initCommentViews() {
        commentLayout = (LinearLayout) findView(R.id.open_task_answer_comment_layout);
        commentRatingBar = (com.almevel.mumuclass.lib_common.view.RatingBar) findView(R.id.home_work_comment_star);
        memoText = (TextView) findView(R.id.memo_text);
        imageLayout = (NineGridMax3Layout) findView(R.id.img_layout);
        voiceList = (EbagGridView) findView(R.id.open_task_voice_list);
    }

    /**
     * Hides the whole comment block when there is no teacher comment. Otherwise each part
     * (description, single image, single voice) is shown only when its string is non-empty.
     */
    private void showTeacherComment() {
        if (detailsBean.getTeacherComment() == null) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            TeacherCommentBean teacherComment = detailsBean.getTeacherComment();
            String score = teacherComment.getScore();
            if (TextUtils.isEmpty(score)) {
                commentRatingBar.setStar(0f);
            } else {
                // The score string is read as an integer star count, so "4" gives 4 stars; an
                // empty score gives 0.
                commentRatingBar.setStar(Integer.parseInt(score));
            }
            if (TextUtils.isEmpty(teacherComment.getDesc())) {
                memoText.setVisibility(View.GONE);
            } else {
                memoText.setVisibility(View.VISIBLE);
                memoText.setText(teacherComment.getDesc());
            }
            if (TextUtils.isEmpty(teacherComment.getImageUrl())) {
                imageLayout.setVisibility(View.GONE);
            } else {
                imageLayout.setVisibility(View.VISIBLE);
                List<String> imageUrls = new ArrayList<>();
                imageUrls.add(teacherComment.getImageUrl());
                imageLayout.setUrlList(imageUrls);
            }
            if (TextUtils.isEmpty(teacherComment.getVoice())) {
                voiceList.setVisibility(View.GONE);
            } else {
                List<UploadResInfo> voices = new ArrayList<>();
                UploadResInfo voiceInfo = new UploadResInfo();
                voiceInfo.setFilePath(teacherComment.getVoice());
                voiceInfo.setFileName(teacherComment.getVoiceName());
                voiceInfo.setDate(teacherComment.getVoiceTime());
                voices.add(voiceInfo);
                // Wraps the one comment voice in a single-item list and shows it in a one-column
                // grid.
                voiceAdapter = new VoiceAdapter(this, voices);
                voiceList.setAdapter(voiceAdapter);
                voiceList.setNumColumns(1);
            }
        }
    }


    private void showDetails() {
        // Uses picture index 0 as the question, so the details must contain at least one picture.
        final OpenTaskStudentDetailsBean.PicturesBean picturesBean = detailsBean.getPictures().get(0);
        String url = detailsBean.getPictures().get(0).getUrl();
        questionContentView.startDownload(url, this);
        questionContentView.setDownloadSeccuessListener(new ClassScreenPictuerView.OnDownloadSuccessListener() {
            @Override
            public void onDownloaded(File file) {
                // Runs only after the download finishes; the bitmap is decoded from the saved file
                // at the picture's reported size.
                screenshotPath = file.getAbsolutePath();
                loadBitmap(picturesBean);
            }
        });

        // Copies the task id from the launching model into the bean, because submitAnswer and
        // doSubmit read it from the bean.
        detailsBean.setTaskId(taskStudentModel.getTaskId());
        titleText.setText(taskStudentModel.getTitle());
        if (TextUtils.isEmpty(detailsBean.getEndTime())) {
            // An empty end time is shown as "无".
            overTimeText.setText("无");
        } else {
            overTimeText.setText(detailsBean.getEndTime());
        }
        showAnswerType();
        // This branch renders the stored answer read-only: a voice first, else a picture grid
        // built from the answer URLs, else the empty text. It then hides the submit button and
        // shows the teacher comment.
        if (!isStudentSubmitted) {
            List<OpenTaskResUrlBean> voices = detailsBean.getStudentOpenAnswer().getVoices();
            List<OpenTaskStudentDetailsBean.PicturesBean> pictures = detailsBean.getStudentOpenAnswer().getPictures();

            answerContentLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);

            if (!StringUtils.isEmpty(voices)) {
                addVoice(voices.get(0).getUrl(), false);
            } else if (!StringUtils.isEmpty(pictures)) {
                List<String> pictureUrl = new ArrayList<>();
                for (OpenTaskStudentDetailsBean.PicturesBean picturesBean1 : pictures) {
                    pictureUrl.add(picturesBean1.getUrl());
                }
                showPictureGrid(pictureUrl);
            } else {
                showEmptyAnswer();
            }
            hideSubmitButton();
            showTeacherComment();
        }
    }

    /**
     * Zeroes the scroll view's bottom margin so it takes the space the button used; the cast
     * requires a RelativeLayout parent.
     */
    private void hideSubmitButton() {
        ((RelativeLayout.LayoutParams) detailsLayout.getLayoutParams()).bottomMargin = 0;
        toWorkButton.setVisibility(View.GONE);
    }

    private void showEmptyAnswer() {
        answerContentLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        answerEmptyText.setVisibility(View.VISIBLE);
    }

    /**
     * Tests each code with contains and appends its label followed by "、", then drops the last
     * character. For example, "A003,A001" gives "文字、语音、", which becomes "文字、语音": labels always
     * follow the order A001, A002, A004, A003. No match gives an empty string.
     */
    private void showAnswerType() {
        String answerTypeStr = "";
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(detailsBean.getAnswerType())) {
            if (detailsBean.getAnswerType().contains("A001")) {
                sb.append("文字、");
            }
            if (detailsBean.getAnswerType().contains("A002")) {
                sb.append("图片、手写、");
            }
            if (detailsBean.getAnswerType().contains("A004")) {
                sb.append("视频、");
            }
            if (detailsBean.getAnswerType().contains("A003")) {
                sb.append("语音、");
            }
            answerTypeStr = sb.length() == 0 ? "" : sb.subSequence(0, sb.length() - 1).toString();
        }
        answerTypeText.setText(answerTypeStr);
    }

    private void openPictureDialog() {
        // Kept in a field so onActivityResult can forward picker results to it. A single cropped
        // file and a multi-select list both go to addPictures as deletable pictures.
        imgDialog = new SelectImgWithCropDialog(this, null, true) {
            @Override
            public void getResult(File croppedImgFile) {
                super.getResult(croppedImgFile);
                List<File> cropped = new ArrayList<File>();
                cropped.add(croppedImgFile);
                addPictures(cropped, true);
            }

            @Override
            public void getResult(List<File> files) {
                super.getResult(files);
                addPictures(files, true);

            }
        };
    }

    /**
     * A used recording is shown as a deletable player and recorded in voiceFiles. The time string
     * becomes the file name, the date comes from the file and the file id from the current millis.
     * Closing without using does nothing.
     */
    private void openRecorder() {
        final RecordDialog dialog = new RecordDialog(this);
        dialog.setOnUseListener(new RecordControlView.OnUseListener() {

            @Override
            public void onUse(String path, String time) {
                dialog.dismiss();
                addVoice(path, true);
                //为了在提交的时候做多文件上传
                UploadResInfo info = new UploadResInfo();
                info.setFilePath(path);
                info.setFileName(time);
                info.setDate(StringUtils.getFileDate(path));
                info.setFileId(String.format(Locale.getDefault(), "%d", System.currentTimeMillis()));
                voiceFiles.add(info);
            }

            @Override
            public void onCloseNoUse() {

            }
        });
        dialog.show();
    }

    private void confirmSubmit() {
        // With neither a voice nor a picture, the student must confirm: "继续作答" has an empty
        // listener and "确认提交" submits. Any draft answer submits at once.
        if (StringUtils.isEmpty(voiceFiles) && StringUtils.isEmpty(pictureFiles)) {
            DialogUtil.showPublicDialog(this, R.drawable.icon_dialog_student_task_nofinish,
                    "", "作答未完成,点击提交后不可修改\n是否确认提交?",
                    "继续作答", "确认提交", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doSubmit();
                        }
                    });
        } else {
            doSubmit();
        }
    }

    /**
     * The loading dialog is stored in the field so later callbacks can close it. Voices must be
     * uploaded before submitAnswer runs, so in that case submission continues from the upload
     * callback.
     */
    private void doSubmit() {
        loading = Loading.show(null, StudentScreenshotsActivity.this, "正在提交");
        if (StringUtils.isEmpty(voiceFiles)) {
            submitAnswer(false, detailsBean.getTaskId());
        } else {
            uploadVoices(voiceFiles);
        }
    }


    /**
     * The loading dialog is null when a submit callback runs without doSubmit having shown it.
     */
    private void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    /**
     * Each picture whose file still exists is shrunk by PictureUtil.getSmallFile and sent under
     * the field "uploadFiles" with its original name. Missing files are skipped, so three entries
     * with one deleted from disk give two form files.
     */
    private FormFile[] buildFormFiles() {
        List<FormFile> answerFiles = new ArrayList<>();
        //图片上传
        for (int i = 0; i < pictureFiles.size(); i++) {
            File pictureFile = new File(pictureFiles.get(i).getFilePath());
            if (pictureFile.exists()) {
                pictureFile = PictureUtil.getSmallFile(pictureFile);
                answerFiles.add(new FormFile(pictureFiles.get(i).getFileName(), pictureFile, "uploadFiles", null));
            }
        }

        FormFile[] formFiles = new FormFile[answerFiles.size()];
        answerFiles.toArray(formFiles);
        return formFiles;
    }

    /**
     * Builds a map from answer-type code to resource entries and returns it as JSON. Pictures are
     * listed by the same file names used for the form files, and voices by their uploaded URLs.
     * Empty categories are left out of the map.
     */
    public String buildResourceMap() {
        Map map = new HashMap<String, List<OpenTaskResMapBean>>();

        //文本生成
        String text = "";
        if (!TextUtils.isEmpty(text)) {
            List<OpenTaskResMapBean> A001 = new ArrayList<>();
            A001.add(new OpenTaskResMapBean(text, ""));
            map.put("A001", A001);
        }

        //图片生成
        if (pictureFiles != null && pictureFiles.size() > 0) {
            List<OpenTaskResMapBean> A002 = new ArrayList<>();
            for (int i = 0; i < pictureFiles.size(); i++) {
                A002.add(new OpenTaskResMapBean(pictureFiles.get(i).getFileName(), ""));
            }

            map.put("A002", A002);
        }

        //语音封装
        if (uploadedVoiceMaps != null && uploadedVoiceMaps.size() > 0) {
            map.put("A003", uploadedVoiceMaps);
        }

        if (uploadedVideoMaps != null && uploadedVideoMaps.size() > 0) {
            map.put("A004", uploadedVideoMaps);
        }

        return JsonUtils.jsonFromObject(map);
    }

    /**
     * Used both for a new recording (canDel true) and for read-only display. Deleting removes the
     * player, clears every pending voice and brings back the bottom bar. Adding it hides the bar,
     * so only one voice can be recorded at a time.
     */
    public void addVoice(final String voicePath, boolean canDel) {
        Mp3Player mp3Player = new Mp3Player(this) {
            @Override
            public void delete() {
                super.delete();
                answerContentLayout.removeView(this);
                voiceFiles.clear();
                updateBottomButtons(false, false);
            }
        };
        mp3Player.init(voicePath, canDel);
        answerContentLayout.setVisibility(View.VISIBLE);
        answerContentLayout.addView(mp3Player);
        updateBottomButtons(true, false);
    }

    /**
     * Files that are missing or zero-length are skipped with a toast. Before submit, reaching
     * three tracked pictures stops the whole loop: with two tracked and three chosen, the first is
     * added and the second triggers the limit toast.
     */
    public void addPictures(List<File> filesList, boolean canDel) {
        for (final File file : filesList) {

            if (!file.exists() || file.length() == 0) {
                Toast.makeText(StudentScreenshotsActivity.this, "图片解析失败，请重新上传图片", Toast.LENGTH_SHORT).show();
                continue;
            }

            if (picturePaths.size() >= 3 && !isSubmitted) {
                Toast.makeText(StudentScreenshotsActivity.this, "最多选择3张照片", Toast.LENGTH_LONG).show();
                break;
            }
            final View itemView = View.inflate(this, R.layout.item_modul_class_task_subjective_answer, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);
            itemView.setLayoutParams(params);
            answerContentLayout.setVisibility(View.VISIBLE);
            answerContentLayout.addView(itemView);
            ImageView answerView = (ImageView) itemView.findViewById(R.id.imageView_answer);
            answerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) answerView.getLayoutParams();
            // The 80dp square is converted to pixels for the screen density; the 10 margins set
            // above are raw pixels.
            params2.width = DisplayUtil.dip2px(StudentScreenshotsActivity.this, 80f);
            params2.height = DisplayUtil.dip2px(StudentScreenshotsActivity.this, 80f);
            answerView.setLayoutParams(params2);
            ImageView delView = (ImageView) itemView.findViewById(R.id.delete_answer);
            ImageLoader.loadFromFile(this, file, answerView);

            final UploadResInfo uploadResInfo = new UploadResInfo();

            // A picture added with canDel false gets no delete button and is not tracked, so it is
            // never uploaded.
            if (!canDel) {
                delView.setVisibility(View.GONE);
            } else if (!isSubmitted) {
                //该题没有提交，可删图片
                uploadResInfo.setFilePath(file.getAbsolutePath());
                uploadResInfo.setFileName(file.getName());
                picturePaths.add(file.getAbsolutePath());
                pictureFiles.add(uploadResInfo);
            }
            // Deleting removes the tile, its path and its upload entry, then re-evaluates the
            // bottom bar in picture mode.
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerContentLayout.removeView(itemView);
                    picturePaths.remove(file.getAbsolutePath());
                    pictureFiles.remove(uploadResInfo);
                    updateBottomButtons(false, true);
                }
            });
            // Tapping a tile opens a one-image viewer on the local file.
            answerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ImageData> resultList = new ArrayList<>();
                    ImageData imageData = new ImageData();
                    imageData.setBigUri(file.getAbsolutePath());
                    resultList.add(imageData);
                    PhotosDialog mPhotosDialog = new PhotosDialog(StudentScreenshotsActivity.this, resultList, 1);
                    mPhotosDialog.showPhotos(0);
                }
            });
        }
        // Runs once after the loop, even when every file was skipped.
        updateBottomButtons(true, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 156 is the request code onClick uses for the handwriting screen; its "savePath" extra is
        // added as a deletable picture. A null intent adds nothing.
        if (requestCode == 156) {
            if (data != null) {
                String finalPath = data.getStringExtra("savePath");
                List<File> files = new ArrayList<>();
                files.add(new File(finalPath));
                addPictures(files, true);
            }
        } else {
            // Other results go to the picture dialog, and only once one has been opened.
            if (imgDialog != null) {
                imgDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.stu_screenshoot_task_to_work_btn) {
            confirmSubmit();
        } else if (id == R.id.screenshoot_task_bottom_voice_img) {
            openRecorder();
        } else if (id == R.id.screenshoot_task_bottom_picture_img) {
            openPictureDialog();
        } else if (id == R.id.screenshoot_task_bottom_write) {
            Intent intent = new Intent(this, StudentScreenShotWriteActivity.class);
            intent.putExtra("canSave", true);
            // Reuses the decoded question bitmap when it is still usable; otherwise it is decoded
            // again from screenshotPath before the handwriting screen reads it through the static
            // field.
            if (bitmap != null && !bitmap.isRecycled()) {
                StudentScreenShotWriteActivity.screenshot = bitmap;
            } else {
                loadBitmap(detailsBean.getPictures().get(0));
                StudentScreenShotWriteActivity.screenshot = bitmap;
            }
            startActivityForResult(intent, 156);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the question-picture download that showDetails started.
        questionContentView.cancelDownload();
    }
}
