/*
 * Carries an int command code and a nested message with a task id and a lock flag, used for the
 * pause or end instruction named in the class comment. cmd reads 0 and msg reads null until they
 * are set.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

/**
 * 课堂任务暂停、结束 发送给pc指令
 */

public class ClassTaskOver2Pc implements Serializable {

    private int cmd;
    private ContentMsg msg;

    public int getCmd() {
        return cmd;
    }

    public ContentMsg getMsg() {
        return msg;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setMsg(ContentMsg msg) {
        this.msg = msg;
    }

    public static class ContentMsg {
        private String taskId;
        /**
         * The accessors are isLock and setLock, so JavaBeans-style introspection sees a property
         * named "lock", while the field itself is named isLock.
         */
        private boolean isLock;

        public String getTaskId() {
            return taskId;
        }

        public boolean isLock() {
            return isLock;
        }

        public void setLock(boolean isLock) {
            this.isLock = isLock;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }
    }
}
