/*
 * Collects a teacher's comment on one student's open-task submission and posts it to the server.
 * The comment holds a star score, text, at most one voice recording and at most one image.
 * onCreate reads the student bean and ids from the Intent, wires the views, pre-fills any earlier
 * comment and draws the image strip. On submit, onClick either uploads the voice list through
 * QiniuUploadTask and then calls submitComment, or calls submitComment directly when the voice is
 * unchanged. voiceInfos, voicePaths, voiceChanged and imagePaths carry the state between these
 * steps, and a successful response updates the bean, posts it on the EventBus and closes the
 * screen.
 */
package com.almevel.mumu.task.open.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.model.FormFile;
import com.almevel.template.R;
import com.almevel.mumu.task.open.adapter.VoicePlayerAdapter;
import com.almevel.mumu.task.view.CreateTaskDialog;
import com.almevel.mumu_view.view.Mp3PlayerNoSeek;
import com.almevel.mumuclass.lib_common.base.BaseActivity;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.entity.OpenTaskFinishedStudentBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeacherCommentBean;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.PictureUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.utils.upload.QiniuUploadTask;
import com.almevel.mumuclass.lib_common.view.EbagGridView;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;
import com.almevel.mumuclass.lib_common.view.RatingBar;
import com.almevel.mumuclass.lib_common.view.RecordControlView;
import com.almevel.mumuclass.lib_common.view.RecordDialog;
import com.almevel.mumuclass.lib_common.view.SelectImgDialog;
import com.zhaojin.myviews.Loading;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TeacherOpenTaskCommentActivity extends BaseActivity implements View.OnClickListener {

    RatingBar ratingBar;
    EditText memoEdit;
    EbagGridView voiceList;
    ImageButton speechButton;
    Button submitButton;

    private VoicePlayerAdapter attachmentAdapter;
    /**
     * Holds at most one entry: fillExistingComment adds one only while the list is still empty at
     * creation, and startRecording adds only when it is empty.
     */
    private List<UploadResInfo> voiceInfos;

    private String taskId;
    private String classId;
    private OpenTaskFinishedStudentBean taskBean;

    /**
     * Remote names returned by the voice upload; it is cleared before each upload so a second
     * submit attempt does not append to an earlier result, and only its first element is sent.
     */
    private List<String> voicePaths = new ArrayList<>();
    private QiniuUploadTask uploadTask;
    private Loading loadingDialog;
    // true when the voice list has to be uploaded again before submitting
    private boolean voiceChanged;

    private LinearLayout imageContainer;
    private SelectImgDialog imageDialog;
    /**
     * Local paths of newly picked images; the image button refuses a pick while this is non-empty
     * or an earlier image is still attached, so it keeps at most one path.
     */
    private List<String> imagePaths = new ArrayList<>();

    /**
     * The upload counts as successful only when one remote name comes back per input, e.g. 1 info
     * and 1 name; then it submits without a second loading dialog, because uploadVoiceThenSubmit
     * already shows one. A null or short list dismisses the dialog and shows an error toast
     * instead.
     */
    private void uploadVoices(QiniuUploadTask task, final List<UploadResInfo> infos) {
        task.uploadFiles(infos, new QiniuUploadTask.UploadSuccessListener() {
            @Override
            public void onSuccess(List<String> list) {
                if (list != null && list.size() == infos.size()) {
                    voicePaths.addAll(list);
                    submitComment(false);
                } else {
                    dismissLoading();
                    Toast.makeText(TeacherOpenTaskCommentActivity.this, "语音上传失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The loading dialog is stored in loadingDialog so that either the upload failure path or the
     * request's onFinish can dismiss it.
     */
    private void uploadVoiceThenSubmit() {
        loadingDialog = Loading.show(null, this, "正在提交");
        if (!StringUtils.isEmpty(voicePaths)) {
            voicePaths.clear();
        }
        uploadTask = new QiniuUploadTask();
        // An empty list here means the earlier voice was deleted, so submitComment runs directly
        // and, with voiceChanged set, sends empty voice fields.
        if (!StringUtils.isEmpty(voiceInfos)) {
            uploadVoices(uploadTask, voiceInfos);
        } else {
            submitComment(false);
        }
    }

    /**
     * Builds one JSON string under the form key commentInfo and sends it with any picked images;
     * showLoading is true only when no upload ran first and no dialog is showing yet.
     */
    private void submitComment(boolean showLoading) {
        Map<String, String> formMap = new HashMap<>();
        Map<Object, Object> infoMap = new HashMap<>();

        // The earlier image path is resent only while its URL is still set; deleting the shown
        // image blanks the URL, so the path is dropped from the request.
        if (hasImageComment()) {
            infoMap.put("imagePath", taskBean.getTeacherComment().getImagePath());
        }
        infoMap.put("taskId", taskId);
        infoMap.put("classId", taskBean.getClassId());
        infoMap.put("studentId", taskBean.getStudentId());
        infoMap.put("desc", memoEdit.getText().toString().trim());
        // The star count is sent as text, e.g. 4 stars becomes "4".
        infoMap.put("score", "" + ratingBar.getStar());

        // Voice fields take one of three sources: a freshly uploaded name with the recording's
        // date, the earlier comment's name and time when nothing changed, or empty strings, e.g.
        // after the earlier voice was deleted and nothing was recorded.
        if (voicePaths != null && voicePaths.size() > 0 && voiceChanged) {
            infoMap.put("voice", voicePaths.get(0));
            infoMap.put("voiceTime", voiceInfos.get(0).getDate());
        } else if (taskBean.getTeacherComment() != null && !voiceChanged) {
            infoMap.put("voice", taskBean.getTeacherComment().getVoiceName());
            infoMap.put("voiceTime", taskBean.getTeacherComment().getVoiceTime());
        } else {
            infoMap.put("voice", "");
            infoMap.put("voiceTime", "");
        }

        formMap.put("commentInfo", JsonUtils.jsonFromObject(infoMap));

        // Without showLoading the listener gets no dialog of its own, and onFinish dismisses the
        // one left in loadingDialog by the upload path.
        PostListenner listenner = new PostListenner(this, showLoading ? Loading.show(null, this, "正在提交") : null) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                // The server's result replaces the bean's teacher comment, and the whole bean is
                // posted to EventBus subscribers before the screen finishes.
                TeacherCommentBean commentBean = JsonUtils.objectFromJson(responseResult.getResult(), TeacherCommentBean.class);
                taskBean.setTeacherComment(commentBean);
                EventBus.getDefault().post(taskBean);
                TeacherOpenTaskCommentActivity.this.finish();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        };

        HttpClient.openTaskMarkByStudent(TeacherOpenTaskCommentActivity.this, formMap, buildImageFiles(), listenner);
    }

    /**
     * Restores score, text and voice from an earlier comment; a non-numeric score string makes
     * Integer.parseInt throw NumberFormatException. The restored voice entry holds the server's
     * voice value as its file path, and voiceChanged is false so submit reuses that name instead
     * of uploading it.
     */
    private void fillExistingComment() {
        if (taskBean != null) {
            if (taskBean.getTeacherComment() != null) {
                if (!TextUtils.isEmpty(taskBean.getTeacherComment().getScore())) {
                    ratingBar.setStar(Integer.parseInt(taskBean.getTeacherComment().getScore()));
                }
                if (!TextUtils.isEmpty(taskBean.getTeacherComment().getDesc())) {
                    memoEdit.setText(taskBean.getTeacherComment().getDesc());
                }
                if (!TextUtils.isEmpty(taskBean.getTeacherComment().getVoice())) {
                    UploadResInfo uploadResInfo = new UploadResInfo();
                    uploadResInfo.setFilePath(taskBean.getTeacherComment().getVoice());
                    uploadResInfo.setDate(taskBean.getTeacherComment().getVoiceTime());
                    voiceInfos.add(uploadResInfo);
                    voiceChanged = false;
                } else {
                    voiceChanged = true;
                }
            }
            // The adapter is created only when a bean was passed; startRecording's
            // notifyDataSetChanged relies on it existing.
            attachmentAdapter = new VoicePlayerAdapter(this, voiceInfos);
            attachmentAdapter.setShowDelete(true);
            attachmentAdapter.setDeleteListener(new VoicePlayerAdapter.OnVoiceDeleteListener() {
                @Override
                public void onDelete(int position) {
                    // Deleting marks the voice as changed so the next submit takes the upload
                    // path, which with an empty list clears the voice on the server.
                    voiceChanged = true;
                    voiceInfos.remove(position);
                    attachmentAdapter.notifyDataSetChanged();
                }
            });
            voiceList.setAdapter(attachmentAdapter);
        }
    }

    /**
     * True only while the earlier comment still has a non-empty image URL; the delete button in
     * refreshImageViews blanks that URL and makes this false.
     */
    private boolean hasImageComment() {
        return taskBean != null && taskBean.getTeacherComment() != null && !TextUtils.isEmpty(taskBean.getTeacherComment().getImageUrl());
    }

    /**
     * Allows one recording; a second tap shows a limit toast. The recording's date is derived from
     * its file by StringUtils.getFileDate and later sent as voiceTime.
     */
    private void startRecording() {
        if (voiceInfos.size() > 0) {
            Toast.makeText(TeacherOpenTaskCommentActivity.this, "最多1个语音", Toast.LENGTH_SHORT).show();
        } else {
            final RecordDialog recordDialog = new RecordDialog(TeacherOpenTaskCommentActivity.this);
            recordDialog.recordLayout.setMaxTime(300);
            recordDialog.setOnUseListener(new RecordControlView.OnUseListener() {
                @Override
                public void onUse(String path, String name) {
                    voiceChanged = true;
                    UploadResInfo uploadResInfo = new UploadResInfo();
                    uploadResInfo.setFilePath(path);
                    uploadResInfo.setFileName(name);
                    String date = StringUtils.getFileDate(path);
                    uploadResInfo.setDate(date);
                    voiceInfos.add(uploadResInfo);
                    attachmentAdapter.notifyDataSetChanged();
                    recordDialog.dismiss();
                }

                @Override
                public void onCloseNoUse() {

                }
            });
            recordDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Called on every click before dispatching on the view id.
        Mp3PlayerNoSeek.postEvent(this);
        int id = v.getId();
        if (id == R.id.bt_speech) {
            startRecording();

        } else if (id == R.id.bt_img) {
            if (imagePaths.size() > 0 || hasImageComment()) {
                Toast.makeText(TeacherOpenTaskCommentActivity.this, "最多1张图片", Toast.LENGTH_SHORT).show();
            } else {
                showImageDialog();
            }

        } else if (id == R.id.submit_bt) {
            // Submission is refused only when all three parts are empty: no voice, blank text
            // after trimming, and zero stars. Since initViews starts the rating at 5, the text and
            // voice can be empty as long as stars remain.
            if (voiceInfos.size() == 0 && TextUtils.isEmpty(memoEdit.getText().toString().trim()) && ratingBar.getStar() == 0) {
                Toast.makeText(TeacherOpenTaskCommentActivity.this, "点评内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                if (voiceChanged) {
                    uploadVoiceThenSubmit();
                } else {
                    submitComment(true);
                }
            }

        } else if (id == R.id.temlate_btn) {
            showTemplateDialog();

        }
    }

    /**
     * Paths whose files no longer exist are skipped; each remaining image is compressed by
     * PictureUtil.getSmallFile and sent under the field uploadFiles with the original file name.
     * No images yield a zero-length array.
     */
    private FormFile[] buildImageFiles() {
        List<FormFile> formFileList = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            File tempFile = new File(imagePaths.get(i));
            if (tempFile != null && tempFile.exists()) {
                File smallFile = PictureUtil.getSmallFile(tempFile);
                formFileList.add(new FormFile(tempFile.getName(), smallFile, "uploadFiles", null));
            }
        }
        FormFile[] formFiles = new FormFile[formFileList.size()];
        formFileList.toArray(formFiles);
        return formFiles;
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Offers five fixed phrases in a CreateTaskDialog; the list is rebuilt on every tap.
     */
    private void showTemplateDialog() {
        List<DataBean> beanList = new ArrayList<>();
        DataBean bean1 = new DataBean();
        bean1.setCategory("");
        bean1.setCategoryName("非常不错，有些小失误，望以后改正！");
        beanList.add(bean1);
        DataBean bean2 = new DataBean();
        bean2.setCategory("");
        bean2.setCategoryName("非常好，请继续保持！");
        beanList.add(bean2);
        DataBean bean3 = new DataBean();
        bean3.setCategory("");
        bean3.setCategoryName("你真棒，本次进步很大，请再接再厉！");
        beanList.add(bean3);
        DataBean bean4 = new DataBean();
        bean4.setCategory("");
        bean4.setCategoryName("请按时完成任务，你会得到进步！");
        beanList.add(bean4);
        DataBean bean5 = new DataBean();
        bean5.setCategory("");
        bean5.setCategoryName("请再细心和努力一点，相信你能取得进步！");
        beanList.add(bean5);

        CreateTaskDialog templateDialog = new CreateTaskDialog(this, beanList) {

            @Override
            public void onCategorySelected(String chapterId, String chapterName) {
                super.onCategorySelected(chapterId, chapterName);
                // The selected item's first callback argument replaces the whole memo text.
                memoEdit.setText(chapterId);
            }
        };
        templateDialog.show();
    }

    /**
     * Both result callbacks add one path and redraw; the list variant keeps only the first file.
     * The dialog is kept in a field because onActivityResult forwards picker results to it.
     */
    private void showImageDialog() {
        imageDialog = new SelectImgDialog(this, null, 1) {
            @Override
            public void getResult(final File file) {
                super.getResult(file);
                imagePaths.add(file.getAbsolutePath());
                refreshImageViews();
            }

            @Override
            public void getResult(final List<File> files) {
                super.getResult(files);
                if (!StringUtils.isEmpty(files)) {
                    imagePaths.add(files.get(0).getAbsolutePath());
                    refreshImageViews();
                }
            }
        };
    }

    /**
     * Rebuilds the strip from scratch on each call. An earlier remote image is shown alone and
     * hides any local picks; otherwise one row is drawn per local path.
     */
    private void refreshImageViews() {
        imageContainer.removeAllViews();
        if (taskBean != null && taskBean.getTeacherComment() != null && !TextUtils.isEmpty(taskBean.getTeacherComment().getImageUrl())) {
            View view = View.inflate(this, R.layout.mumu_task_item_subjective_answer, null);
            imageContainer.addView(view);
            ImageView imgImg = (ImageView) view.findViewById(R.id.imageView_answer);
            ImageView imgDelete = (ImageView) view.findViewById(R.id.delete_answer);

            ImageLoader.load(this, imgImg, taskBean.getTeacherComment().getImageUrl());
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taskBean.getTeacherComment().setImageUrl("");
                    refreshImageViews();
                }
            });
            imgImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ImageData> list = new ArrayList<>();
                    ImageData imageData = new ImageData();
                    imageData.setUrl(taskBean.getTeacherComment().getImageUrl());
                    list.add(imageData);
                    new PhotosDialog(TeacherOpenTaskCommentActivity.this, false, false, list).showPhotos(0);

                }
            });
        } else {
            for (int i = 0; i < imagePaths.size(); i++) {
                View view = View.inflate(this, R.layout.mumu_task_item_subjective_answer, null);
                imageContainer.addView(view);
                ImageView imgImg = (ImageView) view.findViewById(R.id.imageView_answer);
                ImageView imgDelete = (ImageView) view.findViewById(R.id.delete_answer);
                // The captured index stays valid because every delete removes the entry and then
                // redraws all rows with fresh indices.
                final int position = i;
                ImageLoader.loadFromFile(this, new File(imagePaths.get(i)), imgImg);
                imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imagePaths.remove(position);
                        refreshImageViews();
                    }
                });
                imgImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<ImageData> list = new ArrayList<>();
                        ImageData imageData = new ImageData();
                        imageData.setBigUri(imagePaths.get(position));
                        list.add(imageData);
                        new PhotosDialog(TeacherOpenTaskCommentActivity.this, false, false, list).showPhotos(0);
                    }
                });
            }
        }
    }

    protected void initViews() {
        imageContainer = (LinearLayout) findView(R.id.img_layout);
        ratingBar = (RatingBar) findView(R.id.home_work_comment_star);
        // Defaults to 5 stars; fillExistingComment may override this with an earlier score.
        ratingBar.setStar(5);
        memoEdit = (EditText) findView(R.id.memo_text);
        voiceList = (EbagGridView) findView(R.id.open_task_voice_list);

        speechButton = (ImageButton) findView(R.id.bt_speech);
        submitButton = (Button) findView(R.id.submit_bt);

        speechButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        findView(R.id.temlate_btn).setOnClickListener(this);

        findView(R.id.bt_img).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_task_teacher_comment);
        TextView txtTitle = (TextView) findViewById(R.id.title);
        txtTitle.setTextSize(20);
        setTitle("点评");
        showBack(true);
        // The bean, task id and class id arrive as Intent extras named bean, taskId and classId.
        taskBean = (OpenTaskFinishedStudentBean) getIntent().getSerializableExtra("bean");
        taskId = getIntent().getStringExtra("taskId");
        classId = getIntent().getStringExtra("classId");

        // Must be created before fillExistingComment fills it, and images are drawn only after the
        // bean is read because refreshImageViews checks its comment.
        voiceInfos = new ArrayList<>();
        initViews();
        fillExistingComment();
        refreshImageViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Mp3PlayerNoSeek.postEvent(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker or camera results return to the activity, so they are passed on to the dialog
        // that started them; before any pick the field is null and nothing is forwarded.
        if (imageDialog != null) {
            imageDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
