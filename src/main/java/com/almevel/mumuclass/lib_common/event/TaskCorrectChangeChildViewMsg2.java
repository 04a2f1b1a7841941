package com.almevel.mumuclass.lib_common.event;

import com.almevel.mumuclass.lib_common.entity.ExercisesPageInfo;

/**
 * Carries one ExercisesPageInfo in a public field that receivers read directly; the field can be
 * null if null was passed in.
 */
public class TaskCorrectChangeChildViewMsg2 {

    public ExercisesPageInfo info;


    public TaskCorrectChangeChildViewMsg2(ExercisesPageInfo info) {
        this.info = info;
    }

}
