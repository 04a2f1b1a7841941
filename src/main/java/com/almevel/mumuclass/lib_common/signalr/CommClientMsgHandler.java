/*
 * A main-thread Handler for the SignalR classroom link: it takes connection-state messages and
 * teacher commands, and drives reconnects. Connected messages cancel any pending reconnect and
 * mark the device as in class. Stop and error messages schedule CommReConnectedTask after
 * RECONNECT_DELAY, unless GlobalVariable reports a deliberate stop. A received command is parsed
 * as JSON and recorded as the last command. It then keeps the class, closes every classroom
 * activity through EventBus posts, or opens a pushed task's detail page, with GlobalVariable as
 * the state all branches share.
 */
package com.almevel.mumuclass.lib_common.signalr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.TaskDetailModel;
import com.almevel.mumuclass.lib_common.entity.TaskInfo;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.mumuclass.lib_common.event.ClassCloseActivityEvent;
import com.almevel.mumuclass.lib_common.event.CloseCardEvent;
import com.almevel.mumuclass.lib_common.signalr.bean.CommUtils;
import com.almevel.mumuclass.lib_common.signalr.bean.SendOpinionLogic;
import com.almevel.mumuclass.lib_common.signalr.event.CloseLockEvent;
import com.almevel.mumuclass.lib_common.signalr.event.CloseOpinionEvent;
import com.almevel.mumuclass.lib_common.signalr.event.ClosePlayEvent;
import com.almevel.mumuclass.lib_common.signalr.event.CloseRecordEvent;
import com.almevel.mumuclass.lib_common.signalr.event.CloseRushEvent;
import com.almevel.mumuclass.lib_common.signalr.event.CloseShotEvent;
import com.almevel.mumuclass.lib_common.signalr.event.CloseTaskEvent;
import com.almevel.mumuclass.lib_common.signalr.event.CloseUploadPicEvent;
import com.almevel.mumuclass.lib_common.signalr.event.CloseVoteEvent;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 主线程上处理CommSignalRClient交来的消息：连接状态变化和老师端（PC）发来的指令。
 * 指令是JSON：{"cmd":指令号,"msg":内容}，与学生端发给PC的格式相同。
 * 连接断开或出错后隔一段时间重连（CommReConnectedTask，最后一条指令为110时不重连）。
 */
class CommClientMsgHandler extends Handler implements CommSignalRConstant {

    private static final String TAG = "signalr";

    /** 断开、出错后重连的间隔 */
    private static final long RECONNECT_DELAY = 3000;

    /**
     * One handler per process; the looper from the first call is kept, and later loopers are
     * ignored.
     */
    private static CommClientMsgHandler instance;

    /**
     * Built once with the shared client. The same Runnable instance is both posted and removed,
     * which is what lets removeCallbacks cancel it.
     */
    private final CommReConnectedTask reConnectedTask = new CommReConnectedTask(CommSignalRClient.Client());

    private CommClientMsgHandler(Looper looper) {
        super(looper);
    }

    /**
     * Synchronized so that two threads asking at once cannot create two handlers.
     */
    static synchronized Handler getInstance(Looper looper) {
        if (instance == null) {
            instance = new CommClientMsgHandler(looper);
        }
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CONNECTED:
            case MSG_DONE_CONNECTED:
            case MSG_DONE_RECONNECTED:
                LogUtil.d(TAG, "connected: " + msg.obj);
                // A reconnect that is already scheduled is dropped once a connection is up.
                removeCallbacks(reConnectedTask);
                GlobalVariable.getInstance().setClassRoom(true);
                break;
            case MSG_STOP_CONNECTED:
            case MSG_CONNECT_ERROR:
                LogUtil.d(TAG, "disconnected: " + msg.obj);
                // 主动断开（stopConn）后不再重连
                if (!GlobalVariable.getInstance().isStopUdp()) {
                    // Removing first keeps at most one reconnect queued, so two errors in a row
                    // still give a single retry, 3000 ms after the latest one.
                    removeCallbacks(reConnectedTask);
                    postDelayed(reConnectedTask, RECONNECT_DELAY);
                }
                break;
            case MSG_RECEIVED:
                // For this message type, obj must be the raw JSON string.
                handleCommand((String) msg.obj);
                break;
            case MSG_SEND:
                LogUtil.d(TAG, "sent: " + msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * 处理老师端发来的一条指令
     */
    private void handleCommand(String json) {
        // Null or empty text is ignored, and the last command is left unchanged.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        int cmd;
        String content;
        try {
            JSONObject object = new JSONObject(json);
            // optInt gives 0 when "cmd" is missing or not a number, so such input is still
            // recorded and dispatched as command 0.
            cmd = object.optInt("cmd");
            Object msg = object.opt("msg");
            // "msg" may be an object, array, number or string, and it is turned into its text. For
            // example, {"msg":{"taskId":"t1"}} gives {"taskId":"t1"}; a missing or JSON null value
            // becomes "".
            content = msg == null || msg == JSONObject.NULL ? "" : msg.toString();
        } catch (Exception e) {
            // Only malformed JSON reaches here; it is logged and dropped before the last command
            // is changed.
            LogUtil.e(TAG, "无法解析的指令: " + json);
            return;
        }
        // Recorded before dispatch for every parsed command, including ones that end up unhandled.
        GlobalVariable.getInstance().setLastCMD(cmd);
        switch (cmd) {
            case CONNECT:
                // 签到成功，保持连接
                GlobalVariable.getInstance().setClassRoom(true);
                break;
            case CLOSE:
                // 老师正常关闭：结束课堂里打开的所有活动
                closeClassroom();
                break;
            default:
                // 推送的课堂任务
                TaskInfo taskInfo = TextUtils.isEmpty(content) ? null : parseTask(content);
                if (taskInfo != null && !TextUtils.isEmpty(taskInfo.getTaskId())) {
                    TaskDetailModel taskDetailModel = CommUtils.getClassTask(taskInfo);
                    // When CommUtils returns null, the command is dropped without a log line.
                    if (taskDetailModel != null) {
                        GlobalVariable.getInstance().AddTaskModelDetail(taskDetailModel);
                        // 打开平板上的任务详情页
                        TaskStudentModel model = new TaskStudentModel();
                        model.setTaskId(taskInfo.getTaskId());
                        model.setDescribe(taskInfo.getDescribe());
                        model.setChapterName(taskInfo.getChapterName());
                        // The page gets only the task id, description and chapter name; the full
                        // detail was stored in GlobalVariable just before.
                        ARouter.getInstance().build(ARouterPath.PATH_RES_MUMU_TASK_STUDENT_DETIAL_PAD).withSerializable("model", model).navigation();
                    }
                } else {
                    LogUtil.d(TAG, "未处理的指令: " + cmd);
                }
                break;
        }
    }

    /**
     * Any deserialization failure yields null, and the caller then logs the command as unhandled.
     */
    private TaskInfo parseTask(String content) {
        try {
            return JsonUtils.objectFromJson(content, TaskInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 关闭锁屏、观点、收屏、录音、抢答、截屏、任务、拍照上传、投票等课堂活动
     */
    private void closeClassroom() {
        // One close event is posted per activity type, then a ClassCloseActivityEvent with
        // setCloseAllPage(true).
        EventBus bus = EventBus.getDefault();
        bus.post(new CloseLockEvent());
        bus.post(new CloseOpinionEvent());
        bus.post(new ClosePlayEvent());
        bus.post(new CloseRecordEvent());
        bus.post(new CloseRushEvent());
        bus.post(new CloseShotEvent());
        bus.post(new CloseTaskEvent());
        bus.post(new CloseUploadPicEvent());
        bus.post(new CloseVoteEvent());
        bus.post(new CloseCardEvent());
        ClassCloseActivityEvent closeEvent = new ClassCloseActivityEvent();
        closeEvent.setCloseAllPage(true);
        bus.post(closeEvent);
        // The state is reset after the events: opinion sending is turned off, the cached task
        // details are cleared and the classroom flag is set to false.
        SendOpinionLogic.getInstance().setSend(false);
        GlobalVariable.getInstance().cleanTaskDetailModelList();
        GlobalVariable.getInstance().setClassRoom(false);
    }
}
