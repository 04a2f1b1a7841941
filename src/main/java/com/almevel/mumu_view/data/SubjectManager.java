/*
 * Loads subject names and icon resource ids from string and typed-array resources once, when the
 * singleton is built. It maps a subject name to its icon by matching array index. It also fetches
 * the student's subject list over HTTP and hands it to a listener. getInstance must run before
 * anything else, since it sets the static context the constructor reads.
 */
package com.almevel.mumu_view.data;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理科目数据，加载科目列表、图标等
 */

public class SubjectManager {

    /**
     * Replaced on every getInstance call, so resource lookups and requests use the context passed
     * most recently.
     */
    private static Context appContext;
    private static SubjectManager instance;

    public interface OnSubjectsLoadedListener {
        void onSubjectsLoaded(List<TeaGiveLessons> subjects);
    }

    private List<TeaGiveLessons> lessons = new ArrayList<>();
    private String[] subjectNames;
    private int[] subjectIcons;

    /**
     * Reads appContext, so it relies on getInstance having set that field first.
     */
    private SubjectManager() {
        subjectNames = appContext.getResources()
                .getStringArray(R.array.subjectNames);
        // Icons are sized by the names array, so loadIcons needs the icons resource to have no
        // more entries than the names resource.
        subjectIcons = new int[subjectNames.length];
        loadIcons();
    }

    public static SubjectManager getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new SubjectManager();
        }
        return instance;
    }

    private void loadIcons() {
        TypedArray typedArray = appContext.getResources().obtainTypedArray(R.array.subjectIcons);
        int length = typedArray.length();
        for (int i = 0; i < length; i++) {
            // Uses 0 when an entry is not a resource reference.
            subjectIcons[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
    }

    public int[] getSubjectIcons() {
        return subjectIcons;
    }

    public String[] getSubjectNames() {
        return subjectNames;
    }

    /**
     * Names and icons are paired by index. An unknown or null subject falls back to the default
     * subject drawable.
     */
    public int getSubjectIcon(String subject) {
        for (int i = 0; i < subjectNames.length; i++) {
            if (subjectNames[i].equals(subject)) {
                return subjectIcons[i];
            }
        }
        return R.drawable.modul_mumu_task_subject_deafult;
    }

    /**
     * Requests subjects for the logged-in student's uid. Only a code-2000 response parses the
     * result, stores it in lessons and calls the listener. Any other code never calls the
     * listener.
     */
    public void loadSubjects(@NonNull final OnSubjectsLoadedListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        final PostListenner requestListener = new PostListenner(appContext, null) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                lessons = JsonUtils.listFromJson(responseResult.getResult(), TeaGiveLessons.class);
                listener.onSubjectsLoaded(lessons);
            }

            @Override
            protected void codeOther(ResponseResult responseResult) {
                super.codeOther(responseResult);
            }
        };
        HttpClient.getStudentSubjectList(appContext, params, requestListener);
    }
}
