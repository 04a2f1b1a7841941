/*
 * Keeps one shared, in-memory set of question-card groups, plus the activities opened while the
 * card is edited. Each group is kept with a blank entry that has no id, normally as its last item,
 * and that entry acts as the "add" slot. setGroups installs the list and adds the slot where it is
 * missing, and addQuestions inserts new questions just before a group's last entry. countQuestions
 * and the completeness checks assume one slot per group. prepareGroups strips one entry per group
 * and sets a flag, so that the next getGroups call appends a fresh slot to every group. clearAll
 * drops the groups, the added questions and the activities together.
 */
package com.almevel.mumu.question.card;

import android.app.Activity;
import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuestionCardManager {
    /**
     * Lazy-holder singleton: INSTANCE is built when Holder is first touched, inside getInstance,
     * and the JVM's class initialisation guarantees that only one instance is ever built.
     */
    private static class Holder{
        static QuestionCardManager INSTANCE=new QuestionCardManager();
    }

    private List<ResQuestionListBeans> groups;
    private List<Activity>activities=new ArrayList<>();
    /**
     * Set by prepareGroups and cleared by appendPlaceholders, so the slots are restored on the
     * next getGroups call.
     */
    private boolean pendingPlaceholders;    // 标记是否需要加占位符
    /**
     * Collects every question passed to addQuestions. It is nulled by clearAll and recreated by
     * the next addQuestions call.
     */
    private List<ResQuestionListBean>addedQuestions=new ArrayList<>();

    private QuestionCardManager(){}
    public static QuestionCardManager getInstance(){
        return Holder.INSTANCE;
    }
    /**
     * Numbers the questions 1-based across all groups in list order, counting only entries with a
     * non-empty id, so slots are skipped. On a match it writes the number into bean and returns
     * it. For example, with groups A={q1,q2,slot} and B={q3,slot}, the bean q3 gets 3. If the id
     * is not found, nothing is written and the total count of id-bearing entries is returned.
     */
    public int assignQuestionNumber(ResQuestionListBean bean){
        int count=0;
        if (!StringUtils.isEmpty(groups)){
            for (ResQuestionListBeans beans:groups){
                List<ResQuestionListBean>questions=beans.getmDatas();
                for (int i=0;i<StringUtils.getListSize(questions);i++){
                    if (!TextUtils.isEmpty(questions.get(i).getId())) {
                        count++;
                        if (questions.get(i).getId().equals(bean.getId())){
                            bean.setQuestionNum(count+"");
                            return count;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * 注册Activity
     * @param activity
     */
    public void registerActivity(Activity activity) {
        // activities is nulled by clearAll, so registering after a clear recreates the list here.
        if (activities == null) {
            activities = new ArrayList<>();
        }
        activities.add(activity);
    }

    /**
     * Finds the group whose rId equals bean's rId and splices questionBeans in before that group's
     * last entry, so the slot stays at the end. If no group matches, nothing changes. groups must
     * be non-null, and the matched group must hold at least one entry, or the remove below throws.
     */
    public void addQuestions(ResQuestionListBeans bean,List<ResQuestionListBean>questionBeans){
        if (addedQuestions==null) {
            addedQuestions = new ArrayList<>();
        }
        for (ResQuestionListBeans beans:groups){
            if(beans.getrId().equals(bean.getrId())){
                for (int i=0;i<questionBeans.size();i++){
                    ResQuestionListBean questionBean=questionBeans.get(i);
                    if (TextUtils.isEmpty(questionBean.getId())) {
                        // String concatenation runs left to right: filter type "QT001", 3 groups,
                        // i=0 and 2 entries in the group give the id "QT001302". A non-empty id
                        // also stops this entry from counting as a slot.
                        questionBean.setId(questionBean.getFilterType() + groups.size()+i+beans.getmDatas().size());
                    }
                }
                // The last entry, normally the slot, is taken off and re-added after the new
                // questions, which keeps it last.
                ResQuestionListBean lastBean=beans.getmDatas().remove(beans.getmDatas().size()-1);
                beans.getmDatas().addAll(questionBeans);
                addedQuestions.addAll(questionBeans);
                beans.getmDatas().add(lastBean);
                break;
            }
        }
    }

    public void setGroups(List<ResQuestionListBeans> groups){
        this.groups=groups;
        for(ResQuestionListBeans beans:this.groups){
            // rId is the title with the group count appended. For example, the title "X" with 3
            // groups gives "X3". addQuestions and the rename dialog look groups up by this key.
            beans.setrId(beans.getTitle()+groups.size());
            // Any entry with an empty id already counts as a slot, so calling setGroups again on
            // the same groups does not add a second one.
            boolean isAdded=false;
            for (ResQuestionListBean bean:beans.getmDatas()){
                if (TextUtils.isEmpty(bean.getId())){
                    isAdded=true;
                    break;
                }
            }
            if (!isAdded) {
                beans.getmDatas().add(new ResQuestionListBean());
            }
        }
    }

    /**
     * Slots removed by prepareGroups are restored here, lazily, on the first read after it.
     */
    public List<ResQuestionListBeans> getGroups() {
        if (pendingPlaceholders) {
            appendPlaceholders();
        }
        return groups;
    }

    /**
     * 移除activity
     * @param activity
     */
    public void unregisterActivity(Activity activity) {
        if (activities != null && activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * Removes, in place, every group whose entry list StringUtils.isEmpty reports as empty.
     * Removing through the iterator avoids a ConcurrentModificationException.
     */
    public void removeEmptyGroups(List<ResQuestionListBeans>beansList){
        Iterator<ResQuestionListBeans> iterator=beansList.iterator();
        while (iterator.hasNext()){
            ResQuestionListBeans beans=iterator.next();
            if (StringUtils.isEmpty(beans.getmDatas())){
                iterator.remove();
            }
        }
    }

    public boolean hasQuestions(){
       return countQuestions()>0;
    }
    /**
     * 判断是否有分组尚未添加题目(每个分组末尾带一个占位项)
     * @return groups为空或存在未添加题目的分组时返回true,否则返回false
     */
    public boolean allGroupsComplete(){
        if (!StringUtils.isEmpty(groups)) {
            for (ResQuestionListBeans beans:groups){
                int count=StringUtils.getListSize(beans.getmDatas());
                // Fewer than two entries means the group holds at most its slot, so it has no real
                // question yet.
                if ( count<2 ){
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Joins the titles of groups with fewer than two entries using "、". For example, two such
     * groups A and B give "A、B". With none it returns "".
     */
    public String getIncompleteGroupTitles(){
        StringBuilder sb=new StringBuilder();
        if (!StringUtils.isEmpty(groups)) {
            for (ResQuestionListBeans beans:groups){
                if ( StringUtils.getListSize(beans.getmDatas())<2 ){
                    sb.append(beans.getTitle()).append("、");
                }
            }
        }
        String titles=sb.toString();
        if(!TextUtils.isEmpty(titles)){
            // Drops the single trailing separator added after the last title.
            titles=titles.substring(0,titles.length()-1);
            return titles;
        }else{
            return titles;
        }
    }

    /**
     * Subtracts one slot per group. For example, groups of size 3 and 1 give 2 + 0 = 2. The result
     * is correct only while each group holds exactly one slot.
     */
    public int countQuestions(){
        int sum=0;
        if (!StringUtils.isEmpty(groups)){
            for (ResQuestionListBeans beans:groups){
                sum=sum+beans.getmDatas().size()-1;
            }
        }
        return sum;
    }

    public float getTotalScore(){
        float totalScore=0;
        if (!StringUtils.isEmpty(groups)){
            for (ResQuestionListBeans beans:groups){
                for(int i=0;i<StringUtils.getListSize(beans.getmDatas());i++){
                    // Adds the score of every entry, slots included.
                    totalScore+=beans.getmDatas().get(i).getScoreTotal();
                }
            }
        }
        return totalScore;
    }
    public String getTotalScoreText(){
        return Utils.getFormatFloat(getTotalScore());
    }

    /**
     * Removes from each group the first entry whose questionId is empty, then flags that the slots
     * must be re-added. groups must be non-null.
     */
    public List<ResQuestionListBeans> prepareGroups() {
        for (ResQuestionListBeans beans : groups) {
            for (ResQuestionListBean bean : beans.getmDatas()) {
                if (TextUtils.isEmpty(bean.getQuestionId())) {
                    // The break is needed: continuing the for-each after removing from the same
                    // list would throw a ConcurrentModificationException.
                    beans.getmDatas().remove(bean);
                    break;
                }
            }
        }
        pendingPlaceholders = true;
        return groups;
    }

    /**
     * Adds a blank entry to every group without checking for an existing one. Calling it outside
     * the prepareGroups/getGroups cycle therefore gives a group two slots.
     */
    public void appendPlaceholders() {
        for (ResQuestionListBeans beans : groups) {
            beans.getmDatas().add(new ResQuestionListBean());
        }
        pendingPlaceholders = false;
    }

    public void purgeEmptyGroups() {
        removeEmptyGroups(groups);
    }


    /**
     * After this call getGroups returns null, and addQuestions and prepareGroups throw until
     * setGroups is called again.
     */
    public void clearAll(){
        if (groups!=null){
            groups=null;
        }
        if (addedQuestions!=null){
            addedQuestions.clear();
            addedQuestions=null;
        }
        if (activities!=null){
            activities.clear();
            activities=null;
        }
        pendingPlaceholders = false;
    }

    /**
     * Finishes every registered activity but leaves them in the list, so unregisterActivity or
     * clearAll is still needed to drop them.
     */
    public void finishActivities() {
        for (int i=0;i<StringUtils.getListSize(activities);i++){
            activities.get(i).finish();
        }
    }
}
