/*
 * Keeps one shared homework basket: questions are sorted into groups by question type, given
 * default points when they arrive with none, and then counted, numbered and totalled. Questions
 * come in one at a time through addToBasket or assemDatas, which merge them into existing groups.
 * They can also come in through setBeansList or getExercisesListByList, which replace the whole
 * group list. Three structures are kept in step: beansList holds the groups, questionListBeans
 * holds the questions in the order they were added, and totalBeasList is beansList flattened with
 * cloze and complex questions replaced by their subquestions. addToBasket, assemDatas,
 * setBeansList, initListDatas and removeFromBasket rebuild totalBeasList after changing the
 * groups. The per-type default scores are mutable fields shared by all callers, and the cloze and
 * complex defaults are overwritten whenever such a question is scored.
 */
package com.almevel.mumuclass.lib_common.utils;

import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.entity.QuestionOptype;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Used through the shared instance from getInstence; the fields below hold the basket and the
 * per-type default scores for that instance.
 */
public class ExercisesGroupingUtils {
    /**
     * Created lazily by getInstence and kept for the life of the class.
     */
    private static ExercisesGroupingUtils utils;
    public static final int GROUP_TOTAL_COUNT = 100;
    public static final int GROUP_TOTAL_SCORE = 500;

    /**
     * Default points per question type, applied only to questions whose scoreTotal is 0. init
     * restores these starting values, and setTitleScore replaces them one at a time. clozeScore
     * and complexScore are also recomputed from subquestions whenever a cloze or complex question
     * is scored.
     */
    private int choiceScore = 2;
    private int duoxuanScore = 2;
    private int blankScore = 2;//填空题
    private int zhublankScore = 2;//主观填空题
    private int panduanScore = 2;
    private int solutionScore = 5;
    private int matchingScore = 2;
    private int clozeScore = 1;
    private int complexScore = 1;

    /**
     * Keys accepted by setTitleScore for the blank and subjective-blank defaults.
     */
    public static final String BLANK_SCORE = "blankScore";
    public static final String ZHU_BLANK_SCORE = "zhublankScore";

    /**
     * 布置作业列表
     */
    private List<ResQuestionListBeans> beansList = new ArrayList<>();
    /**
     * 布置作业列表
     */
    private List<ResQuestionListBean> questionListBeans;
    /**
     * 布置作业包含复合题、完型填空题 分解的大题集合
     */
    private List<ResQuestionListBean> totalBeasList = new ArrayList<>();
    /**
     * 是否正在上传作业篮
     */
    private boolean isUploadingBasket = false;

    private String cartid;

    public String getCartid() {
        return cartid;
    }

    public void setCartid(String cartid) {
        this.cartid = cartid;
    }

    /**
     * Joins the distinct oper types of the beans with commas, in first-seen order, so types A, B,
     * A give "A,B".
     */
    public static String getOperTypes(List<ResQuestionListBean> beans) {
        StringBuilder stringBuilder = new StringBuilder();
        String splitTag = "";
        for (int i = 0; i < StringUtils.getListSize(beans); i++) {
            ResQuestionListBean bean = beans.get(i);
            // Wrapping both sides in commas makes the test match whole entries: with "A,B,"
            // already built, ",A,B," contains ",A," but does not contain ",AB," for a type "AB".
            if (!("," + stringBuilder).contains("," + bean.getOperType() + ",")) {
                stringBuilder.append(bean.getOperType());
                stringBuilder.append(",");
                splitTag = bean.getOperType();
            }
        }
        //去掉末尾的逗号
        if (TextUtils.isEmpty(splitTag)) {
            return "";
        } else {
            return stringBuilder.toString().substring(0, stringBuilder.length() - 1);
        }
    }

    /**
     * Uses the bean's own isComlex flag, not its filter type. A complex bean scores the sum of its
     * subquestions' scoreTotal (0 with none); any other bean scores its own scoreTotal.
     */
    public float getComplexScore(ResQuestionListBean bean) {
        float score = bean.getScoreTotal();
        if (bean.isComlex()) {
            score = 0;
            for (int i = 0; i < StringUtils.getListSize(bean.getSubQuestions()); i++) {
                score += bean.getSubQuestions().get(i).getScoreTotal();
            }
        }
        return score;
    }

    /**
     * Removes at most one subquestion per call: the first one flagged isComplexGroup inside a
     * cloze or complex group. It then returns without rebuilding totalBeasList.
     */
    public void clearComplexGroup() {
        for (int i = 0; i < StringUtils.getListSize(beansList); i++) {
            ResQuestionListBeans beans = beansList.get(i);
            if (isComplex(beans)) {
                for (int j = 0; j < StringUtils.getListSize(beans.getmDatas()); j++) {
                    ResQuestionListBean bean = beans.getmDatas().get(j);
                    List<ResQuestionListBean> subQuestions = bean.getSubQuestions();
                    for (int k = 0; k < StringUtils.getListSize(subQuestions); k++) {
                        if (subQuestions.get(k).isComplexGroup()) {
                            subQuestions.remove(k);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * questionListBeans must exist before assemDatas runs, because assemDatas appends to it and
     * numbers the bean from its size.
     */
    public void addToBasket(ResQuestionListBean bean) {
        if (questionListBeans == null) {
            questionListBeans = new ArrayList<>();
        }
        assemDatas(bean, beansList);
        addBean2TotalBeanList();
    }

    /**
     * Empties all three lists in place, so callers holding these list references see them empty.
     * Scores and cartid stay as they were.
     */
    public void clearRecords() {
        if (beansList != null) {
            beansList.clear();
        }
        if (questionListBeans != null) {
            questionListBeans.clear();
        }
        totalBeasList.clear();
    }

    private void addBean2TotalBeanList() {
        totalBeasList.clear();
        addBean2TotalBeanList(totalBeasList, beansList);
    }

    /**
     * 拆分复合题
     */
    private void addBean2TotalBeanList(List<ResQuestionListBean> targetList, List<ResQuestionListBeans> beansList) {
        // Appends to targetList without clearing it. A question is expanded when its filter type
        // marks it cloze or complex, so groups [q1] and [c with s1, s2] yield q1, s1, s2; the
        // complex parent itself is not added.
        for (int i = 0, size = StringUtils.getListSize(beansList); i < size; i++) {
            ResQuestionListBeans resQuestionListBeans = beansList.get(i);
            List<ResQuestionListBean> itmeList = resQuestionListBeans.getmDatas();
            for (int j = 0, subSize = StringUtils.getListSize(itmeList); j < subSize; j++) {
                ResQuestionListBean resQuestionListBean = itmeList.get(j);
                if (isComplex(resQuestionListBean)) {
                    List<ResQuestionListBean> subQuestions =
                            resQuestionListBean.getSubQuestions();
                    for (int k = 0, subQSize = StringUtils.getListSize(subQuestions); k < subQSize;
                         k++) {
                        targetList.add(subQuestions.get(k));
                    }
                } else {
                    targetList.add(resQuestionListBean);
                }
            }
        }
    }

    /**
     * 总分
     *
     * @return
     */
    public String countScorce() {
        // Total over beansList, passed through Utils.getFormatFloat for display.
        return Utils.getFormatFloat(getTotalScorce());
    }

    /**
     * 获取指定题目的序号
     *
     * @param resQuestionListBean
     * @return
     */
    public int getQuestionNum(ResQuestionListBean resQuestionListBean) {
        // Returns the 1-based position in totalBeasList, where each subquestion of a cloze or
        // complex question counts as one entry. The loop does not stop early, so with duplicate
        // ids the last match wins. 0 means not found or an empty questionId.
        int result = 0;
        for (int i = 0; i < totalBeasList.size(); i++) {
            if (!TextUtils.isEmpty(resQuestionListBean.getQuestionId()) &&
                    resQuestionListBean.getQuestionId().equals(totalBeasList.get(i).getQuestionId())) {
                result = i + 1;
            }
        }
        return result;
    }

    /**
     * Matches on getId rather than getQuestionId, and returns true at the first hit.
     */
    public boolean containsKey(ResQuestionListBean bean) {
        boolean contains = false;
        if (!StringUtils.isEmpty(beansList)) {
            for (ResQuestionListBeans group : beansList) {
                for (int i = 0; i < StringUtils.getListSize(group.getmDatas()); i++) {
                    ResQuestionListBean question = group.getmDatas().get(i);
                    if (!TextUtils.isEmpty(question.getId()) && question.getId().equals(bean.getId())) {
                        return true;
                    }
                }
            }
        }
        return contains;
    }

    /**
     * Sums getTotleScore over the given groups, and null gives 0. Scoring goes through the shared
     * instance, but getTotleScore reads only the group passed in.
     */
    public float getTotalScorce(List<ResQuestionListBeans> beans) {
        float total = 0;
        if (beans != null) {
            for (ResQuestionListBeans group : beans) {
                total += ExercisesGroupingUtils.getInstence().getTotleScore(group);
            }
        }
        return total;
    }

    /**
     * Same sum, taken over the basket's own groups.
     */
    public float getTotalScorce() {
        float total = 0;
        if (beansList != null) {
            for (ResQuestionListBeans group : beansList) {
                total += ExercisesGroupingUtils.getInstence().getTotleScore(group);
            }
        }
        return total;
    }

    /**
     * 检查是否为复合题
     *
     * @param bean
     * @return
     */
    public boolean isComplex(ResQuestionListBean bean) {
        // Decides "complex" by the filter type containing the cloze or complex code.
        // addBean2TotalBeanList uses this test, while scoring and counting use the bean's separate
        // isComlex flag.
        String filterType = bean.getFilterType();
        return filterType.contains("QT006") ||
                filterType.contains("QT008");
    }

    public boolean isComplex(ResQuestionListBeans beans) {
        // A group counts as complex when its type string contains the cloze or complex type. This
        // also covers extended types such as "<complex>,<other>" built by assemDatas.
        String type = beans.getType();
        return type.contains(QuestionOptype.CLOZEFILLING.getType()) ||
                type.contains(QuestionOptype.COMPLEX.getType());
    }

    /**
     * 按列表顺序重置各组排序
     *
     * @param list
     */
    public void resetSort(List<ResQuestionListBeans> list) {
        // Sort numbers become 1, 2, 3 and so on in list order, overwriting the type-based sorts.
        for (int i = 0; i < StringUtils.getListSize(list); i++) {
            list.get(i).setSort(i + 1);
        }
    }

    /**
     * Returns the basket's own list, not a copy, so changes made through it skip the rebuild of
     * totalBeasList.
     */
    public List<ResQuestionListBeans> getBasketList() {
        if (beansList == null) {
            new ArrayList<>();
        }
        return beansList;
    }

    /**
     * Takes the given list as the basket after renumbering its sorts. It then rebuilds
     * questionListBeans in group order, followed by totalBeasList. The list must not be null,
     * since the loop iterates it directly.
     */
    public void setBeansList(List<ResQuestionListBeans> beansList) {
        resetSort(beansList);
        this.beansList = beansList;
        if (questionListBeans == null) {
            questionListBeans = new ArrayList<>();
        } else {
            questionListBeans.clear();
        }
        for (ResQuestionListBeans group : beansList) {
            questionListBeans.addAll(group.getmDatas());
        }
        addBean2TotalBeanList();
    }

    /**
     * Looks up by getId across all groups. With no match it returns a new empty bean, never null,
     * so callers must check its fields rather than test for null.
     */
    public ResQuestionListBean getBeanById(String id) {
        ResQuestionListBean bean = new ResQuestionListBean();
        for (ResQuestionListBeans resQuestionListBeans : beansList) {
            for (ResQuestionListBean resQuestionListBean : resQuestionListBeans.getmDatas()) {
                if (!TextUtils.isEmpty(resQuestionListBean.getId())) {
                    if (resQuestionListBean.getId().equals(id)) {
                        return resQuestionListBean;
                    }
                }
            }
        }
        return bean;
    }

    /**
     * Counts top-level questions, so a complex question counts once. getBasketCount counts its
     * subquestions instead: a group holding one single-choice question and a complex one with 3
     * subquestions gives 2 here and 4 there.
     */
    public int getBasketGroupCount(List<ResQuestionListBeans> beans) {
        int count = 0;
        for (ResQuestionListBeans group : beans) {
            count += group.getmDatas().size();
        }
        return count;
    }

    public int getBasketGroupCount() {
        return getBasketGroupCount(beansList);
    }

    public int getBasketCount(List<ResQuestionListBeans> beans) {
        int count = 0;
        if (!StringUtils.isEmpty(beans)) {
            for (ResQuestionListBeans group : beans) {
                List<ResQuestionListBean> resQuestionListBeans = group.getmDatas();
                for (int i = 0; i < resQuestionListBeans.size(); i++) {
                    ResQuestionListBean bean = resQuestionListBeans.get(i);
                    // Uses the isComlex flag; a flagged bean with an empty subquestion list adds
                    // 0.
                    if (bean.isComlex()) {
                        count += bean.getSubQuestions().size();
                    } else {
                        count += 1;
                    }
                }
            }
        }
        return count;
    }

    /**
     * 作业题数量
     *
     * @return
     */
    public int getBasketCount() {
        return getBasketCount(beansList);
    }

    /**
     * Empty input returns a fresh empty list and leaves the basket untouched. Otherwise the basket
     * is rebuilt from datas, and the list returned is the basket's own list.
     */
    public List<ResQuestionListBeans> getExercisesListByList(List<ResQuestionListBean> datas) {
        List<ResQuestionListBeans> beansList;
        if (StringUtils.isEmpty(datas)) {
            beansList = new ArrayList<>();
        } else {
            initListDatas(datas);
            beansList = this.beansList;
        }
        return beansList;
    }

    private void initListDatas(List<ResQuestionListBean> datas) {
        // Replaces the group list outright; questionListBeans is not touched here.
        beansList = new ArrayList<>();
        // Builds eight fixed groups with sorts 1 to 8. Each group takes the current default score
        // for its type at creation, before any cloze or complex question below recomputes
        // clozeScore or complexScore.
        ResQuestionListBeans choiceGroup = new ResQuestionListBeans("单选题");
        choiceGroup.setScore(choiceScore);
        choiceGroup.setType(QuestionOptype.SINGlE.getType());
        choiceGroup.setSort(1);
        ResQuestionListBeans multiChoiceGroup = new ResQuestionListBeans("多选题");
        multiChoiceGroup.setScore(duoxuanScore);
        multiChoiceGroup.setType(QuestionOptype.MULTI.getType());
        multiChoiceGroup.setSort(2);
        ResQuestionListBeans judgeGroup = new ResQuestionListBeans("判断题");
        judgeGroup.setScore(panduanScore);
        judgeGroup.setType(QuestionOptype.JUDGB.getType());
        judgeGroup.setSort(3);
        ResQuestionListBeans blankGroup = new ResQuestionListBeans("填空题");
        blankGroup.setScore(blankScore);
        blankGroup.setType(QuestionOptype.BLANK.getType());
        blankGroup.setSort(4);
        ResQuestionListBeans matchingGroup = new ResQuestionListBeans("匹配题");
        matchingGroup.setScore(matchingScore);
        matchingGroup.setType(QuestionOptype.MATCHING.getType());
        matchingGroup.setSort(5);
        ResQuestionListBeans clozeGroup = new ResQuestionListBeans("完形填空");
        clozeGroup.setScore(clozeScore);
        clozeGroup.setType(QuestionOptype.CLOZEFILLING.getType());
        clozeGroup.setSort(6);
        ResQuestionListBeans complexGroup = new ResQuestionListBeans("复合题");
        complexGroup.setScore(complexScore);
        complexGroup.setType(QuestionOptype.COMPLEX.getType());
        complexGroup.setSort(7);
        ResQuestionListBeans solutionGroup = new ResQuestionListBeans("解答题");
        solutionGroup.setScore(solutionScore);
        solutionGroup.setType(QuestionOptype.SUBJECTIVE.getType());
        solutionGroup.setSort(8);
        for (int i = 0; i < datas.size(); i++) {
            ResQuestionListBean bean = datas.get(i);
            // Questions with a nonzero scoreTotal keep it, and a zero one gets its type's default.
            // Filter types not listed, including QT005, land in the solution group.
            switch (bean.getFilterType()) {
                case "QT001"://单选题
                    if (bean.getScoreTotal() == 0) {
                        bean.setScoreTotal(choiceScore);
                    }
                    choiceGroup.getmDatas().add(bean);
                    break;
                case "QT002"://多选题
                    if (bean.getScoreTotal() == 0) {
                        bean.setScoreTotal(duoxuanScore);
                    }
                    multiChoiceGroup.getmDatas().add(bean);
                    break;
                case "QT004"://判断题
                    if (bean.getScoreTotal() == 0) {
                        bean.setScoreTotal(panduanScore);
                    }
                    judgeGroup.getmDatas().add(bean);
                    break;
                case "QT003"://填空题
                case "QT007":
                    if (bean.getScoreTotal() == 0) {
                        bean.setScoreTotal(blankScore);
                    }
                    blankGroup.getmDatas().add(bean);
                    break;
                case "QT009"://匹配题
                case "QT010":
                    if (bean.getScoreTotal() == 0) {
                        bean.setScoreTotal(matchingScore);
                    }
                    matchingGroup.getmDatas().add(bean);
                    break;
                case "QT006"://完形填空
                    // Sets clozeScore to the subquestion count first, or keeps it as it was when
                    // there are none. So a zero-score cloze with 4 subquestions gets 4, and 4
                    // stays the default for later questions.
                    getClozeScoreTotal(bean);
                    if (bean.getScoreTotal() == 0) {
                        bean.setScoreTotal(clozeScore);
                    }
                    clozeGroup.getmDatas().add(bean);
                    break;
                case "QT008"://复合题
                    // Sums the default scores of the subquestions into complexScore first, so
                    // subquestions QT001 and QT005 give 2 + 5 = 7 with the starting defaults. With
                    // no subquestions complexScore becomes 0, and the fallback then leaves the
                    // total at 0.
                    getComplexScoreTotal(bean);
                    if (bean.getScoreTotal() == 0) {
                        bean.setScoreTotal(complexScore);
                    }
                    complexGroup.getmDatas().add(bean);
                    break;
                default:
                    if (bean.getScoreTotal() == 0) {
                        bean.setScoreTotal(solutionScore);
                    }
                    solutionGroup.getmDatas().add(bean);
                    break;
            }
        }
        // Empty groups are left out. Groups are added in this order, with the solution group fifth
        // although its sort is 8, and the list is not sorted here.
        if (!choiceGroup.getmDatas().isEmpty()) {
            beansList.add(choiceGroup);
        }
        if (!multiChoiceGroup.getmDatas().isEmpty()) {
            beansList.add(multiChoiceGroup);
        }
        if (!judgeGroup.getmDatas().isEmpty()) {
            beansList.add(judgeGroup);
        }
        if (!blankGroup.getmDatas().isEmpty()) {
            beansList.add(blankGroup);
        }
        if (!solutionGroup.getmDatas().isEmpty()) {
            beansList.add(solutionGroup);
        }
        if (!matchingGroup.getmDatas().isEmpty()) {
            beansList.add(matchingGroup);
        }
        if (!clozeGroup.getmDatas().isEmpty()) {
            beansList.add(clozeGroup);
        }
        if (!complexGroup.getmDatas().isEmpty()) {
            beansList.add(complexGroup);
        }
        // The basket was just replaced, so the flattened list is rebuilt from it.
        addBean2TotalBeanList();
    }

    /**
     * Batch form of addToBasket: each question is merged and the groups are resorted as it goes,
     * and totalBeasList is rebuilt once at the end.
     */
    public void assemDatas(List<ResQuestionListBean> datas) {
        if (questionListBeans == null) {
            questionListBeans = new ArrayList<>();
        }
        for (int i = 0, size = StringUtils.getListSize(datas); i < size; i++) {
            assemDatas(datas.get(i), beansList);
        }
        addBean2TotalBeanList();
    }

    /**
     * Wraps the bean in its own single-question group, which also fills in a zero score. It then
     * numbers the bean from the count of questions added so far, records it, and merges the group
     * into beansList.
     */
    private void assemDatas(ResQuestionListBean bean, List<ResQuestionListBeans> beansList) {
        int returnNum = 0;
        ResQuestionListBeans questionListBeans = getDefaultBeans(bean);
        // Numbering follows the order of adding: with 3 questions already recorded, the new one
        // gets "4". removeFromBasket does not change this number.
        bean.setQuestionNum("" + (StringUtils.getListSize(this.questionListBeans) + 1));
        this.questionListBeans.add(bean);
        boolean matched = false;
        if (beansList != null) {
            for (int i = 0; i < beansList.size(); i++) {
                ResQuestionListBeans group = beansList.get(i);
                // A group without a type takes the comma-joined oper types of its questions, so it
                // can be compared with the new group's type.
                if (TextUtils.isEmpty(group.getType())) {
                    //处理类型
                    group.setType(getOperTypes(group.getmDatas()));
                }
                // This is an exact string match, so a group whose type was extended to "T,X" no
                // longer matches a plain "T".
                if (group.getType().equals(questionListBeans.getType())) {
                    // For a mixed group the bean is not added to it. Instead, the group's type
                    // gains the bean's oper type and its sort becomes the list size plus one. The
                    // new single-question group is appended as its own entry, and returnNum skips
                    // the resort.
                    if (group.isMix()) {
                        //题型混合
                        group.setType(group.getType() +
                                "," + bean.getOperType());
                        returnNum = 1;
                        //设置混合后的sort
                        group.setSort(beansList.size() + 1);
                        //排序的时候按这个类型放到末尾
                        beansList.add(questionListBeans);
                    } else {
                        //添加到相应的题型中
                        group.getmDatas().add(bean);
                    }
                    matched = true;
                    break;
                }
            }
        } else {
            beansList = new ArrayList<>();
        }
        // No group of this type exists yet, so the new group joins the list.
        if (!matched) {
            beansList.add(questionListBeans);
        }
        if (returnNum == 0) {
            // Orders groups by the natural ordering defined by ResQuestionListBeans.
            Collections.sort(beansList);//排序
        }
    }

    /**
     * Builds the group the bean would form on its own: type from getBeansType, title and sort from
     * the matching QuestionOptype. The bean gets its type's default score when it has none.
     */
    private ResQuestionListBeans getDefaultBeans(ResQuestionListBean bean) {
        ResQuestionListBeans questionListBeans = new ResQuestionListBeans();//默认一道单独放在beans里
        switch (bean.getFilterType()) {
            case "QT001"://单选题
                if (bean.getScoreTotal() == 0) {
                    bean.setScoreTotal(choiceScore);
                }
                questionListBeans.setType(getBeansType(bean.getFilterType()));
                questionListBeans.setTitle(QuestionOptype.SINGlE.getTypeName());
                questionListBeans.getmDatas().add(bean);
                questionListBeans.setSort(QuestionOptype.SINGlE.getSort());
                break;
            case "QT002"://多选题
                if (bean.getScoreTotal() == 0) {
                    bean.setScoreTotal(duoxuanScore);
                }
                questionListBeans.setType(getBeansType(bean.getFilterType()));
                questionListBeans.setTitle(QuestionOptype.MULTI.getTypeName());
                questionListBeans.getmDatas().add(bean);
                questionListBeans.setSort(QuestionOptype.MULTI.getSort());
                break;
            case "QT004"://判断题
                if (bean.getScoreTotal() == 0) {
                    bean.setScoreTotal(panduanScore);
                }
                questionListBeans.setType(getBeansType(bean.getFilterType()));
                questionListBeans.setTitle(QuestionOptype.JUDGB.getTypeName());
                questionListBeans.setSort(QuestionOptype.JUDGB.getSort());
                questionListBeans.getmDatas().add(bean);
                break;
            case "QT003"://填空题
            case "QT007":
                if (bean.getScoreTotal() == 0) {
                    bean.setScoreTotal(blankScore);
                }
                questionListBeans.setType(getBeansType(bean.getFilterType()));
                questionListBeans.setSort(QuestionOptype.BLANK.getSort());
                questionListBeans.setTitle(QuestionOptype.BLANK.getTypeName());
                questionListBeans.getmDatas().add(bean);
                break;
            case "QT009"://匹配题
            case "QT010":
                if (bean.getScoreTotal() == 0) {
                    bean.setScoreTotal(matchingScore);
                }
                questionListBeans.setType(getBeansType(bean.getFilterType()));
                questionListBeans.setTitle(QuestionOptype.MATCHING.getTypeName());
                questionListBeans.setSort(QuestionOptype.MATCHING.getSort());
                questionListBeans.getmDatas().add(bean);
                break;
            case "QT005":
                if (bean.getScoreTotal() == 0) {
                    bean.setScoreTotal(solutionScore);
                }
                questionListBeans.setType(getBeansType(bean.getFilterType()));
                questionListBeans.setTitle(QuestionOptype.SUBJECTIVE.getTypeName());
                questionListBeans.setSort(QuestionOptype.SUBJECTIVE.getSort());
                questionListBeans.getmDatas().add(bean);
                break;
            case "QT006"://完形填空
                // Cloze: the whole question defaults to its subquestion count, and each
                // subquestion is then set to 1 point whatever it held. So with a zero score, the
                // subquestions add up to the whole.
                getClozeScoreTotal(bean);
                if (bean.getScoreTotal() == 0) {
                    bean.setScoreTotal(clozeScore);
                }
                setClozeSubBeansScore(bean.getSubQuestions());
                questionListBeans.setType(getBeansType(bean.getFilterType()));
                questionListBeans.setTitle(QuestionOptype.CLOZEFILLING.getTypeName());
                questionListBeans.setSort(QuestionOptype.CLOZEFILLING.getSort());
                questionListBeans.getmDatas().add(bean);
                break;
            case "QT008"://复合题
                // Complex: the default is the sum of the subquestions' per-type defaults. Each
                // subquestion is then overwritten with its own type default through setItemScore,
                // even if it already had a score.
                getComplexScoreTotal(bean);
                if (bean.getScoreTotal() == 0) {
                    bean.setScoreTotal(complexScore);
                }
                setSubBeansScore(bean.getSubQuestions());
                questionListBeans.setType(getBeansType(bean.getFilterType()));
                questionListBeans.setTitle(QuestionOptype.COMPLEX.getTypeName());
                questionListBeans.setSort(QuestionOptype.COMPLEX.getSort());
                questionListBeans.getmDatas().add(bean);
                break;
            // Unknown filter types form a group titled "大题" with sort 9, scored like solution
            // questions.
            default:
                if (bean.getScoreTotal() == 0) {
                    bean.setScoreTotal(solutionScore);
                }
                questionListBeans.setType(getBeansType(bean.getFilterType()));
                questionListBeans.setTitle("大题");
                questionListBeans.setSort(9);
                questionListBeans.getmDatas().add(bean);
                break;
        }
        return questionListBeans;
    }

    /**
     * Finds the basket group with the same type, or returns a new empty group instead of null.
     */
    private ResQuestionListBeans containsBeans(ResQuestionListBeans beans) {
        ResQuestionListBeans result = new ResQuestionListBeans();
        if (!StringUtils.isEmpty(beansList)) {
            for (ResQuestionListBeans group : beansList) {
                if (group.getType().equals(beans.getType())) {
                    result = group;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Uses each subquestion's type default, not its own score, except cloze subquestions, which
     * add their own scoreTotal. Nested complex and unknown types add nothing. QT007 adds
     * blankScore here, whereas setItemScore gives it zhublankScore. The sum also becomes the new
     * complexScore default.
     */
    public int getComplexScoreTotal(ResQuestionListBean bean) {
        int score = 0;
        for (int i = 0; i < StringUtils.getListSize(bean.getSubQuestions()); i++) {
            ResQuestionListBean subQuestion = bean.getSubQuestions().get(i);
            switch (subQuestion.getFilterType()) {
                case "QT001"://单选题
                    score += choiceScore;
                    break;
                case "QT002"://多选题
                    score += duoxuanScore;
                    break;
                case "QT004"://判断题
                    score += panduanScore;
                    break;
                case "QT003"://填空题
                case "QT007":
                    score += blankScore;
                    break;
                case "QT009"://匹配题
                case "QT010":
                    score += matchingScore;
                    break;
                case "QT005"://解答题
                    score += solutionScore;
                    break;
                case "QT006"://完形填空
                    score += subQuestion.getScoreTotal();
                    break;
                case "QT008"://复合题
                    break;
                default:
                    break;
            }
        }
        complexScore = score;
        return score;
    }

    /**
     * With subquestions, clozeScore becomes their count and is returned. With none, the previous
     * clozeScore is returned unchanged.
     */
    private int getClozeScoreTotal(ResQuestionListBean bean) {
        if (StringUtils.getListSize(bean.getSubQuestions()) > 0) {
            clozeScore = StringUtils.getListSize(bean.getSubQuestions());
        }
        return clozeScore;
    }

    /**
     * Each test asks whether the input is contained in a code, in the order shown, and the first
     * code that contains it wins. Input contained in none yields "other", which getDefaultBeans
     * files as an unknown type.
     */
    public String getBeansType(String filterType) {
        if ("QT001".contains(filterType)) {
            return QuestionOptype.SINGlE.getType();
        }
        if ("QT002".contains(filterType)) {
            return QuestionOptype.MULTI.getType();
        }
        if ("QT004".contains(filterType)) {
            return QuestionOptype.JUDGB.getType();
        }
        if ("QT003".contains(filterType) ||
                "QT007".contains(filterType)) {
            return QuestionOptype.BLANK.getType();
        }
        if ("QT005".contains(filterType)) {
            return QuestionOptype.SUBJECTIVE.getType();
        }
        if ("QT009".contains(filterType) ||
                "QT010".contains(filterType)) {
            return QuestionOptype.MATCHING.getType();
        }
        if ("QT006".contains(filterType)) {
            return QuestionOptype.CLOZEFILLING.getType();
        }
        if ("QT008".contains(filterType)) {
            return QuestionOptype.COMPLEX.getType();
        }
        return "other";
    }

    /**
     * Lazily creates the one shared instance; there is no locking around the null check.
     */
    public static ExercisesGroupingUtils getInstence() {
        if (utils == null) {
            utils = new ExercisesGroupingUtils();
        }
        return utils;
    }

    /**
     * Restores the starting defaults, including the clozeScore and complexScore values that
     * scoring overwrites. The basket lists are left alone.
     */
    public void init() {
        choiceScore = 2;
        blankScore = 2;
        zhublankScore = 2;
        solutionScore = 5;
        duoxuanScore = 2;
        panduanScore = 2;
        clozeScore = 1;
        complexScore = 1;
        matchingScore = 2;
    }


    /**
     * Gives each cloze subquestion exactly 1 point.
     */
    public void setClozeSubBeansScore(List<ResQuestionListBean> ret) {
        for (int i = 0; i < StringUtils.getListSize(ret); i++) {
            ret.get(i).setScoreTotal(1f);
        }
    }

    /**
     * Resets each subquestion to its type default through setItemScore, which recurses into nested
     * cloze or complex subquestions.
     */
    public void setSubBeansScore(List<ResQuestionListBean> ret) {
        for (int i = 0; i < StringUtils.getListSize(ret); i++) {
            setItemScore(ret.get(i));
        }
    }

    /**
     * A zero score is filled in through setItemScore, which also stores it on the bean; a nonzero
     * score is returned as it is.
     */
    public float getBeanScore(ResQuestionListBean bean) {
        if (bean.getScoreTotal() == 0f) {
            return setItemScore(bean);
        } else {
            return bean.getScoreTotal();
        }
    }

    /**
     * Always overwrites the bean's score with its type default, whatever it held. The score starts
     * at 2, which stays for types not listed. The cloze and complex branches also reset their
     * subquestions and update clozeScore or complexScore. For example, a complex with QT002 and
     * QT004 subquestions gets 2 + 2 = 4 with the starting defaults.
     */
    public int setItemScore(ResQuestionListBean bean) {
        int score = 2;
        bean.setScoreTotal(score);
        switch (bean.getFilterType()) {
            case "QT001":
                score = choiceScore;
                break;
            case "QT002":
                score = duoxuanScore;
                break;
            case "QT004":
                score = panduanScore;
                break;
            case "QT003":
                score = blankScore;
                break;
            case "QT007":
                score = zhublankScore;
                break;
            case "QT009":
            case "QT010":
                score = matchingScore;
                break;
            case "QT006":
                setClozeSubBeansScore(bean.getSubQuestions());
                score = getClozeScoreTotal(bean);
                break;
            case "QT008":
                setSubBeansScore(bean.getSubQuestions());
                score = getComplexScoreTotal(bean);
                break;
            case "QT005":
                score = solutionScore;
                break;
            default:

                break;
        }
        bean.setScoreTotal(score);
        return score;
    }


    /**
     * 获取每组题的总分
     *
     * @param beans
     * @return
     */
    public float getTotleScore(ResQuestionListBeans beans) {
        // Beans without a questionId are skipped. Beans flagged isComlex contribute the sum of
        // their subquestions' scores rather than their own total. For example, a single-choice
        // worth 2 plus a complex whose subquestions hold 3 and 4 gives 9.
        float total = 0;
        for (int i = 0, size = beans.getmDatas().size(); i < size; i++) {
            ResQuestionListBean bean = beans.getmDatas().get(i);
            if (!TextUtils.isEmpty(bean.getQuestionId())) {
                if (bean.isComlex()) {
                    for (int j = 0, size1 = StringUtils.getListSize(bean.getSubQuestions()); j < size1; j++) {
                        total += bean.getSubQuestions().get(j).getScoreTotal();
                    }
                } else {
                    total += beans.getmDatas().get(i).getScoreTotal();
                }
            }
        }
        return total;
    }

    /**
     * The group's type is read as the name of a score field; BLANK_SCORE and ZHU_BLANK_SCORE are
     * two of these keys. Any other key, including a question type string, sets solutionScore.
     */
    public void setTitleScore(ResQuestionListBeans res) {
        switch (res.getType()) {
            case "choiceScore":
                choiceScore = res.getScore();
                break;
            case "duoxuanScore":
                duoxuanScore = res.getScore();
                break;
            case "blankScore":
                blankScore = res.getScore();
                break;
            case "zhublankScore":
                zhublankScore = res.getScore();
                break;
            case "panduanScore":
                panduanScore = res.getScore();
                break;
            case "matchingScore":
                matchingScore = res.getScore();
                break;
            case "clozeScore":
                clozeScore = res.getScore();
                break;
            case "complexScore":
                complexScore = res.getScore();
                break;
            default:
                solutionScore = res.getScore();
                break;
        }
    }

    /**
     * Only the first comma-separated part counts, so a mixed type "A,B" sorts as A. Empty or
     * unknown types give 0.
     */
    public int getSort(String type) {
        int sort = 0;
        if (!TextUtils.isEmpty(type)) {
            String[] types = type.split(",");
            if (types.length >= 1) {
                QuestionOptype questionOptype = QuestionOptype.fromType(types[0]);
                if (questionOptype != null) {
                    sort = questionOptype.getSort();
                }
            }
        }
        return sort;
    }

    public boolean isUploadingBasket() {
        return isUploadingBasket;
    }

    /**
     * Plain flag; nothing in this class reads it besides the getter.
     */
    public void setUploadingBasket(boolean uploadingBasket) {
        isUploadingBasket = uploadingBasket;
    }

    /**
     * Returns a new empty list when nothing has been added yet, otherwise the basket's own list.
     */
    public List<ResQuestionListBean> getQuestionListBeans(){
        if (questionListBeans==null){
            return new ArrayList<>();
        }
        return questionListBeans;
    }

    /**
     * Same as the three-argument form with hasPoit set to false.
     */
    public int getQuestionNum(ResQuestionListBean resQuestionListBean, List<ResQuestionListBeans> beans) {
        return getQuestionNum(resQuestionListBean, beans, false);
    }

    /**
     * Flattens the given groups into a fresh list, leaving totalBeasList alone. With hasPoit
     * false, the result is the 1-based position of the last entry with the same questionId. With
     * hasPoit true, only entries that have a questionId are counted, up to and including the first
     * match. For entries a, b (no questionId) and c, looking up c gives 3 or 2 respectively. With
     * hasPoit true and no match, the result is the number of entries with a questionId (0 when the
     * looked-up questionId is empty).
     */
    public int getQuestionNum(ResQuestionListBean resQuestionListBean, List<ResQuestionListBeans> beans, boolean hasPoit) {
        int result = 0;
        List<ResQuestionListBean> beanList = new ArrayList<>();
        addBean2TotalBeanList(beanList, beans);
        for (int i = 0; i < beanList.size(); i++) {
            if (hasPoit) {
                if (!TextUtils.isEmpty(resQuestionListBean.getQuestionId()) && !TextUtils.isEmpty(beanList.get(i)
                        .getQuestionId())) {
                    result++;
                    if (resQuestionListBean.getQuestionId().equals(beanList.get(i).getQuestionId())) {
                        break;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(resQuestionListBean.getQuestionId()) &&
                        resQuestionListBean.getQuestionId().equals(beanList.get(i).getQuestionId())) {
                    result = i + 1;
                }
            }
        }
        return result;
    }

    public boolean removeFromBasket(ResQuestionListBean bean) {
        return removeFromBasket(bean.getId());
    }

    /**
     * Matches by getId and removes only the first match, from its group and from
     * questionListBeans, and drops the group if that leaves it empty. Empty groups met before the
     * match are dropped too. totalBeasList is rebuilt only when something was removed.
     */
    public boolean removeFromBasket(String id) {
        boolean result = false;
        if (!StringUtils.isEmpty(beansList)) {
            for (int i = 0; i < beansList.size(); i++) {
                ResQuestionListBeans questionListBeans = beansList.get(i);
                int size = StringUtils.getListSize(questionListBeans.getmDatas());
                if (size == 0) {
                    beansList.remove(questionListBeans);
                    // Steps back so the group that shifted into this index is not skipped.
                    i--;
                    continue;
                }
                for (int j = 0; j < size; j++) {
                    ResQuestionListBean bean = questionListBeans.getmDatas().get(j);
                    if (!TextUtils.isEmpty(bean.getId())) {
                        if (bean.getId().equals(id)) {
                            result = true;
                            questionListBeans.getmDatas().remove(bean);
                            this.questionListBeans.remove(bean);
                            if (questionListBeans.getmDatas().size() == 0) {
                                beansList.remove(questionListBeans);
                                result = true;
                            }
                            break;
                        }
                    }
                }
                if (result) {
                    break;
                }
            }
        }
        if (result){
            addBean2TotalBeanList();
        }
        return result;
    }

    /**
     * 移除没有题目的题组
     */
    public void refreshBasket() {
        // Removing a group shifts the later ones down, hence the step back. totalBeasList is not
        // rebuilt here, though empty groups add nothing to it.
        for (int i = 0; i < beansList.size(); i++) {
            ResQuestionListBeans beans = beansList.get(i);
            if (beans.getmDatas().size() == 0) {
                beansList.remove(beans);
                i--;
            }
        }
    }
}
