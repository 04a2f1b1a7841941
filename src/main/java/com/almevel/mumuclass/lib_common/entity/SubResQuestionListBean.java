/*
 * Holds one question's data (identity, type code, content, choices, answers, scores, timing,
 * student lists and tag lists) and derives display values from it. Many getters fall back between
 * paired fields (questionId/id/uid, choiceList/questionChoices, knowledgeIds/pointIds,
 * useTime/useTimes), and several write the fallback back into the field, so reading can change
 * state. The type code in filterType drives isSubjective, getType, getTypeInt, getTypeString and
 * the default type name; it defaults to "QT001", and the type getters fill it from questionType
 * when it is null. Scores choose a drawable resource in getBgResouseId, and the students list
 * feeds getDaipigaiCount and toString. clone gives a shallow copy, so lists and nested beans stay
 * shared with the original.
 */
package com.almevel.mumuclass.lib_common.entity;

import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implementing Cloneable is what lets super.clone() in clone succeed instead of throwing
 * CloneNotSupportedException.
 */
public class SubResQuestionListBean implements Serializable ,Cloneable{

    private String id;
    private String uid;
    private String url;
    /**
     * Type code read by isSubjective, getType, getTypeInt, getTypeString and getDeafultFilterName;
     * it starts as "QT001" and is replaced by questionType only when it has been set to null.
     */
    private String filterType = "QT001";
    private String filterTypeName;
    private String questionId;
    /**
     * Also defaults to "QT001"; it is copied into filterType by the type getters when filterType
     * is null.
     */
    private String questionType = "QT001";
    private int difficulty;
    private String questionTypeName;
    private String difficultyName;
    private String phaseCode;
    private String phaseCodeName;
    private String subjectId;
    private String pointId;
    private String chapterId;
    private String content;
    private List<String> answer;
    private String singleStatus;
    private String analysis;
    private String questionRateName;
    private String optionSize;
    private float score;
    private String correctRate;
    private String questionRate;
    private String deleted;
    private String creator;
    private String status;
    private String questionNum;
    private int oldQuestionIndex;
    private String isCorrected;
    private float studentScore;
    private float scoreTotal;
    private String studentScoreName;
    private String typeFlag;
    private List<ResQuestionListBean.Student> students;
    private List<ChoiceListBean> choiceList;
    private List<ResQuestionListBean.Student> wrongStudents;
    private List<ResQuestionListBean> subQuestions;
    /**
     * -1 means no choice is selected; getSelectAnswer returns "" for it, and any other value is
     * used directly as an index into choiceList.
     */
    private int position = -1;
    private String useTime;
    private String useTimes;
    /**
     * Millisecond timestamp; 0 means unset, and getUsedTime overwrites a 0 with the current time.
     */
    private long startTime;
    private long endTime;
    private List<ChoiceListBean> questionChoices;
    private List<Attach> attachments;
    private String studentAnswer;
    private String comments;
    /**
     * Public field that is also exposed through isChecked and setChecked, so it can be changed
     * either way.
     */
    public boolean isChecked;
    /**
     * Starts at 1 and only grows, because getMatchingNum stores the largest parsed option number
     * back into it.
     */
    private int matchingNum = 1;
    private String select_answer;
    private List<ResQuestionListBean.BlankAnswer> blankAnswers;
    private String objective;
    private String sourceName;
    private String source;
    private String taskType;
    private String shareType;
    private String operType;
    private String favoriteFlag;
    private SubjectiveAttributeBean subjectiveAttribute;
    private FillAttributeBean fillAttribute;
    private QustionsAnswers doingAnswers;
    private SharedInfo sharedInfo;
    private List<String> subjectIds;
    private List<String> bookIds;
    private List<String> subjectNames;
    private List<String> bookNames;
    private List<String> knowledgeNames;
    private List<String> knowledgeIds;
    private List<String> capacityIds;
    private List<String> capacityNames;
    private List<String> chapterIds;
    private List<String> chapterNames;
    private List<String> pointIds;
    private List<String> pointNames;
    /**
     * Starts as an empty list, so getQuestionList returns a non-null list until setQuestionList
     * replaces it.
     */
    private List<ResQuestionListBean> QuestionList = new ArrayList<>();
    private boolean isComplexGroup;
    private List<ResQuestionListBean.BlankAnswer> studentBlankAnswers;
    private List<ResQuestionListBean.BlankAnswer> studentBlankAnswerVOs;
    private List<ResQuestionListBean> subQuestionDetails;
    private String newQuestionNum;
    private String operTypeName;
    private boolean isCard;

    private Map<String,Float> percentMap;//正确率 Map集合

    public Map<String, Float> getPercentMap() {
        return percentMap;
    }

    public void setPercentMap(Map<String, Float> percentMap) {
        this.percentMap = percentMap;
    }

    public List<ResQuestionListBean.BlankAnswer> getStudentBlankAnswers() {
        return studentBlankAnswers;
    }

    public void setStudentBlankAnswers(List<ResQuestionListBean.BlankAnswer> studentBlankAnswers) {
        this.studentBlankAnswers = studentBlankAnswers;
    }

    public List<ResQuestionListBean.BlankAnswer> getStudentBlankAnswerVOs() {
        // Falls back to studentBlankAnswers when the VO list is empty, without storing the
        // fallback, so a later setStudentBlankAnswerVOs still takes precedence.
        return StringUtils.isEmpty(studentBlankAnswerVOs) ? studentBlankAnswers : studentBlankAnswerVOs;
    }

    public void setStudentBlankAnswerVOs(List<ResQuestionListBean.BlankAnswer> studentBlankAnswerVOs) {
        this.studentBlankAnswerVOs = studentBlankAnswerVOs;
    }

    public boolean isComplexGroup() {
        return isComplexGroup;
    }

    public void setComplexGroup(boolean complexGroup) {
        isComplexGroup = complexGroup;
    }

    /**
     * Holder for one attachment's url, type and file name, with no derived logic.
     */
    public static class Attach implements Serializable {
        private String url;
        private String type;
        private String fileName;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }

        public String getFileName() {
            return fileName;
        }
    }

    /**
     * Object.clone makes a shallow field-by-field copy, so the copy shares every list, Attach,
     * answer and nested bean with this instance; changing a shared list through one is visible
     * through the other.
     */
    @Override
    public Object clone() {
        SubResQuestionListBean copy = null;
        try {
            //Object中的clone()识别出你要复制的是哪一个对象。
            copy = (SubResQuestionListBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable this branch is not reached in practice; if it
            // were, the stack trace is printed and null is returned rather than an exception
            // propagating.
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * Replaces each "/$img$/" placeholder in the given content, left to right, with an img tag for
     * the next URL in the list; e.g. "a/$img$/b/$img$/c" with ["u1","u2"] gives a<img
     * src="u1">b<img src="u2">c. It works on the argument, not on the content field.
     */
    public String replaceImgUrl(String content, List<String> imgUrls) {
        // With no URLs the content is returned unchanged, placeholders included.
        if (imgUrls == null || imgUrls.size() == 0) return content;
        // No placeholder at all means nothing to replace, so the loop is skipped.
        if (!content.contains("/$img$/")) return content;
        for (int i = 0; i < imgUrls.size(); i++) {
            // Searching from the start each time works because every earlier placeholder has
            // already been replaced.
            int indexImg = content.indexOf("/$img$/");
            // more urls than placeholders
            if (indexImg < 0) break;
            String pre = content.substring(0, indexImg);
            // Adding 7, the length of "/$img$/", skips the placeholder itself; if there are fewer
            // URLs than placeholders, the remaining placeholders stay in the text.
            String next = content.substring(indexImg + 7, content.length());
            content = pre + "<img src=\"" + imgUrls.get(i) + "\">" + next;
        }
        return content;
    }

    public FillAttributeBean getFillAttribute() {
        return fillAttribute;
    }

    public void setFillAttribute(FillAttributeBean fillAttribute) {
        this.fillAttribute = fillAttribute;
    }

    public SubjectiveAttributeBean getSubjectiveAttribute() {
        return subjectiveAttribute;
    }

    public void setSubjectiveAttribute(SubjectiveAttributeBean subjectiveAttribute) {
        this.subjectiveAttribute = subjectiveAttribute;
    }

    public QustionsAnswers getDoingAnswers() {
        return doingAnswers;
    }

    public void setDoingAnswers(QustionsAnswers doingAnswers) {
        this.doingAnswers = doingAnswers;
    }

    public SharedInfo getSharedInfo() {
        return sharedInfo;
    }

    public void setSharedInfo(SharedInfo sharedInfo) {
        this.sharedInfo = sharedInfo;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    private String origin;

    public String getFavoriteFlag() {
        return favoriteFlag;
    }

    public void setFavoriteFlag(String favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(String correctRate) {
        this.correctRate = correctRate;
    }

    /**
     * True for any type code other than the four listed (QT001, QT002, QT003, QT004), including
     * null and codes such as QT005 to QT010.
     */
    public boolean isSubjective() {
        return !"QT001".equals(filterType)
                && !"QT003".equals(filterType)
                && !"QT002".equals(filterType)
                && !"QT004".equals(filterType);
    }

    public String getOperTypeName() {
        return operTypeName;
    }

    public void setOperTypeName(String operTypeName) {
        this.operTypeName = operTypeName;
    }

    /**
     * Pair of marking counters kept per question; a plain holder with no derived logic.
     */
    public static class SubjectiveAttributeBean implements Serializable {
        private int markingCount;//已批改数量

        private int noMarkingCount;//待批改数量

        public int getMarkingCount() {
            return markingCount;
        }

        public void setMarkingCount(int markingCount) {
            this.markingCount = markingCount;
        }

        public int getNoMarkingCount() {
            return noMarkingCount;
        }

        public void setNoMarkingCount(int noMarkingCount) {
            this.noMarkingCount = noMarkingCount;
        }

    }

    /**
     * Error and success counts plus the matching student strings for a question; a plain holder.
     */
    public static class FillAttributeBean implements Serializable {
        private int errorCount;

        private int successCount;

        private String errorStudent;

        private String successStudent;

        public int getErrorCount() {
            return errorCount;
        }

        public void setErrorCount(int errorCount) {
            this.errorCount = errorCount;
        }

        public int getSuccessCount() {
            return successCount;
        }

        public void setSuccessCount(int successCount) {
            this.successCount = successCount;
        }

        public String getErrorStudent() {
            return errorStudent;
        }

        public void setErrorStudent(String errorStudent) {
            this.errorStudent = errorStudent;
        }

        public String getSuccessStudent() {
            return successStudent;
        }

        public void setSuccessStudent(String successStudent) {
            this.successStudent = successStudent;
        }
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }
    public String getQuestionRateName() {
        return questionRateName;
    }

    public void setQuestionRateName(String questionRateName) {
        this.questionRateName = questionRateName;
    }
    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getSingleStatus() {
        return singleStatus;
    }

    public void setSingleStatus(String singleStatus) {
        this.singleStatus = singleStatus;
    }

    public boolean isCard() {
        return isCard;
    }

    public void setIsCard(boolean card) {
        isCard = card;
    }

    /**
     * Resolves the identifier by priority: questionId if non-empty, else id if non-empty, else uid
     * (which may be null); getUid and getQuestionId use the same chain, so all three return the
     * same value.
     */
    public String getId() {
        return !TextUtils.isEmpty(questionId) ? questionId : !TextUtils.isEmpty(id) ? id : uid;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Same chain as getId, so a value passed to setUid only shows up when questionId and id are
     * both empty.
     */
    public String getUid() {
        return !TextUtils.isEmpty(questionId) ? questionId : !TextUtils.isEmpty(id) ? id : uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilterType() {
        return filterType ;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    /**
     * Uses the stored name when non-empty, otherwise a name derived from filterType by
     * getDeafultFilterName.
     */
    public String getFilterTypeName() {
        return !TextUtils.isEmpty(filterTypeName) ? filterTypeName : getDeafultFilterName();
    }

    public void setFilterTypeName(String filterTypeName) {
        this.filterTypeName = filterTypeName;
    }

    /**
     * Same priority chain as getId, so the stored questionId is returned only when non-empty.
     */
    public String getQuestionId() {
        return  !TextUtils.isEmpty(questionId) ? questionId : !TextUtils.isEmpty(id) ? id : uid;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionType() {
        return questionType ;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * When empty, the raw filterTypeName field (not the derived default name) is copied in and
     * kept, so a later setFilterTypeName no longer affects this value.
     */
    public String getQuestionTypeName() {
        if (TextUtils.isEmpty(questionTypeName)){
            questionTypeName = filterTypeName;
        }
        return questionTypeName;
    }

    public void setQuestionTypeName(String questionTypeName) {
        this.questionTypeName = questionTypeName;
    }

    public String getDifficultyName() {
        return difficultyName;
    }

    public void setDifficultyName(String difficultyName) {
        this.difficultyName = difficultyName;
    }

    public String getPhaseCode() {
        return phaseCode;
    }

    public void setPhaseCode(String phaseCode) {
        this.phaseCode = phaseCode;
    }

    public String getPhaseCodeName() {
        return phaseCodeName;
    }

    public void setPhaseCodeName(String phaseCodeName) {
        this.phaseCodeName = phaseCodeName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * Never returns null; a null or empty content becomes "".
     */
    public String getContent() {
        return TextUtils.isEmpty(content) ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Joins the answer list with commas and no trailing comma, e.g. ["A","C"] gives "A,C"; a null
     * or empty list gives "".
     */
    public String getAnswer() {
        String answerStr = "";
        if (answer!=null&& !StringUtils.isEmpty(answer)){
            for (int i = 0; i < answer.size(); i++) {
                if (i == answer.size()-1){
                    answerStr += answer.get(i);
                }else {
                    answerStr += answer.get(i) + ",";
                }
            }
        }
        return answerStr;
    }

    /**
     * Returns the raw list, which may be null, unlike getAnswer.
     */
    public List<String> getAnswerList() {
        return this.answer;
    }

    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }

    /**
     * An empty analysis is shown as "无" rather than an empty string.
     */
    public String getAnalysis() {
        return TextUtils.isEmpty(analysis) ? "无" : analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getOptionSize() {
        return optionSize;
    }

    public void setOptionSize(String optionSize) {
        this.optionSize = optionSize;
    }

    /**
     * When choiceList is empty and questionChoices is not, the questionChoices list itself is
     * stored into choiceList, so both fields then refer to the same list.
     */
    public List<ChoiceListBean> getChoiceList() {
        if (StringUtils.isEmpty(choiceList) && !StringUtils.isEmpty(questionChoices)){
            choiceList =  questionChoices;
        }
        return choiceList;
    }

    public void setChoiceList(List<ChoiceListBean> choiceList) {
        this.choiceList = choiceList;
    }

    /**
     * Returns a boxed Float even though the field is a primitive float.
     */
    public Float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Unboxing the Float argument means passing null throws NullPointerException.
     */
    public void setScore(Float score) {
        this.score = score;
    }

    public String getQuestionRate() {
        return questionRate;
    }

    public void setQuestionRate(String questionRate) {
        this.questionRate = questionRate;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }

    public int getOldQuestionIndex() {
        return oldQuestionIndex;
    }

    public void setOldQuestionIndex(int oldQuestionIndex) {
        this.oldQuestionIndex = oldQuestionIndex;
    }

    public String getIsCorrected() {
        return isCorrected;
    }

    public void setIsCorrected(String isCorrected) {
        this.isCorrected = isCorrected;
    }

    public float getStudentScore() {
        return studentScore;
    }

    /**
     * A scoreTotal of zero or less falls back to score, e.g. scoreTotal 0 and score 5 gives 5.
     */
    public float getScoreTotal() {
        return scoreTotal <= 0 ? score : scoreTotal;
    }

    /**
     * Formats the raw scoreTotal field, so it does not apply the fallback to score that
     * getScoreTotal uses.
     */
    public String getScoreTotalStr() {
        return StringUtils.formatFloat(scoreTotal);
    }

    public void setScoreTotal(float scoreTotal) {
        this.scoreTotal = scoreTotal;
    }

    public void setStudentScore(float studentScore) {
        this.studentScore = studentScore;
    }

    /**
     * Collapses type codes into groups: QT001, QT002 and QT004 keep their own code, QT005 and
     * QT006 become "QT005", QT003 and QT007 become "QT003", and any other code gives "".
     */
    public String getType() {
        String filterTypeNew = "";
        // The fallback is written into filterType itself, so after this call the other type
        // getters also see questionType's value.
        if (filterType==null){
            filterType=questionType;
        }
        switch (filterType) {
            case "QT001":
            case "QT002":
            case "QT004":
                filterTypeNew = filterType;
                break;
            case "QT005":
            case "QT006":
                filterTypeNew = "QT005";
                break;
            case "QT003":
            case "QT007":
                filterTypeNew = "QT003";
                break;
        }

        return filterTypeNew;
    }

    /**
     * Maps the type code to a number: QT001 to 1, QT002 to 2, QT004 to 3, QT003 to 4, QT007 to 5,
     * QT005 and QT006 to 6; unlisted codes such as QT008 keep the default 1.
     */
    public int getTypeInt() {
        int filterType_int = 1;
        if (filterType==null){
            filterType=questionType;
        }
        switch (filterType) {
            case "QT001":
                filterType_int = 1;
                break;
            case "QT002":
                filterType_int = 2;
                break;
            case "QT004":
                filterType_int = 3;
                break;
            case "QT003":
                filterType_int = 4;
                break;
            case "QT007":
                filterType_int = 5;
                break;
            case "QT005":
            case "QT006":
                filterType_int = 6;
                break;
        }
        return filterType_int;
    }

    /**
     * Gives the display label for each type code, including QT008 to QT010, which
     * getDeafultFilterName does not cover; unlisted codes give "".
     */
    public String getTypeString() {
        String typeStr = "";
        if (filterType==null){
            filterType=questionType;
        }
        switch (filterType) {
            case "QT001":
                typeStr = "单选题";
                break;
            case "QT002":
                typeStr = "多选题";
                break;
            case "QT004":
                typeStr = "判断题";
                break;
            case "QT003":
                typeStr = "填空题";
                break;
            case "QT005":
                typeStr = "解答题";
                break;
            case "QT007":
                typeStr = "填空题";
                break;
            case "QT006":
                typeStr = "完形填空";
                break;
            case "QT008":
                typeStr = "复合题";
                break;
            case "QT009":
            case "QT010":
                typeStr = "匹配题";
                break;
        }
        return typeStr;
    }

    public String getStudentScoreName() {
        return studentScoreName;
    }

    /**
     * Stores the float as text through StringUtils.formatFloat, while the String overload stores
     * its argument as is.
     */
    public void setStudentScoreName(float scoreTotal) {
        this.studentScoreName = StringUtils.formatFloat(scoreTotal);
    }

    public void setStudentScoreName(String studentScoreName) {
        this.studentScoreName = studentScoreName;
    }

    public String getTypeFlag() {
        return typeFlag;
    }

    public void setTypeFlag(String typeFlag) {
        this.typeFlag = typeFlag;
    }

    public List<ResQuestionListBean.Student> getStudents() {
        return students;
    }

    public void setStudents(List<ResQuestionListBean.Student> students) {
        this.students = students;
    }

    public List<ResQuestionListBean.Student> getWrongStudents() {
        return wrongStudents;
    }

    public void setWrongStudents(List<ResQuestionListBean.Student> wrongStudents) {
        this.wrongStudents = wrongStudents;
    }

    public List<ResQuestionListBean> getSubQuestions() {
        return subQuestions;
    }

    public void setSubQuestions(List<ResQuestionListBean> subQuestions) {
        this.subQuestions = subQuestions;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * If empty, takes useTimes or else "0" and stores it, so the two time fields mirror each other
     * and this never returns an empty value.
     */
    public String getUseTime() {
        if (TextUtils.isEmpty(useTime)){
            if (!TextUtils.isEmpty(useTimes)){
                useTime = useTimes;
            }else {
                useTime = "0";
            }
        }
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    /**
     * Mirror of getUseTime: if empty, copies useTime or else "0" into this field.
     */
    public String getUseTimes() {
        if (TextUtils.isEmpty(useTimes)){
            if (!TextUtils.isEmpty(useTime)){
                useTimes = useTime;
            }else {
                useTimes = "0";
            }
        }
        return useTimes;

    }

    public void setUseTimes(String useTimes) {
        this.useTimes = useTimes;

    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the elapsed whole seconds between startTime and endTime, truncating, e.g. 1500 ms
     * gives 1. A timestamp of 0 is replaced with the current time and kept, so a later call
     * measures from that moment; a start after the end gives 0.
     */
    public int getUsedTime() {
        if (startTime==0)
            startTime = System.currentTimeMillis();
        if (endTime==0)
            endTime = System.currentTimeMillis();
        if (startTime>endTime)
            return  0;
        return (int) ((endTime-startTime)/1000);
    }


    public List<ChoiceListBean> getQuestionChoices() {
        return questionChoices;
    }

    public void setQuestionChoices(List<ChoiceListBean> questionChoices) {
        this.questionChoices = questionChoices;
    }

    public List<Attach> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attach> attachments) {
        this.attachments = attachments;
    }

    /**
     * Returns the raw studentAnswer field, whereas getStudentAnswer prefers comments when present.
     */
    public String getOriginalStudentAnserImg() {
        return studentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

    public List<ResQuestionListBean> getQuestionList() {
        return QuestionList;
    }

    public void setQuestionList(List<ResQuestionListBean> questionList) {
        QuestionList = questionList;
    }
    /**
     * Non-empty comments take precedence over the stored studentAnswer.
     */
    public String getStudentAnswer(){
        if (TextUtils.isEmpty(comments)) {
            return studentAnswer;
        }else {
            return comments;
        }
    }
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Chooses the circle background: status "002" gives blue; otherwise a non-zero scoreTotal
     * equal to the student score gives green, a score above 0 but below scoreTotal gives orange,
     * and anything else gives red. E.g. with scoreTotal 10, a score of 10 is green, 6 is orange
     * and 0 is red; it uses the raw scoreTotal field, not getScoreTotal.
     */
    public int getBgResouseId() {

        if ("002".equals(getStatus())) {
            return R.drawable.shape_circle_ex_blue;
        } else {
            if (scoreTotal!=0 && scoreTotal == getStudentScore()){
                return R.drawable.shape_circle_ex_green;
            }
            return getStudentScore() < scoreTotal && getStudentScore() > 0 ? R.drawable.shape_circle_ex_orange : R.drawable.shape_circle_ex_red;
        }
    }

    // number of students whose status is not "001"
    public int getDaipigaiCount() {
        // toString subtracts this count from the list size to get the number of students whose
        // status is "001".
        int currentNum = 0;
        for (int i = 0; i < StringUtils.getListSize(students); i++) {
            if ("001".equals(students.get(i).getStatus()))
                continue;
            currentNum++;
        }
        return currentNum;
    }




    /**
     * Takes each option, drops its first character, parses the rest as an integer and keeps the
     * largest in matchingNum. E.g. options "A1", "B3" and "A2" give 3. Non-numeric remainders
     * count as 0, and the result is never below the stored value, which starts at 1.
     */
    public int getMatchingNum() {
        String optionName;
        for (int i = 0; i < StringUtils.getListSize(choiceList); i++) {
            // Reads choiceList directly, so the questionChoices fallback in getChoiceList only
            // applies if that getter ran first.
            optionName = choiceList.get(i).getOption().substring(1);
            int option;
            try {
                option = Integer.parseInt(optionName);
            } catch (NumberFormatException e) {
                option = 0;
            }
            if (option > matchingNum) {
                matchingNum = option;
            }
        }
        return matchingNum;
    }

    public String getSelect_answer() {
        return select_answer;
    }

    public void setSelect_answer(String select_answer) {
        this.select_answer = select_answer;
    }

    public List<ResQuestionListBean.BlankAnswer> getBlankAnswers() {
        return blankAnswers;
    }

    public void setBlankAnswers(List<ResQuestionListBean.BlankAnswer> blankAnswers) {
        this.blankAnswers = blankAnswers;
    }

    public String getSelectAnswer() {
        // Returns the option of the choice at position, or "" when nothing is selected (-1) or the
        // choice list is empty.
        return position == -1 || StringUtils.isEmpty(choiceList) ? "" : choiceList.get(position).getOption();
    }

    /**
     * Returns the stored name without the default fallback that getFilterTypeName applies.
     */
    public String getQuestionFilterTypeName() {
        return filterTypeName;
    }

    /**
     * Default name for a type code; here QT005 and QT006 both map to "解答题", while getTypeString
     * maps QT006 to "完形填空". Codes outside QT001 to QT007 give "".
     */
    private String getDeafultFilterName() {
        String filterTypeName = "";
        if (filterType.equals("QT001")) {
            filterTypeName = "单选题";
        } else if (filterType.equals("QT002")) {
            filterTypeName = "多选题";
        } else if (filterType.equals("QT003")) {
            filterTypeName = "填空题";
        } else if (filterType.equals("QT004")) {
            filterTypeName = "判断题";
        } else if (filterType.equals("QT005") || filterType.equals("QT006")) {
            filterTypeName = "解答题";
        } else if (filterType.equals("QT007")) {
            filterTypeName = "填空题";
        }
        return filterTypeName;
    }

    public String getNewQuestionNum() {
        return newQuestionNum;
    }

    public void setNewQuestionNum(String newQuestionNum) {
        this.newQuestionNum = newQuestionNum;
    }

    public List<ResQuestionListBean> getSubQuestionDetails() {
        return subQuestionDetails;
    }

    public void setSubQuestionDetails(List<ResQuestionListBean> subQuestionDetails) {
        this.subQuestionDetails = subQuestionDetails;
    }

    /********************** 集合返回值类型 **********************/

    public List<String> getSubjectIds() {
        return subjectIds;
    }

    public void setSubjectIds(List<String> subjectIds) {
        this.subjectIds = subjectIds;
    }

    public List<String> getBookIds() {
        return bookIds;
    }

    public void setBookIds(List<String> bookIds) {
        this.bookIds = bookIds;
    }

    public List<String> getSubjectNames() {
        return subjectNames;
    }

    public void setSubjectNames(List<String> subjectNames) {
        this.subjectNames = subjectNames;
    }

    public List<String> getBookNames() {
        return bookNames;
    }

    public void setBookNames(List<String> bookNames) {
        this.bookNames = bookNames;
    }

    public List<String> getCapabityId() {
        return capacityIds;
    }

    public void setCapabityId(List<String> capacityIds) {
        this.capacityIds = capacityIds;
    }

    public List<String> getCapabilityName() {
        return capacityNames;
    }

    public void setCapabilityName(List<String> capacityNames) {
        this.capacityNames = capacityNames;
    }

    public List<String> getChapterIds() {
        return chapterIds;
    }

    public void setChapterIds(List<String> chapterIds) {
        this.chapterIds = chapterIds;
    }

    public List<String> getChapterNames() {
        return chapterNames;
    }

    public void setChapterNames(List<String> chapterNames) {
        this.chapterNames = chapterNames;
    }

    /**
     * When empty, falls back to pointIds and stores that list in knowledgeIds, so both fields then
     * share one list.
     */
    public List<String> getKnowledgeIds() {
        if (StringUtils.isEmpty(knowledgeIds) && !StringUtils.isEmpty(pointIds)) {
            knowledgeIds = pointIds;
        }
        return knowledgeIds;
    }

    public void setKnowledgeIds(List<String> knowledgeIds) {
        this.knowledgeIds = knowledgeIds;
    }

    /**
     * Same fallback as getKnowledgeIds, taking and storing pointNames when knowledgeNames is
     * empty.
     */
    public List<String> getKnowledgeNames() {
        if (StringUtils.isEmpty(knowledgeNames) && !StringUtils.isEmpty(pointNames)) {
            knowledgeNames = pointNames;
        }
        return knowledgeNames;
    }

    public void setKnowledgeNames(List<String> knowledgeNames) {
        this.knowledgeNames = knowledgeNames;
    }

    public List<String> getPointIds() {
        return pointIds;
    }

    public void setPointIds(List<String> pointIds) {
        this.pointIds = pointIds;
    }

    public List<String> getPointNames() {
        return pointNames;
    }

    public void setPointNames(List<String> pointNames) {
        this.pointNames = pointNames;
    }

    /**
     * Joins knowledgeNames with "、", e.g. ["x","y"] gives "x、y", or returns "无" when empty; it
     * reads the field directly, so the pointNames fallback only shows if getKnowledgeNames was
     * called first.
     */
    public String getPointString() {

        String pointStr = "无";
        if (!StringUtils.isEmpty(knowledgeNames)) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < knowledgeNames.size(); i++) {
                builder.append(knowledgeNames.get(i));
                if (i != knowledgeNames.size() - 1) {
                    builder.append("、");
                }
            }
            pointStr = builder.toString();
        }
        return pointStr ;
    }

    /**
     * Groups choices by the first character of their option and returns the sortName of the first
     * choice in each group, in order of first appearance. E.g. options A1, A2, B1 give the
     * sortNames of A1 and B1.
     */
    public List<String> getClassifitionColumnName() {
        List<String> names = new ArrayList<>();
        List<String> types = new ArrayList<>();
        String type;
        int size = StringUtils.getListSize(choiceList);
        for (int i = 0; i < size; i++) {
            ChoiceListBean bean = choiceList.get(i);
            type = bean.getOption().substring(0, 1);
            if (!types.contains(type)) {
                names.add(bean.getSortName());
                types.add(type);
            }
        }
        return names;
    }

    /**
     * Formats as "第<questionNum>题 done/total", where done is the number of students with status
     * "001"; e.g. 5 students with 2 at "001" and questionNum "7" give "第7题 2/5".
     */
    @Override
    public String toString() {
        return String.format("第%s题 %d/%d",
                questionNum,
                StringUtils.getListSize(students) - getDaipigaiCount(),
                StringUtils.getListSize(students)
        );
    }
}
