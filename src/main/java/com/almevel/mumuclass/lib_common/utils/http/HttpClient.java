/*
 * Wraps each server endpoint the app calls in a static method that builds one request object and
 * hands it to the queue from Queue.getQueue, so screens never deal with the transport. No method
 * returns a value, and the reply reaches the caller only through the listener passed in.
 * Form-field posts take a string map and a PostListenner, JSON posts take an object map and a
 * PostJsonListenner, and uploads add a FormFile array; one download answers through a byte
 * listener, and two history calls build a CustomGetRequest from a concatenated address. The public
 * static base fields are read each time a request is built, so they must hold the right server
 * before any method that uses them runs. Methods that pass only a path leave the choice of server
 * to the request class.
 */
package com.almevel.mumuclass.lib_common.utils.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.model.FormFile;
import com.android.volley.toolbox.Volley;
import com.almevel.mumuclass.lib_common.request.CustomGetRequest;
import com.almevel.mumuclass.lib_common.request.CustomPostByteRequest;
import com.almevel.mumuclass.lib_common.request.CustomPostJsonRequest;
import com.almevel.mumuclass.lib_common.request.CustomPostMultipartRequest;
import com.almevel.mumuclass.lib_common.request.CustomPostRequest;
import com.almevel.mumuclass.lib_common.request.PostByteListenner;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.request.Queue;
import com.tencent.qcloud.timchat.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members; its shared state is the set of base fields below, which other code
 * writes and each method reads at the moment it builds a request.
 */
public class HttpClient {

    public static String URL_EDU;
    /**
     * 作业服务器
     */
    public static String task;
    /**
     * 错题服务器
     */
    public static String wrong;

    /**
     * Base for the evaluation and comment calls; like the other base fields it is public and
     * mutable, so a single assignment redirects every later call that reads it.
     */
    public static String evaluate;

    /**
     * 留言的服务器
     */
    public static String message;

    public static String interfase;

    /**
     * Base for the question-bank calls; most of them send JSON, uploadImgs sends multipart, and
     * the two history calls concatenate it with their path to form the whole address.
     */
    public static String question;

    /**
     * Base for the three score calls, which take no Context and reach the queue through
     * MyApplication.getContext().
     */
    public static String JIFENURL;

    /**
     * Posts the map as form fields to the batch lock path on the default base; the Context is used
     * only to obtain the queue, and the outcome arrives solely through listenner.
     */
    public static void lockStudents(Context lockStudents, Map<String, String> map, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/user/lock/batch", map, listenner);
        Queue.getQueue(lockStudents).add(customPostRequest);
    }

    /**
     * Counterpart of lockStudents that differs only in path; nothing here checks the map, so
     * whatever identifies the students must already be in it.
     */
    public static void unlockStudents(Context unlockStudents, Map<String, String> map, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/user/unlock/batch", map, listenner);
        Queue.getQueue(unlockStudents).add(customPostRequest);
    }

    /**
     * Batch password reset on the default base; the Context parameter is named queue but is only
     * handed to Queue.getQueue to obtain the queue.
     */
    public static void resetPWD(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/user/password/init/batch", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Asks the default base about the head-teacher role; since the method returns nothing, callers
     * must read the answer inside listenner's callback.
     */
    public static void isClassManager(Context isClassManager, Map<String, String> map, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/class/isHeadTeacher", map, listenner);
        Queue.getQueue(isClassManager).add(customPostRequest);
    }

    /**
     * Reads the current study date from the default base; any filter values travel in map as form
     * fields, and an empty map sends a request with no fields.
     */
    public static void getStudyYear(Context getStudyYear, Map<String, String> map, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/studydate/current", map, listenner);
        Queue.getQueue(getStudyYear).add(customPostRequest);
    }

    /**
     * Uses the task base rather than the default one, so task must be assigned first; the listener
     * is called postListenner here but is passed on like any other.
     */
    public static void getQuestionforMarkingView(Context context, Map<String, String> map, PostListenner postListenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/getQuestionforMarkingView", map, postListenner);
        Queue.getQueue(context).add(customPostRequest);
    }

    /**
     * Lists prepared lessons; this call, delPeriod and addPeriod share the teaching/prepare
     * prefix, and none of them triggers another, so any refresh after a change is up to the
     * caller.
     */
    public static void getPeriodList(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/teaching/prepare/list", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Deletes a prepared lesson; the method adds nothing to params, so the identifying fields must
     * be supplied by the caller.
     */
    public static void delPeriod(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/teaching/prepare/delete", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }


    /**
     * Adds a prepared lesson with the caller's form fields; no duplicate check happens here, so
     * posting the same map twice sends two separate requests.
     */
    public static void addPeriod(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/teaching/prepare/add", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Reads the phase list from the metadata path, a different endpoint from teachingGetPhase
     * below, which reads from the school path.
     */
    public static void phaseList(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/metadata/phase/list", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Phase list for a school on the default base; it and the grade and class calls after it are
     * separate requests with no ordering enforced here.
     */
    public static void teachingGetPhase(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/school/phase/list", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Grade list on the default base; whatever selects the phase must be in params, as the method
     * derives nothing from earlier calls.
     */
    public static void teachingGetGrades(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/school/grade/list", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Class list under a grade, using the grade path prefix rather than the school one used by the
     * two calls above.
     */
    public static void teachingGetClasses(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/grade/class/list", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Teacher subject list on the default base; the reply comes only via listenner, never as a
     * return value.
     */
    public static void teachingGetTeaClsSubject(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/teacher/subject/list", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Student subject and material tree; getStudentSubjectList further down posts to this same
     * path, so for the same map the two calls send identical requests.
     */
    public static void getStudentStudySubjectTree(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/student/subject/material/tree", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Teacher subject book list, one level below teachingGetTeaClsSubject in the path; each is
     * queued on its own.
     */
    public static void teachingGetTeaClsBook(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/teacher/subject/book/list", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Subjects for a phase; this, teachingGetTeachEdition and teachingGetTeachBook extend the same
     * path one segment at a time, phase, subject, edition, book.
     */
    public static void teachingGetTeachSubject(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/phase/subject/list", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Editions under a phase subject; params must carry the selection made from the subject list,
     * since nothing is carried over between calls.
     */
    public static void teachingGetTeachEdition(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/phase/subject/edition/list", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Books under an edition, the deepest of the phase path calls; as with its siblings the form
     * map is sent as given.
     */
    public static void teachingGetTeachBook(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/phase/subject/edition/book/list", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }


    /**
     * Person card lookup on the default base; params are sent as form fields and the reply goes to
     * listenner.
     */
    public static void getPersonCard(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/user/getPersonCard", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Marks a message box read by sending params as a JSON body to the message base; the object
     * map allows values that are not strings.
     */
    public static void cleanUnReadMsg(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(message, "v1/user/message/box/read", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Unlike its message siblings this takes no Context and uses the no-argument queue, so it can
     * be called without a screen at hand.
     */
    public static void deleteBox(Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(message, "v1/user/message/box/delete", params, listenner);
        Queue.getQueue().add(customPostRequest);
    }

    /**
     * Deletes messages with a JSON body on the message base; the request takes params as given, so
     * the ids to delete must be in it.
     */
    public static void deleteMsg(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(message, "v1/user/message/delete", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Lists message boxes from the message base; the reply goes to a PostJsonListenner rather than
     * a form listener.
     */
    public static void getMsgBoxList(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(message, "v1/user/box/list", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Lists the messages inside one box; unlike getMsgBoxList, params must hold the box to read,
     * as the path alone does not name it.
     */
    public static void getMsgBoxListById(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(message, "v1/user/box/message/list", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Reads the classes of a task from the task base with form fields; task must be assigned
     * before this runs.
     */
    public static void getEduClass(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/getTaskClasses", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Question rate lookup on the question base, sent as JSON; like the other external calls its
     * path ends in .api.
     */
    public static void getQuestionRates(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/getQuestionRates.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Phone app version check on the default base; getAndroidPadVersion below uses a separate path
     * for the classroom build.
     */
    public static void getAndroidVersion(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/version/getAndroidVersion", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Version check for the classroom build; the request is otherwise identical to
     * getAndroidVersion.
     */
    public static void getAndroidPadVersion(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/version/getClassRoomAndroidVersion", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * App list for a mobile type; the type must be placed in params by the caller.
     */
    public static void getApplications(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/platform/findAppList4MobileType", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Grades a question bank applies to, sent as JSON to the question base.
     */
    public static void getAppliedGrades(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/getAppliedGrades.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Question types for a subject; params must include the subject, since the method adds no
     * fields.
     */
    public static void getExercisesType(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/getQuestionTypeBySubject.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Chapter tree from the question base; pointTree below has the same form for the point tree.
     */
    public static void chapterTree(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/chapterTree.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Point tree from the question base with a JSON body built from params.
     */
    public static void pointTree(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/pointTree.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Exercises by study year on the task base, though its path sits under wrongQuestion; it does
     * not use the wrong base.
     */
    public static void getQuestionForExercises(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/wrongQuestion/getQuestionForExercisesStudyYear", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Adds a correction through the question base as JSON; posting the same params twice sends two
     * separate requests.
     */
    public static void addCorrect(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/addCorrect.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Shares a question; cancelShared undoes it through a separate path, and both send the same
     * kind of JSON request.
     */
    public static void questionShared(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/addQuestionShared.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Cancels a share made by questionShared; the params must identify the shared question.
     */
    public static void cancelShared(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/cancelQuestionShared.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Moves a question to another chapter; source and target must be given in params.
     */
    public static void questionMoveTo(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/moveQuestionChapter.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Count of the user's question packs, read as JSON from the question base.
     */
    public static void getMyQustionPackNum(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/getMyQustionPackNum.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Details of one pack; params must name it, as the path does not.
     */
    public static void packDetail(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/packDetail.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Deletes a pack through the question base; the reply in listenner is the only sign of the
     * outcome.
     */
    public static void delPack(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/delPack.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Removes a question by id from the question base with a JSON body.
     */
    public static void removeQuestionById(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/removeQuestionById.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Searches packs through the question base; paging or filters, if any, go in params.
     */
    public static void queryPack(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/queryPack.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Count of the user's questions, the question counterpart of getMyQustionPackNum.
     */
    public static void selectMyQuestionNum(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/selectMyQuestionNum.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Chooses one of two paths from isPack and sends the same JSON request to it; for example
     * isPack true yields external/selectPackSubject.api and false yields
     * external/selectQuestionSubject.api.
     */
    public static void selectPackOrQuestionSubject(Context queue, Map<String, Object> params, PostJsonListenner listenner, boolean isPack) {
        String url;
        if (isPack) {
            url = "external/selectPackSubject.api";
        } else {
            url = "external/selectQuestionSubject.api";
        }
        // The base is question in both branches; only the relative path differs.
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, url, params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Reads the question cart from the question base; delCart and saveOrUpdateQuestionCart below
     * change it.
     */
    public static void getBasketInfo(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/getQuestionCart.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Removes items from the question cart; params must name what to remove.
     */
    public static void delCart(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/delCart.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Queries questions on the question base; the listener receives the JSON reply.
     */
    public static void queryQuestion(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/queryQuestion.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Saves or updates the question cart in one call; the server path covers both cases, so the
     * client makes no choice here.
     */
    public static void saveOrUpdateQuestionCart(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/saveOrUpdateQuestionCart.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Saves a pack through the question base; the pack content goes in params as a JSON body.
     */
    public static void savePack(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/savePack.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Updates a pack's search count; each call is a separate request, so calling twice counts
     * twice if the server adds one per call.
     */
    public static void updatePackSearchTimes(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/updatePackSearchTimes.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Reads scope values from the question base with a JSON body.
     */
    public static void getScope(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/getScope.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Sends params and imgs as a multipart upload to the question base; imgs is passed on
     * unchanged, so how an empty or null array is sent depends on CustomPostMultipartRequest.
     */
    public static void uploadImgs(Context queue, Map<String, String> params, FormFile[] imgs, PostListenner listenner) {
        //外联作业的上传图片
        CustomPostMultipartRequest customPostRequest = new CustomPostMultipartRequest(question, "external/uploadImages.api", params, imgs, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }


    /**
     * Plain form post with no files to a separate path; saveStudentAnswer below is the multipart
     * form of the same step. The caller's tag is stamped on the request first.
     */
    public static void saveStudentAnswerOfEmptyFile(Context queue, Map<String, String> params, PostListenner listenner, String tag) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/student/open/saveAnswerOfEmptyFile", params, listenner);
        // The tag must be set before the request is queued; a Volley request tag is what
        // RequestQueue.cancelAll matches to cancel pending requests.
        customPostRequest.setTag(tag);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Multipart answer upload on the task base; the tag lets the caller cancel it by tag like the
     * empty-file variant above.
     */
    public static void saveStudentAnswer(Context queue, Map<String, String> params, FormFile[] imgs, PostListenner listenner, String tag) {
        CustomPostMultipartRequest customPostRequest = new CustomPostMultipartRequest(task, "api/task/student/open/saveAnswer", params, imgs, listenner);
        customPostRequest.setTag(tag);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Chooses the add or remove favorite path from addFavorite; true sends
     * external/addQuestionFavorite.api, false sends external/removeQuestionFavorite.api, both with
     * the same JSON body.
     */
    public static void addOrRemoveQuestionFavorite(Context queue, Map<String, Object> params, PostJsonListenner listenner, boolean addFavorite) {
        String url;
        if (addFavorite) {
            url = "external/addQuestionFavorite.api";
        } else {
            url = "external/removeQuestionFavorite.api";
        }
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, url, params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Same switch as addOrRemoveQuestionFavorite but for packs; the flag picks the path, and
     * params are sent unchanged either way.
     */
    public static void addOrRemoveQuestionPackFavorite(Context queue, Map<String, Object> params, PostJsonListenner listenner, boolean addFavorite) {
        String url;
        if (addFavorite) {
            url = "external/addQuestionPackFavorite.api";
        } else {
            url = "external/removeQuestionPackFavorite.api";
        }
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, url, params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * addShared true picks the add-share path and false the remove-share path; the body and base
     * are the same in both cases.
     */
    public static void addOrRemoveQuestionPackShared(Context queue, Map<String, Object> params, PostJsonListenner listenner, boolean addShared) {
        String url;
        if (addShared) {
            url = "external/addQuestionPackShared.api";
        } else {
            url = "external/removeQuestionPackShared.api";
        }
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, url, params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Removes several question favorites in one request; the ids must be in params, as the method
     * builds no list.
     */
    public static void removeBatchQuestionFavorite(Context queue, Map<String, Object> params, PostJsonListenner listenner) {
        CustomPostJsonRequest customPostRequest = new CustomPostJsonRequest(question, "external/removeBatchQuestionFavorite.api", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Score detail; takes no Context and queues through MyApplication.getContext(), so it depends
     * on that static context having been set up.
     */
    public static void getScoreDetail(Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(JIFENURL, "api/UserPointRule/getUserPointItem.do", params, listenner);
        Queue.getQueue(MyApplication.getContext()).add(customPostRequest);
    }

    /**
     * Score ranking from the JIFENURL base, queued the same way as getScoreDetail.
     */
    public static void getScoreBoard(Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(JIFENURL, "api/UserPointRule/queryUserPointRank.do", params, listenner);
        Queue.getQueue(MyApplication.getContext()).add(customPostRequest);
    }

    /**
     * The user's own score; JIFENURL must be assigned before this runs, as for the other two score
     * calls.
     */
    public static void getPersonalScore(Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(JIFENURL, "api/UserPointRule/getUserPoint.do", params, listenner);
        Queue.getQueue(MyApplication.getContext()).add(customPostRequest);
    }

    /**
     * Reorders comments on the evaluate base; the new order must be carried in params.
     */
    public static void sortComment(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(evaluate, "evaluate/api/teacher/sortComment", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Deletes a comment on the evaluate base; the reply in listenner is the only signal of
     * success.
     */
    public static void deleteComment(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(evaluate, "/evaluate/api/teacher/deleteComment", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Reads parent entries on the evaluate base under its base path rather than its api path.
     */
    public static void getCommentParents(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(evaluate, "evaluate/base/getParents", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Student subject comment score from the evaluate base; getStudentCommentScore below reads the
     * score without the subject part of the path.
     */
    public static void getStudentSubjectCommentScore(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(evaluate, "evaluate/api/student/getStudentSubjectCommentScore", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Teacher comment information on the evaluate base with form fields.
     */
    public static void getTeacherCommentInfo(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(evaluate, "evaluate/api/teacher/getTeacherCommentInfo", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * A student's comments for one subject; the subject id must be in params.
     */
    public static void getStudentCommentSBySubjectId(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(evaluate, "evaluate/api/student/getStudentCommentsBySubjectId", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * A student's comments on the evaluate base, without the subject filter of the call above.
     */
    public static void getStudentComment(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(evaluate, "evaluate/api/student/getStudentComment", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * A student's overall comment score from the evaluate base.
     */
    public static void getStudentCommentScore(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(evaluate, "evaluate/api/student/getStudentCommentScore", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Comment roll grouped by group; getCommentByStudent and getCommentByType read the same roll
     * grouped other ways.
     */
    public static void getCommentByGroup(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(evaluate, "evaluate/api/teacher/getRollByGroup", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Comment roll grouped by student on the evaluate base.
     */
    public static void getCommentByStudent(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(evaluate, "evaluate/api/teacher/getRollByStudent", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Comment roll grouped by type on the evaluate base.
     */
    public static void getCommentByType(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(evaluate, "evaluate/api/teacher/getRollByType", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * The student's own tasks from the task base with form fields.
     */
    public static void getSelfTasks(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/student/getSelfTasks", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Resources attached to a task; params must identify the task.
     */
    public static void getTaskResources(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/student/getTaskResources", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Teacher comment list on the evaluate base; the reply arrives in listenner.
     */
    public static void getTeachercCommentList(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(evaluate, "/evaluate/api/teacher/getComments", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Teaching subject tree by year on the default base; the two variants below add class
     * filtering or drop the year.
     */
    public static void getTeachingSubjectTree(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/edu/getTeachSubjectTreeByYear", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * A student's evaluation history messages on the evaluate base, using the pc path segment.
     */
    public static void getPcStudentHistoryEvaluateMsg(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(evaluate, "evaluate/pc/student/getHistoryMsg", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Subject tree by year and class; class and year must both be supplied in params.
     */
    public static void getTeachingSubjectTreeHasClass(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/edu/getTeachSubjectTreeByYearAndClass", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Full teaching subject tree with no year in the path, on the default base.
     */
    public static void getTeachingSubjectTreeALL(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/edu/getTeachSubjectTree", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Student-side task detail on the task base; getTotalDetails below posts to the teacher-side
     * path with the same ending.
     */
    public static void getTaskDetail(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/student/getTaskDetail", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Removes a teacher subject material entry; teachingAddTeachSubject below adds one on the
     * sibling path.
     */
    public static void deleteNewTeachSubject(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/teacher/subject/material/delete", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Adds a teacher subject material entry with the caller's fields; no check against existing
     * entries happens here.
     */
    public static void teachingAddTeachSubject(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/teacher/subject/material/add", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Adds a class material entry for the teacher on the default base.
     */
    public static void teachingAddEduTeachClass(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/teacher/class/material/add", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Lists teacher subject materials; the reply goes to listenner.
     */
    public static void getTeachSubjectList(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/teacher/subject/material/list", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Posts to the same path as getStudentStudySubjectTree, so for the same map the two send
     * identical requests.
     */
    public static void getStudentSubjectList(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/student/subject/material/tree", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Lists the teacher's class materials on the default base.
     */
    public static void teachingGetEduTeachClass(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/teacher/class/material/list", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Details of one history entry for a student, on the evaluate base's pc path.
     */
    public static void getPcStudentHistoryEvaluateDetail(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(evaluate, "evaluate/pc/student/getHistoryDetail", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Deletes a class material entry; pairs with teachingAddEduTeachClass.
     */
    public static void deleteNewEduTeachClass(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/teacher/class/material/delete", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Marks a subject material as major; the flag and the entry must both be in params.
     */
    public static void doNewSetMajorSubject(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/teacher/subject/material/isMajor", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Asks whether a lesson plan was edited; the answer comes back only through listenner.
     */
    public static void isLessplanEdited(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/edu/isLessplanEdited", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Deletes a new friend request on the default base's im path.
     */
    public static void deleteNewFriendMsg(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/im/deleteAddFriendRequest", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Checks question type and audio for a resource on the task base.
     */
    public static void checkResourceType(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/checkQuestionTypeAndAudio", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Activity list on the default base with form fields.
     */
    public static void getActivityList(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/activity/list", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Student set-task count on the task base; getTeacherSetTaskNum below reads the teacher count.
     */
    public static void getSetTaskNum(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/student/getSetTaskNum", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Subject study information for a student from the task base.
     */
    public static void getSubjectStudyInfo(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/student/getSubjectStudyInfo", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Teacher set-task count on the task base.
     */
    public static void getTeacherSetTaskNum(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/getSetTaskNum", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Wrong questions for given tasks on the task base; the task ids must be in params.
     */
    public static void getTeacherErrorExercisesByTaskIds(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/wrongQuestion/getWrongQuestions", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Task rate by question on the task base.
     */
    public static void getTaskRateByQuestion(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/getTaskRate", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Corrections grouped by student; getCorrecteByQuestion below groups by question.
     */
    public static void getCorrecteByStudent(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/getCorrecteByStudent", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Corrections grouped by question on the task base.
     */
    public static void getCorrecteByQuestion(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/getCorrectedByQuestion", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Resource information for a teacher's task from the task base.
     */
    public static void getTeacherTaskResInfos(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/getResourceInfo", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Question information for a teacher's task from the task base.
     */
    public static void getTeacherTaskQuestionsInfos(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/getQuestionInfo", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Task detail viewed by task on the task base; the next method views it by student.
     */
    public static void getTeacherTaskDetailByTask(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/getTaskDetailByTask", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Task detail viewed by student on the task base.
     */
    public static void getTeacherTaskDetialByStudent(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/getTaskDetailByStudent", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Teacher class history from the default base; getTeacherRecordCount reads its count
     * separately.
     */
    public static void getTeacherHistorys(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/lanclass/teaching/getTeacherHistorys", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Count of teacher history records; a separate request from the list above.
     */
    public static void getTeacherRecordCount(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/lanclass/teaching/getTeacherHistoryCount", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Count of student history records on the default base.
     */
    public static void getStudentHistoryCount(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/lanclass/teaching/getStudentHistoryCount", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Student history list on the default base with form fields.
     */
    public static void getStudentHistorys(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/lanclass/teaching/getStudentHistorys", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Sends a notification for an open task through the task base.
     */
    public static void openTaskNotifyTask(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/open/notifyTask", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Reminds students about an open task; the students must be identified in params.
     */
    public static void getOpenTaskRemindStudent(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/open/remind", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Student work count from the task base.
     */
    public static void getPcStudentWorkCount(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/student/getSetWorkCount", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Student class tree on the default base; getTeacherSchool reads the teacher version.
     */
    public static void getStudentSchool(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/student/class/tree", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Teacher class tree on the default base.
     */
    public static void getTeacherSchool(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/teacher/class/tree", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Publishes an open task with attached files as a multipart upload; createOpenTaskEmptyFile is
     * the plain-post variant with no files.
     */
    public static void createOpenTask(Context queue, Map<String, String> params, FormFile[] imgs, PostListenner listenner) {
        CustomPostMultipartRequest customPostRequest = new CustomPostMultipartRequest(task, "api/task/teacher/open/publishedOpen", params, imgs, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Publishes an open task without files through a separate path on the task base.
     */
    public static void createOpenTaskEmptyFile(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/open/publishOfEmptyFile", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Teacher view of an open task's detail on the task base.
     */
    public static void getOpenTaskDetail(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/open/getTaskDetail", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Per-student detail of an open task for the teacher.
     */
    public static void getOpenTaskStudentDetail(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/open/getOpenTaskStudentDetail", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Student view of an open task's detail on the task base.
     */
    public static void getStudentOpenTaskDetail(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/student/open/studentOpenTaskDetail", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Pad check on the default base; the result arrives in listenner.
     */
    public static void checkPad(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/pad/check", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Marks an open task by student with attached images as a multipart upload.
     */
    public static void openTaskMarkByStudent(Context queue, Map<String, String> params, FormFile[] imgs, PostListenner listenner) {
        CustomPostMultipartRequest customPostRequest = new CustomPostMultipartRequest(task, "api/task/teacher/open/markByStudent", params, imgs, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Comment information from the evaluate base's pc history path.
     */
    public static void getCommentsInfo(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(evaluate, "evaluate/pc/history/getCommentsInfo", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Background music list on the default base.
     */
    public static void getMusicList(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/getBackgroundMusic", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Teacher-side task detail on the task base, distinct from getTaskDetail, which uses the
     * student path.
     */
    public static void getTotalDetails(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/getTaskDetail", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Syncs a comment on the evaluate base with the caller's fields.
     */
    public static void syncComment(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(evaluate, "evaluate/api/teacher/syncComment", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Score rate trend report from the task base.
     */
    public static void studentTrend(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/report/getScoreRateTrend", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Knowledge point analysis report from the task base.
     */
    public static void getKonwLedgeStatistics(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/report/getPointAnalysis", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * History detail from the evaluate base's teacher path.
     */
    public static void getHistoryDetail(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(evaluate, "evaluate/api/teacher/getHistoryDetail", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Server time from the task base; the value arrives in listenner after the round trip, so it
     * already lags by that delay when read.
     */
    public static void getWebServerTime(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/getCurrentTime", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Final step of the forgotten-password flow; the four calls below it cover checking binding,
     * sending and validating a code, and validating an answer, each sent on its own.
     */
    public static void setPwd(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/forgetPassword/reset/password", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Validates a security question answer; the answer goes in params as a form field.
     */
    public static void validateAnswer(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/forgetPassword/validate/question/answer", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Validates a mobile code; each call is a fresh request, so nothing here limits how often it
     * is sent.
     */
    public static void validateCode(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/forgetPassword/validate/mobile/code", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Sends a mobile code; calling it again sends another request.
     */
    public static void sendCode(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/forgetPassword/send/mobile/code", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Checks whether a mobile is bound for the forgotten-password flow.
     */
    public static void checkBind(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/forgetPassword/check/bind", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Student detail report from the task base.
     */
    public static void studentDetail(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/report/getStudentDetail", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Teacher chapter analysis report; the next method's name differs by two swapped letters but
     * goes to the student weak-point report.
     */
    public static void getChapterStatistics(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/report/getChaptersAnalysis", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Student weak-point analysis on the task base, despite the name's likeness to
     * getChapterStatistics.
     */
    public static void getChpaterStatistics(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/student/report/getWeakPointsAnalysis", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Student class rank from the task base.
     */
    public static void getClassRank(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/student/report/getClassRank", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Takes no Context and uses the no-argument queue; it posts to the wrong base, unlike
     * getExercisesNew, which posts a teacher publishExercises path to the task base.
     */
    public static void teacherPublishExercises(Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(wrong, "api/wrongQuestion/teacher/publishExercises", params, listenner);
        Queue.getQueue().add(customPostRequest);
    }

    /**
     * Stamps the listener with the same path string the request uses; since the listener object is
     * shared with the request, a listener reused across calls keeps the last tag set.
     */
    public static void getStudentTaskList(Context queue, Map<String, String> params, PostListenner listenner) {
        listenner.setTag("api/task/student/getStudentTasks");
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/student/getStudentTasks", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Wrong-question redo list for a student on the task base.
     */
    public static void studentGetQuestionListForWrongRedo(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/student/wrongQuestion/publishWrongRedo", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Student exercises on the task base under the wrongQuestion path.
     */
    public static void getStudentExercises(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/student/wrongQuestion/publishExercises", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Tasks that hold a student's wrong questions, from the task base.
     */
    public static void getStudentErrorExercisesList(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/student/wrongQuestion/selectTasks", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * A student's wrong questions from the task base; getStudentWrong further down reads a similar
     * path from the wrong base.
     */
    public static void getStudentErrorExercises(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/student/wrongQuestion/getWrongQuestions", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Tasks that hold wrong questions for a teacher, on the task base.
     */
    public static void getTeacherErrorExercisesList(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/wrongQuestion/selectTasks", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Classes with wrong questions for a teacher on the task base.
     */
    public static void selectTeacherClassHasError(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/wrongQuestion/selectClasses", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Teacher wrong redo on the task base; teacherPublishWrong near the end posts a similar path
     * to the wrong base.
     */
    public static void getTeaAgainErEx(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/wrongQuestion/publishWrongReDo", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Teacher exercises on the task base; teacherPublishExercises above sends the same path ending
     * to the wrong base.
     */
    public static void getExercisesNew(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/wrongQuestion/publishExercises", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Deletes a favorite resource on the default base.
     */
    public static void deleteFaveriteResource(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/deleteFaveriteResource", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * The base address comes from the APPLIST_URL setting, not from the server fields, so
     * reassigning those does not move this call or saveMineApp below.
     */
    public static void getMineApp(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(com.almevel.mumuclass.lib_common.utils.PropertiesUtil.APPLIST_URL, "/v1/application/user/mobile/list", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Uses the same APPLIST_URL base as getMineApp and posts the add path.
     */
    public static void saveMineApp(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(com.almevel.mumuclass.lib_common.utils.PropertiesUtil.APPLIST_URL, "/v1/application/user/mobile/add", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * The user's comment messages from the default base's resource path.
     */
    public static void getMyCommentMsg(Context queue, Map<String, String> params, PostListenner postListenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/getMyCommentMsg", params, postListenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Paged shared files; paging values go in params.
     */
    public static void findSharedFilePage(Context queue, Map<String, String> params, PostListenner postListenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/findSharedFilePage", params, postListenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Paged resource files filtered by the server path, on the default base.
     */
    public static void findResourceFileWithoutJiaoAnPage(Context queue, Map<String, String> params, PostListenner postListenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/findResourceFileWithoutJiaoAnPage", params, postListenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Paged picture resources on the default base.
     */
    public static void findResourceImagePage(Context queue, Map<String, String> params, PostListenner postListenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/findResourcePicturePage", params, postListenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Paged area files on the default base.
     */
    public static void findRegionResPage(Context queue, Map<String, String> params, PostListenner postListenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/findAreaFilePage", params, postListenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Renames a file resource; both the resource and the new name must be in params.
     */
    public static void reName(Context queue, Map<String, String> params, PostListenner postListenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/renameFileResource", params, postListenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Moves a file resource; source and destination go in params.
     */
    public static void moveTo(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/moveFileResource", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Pins a file resource to the top on the default base.
     */
    public static void toTop(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/topFileResource", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Cancels the user's share of a resource; sharedUserResource below creates one.
     */
    public static void cancelUserSharedResource(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/cancelUserSharedResource", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Deletes a resource; the outcome arrives only through listenner.
     */
    public static void deleteResource(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/deleteResource", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Adds a resource to favorites; calling it twice sends two requests.
     */
    public static void addFavorites(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/addFavorites", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Likes a shared file; each call is a separate request.
     */
    public static void praiseSharedFile(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/praiseSharedFile", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Shares a user resource on the default base.
     */
    public static void sharedUserResource(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/sharedUserResource", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Upgrade info on the v1 system path, separate from the two version checks near the top.
     */
    public static void checkUpdata(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/system/upgrade/info", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Reports a point message after a download, on the default base.
     */
    public static void addScroeAfterDown(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/sendPointMsg", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Plain form post to the upload path with no files; the overload below sends the same path as
     * multipart when files are given.
     */
    public static void uploadFile(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/pc/student/uploadFile", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Multipart overload of uploadFile; imgs is passed to the request unchanged.
     */
    public static void uploadFile(Context queue, Map<String, String> params, FormFile[] imgs, PostListenner listenner) {
        CustomPostMultipartRequest customPostRequest = new CustomPostMultipartRequest(task, "api/task/pc/student/uploadFile", params, imgs, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Multipart student answer on the task base, under a different path from saveStudentAnswer,
     * which uses the open-task path.
     */
    public static void studentSaveAnswer(Context queue, Map<String, String> params, FormFile[] imgs, PostListenner listenner) {
        CustomPostMultipartRequest customPostRequest = new CustomPostMultipartRequest(task, "api/task/student/saveAnswer", params, imgs, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Resource files by type on the default base.
     */
    public static void findResourceFilePageByType(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/findResourceFileByType", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Paged resource files with form fields.
     */
    public static void findResourceFilePage(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/findResourceFilePage", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Paged student resources on the default base.
     */
    public static void findStuResourcesPage(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/findStuResourcesPage", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Paged school files on the default base.
     */
    public static void findSchoolBookResPage(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/findSchoolFilePage", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Paged system files on the default base.
     */
    public static void findSystemFilePage(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/findSystemFilePage", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Lesson pictures on the default base; addLessPlanPics and delLessonPics below change them.
     */
    public static void findLessonPics(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/edu/findLessonPics", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Multipart upload with no base argument, so the server is the request class's default;
     * formFiles is passed on unchanged.
     */
    public static void addLessPlanPics(Context queue, Map<String, String> params, FormFile[] formFiles, PostListenner listenner) {
        CustomPostMultipartRequest customPostRequest = new CustomPostMultipartRequest("api/edu/addLessPlanPics", params, formFiles, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Deletes lesson pictures; the pictures must be named in params.
     */
    public static void delLessonPics(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/edu/delLessonPics", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Resources of a preparation on the default base.
     */
    public static void getResByPrepare(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/edu/getResByPrepare", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Saves a preparation with the caller's form fields.
     */
    public static void savePrepare(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/edu/savePrepare", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Edits a comment on a shared resource.
     */
    public static void editComment(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/editComment", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Comments of a shared file on the default base.
     */
    public static void getSharedFileComment(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/getSharedFileComment", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Loads a resource file record on the default base.
     */
    public static void loadResourceFile(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/resource/loadResourceFile", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Takes no params and sends a new empty HashMap, so each call posts no fields and no map is
     * shared between calls.
     */
    public static void getToken(Context queue, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/qiniu/getToken", new HashMap<String, String>(), listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Reports a finished upload to the default base; params carry the upload result.
     */
    public static void notifiSucc2Web(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/qiniu/handleQiniuUploadFile", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Joins a chat group on the default base's im path.
     */
    public static void joinGroup(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/im/joinGroup", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Leaves a chat group; pairs with joinGroup.
     */
    public static void quitFromGroup(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/im/quitGroup", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Multipart resource upload on the default base with the default retry behaviour, unlike
     * saveWK below.
     */
    public static void uploadResourceFile(Context queue, Map<String, String> params, FormFile[] formFiles, PostListenner listenner) {
        CustomPostMultipartRequest customPostRequest = new CustomPostMultipartRequest("api/resource/uploadResourceFile", params, formFiles, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }


    /**
     * Multipart upload that replaces the retry policy before queueing, as the policy must be on
     * the request when the queue runs it.
     */
    public static void saveWK(Context queue, Map<String, String> params, FormFile[] formFiles, PostListenner listenner) {
        CustomPostMultipartRequest customPostRequest = new CustomPostMultipartRequest("api/resource/uploadMicroCourseware", params, formFiles, listenner);
        // In DefaultRetryPolicy(60000, 0, 1) the timeout is 60000 ms, retries are 0 and the
        // backoff multiplier is 1, so there is one attempt of up to 60 s and the multiplier never
        // applies.
        customPostRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1));
        Queue.getQueue(queue).add(customPostRequest);
    }


    /**
     * Students for one question in marking, from the task base; the next method reads questions
     * for one student.
     */
    public static void getSubjectiveOrderByQuestionId(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/getStudentByQuestionIdOfMarking", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Questions for one student in marking, from the task base.
     */
    public static void getSubjectiveByTaskIdAndStudentId(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/getQuestionByStudentIdOfMarking", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Marks by question on the task base; the scores go in params.
     */
    public static void markingByQuestion(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/markingByQuestion", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Marks by student on the task base.
     */
    public static void markingByStudent(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/markingByStudent", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Changes a student's status on the task base under the taskStudent path.
     */
    public static void changeStudentStatus(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/taskStudent/changeStudentStatus", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);

    }

    /**
     * Resource status per student from the task base.
     */
    public static void getStudentResourceStatus(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/getStudentResourceStatus", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Student-side task status change on the task base.
     */
    public static void changeResStatus(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/student/changeTaskStatus", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * A student's answer from the task base's teacher path.
     */
    public static void getStudentAnswer(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/getStudentAnswer", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Saves comments with images as a multipart upload on the task base.
     */
    public static void saveCommentImg(Context queue, Map<String, String> params, FormFile[] imgs, PostListenner listenner) {
        CustomPostMultipartRequest customPostRequest = new CustomPostMultipartRequest(task, "api/task/teacher/saveComments", params, imgs, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }


    /**
     * Publishes a card task with images as a multipart upload on the task base.
     */
    public static void taskCreateCard(Context queue, Map<String, String> params, FormFile[] imgs, PostListenner listenner) {
        CustomPostMultipartRequest customPostRequest = new CustomPostMultipartRequest(task, "api/task/teacher/publishCard", params, imgs, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Teacher comment score from the evaluate base.
     */
    public static void getTeacherCommentScore(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(evaluate, "/evaluate/api/teacher/getTeacherCommentScore", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Creates a comment with images as a multipart upload on the evaluate base.
     */
    public static void createComment(Context queue, Map<String, String> params, FormFile[] imgs, PostListenner listenner) {
        CustomPostMultipartRequest customPostRequest = new CustomPostMultipartRequest(evaluate, "evaluate/api/teacher/createComment", params, imgs, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Publishes a task with form fields only; taskCreateCard above is the multipart variant.
     */
    public static void taskCreate(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/published", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Deletes a task on the task base; the task id must be in params.
     */
    public static void deleteTask(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/deleteTask", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Finishes a teacher task on the task base.
     */
    public static void getTeaFinishTask(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/finishTask", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Teacher task list.
     */
    public static void queueTeacherTask(Context queue, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest(task, "api/task/teacher/list", params, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * School users on the default base; the map is named requestHashMap here but is sent the same
     * way.
     */
    public static void getSchoolUser(Context queue, Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/edu/getSchoolUser", requestHashMap, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Chat groups for the user from the default base.
     */
    public static void getGroups(Context queue, Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/im/getImGroups", requestHashMap, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Detail of one chat group; the group must be named in params.
     */
    public static void getGroupInfo(Context queue, Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/im/getImGroupDetail", requestHashMap, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Sends an SMS code; each call is a new request.
     */
    public static void getCode(Context queue, Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/sms/sendSms", requestHashMap, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Student contact groups on the default base's classgroup path.
     */
    public static void getStudentContactsGroup(Context queue, Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/classgroup/list/student", requestHashMap, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * All users and groups of a class on the default base.
     */
    public static void getClassUserAndGroupList(Context queue, Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("v1/class/users/all", requestHashMap, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Friend list from the default base.
     */
    public static void getFriends(Context queue, Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/im/getFriends", requestHashMap, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Creates a chat group with the caller's fields.
     */
    public static void createImGroup(Context queue, Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/im/createImGroup", requestHashMap, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Adds members to a chat group; the members go in params.
     */
    public static void addImGruoupMember(Context queue, Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/im/addImGroupMember", requestHashMap, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }
    /**
     * Removes members from a chat group.
     */
    public static void deleteImGroupMember(Context queue, Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/im/deleteImGroupMember", requestHashMap, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }
    /**
     * Renames a chat group; group and new name go in params.
     */
    public static void changeGroupName(Context queue, Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/im/modifyGroupName", requestHashMap, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }
    /**
     * Multipart upload of a group picture with no base argument; formFiles is passed on unchanged.
     */
    public static void changeGroupHead(Context queue, Map<String, String> requestHashMap,FormFile[]formFiles, PostListenner listenner) {
        CustomPostMultipartRequest customPostRequest = new CustomPostMultipartRequest("api/im/modifyGroupHead", requestHashMap, formFiles,listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }
    /**
     * Sends a friend request on the default base.
     */
    public static void sendAddFriendReques(Context queue, Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/im/sendAddFriendReques", requestHashMap, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }
    /**
     * Accepts a friend request through the add-friend path.
     */
    public static void AgreeAddFriendReques(Context queue, Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/im/addFriend", requestHashMap, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }
    /**
     * Pending friend requests from the default base.
     */
    public static void getNewFriendMsg(Context queue, Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/im/getAddFriendRequest", requestHashMap, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Form post on the default base; as elsewhere the reply reaches only listenner.
     */
    public static void addFriend(Context queue, Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/mercLoginServlet", requestHashMap, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * Removes a friend on the default base.
     */
    public static void removeFriend(Context queue, Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest customPostRequest = new CustomPostRequest("api/im/removeFriend", requestHashMap, listenner);
        Queue.getQueue(queue).add(customPostRequest);
    }

    /**
     * User details from the default base.
     */
    public static void getUserDetails(Context queue,Map<String, String> requestHashMap,PostListenner listenner){
        CustomPostRequest request = new CustomPostRequest("api/user/getUserInfo",requestHashMap,listenner);
        Queue.getQueue(queue).add(request);
    }

    /**
     * Takes no Context and uses the no-argument queue, like the wrong-question calls below.
     */
    public static void getStudyDateList(Map<String, String> requestHashMap,PostListenner listenner){
        CustomPostRequest request = new CustomPostRequest("v1/school/studydate/list",requestHashMap,listenner);
        Queue.getQueue().add(request);
    }

    /**
     * Message shield status from the default base.
     */
    public static void getTalkingStatus(Context queue,Map<String, String> requestHashMap,PostListenner listenner){
        CustomPostRequest request = new CustomPostRequest("api/edu/checkMessageShield",requestHashMap,listenner);
            Queue.getQueue(queue).add(request);
    }

    /**
     * Study period from the default base.
     */
    public static void getStudyPeriod(Context queue,Map<String, String> requestHashMap,PostListenner listenner){
        CustomPostRequest request = new CustomPostRequest("api/edu/getStudyPeriod",requestHashMap,listenner);
        Queue.getQueue(queue).add(request);
    }
    /**
     * Class list from the default base's edu path, distinct from teachingGetClasses, which uses
     * the v1 grade path.
     */
    public static void getClasses(Context queue, Map<String, String> requestHashMap, PostListenner listenner){
        CustomPostRequest request = new CustomPostRequest("api/edu/getClasses",requestHashMap,listenner);
        Queue.getQueue(queue).add(request);
    }
    /**
     * A student's study years from the default base.
     */
    public static void getStudentStudyYear(Context queue, Map<String, String> requestHashMap, PostListenner listenner){
        CustomPostRequest request = new CustomPostRequest("api/edu/getStudentStudyYear",requestHashMap,listenner);
        Queue.getQueue(queue).add(request);
    }
    /**
     * A teacher's study years; the two calls below narrow them by class or by subject.
     */
    public static void getTeachStudyYear(Context queue, Map<String, String> requestHashMap, PostListenner listenner){
        CustomPostRequest request = new CustomPostRequest("api/edu/getTeachStudyYear",requestHashMap,listenner);
        Queue.getQueue(queue).add(request);
    }
    /**
     * Teacher study years narrowed by class.
     */
    public static void getTeachStudyYearByClass(Context queue, Map<String, String> requestHashMap, PostListenner listenner){
        CustomPostRequest request = new CustomPostRequest("api/edu/getTeachStudyYearByClass",requestHashMap,listenner);
        Queue.getQueue(queue).add(request);
    }
    /**
     * Teacher study years narrowed by subject.
     */
    public static void getTeachStudyYearBySubject(Context queue, Map<String, String> requestHashMap, PostListenner listenner){
        CustomPostRequest request = new CustomPostRequest("api/edu/getTeachStudyYearBySubject",requestHashMap,listenner);
        Queue.getQueue(queue).add(request);
    }
    /**
     * A teacher's classes for a book; the book must be in params.
     */
    public static void getTeachClassListByBookId(Context queue, Map<String, String> requestHashMap, PostListenner listenner){
        CustomPostRequest request = new CustomPostRequest("api/edu/getTeachClassListByBookId",requestHashMap,listenner);
        Queue.getQueue(queue).add(request);
    }
    /**
     * A teacher's classes for a subject.
     */
    public static void getTeachClassListBySubjectId(Context queue, Map<String, String> requestHashMap, PostListenner listenner){
        CustomPostRequest request = new CustomPostRequest("api/edu/getTeachClassListBySubjectId",requestHashMap,listenner);
        Queue.getQueue(queue).add(request);
    }
    /**
     * Class groups with subjects on the v1 classgroup path.
     */
    public static void getClassGroupsWithSubject(Context queue,Map<String, String> requestHashMap,PostListenner listenner){
        CustomPostRequest request = new CustomPostRequest("v1/classgroup/list",requestHashMap,listenner);
        Queue.getQueue(queue).add(request);
    }
    /**
     * Teacher class group contacts; getStudentContactsGroup above reads the student version.
     */
    public static void getClassGroupsContact(Context queue,Map<String, String> requestHashMap,PostListenner listenner){
        CustomPostRequest request = new CustomPostRequest("v1/classgroup/list/teacher",requestHashMap,listenner);
        Queue.getQueue(queue).add(request);
    }

    /**
     * Saves or updates a remark through the wrong base in one call; as with each wrong-question
     * call, no Context is taken.
     */
    public static void wrongUpdateRemark(Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest(wrong, "api/wrongQuestion/student/saveOrUpdateRemark", requestHashMap, listenner);
        Queue.getQueue().add(request);
    }

    /**
     * Question types for a class and subject from the wrong base's teacher path.
     */
    public static void getClassWrongQuestionType(Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest(wrong, "api/wrongQuestion/teacher/getQuestionTypeByClassAndSubjectId", requestHashMap, listenner);
        Queue.getQueue().add(request);
    }

    /**
     * Points for a class and subject from the wrong base.
     */
    public static void getClassWrongQuestionPoint(Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest(wrong, "api/wrongQuestion/teacher/getPointByClassAndSubjectId", requestHashMap, listenner);
        Queue.getQueue().add(request);
    }

    /**
     * Chapters for a class and subject from the wrong base.
     */
    public static void getClassWrongQuestionChapter(Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest(wrong, "api/wrongQuestion/teacher/getChapterByClassAndSubjectId", requestHashMap, listenner);
        Queue.getQueue().add(request);
    }

    /**
     * A class's wrong questions from the wrong base.
     */
    public static void getClassWrongList(Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest(wrong, "api/wrongQuestion/teacher/getWrongQuestions", requestHashMap, listenner);
        Queue.getQueue().add(request);
    }

    /**
     * Question sources for a student from the wrong base.
     */
    public static void getStudentWrongQuestionSource(Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest(wrong, "api/wrongQuestion/student/getQuestionSourceByClassAndSubjectId", requestHashMap, listenner);
        Queue.getQueue().add(request);
    }

    /**
     * Points for a student from the wrong base.
     */
    public static void getStudentWrongQuestionPoint(Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest(wrong, "api/wrongQuestion/student/getPointByClassAndSubjectId", requestHashMap, listenner);
        Queue.getQueue().add(request);
    }

    /**
     * Chapters for a student from the wrong base.
     */
    public static void getStudentWrongQuestionChapter(Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest(wrong, "api/wrongQuestion/student/getChapterByClassAndSubjectId", requestHashMap, listenner);
        Queue.getQueue().add(request);
    }

    /**
     * Question types for a student from the wrong base.
     */
    public static void getStudentWrongQuestionType(Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest(wrong, "api/wrongQuestion/student/getQuestionTypeByClassAndSubjectId", requestHashMap, listenner);
        Queue.getQueue().add(request);
    }

    /**
     * Count of a student's wrong questions from the wrong base.
     */
    public static void getStudentWrongNums(Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest(wrong, "api/wrongQuestion/student/getWrongQuestionSize", requestHashMap, listenner);
        Queue.getQueue().add(request);
    }

    /**
     * Student wrong redo on the wrong base.
     */
    public static void reDoStudentWrong(Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest(wrong, "api/wrongQuestion/student/publishWrongReDo", requestHashMap, listenner);
        Queue.getQueue().add(request);
    }

    /**
     * Changes a wrong question's status; the new status goes in params.
     */
    public static void studentChangeWrongQuestionStatus(Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest(wrong, "api/wrongQuestion/student/changeQuestionErrorStatus", requestHashMap, listenner);
        Queue.getQueue().add(request);
    }

    /**
     * Student exercises on the wrong base.
     */
    public static void studentPublishExercises(Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest(wrong, "api/wrongQuestion/student/publishExercises", requestHashMap, listenner);
        Queue.getQueue().add(request);
    }

    /**
     * Detail of one wrong question for a student.
     */
    public static void getWrongQuesitonDetail(Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest(wrong, "api/wrongQuestion/student/getStudentQuestionDetail", requestHashMap, listenner);
        Queue.getQueue().add(request);
    }

    /**
     * A student's wrong questions from the wrong base.
     */
    public static void getStudentWrong(Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest(wrong, "api/wrongQuestion/student/getWrongQuestions", requestHashMap, listenner);
        Queue.getQueue().add(request);
    }

    /**
     * Teacher wrong redo on the wrong base.
     */
    public static void teacherPublishWrong(Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest(wrong, "api/wrongQuestion/teacher/publishWrongReDo", requestHashMap, listenner);
        Queue.getQueue().add(request);

    }

    /**
     * Builds the whole address by concatenation, so question must end where the path can follow;
     * if question is null, Java turns it into the text null and the address begins nullexternal/.
     */
    public static void teachSubjectHistory(Context context, Map<String, String> requestHashMap, PostListenner listenner) {
        CustomGetRequest request = new CustomGetRequest(question + "external/teachSubjectHistory.api", requestHashMap, listenner);
        Queue.getQueue(context).add(request);
    }

    /**
     * Same concatenation rule as teachSubjectHistory; the request is a CustomGetRequest with
     * params passed alongside.
     */
    public static void teachSubjectDetailHistory(Context context, Map<String, String> requestHashMap, PostListenner listenner) {
        CustomGetRequest request = new CustomGetRequest(question + "external/teachSubjectDetailHistory", requestHashMap, listenner);
        Queue.getQueue(context).add(request);
    }

    /**
     * Questions by info from the wrong base's common path.
     */
    public static void getquestionsbyinfo(Map<String, String> requestHashMap, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest(wrong, "api/wrongQuestion/common/getQuestionsByInfo", requestHashMap, listenner);
        Queue.getQueue().add(request);
    }

    /**
     * Concatenates wrong with the path and answers through a PostByteListenner, the only method
     * here that uses one.
     */
    public static void downloadfile(Map<String, String> requestHashMap, PostByteListenner listenner) {
        CustomPostByteRequest request = new CustomPostByteRequest(wrong + "api/wrongQuestion/teacher/downloadQuestions", requestHashMap, listenner);
        Queue.getQueue().add(request);
    }


    /**
     * Unread message count sent as JSON to the message base.
     */
    public static void getUnreadMsgCount(Context context, Map<String, Object> requestHashMap, PostJsonListenner listenner) {
        CustomPostJsonRequest request = new CustomPostJsonRequest(message, "v1/user/message/unread/count", requestHashMap, listenner);
        Queue.getQueue(context).add(request);
    }

    /**
     * Sends the login fields on the default base; nothing in this method stores the reply.
     */
    public static void login(Context context, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest("api/login", params, listenner);
        Queue.getQueue(context).add(request);
    }

    /**
     * Checks a password on the default base.
     */
    public static void verifyPWD(Context context, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest("api/user/checkPassword", params, listenner);
        Queue.getQueue(context).add(request);
    }

    /**
     * Changes a password; old and new values must be in params.
     */
    public static void ChangePassword(Context context, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest("api/user/modifyPassword", params, listenner);
        Queue.getQueue(context).add(request);
    }

    /**
     * Changes the mobile number on the default base.
     */
    public static void alterMobile(Context context, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest("api/user/modifyMobile", params, listenner);
        Queue.getQueue(context).add(request);
    }

    /**
     * Multipart upload of the user's head image with no base argument.
     */
    public static void upLoadImg(Context context, Map<String, String> params, FormFile[] imgs, PostListenner listenner) {
        CustomPostMultipartRequest request = new CustomPostMultipartRequest("api/user/modifyUserHead", params, imgs, listenner);
        Queue.getQueue(context).add(request);
    }

    /**
     * Changes the login name on the default base.
     */
    public static void setModifyLoginName(Context context, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest("api/user/modifyUserName", params, listenner);
        Queue.getQueue(context).add(request);
    }

    /**
     * Changes user fields with the caller's map.
     */
    public static void setModifyUser(Context context, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest("api/user/modifyUser", params, listenner);
        Queue.getQueue(context).add(request);
    }

    /**
     * Asks whether the password was modified; the answer arrives in listenner.
     */
    public static void isModify(Context context, Map<String, String> params, PostListenner listenner) {
        CustomPostRequest request = new CustomPostRequest("v1/user/password/isModify", params, listenner);
        Queue.getQueue(context).add(request);
    }

}
