/*
 * Keeps a student's in-progress task answers and submits them. restoreSavedAnswers and saveAnswers
 * round-trip the answers and the elapsed time through one LitePal row keyed by task id and user
 * id, and fillAnswersFromStudent rebuilds answer objects from the server's answer strings.
 * startSubmit picks a confirmation dialog by comparing QuestionUtils.selectedQuestions with the
 * question list. The dialog's handler, or submitDirectly, then runs submitAnswers, which builds
 * the answer tree, splits the time per question and hands answers and files to uploadAnswers. All
 * of these share the singleton's task detail, activity, question list, used time and listener, and
 * they read taskDetail without a null check, so setTaskDetail comes first.
 */
package com.almevel.mumu_view.data;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;

import com.android.volley.model.FormFile;
import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.QustionsAnswers;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;
import com.almevel.mumuclass.lib_common.entity.TableStudentTask;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.Num2ChineseUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * One shared instance holds the state between calls, so a later startSubmit or submitDirectly
 * replaces the activity and list that an already open dialog's handler will submit.
 */
public class StudentTaskAnswerManager {

    /**
     * Set by startSubmit and submitDirectly. The dialogs, the loading view and the hop back to the
     * UI thread during upload all use it.
     */
    private Activity activity;

    /**
     * Supplies the task id for the saved row and the upload, and the package id sent with the
     * upload.
     */
    private StudentTaskDetailBean taskDetail;
    /**
     * May be null; every place that calls it checks first.
     */
    private AnswerSubmitListener listener;

    /**
     * Replaced by startSubmit and submitDirectly. submitAnswers reads it, including when a dialog
     * handler runs after the dialog was shown.
     */
    private List<ResQuestionListBean> questionList = new ArrayList<>();
    /**
     * Total time given to the submit methods; submitAnswers divides it across the questions.
     */
    private int usedTime;

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and class initialization makes that happen once.
     */
    private static class InstanceHolder {
        private final static StudentTaskAnswerManager instance = new StudentTaskAnswerManager();
    }

    public static StudentTaskAnswerManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns this so setters chain, e.g. getInstance().setListener(l).setTaskDetail(d).
     */
    public StudentTaskAnswerManager setListener(AnswerSubmitListener listener) {
        this.listener = listener;
        return this;
    }

    public StudentTaskAnswerManager setTaskDetail(StudentTaskDetailBean taskDetail) {
        this.taskDetail = taskDetail;
        return this;
    }

    /**
     * 从数据库恢复保存的答案
     */
    public List<ResQuestionListBean> restoreSavedAnswers(Chronometer chronometer, List<ResQuestionListBean> questionList) {
        // Reads the rows for this task and the current user. A missing user or task detail throws,
        // is caught below, and the list comes back unchanged.
        try {
            List<TableStudentTask> tasks = DataSupport
                    .where("taskId=? and userId=?", taskDetail.getTaskId(), GlobalVariable.getInstance().getUser().getUid())
                    .find(TableStudentTask.class);
            if (!StringUtils.isEmpty(tasks)) {

                TableStudentTask task = tasks.get(0);

                // Moving the base back by the saved time shows that time as already elapsed: a
                // saved 90000 shows 01:30 and counts on from there.
                chronometer.setBase(SystemClock.elapsedRealtime() - task.getTime());
                chronometer.setText("");

                // Each saved answer is matched to a question by question id and also restores the
                // stored position. Saved answers with no matching question are dropped, and the
                // list returned is the same object passed in.
                List<QustionsAnswers> answers = JsonUtils.listFromJson(task.getAnswers(), QustionsAnswers.class);
                if (!StringUtils.isEmpty(answers)) {
                    for (QustionsAnswers a : answers) {
                        for (ResQuestionListBean question : questionList) {
                            if (a.getQuestionId().equals(question.getQuestionId())) {
                                question.setDoingAnswers(a);
                                question.setPosition(a.getPosition());
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionList;
    }

    /**
     * 开始上传
     */
    public void startSubmit(int usedTime, Activity activity, List<ResQuestionListBean> questionList) {
        // The fields are stored before the dialog opens because its handlers call submitAnswers
        // later and read them then.
        this.usedTime = usedTime;
        this.activity = activity;
        this.questionList = questionList;
        if (StringUtils.isEmpty(QuestionUtils.selectedQuestions)) {

            showUnfinishedDialog();

        } else {

            // The finished dialog shows only when the counts are equal, e.g. 10 selected of 10; 9
            // of 10, or no selection, shows the unfinished dialog.
            if (QuestionUtils.selectedQuestions.size() == questionList.size()) {
                showFinishedDialog();
            } else {
                showUnfinishedDialog();
            }
        }
    }

    /**
     * Updates the time without submitting, so a later dialog-driven submitAnswers uses the new
     * value.
     */
    public void setUsedTime2(int usedTime) {
        this.usedTime = usedTime;
    }

    /**
     * 保存进度
     */
    public void saveAnswers(long time, List<ResQuestionListBean> questionList) {

        // Nothing is saved for an empty list, with no logged-in user, when
        // QuestionUtils.isSubmitted returns false for the task, or when no question is selected.
        if (StringUtils.isEmpty(questionList)) {
            return;
        }

        if (GlobalVariable.getInstance().getUser() == null) {
            return;
        }

        if (!QuestionUtils.isSubmitted(taskDetail)) {
            return;
        }
        if (StringUtils.isEmpty(QuestionUtils.selectedQuestions)) {
            return;
        }

        String taskId = taskDetail.getTaskId();
        String userId = GlobalVariable.getInstance().getUser().getUid();

        //先删除之前的记录
        deleteSavedTask();

        // Deleting first and saving one row leaves a single row for the task and user, which
        // restoreSavedAnswers reads as tasks.get(0).
        TableStudentTask task = new TableStudentTask();
        task.setTaskId(taskId);
        task.setUserId(userId);
        // Read back by restoreSavedAnswers, which subtracts it from elapsedRealtime, so it is
        // treated as milliseconds.
        task.setTime(time);
        task.setAnswers(toAnswersJson(questionList));

        task.save();
    }

    /**
     * Only questions holding an answer object are written. Question id and position are copied
     * into each answer first because restoreSavedAnswers matches on that id and restores that
     * position.
     */
    private String toAnswersJson(List<ResQuestionListBean> questionList) {
        List<QustionsAnswers> answers = new ArrayList<>();

        for (ResQuestionListBean q : questionList) {
            if (q.getDoingAnswers() != null) {

                q.getDoingAnswers().setQuestionId(q.getQuestionId());
                q.getDoingAnswers().setPosition(q.getPosition());

                answers.add(q.getDoingAnswers());
            }
        }
        return JsonUtils.jsonFromObject(answers);
    }

    /**
     * 填充连线的答案
     */
    public void fillMatchAnswers(ResQuestionListBean question) {
        // Runs outside the try, so the question must already hold an answer object; submitAnswers
        // ensures that before calling. The cast needs the stored list to be an ArrayList.
        ArrayList<String> arrayList = (ArrayList<String>) question.getDoingAnswers().getMatchAnswers();
        List<String> longAnswers = new ArrayList<>();
        try {
            // One slot per matching group: 6 choices with matchingNum 2 give 3 slots, with 3 give
            // 2. A matchingNum of 0 throws here, is caught, and the answer becomes an empty slot
            // list.
            int step = question.getMatchingNum();
            int size = question.getChoiceList().size() / step;

            for (int i = 0; i < size; i++) {
                longAnswers.add("");
            }

            if (!StringUtils.isEmpty(arrayList)) {
                // Each answer is two 2-character segments, swapped when the first segment's second
                // character sorts after the other's, so "B2A1" becomes "A1B2".
                if (step == 2) {
                    for (int j = 0; j < arrayList.size(); j++) {
                        String answer = arrayList.get(j);
                        String firstSegment = answer.substring(0, 2);
                        String secondSegment = answer.substring(2, 4);

                        if (firstSegment.substring(1).compareTo(secondSegment.substring(1)) > 0) {
                            answer = secondSegment + firstSegment;
                        }

                        // The segment containing "1" picks the slot: the number char2Num gives for
                        // it, less one unless it is zero. An index past the slot count throws, is
                        // caught, and stops filling, keeping the answers already placed.
                        int index = Num2ChineseUtils.char2Num(findOneSegment(answer));
                        if (index == 0) {
                            index = 0;
                        } else {
                            index = index - 1;
                        }
                        longAnswers.set(index, answer);
                    }
                } else if (step == 3) {

                    // With three columns, pairs are first joined into chains by
                    // mergePairedSegments, which consumes arrayList and leaves it empty.
                    List<String> merged = new ArrayList<>();
                    mergePairedSegments(arrayList, merged);

                    int size1 = merged.size();
                    for (int j = 0; j < size1; j++) {
                        String answer = merged.get(j);
                        int index = Num2ChineseUtils.char2Num(findOneSegment(answer));
                        if (index == 0) {
                            index = 0;
                        } else {
                            index = index - 1;
                        }
                        longAnswers.set(index, answer);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        question.getDoingAnswers().setMatchAnswers(longAnswers);

    }

    /**
     * 四个一组的数据合并
     */
    private void mergePairedSegments(List<String> arrayList, List<String> merged) {
        // Each call takes the first remaining entry, joins at most one partner to it, adds the
        // result to merged and recurses on what is left. j stays 0, so the search covers entries 1
        // to size-1.
        int size = arrayList.size();
        int j = 0;

        String first = "";
        String partner = "";
        String chain = "";

        if (j < size) {
            //先保存一个
            first = arrayList.get(j);
            String firstSegment = first.substring(0, 2);
            String secondSegment = first.substring(2, 4);

            //判断第一个两个字母是不是交换顺序
            String ordered = first;
            // Same ordering as in fillMatchAnswers, so "C3B2" becomes "B2C3".
            if (firstSegment.substring(1).compareTo(secondSegment.substring(1)) > 0) {
                ordered = secondSegment + firstSegment;
            }
            chain = ordered;

            // A partner is searched for only when another entry follows. chain starts as the
            // ordered pair, so a lone last entry is added as that pair.
            if (j < size - 0 - 1) {

                //重要：修改chain的值
                chain = ordered;

                //寻找另外一个字符串
                for (int k = 0; k < size - j - 1; k++) {
                    String subTemp = arrayList.get(k + 1);
                    String partnerFirst = subTemp.substring(0, 2);
                    String partnerSecond = subTemp.substring(2, 4);

                    // An entry that shares a two-character segment with chain is chained onto it,
                    // and its other segment goes before or after chain. For example, "A1B2"
                    // followed by "B2C3" gives "A1B2C3", because "1" sorts before "3".
                    if (chain.contains(partnerFirst)) {

                        //按顺序拼接
                        if (chain.substring(1, 2).compareTo(partnerSecond.substring(1)) > 0) {
                            chain = partnerSecond + chain;
                        } else {
                            chain = chain + partnerSecond;
                        }

                        partner = subTemp;

                        break;

                    } else if (chain.contains(partnerSecond)) {

                        // Mirror of the branch above when the shared segment is the partner's
                        // second one: chain "B2C3" with "A1B2" compares "2" to "1" and puts "A1"
                        // in front, giving "A1B2C3".
                        if (chain.substring(1, 2).compareTo(partnerFirst.substring(1)) > 0) {
                            chain = partnerFirst + chain;
                        } else {
                            chain = chain + partnerFirst;
                        }

                        partner = subTemp;

                        break;
                    }
                }
            }

            merged.add(chain);

            // partner stays empty when nothing matched, so then only the first entry is removed.
            if (!TextUtils.isEmpty(partner)) {
                arrayList.remove(partner);
            }

            // Each call removes at least first, so the list shrinks and the recursion ends.
            // remove(Object) drops the first equal entry, so duplicate answers are consumed one at
            // a time. This mutates the caller's list.
            arrayList.remove(first);
        }

        if (arrayList.size() > 0) {
            mergePairedSegments(arrayList, merged);
        }
    }

    /**
     * 找到答案中第一个包含"1"的两字符片段
     */
    private String findOneSegment(String answer) {
        // Splits the answer into 2-character segments from the start, ignoring an odd last
        // character, and returns the first that contains "1": "B2A1C3" gives "A1". With no such
        // segment, or an empty answer, it returns an empty string.
        String segmentFind = "";
        if (!TextUtils.isEmpty(answer)) {
            int templength = answer.length() / 2;
            for (int i = 0; i < templength; i++) {
                String chars = answer.substring(i * 2, (i + 1) * 2);
                if (chars.contains("1")) {
                    segmentFind = chars;
                    break;
                }
            }
        }
        return segmentFind;
    }

    /**
     * 从服务器上过来的答案
     */
    public void fillAnswersFromStudent(List<ResQuestionListBean> questionList) {

        // Questions without a server answer are skipped, and filter types other than QT001 to
        // QT004 get nothing. Each question that gets an answer object is also added to
        // QuestionUtils.selectedQuestions, which startSubmit and saveAnswers check.
        try {
            if (!StringUtils.isEmpty(questionList)) {
                for (ResQuestionListBean bean : questionList) {

                    if (TextUtils.isEmpty(bean.getStudentAnswer())) {
                        continue;
                    }

                    if ("QT001".equals(bean.getFilterType())) {

                        // A QT001 answer is kept only when it equals one of the choice options;
                        // otherwise the question stays unanswered and unselected.
                        for (int index = 0; index < StringUtils.getListSize(bean.getChoiceList()); index++) {
                            if (bean.getStudentAnswer().equals(bean.getChoiceList().get(index).getOption())) {

                                QustionsAnswers anwers = new QustionsAnswers();
                                anwers.setQuestionId(bean.getQuestionId());
                                anwers.setFilterType(bean.getFilterType());

                                anwers.setChooseAnswer(bean.getChoiceList().get(index).getOption());

                                bean.setDoingAnswers(anwers);

                                QuestionUtils.selectedQuestions.add(bean);

                                break;
                            }
                        }

                    } else if ("QT002".equals(bean.getFilterType()) || "QT004".equals(bean.getFilterType())) {

                        QustionsAnswers anwers = new QustionsAnswers();
                        anwers.setQuestionId(bean.getQuestionId());
                        anwers.setFilterType(bean.getFilterType());

                        // The same string is stored as chooseAnswer for QT002 and as choiceAnswer
                        // for QT004.
                        if ("QT002".equals(bean.getFilterType())) {
                            anwers.setChooseAnswer(bean.getStudentAnswer());

                        } else {
                            anwers.setChoiceAnswer(bean.getStudentAnswer());
                        }

                        bean.setDoingAnswers(anwers);

                        QuestionUtils.selectedQuestions.add(bean);

                    } else if ("QT003".equals(bean.getFilterType())) {

                        // Padding the separator with spaces keeps empty blanks, which a plain
                        // split drops at the end: "a/separatorb/separator" becomes "a /separator b
                        // /separator ", splits to "a ", " b ", " " and trims to "a", "b", "".
                        String[] answers = bean.getStudentAnswer().replaceAll("/separator", " /separator ").split("/separator");
                        for (int i = 0; i < answers.length; i++) {
                            answers[i] = answers[i].trim();
                        }

                        QustionsAnswers anwers = new QustionsAnswers();
                        anwers.setFilterType(bean.getFilterType());
                        anwers.setQuestionId(bean.getQuestionId());

                        anwers.setBlankAnswers(answers);
                        bean.setDoingAnswers(anwers);

                        QuestionUtils.selectedQuestions.add(bean);

                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the loop; questions already handled keep their answers and
            // selection.
            e.printStackTrace();
        }
    }

    /**
     * 直接提交答案，不弹确认框
     */
    public void submitDirectly(int usedTime, Activity activity, List<ResQuestionListBean> questionList) {
        // Same state setup as startSubmit, but submits at once whatever the selection count.
        this.usedTime = usedTime;
        this.activity = activity;
        this.questionList = questionList;

        submitAnswers();
    }

    /**
     * 提交答案
     */
    private void submitAnswers() {


        // The count is raised to 1 for an empty list so the division below cannot be by zero.
        int questionSize = StringUtils.getListSize(questionList);
        questionSize = questionSize > 0 ? questionSize : 1;

        // Integer division spreads the time evenly: 100 over 4 questions gives 25 each. When it
        // rounds to 0 the question count is used instead, so 5 over 10 questions gives 10 each.
        long uploadTime = usedTime / (long) questionSize;
        uploadTime = uploadTime == 0 ? questionSize : uploadTime;

        LogUtil.d("uploadTime:   " + usedTime + "  " + uploadTime);

        //所有答案
        final List<QustionsAnswers> allAnswer = new ArrayList<>();
        final Map<String, List<File>> uploads = new HashMap<>();

        //有子大题的大题
        final Map<String, ResQuestionListBean> fatQuestions = new HashMap<>();


        //第一步，先将各个题(除去子大题)的答案存起来
        for (int i = 0; i < StringUtils.getListSize(questionList); i++) {

            ResQuestionListBean question = questionList.get(i);

            // Every question gets an answer object stamped with its id and type, so unanswered
            // questions are still sent.
            if (question.getDoingAnswers() == null) {

                QustionsAnswers answer = new QustionsAnswers();
                answer.setQuestionId(question.getQuestionId());
                answer.setFilterType(question.getFilterType());

                question.setDoingAnswers(answer);

            } else {
                question.getDoingAnswers().setQuestionId(question.getQuestionId());
                question.getDoingAnswers().setFilterType(question.getFilterType());
            }

            //记录有子大题的大题
            if (question.getpBean() == null) {

                //整理连线题的答案
                if ("QT009".equals(question.getFilterType())) {
                    // Match answers are laid out into their slots before being added.
                    fillMatchAnswers(question);
                }
                // Only questions without a parent go into the top-level list; sub-question answers
                // are sent inside their parent's answer built below.
                allAnswer.add(question.getDoingAnswers());

            } else {
                //可能有多份相同的大题。去掉
                if (!fatQuestions.containsKey(question.getpBean().getQuestionId())) {
                    // Several sub-questions share one parent, so the first one seen records it by
                    // its question id.
                    fatQuestions.put(question.getpBean().getQuestionId(), question.getpBean());
                }
            }

            //收集答案文件
            if (!StringUtils.isEmpty(question.getDoingAnswers().getSubjectiveAnswerPath())) {

                // Only paths that exist on disk are kept. The list is keyed by getId, not the
                // question id, and that key becomes the upload file name.
                List<File> files = new ArrayList<>();

                for (int j = 0; j < question.getDoingAnswers().getSubjectiveAnswerPath().size(); j++) {
                    String path = question.getDoingAnswers().getSubjectiveAnswerPath().get(j);
                    File file = new File(path);
                    if (file.exists()) {
                        files.add(file);
                    }
                }

                uploads.put(question.getId(), files);
            }

            // Parent totals below are summed from these per-question times.
            question.getDoingAnswers().setUsedTime((int) uploadTime);
        }

        // HashMap order is unspecified, so parent answers follow all top-level answers in no set
        // order.
        for (ResQuestionListBean bigQuestion : fatQuestions.values()) {
            QustionsAnswers fatAnswer = new QustionsAnswers();
            fatAnswer.setQuestionId(bigQuestion.getQuestionId());
            fatAnswer.setFilterType(bigQuestion.getFilterType());

            List<QustionsAnswers> bigQuestionAnswer = new ArrayList<>();
            int fatTime = 0;

            // Sub-answers follow the parent's subQuestions order, and a sub-question not found in
            // questionList is left out. The parent's time is the sum: three sub-answers of 25 give
            // 75.
            for (int j = 0; j < bigQuestion.getSubQuestions().size(); j++) {
                for (int k = 0; k < questionList.size(); k++) {

                    if (bigQuestion.getSubQuestions().get(j).getQuestionId().equals(questionList.get(k).getQuestionId())) {

                        QustionsAnswers answer = questionList.get(k).getDoingAnswers();

                        bigQuestionAnswer.add(answer);
                        fatTime += answer.getUsedTime();

                        break;
                    }
                }
            }

            fatAnswer.setSubQuestionAnswers(bigQuestionAnswer);
            fatAnswer.setUsedTime(fatTime);

            //添加到大答案集合
            allAnswer.add(fatAnswer);
        }

        uploadAnswers(allAnswer, uploads);
    }

    private void uploadAnswers(final List<QustionsAnswers> allAnswers, final Map<String, List<File>> fileMap) {

        // The loading view stays until onFinish. Files are prepared on a background thread, and
        // the request is built and sent on the UI thread through activity.runOnUiThread.
        final Loading loading = Loading.show(null, activity, "正在提交");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FormFile> formFiles = new ArrayList<>();

                for (Map.Entry<String, List<File>> v : fileMap.entrySet()) {
                    File answerFile = null;

                    // A list whose first file ends in ".mp3" uploads only that file; any other
                    // list, including an empty one, is passed to FileUtil.mergeBitmap to get one
                    // file.
                    if (!v.getValue().isEmpty() && v.getValue().get(0).getAbsolutePath().endsWith(".mp3")) {
                        answerFile = v.getValue().get(0);

                    } else {
                        answerFile = FileUtil.mergeBitmap(v.getValue());
                    }

                    if (answerFile != null && answerFile.exists()) {
                        if (answerFile.getName().endsWith(".mp3")) {
                            // mp3 files are named by the key plus the last four characters of
                            // their name; others by the key plus ".jpg". Every part uses the form
                            // field "uploadFile".
                            FormFile ff = new FormFile(v.getKey() + answerFile.getName().substring(answerFile.getName().length() - 4), answerFile, "uploadFile", null);
                            formFiles.add(ff);
                        } else {
                            FormFile ff = new FormFile(String.format("%s.jpg", v.getKey()), answerFile, "uploadFile", null);
                            formFiles.add(ff);
                        }
                    }
                }
                FormFile[] fs = new FormFile[formFiles.size()];
                formFiles.toArray(fs);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> params = new HashMap<>();

                        params.put("taskId", taskDetail.getTaskId());
                        params.put("packageId", taskDetail.getPackageId());
                        params.put("studentId", GlobalVariable.getInstance().getUser().getUid());
                        params.put("answerList", allAnswers);


                        Map<String, String> args = new HashMap<>();

                        String data = JsonUtils.jsonFromObject(params);
                        // The whole answer set goes as one JSON string, with each "……" replaced by
                        // "......".
                        args.put("answerJson", data.replaceAll("……", "......"));

                        PostListenner postListener = new PostListenner(activity) {
                            @Override
                            protected void code2000(ResponseResult result) {
                                // The saved row is removed only on a success result, so after a
                                // failed upload restoreSavedAnswers can still bring the progress
                                // back.
                                super.code2000(result);

                                //上传成功了就删除之前的
                                deleteSavedTask();

                                if (listener != null) {
                                    listener.onSuccess(result.getResult());
                                }
                            }

                            @Override
                            protected void codeOther(ResponseResult result) {
                                super.codeOther(result);

                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }

                            @Override
                            protected void onFinish() {
                                // Dismissal errors are caught so onFinish2 still reaches the
                                // listener.
                                super.onFinish();
                                try {
                                    loading.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (listener != null) {
                                    listener.onFinish2();
                                }
                            }
                        };

                        HttpClient.studentSaveAnswer(activity, args, fs, postListener);
                    }
                });
            }
        }).start();

    }

    /**
     * 删除保存的答案
     */
    private void deleteSavedTask() {
        // Removes every row for the task and current user; getUser() is used without a null check.
        String taskId = taskDetail.getTaskId();
        String userId = GlobalVariable.getInstance().getUser().getUid();

        DataSupport.deleteAll(TableStudentTask.class, " taskId=? and userId=?", taskId, userId);
    }

    private void showUnfinishedDialog() {
        // The first handler only calls onConfirm and does not submit. The second calls onDismiss
        // and then submitAnswers with the fields stored by startSubmit.
        DialogUtil.showPublicDialog(activity, R.drawable.icon_dialog_student_task_nofinish, "", "作答未完成,点击提交后不可修改\n是否确认提交?",
                "继续作答", "确认提交",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDismiss();
                        }
                        submitAnswers();
                    }
                });
    }

    private void showFinishedDialog() {
        // Only the first handler is given, and the second is null: it calls onDismiss and then
        // submitAnswers.
        DialogUtil.showPublicDialog(activity, R.drawable.icon_dialog_student_task_finished, "", "请认真检查,点击提交后不可修改\n是否确认提交?",
                "确认提交", "检查一下",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDismiss();
                        }
                        submitAnswers();
                    }
                }, null);
    }

    /**
     * Callbacks from the dialogs and the upload: onSuccess gets a success response's result
     * string, onFailure comes from codeOther, and onFinish2 follows dismissal of the loading view.
     */
    public interface AnswerSubmitListener {
        void onConfirm();

        void onSuccess(String result);

        void onDismiss();

        void onFailure();

        void onFinish2();
    }
}
