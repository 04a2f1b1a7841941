package com.almevel.test.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.almevel.activity.MainActivity;
import com.almevel.mumu.student.task.task.StudentTaskDetailOfPadActivity;
import com.almevel.mumuclass.lib_common.CameraActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.signalr.CommSignalRClient;
import com.almevel.mumuclass.lib_common.signalr.bean.SendOpinionLogic;
import com.almevel.stubserver.ClassroomPc;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Jobs N1–N3: a class pad (a large screen) of a logged-in student finds the class PC by its
 * announcement, connects to its SignalR hub, follows its commands and sends opinions back. The PC
 * is the loopback stand-in; the multicast group is the all-hosts group (setting UDP_IP), so no
 * packet leaves this machine.
 */
@Config(qualifiers = "xlarge-land")
public class ClassroomPcTest extends DeviceTest {

    private static ClassroomPc pc;

    @BeforeClass
    public static void startPc() {
        System.setProperty("UDP_IP", "224.0.0.1");
        pc = ClassroomPc.start("C701");
    }

    @AfterClass
    public static void stopPc() {
        pc.stop();
        System.clearProperty("UDP_IP");
    }

    @Before
    public void studentPadInClass() {
        GlobalVariable.getInstance().setStopUdp(false);
        if (GlobalVariable.getInstance().getUser() == null
                || !"U-S001".equals(GlobalVariable.getInstance().getUser().getUid())) {
            login("student1");
        }
        if (!CommSignalRClient.Client().isConnected()) {
            // The home screen of a student on a class pad starts listening for the class PC.
            launch(MainActivity.class, null);
            waitUntil("the link to the class PC", () -> CommSignalRClient.Client().isConnected()
                    && pc.openConnections() == 1);
        }
    }

    /** N1: the pad connects to the PC of its class, telling who it is, and reconnects after a drop. */
    @Test
    public void thePadConnectsToItsClassPcAndReconnects() {
        Map<String, String> pad = pc.students().get(0);
        assertEquals("U-S001", pad.get("userId"));
        assertEquals("C701", pad.get("classId"));
        assertEquals(1, pc.openConnections());

        pc.dropConnections();
        waitUntil("the drop", () -> pc.openConnections() == 0);
        // The pad tries again a few seconds later.
        waitUntil("the reconnection", () -> {
            advance(500);
            return CommSignalRClient.Client().isConnected() && pc.openConnections() == 1;
        });
    }

    /** N2: a pushed exercise opens the pad's task screen; the PC's close ends it and what else is open. */
    @Test
    public void thePadFollowsPushedExercisesAndTheCloseCommand() {
        GlobalVariable.getInstance().cleanTaskDetailModelList();
        CameraActivity camera = launch(CameraActivity.class, null);
        JsonObject task = new JsonObject();
        task.addProperty("taskId", "TASK-1");
        task.addProperty("describe", "完成后检查一遍再提交");
        pc.command(300, task.toString());
        waitUntil("the pushed exercise", () -> GlobalVariable.getInstance().getTaskDetailModelList().size() == 1);
        assertEquals(300, GlobalVariable.getInstance().getLastCMD());
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(StudentTaskDetailOfPadActivity.class.getName(), opened.getComponent().getClassName());
        StudentTaskDetailOfPadActivity pad = launch(StudentTaskDetailOfPadActivity.class, opened);
        // The screen loads TASK-1 (a 同步任务 of four questions) from the school server.
        waitUntil("the exercise", () -> texts(pad.getWindow().getDecorView()).contains("已完成 0/4"));
        assertTrue(texts(pad.getWindow().getDecorView()).contains("同步任务"));

        pc.command(2192, "");
        waitUntil("the close", () -> pad.isFinishing() && camera.isFinishing());
        assertTrue(GlobalVariable.getInstance().getTaskDetailModelList().isEmpty());
    }

    /** N3: the student's opinions go to the PC as command 219 with the student's id. */
    @Test
    public void opinionsAreSentToThePc() {
        SendOpinionLogic logic = SendOpinionLogic.getInstance();
        logic.setSend(false);
        logic.setContent1("");
        logic.setContent2("");
        logic.setContent3("");
        logic.setContent4("");
        logic.setContent5("");
        assertFalse(logic.sendOpinion());
        assertEquals("未填写任何观点", ShadowToast.getTextOfLatestToast());

        int before = pc.received().size();
        logic.getUploadList().clear();
        logic.setContent2("三角形内角和是180度");
        assertTrue(logic.sendOpinion());
        waitUntil("the opinion at the PC", () -> pc.received().size() == before + 1);
        JsonObject sent = new JsonParser().parse(pc.received().get(before)).getAsJsonObject();
        assertEquals(219, sent.get("cmd").getAsInt());
        JsonObject msg = sent.getAsJsonObject("msg");
        assertEquals("U-S001", msg.get("stuId").getAsString());
        assertEquals("三角形内角和是180度", msg.getAsJsonArray("opinion").get(1).getAsString());
        assertEquals("", logic.getContent2());
    }

    /** An opinion written after an empty try reaches the PC in its own slot of the five. */
    @Test
    public void anOpinionAfterAnEmptyTryKeepsItsSlot() {
        SendOpinionLogic logic = SendOpinionLogic.getInstance();
        logic.setSend(false);
        assertFalse(logic.sendOpinion());
        int before = pc.received().size();
        logic.setContent3("平行线不相交");
        assertTrue(logic.sendOpinion());
        waitUntil("the opinion at the PC", () -> pc.received().size() == before + 1);
        JsonArray opinion = new JsonParser().parse(pc.received().get(before)).getAsJsonObject()
                .getAsJsonObject("msg").getAsJsonArray("opinion");
        assertEquals(5, opinion.size());
        assertEquals("平行线不相交", opinion.get(2).getAsString());
    }
}
