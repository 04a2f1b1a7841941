/*
 * Defines the shared vocabulary for the Messenger exchange with the remote device-management
 * service. Each MSG_ int is a Message.what code, and each EXTRA_ string is a Bundle key that goes
 * with it. Requests use the 3000s, replies that return data use the 4000s, and 101 and 102 report
 * unknown or unsupported commands. HatCommunicateClient and LenovoMdm implement this interface to
 * use the constants without qualification. Only the numbers and the key strings cross process
 * boundaries, so changing either breaks agreement with the other side.
 */
package com.almevel.mumuclass.lib_common.lenvomdm;

/**
 * <p>
 * desc: 定义通信双方的命令.
 */
public interface Commands {

    /** 未定义命令 */
    public static final String EXTRA_UNDEFINED_COMMAND = "extra.undefined.command";
    /**
     * Each EXTRA_/MSG_ pair belongs together: the code goes in what and the key names the value in
     * the data Bundle.
     */
    public static final int MSG_UNDEFINED_COMMAND = 101;

    /** 不支持的命令 */
    public static final String EXTRA_UNSUPPORTED_COMMAND = "extra.unsupported.command";
    /**
     * Codes 3003, 3008 and 3009 are not defined here, so the 3000s are not contiguous.
     */
    public static final int MSG_UNSUPPORTED_COMMAND = 102;

    /** H.A.T 同步数据 */
    public static final int MSG_SYNC_HAT_DATA = 201;

    /** HIDE BACK 按钮 */
    public static final String EXTRA_HIDE_BACK_BUTTON = "extra.hide.back.button";
    /**
     * The key strings are the wire values; renaming a constant is harmless, but editing its string
     * is not.
     */
    public static final int MSG_HIDE_BACK_BUTTON = 3001;

    /** HIDE HOME 按钮 */
    public static final String EXTRA_HIDE_HOME_BUTTON = "extra.hide.home.button";
    public static final int MSG_HIDE_HOME_BUTTON = 3002;

    /** 关机 */
    public static final int MSG_SHUTDOWN_DEVICE = 3004;

    /** 重启 */
    public static final int MSG_REBOOT_DEVICE = 3005;

    /** 唤醒 */
    public static final int MSG_WAKEUP_DEVICE = 3006;

    /** 休眠 */
    public static final int MSG_SLEEP_DEVICE = 3007;

    /** 结束进程 */
    public static final String EXTRA_KILL_PKG_LIST = "extra.kill.pkg.list";
    public static final int MSG_KILL_PKG = 3010;

    /** VOLUME + */
    public static final String EXTRA_VOLUME_UP_ENABLE = "extra.volume.up.enable";
    public static final int MSG_VOLUME_UP_ENABLE = 3011;

    /** VOLUME - */
    public static final String EXTRA_VOLUME_DOWN_ENABLE = "extra.volume.down.enable";
    public static final int MSG_VOLUME_DOWN_ENABLE = 3012;

    /** VOLUME +- */
    public static final String EXTRA_VOLUME_BUTTON_ENABLE = "extra.volume.button.enable";
    public static final int MSG_VOLUME_BUTTON_ENABLE = 3013;

    /** power short */
    public static final String EXTRA_POWER_BUTTON_SHORT_CLICK_ENABLE = "extra.power.button.short.click.enable";
    public static final int MSG_POWER_BUTTON_SHORT_CLICK_ENABLE = 3014;

    /** power long */
    public static final String EXTRA_POWER_BUTTON_LONG_CLICK_ENABLE = "extra.power.button.long.click.enable";
    public static final int MSG_POWER_BUTTON_LONG_CLICK_ENABLE = 3015;

    /** power both */
    public static final String EXTRA_POWER_BUTTON_CLICK_ENABLE = "extra.power.button.click.enable";
    public static final int MSG_POWER_BUTTON_CLICK_ENABLE = 3016;

    /** REQUEST_DESKTOP_APP_LIST */
    public static final int MSG_REQUEST_DESKTOP_APP_LIST = 3017;
    
    /**
     * Reply code 4002 answers request 3017, and this key names its payload in the reply Bundle.
     */
    public static final String EXTRA_REQUEST_DESKTOP_APP_LIST_RESULT = "extra.request.desktop.app.list.result";
    public static final int MSG_REQUEST_DESKTOP_APP_LIST_RESULT = 4002;

    /** REQUEST_HAT_USER_INFO */
    public static final int MSG_REQUEST_HAT_USER_INFO = 3018;
    
    public static final String EXTRA_HAT_USER_INFO = "extra.hat.user.info";
    /**
     * Reply 4004 answers request 3018 and carries its payload under EXTRA_HAT_USER_INFO.
     */
    public static final int MSG_REQUEST_HAT_USER_INFO_RESULT = 4004;

    /** PARTNER_PARENT_MODEL_PWD */
    public static final String EXTRA_PARTNER_PARENT_PWD = "extra.partner.parent.pwd";
    public static final int MSG_PARTNER_PARENT_PWD = 3019;

    /**
     * The key string ends in ".success" while the constant name says RESULT; only the string
     * matters to the receiver.
     */
    public static final String EXTRA_UPDATE_PARTNER_PARENT_PWD_RESULT = "extra.update.partner.parent.pwd.success";
    public static final int MSG_UPDATE_PARTNER_PARENT_PWD_RESULT = 4003;

    /** EXTRA_HAT_EXIT_BY_OTHER_APP */
    public static final String EXTRA_HAT_EXIT_BY_OTHER_APP_PWD = "extra.hat.exit.by.other.app.pwd";
    public static final int MSG_HAT_EXIT_BY_OTHER_APP = 3020;

    public static final String EXTRA_HAT_EXIT_BY_OTHER_APP_RESULT = "extra.hat.exit.by.other.app.result";
    public static final int MSG_HAT_EXIT_BY_OTHER_APP_RESULT = 4005;

    /** EXTRA_HIDE_NAVIGATION_BAR */
    public static final String EXTRA_HIDE_NAVIGATION_BAR = "extra.hide.navigation.bar";
    public static final int MSG_HIDE_NAVIGATION_BAR = 3021;


    /**
     * These key strings say "androidQ" while the constant names say ANDROID10.
     */
    public static final String EXTRA_HAT_ANDROID10_MAC_RESULT = "extra.hat.androidQ.mac.result";
    public static final int MSG_HAT_ANDROID10_MAC_RESULT = 4006;

    public static final String EXTRA_HAT_ANDROID10_SN_RESULT = "extra.hat.androidQ.sn.result";
    public static final int MSG_HAT_ANDROID10_SN_RESULT = 4007;

    /**
     * Requests 3022 and 3023 are answered by replies 4006 and 4007 through the keys above.
     */
    public static final int MSG_ANDROID10_MAC = 3022;
    public static final int MSG_ANDROID10_SN = 3023;

    /** 接管摄像头 */
    public static final int MSG_TAKEOVER_DEVICE_CAMERA = 3024;
    /**
     * The single camera code carries two boolean keys. LenovoMdm.setCameraEnable puts its isNormal
     * argument under STATE and its state argument under ENABLE.
     */
    public static final String EXTRA_TAKEOVER_DEVICE_CAMERA_STATE = "extra.takeover.device.camera.state";
    public static final String EXTRA_TAKEOVER_DEVICE_CAMERA_ENABLE = "extra.takeover.device.camera.enable";
}
