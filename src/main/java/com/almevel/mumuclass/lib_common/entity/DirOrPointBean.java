/*
 * A serializable tree node with an id, a parent id in pid, a level, a sort value, a list of child
 * nodes of the same type and two visibility flags. Every field except subTreeList has a setter, so
 * nodes can be edited in place.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class DirOrPointBean implements Serializable {

    private boolean isHide;
    /**
     * Kept apart from isHide, so a node's own flag and its children's flag can be set
     * independently.
     */
    private boolean isHideChild;
    private int level;
    private String nodeId;
    private String nodeName;
    private String pid;
    /**
     * sort has a setter but no getter here, so this class only ever writes it.
     */
    private int sort;
    private List<DirOrPointBean> subTreeList;

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        this.isHide = hide;
    }

    public boolean isHideChild() {
        return isHideChild;
    }

    public void setHideChild(boolean hideChild) {
        this.isHideChild = hideChild;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this node's children.
     * Nothing in this class assigns the field, so it stays null unless it is filled from outside.
     */
    public List<DirOrPointBean> getSubTreeList() {
        return subTreeList;
    }

}
