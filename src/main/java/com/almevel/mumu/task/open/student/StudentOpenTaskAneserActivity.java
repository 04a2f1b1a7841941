/*
 * Collects a student's answer to an open task as text, up to 9 pictures, up to 6 voice clips and 1
 * video, then submits it. The task detail and student arrive as intent extras from start(), and
 * the task's answer-type string decides which input buttons are shown. Submitting runs through
 * uploadAll: voice clips are uploaded first, then the video, through QiniuUploadTask, and the
 * returned URLs go into voiceResMaps and videoResMaps. submitAnswer then posts the student id,
 * task id and the JSON from buildAnswerJson, sending the pictures as multipart form files. The
 * picture, voice and video lists are shared state read by the button-colour logic, the exit prompt
 * and the upload chain.
 */
package com.almevel.mumu.task.open.student;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayerStandard;

import com.android.volley.model.FormFile;
import com.almevel.mumu.task.SelectImgActivity;
import com.almevel.template.R;
import com.almevel.mumu.task.open.PhotoActionListener;
import com.almevel.mumu.task.open.adapter.PicListAdapter;
import com.almevel.mumu.task.open.adapter.VoiceListAdapter;
import com.almevel.mumu_view.view.Mp3PlayerNoSeek;
import com.almevel.mumuclass.lib_common.CameraActivity;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.OpenTaskResMapBean;
import com.almevel.mumuclass.lib_common.entity.OpenTaskStudentDetailsBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.request.Queue;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.PictureUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.TabToast;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.utils.upload.QiniuUploadTask;
import com.almevel.mumuclass.lib_common.view.EbagGridView;
import com.almevel.mumuclass.lib_common.view.NineGridLayout;
import com.almevel.mumuclass.lib_common.view.NineGridMax3Layout;
import com.almevel.mumuclass.lib_common.view.RecordControlView;
import com.zhaojin.myviews.Loading;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the answer lists and the upload state for one answering session; the views are bound in
 * initViews, and the lists and adapters are created in initAdapters.
 */
public class StudentOpenTaskAneserActivity extends BaseViewActivity implements View.OnClickListener {

    EditText wordEt;
    NineGridMax3Layout picLayout;

    FrameLayout videoLayout;
    ImageView videoImg;
    ImageView videoPlayImg;
    ImageView videoDeleteBtn;
    EbagGridView voiceGridView;
    RecordControlView recordLayout;
    LinearLayout answerLayout;

    ImageView voiceBtn, picBtn, cameraBtn, resBtn;
    Button uploadBtn;

    private OpenTaskStudentDetailsBean taskDetail;
    private TaskStudentModel studentModel;
    private Activity activity;
    private PicListAdapter picAdapter;
    private VoiceListAdapter voiceAdapter;
    private QiniuUploadTask uploadTask;
    private Loading loadingDialog;
    private final int permissionRequestCode = 100;
    private final int selectImgRequestCode = 1893;
    private final int cameraRequestCode = 837;
    private ArrayList<String> picUrls = new ArrayList<>();

    /**
     * Static, so it is shared across instances; initAdapters replaces it with a fresh list on
     * every onCreate, and that drops any earlier selection.
     */
    public static List<UploadResInfo> picList;
    private List<UploadResInfo> voiceList; //语音列表
    private List<UploadResInfo> videoList; //视频列表
    /**
     * Flipped by each press of the voice button and cleared when the recorder reports use or
     * close; it decides whether a press opens the recorder.
     */
    private boolean isVoiceRecording = false;  //语音录制状态
    /**
     * Set by the picture and camera buttons before the camera opens, so openCamera knows whether
     * to ask for a photo or a video.
     */
    private boolean isPicSelect;


    /**
     * Filled with uploaded voice URLs paired with recording dates, and read by buildAnswerJson;
     * uploadAll empties it at the start of each attempt.
     */
    private List<OpenTaskResMapBean> voiceResMaps = new ArrayList<OpenTaskResMapBean>();
    private List<OpenTaskResMapBean> videoResMaps = new ArrayList<OpenTaskResMapBean>();

    /**
     * Chooses the column count from orientation and grid kind: a portrait tablet with has9Grid
     * false gets 2 columns and a landscape one gets 3; with has9Grid true it gets 4 and 6.
     */
    private void setGridColumns(Configuration newConfig, EbagGridView gridView, boolean has9Grid)
    {
        if (gridView != null)
        {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                if (has9Grid) gridView.setNumColumns(4);
                else gridView.setNumColumns(2);
            }
            else
            {
                if (has9Grid) gridView.setNumColumns(6);
                else gridView.setNumColumns(3);
            }
        }
    }


    /**
     * Matches by file id instead of object identity, because the adapter hands back the item the
     * user tapped; entries with a null id never match, and the loop stops at the first hit.
     */
    private void removeVoiceInfo(UploadResInfo selectedInfo)
    {
        if (StringUtils.isEmpty(voiceList)) return;

        for (int i=0; i<voiceList.size(); i++)
        {
            UploadResInfo info = voiceList.get(i);
            if (info.getFileId()!=null && info.getFileId().equals(selectedInfo.getFileId()))
            {
                voiceList.remove(i);
                voiceAdapter.notifyDataSetChanged();
                updateUploadButton();
                break;
            }
        }
    }


    /**
     * Uploads one list and, on success, pairs each returned URL by index with the source item's
     * date, then submits with no new loading dialog, so the one from uploadAll stays up until the
     * request finishes.
     */
    private void uploadFileList(final QiniuUploadTask task,
                                final List<UploadResInfo> resources, final boolean isVoice)
    {
        task.uploadFiles(resources, new QiniuUploadTask.UploadSuccessListener()
        {
            @Override
            public void onSuccess(List<String> urlList)
            {
                // A null result, or a count that differs from the input, is treated as failure;
                // checking the size first keeps the index pairing below within bounds.
                if (urlList == null || urlList.size() != resources.size())
                {
                    dismissLoading();
                    String msg = isVoice ? "语音上传失败" : "视频上传失败";
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG)
                            .show();
                    return;
                }

                if (isVoice) {
                    for (int i=0; i<urlList.size(); i++) {
                        voiceResMaps.add(new OpenTaskResMapBean(urlList.get(i), voiceList.get(i).getDate()));
                    }
                }
                else {
                    for (int i=0; i < urlList.size(); i++) {
                        videoResMaps.add(new OpenTaskResMapBean(urlList.get(i), videoList.get(i).getDate()));
                    }
                }

                submitAnswer(false);
            }
        });
    }


    /**
     * Entry point for other screens; the keys data1 and data2 must match the ones onCreate reads
     * back.
     */
    public static void start(Context context, OpenTaskStudentDetailsBean detailsBean, TaskStudentModel
            studentModel) {
        Intent intent = new Intent(context, StudentOpenTaskAneserActivity.class);
        intent.putExtra("data1", detailsBean);
        intent.putExtra("data2", studentModel);
        context.startActivity(intent);
    }

    /**
     * Rebuilds the whole URL list from the picture list, so the grid always mirrors picList after
     * an add.
     */
    private void showPicUrls(List<UploadResInfo> picList) {
        picUrls.clear();
        for (UploadResInfo info : picList) {
            picUrls.add(info.getFilePath());
        }
        picLayout.setUrlList(picUrls);

    }


    /**
     * 提交答案
     */
    private void submitAnswer(boolean isAsk) {
        // Builds the form fields and chooses between the two HttpClient calls. With isAsk false
        // the listener gets no dialog of its own and relies on the loadingDialog shown by
        // uploadAll, which onFinish dismisses. Both calls use the tag "anwser", the same tag the
        // back-key handler cancels.
        Map<String, String> upMap = new HashMap<String, String>();
        upMap.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        upMap.put("taskId", studentModel.getTaskId());
        upMap.put("resourceMap", buildAnswerJson());


        PostListenner postListenner = new PostListenner(this, isAsk ?Loading.show(null, this, "正在提交"):null){
            @Override
            protected void code2000(ResponseResult response) {
                // On success this tells listeners through the taskStatusChange broadcast, opens
                // the detail screen for the same student and task, and closes this one.
                super.code2000(response);
                LogUtil.d("opentask",response.getResult());
                Toast.makeText(activity,"提交成功", Toast.LENGTH_LONG).show();
                Intent intent = new Intent("taskStatusChange");
                sendBroadcast(intent);
                StudentOpenTaskDetailActivity.start(StudentOpenTaskAneserActivity.this, studentModel);
                finish();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                dismissLoading();
            }
        };

        // With no pictures the request goes without files; otherwise the pictures are compressed
        // and attached as form files.
        if (StringUtils.isEmpty(picList))
        {
            HttpClient.saveStudentAnswerOfEmptyFile(this, upMap,
                    postListenner, "anwser");
        }
        else
        {
            FormFile[] formFiles = buildFormFiles();
            HttpClient.saveStudentAnswer(this, upMap, formFiles, postListenner,
                    "anwser");
        }
    }


    private void initViews() {

        answerLayout = (LinearLayout) findViewById(R.id.stu_open_task_anwser_layout);
        wordEt = (EditText) findViewById(R.id.stu_open_task_anwser_word_et);
        voiceGridView = (EbagGridView) findViewById(R.id.stu_open_task_anwser_voice_gridview);
        picLayout = (NineGridMax3Layout) findView(R.id.stu_open_task_anwser_pic_layout);
        videoLayout = (FrameLayout) findViewById(R.id.stu_open_task_anwser_video_layout);
        videoImg = (ImageView) findViewById(R.id.stu_open_task_anwser_video_img);
        videoPlayImg = (ImageView) findViewById(R.id.stu_open_task_anwser_video_play_img);
        videoDeleteBtn = (ImageView) findViewById(R.id.video_delete_iv);
        recordLayout = (RecordControlView) findViewById(R.id.record_layout);
        voiceBtn = (ImageView) findViewById(R.id.stu_open_task_anwser_voice_btn);
        picBtn = (ImageView) findViewById(R.id.stu_open_task_anwser_pic_btn);
        cameraBtn = (ImageView) findViewById(R.id.stu_open_task_anwser_camera_btn);
        resBtn = (ImageView) findViewById(R.id.stu_open_task_anwser_res_btn);
        uploadBtn = (Button) findView(R.id.open_task_upload_btn);

        // The picture grid lets the user delete items; the callback takes the same position out of
        // picList so the list and the grid stay in step.
        picLayout.setCandelete(true);
        picLayout.setShowDefualt(true);
        picLayout.setDeleteImgListener(new NineGridLayout.DeleteImageListener() {
            @Override
            public void delete(int position) {
                picList.remove(position);
            }
        });
        cameraBtn.setOnClickListener(this);
        picBtn.setOnClickListener(this);
        voiceBtn.setOnClickListener(this);
        videoPlayImg.setOnClickListener(this);
        uploadBtn.setOnClickListener(this);
        videoDeleteBtn.setOnClickListener(this);
        findView(R.id.textbtn).setOnClickListener(this);

        // On tablets the video thumbnail is sized from the screen width: a 1200 px screen gives a
        // 720 px wide, 432 px high preview.
        if (StringUtils.isPad(this))
        {
            int width = DisplayUtil.getScreenWidth(this)*3/5;
            int height = width*3/5;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            videoImg.setLayoutParams(params);
        }
    }


    /**
     * Same match-by-file-id removal as for voice clips, but against picList, and it refreshes the
     * picture adapter.
     */
    private void removePicInfo(UploadResInfo selectedInfo) {

        if (StringUtils.isEmpty(picList)) return;

        for (int i=0; i<picList.size(); i++)
        {
            UploadResInfo info = picList.get(i);
            if (info.getFileId()!=null && info.getFileId().equals(selectedInfo.getFileId()))
            {
                picList.remove(i);
                picAdapter.notifyDataSetChanged();
                updateUploadButton();
                break;
            }
        }
    }



    /**
     * Must run after taskDetail is read, because showAnswerTypes at its end reads the answer type;
     * it also sets the list fields that later null and size checks depend on.
     */
    private void initAdapters()
    {
        picList = new ArrayList<UploadResInfo>();
        videoList = new ArrayList<UploadResInfo>();
        voiceList = new ArrayList<UploadResInfo>();

        picAdapter = new PicListAdapter(picList);
        voiceAdapter = new VoiceListAdapter(voiceList);


        voiceAdapter.setListener(new PhotoActionListener() {
            @Override public void onPhotoAction(UploadResInfo pic) {
                removeVoiceInfo(pic);
            }
        });
        picAdapter.setGridAdapter(new PhotoActionListener() {

            @Override public void onPhotoAction(UploadResInfo pic) {
                removePicInfo(pic);
            }
        });
        voiceAdapter.setShowDelete(true);
        picAdapter.setShowDelete(true);

        voiceGridView.setAdapter(voiceAdapter);

        // Phones always list voice clips in one column; tablets pick the count by orientation, and
        // onConfigurationChanged repeats this choice.
        if (StringUtils.isPad(this)) {
            Configuration config = getResources().getConfiguration();
            setGridColumns(config, voiceGridView, false);
        }
        else {
            voiceGridView.setNumColumns(1);
        }

        addWordWatcher();

        showAnswerTypes();
    }



    private void addWordWatcher()
    {
        wordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // A message appears once the text reaches 300 characters, for example at length
                // 300; the watcher itself trims nothing, and every change re-evaluates the upload
                // button.
                if (s.length() >= 300)
                {
                    TabToast.showTopMsg(StudentOpenTaskAneserActivity.this, "最多只能输入300个文字");
                }
                updateUploadButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    /**
     * Shows only the inputs whose codes appear in the task's answer type; a null type leaves every
     * optional input in its layout state. The codes match the keys buildAnswerJson writes.
     */
    private void showAnswerTypes() {
        String types = taskDetail.getAnswerType();
        StringBuilder typeTitles = new StringBuilder();

        if (types != null)
        {
            if (types.contains("A001")) {
                wordEt.setVisibility(View.VISIBLE);
                typeTitles.append("文字、");
            }
            if (types.contains("A002")) {
                picBtn.setVisibility(View.VISIBLE);
                typeTitles.append("图片、");
            }
            if (types.contains("A004")) {
                cameraBtn.setVisibility(View.VISIBLE);
                typeTitles.append("视频、");
            }
            if (types.contains("A003")) {
                voiceBtn.setVisibility(View.VISIBLE);
                typeTitles.append("语音、");
            }
        }

        // Drops the trailing separator, so text plus picture becomes two titles joined by one
        // separator.
        if (typeTitles.length() > 0) {
            typeTitles.delete(typeTitles.length() - 1, typeTitles.length());
        }
    }


    /**
     * True only when the text field is empty and all three media lists are empty; whitespace-only
     * text still counts as an answer here, even though buildAnswerJson trims it away.
     */
    private boolean isAnswerEmpty()
    {
        return wordEt.getText().length() < 1 && StringUtils.isEmpty(picList) &&
                StringUtils.isEmpty(voiceList) && StringUtils.isEmpty(videoList);
    }


    /**
     * Grey means there is nothing to submit and green means there is; it is called after every
     * change to the text or any list.
     */
    private void updateUploadButton()
    {
        if (isAnswerEmpty())
        {
            uploadBtn.setBackgroundResource(R.drawable.shape_open_task_upload_grey_bg);
        }
        else
        {
            uploadBtn.setBackgroundResource(R.drawable.shape_open_task_upload_green_bg);
        }
    }

    /**
     * An empty answer only resets the button colour; anything else starts the upload chain.
     */
    private void tryUpload()
    {
        if (isAnswerEmpty())
        {
            uploadBtn.setBackgroundResource(R.drawable.shape_open_task_upload_grey_bg);
            return;
        }

        uploadAll();
    }

    /**
     * Bottom sheet with a camera choice and a gallery choice; tapping the background dismisses it.
     * The gallery gets the current picList so that screen knows the existing selection.
     */
    private void showSelectDialog() {
        final Dialog dialog = new Dialog(context, R.style.Transparent2);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(context, R.layout.layout_selectheader, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.camare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path still goes through the permission check; isPicSelect was already
                // set to true by the picture button.
                requestCameraPermission();
                dialog.dismiss();
            }
        });
        TextView textView=(TextView)view.findViewById(R.id.select);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectImgActivity.class);
                intent.putExtra("datas", (Serializable) picList);
                startActivityForResult(intent, selectImgRequestCode);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private void requestCameraPermission()
    {
        // From API 23 onward, storage, microphone and camera must all be granted before the camera
        // opens; otherwise the system asks for all three under request code 100, and no result
        // handler for that code appears in this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                openCamera();
            }
            else {
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA}, permissionRequestCode);
            }
        }
        else
        {
            openCamera();
        }
    }


    /**
     * Passes a features flag only while there is room: fewer than 9 pictures in photo mode, or no
     * video in video mode. When full, the camera starts without the flag.
     */
    private void openCamera()
    {
        Intent intent = new Intent(activity, CameraActivity.class);
        if(isPicSelect){
            if(picList.size()<9){
                intent.putExtra("features", 257);
            }
        }else{
            if(videoList.size()<1){
                intent.putExtra("features", 258);
            }
        }

        startActivityForResult(intent, cameraRequestCode);
    }



    /**
     * Caps voice clips at 6 by hiding the recorder. Otherwise it hides the upload button and opens
     * the recorder, limited to 300 in the recorder's time unit, until the user keeps or closes the
     * recording.
     */
    private void startRecording() {

        int limitedNumber = 6;
        if (voiceList.size() >= limitedNumber) {
            recordLayout.setVisibility(View.GONE);
            return;
        }
        uploadBtn.setVisibility(View.GONE);
        recordLayout.setVisibility(View.VISIBLE);
        recordLayout.setMaxTime(300);
        recordLayout.setOnUseListener(new RecordControlView.OnUseListener() {
            @Override
            public void onUse(String filePath, String content) {
                UploadResInfo info = new UploadResInfo();
                info.setFilePath(filePath);
                info.setFileName(content);
                info.setDate(StringUtils.getFileDate(filePath));
                // The current time in milliseconds becomes the clip's file id, which
                // removeVoiceInfo later matches on; two clips made in the same millisecond would
                // share an id.
                String idStr = String.format(Locale.getDefault(),"%d", System.currentTimeMillis());
                info.setFileId(idStr);
                voiceList.add(info);
                voiceAdapter.notifyDataSetChanged();
                recordLayout.setVisibility(View.GONE);
                answerLayout.setVisibility(View.VISIBLE);
                isVoiceRecording = false;
                updateUploadButton();
                uploadBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCloseNoUse() {
                answerLayout.setVisibility(View.VISIBLE);
                uploadBtn.setVisibility(View.VISIBLE);
                isVoiceRecording = false;
            }
        });
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(wordEt.getWindowToken(), 0);
        }
    }


    /**
     * Asks for confirmation only when something has been entered: any text or a non-empty list. An
     * empty form closes at once.
     */
    private void confirmExit()
    {
        if (wordEt.getText().length() > 0 || (!StringUtils.isEmpty(picList) && picList.size()>0)||
                (!StringUtils.isEmpty(voiceList) && voiceList.size()>0)|| (!StringUtils.isEmpty(videoList) && videoList.size()>0))
        {
            DialogUtil.show("提醒", "放弃提交任务?", "放弃", "取消", this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    },
                    null);
        }
        else
        {
            finish();
        }
    }

    /**
     * Only pictures whose file still exists are sent, each shrunk by PictureUtil and named with
     * its file name under the field uploadFiles; missing files are skipped without notice.
     */
    private FormFile[] buildFormFiles()
    {
        List<FormFile> files = new ArrayList<FormFile>();

        for (int i=0; i< picList.size(); i++)
        {
            File file = new File(picList.get(i).getFilePath());
            if (file.exists())
            {
                File smallFile = PictureUtil.getSmallFile(file);
                FormFile formFile = new FormFile(picList.get(i).getFileName(),
                        smallFile, "uploadFiles", null);
                files.add(formFile);
            }
        }

        // The array is sized from the filtered list, so it can hold fewer entries than picList.
        FormFile[] formFiles = new FormFile[files.size()];
        files.toArray(formFiles);
        return formFiles;
    }


    /**
     * Shows the loading dialog, clears old URL results so a retry does not double them, and then
     * picks one of four paths: voice only, video only, voice then video, or neither. Every path
     * ends in submitAnswer(false) when the uploads succeed.
     */
    private void uploadAll() {
        loadingDialog = Loading.show(null, this, "正在提交");

        if(!StringUtils.isEmpty(voiceResMaps))
        { voiceResMaps.clear();}
        if(!StringUtils.isEmpty(videoResMaps))
        {videoResMaps.clear();}


        uploadTask = new QiniuUploadTask();
        if (!StringUtils.isEmpty(voiceList) && StringUtils.isEmpty(videoList)) {// 只存在语音，图片
            uploadFileList(uploadTask, voiceList, true);
        } else if (!StringUtils.isEmpty(videoList) && StringUtils.isEmpty(voiceList)) {
            uploadFileList(uploadTask, videoList, false);
        } else if (!StringUtils.isEmpty(videoList) && !StringUtils.isEmpty(voiceList)) {
            // With both media kinds, voice goes first; its success handler stores the voice URLs
            // and then chains into the video upload on the same task object, so one cancel stops
            // either stage.
            uploadTask.uploadFiles(voiceList, new QiniuUploadTask.UploadSuccessListener()
            {
                @Override
                public void onSuccess(List<String> urlList)
                {
                    if (urlList == null || urlList.size() != voiceList.size())
                    {
                        dismissLoading();
                        Toast.makeText(activity, "语音上传失败", Toast.LENGTH_LONG)
                                .show();
                        return;
                    }

                    for (int i=0; i<urlList.size(); i++)
                    {
                        voiceResMaps.add(new OpenTaskResMapBean(urlList.get(i), voiceList.get(i).getDate()));
                    }

                    uploadFileList(uploadTask, videoList, false);
                }
            });
        } else if (StringUtils.isEmpty(videoList) && StringUtils.isEmpty(voiceList)) {
            // With no voice or video, submission starts at once, and the loading dialog stays up
            // until the request's onFinish.
            submitAnswer(false);
        }

        // Pressing back on the dialog cancels the upload task and every queued request tagged
        // anwser; returning false leaves the key event unconsumed.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (uploadTask != null) {
                        uploadTask.cancel();
                        Queue.getQueue(context).cancelAll("anwser");
                    }
                }
                return false;
            }
        });
    }

    /**
     * Skipped while the activity is finishing or when the dialog is already gone, so late
     * callbacks from an upload do not touch a dead window.
     */
    private void dismissLoading() {
        if (isFinishing() == false && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Maps each answer-type code to a list of entries: trimmed text, picture file names matching
     * the FormFile names, and the uploaded voice and video URLs. Types with no content are left
     * out of the JSON entirely.
     */
    public String buildAnswerJson() {
        Map<String, List<OpenTaskResMapBean>> resMap = new HashMap<>();
        String text = wordEt.getText().toString().trim();
        try {
            // Re-decodes the text's default-charset bytes as UTF-8; if that throws, the error is
            // only printed and the trimmed text is kept.
            text = new String(text.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(text)) {
            List<OpenTaskResMapBean> textList = new ArrayList<OpenTaskResMapBean>();
            textList.add(new OpenTaskResMapBean(text, ""));
            resMap.put("A001", textList);
        }
        if (picList != null && picList.size() > 0) {
            List<OpenTaskResMapBean> picResList = new ArrayList<OpenTaskResMapBean>();
            for (int i=0; i<picList.size(); i++)
            {
                picResList.add(new OpenTaskResMapBean(picList.get(i).getFileName(), ""));
            }
            resMap.put("A002", picResList);
        }

        if (voiceResMaps != null && voiceResMaps.size() > 0) {
            resMap.put("A003", voiceResMaps);
        }
        if (videoResMaps != null && videoResMaps.size() > 0) {
            resMap.put("A004", videoResMaps);
        }
        return JsonUtils.jsonFromObject(resMap);
    }

    /**
     * Handles the gallery result and the two camera results: code 1 brings a photo and code 2 a
     * video. The upload button colour is refreshed after any result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == selectImgRequestCode
                && resultCode == Activity.RESULT_OK) {
            List<UploadResInfo> imgs = (List<UploadResInfo>) data.getSerializableExtra("imgs");
            if(!StringUtils.isEmpty(imgs)){

                for(UploadResInfo uploadResInfo:imgs){
                    // Merges the gallery selection without duplicates as decided by UploadResInfo
                    // equality, then redraws the picture grid.
                    if(!picList.contains(uploadResInfo)){
                        picList.add(uploadResInfo);
                    }
                }
                showPicUrls(picList);
            }
            LogUtil.e("数量:" + picList.size());
            picAdapter.notifyDataSetChanged();
        }
        if(requestCode == cameraRequestCode
                && resultCode == 1){
            UploadResInfo resInfo = (UploadResInfo)data.getSerializableExtra("UploadResInfo");
            // A photo is added only while fewer than 9 are held; it gets a time-based file id if
            // it has none, so removePicInfo can match it.
            if(picList.size()<9){
                resInfo.setSelected(true);
                if (TextUtils.isEmpty(resInfo.getFileId())) {
                    resInfo.setFileId(System.currentTimeMillis() + "");
                }

                picList.add(resInfo);
                showPicUrls(picList);
                picAdapter.notifyDataSetChanged();
            }
        }
        // A new video replaces any earlier one, which keeps at most one; its file is loaded as the
        // thumbnail.
        if(requestCode == cameraRequestCode
                && resultCode == 2){
            videoLayout.setVisibility(View.VISIBLE);
            if(videoList!=null){
                videoList.clear();
            }
            UploadResInfo resInfo = (UploadResInfo)data.getSerializableExtra("UploadResInfo");
            videoList.add(resInfo);
            ImageLoader.loadFromFile(context, new File(resInfo.getFilePath()), videoImg);
        }
        updateUploadButton();
    }

    @Override
    public void onBackPressed() {
        // Back is first offered to the fullscreen video player and then to the recorder, and the
        // exit prompt appears only when neither handles it.
        if (!JZVideoPlayerStandard.backPress() && !recordLayout.isRecordingAndAsk())
        {
            confirmExit();
        }
    }

    @Override
    public void onClick(View v) {
        // Posted before every click is dispatched, as onPause also does.
        EventBus.getDefault().post(new Mp3PlayerNoSeek(this));
        int viewId = v.getId();
        if (viewId == R.id.stu_open_task_anwser_camera_btn) {
            isPicSelect = false;
            // The camera button is for video, so it refuses when a video is already held.
            if(!StringUtils.isEmpty(videoList)&&videoList.size()>0){
                TabToast.showTopMsg(this,"最多只能上传1个视频");
                return;
            }
            requestCameraPermission();
        } else if (viewId == R.id.stu_open_task_anwser_pic_btn) {
            isPicSelect = true;
            // More than 8 means 9 are already held, which is the picture limit.
            if(!StringUtils.isEmpty(picList)&&picList.size()>8){
                TabToast.showTopMsg(this,"最多只能选择9张图片");
                return;
            }
            showSelectDialog();
        } else if (viewId == R.id.stu_open_task_anwser_voice_btn) {

            // More than 5 means 6 clips are held, matching the limit in startRecording.
            if(!StringUtils.isEmpty(voiceList)&&voiceList.size()>5){
                TabToast.showTopMsg(this,"最多只能上传6段语音");
                return;
            }
            // The first press opens the recorder; pressing again while no recording was kept just
            // restores the answer layout.
            isVoiceRecording = !isVoiceRecording;
            hideKeyboard();

            if (isVoiceRecording)
            {
                startRecording();
            } else {
                answerLayout.setVisibility(View.VISIBLE);
            }
        } else if (viewId == R.id.stu_open_task_anwser_video_play_img) {
            // With no video the player is started with an empty path.
            String videoPath="";
            if(videoList!=null&&videoList.size()>0){
                videoPath = videoList.get(0).getFilePath();
            }
            JZVideoPlayerStandard.startFullscreen(this,JZVideoPlayerStandard.class,videoPath,"");
        } else if (viewId == R.id.video_delete_iv) {
            videoLayout.setVisibility(View.GONE);
            if(videoList!=null){
                videoList.clear();
                updateUploadButton();
            }
        } else if (viewId == R.id.open_task_upload_btn) {
            // Upload goes ahead only when the recorder does not report an active recording.
            if (recordLayout.isRecordingAndAsk() == false) tryUpload();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (StringUtils.isPad(this))
        {
            // Re-applies the same phone and tablet column rule as initAdapters for the new
            // orientation.
            Configuration config = getResources().getConfiguration();
            setGridColumns(config, voiceGridView, false);
        }
        else {
            voiceGridView.setNumColumns(1);
        }

        picLayout.setCandelete(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_open_task_answer);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Views are bound before the extras are read, and initAdapters runs last because it needs
        // both the views and taskDetail.
        initViews();

        activity = this;
        taskDetail = (OpenTaskStudentDetailsBean) getIntent().getSerializableExtra("data1");
        studentModel = (TaskStudentModel) getIntent().getSerializableExtra("data2");
        setBack(true);
        setTitle("任务作答");

        recordLayout.setRecordBackgroundColor(getResources().getColor(R.color.white));
        recordLayout.closeBtn.setVisibility(View.VISIBLE);

        initAdapters();
    }

    /**
     * Cancels any upload still running and drops the reference, so the back-key handler and later
     * code see no task.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (uploadTask != null)
        {
            uploadTask.cancel();
            uploadTask = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().post(new Mp3PlayerNoSeek(this));
    }



    /**
     * Replaces the base back behaviour and ignores its argument: the toolbar back button follows
     * the same recorder check and exit prompt as the upload button. Any exception, such as a
     * missing menu_back view, is printed and leaves the button unset.
     */
    @Override
    public void setBack(boolean isTrue) {
        try {
            ((ImageButton) findViewById(R.id.menu_back))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (recordLayout.isRecordingAndAsk() == false) confirmExit();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
