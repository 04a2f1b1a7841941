/*
 * Serializable message with an int command and a nested MsgBean that carries a student id and a
 * list of opinion strings; all members are plain accessors with no checks or copying.
 */
package com.almevel.mumuclass.lib_common.signalr.bean;

import java.io.Serializable;
import java.util.List;

public class Opinion2Pc implements Serializable{

    private int cmd;
    private MsgBean msg;

    public int getCmd() {
        return cmd;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    /**
     * Static nested class, so it can be built without an Opinion2Pc instance.
     */
    public static class MsgBean implements Serializable{

        private List<String> opinion;
        private String stuId;

        public List<String> getOpinion() {
            return opinion;
        }

        public String getStuId() {
            return stuId;
        }

        public void setOpinion(List<String> opinion) {
            this.opinion = opinion;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }
    }
}
