/*
 * Fetches the option lists for the question filters from the server and caches them in one shared
 * instance, alongside two lists it builds locally. Each load method hands its cached list to the
 * callback at once when that list is non-empty and, where it has one, its key still matches.
 * Otherwise it posts an HTTP request and delivers the parsed list from the listener's code2000
 * callback. The lessons cache is keyed by source and sourceType, and the exercise types cache by
 * subjectId and studyPhase. clearAll drops every cache and key, so the next load of each list goes
 * back to the server.
 */
package com.almevel.mumu.question.logic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ExercisesTypeBean;
import com.almevel.mumuclass.lib_common.entity.GradeBySchool;
import com.almevel.mumuclass.lib_common.entity.QuestionFilterBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionFilterRepository {
    /**
     * These two fields key the lessons cache. loadLessons fetches again whenever either argument
     * differs from the stored value.
     */
    private String source;
    private int sourceType;

    /**
     * The callback may run synchronously from the cache or later from the HTTP listener. It gets
     * the whole list, and it is not called when the server returns an empty list.
     */
    public interface ResultCallback<T> {
        void onResult(List<T> result);

    }

    /**
     * These two fields key the exercisesTypes cache and are set at the moment a request is sent.
     */
    private String studyPhase;
    private String subjectId;
    private List<TeaGiveLessons> lessons;

    /**
     * The lists start out empty, so the first isEmpty check in each load method triggers a fetch.
     */
    private List<QuestionFilterBean> questionRates = new ArrayList<>();
    private List<QuestionFilterBean> scopes = new ArrayList<>();
    private List<QuestionFilterBean> appliedGrades = new ArrayList<>();
    private List<ExercisesTypeBean> exercisesTypes = new ArrayList<>();

    private QuestionFilterRepository() {
    }

    /**
     * For example, a first call with ("a", 1) fetches, a second call with ("a", 1) answers from
     * the cache, and a call with ("a", 2) fetches again. The source argument must be non-null
     * because equals is called on it.
     */
    public void loadLessons(final Context context, final String source, final int sourceType, final ResultCallback<TeaGiveLessons> resultCallback) {
        if (StringUtils.isEmpty(lessons) || !source.equals(this.source) || sourceType != this.sourceType) {
            // The new key is stored before the request goes out, and lessons is nulled. If the
            // request fails, or a second call arrives while it is pending, the empty cache forces
            // another fetch rather than serving the old key's list.
            this.source=source;
            this.sourceType = sourceType;
            lessons = null;
            final Loading loading = Loading.show(null, context, "");
            Map<String, Object> params = new HashMap<>();
            params.put("userId", GlobalVariable.getInstance().getUser().getUid());
            params.put("source", source);
            HttpClient.selectPackOrQuestionSubject(context, params, new PostJsonListenner(context, loading) {
                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    lessons = JsonUtils.listFromJson(result.getResult(), TeaGiveLessons.class);
                    // When the result is empty, only a toast is shown and the callback is never
                    // invoked, so the caller gets no result at all.
                    if (lessons == null || lessons.size() <= 0) {
                        Toast.makeText(context, "暂无学段和科目", Toast.LENGTH_SHORT).show();
                    } else {
                        resultCallback.onResult(lessons);
                    }
                }
            }, sourceType == 1);
        } else {
            // On a cache hit the callback runs before loadLessons returns.
            resultCallback.onResult(lessons);
        }
    }

    public static QuestionFilterRepository getInstance() {
        return RepositoryHolder.instance;
    }

    /**
     * This cache has no key: once it is non-empty it is returned until clearAll runs. The request
     * sends no parameters and passes no loading indicator.
     */
    public void loadQuestionRates(@NonNull final ResultCallback<QuestionFilterBean> resultCallback, Context context) {
        if (!StringUtils.isEmpty(questionRates)) {
            resultCallback.onResult(questionRates);
        } else {
            Map<String, Object> params = new HashMap<>();
            HttpClient.getQuestionRates(context, params, new PostJsonListenner(context, null) {
                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    questionRates = JsonUtils.listFromJson(result.getResult(), QuestionFilterBean.class);
                    if (!StringUtils.isEmpty(questionRates)) {
                        resultCallback.onResult(questionRates);
                    }
                }

                // This override only defers to super, so the callback does not run for any
                // response other than code 2000.
                @Override
                protected void codeOther(ResponseResult result) {
                    super.codeOther(result);

                }
            });
        }


    }

    /**
     * The cache is reused only when it is non-empty and both subjectId and studyPhase equal the
     * stored values. Changing either one, for example the subject while keeping the phase, fetches
     * again.
     */
    public void loadExercisesTypes(@NonNull final ResultCallback<ExercisesTypeBean> resultCallback, final Context context, @NonNull String subjectId, @NonNull String studyPhase) {
        if (StringUtils.isEmpty(exercisesTypes)
                || !subjectId.equals(this.subjectId)
                || !studyPhase.equals(this.studyPhase)) {
            final Loading loading = Loading.show(null, context, "");
            Map<String, Object> params = new HashMap<>();
            params.put("subjectId", subjectId);
            params.put("studyPhase", studyPhase);
            // The key is stored and the list is reset before the response arrives. A failed
            // request therefore leaves an empty list, and the next call with the same key fetches
            // again.
            this.studyPhase = studyPhase;
            this.subjectId = subjectId;
            exercisesTypes = new ArrayList<>();
            HttpClient.getExercisesType(context, params, new PostJsonListenner(context, loading) {
                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    exercisesTypes = JsonUtils.listFromJson(result.getResult(), ExercisesTypeBean.class);
                    if (!StringUtils.isEmpty(exercisesTypes)) {
                        resultCallback.onResult(exercisesTypes);
                    } else {
                        // When the server returns no question types, a toast is shown and the
                        // callback is skipped.
                        Toast.makeText(context,"暂无题型",Toast.LENGTH_SHORT).show();
                    }

                }
            });

        } else {
            resultCallback.onResult(exercisesTypes);

        }


    }

    /**
     * After this runs, each load method finds its cache empty and fetches on its next call.
     * sourceType returns to 0, its default value.
     */
    public void clearAll(){
        questionRates.clear();
        scopes.clear();
        appliedGrades.clear();
        exercisesTypes.clear();
        lessons=null;
        subjectId=null;
        studyPhase=null;
        source=null;
        sourceType=0;

    }

    /**
     * Scopes have no cache key and show a loading indicator while the request runs. Once loaded,
     * they are reused until clearAll.
     */
    public void loadScopes(@NonNull final ResultCallback<QuestionFilterBean> resultCallback, final Context context) {
        if (StringUtils.isEmpty(scopes)) {
            Map<String, Object> params = new HashMap<>();

            Loading loading = Loading.show(null, context);
            HttpClient.getScope(context, params, new PostJsonListenner(context, loading) {
                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    scopes = JsonUtils.listFromJson(result.getResult(), QuestionFilterBean.class);
                    if (!StringUtils.isEmpty(scopes)) {
                        resultCallback.onResult(scopes);
                    }
                }

                // As with question rates, this override only defers to super, so the callback is
                // not called on an unsuccessful response.
                @Override
                protected void codeOther(ResponseResult result) {
                    super.codeOther(result);
                }
            });
        } else {
            resultCallback.onResult(scopes);
        }


    }

    /**
     * A new list is built on each call: an "all" entry with an empty value, then the current year
     * Y and the years Y-1 and Y-2, each with the year number as its value, and last an "earlier"
     * entry whose value is "more".
     */
    public List<QuestionFilterBean> getYearList() {
        List<QuestionFilterBean> years = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        years.add(new QuestionFilterBean("全部", ""));
        years.add(new QuestionFilterBean(currentYear + "年", currentYear + ""));
        years.add(new QuestionFilterBean((currentYear - 1) + "年", (currentYear - 1) + ""));
        years.add(new QuestionFilterBean((currentYear - 2) + "年", (currentYear - 2) + ""));
        years.add(new QuestionFilterBean("更早", "more"));
        return years;
    }

    /**
     * The school id is read from the global user's teacher info when the request is built.
     */
    public void loadAppliedGrades(@NonNull final ResultCallback<QuestionFilterBean> resultCallback, final Context context) {
        if (StringUtils.isEmpty(appliedGrades)) {
            Map<String, Object> params = new HashMap<>();
            params.put("schoolId", GlobalVariable.getInstance().getUser().getTeacherInfo().getSchoolId());
            HttpClient.getAppliedGrades(context, params, new PostJsonListenner(context, null) {
                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    // The list is cleared before the converted entries are added, so a second
                    // response replaces the list instead of adding to it.
                    appliedGrades.clear();
                    List<GradeBySchool> gradeBySchools = JsonUtils.listFromJson(result.getResult(), GradeBySchool.class);
                    if (!StringUtils.isEmpty(gradeBySchools)) {
                        for (GradeBySchool gradeBySchool : gradeBySchools) {
                            // Each GradeBySchool becomes a filter bean whose name is the grade
                            // name and whose value is the grade code.
                            QuestionFilterBean questionFilterBean = new QuestionFilterBean(gradeBySchool.getGradeName(), gradeBySchool.getGradeCode());
                            appliedGrades.add(questionFilterBean);
                        }
                        resultCallback.onResult(appliedGrades);
                    }
                }
            });

        } else {
            resultCallback.onResult(appliedGrades);

        }


    }

    /**
     * The list has six entries paired by index: "*" stands for all, then values "1" to "5" for
     * increasing difficulty. The two arrays must stay the same length.
     */
    public List<QuestionFilterBean> getDifficultyList() {
        List<QuestionFilterBean> result = new ArrayList<>();
        String[] values = new String[]{"*", "1", "2", "3", "4", "5"};
        String[] names = new String[]{"全部", "容易", "较易", "一般", "较难", "困难"};
        for (int i = 0; i < names.length; i++) {
            result.add(new QuestionFilterBean(names[i], values[i]));
        }
        return result;
    }

    static class RepositoryHolder {
        private static final QuestionFilterRepository instance = new QuestionFilterRepository();
    }


}
