package com.almevel.test.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.mumu.student.task.wrong.StudentCheckWrongTaskActivity;
import com.almevel.mumuclass.lib_common.lenvomdm.Commands;
import com.example.edcationcloud.ccs.remote.RemoteConnectServerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job O5: a screen of the app binds to the Lenovo MDM host's remote service and gives the camera back. */
public class LenovoMdmTest extends DeviceTest {

    @Test
    public void aScreenOfTheAppBindsToTheHostAndGivesTheCameraBack() throws Exception {
        hostWithTheCameraTakenOver();

        login("student1");
        ARouter.getInstance().build("/studentTask/wrongdetail").withString("title", "有理数课后练习")
                .withString("taskId", "TASK-1").withString("subjectId", "2").navigation();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(StudentCheckWrongTaskActivity.class.getName(), opened.getComponent().getClassName());
        // The screen binds to the host as it is made; the host answers once the screen shows.
        ActivityController<StudentCheckWrongTaskActivity> screen = Robolectric.buildActivity(
                StudentCheckWrongTaskActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The person leaves the screen and comes back to it: it gives the camera back.
        screen.pause().resume();
        waitUntil("the camera given back", () -> RemoteConnectServerService.isCameraEnabled()
                && RemoteConnectServerService.isCameraNormal());
    }

    /** The first screen shown gives the camera back at once, though the host answers the bind only after. */
    @Test
    public void theScreenFirstShownGivesTheCameraBackAtOnce() throws Exception {
        hostWithTheCameraTakenOver();
        login("student1");
        ARouter.getInstance().build("/studentTask/wrongdetail").withString("title", "有理数课后练习")
                .withString("taskId", "TASK-1").withString("subjectId", "2").navigation();
        Robolectric.buildActivity(StudentCheckWrongTaskActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        waitUntil("the camera given back", () -> RemoteConnectServerService.isCameraEnabled()
                && RemoteConnectServerService.isCameraNormal());
    }

    /** The host's remote service, bound for the app, after another app on the tablet has taken the camera over and turned it off. */
    private void hostWithTheCameraTakenOver() throws Exception {
        ComponentName host = new ComponentName("com.example.edcationcloud",
                "com.example.edcationcloud.ccs.remote.RemoteConnectServerService");
        RemoteConnectServerService service = Robolectric.buildService(RemoteConnectServerService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(host, service.onBind(null));
        Message takeover = Message.obtain(null, Commands.MSG_TAKEOVER_DEVICE_CAMERA);
        Bundle camera = new Bundle();
        camera.putBoolean(Commands.EXTRA_TAKEOVER_DEVICE_CAMERA_STATE, false);
        camera.putBoolean(Commands.EXTRA_TAKEOVER_DEVICE_CAMERA_ENABLE, false);
        takeover.setData(camera);
        new Messenger(service.onBind(null)).send(takeover);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RemoteConnectServerService.isCameraEnabled());
    }
}
