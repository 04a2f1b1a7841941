package com.almevel.mumuclass.lib_common.ConstInterface;

/**
 * 备课详情（课件编排）界面的共享状态。
 * PrepareLessonsDetailsNewActivity在销毁时全部复位。
 */
public class PrepareLessonsDetailsNewConstant {
    /**
     * 课件有改动（排序、添加、删除），退出编辑时需要保存
     */
    public static boolean isPost = false;
    /**
     * 是否处于编辑模式（按钮显示“完成”）
     */
    public static boolean isShow = false;
    /**
     * 编辑模式下删除过课件
     */
    public static boolean isDelete = false;
    /**
     * 编辑模式下课件图标是否抖动
     */
    public static boolean isItemShake = false;
}
