package com.almevel.mumuclass.lib_common.ConstInterface;

/**
 * State shared by the lesson-preparation screen and its grids: whether edit mode is on (items
 * shake and show delete marks) and whether the lesson changed and must be saved.
 */
public class PrepareLessonsDetailsNewConstant {
    /** Edit mode: the delete marks are shown. */
    public static boolean isShow = false;
    /** Edit mode: the items shake. */
    public static boolean isItemShake = false;
    /** An item was deleted in this edit. */
    public static boolean isDelete = false;
    /** The lesson changed and is sent to the server when edit mode ends. */
    public static boolean isPost = false;
}
