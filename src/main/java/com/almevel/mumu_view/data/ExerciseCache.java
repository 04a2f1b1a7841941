/*
 * Keeps one exercise pack at a time in a process-wide singleton. addDetail and addGroup each call
 * clear() first, then remember their source object and store a summary DataBean under the pack id.
 * After either call the map holds only that pack's entry. Callers read the source object back
 * through getCurrentDetail or getCurrentGroup, and the summary through getDataBeans.
 */
package com.almevel.mumu_view.data;

import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ExercisesNewDetail;
import com.almevel.mumuclass.lib_common.entity.QuestionGroupBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ExerciseCache {
    private QuestionGroupBean.DataListBean currentGroup;
    private ExercisesNewDetail currentDetail;
    private Map<String, DataBean> dataBeans = new LinkedHashMap<>();
    private String currentKey;

    private ExerciseCache(){};
    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class, and JVM class
     * initialization makes that creation happen once.
     */
    static class SingletonHolder {
        private static final ExerciseCache INSTANCE = new ExerciseCache();
    }

    public static ExerciseCache getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Counts every sub-question of a complex question and counts each other question as one. For
     * example, two plain questions plus one complex question with three subs gives 5. Reads
     * currentDetail, so it must run after that field is set.
     */
    private int countQuestions() {
        int count = 0;
        for (ResQuestionListBean questionListBean : currentDetail.getQuestions()) {
            if (questionListBean.isComlex()) {
                count += questionListBean.getSubQuestions().size();
            } else {
                count++;
            }
        }
        return count;
    }

    public  void addDetail(ExercisesNewDetail detail){
        clear();
        currentDetail = detail;
        DataBean dataBean = new DataBean();
        dataBean.setPackId(detail.getPackId());
        dataBean.setQuestions(detail.getQuestions());
        dataBean.setCategory("C007");
        // Must stay after the assignment to currentDetail, because countQuestions reads that field
        // rather than the argument.
        int count = countQuestions();
        dataBean.setQuestionCount(count);
        dataBean.setTotalScore(detail.getTotalScore());
        getDataBeans().put(detail.getPackId(), dataBean);
    }

    public void addGroup(QuestionGroupBean.DataListBean group){
        clear();
        currentGroup = group;
        DataBean dataBean = new DataBean();
        dataBean.setPackId(group.getPackId());
        dataBean.setCategory("C007");
        dataBean.setTotalScore(group.getTotalScore());
        dataBean.setResumes(group.getResumes());
        // Groups supply their question count directly, whereas details derive it by counting
        // questions.
        dataBean.setQuestionCount(group.getQuestionSize());
        getDataBeans().put(group.getPackId(), dataBean);
    }

    public void setCurrentKey(String currentKey) {
        this.currentKey = currentKey;
    }

    public void clear(){
        currentGroup = null;
        currentDetail = null;
        currentKey = null;
        if (dataBeans != null) {
            dataBeans.clear();
        }
    }

    public String getCurrentKey() {
        return currentKey;
    }

    public ExercisesNewDetail getCurrentDetail() {
        return currentDetail;
    }

    /**
     * Recreates the map if it is ever null; the fallback is a HashMap, so insertion order is not
     * kept in that case.
     */
    public Map<String, DataBean> getDataBeans() {
        if (dataBeans == null) {
            dataBeans = new HashMap<>();
        }
        return dataBeans;
    }

    public QuestionGroupBean.DataListBean getCurrentGroup() {
        return currentGroup;
    }
}
