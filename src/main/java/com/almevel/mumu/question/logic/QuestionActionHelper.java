/*
 * Static helpers that turn local question and basket data into server requests and announce each
 * successful result as an event on the default EventBus. buildSaveQuestionList walks the basket
 * groups, calls buildItemQuestionBean for each question and buildSubQuestionBean for each
 * sub-question of a complex one; saveBasket sends that list, or calls deleteCart when the basket
 * is empty. The favorite, share and delete methods put the current user's uid and the target ids
 * into a parameter map, send it through HttpClient with a PostJsonListenner, and in code2000 post
 * a QuestionActionMsg naming the action and the affected questions or pack. Basket state (the
 * list, the cart id, the uploading flag) lives in the ExercisesGroupingUtils singleton and is read
 * and written here.
 */
package com.almevel.mumu.question.logic;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ExerciseCardInfo;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.SaveQuestionBean;
import com.almevel.mumuclass.lib_common.event.QuestionActionMsg;
import com.almevel.mumuclass.lib_common.event.QuestionBasketSaveEvent;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no fields; every method is static and takes the user from GlobalVariable and the basket
 * from ExercisesGroupingUtils at call time.
 */
public class QuestionActionHelper
{

    /**
     * 构造子题目习题参数
     */
    private static SaveQuestionBean.ItemSaveQuestionBean.SubSaveQuestionBean buildSubQuestionBean(ResQuestionListBean bean, ResQuestionListBean complexBean)
    {
        // The question id, book ids, chapter ids, point ids and score come from the sub-question,
        // but the subject ids come from the parent complex question. Null chapter, point and
        // subject lists become empty lists, while book ids are passed through as they are.
        SaveQuestionBean.ItemSaveQuestionBean.SubSaveQuestionBean subQuestionBean = new SaveQuestionBean.ItemSaveQuestionBean.SubSaveQuestionBean();
            subQuestionBean.setQuestionId(bean.getQuestionId());
            subQuestionBean.setBookIds(bean.getBookIds());
            subQuestionBean.setChooseChapterIds(bean.getChapterIds() == null ? new ArrayList<String>() : bean.getChapterIds());
            subQuestionBean.setChoosePointIds(bean.getKnowledgeIds() == null ? new ArrayList<String>() : bean.getKnowledgeIds());
            subQuestionBean.setSubjectIds(complexBean.getSubjectIds() == null ? new ArrayList<String>() : complexBean.getSubjectIds());
            // Unlike the item bean's float list, the sub-question score is sent as text by string
            // concatenation, so a score total of 2.5 becomes "2.5" and 2 becomes "2.0".
            subQuestionBean.setScore(bean.getScoreTotal() + "");
        return subQuestionBean;
    }

    /**
     * 构造习题参数
     */
    private static SaveQuestionBean.ItemSaveQuestionBean buildItemQuestionBean(ResQuestionListBean bean)
    {
        // Fills either answer-card fields (when the bean has card info) or chapter, point and
        // subject ids (when it has none), never both; the score is set in both cases.
        SaveQuestionBean.ItemSaveQuestionBean questionData = new SaveQuestionBean.ItemSaveQuestionBean();
        questionData.setQuestionId(bean.getQuestionId());
        questionData.setBookIds(bean.getBookIds());
        ExerciseCardInfo cardInfo = bean.getCardInfo();
        if (cardInfo != null) {
            // Only filter type "QT002" sends the card's half score as missSelectionScore; the
            // option count is sent for every card.
            if ("QT002".equals(cardInfo.getFilterType())) {
                questionData.setMissSelectionScore(cardInfo.getHalfScore());
            }
            questionData.setOptionCount(cardInfo.getOption());
            // For "QT007" and "QT005", a non-empty subjective answer is sent as a one-element
            // answer list in place of the card's answer list; an empty or null one falls back to
            // getAnswer.
            if ("QT007".equals(cardInfo.getFilterType())
                    || "QT005".equals(cardInfo.getFilterType())) {
                if(!TextUtils.isEmpty(cardInfo.getSubjectiveAnswer())) {
                    List<String> strings = new ArrayList<>();
                    strings.add(cardInfo.getSubjectiveAnswer());
                    questionData.setAnswers(strings);
                } else {
                    questionData.setAnswers(cardInfo.getAnswer());
                }
            } else if ("QT003".equals(cardInfo.getFilterType())) {
                // local2PostAnswer runs on the card object itself before getAnswer is read, so the
                // answers sent are whatever that call leaves on the card.
                cardInfo.local2PostAnswer();
                questionData.setAnswers(cardInfo.getAnswer());
            } else if ("QT002".equals(cardInfo.getFilterType())) {
                // For "QT002" all answer entries are joined with no separator into one element,
                // e.g. ["A", "C"] is sent as ["AC"].
                List<String> strings = new ArrayList<>();
                StringBuilder answer = new StringBuilder();
                for (String ans : cardInfo.getAnswer()) {
                    answer.append(ans);
                }
                strings.add(answer.toString());
                questionData.setAnswers(strings);
            } else {
                questionData.setAnswers(cardInfo.getAnswer());
            }
            questionData.setFilterType(cardInfo.getFilterType());
            // findQuestionType is called on the bean after setFilterType, so it sees the filter
            // type just set; the operation type is mapped from the same filter type by the
            // grouping singleton.
            questionData.setQuestionType(questionData.findQuestionType());
            questionData.setOperType(ExercisesGroupingUtils.getInstence().getBeansType(cardInfo.getFilterType()));
        } else {
            // Without card info the chapter, point and subject ids are taken from the question,
            // each null list replaced with an empty list.
            if (bean.getChapterIds() == null) {
                questionData.setChooseChapterIds(new ArrayList<String>());
            } else {
                questionData.setChooseChapterIds(bean.getChapterIds());
            }
            questionData.setChoosePointIds(bean.getKnowledgeIds() == null ? new ArrayList<String>() : bean.getKnowledgeIds());
            questionData.setSubjectIds(bean.getSubjectIds() == null ? new ArrayList<String>() : bean.getSubjectIds());
        }
        // The score is always a one-element list: a complex question's total from
        // getComplexScoreTotal, cast to float, or else the question's own score total.
        List<Float> scores = new ArrayList<>();
        if (ExercisesGroupingUtils.getInstence().isComplex(bean)) {
            scores.add((float) ExercisesGroupingUtils.getInstence().getComplexScoreTotal(bean));
        } else {
            scores.add(bean.getScoreTotal());
        }
        questionData.setScore(scores);
        return questionData;
    }

    /**
     * 构造需要调用接口的数据
     */
    public static List<SaveQuestionBean> buildSaveQuestionList(List<ResQuestionListBeans> basketList) {
        // One SaveQuestionBean is made for each basket group, in basket order, named by the group
        // title, with its operation types taken from the group's questions. Each question becomes
        // one detail; complex questions also get one sub-detail per sub-question, built with the
        // parent passed in for its subject ids.
        List<SaveQuestionBean> saveQuestionBeans = new ArrayList<>();
        for (ResQuestionListBeans listBeans : basketList) {
            SaveQuestionBean saveQuestionBean = new SaveQuestionBean();
            saveQuestionBean.setOperTypeName(listBeans.getTitle());
            saveQuestionBean.setOperTypes(ExercisesGroupingUtils.getOperTypes(listBeans.getmDatas()));
            List<SaveQuestionBean.ItemSaveQuestionBean> itemSaveQuestionBeans = new ArrayList<>();
            for (int j = 0; j < StringUtils.getListSize(listBeans.getmDatas()); j++) {
                ResQuestionListBean bean = listBeans.getmDatas().get(j);
                SaveQuestionBean.ItemSaveQuestionBean questionData = buildItemQuestionBean(bean);
                if (ExercisesGroupingUtils.getInstence().isComplex(bean)) {
                    List<SaveQuestionBean.ItemSaveQuestionBean.SubSaveQuestionBean> subQuestionDetails = new ArrayList<>();
                    for (ResQuestionListBean subQuestionBean : bean.getSubQuestions()) {
                        subQuestionDetails.add(buildSubQuestionBean(subQuestionBean, bean));
                    }
                    questionData.setSubQuestionDetails(subQuestionDetails);
                }
                itemSaveQuestionBeans.add(questionData);
            }
            saveQuestionBean.setDetails(itemSaveQuestionBeans);
            saveQuestionBeans.add(saveQuestionBean);
        }
        return saveQuestionBeans;
    }

    /**
     * 收藏/取消收藏习题
     */
    public static void toggleFavorite(@NonNull final Activity activity, @NonNull final ResQuestionListBean question, final boolean add) {
        // When add is false and the current user's uid equals the question's creator, a toast is
        // shown and no request is sent; with add true this check is skipped.
        if (!add && GlobalVariable.getInstance().getUser().getUid().equals(question.getCreator())) {
            ToastUtils.makeText("该习题来自于您的分享，无需再次收藏", activity);
            return;
        }

        TreeMap<String, Object> params = new TreeMap<>();
        params.put("questionId", question.getQuestionId());
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());

        // The add flag goes to addOrRemoveQuestionFavorite along with the parameters, and a
        // loading view is shown through the listener. On success the event carries
        // QUESITON_COLLECT or QUESITON_UNCOLLECT, a new one-element list holding the question, and
        // its id.
        HttpClient.addOrRemoveQuestionFavorite(activity, params, new PostJsonListenner(activity, Loading.show(null, activity, "")) {

            @Override
            protected void code2000(ResponseResult subJson) {
                super.code2000(subJson);
                QuestionActionMsg actionMsg = new QuestionActionMsg(add ? QuestionActionMsg.QUESITON_COLLECT : QuestionActionMsg.QUESITON_UNCOLLECT);
                actionMsg.setCurrentActivity(activity);
                List<ResQuestionListBean> list = new ArrayList<>();
                list.add(question);
                actionMsg.setCheckedList(list);
                actionMsg.setQuestionId(question.getQuestionId());
                org.greenrobot.eventbus.EventBus.getDefault().post(actionMsg);
            }
        }, add);
    }

    /**
     * Batch removal sends the ids as one comma-separated string under "questionIds". The success
     * event carries the caller's own list and sets no single question id, unlike toggleFavorite.
     */
    public static void removeFavorites(@NonNull final Activity activity, @NonNull final List<ResQuestionListBean> questions) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("questionIds", joinQuestionIds(questions));
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());

        HttpClient.removeBatchQuestionFavorite(activity, params, new PostJsonListenner(activity, Loading.show(null, activity, "")) {
            @Override
            protected void code2000(ResponseResult subJson) {
                super.code2000(subJson);
                QuestionActionMsg actionMsg = new QuestionActionMsg(QuestionActionMsg.QUESITON_UNCOLLECT);
                actionMsg.setCurrentActivity(activity);
                actionMsg.setCheckedList(questions);
                org.greenrobot.eventbus.EventBus.getDefault().post(actionMsg);
            }
        });
    }

    /**
     * 保存习题蓝
     */
    public static void saveBasket(final Context context) {
        // The uploading flag is set before either branch, including the empty-basket, no-cart-id
        // case where no request is sent and no QuestionBasketSaveEvent is posted.
        ExercisesGroupingUtils.getInstence().setUploadingBasket(true);
        //清空操作
        if (StringUtils.isEmpty(ExercisesGroupingUtils.getInstence().getBasketList())) {
            // An empty basket is saved by deleting the server cart, but only when a cart id is
            // known.
            if(!TextUtils.isEmpty(ExercisesGroupingUtils.getInstence().getCartid())) {
                deleteCart(context);
            }
        } else {
            //添加操作
            Map<String, Object> map = new HashMap<>();
            map.put("creator", GlobalVariable.getInstance().getUser().getUid());
            map.put("cartId", ExercisesGroupingUtils.getInstence().getCartid());
            // The whole basket is rebuilt into request beans on each save, sent with the current
            // cart id.
            map.put("questionOrderInfos", buildSaveQuestionList(ExercisesGroupingUtils.getInstence().getBasketList()));
            // No loading view is shown, and code2000 is overridden with an empty body, so the base
            // class's success handling is not run. Listeners wait for QuestionBasketSaveEvent,
            // which is posted from onFinish after super.onFinish.
            PostJsonListenner listener = new PostJsonListenner(context, null) {
                @Override
                protected void code2000(ResponseResult subJson) {

                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new QuestionBasketSaveEvent());
                }
            };
            // Error messages from this request are suppressed, so a failed save only shows up as
            // the event from onFinish.
            listener.setShowErrorMsg(false);
            HttpClient.saveOrUpdateQuestionCart(context, map, listener);
        }
    }


    /**
     * The context is cast to Activity on success, so callers must pass an Activity. This code2000
     * does not call super, unlike the other handlers here; it only posts GROUP_DEL with the pack
     * id.
     */
    public static void deletePack(final Context context, final String packId) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("packId", packId);
        HttpClient.delPack(context, params, new PostJsonListenner(context, Loading.show(null, context, "删除中")) {
            @Override
            protected void code2000(ResponseResult subJson) {
                QuestionActionMsg actionMsg = new QuestionActionMsg(QuestionActionMsg.GROUP_DEL);
                actionMsg.setPackageId(packId);
                actionMsg.setCurrentActivity((Activity) context);
                org.greenrobot.eventbus.EventBus.getDefault().post(actionMsg);
            }
        });
    }

    /**
     * Sharing sends the user, the school and the two shared flags. Unsharing sends only the pack
     * id and source. The shared flag is also passed to the HttpClient call. The context is cast to
     * Activity on success.
     */
    public static void sharePack(@NonNull final Context context,
                                 @NonNull final String packId,
                                 final String schoolShared,
                                 final String commonShared,
                                 final String source,
                                 final boolean shared) {
        Map<String, Object> params = new TreeMap<>();
        params.put("packId", packId);
        if (shared) {
            params.put("userId", GlobalVariable.getInstance().getUser().getUid());
            params.put("userName", GlobalVariable.getInstance().getUser().getUserName());
            params.put("schoolId", GlobalVariable.getInstance().getUser().getTeacherInfo().getSchoolId());
            params.put("schoolName", GlobalVariable.getInstance().getUser().getTeacherInfo().getSchoolName());
            params.put("schoolShared", schoolShared);
            params.put("commonShared", commonShared);
        } else {
            params.put("source", source);
        }
        HttpClient.addOrRemoveQuestionPackShared(context, params, new PostJsonListenner(context, Loading.show(null, context, "")) {
            @Override
            protected void code2000(ResponseResult subJson) {
                super.code2000(subJson);
                // The event carries the caller's flags when sharing; when unsharing, both flags
                // are reported as "0".
                QuestionActionMsg actionMsg = new QuestionActionMsg(shared ? QuestionActionMsg.GROUP_SHARE : QuestionActionMsg.GROUP_UNSHARE);
                actionMsg.setPackageId(packId);
                actionMsg.setCurrentActivity((Activity) context);
                if (shared) {
                    actionMsg.setCommonShared(commonShared);
                    actionMsg.setSchoolShared(schoolShared);
                } else {
                    actionMsg.setCommonShared("0");
                    actionMsg.setSchoolShared("0");
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(actionMsg);
            }
        }, shared);
    }

    /**
     * The request carries only the user id and pack id; favorite is passed to the HttpClient call
     * and chooses between GROUP_COLLECT and GROUP_UNCOLLECT in the success event. The context must
     * be an Activity.
     */
    public static void favoritePack(@NonNull final Context context, @NonNull final String packId, String creator, @NonNull final boolean favorite) {
        Map<String, Object> params = new TreeMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        params.put("packId", packId);

        HttpClient.addOrRemoveQuestionPackFavorite(context, params, new PostJsonListenner(context, Loading.show(null, context, "")) {
            @Override
            protected void code2000(ResponseResult subJson) {
                super.code2000(subJson);
                QuestionActionMsg actionMsg = new QuestionActionMsg(favorite ? QuestionActionMsg.GROUP_COLLECT : QuestionActionMsg.GROUP_UNCOLLECT);
                actionMsg.setPackageId(packId);
                actionMsg.setCurrentActivity((Activity) context);
                org.greenrobot.eventbus.EventBus.getDefault().post(actionMsg);
            }
        }, favorite);
    }

    /**
     * 习题Id集拼接为逗号分割字符串
     */
    private static String joinQuestionIds(List<ResQuestionListBean> questions) {
        // Returns an empty string when StringUtils.isEmpty reports the list empty. Otherwise ids
        // are joined with commas and no trailing comma: ids 11, 12, 13 give "11,12,13", and a
        // single id 7 gives "7".
        String questionIds = "";
        if (!StringUtils.isEmpty(questions)) {
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < questions.size(); i++) {
                if (i == questions.size() - 1) {
                    ids.append(questions.get(i).getQuestionId());
                } else {
                    ids.append(questions.get(i).getQuestionId()).append(",");
                }
            }
            questionIds = ids.toString();
        }
        return questionIds;
    }

    /**
     * The joined ids go under the key "questionId" and the user under "uid", not "userId" as in
     * the favorite calls. On success QUESITON_DEL is posted with the caller's list.
     */
    public static void deleteQuestions(@NonNull final Activity activity, @NonNull final List<ResQuestionListBean> questions) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("questionId", joinQuestionIds(questions));
        params.put("uid", GlobalVariable.getInstance().getUser().getUid());

        HttpClient.removeQuestionById(activity, params, new PostJsonListenner(activity, Loading.show(null, activity, "")) {
            @Override
            protected void code2000(ResponseResult subJson) {
                super.code2000(subJson);
                QuestionActionMsg actionMsg = new QuestionActionMsg(QuestionActionMsg.QUESITON_DEL);
                actionMsg.setCurrentActivity(activity);
                actionMsg.setCheckedList(questions);
                org.greenrobot.eventbus.EventBus.getDefault().post(actionMsg);
            }
        });
    }

    /**
     * 删除习题蓝
     */
    private static void deleteCart(Context context) {
        // Only the user id is sent, not the cart id. On success the cached cart id is cleared to
        // "", so a later saveBasket with an empty basket sends no delete. QuestionBasketSaveEvent
        // is posted from onFinish, after super.onFinish.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", GlobalVariable.getInstance().getUser().getUid());
        HttpClient.delCart(context, map, new PostJsonListenner(context, null) {
            @Override
            protected void code2000(ResponseResult subJson) {
                ExercisesGroupingUtils.getInstence().setCartid("");
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                org.greenrobot.eventbus.EventBus.getDefault().post(new QuestionBasketSaveEvent());
            }
        });
    }

    /**
     * 取消分享习题
     */
    public static void cancelShare(@NonNull final Activity activity, @NonNull final List<ResQuestionListBean> questions) {
        // shareType is fixed to both share kinds, so the listed questions are unshared from the
        // common and the school share together, scoped by the teacher's school id. On success
        // QUESITON_UNSHARE is posted with the caller's list.
        Map<String, Object> params = new TreeMap<>();
        params.put("uid", GlobalVariable.getInstance().getUser().getUid());
        params.put("schoolId", GlobalVariable.getInstance().getUser().getTeacherInfo().getSchoolId());
        params.put("questionId", joinQuestionIds(questions));
        params.put("shareType", "commonShared,schoolShared");

        HttpClient.cancelShared(activity, params, new PostJsonListenner(activity, Loading.show(null, activity, "")) {
            @Override
            protected void code2000(ResponseResult subJson) {
                super.code2000(subJson);
                QuestionActionMsg actionMsg = new QuestionActionMsg(QuestionActionMsg.QUESITON_UNSHARE);
                actionMsg.setCheckedList(questions);
                actionMsg.setCurrentActivity(activity);
                org.greenrobot.eventbus.EventBus.getDefault().post(actionMsg);
            }
        });
    }


}
