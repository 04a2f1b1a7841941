/*
 * Carries the connection state and the teacher and subject names. The state is an int, with 0 for
 * not connected and 1 for connected.
 */
package com.almevel.mumuclass.lib_common.event;

public class ConnectedEvent {


    /**
     * 0表示未连接,1表示连接了
     */
    private int connectState;
    /**
     * With the no-argument constructor, both names stay null and connectState stays 0, meaning not
     * connected.
     */
    private String teacherName;
    private String subjectname;

    public ConnectedEvent() {

    }
    /**
     * The parameters run state, teacher, subject. The body assigns them in another order, which
     * changes nothing.
     */
    public ConnectedEvent(int connectState, String teacherName, String subjectname) {
        this.teacherName = teacherName;
        this.subjectname = subjectname;
        this.connectState = connectState;
    }

    public int getConnectState() {
        return connectState;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }
}
