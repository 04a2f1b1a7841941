/*
 * Holds a period record: prepare id and name, status, lesson and study period, and create and
 * update times as strings, plus one nested lesson plan. Every value is read-only through getters.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class PeriodBeanNew implements Serializable {

    private String createTime;
    private String lessonPeriod;
    private String prepareId;
    private String prepareName;
    private String status;
    private String studyPeriod;
    /**
     * Null when the filled data has no lesson plan. Check it before calling its getters to avoid a
     * NullPointerException.
     */
    private TeachingLessonPlanBean teachingLessonPlan;
    private String updateTime;

    public String getCreateTime() {
        return createTime;
    }

    public String getLessonPeriod() {
        return lessonPeriod;
    }

    public String getPrepareId() {
        return prepareId;
    }

    public String getPrepareName() {
        return prepareName;
    }

    public String getStatus() {
        return status;
    }

    public String getStudyPeriod() {
        return studyPeriod;
    }

    public TeachingLessonPlanBean getTeachingLessonPlan() {
        return teachingLessonPlan;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Lesson plan with its own status and updateTime. These are independent of the outer period's
     * status and updateTime, so the two pairs can differ.
     */
    public static class TeachingLessonPlanBean implements Serializable {

        private String lessonPlanId;
        private String lessonPlanName;
        private String status;
        private String updateTime;

        public String getLessonPlanId() {
            return lessonPlanId;
        }

        public String getLessonPlanName() {
            return lessonPlanName;
        }

        public String getStatus() {
            return status;
        }

        public String getUpdateTime() {
            return updateTime;
        }

    }

}
