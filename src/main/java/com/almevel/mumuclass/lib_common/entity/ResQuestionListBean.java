/*
 * Holds one question's content, choices, answers, scores, per-student results and sub-questions,
 * and works out display values such as labels, colours, counts and joined text from them. Many
 * getters fill an empty field from another field the first time they are read: filterType from
 * questionType, choiceList from questionChoices, url from studentAnswer, knowledgeNames from
 * pointNames, and others. A read can therefore change state, and later reads keep the filled value
 * even if the source changes. Type codes of the form "QT0xx" drive most branches, through the
 * filterType field or getFilterType. Child questions come from getSubQuestions, which converts
 * SubResQuestionListBean items once into child instances that point back at this parent.
 */
package com.almevel.mumuclass.lib_common.entity;

import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Serializable so whole question trees can be passed as one object; clone is shallow apart from
 * the answer list, so every other list and nested object is shared between copies.
 */
public class ResQuestionListBean implements Serializable, Cloneable {

    /**
     * Public and also reachable through isChecked()/setChecked; both paths touch the same field.
     */
    public boolean isChecked;

    /**
     * Created on first read by getRemakr, so that getter never returns null unless setRemakr(null)
     * is called afterwards.
     */
    private WrongRemark remakr;
    /**
     * Built once by getCardInfo and then reused; a later change to the score or type fields does
     * not reach an already built card.
     */
    private ExerciseCardInfo cardInfo;

    /**
     * On the first call this builds the card from getScoreTotal and the raw filterType and
     * filterTypeName fields, with no fallback to operType or to the default label. Later calls
     * return the same object until setCardInfo replaces it.
     */
    public ExerciseCardInfo getCardInfo() {

        if (cardInfo == null) {
            cardInfo = new ExerciseCardInfo();
            cardInfo.setScore(getScoreTotal());
            cardInfo.setFilterType(filterType);
            cardInfo.setFilterTypeName(filterTypeName);
        }

        return cardInfo;
    }

    public void setCardInfo(ExerciseCardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    /**
     * 是否需要拍照作答
     *
     * @return
     */
    public boolean isNeedPictureAnswer() {
        // True for a stored answer that looks like an uploaded jpg (starts with "http:", contains
        // the attachment path, ends in ".jpg"), or for types QT005 and QT007 whatever the answer
        // is. A value starting with "https:" fails the prefix test, so only the type check can
        // make such a question true.
        return (!TextUtils.isEmpty(studentAnswer) && studentAnswer.startsWith("http:") && studentAnswer.contains("original/attachment/question") && studentAnswer.endsWith(".jpg"))
                || "QT005".equals(filterType) || "QT007".equals(filterType);
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    /**
     * 成绩百分比例如：20%
     */
    private String studentScoreName;
    /**
     * 选择题对应Option 参照 choiceList
     */
    private int position = -1;

    /**
     * getUid, getId and getQuestionId all return the first non-empty value of questionId, then id,
     * then uid, so any of the three setters can supply the identity.
     */
    private String questionId;// questionId ==id =uid
    private String id;
    private String uid;
    private String analysis;
    private String content;
    private String studentAnswer;//原始学生作答
    private String comments;//实际学生作答图
    private String url;
    /**
     * getAnswerList may clear and refill this list in place, so it must be a modifiable list
     * whenever it is read that way.
     */
    private List<String> answer;

    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }

    /**
     * For a subjective question whose first entry contains "<img", the list is rebuilt in place
     * from what Utils.getImg returns for each entry. The field itself changes, so the next call
     * sees the rebuilt list and runs the rebuild again only if its first item still contains
     * "<img". Choice and fill-in types return the list untouched.
     */
    public List<String> getAnswerList() {

        if (isSubjective() && StringUtils.getListSize(answer) > 0) {

            if (answer.get(0).contains("<img")) {
                // The copy is taken before the clear, because the loop would otherwise read from a
                // list that has just been emptied.
                List<String> tempAnswer = new ArrayList<>(answer);
                answer.clear();
                for (String s : tempAnswer) {
                    List<String> list = Utils.getImg(s);
                    answer.addAll(list);
                }
            } else {
                return answer;
            }
        }

        return answer;
    }

    /**
     * Joins the raw answer list with commas and no trailing comma, e.g. ["A","C"] gives "A,C". A
     * null or empty list gives "". The image rebuild in getAnswerList is not applied here.
     */
    public String getAnswer() {
        String answerStr = "";
        if (answer != null && answer.size() > 0) {

            for (int i = 0; i < answer.size(); i++) {

                if (i == answer.size() - 1) {
                    answerStr += answer.get(i);
                } else {
                    answerStr += answer.get(i) + ",";
                }
            }
        }
        return answerStr;
    }

    public String getAnalysis() {
        // Empty or null analysis is shown as the placeholder "无" and never returned as null.
        return TextUtils.isEmpty(analysis) ? "无" : analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getContent() {
        // Never returns null, so callers can render or concatenate the result directly.
        return TextUtils.isEmpty(content) ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Example: questionId "", id "7", uid "9" gives "7". When all three are empty the raw uid is
     * returned, which may be null or "".
     */
    public String getUid() {

        if (!TextUtils.isEmpty(questionId)) {
            return questionId;
        } else if (!TextUtils.isEmpty(id)) {
            return id;
        } else {
            return uid;
        }

    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getId() {
        // 优先级
        if (!TextUtils.isEmpty(questionId)) {
            return questionId;
        } else if (!TextUtils.isEmpty(id)) {
            return id;
        } else {
            return uid;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionId() {
        if (!TextUtils.isEmpty(questionId)) {
            return questionId;
        } else if (!TextUtils.isEmpty(id)) {
            return id;
        } else {
            return uid;
        }
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * The first read with an empty url copies studentAnswer into url. From then on url is fixed,
     * so a later setStudentAnswer no longer changes what this returns.
     */
    public String getUrl() {

        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(studentAnswer)) {
            this.url = studentAnswer;
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 获取学生原始作答
     *
     * @return
     */
    public String getOriginalStudentAnserImg() {
        return studentAnswer;
    }


    /**
     * 获取真正作答
     *
     * @return
     */
    public String getStudentAnswer() {
        // The annotated image in comments wins over the raw answer whenever it is non-empty;
        // getOriginalStudentAnserImg always gives the raw one.
        return TextUtils.isEmpty(comments) ? studentAnswer : comments;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

    public int getOldQuestionIndex() {
        return oldQuestionIndex;
    }

    public void setOldQuestionIndex(int oldQuestionIndex) {
        this.oldQuestionIndex = oldQuestionIndex;
    }

    private int oldQuestionIndex;

    public String getNewQuestionNum() {
        return newQuestionNum;
    }

    public void setNewQuestionNum(String newQuestionNum) {
        this.newQuestionNum = newQuestionNum;
    }

    private String newQuestionNum;


    /**
     * 背景图片
     *
     * @return
     */
    public int getBgResouseId() {


        if ("002".equals(getStatus())) {
            return R.drawable.shape_circle_ex_blue;

        } else if (scoreTotal != 0 && scoreTotal == getStudentScore()) {
            return R.drawable.shape_circle_ex_green;
        } else if (getStudentScore() < scoreTotal && getStudentScore() > 0) {
            return R.drawable.shape_circle_ex_orange;
        }

        return R.drawable.shape_circle_ex_red;
    }

    /**
     * Zero means not yet recorded; getUsedTime stamps the current time into whichever of the two
     * is still zero.
     */
    private long startTime;
    private long endTime;

    /**
     * Reading this changes state: an unset start or end is stamped with the current time and stays
     * fixed. The result is whole seconds, truncated, e.g. start 1000 ms and end 4500 ms give 3. A
     * start later than the end gives 0.
     */
    public int getUsedTime() {
        if (startTime == 0) startTime = System.currentTimeMillis();
        if (endTime == 0) endTime = System.currentTimeMillis();
        if (startTime > endTime) return 0;
        return (int) ((endTime - startTime) / 1000);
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
     * Both type fields default to "QT001", so the null fallbacks in the type switches only matter
     * after setFilterType(null).
     */
    private String questionType = "QT001";
    private String questionTypeName;
    private String filterType = "QT001";//分类筛选
    private String filterTypeName;//分类筛选
    /**
     * Stored as text; getOptionSize falls back to the number of choices when it is empty.
     */
    private String optionSize;
    private String operType;

    private String operTypeName;//题库题型
    private String source;
    private String sourceName;
    private int difficulty;
    private String difficultyName;

    private String objective;
    private String phaseCode;
    /**
     * 学段
     */
    private String phaseCodeName;
    /**
     * The value "002" is the one getBgResouseId tests for.
     */
    private String status;
    private String correctRate;// : 正确率

    public SubjectiveAttributeBean getSubjectiveAttribute() {
        return subjectiveAttribute;
    }

    public void setSubjectiveAttribute(SubjectiveAttributeBean subjectiveAttribute) {
        this.subjectiveAttribute = subjectiveAttribute;
    }

    /**
     * 主观题属性
     */
    private SubjectiveAttributeBean subjectiveAttribute;

    private FillAttributeBean fillAttribute;

    public FillAttributeBean getFillAttribute() {
        return fillAttribute;
    }

    public void setFillAttribute(FillAttributeBean fillAttribute) {
        this.fillAttribute = fillAttribute;
    }

    /**
     * Plain holder of a fill-in question's error and success counts and the matching student text;
     * it has no logic.
     */
    public static class FillAttributeBean implements Serializable {
        /**
         * 错误数量
         */
        private int errorCount;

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

        private int successCount;
        private String errorStudent;
        private String successStudent;


    }

    /**
     * Plain holder of how many answers are already marked and how many are still unmarked.
     */
    public static class SubjectiveAttributeBean implements Serializable {

        private int markingCount; //已批改数量
        private int noMarkingCount;//未批改数量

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
     * 根据题库类型获取名称
     *
     * @return
     */
    public String getTypeString() {
        if (filterType == null) {
            filterType = questionType;
        }
        switch (filterType) {
            case "QT001":
                return "单选题";
            case "QT002":
                return "多选题";
            case "QT005":
                return "解答题";
            case "QT004":
                return "判断题";
            case "QT003":
            case "QT007":
                return "填空题";
            case "QT006":
                return "完形填空";
            case "QT009":
            case "QT010":
                return "匹配题";
            case "QT008":
                return "复合题";
            default:
                break;

        }

        return operTypeName;
    }

    /**
     * 获取选择题答案
     *
     * @return
     */
    public String getSelectAnswer() {

        if (position != -1 && !StringUtils.isEmpty(choiceList)) {
            return choiceList.get(position).getOption();
        } else {
            return "";
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Kept apart from position: setting one does not update the other.
     */
    private String select_answer;

    public String getSelect_answer() {
        return select_answer;
    }

    public void setSelect_answer(String select_answer) {
        this.select_answer = select_answer;
    }

    /**
     * 获取归并后的题型代码
     *
     * @return
     */
    public String getType() {

        if (this.filterType == null) {
            this.filterType = questionType;
        }
        switch (this.filterType) {
            case "QT001":
            case "QT002":
            case "QT004":
                return this.filterType;
            case "QT005":
                return "QT005";
            case "QT008":
                return "QT008";
            case "QT006":
                return "QT006";
            case "QT009":
            case "QT010":
                return "QT009";
            case "QT003":
            case "QT007":
                return "QT003";
            default:
                break;

        }
        return "";
    }


    private String typeFlag;


    /**
     * 知识点名称(多对多)
     */
    private List<String> knowledgeNames;
    /**
     * 知识点对应的ID
     */
    private List<String> knowledgeIds;
    private String favoriteFlag;
    /**
     * Stored and returned as given; getSubQuestions does not read or fill this list.
     */
    private List<ResQuestionListBean> subQuestionDetails;


    private List<String> capacityIds;

    private List<String> capacityNames;


    private String pointId;

    private List<String> pointNames;

    private String shareType;
    private SharedInfo sharedInfo;
    private String questionRate;
    private String questionRateName;
    private List<String> questionRates;
    private List<String> questionRateNames;

    private String creator;
    private String deleted;
    /**
     * 选项
     */
    private List<ChoiceListBean> questionChoices;
    /**
     * Filled from questionChoices by getChoiceList when empty, and replaced by a new sorted list
     * on each getChoiceList call for QT009.
     */
    private List<ChoiceListBean> choiceList;

    /***
     * 分类匹配的列名
     */
    private List<String> names = new ArrayList<>();

    /***
     * 匹配题的栏目数
     */

    private int matchingNum = 1;

    /**
     * 获取二维矩阵填空列名的集合
     */

    public List<String> getClassifitionColumnName() {

        if (!StringUtils.isEmpty(names)) {
            return names;
        } else {
            List<ChoiceListBean> columnNameList = new ArrayList<>();

            List<String> optionName = new ArrayList<>();

            int size = StringUtils.getListSize(choiceList);

            for (int i = 0; i < size; i++) {

                ChoiceListBean bean = choiceList.get(i);

                // Every option must have at least one character, or substring throws
                // StringIndexOutOfBoundsException.
                String str = bean.getOption().substring(0, 1);
                if (!optionName.contains(str)) {
                    optionName.add(str);
                    columnNameList.add(bean);
                }
            }

            Collections.sort(columnNameList, new Comparator<ChoiceListBean>() {
                @Override
                public int compare(ChoiceListBean left, ChoiceListBean right) {

                    return left.getOption().compareTo(right.getOption());
                }
            });

            for (ChoiceListBean choiceListBean : columnNameList) {
                this.names.add(choiceListBean.getSortName());
            }

            return names;

        }


    }

    /**
     * Copies questionChoices into choiceList when choiceList is empty; the same list object is
     * used, not a copy. For filterType QT009 the list is regrouped on every call, so each call
     * returns a new list object. QT010 is not regrouped.
     */
    public List<ChoiceListBean> getChoiceList() {

        if (StringUtils.isEmpty(choiceList) && !StringUtils.isEmpty(questionChoices)) {
            choiceList = questionChoices;
        }
        if ("QT009".equals(filterType)) {
            sortChoiceListBean();
        }

        return choiceList;
    }

    public void setChoiceList(List<ChoiceListBean> choiceList) {
        this.choiceList = choiceList;
    }

    /**
     * 获取选项中最大的栏目号
     */
    public int getMatchingNum() {

        int size = StringUtils.getListSize(choiceList);

        for (int i = 0; i < size; i++) {

            ChoiceListBean bean = choiceList.get(i);

            int columnNumber = 0;

            // An option of exactly one character leaves "", which fails to parse and counts as
            // column 0.
            String s = bean.getOption().substring(1);

            try {
                columnNumber = Integer.parseInt(s);
            } catch (NumberFormatException e) {
            }

            if (columnNumber > matchingNum) {
                matchingNum = columnNumber;
            }

        }

        return matchingNum;
    }

    /**
     * 对矩阵填空的选项进行排序
     */
    private synchronized void sortChoiceListBean() {


        if (StringUtils.isEmpty(choiceList)) {
            return;
        }

        int length = getMatchingNum();

        //栏目列
        Map<String, List<ChoiceListBean>> classifitionItems = new HashMap<>();

        // Keys are the decimal texts "1".."length", matching the suffix lookup below.
        for (int i = 1; i <= length; i++) {

            classifitionItems.put("" + i, new ArrayList<ChoiceListBean>());
        }

        //将传回的选项按照栏目号进行排列
        int size = choiceList.size();

        for (int i = 0; i < size; i++) {

            ChoiceListBean bean = choiceList.get(i);

            // Each suffix must be exactly one of those key texts. A suffix such as "02" parses to
            // 2 in getMatchingNum but finds no bucket here, so get returns null and add throws
            // NullPointerException.
            classifitionItems.get(bean.getOption().substring(1)).add(bean);

        }
        // Column order within each output row follows this HashMap key set's iteration order.
        Set<String> listkeySet = classifitionItems.keySet();
        //各栏目内进行排序
        for (String key : listkeySet) {
            // Requires ChoiceListBean to be Comparable; sorting a bucket that holds any other
            // element type would throw ClassCastException.
            Collections.sort(classifitionItems.get(key));

        }

        List<ChoiceListBean> tempChoiceList = new ArrayList<>();
        //行数
        int displayCount = size / length;
        for (int i = 0; i < displayCount; i++) {

            for (String key : listkeySet) {
                tempChoiceList.add(classifitionItems.get(key).get(i));
            }
        }

        choiceList = tempChoiceList;
    }

    /**
     * 分数
     */
    private List<Float> score;

    private float scoreTotal;
    /**
     * 考点
     */
    private List<String> pointIds;
    private String origin;

    private List<String> bookIds;

    private List<String> bookNames;

    private String chapterId;
    private List<String> chapterIds;

    private List<String> chapterNames;

    /**
     * Source list that getSubQuestions converts into full child objects; taskSubQuestionTemplates
     * is used instead only when this list is empty.
     */
    private List<SubResQuestionListBean> subQuestions;
    private List<SubResQuestionListBean> taskSubQuestionTemplates;

    /**
     * 中间层实体类, 子题目
     */

    private List<ResQuestionListBean> tempSubs;
    private List<String> subjectIds;

    private List<String> subjectNames;

    /**
     * 任务类型
     */
    private String taskType;

    private String isCorrected;
    private String useTime;//答题时长
    private String useTimes;//答题时长


    public String getPhaseCode() {
        return phaseCode;
    }

    public void setPhaseCode(String phaseCode) {
        this.phaseCode = phaseCode;
    }

    /**
     * 学生完成情况
     */
    private List<Student> students;
    private List<Student> wrongStudents;

    /**
     * 成绩
     */
    private float studentScore;
    private String singleStatus;


    public String getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }

    /**
     * 题号
     */
    private String questionNum;
    /**
     * Starts as an empty list, but setQuestionList can replace it with null.
     */
    private List<ResQuestionListBean> QuestionList = new ArrayList<>();

    private boolean isCard;
    private boolean isComplexGroup;

    public void setIsCard(boolean isCard) {
        this.isCard = isCard;
    }

    public boolean isCard() {
        return isCard;
    }

    public boolean isComplexGroup() {
        return isComplexGroup;
    }

    public void setComplexGroup(boolean complexGroup) {
        isComplexGroup = complexGroup;
    }

    /**
     * 是否复合题
     *
     * @return
     */

    public boolean isComlex() {
        return ExercisesGroupingUtils.getInstence().isComplex(this);
    }

    /**
     * Uses getFilterType, which may first rebuild filterType from operType, whereas isSubjective
     * reads the raw field.
     */
    public boolean isChoose() {
        return "QT001".equals(getFilterType()) || "QT002".equals(getFilterType());
    }

    /**
     * Anything outside QT001, QT002, QT003, QT004, QT009 and QT010 counts as subjective, including
     * QT005 to QT008, unlisted codes and a null filterType.
     */
    public boolean isSubjective() {
        return !"QT001".equals(filterType) && !"QT003".equals(filterType) && !"QT002".equals(filterType)
                && !"QT004".equals(filterType) && !"QT009".equals(filterType) && !"QT010".equals(filterType);
    }

    public float getStudentScore() {
        return studentScore;
    }

    public void setStudentScore(float studentScore) {
        this.studentScore = studentScore;
    }

    public String getStudentScoreName() {
        return studentScoreName;
    }

    public void setStudentScoreName(String studentScoreName) {
        this.studentScoreName = studentScoreName;
    }

    public String getSingleStatus() {
        return singleStatus;
    }

    public void setSingleStatus(String singleStatus) {
        this.singleStatus = singleStatus;
    }

    /**
     * Set by getSubQuestions on each child so a sub-question can reach its parent; null on
     * top-level questions unless set.
     */
    private ResQuestionListBean pBean;

    public ResQuestionListBean getpBean() {
        return pBean;
    }

    public void setpBean(ResQuestionListBean pBean) {
        this.pBean = pBean;
    }

    private List<Attach> attachments;

    public List<Attach> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attach> attachments) {
        this.attachments = attachments;
    }

    /**
     * Pairs one blank's answer with its status; the two-argument constructor stores its second
     * argument as singleStatus.
     */
    public static class BlankAnswer implements Serializable {

        public BlankAnswer() {

        }

        public BlankAnswer(String singleAnswer, String singleStatue) {
            this.singleAnswer = singleAnswer;
            this.singleStatus = singleStatue;
        }

        private String singleAnswer;
        private String singleStatus;

        public String getSingleAnswer() {
            return singleAnswer;
        }

        public void setSingleAnswer(String singleAnswer) {
            this.singleAnswer = singleAnswer;
        }

        public String getSingleStatus() {
            return singleStatus;
        }

        public void setSingleStatus(String singleStatus) {
            this.singleStatus = singleStatus;
        }
    }

    private float missSelectionScore;//漏选一个分数是多少


    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setStudents(List<Student> students) {
        this.students = students;
    }

    public List<Student> getStudents() {
        return students;
    }

    public List<Student> getWrongStudents() {
        return wrongStudents;
    }

    public void setWrongStudents(List<Student> wrongStudents) {
        this.wrongStudents = wrongStudents;
    }

    public List<ResQuestionListBean> getQuestionList() {
        return QuestionList;
    }


    public float getMissSelectionScore() {
        return missSelectionScore;
    }

    public void setMissSelectionScore(float missSelectionScore) {
        this.missSelectionScore = missSelectionScore;
    }

    /**
     * 替换题目中的img图片
     *
     * @param html
     * @param imgs
     * @return
     */
    public String replaceImgUrl(String html, List<String> imgs) {

        if (imgs == null || imgs.size() == 0 || !html.contains("/$img$/")) {
            return html;
        }

        String img = "/$img$/";

        int lenght = img.length();
        for (int index = 0; index < imgs.size(); index++) {

            // Searching from the start each time works because the placeholder found on the
            // previous pass has already been replaced.
            int imgStartIndex = html.indexOf(img);
            if (imgStartIndex < 0) {
                break;
            }

            String before = html.substring(0, imgStartIndex);
            String after = html.substring(imgStartIndex + lenght, html.length());

            String filePath = imgs.get(index);

            html = before + "<img src=\"" + filePath + "\">" + after;
        }
        return html;
    }

    /**
     * Uses taskSubQuestionTemplates only when subQuestions is empty and the templates are not.
     * Because of the tempSubs cache, whichever source builds the children first is what every
     * later call returns.
     */
    public List<ResQuestionListBean> getSubQuestions() {

        if (StringUtils.isEmpty(subQuestions) && !StringUtils.isEmpty(taskSubQuestionTemplates)) {
            return getSubQuestions(taskSubQuestionTemplates);
        }

        return getSubQuestions(subQuestions);
    }

    /**
     * A non-empty cache is returned at once and the argument is ignored. Otherwise a new list is
     * built and cached. A null or empty source leaves the cache empty, so the next call rebuilds
     * it. Each child gets this object as parent and copies of the source's fields; lists are
     * passed by reference, not copied.
     */
    public List<ResQuestionListBean> getSubQuestions(List<SubResQuestionListBean> list) {

        if (!StringUtils.isEmpty(tempSubs)) {
            return tempSubs;
        }
        tempSubs = new ArrayList<>();

        SubResQuestionListBean subBean;

        for (int i = 0; i < StringUtils.getListSize(list); i++) {

            subBean = list.get(i);
            ResQuestionListBean subQuestion = new ResQuestionListBean();
            subQuestion.setpBean(this);
            subQuestion.setQuestionId(subBean.getQuestionId());
            subQuestion.setQuestionType(subBean.getQuestionType());
            subQuestion.setQuestionTypeName(subBean.getQuestionTypeName());
            subQuestion.setFilterType(subBean.getFilterType());

            String content = subBean.getContent();

            subQuestion.setContent(content);

            subQuestion.setChoiceList(subBean.getChoiceList());
            subQuestion.setAnswer(subBean.getAnswerList());
            subQuestion.setCorrectRate(subBean.getCorrectRate());
            // The single score, when present, is wrapped in a one-item list so the child's
            // getScoreTotal can fall back to it; a null score leaves an empty list.
            List<Float> scores = new ArrayList<Float>();
            if (subBean.getScore() != null) {
                scores.add(subBean.getScore());
            }
            subQuestion.setScore(scores);

            subQuestion.setCapacityIds(subBean.getCapabityId());
            subQuestion.setCapacityNames(subBean.getCapabilityName());

            List<String> questionRateList = new ArrayList<>();
            if (!TextUtils.isEmpty(subBean.getQuestionRate())) {
                questionRateList.add(subBean.getQuestionRate());
            }
            subQuestion.setQuestionRate(subBean.getQuestionRate());

            // A non-empty rate name is wrapped in a one-item list; otherwise the child gets an
            // empty list, and its getQuestionRateNames then falls back to questionRateName.
            List<String> questionRateNameList = new ArrayList<>();
            if (!TextUtils.isEmpty(subBean.getQuestionRateName())) {
                questionRateNameList.add(subBean.getQuestionRateName());
            }
            subQuestion.setQuestionRateNames(questionRateNameList);
            subQuestion.setSourceName(subBean.getSourceName());
            subQuestion.setSource(subBean.getSource());
            subQuestion.setSharedInfo(subBean.getSharedInfo());
            subQuestion.setKnowledgeNames(subBean.getKnowledgeNames());
            subQuestion.setDifficulty(subBean.getDifficulty());
            subQuestion.setDifficultyName(subBean.getDifficultyName());
            subQuestion.setChapterIds(subBean.getChapterIds());
            subQuestion.setChapterNames(subBean.getChapterNames());
            subQuestion.setPointIds(subBean.getPointIds());
            subQuestion.setPointNames(subBean.getPointNames());
            subQuestion.setBookIds(subBean.getBookIds());
            subQuestion.setBookNames(subBean.getBookNames());
            subQuestion.setSubjectIds(subBean.getSubjectIds());
            subQuestion.setSubjectNames(subBean.getSubjectNames());
            subQuestion.setOperTypeName(subBean.getOperTypeName());
            subQuestion.setOperType(subBean.getOperType());
            subQuestion.setComments(subBean.getComments());
            subQuestion.setKnowledgeIds(subBean.getKnowledgeIds());
            subQuestion.setStudentAnswer(subBean.getStudentAnswer());
            subQuestion.setStudentBlankAnswers(subBean.getStudentBlankAnswerVOs());
            subQuestion.setBlankAnswers(subBean.getBlankAnswers());
            subQuestion.setAnalysis(subBean.getAnalysis());
            subQuestion.setObjective(subBean.getObjective());
            subQuestion.setKnowledgeNames(subBean.getKnowledgeNames());
            subQuestion.setStudentScoreName(subBean.getStudentScoreName());
            subQuestion.setStudentScore(subBean.getStudentScore());
            subQuestion.setScoreTotal(subBean.getScoreTotal());
            subQuestion.setQuestionNum(subBean.getQuestionNum());
            subQuestion.setStatus(subBean.getStatus());
            subQuestion.setStudents(subBean.getStudents());
            subQuestion.setWrongStudents(subBean.getWrongStudents());
            subQuestion.setOldQuestionIndex(subBean.getOldQuestionIndex());
            tempSubs.add(subQuestion);

        }
        return tempSubs;
    }

    public void setSubQuestions(List<SubResQuestionListBean> subQuestions) {
        this.subQuestions = subQuestions;
    }

    /**
     * Returns the raw SubResQuestionListBean list, not the converted children.
     */
    public List<SubResQuestionListBean> getSoureSubs() {
        return subQuestions;
    }

    /**
     * Despite its name, this returns the cached children when tempSubs is already built, even if
     * they came from subQuestions.
     */
    public List<ResQuestionListBean> getTaskSubQuestionTemplates() {
        return getSubQuestions(taskSubQuestionTemplates);
    }

    public void setTaskSubQuestionTemplates(List<SubResQuestionListBean> taskSubQuestionTemplates) {
        this.taskSubQuestionTemplates = taskSubQuestionTemplates;
    }

    /**
     * Setting null or an empty list makes the next getSubQuestions rebuild from the source lists.
     */
    public void setTempSubs(List<ResQuestionListBean> tempSubs) {
        this.tempSubs = tempSubs;
    }

    public List<ResQuestionListBean> getSubQuestionDetails() {
        return subQuestionDetails;
    }

    public void setSubQuestionDetails(List<ResQuestionListBean> subQuestionDetails) {
        this.subQuestionDetails = subQuestionDetails;
    }

    public void setQuestionList(List<ResQuestionListBean> questionList) {
        QuestionList = questionList;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    private String subjectId;

    private Map<String, Float> percentMap;

    public Map<String, Float> getPercentMap() {
        return percentMap;
    }

    public void setPercentMap(Map<String, Float> percentMap) {
        this.percentMap = percentMap;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "第%s题 %d/%d", questionNum, StringUtils.getListSize(students) - getDaipigaiCount(), StringUtils.getListSize(students));

    }

    @Override
    public Object clone() {
        ResQuestionListBean bean = null;
        try {
            bean = (ResQuestionListBean) super.clone();
            if (!StringUtils.isEmpty(getAnswerList())) {
                bean.setAnswer(new ArrayList<String>(this.getAnswerList()));
            }

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public List<String> getPointNames() {
        return pointNames;
    }

    /**
     * 知识点名称，以、连接
     *
     * @return
     */

    public String getPointString() {

        if (StringUtils.isEmpty(knowledgeNames)) {
            return "无";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < knowledgeNames.size(); i++) {
            stringBuilder.append(knowledgeNames.get(i));
            if (i != knowledgeNames.size() - 1) {
                stringBuilder.append("、");
            }
        }

        return stringBuilder.toString();
    }


    public void setPointNames(List<String> pointNames) {
        this.pointNames = pointNames;
    }

    public void setSharedInfo(SharedInfo sharedInfo) {
        this.sharedInfo = sharedInfo;
    }

    /*
    格式化的总分
     */
    public String getScoreTotalStr() {
        return StringUtils.formatFloat(getScoreTotal());
    }


    /**
     * A positive scoreTotal wins; otherwise the first entry of score is used when there is one.
     * Example: scoreTotal 0 and score [2.5] give 2.5. With no positive total and no list, the
     * stored value, 0 or negative, is returned.
     */
    public float getScoreTotal() {
        return scoreTotal <= 0 && StringUtils.getListSize(score) > 0 ? score.get(0) : scoreTotal;
    }

    public void setScoreTotal(float scoreTotal) {
        this.scoreTotal = scoreTotal;
    }

    /**
     * When the list is empty and the single rate is set, a one-item list is built and stored, so
     * later reads return that stored list.
     */
    public List<String> getQuestionRates() {

        if (StringUtils.isEmpty(questionRates) && !TextUtils.isEmpty(questionRate)) {
            questionRates = new ArrayList<>();
            questionRates.add(questionRate);
        }

        return questionRates;
    }

    public void setQuestionRates(List<String> questionRates) {
        this.questionRates = questionRates;
    }

    public String getQuestionRate() {
        return questionRate;
    }

    public void setQuestionRate(String questionRate) {
        this.questionRate = questionRate;
    }

    public List<String> getQuestionRateNames() {
        if (StringUtils.isEmpty(questionRateNames) && !TextUtils.isEmpty(questionRateName)) {
            questionRateNames = new ArrayList<>();
            questionRateNames.add(questionRateName);
        }

        return questionRateNames;
    }

    public void setQuestionRateNames(List<String> questionRateNames) {
        this.questionRateNames = questionRateNames;
    }

    public String getQuestionRateName() {
        return questionRateName;
    }

    public void setQuestionRateName(String questionRateName) {
        this.questionRateName = questionRateName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    /**
     * 选项个数
     *
     * @return
     */
    public String getOptionSize() {
        return TextUtils.isEmpty(optionSize) && StringUtils.getListSize(choiceList) > 0 ? "" + StringUtils.getListSize(choiceList) : optionSize;
    }

    public void setOptionSize(String optionSize) {
        this.optionSize = optionSize;
    }

    public String getObjective() {

        // A question that needs a picture answer always reports "002" here, whatever objective
        // holds.
        return isNeedPictureAnswer() ? "002" : objective;

    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public String getDifficultyName() {
        return difficultyName;
    }

    public void setDifficultyName(String difficultyName) {
        this.difficultyName = difficultyName;
    }

    public String getPhaseCodeName() {
        return phaseCodeName;
    }

    public void setPhaseCodeName(String phaseCodeName) {
        this.phaseCodeName = phaseCodeName;
    }

    /**
     * Maps codes to 1 to 9 and everything else to 10. Unlike getType, QT010 is not merged with
     * QT009 here and gives 10. A null filterType is first replaced by questionType.
     */
    public int getTypeInt() {
        if (filterType == null) {
            filterType = questionType;
        }
        switch (filterType) {
            case "QT001":
                return 1;
            case "QT002":
                return 2;
            case "QT004":
                return 3;
            case "QT003":
                return 4;
            case "QT007":
                return 5;
            case "QT009":
                return 6;
            case "QT006":
                return 7;
            case "QT008":
                return 8;
            case "QT005":
                return 9;
            default:
                return 10;
        }

    }


    public String getQuestionType() {
        // When questionType is empty or lacks "QT" in any letter case, and filterType has it,
        // filterType is copied into questionType and stays there.
        if ((TextUtils.isEmpty(questionType) || !questionType.toUpperCase().contains("QT")) && !TextUtils.isEmpty(filterType) && filterType.toUpperCase().contains("QT")) {
            questionType = filterType;
        }
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestionTypeName() {

        // An empty name is replaced by the raw filterTypeName, which may itself be null; the
        // copied value stays in the field.
        if (TextUtils.isEmpty(questionTypeName)) {
            questionTypeName = filterTypeName;
        }

        return questionTypeName;
    }

    public void setQuestionTypeName(String questionTypeName) {
        this.questionTypeName = questionTypeName;
    }

    public String getTypeFlag() {
        return typeFlag;
    }

    public void setTypeFlag(String typeFlag) {
        this.typeFlag = typeFlag;
    }

    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public String getOperTypeName() {
        return operTypeName;
    }

    public void setOperTypeName(String operTypeName) {
        this.operTypeName = operTypeName;
    }

    public List<String> getKnowledgeNames() {

        // Adopts the pointNames list itself, not a copy, so the two fields then share one list.
        if (StringUtils.isEmpty(knowledgeNames) && !StringUtils.isEmpty(pointNames)) {
            knowledgeNames = pointNames;
        }

        return knowledgeNames;
    }

    public void setKnowledgeNames(List<String> knowledgeNames) {
        this.knowledgeNames = knowledgeNames;
    }

    public List<String> getKnowledgeIds() {

        // Same sharing as getKnowledgeNames: knowledgeIds becomes the same list object as
        // pointIds.
        if (StringUtils.isEmpty(knowledgeIds) && !StringUtils.isEmpty(pointIds)) {
            knowledgeIds = pointIds;
        }


        return knowledgeIds;
    }

    public void setKnowledgeIds(List<String> knowledgeIds) {
        this.knowledgeIds = knowledgeIds;
    }

    public String getFavoriteFlag() {
        return favoriteFlag;
    }

    public void setFavoriteFlag(String favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public List<Float> getScore() {
        return score;
    }

    public void setScore(List<Float> score) {
        this.score = score;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public SharedInfo getSharedInfo() {
        return sharedInfo;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public List<String> getPointIds() {
        return pointIds;
    }

    public void setPointIds(List<String> pointIds) {
        this.pointIds = pointIds;
    }

    public List<String> getBookIds() {
        return bookIds;
    }

    public void setBookIds(List<String> bookIds) {
        this.bookIds = bookIds;
    }

    public List<String> getChapterIds() {
        return chapterIds;
    }

    public void setChapterIds(List<String> chapterIds) {
        this.chapterIds = chapterIds;
    }

    public List<String> getSubjectIds() {
        return subjectIds;
    }

    public void setSubjectIds(List<String> subjectIds) {
        this.subjectIds = subjectIds;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public QustionsAnswers getDoingAnswers() {
        return doingAnswers;
    }

    public void setDoingAnswers(QustionsAnswers doingAnswers) {
        this.doingAnswers = doingAnswers;
    }

    private QustionsAnswers doingAnswers;

    public List<String> getSubjectNames() {
        return subjectNames;
    }

    public void setSubjectNames(List<String> subjectNames) {
        this.subjectNames = subjectNames;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getIsCorrected() {
        return isCorrected;
    }

    public void setIsCorrected(String isCorrected) {
        this.isCorrected = isCorrected;
    }

    /**
     * useTime and useTimes mirror each other: an empty one takes the other's value, or "0" when
     * both are empty, and keeps it.
     */
    public String getUseTime() {
        if (TextUtils.isEmpty(useTime)) {
            if (!TextUtils.isEmpty(useTimes)) {
                useTime = useTimes;
            } else {
                useTime = "0";
            }
        }
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getUseTimes() {

        if (TextUtils.isEmpty(useTimes)) {
            if (!TextUtils.isEmpty(useTime)) {
                useTimes = useTime;
            } else {
                useTimes = "0";
            }
        }

        return useTimes;
    }

    public void setUseTimes(String useTimes) {
        this.useTimes = useTimes;
    }

    public WrongRemark getRemakr() {

        if (remakr == null) {
            remakr = new WrongRemark();
        }

        return remakr;
    }

    public void setRemakr(WrongRemark wrongRemark) {
        this.remakr = wrongRemark;
    }

    public List<String> getBookNames() {
        return bookNames;
    }

    public void setBookNames(List<String> bookNames) {
        this.bookNames = bookNames;
    }

    public List<String> getCapacityIds() {
        return capacityIds;
    }

    public void setCapacityIds(List<String> capacityIds) {
        this.capacityIds = capacityIds;
    }

    public List<String> getCapacityNames() {
        return capacityNames;
    }

    public void setCapacityNames(List<String> capacityNames) {
        this.capacityNames = capacityNames;
    }

    public List<String> getChapterNames() {
        return chapterNames;
    }

    public void setChapterNames(List<String> chapterNames) {
        this.chapterNames = chapterNames;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getFilterType() {
        // Unlike getQuestionType this test is case-sensitive. An empty code or one without "QT" is
        // rebuilt as "Q" plus operType, e.g. operType "T003" gives "QT003". A null operType gives
        // "Qnull".
        if (TextUtils.isEmpty(filterType) || !filterType.contains("QT")) {
            filterType = "Q" + operType;
        }
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getFilterTypeName() {
        // Falls back to the built-in label from getTypeString, which itself falls back to
        // operTypeName.
        if (!TextUtils.isEmpty(filterTypeName)) {
            return filterTypeName;
        } else {

            return getDeafultFilterName();
        }
    }

    /**
     * Raw value with no fallback, unlike getFilterTypeName.
     */
    public String getQuestionFilterTypeName() {
        return filterTypeName;
    }

    public void setFilterTypeName(String filterTypeName) {
        this.filterTypeName = filterTypeName;
    }
    public void setQuestionChoices(List<ChoiceListBean> questionChoices) {
        this.questionChoices = questionChoices;
    }

    public List<ChoiceListBean> getQuestionChoices() {
        return questionChoices;
    }


    public String getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(String correctRate) {
        this.correctRate = correctRate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 返回该类型的缺省值
     *
     * @return
     */

    private String getDeafultFilterName() {
        return getTypeString();
    }

    private List<BlankAnswer> studentBlankAnswers;
    private List<BlankAnswer> studentBlankAnswerVOs;

    public List<BlankAnswer> getStudentBlankAnswers() {
        return studentBlankAnswers;
    }

    public void setStudentBlankAnswers(List<BlankAnswer> studentBlankAnswers) {
        this.studentBlankAnswers = studentBlankAnswers;
    }

    /**
     * The VO list wins when non-empty; otherwise studentBlankAnswers is returned, which may be
     * null.
     */
    public List<BlankAnswer> getStudentBlankAnswerVOs() {
        return StringUtils.isEmpty(studentBlankAnswerVOs) ? studentBlankAnswers : studentBlankAnswerVOs;
    }

    public void setStudentBlankAnswerVOs(List<BlankAnswer> studentBlankAnswerVOs) {
        this.studentBlankAnswerVOs = studentBlankAnswerVOs;
    }

    public List<BlankAnswer> getBlankAnswers() {
        return blankAnswers;
    }

    public void setBlankAnswers(List<BlankAnswer> blankAnswers) {
        this.blankAnswers = blankAnswers;
    }

    /***
     * 答案
     */

    private List<BlankAnswer> blankAnswers;

    /**
     * Not static, so each Student holds a reference to its enclosing question, and serializing a
     * Student also serializes that question.
     */
    public class Student implements Serializable {

        private String studentName;
        private String studentId;
        private float studentScore;
        private String status;
        private String score;
        private String studentAnswer;//学生作答
        private String comments;//实际学生作答
        private List<BlankAnswer> studentBlankAnswers;

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public float getStudentScore() {
            return studentScore;
        }

        public void setStudentScore(float studentScore) {
            this.studentScore = studentScore;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setStudentAnswer(String studentAnswer) {

            this.studentAnswer = studentAnswer;
        }


        /**
         * 获取点评的作答
         *
         * @return
         */
        public String getStudentAnswer() {
            // Same rule as the outer getStudentAnswer: the annotated answer in comments wins over
            // the raw one when non-empty.
            return !TextUtils.isEmpty(comments) ? comments : studentAnswer;
        }

        /**
         * 获取学生原始作答
         *
         * @return
         */
        public String getOriginalStudentAnserImg() {
            return studentAnswer;
        }

        public void setStudentBlankAnswers(List<BlankAnswer> studentBlankAnswers) {
            this.studentBlankAnswers = studentBlankAnswers;
        }

        public List<BlankAnswer> getStudentBlankAnswers() {
            return studentBlankAnswers;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getComments() {
            return comments;
        }

        @Override
        public String toString() {
            return studentName;
        }
    }

    /**
     * 返回状态不是001的学生个数
     *
     * @return
     */
    public int getDaipigaiCount() {
        // A null status is also counted, since it does not equal "001".
        int count = 0;
        for (int i = 0; i < StringUtils.getListSize(students); i++) {
            if (!"001".equals(students.get(i).getStatus())) {
                count++;
            }
        }
        return count;

    }

    /**
     * Plain holder for one attachment's url, type and file name.
     */
    public static class Attach implements Serializable {
        private String url;
        private String type;
        private String fileName;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }

}
