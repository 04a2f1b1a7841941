/*
 * Downloads a PDF of the given questions from the server, writes it to the download folder and
 * shows it in an in-page file viewer, with a button that hands the file to the QQ app. The
 * question ids, title, subject, task type and fromType come from the intent built by startPreview.
 * Each onResume recreates the viewer when needed, rebuilds the content and label filters from the
 * QuestionFilterManager selections, and downloads again. Returning from the settings screen
 * therefore reloads with the new filters, while onStop tears the viewer down and marks it for
 * recreation. The filter manager is cleared when the activity is destroyed.
 */
package com.almevel.mumu.wrong.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.mumu.wrong.QuestionFilterManager;
import com.almevel.mumu.wrong.R;
import com.almevel.mumu_view.wrong.WrongQuestionManager;
import com.almevel.mumu_view.wrong.modle.WrongStudyDate;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.QuestionFilterBean;
import com.almevel.mumuclass.lib_common.request.PostByteListenner;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.SuperFileView;
import com.yanzhenjie.nohttp.tools.IOUtils;
import com.zhaojin.myviews.Loading;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 下载预览
 */
public class DownloadPreviewActivity extends BaseViewActivity {
    private Button sendPcButton;
    private LinearLayout contentLayout;
    private SuperFileView previewView;
    /**
     * True when contentLayout has no viewer. onCreate and clearPreview set it, and showPreviewView
     * resets it, so only one viewer is added per resume.
     */
    private boolean needsPreview;

    private String title;
    /**
     * Path of the first file downloaded in this activity instance. It is used for sharing and as
     * the first-download marker in onFileReady.
     */
    private String localPath;

    private String subjectId;
    private String taskType;
    /**
     * Read from the intent extra, or 0 when it is absent. The value 1297 adds studentId to the
     * download request, and the value is passed on to the settings screen.
     */
    private int fromType;
    private ArrayList<String> questionIds;

    /**
     * Comma-joined into the contentSet and labelTagSet parameters. They are seeded with defaults
     * in onCreate and replaced in onResume when the filter manager has lists.
     */
    private List<String> contentSet = new ArrayList<>();
    private List<String> labelTagSet = new ArrayList<>();

    private void showPreviewView() {
        if (needsPreview) {
            needsPreview = false;
            // A new viewer is built each time, because clearPreview removes the old one from the
            // layout.
            previewView = new SuperFileView(this);
            previewView.setBackgroundResource(R.color.white);
            contentLayout.addView(previewView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            previewView.show();
        }
    }

    /**
     * The extra keys here must match those read in onCreate, e.g. the title travels as "name".
     */
    public static void startPreview(Activity activity, String title, ArrayList<String> questionIds, String subjectId, String taskType, int fromType) {
        Intent intent = new Intent(activity, DownloadPreviewActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("taskType", taskType);
        intent.putExtra("fromType", fromType);
        intent.putStringArrayListExtra("questionIds", questionIds);
        activity.startActivity(intent);
    }

    /**
     * 文件加载成功回调
     *
     * @param filePath 文件路径
     */
    private void onFileReady(String filePath) {
        // Runs from the download callback. previewView exists because onResume calls
        // showPreviewView before downloadPdf.
        sendPcButton.setVisibility(View.VISIBLE);
        previewView.displayFile(new File(filePath));
        // Only the first file of this activity instance updates the daily counter. Later reloads
        // after settings changes leave it alone.
        if (TextUtils.isEmpty(localPath)) {
            localPath = filePath;
            // The stored key is the MMdd date plus the user id plus the subject id. Example: if
            // the stored key equals today's key and wrongcount is 2, it becomes 3. Any other
            // stored key resets wrongcount to 2, and today's key is then recorded.
            if ((DateUtils.getPresentDateByMMdd() + GlobalVariable.getInstance().getUser().getUid() + subjectId).equals((String) SaveDate.getInstence(context).getParam("wrongdate", ""))) {
                //同一天
                int num = 0;
                num = (int) SaveDate.getInstence(this).getParam("wrongcount", 0);
                SaveDate.getInstence(this).saveParam("wrongcount", ++num);
            } else {
                //不同一天
                SaveDate.getInstence(this).saveParam("wrongcount", 2);
            }
            SaveDate.getInstence(this).saveParam("wrongdate", DateUtils.getPresentDateByMMdd() + GlobalVariable.getInstance().getUser().getUid() + subjectId);
        }
    }

    /**
     * 填充默认的标签
     */
    private void fillDefaultTags() {
        // Defaults sent when the filter manager supplies no lists: "content,analysis" and
        // "questionSource,status".
        contentSet.add("content");
        contentSet.add("analysis");
        labelTagSet.add("questionSource");
        labelTagSet.add("status");
    }

    /**
     * 发起分享QQ的Intent
     */
    private void shareToQq() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Shares the first downloaded file through a file Uri, since localPath holds only that
        // path.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(localPath)));
        intent.setType("*/*");
        // The intent targets one package and activity explicitly, so it is started only after
        // checking that the package is installed. Otherwise a toast asks the user to install it.
        intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");

        if (Utils.isPackageExist("com.tencent.mobileqq")) {
            startActivity(intent);
        } else {
            ToastUtils.makeText("请安装手机QQ后重试", this);
        }
    }

    /**
     * 清除预览的内容
     */
    private void clearPreview() {
        // Expects previewView to exist, which holds once onResume has run. Setting needsPreview
        // lets the next onResume build a fresh viewer.
        previewView.onStopDisplay();
        contentLayout.removeAllViews();
        needsPreview = true;
    }

    private String joinQuestionIds() {
        StringBuilder result = new StringBuilder();
        // Same comma join as the two helpers below, e.g. ids a, b give "a,b", and an empty list
        // gives an empty string.
        for (int i = 0; i < questionIds.size(); i++) {
            String questionId = questionIds.get(i);
            result.append(questionId);
            if (i != questionIds.size() - 1) {
                result.append(",");
            }
        }
        return result.toString();
    }

    private String joinContentSet() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < contentSet.size(); i++) {
            String questionId = contentSet.get(i);
            result.append(questionId);
            if (i != contentSet.size() - 1) {
                result.append(",");
            }
        }
        return result.toString();
    }

    private String joinLabelTags() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < labelTagSet.size(); i++) {
            String questionId = labelTagSet.get(i);
            result.append(questionId);
            if (i != labelTagSet.size() - 1) {
                result.append(",");
            }
        }
        return result.toString();
    }

    /**
     * 下载pdf网络请求
     */
    private void downloadPdf() {
        // The TreeMap keeps the parameters ordered by key.
        Map<String, String> param = new TreeMap<>();
        param.put("questionIds", joinQuestionIds());
        param.put("contentSet", joinContentSet());
        param.put("labelTagSet", joinLabelTags());
        param.put("title", title);
        param.put("subjectId", subjectId);
        if (fromType == 1297) {
            param.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        }

        param.put("taskType", taskType);
        // Study year and period come from the manager's study date when it is set, otherwise from
        // SaveDate.
        WrongStudyDate wrongStudyDate = WrongQuestionManager.getInstance().getStudyDate();
        if (wrongStudyDate != null) {
            param.put("studyYear", wrongStudyDate.getStudyYear());
            param.put("studyPeriod", wrongStudyDate.getStudyPeriod());
        } else {
            param.put("studyYear", SaveDate.getInstence(this).getStudyYear());
            param.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        }

        // The selected chapter's code fills answerSet and the selected point's code fills paper.
        // Without a selection the fixed values "last" and "A4" are sent.
        QuestionFilterBean chapter = QuestionFilterManager.getInstance().getSelectedChapter();
        if (chapter != null) {
            param.put("answerSet", chapter.getCode());
        } else {
            param.put("answerSet", "last");
        }
        QuestionFilterBean point = QuestionFilterManager.getInstance().getSelectedPoint();
        if (point != null) {
            param.put("paper", point.getCode());
        } else {
            param.put("paper", "A4");
        }
        HttpClient.downloadfile(param, new PostByteListenner(this, Loading.show(null, this, "加载中")) {
            @Override
            protected void onFinish() {
                super.onFinish();
            }

            @Override
            protected void onSuccess(byte[] response) {
                super.onSuccess(response);
                // A null body is ignored: no file is written and the viewer stays empty.
                if (response != null) {
                    FileOutputStream fos = null;
                    File file = null;
                    try {
                        // The file is named after the title, so each download with the same title
                        // replaces the previous file.
                        file = new File(FileUtil.getDownLoadPath() + "/" + DownloadPreviewActivity.this.title + ".pdf");
                        fos = new FileOutputStream(file);
                        fos.write(response, 0, response.length);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed before the file is displayed. The finally block
                        // calls onFileReady whenever the File object was created, whether or not
                        // the write completed.
                        IOUtils.closeQuietly(fos);
                        if (file != null) {
                            onFileReady(file.getAbsolutePath());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_preview);
        setTitle("下载预览");
        setBack(true);
        title = getIntent().getStringExtra("name");
        subjectId = getIntent().getStringExtra("subjectId");
        taskType = getIntent().getStringExtra("taskType");
        questionIds = getIntent().getStringArrayListExtra("questionIds");
        fromType = getIntent().getIntExtra("fromType", 0);
        // The title-bar text button becomes the entry to the settings screen.
        TextView textView = (TextView) findView(R.id.textbtn);
        textView.setVisibility(View.VISIBLE);
        textView.setText("设置");
        contentLayout = (LinearLayout) findView(R.id.download_content_layout);
        sendPcButton = (Button) findView(R.id.download_send_pc_btn);
        sendPcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQq();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tears down the viewer before leaving. On return, onResume rebuilds it and
                // downloads again using the filters chosen on the settings screen.
                clearPreview();
                Intent intent = new Intent(DownloadPreviewActivity.this, StudentWrongDownloadSettingActivity.class);
                intent.putExtra("fromType", fromType);
                startActivity(intent);
            }
        });
        // Makes the first onResume add the viewer.
        needsPreview = true;
        fillDefaultTags();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared filter selections, so the next preview starts from the default tags.
        QuestionFilterManager.getInstance().clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPreviewView();
        // Unless StringUtils.isEmpty reports the list empty, the tags are replaced by the codes of
        // the selected entries only, which can leave the set empty.
        List<QuestionFilterBean> chapter = QuestionFilterManager.getInstance().getChapterList();
        if (!StringUtils.isEmpty(chapter)) {
            contentSet.clear();
            for (QuestionFilterBean questionFilterBean : chapter) {
                if (questionFilterBean.isSelected()) {
                    contentSet.add(questionFilterBean.getCode());
                }
            }
        }
        List<QuestionFilterBean> point = QuestionFilterManager.getInstance().getPointList();
        if (!StringUtils.isEmpty(point)) {
            labelTagSet.clear();
            for (QuestionFilterBean questionFilterBean : point) {
                if (questionFilterBean.isSelected()) {
                    labelTagSet.add(questionFilterBean.getCode());
                }
            }
        }
        // Downloads on every resume, including the first and each return from another screen.
        downloadPdf();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with showPreviewView in onResume: the viewer is removed here and rebuilt there.
        clearPreview();
    }
}
