package com.almevel.android.knoxlibray;

public final class R {

    public final static class color {
        public static final int black;

        public static final int blue;

        public static final int blue_dark;

        public static final int blue_light;

        public static final int grey_dark;

        public static final int grey_light;

        public static final int main_green;

        public static final int menu_text_dark_grey;

        public static final int menu_text_light_grey;

        public static final int white;

        static {
            black = 0x7f0c0019;
            blue = 0x7f0c002f;
            blue_dark = 0x7f0c0033;
            blue_light = 0x7f0c0034;
            grey_dark = 0x7f0c00bb;
            grey_light = 0x7f0c00bc;
            main_green = 0x7f0c00d8;
            menu_text_dark_grey = 0x7f0c00e9;
            menu_text_light_grey = 0x7f0c00ea;
            white = 0x7f0c0175;
        }

        public color() {
        }
    }

    public final static class drawable {

        public static final int ic_launcher;

        static {
            ic_launcher = 0x7f02010d;
        }

        public drawable() {
        }
    }

    public final static class id {

        public static final int button1;

        public static final int enable_btn;

        public static final int enable_img;

        public static final int enable_tv;

        public static final int install_white_app_listview;

        public static final int install_white_edite;

        public static final int install_white_listview;

        public static final int install_withList_add_btn;

        public static final int install_withbrower_add_btn;

        public static final int install_withbrower_edite;

        public static final int install_withbrower_listview;

        public static final int knox_title_tv;

        public static final int set_app_start_blacklist_btn;

        public static final int set_browser_whitelsit_btn;

        public static final int set_install_whitelist_btn;

        public static final int toggle_allowdevelopermode;

        public static final int toggle_allowmultipleusers;

        public static final int toggle_bluetooth;

        public static final int toggle_defaultpolicy;

        public static final int toggle_factoryreset;

        public static final int toggle_firmwarerecovery;

        public static final int toggle_installlist;

        public static final int toggle_launcher;

        public static final int toggle_otaupgrade;

        public static final int toggle_poweroff;

        public static final int toggle_restart;

        public static final int toggle_setLockScreenState;

        public static final int toggle_setadminremovable;

        public static final int toggle_setappswitch;

        public static final int toggle_startlist;

        public static final int toggle_urllist;

        public static final int toggle_usb_debug;

        public static final int toggle_usb_transfer;

        public static final int whiteList_btn;

        public static final int whiteList_tv;

        static {
            button1 = 0x7f0e031c;
            enable_btn = 0x7f0e0162;
            enable_img = 0x7f0e0160;
            enable_tv = 0x7f0e0161;
            install_white_app_listview = 0x7f0e0164;
            install_white_edite = 0x7f0e017e;
            install_white_listview = 0x7f0e0163;
            install_withList_add_btn = 0x7f0e017f;
            install_withbrower_add_btn = 0x7f0e017c;
            install_withbrower_edite = 0x7f0e017b;
            install_withbrower_listview = 0x7f0e017d;
            knox_title_tv = 0x7f0e0165;
            set_app_start_blacklist_btn = 0x7f0e0179;
            set_browser_whitelsit_btn = 0x7f0e017a;
            set_install_whitelist_btn = 0x7f0e0178;
            toggle_allowdevelopermode = 0x7f0e0173;
            toggle_allowmultipleusers = 0x7f0e0172;
            toggle_bluetooth = 0x7f0e016c;
            toggle_defaultpolicy = 0x7f0e0166;
            toggle_factoryreset = 0x7f0e016b;
            toggle_firmwarerecovery = 0x7f0e016e;
            toggle_installlist = 0x7f0e0175;
            toggle_launcher = 0x7f0e0169;
            toggle_otaupgrade = 0x7f0e016f;
            toggle_poweroff = 0x7f0e0170;
            toggle_restart = 0x7f0e0171;
            toggle_setLockScreenState = 0x7f0e0167;
            toggle_setadminremovable = 0x7f0e0174;
            toggle_setappswitch = 0x7f0e0168;
            toggle_startlist = 0x7f0e0176;
            toggle_urllist = 0x7f0e0177;
            toggle_usb_debug = 0x7f0e016d;
            toggle_usb_transfer = 0x7f0e016a;
            whiteList_btn = 0x7f0e0181;
            whiteList_tv = 0x7f0e0180;
        }

        public id() {
        }
    }

    public final static class layout {

        public static final int activity_knox_app_black_list_item;

        public static final int activity_knox_blackapp_layout;

        public static final int activity_knox_setting;

        public static final int activity_knox_wihtebrower_layout;

        public static final int activity_knox_wihteinstall_layout;

        public static final int activity_knox_wihteinstall_list_item;

        public static final int activity_main;

        static {
            activity_knox_app_black_list_item = 0x7f030049;
            activity_knox_blackapp_layout = 0x7f03004a;
            activity_knox_setting = 0x7f03004b;
            activity_knox_wihtebrower_layout = 0x7f03004c;
            activity_knox_wihteinstall_layout = 0x7f03004d;
            activity_knox_wihteinstall_list_item = 0x7f03004e;
            activity_main = 0x7f030054;
        }

        public layout() {
        }
    }

    public final static class string {

        public static final int allowdevelopermode;

        public static final int allowmultipleusers;

        public static final int bluetooth;

        public static final int defaultpolicy;

        public static final int factoryreset;

        public static final int firmwarerecovery;

        public static final int installlist;

        public static final int knoxplatform;

        public static final int launcher;

        public static final int module_Knox_name;

        public static final int otaupgrade;

        public static final int poweroff;

        public static final int restart;

        public static final int setAppSwitch;

        public static final int setLockScreenState;

        public static final int setadminremovable;

        public static final int startlist;

        public static final int swith_off;

        public static final int swith_on;

        public static final int urllist;

        public static final int usb_debug;

        public static final int usb_transfer;

        static {
            allowdevelopermode = 0x7f070074;
            allowmultipleusers = 0x7f070075;
            bluetooth = 0x7f07007d;
            defaultpolicy = 0x7f0700d4;
            factoryreset = 0x7f070102;
            firmwarerecovery = 0x7f070104;
            installlist = 0x7f07013a;
            knoxplatform = 0x7f07013d;
            launcher = 0x7f07013e;
            module_Knox_name = 0x7f070154;
            otaupgrade = 0x7f07017c;
            poweroff = 0x7f07018d;
            restart = 0x7f0701a8;
            setAppSwitch = 0x7f0701c1;
            setLockScreenState = 0x7f0701c2;
            setadminremovable = 0x7f0701c3;
            startlist = 0x7f0701d1;
            swith_off = 0x7f0701fb;
            swith_on = 0x7f0701fc;
            urllist = 0x7f07025e;
            usb_debug = 0x7f07025f;
            usb_transfer = 0x7f070260;
        }

        public string() {
        }
    }

    public final static class xml {

        public static final int enterprise_device_admin;

        static {
            enterprise_device_admin = 0x7f050000;
        }

        public xml() {
        }
    }

}
