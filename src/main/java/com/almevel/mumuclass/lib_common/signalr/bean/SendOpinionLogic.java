/*
 * Collects up to five opinion texts through setters and sends them as one JSON message over the
 * SignalR client, using a single shared instance. sendOpinion copies the five fields into
 * uploadList. It refuses to send when every entry is empty and nothing was sent before; otherwise
 * it calls send. send checks the connection, builds a command object with the user id and the
 * list, serializes it, sends it and then clears the fields. Because the instance lives in the
 * Inner holder class, every caller reads and writes the same fields and list.
 */
package com.almevel.mumuclass.lib_common.signalr.bean;

import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.signalr.CommSignalRClient;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SendOpinionLogic {

    private String content1;
    private String content2;
    private String content3;
    private String content4;
    private String content5;

    /**
     * Becomes true after a successful send and goes back to false only through setSend; while it
     * is true, sendOpinion sends even an all-empty list.
     */
    private boolean isSend;

    private List<String> uploadList = new ArrayList<>();

    private SendOpinionLogic() {

    }

    /**
     * Returns true when every entry is null or empty, since TextUtils.isEmpty covers both, and
     * also when the list itself is empty; it stops at the first non-empty entry.
     */
    private boolean checkNull() {
        boolean check = true;
        for (String s : uploadList) {
            if (!TextUtils.isEmpty(s)) {
                check = false;
                break;
            }
        }
        return check;
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily, exactly
     * once, under class-initialization locking.
     */
    public static SendOpinionLogic getInstance() {
        return Inner.logic;
    }

    /**
     * Fields become empty strings rather than null, and uploadList, the same object just given to
     * the message, is cleared.
     */
    private void reset() {
        content1 = "";
        content2 = "";
        content3 = "";
        content4 = "";
        content5 = "";
        uploadList.clear();
    }

    private boolean send() {
        boolean isSendSuccess = true;
        // When disconnected, only a toast is shown and false is returned; the fields are kept, so
        // a retry sends the same text.
        if (!CommSignalRClient.Client().isConnected()) {
            ToastUtils.showShortToast("网络中断");
            isSendSuccess = false;
        } else {
            Opinion2Pc opinion2Pc = new Opinion2Pc();
            opinion2Pc.setCmd(219);
            Opinion2Pc.MsgBean msgBean = new Opinion2Pc.MsgBean();
            msgBean.setStuId(GlobalVariable.getInstance().getUser().getUid());
            msgBean.setOpinion(uploadList);
            opinion2Pc.setMsg(msgBean);
            // Serialization has to come before reset, because msgBean refers to uploadList itself
            // and reset clears it.
            String json = JsonUtils.jsonFromObject(opinion2Pc);
            CommSignalRClient.Client().sendMsg(json);
            ToastUtils.showShortToast("观点发表成功");
            isSend = true;
            reset();
        }
        return isSendSuccess;
    }

    public String getContent1() {
        return content1;
    }

    public String getContent2() {
        return content2;
    }

    public String getContent3() {
        return content3;
    }

    public String getContent4() {
        return content4;
    }

    public String getContent5() {
        return content5;
    }

    public List<String> getUploadList() {
        return uploadList;
    }

    /**
     * Fields never set are still null and are added as null, which checkNull treats as empty.
     * Example: on a first call with content2 = "a" and the rest empty, checkNull is false, so send
     * runs.
     */
    public boolean sendOpinion() {
        uploadList.clear();
        uploadList.add(content1);
        uploadList.add(content2);
        uploadList.add(content3);
        uploadList.add(content4);
        uploadList.add(content5);
        boolean isSendSuccess;
        if (checkNull() && !isSend) {
            ToastUtils.showShortToast("未填写任何观点");
            isSendSuccess = false;
        } else {
            isSendSuccess = send();
        }
        return isSendSuccess;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public void setContent3(String content3) {
        this.content3 = content3;
    }

    public void setContent4(String content4) {
        this.content4 = content4;
    }

    public void setContent5(String content5) {
        this.content5 = content5;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    /**
     * Replaces the list object; the next sendOpinion clears and refills whichever list is stored
     * here.
     */
    public void setUploadList(List<String> uploadList) {
        this.uploadList = uploadList;
    }

    /**
     * Holder idiom: logic is built when Inner is first touched, which happens in getInstance.
     */
    static class Inner {
        static SendOpinionLogic logic = new SendOpinionLogic();
    }

}
