package com.almevel.android.samsung.mdm;

import android.app.enterprise.AppInfoLastUsage;
import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.FirewallPolicy;
import android.app.enterprise.LocationPolicy;
import android.app.enterprise.PasswordPolicy;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.SecurityPolicy;
import android.app.enterprise.WifiPolicy;
import android.app.enterprise.kioskmode.KioskMode;
import android.app.enterprise.knoxcustom.SystemManager;
import android.app.enterprise.license.EnterpriseLicenseManager;
import android.app.enterprise.multiuser.MultiUserManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

import com.almevel.android.samsung.util.LogHelper;
import com.almevel.android.samsung.util.SPUtils;
import com.almevel.android.samsung.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 设备管理-策略
 *
 */
public class DeviceManagerPolicy {
    private static final String TAG = "DeviceManagerPolicy";
    private static final String DEV_LICNSEKEY = "YOUR_KNOX_LICENSE_KEY";
    public static final String PACKAGE_NAME_HOME = "com.almevel.android.home";
    public static final String PACKAGE_CLASS_NAME_HOME = "com.almevel.android.home.MainActivity";

    /**
     * Used as the kiosk package, as this app's install whitelist entry and as its clear-cache
     * entry.
     */
    public static final String PACKAGE_NAME = "com.almevel.template";
    public static final String PACKAGE_CLASS_NAME = "com.almevel.android.home.MainActivity";

    public static final int RESULT_ENABLE = 0;

    /**
     * Enable SSID restriction to check if add a list that allow the user to access the WIFI SSID.
     *
     * @param context  The current app's context
     * @param enabled If true, activate
     * @return If true,  algorithm succeeds
     */
    public static boolean activateWifiSsidRestriction(Context context, boolean enabled) {
        // Not gated by isSystemSupportKnox. SDK 2 and 2.1 return false without calling the
        // service.
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        WifiPolicy wifiPolicy = edm.getWifiPolicy();
        boolean res = false;
        switch (edm.getEnterpriseSdkVer()) {
            case ENTERPRISE_SDK_VERSION_2:
            case ENTERPRISE_SDK_VERSION_2_1:
                break;
            default:
                res = wifiPolicy.activateWifiSsidRestriction(enabled);
                break;
        }
        return res;
    }

    /**
     * Defined pending list, and then through the application installation whitelist management interface
     *
     * @param context The current app's context
     */
    public static void addAppListToWhiteList(Context context, List<String> packageNames) {
        // Each package is added on its own, with the system flag set to true. A null list still
        // adds this app's own entry.
        if (!isSystemSupportKnox()) {
            return;
        }
        if (null == packageNames) {
            packageNames = new ArrayList<String>();
        }
        // The own-package entry is written as the plain package name, and setKnoxPolicy compares
        // against the same string. The caller's list is modified in place, so it must be
        // mutable unless it already holds that entry.
        if (!packageNames.contains(PACKAGE_NAME)) {
            packageNames.add(PACKAGE_NAME);
        }
        for (String packageName : packageNames) {
            addOrRemoveAppToWhiteList(context, packageName, true, true);
        }
        // Stores the whole list, including the own-package entry, and marks the install whitelist
        // enabled, whatever the individual add calls returned.
        SPUtils.addSharedStringSetData(context, "appinstallwhitelist", new HashSet<String>(packageNames));
        SPUtils.setSharedBooleanData(context, "enableappinstallwhitelist", true);
    }

    public static void addBrowserBlackList(Context context, List<String> blockList) {
        if (!isSystemSupportKnox()) {
            return;
        }
        if (null == blockList) {
            return;
        }
        List<String> denyList = null;
        if (null == denyList) {
            denyList = new ArrayList<String>();
        }
        for (String deny : blockList) {
            if (Util.isIP(deny) || deny.startsWith("www")) {
                denyList.add(deny + ":*;*");
            } else {
                denyList.add("*:*;*;" + deny + ";*");
            }

        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        FirewallPolicy fwPolicy = edm.getFirewallPolicy();
        boolean flag = false;
        try {
            // Deny rules take effect only once iptables is switched on by the next call. The
            // logged flag is the result of adding the rules.
            flag = fwPolicy.addIptablesDenyRules(denyList);
            fwPolicy.setIptablesOption(true);
            for (String allowList : denyList) {
                LogHelper.write("addDenyRules  " + flag + " allowList " + allowList);
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
    }

    public static void addBrowserWhiteList(Context context, List<String> urlList) {
        if (!isSystemSupportKnox()) {
            return;
        }
        // Each listed app that is installed gets its wifi traffic denied outright. The allow rules
        // built below then open specific hosts. Apps not installed get no rule.
        List<String> denyList = new ArrayList<String>();
        if (Util.isInstall("com.sec.android.app.sbrowser", context)) {
            denyList.add("*:*;*;com.sec.android.app.sbrowser;wifi");
        }
        if (Util.isInstall("com.android.chrome", context)) {
            denyList.add("*:*;*;com.android.chrome;wifi");
        }
        if (Util.isInstall("com.android.browser", context)) {
            denyList.add("*:*;*;com.android.browser;wifi");
        }
        if (Util.isInstall("cn.wps.moffice_eng", context)) {
            denyList.add("*:*;*;cn.wps.moffice_eng;wifi");
        }
        if (Util.isInstall("com.samsung.android.spdfnote", context)) {
            denyList.add("*:*;*;com.samsung.android.spdfnote;wifi");
        }
        List<String> allowList = null;
        if (null == allowList) {
            allowList = new ArrayList<String>();
        }
        for (String url : urlList) {
            if (!allowList.contains(url + ":*;*")) {
                allowList.add(url + ":*;*");
            }
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        FirewallPolicy fwPolicy = edm.getFirewallPolicy();
        boolean res = false;
        boolean resDeny = false;
        try {
            // Deny rules are added before allow rules, and iptables is enabled last. The whitelist
            // flag is stored only if none of these calls throw.
            resDeny = fwPolicy.addIptablesDenyRules(denyList);
            res = fwPolicy.addIptablesAllowRules(allowList);

            fwPolicy.setIptablesOption(true);
            SPUtils.setSharedBooleanData(context, "getenablebrowserwhitelist", true);
            Log.d("TAG", "allowRules " + res + "isDeny " + resDeny);
            for (String allowList1 : allowList) {
                LogHelper.write("allowRules " + res + " allowList " + allowList1);
            }

        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
    }

    /**
     * 添加浏览器白名单
     *
     * @param context
     * @param urlList
     */
    public static void addBrowserWhiteList(Context context, List<String> urlList, List<String> userUrlList) {
        if (!isSystemSupportKnox()) {
            return;
        }
        List<String> allowList = new ArrayList<String>();
        if (userUrlList != null) {
            for (String url : userUrlList) {
                allowList.add(url + ":*;*");
            }
        }
        List<String> denyList = new ArrayList<String>();
        if (urlList != null) {
            if (Util.isInstall("com.sec.android.app.sbrowser", context)) {
                denyList.add("*:*;*;com.sec.android.app.sbrowser;wifi");
            }
            if (Util.isInstall("com.android.chrome", context)) {
                denyList.add("*:*;*;com.android.chrome;wifi");
            }
            if (Util.isInstall("com.android.browser", context)) {
                denyList.add("*:*;*;com.android.browser;wifi");
            }
            if (Util.isInstall("cn.wps.moffice_eng", context)) {
                denyList.add("*:*;*;cn.wps.moffice_eng;wifi");
            }
            // When urlList is non-null, userUrlList must be non-null too, because it is copied
            // into a HashSet here.
            SPUtils.addSharedStringSetData(context, "browserblacklist", new HashSet<String>(userUrlList));
        }

        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        FirewallPolicy fwPolicy = edm.getFirewallPolicy();
        boolean res = false;
        boolean resDeny = false;
        try {
            if (userUrlList != null) {
                res = fwPolicy.addIptablesAllowRules(allowList);
            }
            if (urlList != null) {
                resDeny = fwPolicy.addIptablesDenyRules(denyList);
            }

            // iptables is switched on even when neither list was given. The state read back is
            // only logged.
            fwPolicy.setIptablesOption(true);
            boolean state = fwPolicy.getIptablesOption();

            SPUtils.setSharedBooleanData(context, "getenablebrowserwhitelist", true);
            LogHelper.write("isDeny: " + resDeny + "  isAllow :  " + res + " state ：" + state);
            // The full installed rule sets are written to the log after the change, not just the
            // rules added by this call.
            for (String allowList1 : fwPolicy.getIptablesAllowRules()) {
                LogHelper.write("allowList " + allowList1);
            }
            for (String allowList1 : fwPolicy.getIptablesDenyRules()) {
                LogHelper.write("denyList " + allowList1);
            }
        } catch (SecurityException se) {
            // A SecurityException here is taken to mean the admin is no longer active, and that is
            // recorded in the flag the rest of the app reads.
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }
    }

    /**
     * Add or remove the specified application from the blacklist
     *
     * @param context     The current app's context
     * @param packageName Package name of the application that needs to be added to the blacklist
     * @param flag        If true, add,else remove.
     * @return If true,  algorithm succeeds
     */
    public static boolean addOrRemoveAppToBlackList(Context context, String packageName, boolean flag) {
        // Returns false on SDK 2 and when the gate fails. Otherwise it returns the result of the
        // single add or remove call.
        boolean res = false;
        if (!isSystemSupportKnox()) {
            return res;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        try {
            switch (edm.getEnterpriseSdkVer()) {
                case ENTERPRISE_SDK_VERSION_2:
                    break;
                default:
                    if (flag) {//添加到黑名单
                        res = appPolicy.addAppPackageNameToBlackList(packageName);
                        if (true == res) {
                            Log.d(TAG, "  add a application  package name to the applicationPackage name has been added to blacklist successfully!");
                        } else {
                            Log.w(TAG, " add a application  package name to the applicationAddition of package name to blacklist failed.");
                        }
                    } else {//从黑名单移除
                        res = appPolicy.removeAppPackageNameFromBlackList(packageName);
                    }
                    break;
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }
        return res;
    }

    /**
     * packageNames must not be null on newer SDKs, because it is iterated. On removal the returned
     * value is the result for the last package in the list.
     */
    public static boolean addOrRemoveAppToBlackList(Context context, List<String> packageNames, boolean flag) {
        boolean res = false;
        if (!isSystemSupportKnox()) {
            return res;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        try {
            switch (edm.getEnterpriseSdkVer()) {
                case ENTERPRISE_SDK_VERSION_2:
                    break;
                default:
                    if (flag) {//添加到黑名单
                        for (String s : packageNames) {
                            appPolicy.addAppPackageNameToBlackList(s);
                            LogHelper.write("addAppPackageNameToBlackList " + s + ":" + res);
                        }
                    } else {//从黑名单移除
                        for (String s : packageNames) {
                            res = appPolicy.removeAppPackageNameFromBlackList(s);
                            LogHelper.write("removeAppPackageNameFromBlackList " + s + ":" + res);
                        }
                    }
                    break;
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }
        return res;
    }

    /**
     * Add or remove the specified application from whitelist
     *
     * @param context  The current app's context
     * @param packageName Package name of the application that needs to be added to white list
     * @param isSystem If true, application is a system application
     * @param flag     If true, add,else remove.
     * @return If true,  algorithm succeeds
     */
    public static boolean addOrRemoveAppToWhiteList(Context context, String packageName, boolean isSystem, boolean flag) {
        boolean res = false;
        if (!isSystemSupportKnox()) {
            return res;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();

        try {
            if (flag) {//添加到白名单
                // SDK 4.1 and earlier use the overload without the system flag and do not record
                // the change locally. Newer SDKs also mark the install whitelist enabled and store
                // the package.
                switch (edm.getEnterpriseSdkVer()) {
                    case ENTERPRISE_SDK_VERSION_2:
                    case ENTERPRISE_SDK_VERSION_2_1:
                    case ENTERPRISE_SDK_VERSION_2_2:
                    case ENTERPRISE_SDK_VERSION_3:
                    case ENTERPRISE_SDK_VERSION_4:
                    case ENTERPRISE_SDK_VERSION_4_0_1:
                    case ENTERPRISE_SDK_VERSION_4_1:
                        res = appPolicy.addAppPackageNameToWhiteList(packageName);
                        break;
                    default:
                        res = appPolicy.addAppPackageNameToWhiteList(packageName, isSystem);
                        LogHelper.write("addAppPackageNameToWhiteList " + packageName + ":" + res);

                        SPUtils.setSharedBooleanData(context, "enableappinstallwhitelist", true);
                        SPUtils.addSharedStringSetData(context, "appinstallwhitelist", packageName);
                        break;
                }
            } else {//从白名单移除
                // Removal is skipped only on SDK 2. Every other version also drops the package
                // from the stored whitelist, whether or not the service call succeeded.
                switch (edm.getEnterpriseSdkVer()) {
                    case ENTERPRISE_SDK_VERSION_2:
                        break;
                    default:
                        res = appPolicy.removeAppPackageNameFromWhiteList(packageName);
                        SPUtils.removeSharedStringSetData(context, "appinstallwhitelist", packageName);
                        LogHelper.write("removeAppPackageNameFromWhiteList " + packageName + ":" + res);
                        break;
                }
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }
        return res;
    }

    /**
     * Add or remove permitted to display an alarm application package name in the application package name list
     *
     * @param context     The current app's context
     * @param packageNames Package name of the application that needs to be added to white list
     * @param showList    If true, application can display alert
     * @param flag        If true, add,else remove.
     * @return If true,  algorithm succeeds
     */
    public static boolean addOrRemovePackagesToNotificationWhiteList(Context context, List<String> packageNames, boolean showList, boolean flag) {
        boolean res = false;
        if (!isSystemSupportKnox()) {
            return res;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        try {
            if (flag) {//添加到白名单
                // Notification lists exist only after SDK 4.1. Older versions do nothing and
                // return false.
                switch (edm.getEnterpriseSdkVer()) {
                    case ENTERPRISE_SDK_VERSION_2:
                    case ENTERPRISE_SDK_VERSION_2_1:
                    case ENTERPRISE_SDK_VERSION_2_2:
                    case ENTERPRISE_SDK_VERSION_3:
                    case ENTERPRISE_SDK_VERSION_4:
                    case ENTERPRISE_SDK_VERSION_4_0_1:
                    case ENTERPRISE_SDK_VERSION_4_1:
                        break;
                    default:
                        // Only the add result is returned, so removal always returns false.
                        res = appPolicy.addPackagesToNotificationWhiteList(packageNames, showList);
                        break;
                }
            } else {//从白名单移除
                switch (edm.getEnterpriseSdkVer()) {
                    // default is written first, but it still matches only versions not listed
                    // below, so removal also runs only after SDK 4.1.
                    default:
                        appPolicy.removePackagesFromNotificationWhiteList(packageNames);
                        appPolicy.clearPackagesFromNotificationList();
                        break;
                    case ENTERPRISE_SDK_VERSION_2:
                    case ENTERPRISE_SDK_VERSION_2_1:
                    case ENTERPRISE_SDK_VERSION_2_2:
                    case ENTERPRISE_SDK_VERSION_3:
                    case ENTERPRISE_SDK_VERSION_4:
                    case ENTERPRISE_SDK_VERSION_4_0_1:
                    case ENTERPRISE_SDK_VERSION_4_1:
                        break;
                }
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }
        return res;
    }

    /**
     * Add or remove the specified application from packagename List
     *
     * @param context
     * @param packageNames
     * @param flag
     */
    public static void addOrRemovePackagesToPreventStartBlackList(Context context, List<String> packageNames, boolean flag) {
        if (!isSystemSupportKnox()) {
            return;
        }
        if (packageNames == null) {
            return;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        switch (edm.getEnterpriseSdkVer()) {
            case ENTERPRISE_SDK_VERSION_2:
            case ENTERPRISE_SDK_VERSION_2_1:
            case ENTERPRISE_SDK_VERSION_2_2:
            case ENTERPRISE_SDK_VERSION_3:
            case ENTERPRISE_SDK_VERSION_4:
            case ENTERPRISE_SDK_VERSION_4_0_1:
            case ENTERPRISE_SDK_VERSION_4_1:
                // SDK 4.1 and earlier have no start blacklist, so the list is copied to an array
                // and handled through application state. flag is passed on inverted as the enable
                // argument.
                String[] packages = new String[packageNames.size()];
                for (int i = 0; i < packageNames.size(); i++) {
                    packages[i] = packageNames.get(i);
                }
                setApplicationStateList(context, packages, !flag);
                break;
            default:
                try {
                    // Removal clears the stored "isenableappstartblacklist" flag even if other
                    // packages remain blacklisted. Only the packages in this call are removed from
                    // the stored set.
                    if (!flag) {
                        boolean res = appPolicy.removePackagesFromPreventStartBlackList(packageNames);
                        SPUtils.setSharedBooleanData(context, "isenableappstartblacklist", false);
                        SPUtils.removeSharedStringSetData(context, "appstartblacklist", new HashSet<String>(packageNames));
                        LogHelper.write("cancel app start blacklist success" + res);


                    } else {
                        // The returned list is used only to decide whether to log. The local flag
                        // and set are updated whatever it holds.
                        List<String> addedPackages = appPolicy.addPackagesToPreventStartBlackList(packageNames);
                        if (!addedPackages.isEmpty()) {
                            Log.d(TAG, "addPackagesToPreventStartBlackList " + packageNames.toString());
                            LogHelper.write("addPackagesToPreventStartBlackList  " + packageNames.toString());
                        }
                        SPUtils.setSharedBooleanData(context, "isenableappstartblacklist", true);
                        SPUtils.addSharedStringSetData(context, "appstartblacklist", new HashSet<String>(packageNames));

                    }
                } catch (SecurityException se) {
                    Log.w(TAG, "SecurityException: " + se);
                    SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
                }
                break;
        }
    }

    /**
     * Add to cleanup specified package name list
     *
     * @param context     The current app's context
     * @param packageNames Package name of the application that needs to be added blacklist
     * @return If true,  algorithm succeeds
     */
    public static boolean addPackagesToClearCacheBlackList(Context context, List<String> packageNames) {
        // Not gated by isSystemSupportKnox. SDK 2.2 and earlier return false. The custom policy
        // uses it to add this app's own package.
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        boolean res = false;
        try {
            switch (edm.getEnterpriseSdkVer()) {
                case ENTERPRISE_SDK_VERSION_2:
                case ENTERPRISE_SDK_VERSION_2_1:
                case ENTERPRISE_SDK_VERSION_2_2:
                    break;
                default:
                    res = appPolicy.addPackagesToClearCacheBlackList(packageNames);
                    Log.d(TAG, "addPackagesToClearCacheBlackList " + res);
                    break;
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
        return res;
    }

    public static void addorRemoveAppListToBlacckList(Context context, List<String> apps, boolean flag) {
        if (!isSystemSupportKnox()) {
            return;
        }
        // apps must not be null. Each package goes through the single-package method, and those
        // results are dropped.
        for (String app : apps) {
            addOrRemoveAppToBlackList(context, app, flag);
        }
    }

    /**
     * Defined whether to allow usage and control capabilities air command mode
     *
     * @param context The current app's context
     * @param allow   If true, allow usage and control capabilities air command mode,else disable.
     * @return If true,  algorithm succeeds
     */
    public static boolean allowAirCommandMode(Context context, boolean allow) {
        // Only SDK versions after 5.1 support this; earlier ones return false. Any version not
        // listed falls through to the service call.
        KioskMode kioskMode = KioskMode.getInstance(context);
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        boolean res = false;
        try {
            switch (edm.getEnterpriseSdkVer()) {
                case ENTERPRISE_SDK_VERSION_2:
                case ENTERPRISE_SDK_VERSION_2_1:
                case ENTERPRISE_SDK_VERSION_2_2:
                case ENTERPRISE_SDK_VERSION_3:
                case ENTERPRISE_SDK_VERSION_4:
                case ENTERPRISE_SDK_VERSION_4_0_1:
                case ENTERPRISE_SDK_VERSION_4_1:
                case ENTERPRISE_SDK_VERSION_5:
                case ENTERPRISE_SDK_VERSION_5_1:
                    break;
                default:
                    res = kioskMode.allowAirCommandMode(allow);
                    Log.d(TAG, "allowAirCommandMode " + res);
                    break;
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
        return res;
    }

    /**
     * Defined whether to allow air view mode, the user can not start the use of air view mode feature, Samsung Note supported.
     *
     * @param context The current app's context
     * @param allow  If true, allow the user to start using air view mode,else disable.
     * @return If true,  algorithm succeeds
     */
    public static boolean allowAirViewMode(Context context, boolean allow) {
        // Only SDK versions after 5.1 support this; earlier ones return false.
        KioskMode kioskMode = KioskMode.getInstance(context);
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        boolean res = false;
        try {
            switch (edm.getEnterpriseSdkVer()) {
                case ENTERPRISE_SDK_VERSION_2:
                case ENTERPRISE_SDK_VERSION_2_1:
                case ENTERPRISE_SDK_VERSION_2_2:
                case ENTERPRISE_SDK_VERSION_3:
                case ENTERPRISE_SDK_VERSION_4:
                case ENTERPRISE_SDK_VERSION_4_0_1:
                case ENTERPRISE_SDK_VERSION_4_1:
                case ENTERPRISE_SDK_VERSION_5:
                case ENTERPRISE_SDK_VERSION_5_1:
                    break;
                default:
                    res = kioskMode.allowAirViewMode(allow);
                    Log.d(TAG, "allowAirViewMode " + res);
                    break;
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
        return res;
    }

    /**
     * Defined whether to allow the use of Application Switch key
     *
     * @param context The current app's context
     * @param allow  If true, allow use of Application Switch key
     */
    public static void allowAppSwitchKey(Context context, boolean allow) {
        if (!isSystemSupportKnox()) {
            return;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        try {
            switch (edm.getEnterpriseSdkVer()) {
                case ENTERPRISE_SDK_VERSION_2:
                case ENTERPRISE_SDK_VERSION_2_1:
                case ENTERPRISE_SDK_VERSION_2_2:
                    break;
                default:
                    KioskMode mode = KioskMode.getInstance(context);
                    // Only the app switch key is affected, and other hardware keys keep their
                    // state. SDK 2.2 and earlier do nothing.
                    List<Integer> lst = new ArrayList<Integer>();
                    lst.add(KeyEvent.KEYCODE_APP_SWITCH);
                    mode.allowHardwareKeys(lst, allow);
                    break;
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
    }

    /**
     * Defined whether to allow permissions to uninstall applications.
     *
     * @param context     The current app's context
     * @param packageName Package name of the application
     * @param flag        If true,  allows uninstalling applications, else disable uninstall app.
     */
    public static void allowAppUninstall(Context context, String packageName, boolean flag) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        try {
            // flag false disables uninstalling the package, and true enables it again. No local
            // state is kept.
            if (!flag) {
                appPolicy.setApplicationUninstallationDisabled(packageName);
            } else {
                appPolicy.setApplicationUninstallationEnabled(packageName);
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
    }

    /**
     * Permit use of the Bluetooth function
     *
     * @param context The current app's context
     * @param allow  If true,  allows users to use Bluetooth function, else disable Bluetooth.
     * @return If true,  algorithm succeeds
     */
    public static boolean allowBluetooth(Context context, boolean allow) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();
        boolean res = false;
        try {
            // The requested state is stored locally only if the call does not throw, even when the
            // call itself returns false.
            res = restrictionPolicy.allowBluetooth(allow);//true 是开启
            SPUtils.setSharedBooleanData(context, "allowBluetooth", allow);
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }

        LogHelper.write("allowBluetooth:" + res);

        return res;
    }

    /**
     * Allow the user to start using developer mode, the default is allowed
     *
     * @param context The current app's context
     * @param allow  If true, allow the user to start using developer mode,else disable.
     * @return If true,  algorithm succeeds
     */
    public static boolean allowDeveloperMode(Context context, boolean allow) {
        boolean devMode = false;
        if (!isSystemSupportKnox()) {
            return false;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();
        // Needs an SDK after 4.1. A SecurityException here, unlike in most methods, does not clear
        // the "adbminIsActive" flag.
        switch (edm.getEnterpriseSdkVer()) {
            case ENTERPRISE_SDK_VERSION_2:
            case ENTERPRISE_SDK_VERSION_2_1:
            case ENTERPRISE_SDK_VERSION_2_2:
            case ENTERPRISE_SDK_VERSION_3:
            case ENTERPRISE_SDK_VERSION_4:
            case ENTERPRISE_SDK_VERSION_4_0_1:
            case ENTERPRISE_SDK_VERSION_4_1:
                break;
            default:
                try {
                    devMode = restrictionPolicy.allowDeveloperMode(allow);
                    SPUtils.setSharedBooleanData(context, "allowdevelopermode", allow);
                } catch (SecurityException se) {
                    Log.w(TAG, "SecurityException: " + se);
                }
                break;
        }
        return devMode;
    }

    /**
     * According to the switch value defined whether the device can be factory reset, at the restoration of factory Settings can wipe all personal data. If the factory Settings is allowed, the user can reset the device in the Settings menu, or use the hard keys to reset the device waiting one. The default is activated.
     *
     * @param context The current app's context
     * @param allow  If true, allow the device to restore to factory settings,else disable.
     * @return If true,  algorithm succeeds
     */
    public static boolean allowFactoryReset(Context context, boolean allow) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();
        boolean res = false;
        try {
            // The requested state is stored when the call does not throw, whatever it returns. The
            // result is logged in every case.
            res = restrictionPolicy.allowFactoryReset(allow);
            SPUtils.setSharedBooleanData(context, "allowFactoryReset", allow);
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }

        LogHelper.write("allowFactoryReset:" + res);
        return res;
    }

    /**
     * A single function recovery, the default is activated
     *
     * @param context The current app's context
     * @param allow  If true, allow the wall of the firmware recovery function,else disable.
     * @return If true,  algorithm succeeds
     */
    public static boolean allowFirmwareRecovery(Context context, boolean allow) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();
        boolean res = false;
        // Needs an SDK after 4.1. Earlier versions return false without logging.
        switch (edm.getEnterpriseSdkVer()) {
            case ENTERPRISE_SDK_VERSION_2:
            case ENTERPRISE_SDK_VERSION_2_1:
            case ENTERPRISE_SDK_VERSION_2_2:
            case ENTERPRISE_SDK_VERSION_3:
            case ENTERPRISE_SDK_VERSION_4:
            case ENTERPRISE_SDK_VERSION_4_0_1:
            case ENTERPRISE_SDK_VERSION_4_1:
                break;
            default:
                try {
                    res = restrictionPolicy.allowFirmwareRecovery(allow);
                    SPUtils.setSharedBooleanData(context, "allowFirmwareRecovery", allow);
                } catch (SecurityException se) {
                    Log.w(TAG, "SecurityException: " + se);
                    SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
                }
                LogHelper.write("allowFirmwareRecovery:" + res);
                break;
        }
        return res;
    }

    /**
     * Allow or prevent display through the lock screen view (such as air view) to the application.
     *
     * @param context The current app's context
     * @param allow  If allow.
     */
    public static void allowLockScreenView(Context context, boolean allow) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();
        try {
            if (restrictionPolicy.allowLockScreenView(2, allow)) {
                Log.w(TAG, "Success.");
            } else {
                Log.w(TAG, "Failed.");
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
    }

    /**
     * Allow the creation of multiple users
     *
     * @param context The current app's context
     * @param allow  If true, allow the creation of multiple users,else disable.
     * @return If true,  algorithm succeeds
     */
    public static boolean allowMultipleUsers(Context context, boolean allow) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        boolean res = false;
        // Needs an SDK after 3. Any exception, including a system without multi-user control, is
        // swallowed and gives false.
        switch (edm.getEnterpriseSdkVer()) {
            case ENTERPRISE_SDK_VERSION_2:
            case ENTERPRISE_SDK_VERSION_2_1:
            case ENTERPRISE_SDK_VERSION_2_2:
            case ENTERPRISE_SDK_VERSION_3:
                break;
            default:
                try {
                    MultiUserManager ms = MultiUserManager.getInstance(context);

                    res = ms.allowMultipleUsers(allow);
                    SPUtils.setSharedBooleanData(context, "allowmultipleusers", allow);
                } catch (Exception e) {
                    Log.d(TAG, "该系统不支持多用户管控");
                }
                break;
        }
        return res;
    }

    /**
     * Allow the device to upgrade the system, the default is activated.
     *
     * @param context The current app's context
     * @param allow  If true, allow the device to upgrade the system
     * @return If true,  algorithm succeeds
     */
    public static boolean allowOTAUpgrade(Context context, boolean allow) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        boolean res = false;
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();
        try {
            // SDK 2.2 and earlier return false at once, skipping the log line below.
            switch (edm.getEnterpriseSdkVer()) {
                case ENTERPRISE_SDK_VERSION_2:
                case ENTERPRISE_SDK_VERSION_2_1:
                case ENTERPRISE_SDK_VERSION_2_2:
                    return false;
                default:
                    res = restrictionPolicy.allowOTAUpgrade(allow);
                    SPUtils.setSharedBooleanData(context, "allowOTAUpgrade", allow);
                    break;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }

        LogHelper.write("allowOTAUpgrade:" + res);
        return res;
    }

    /**
     * Allow to start safe mode, default is permitted
     *
     * @param context The current app's context
     * @param allow  If true, allow safe mode boot,else disable.
     */
    public static void allowSafeMode(Context context, boolean allow) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();
        try {
            // SDK 2.2 and earlier do nothing. The service result is not reported.
            switch (edm.getEnterpriseSdkVer()) {
                case ENTERPRISE_SDK_VERSION_2:
                case ENTERPRISE_SDK_VERSION_2_1:
                case ENTERPRISE_SDK_VERSION_2_2:
                    break;
                default:
                    restrictionPolicy.allowSafeMode(allow);
                    break;
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
    }

    /**
     * Set the disabled or removable SD card
     *
     * @param context The current app's context
     * @param allow  If true, allows if the SD card is removable, else disable.
     */
    public static void allowSdCard(Context context, boolean allow) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();
        try {
            if (restrictionPolicy.setSdCardState(allow)) {
            }
            restrictionPolicy.setSdCardState(allow);
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
    }

    /**
     * Allowed to change the system settings
     *
     * @param context The current app's context
     * @param flag    If true, allow the use of system settings
     * @return If true,  algorithm succeeds
     */
    public static boolean allowSettingsChanges(Context context, boolean flag) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();

        boolean res = false;
        try {
            // Nothing is stored locally for this setting, unlike Bluetooth or USB debugging.
            res = restrictionPolicy.allowSettingsChanges(flag);
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }
        return res;
    }

    /**
     * Allow share to other users. The default is allow.
     *
     * @param context The current app's context
     * @param allow  If true,  allows share to other users, else disable.
     * @return If true,  algorithm succeeds
     */
    public static boolean allowShareList(Context context, boolean allow) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();
        boolean res = false;
        try {
            // Needs an SDK after 3. Earlier versions return false.
            switch (edm.getEnterpriseSdkVer()) {
                case ENTERPRISE_SDK_VERSION_2:
                case ENTERPRISE_SDK_VERSION_2_1:
                case ENTERPRISE_SDK_VERSION_2_2:
                case ENTERPRISE_SDK_VERSION_3:
                    break;
                default:
                    res = restrictionPolicy.allowShareList(allow);
                    Log.d(TAG, "allowShareList " + res);

                    break;
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
        return res;
    }

    /**
     * Allow the use of status bar to expand
     *
     * @param context The current app's context
     * @param flag    If true,  status bar can expand, else disable.
     * @return If true,  algorithm succeeds
     */
    public static boolean allowStatusBarExpansion(Context context, boolean flag) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();
        boolean res = false;
        try {
            res = restrictionPolicy.allowStatusBarExpansion(flag);
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }
        return res;
    }

    /**
     * If you are allowed to use USB debugging function of equipment
     *
     * @param context The current app's context
     * @param flag    If true,  allows use of USB debugging, else disable.
     * @return If true,  algorithm succeeds
     */
    public static boolean allowUsbDebug(Context context, boolean flag) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();
        boolean state = false;
        try {
            // The requested state is stored only if the call does not throw. The logged value is
            // what the service reported.
            state = restrictionPolicy.setUsbDebuggingEnabled(flag);
            SPUtils.setSharedBooleanData(context, "allowUsbDebug", flag);
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }
        LogHelper.write("allowUsbDebug:" + state);
        return state;
    }

    /**
     * Enable or disable the use of the device USB udisk function
     *
     * @param context The current app's context
     * @param flag    If true, USB disk is available, else disables use of USB disk
     * @return If true,  algorithm succeeds
     */
    public static boolean allowUsbHostStorage(Context context, boolean flag) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();
        boolean state = false;
        try {
            // Controls USB host storage, and stores
            // nothing locally.
            state = restrictionPolicy.allowUsbHostStorage(flag);
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }
        return state;
    }

    /**
     * Enable or disable the file transfer function use
     *
     * @param context The current app's context
     * @param flag    If true, allow the use of file transfer functions, else prohibit the use of file transfer functions.
     * @return If true,  algorithm succeeds
     */
    public static boolean allowUsbTransferFile(Context context, boolean flag) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();
        boolean state = false;
        try {
            // Unlike allowUsbHostStorage, this one also stores the requested state
            // and logs it.
            state = restrictionPolicy.setUsbMediaPlayerAvailability(flag);
            SPUtils.setSharedBooleanData(context, "allowUsbTransferFile", flag);
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }
        LogHelper.write("allowUsbTransferFile:" + state);
        return state;
    }

    /**
     * Kiosk mode, KISOK applications can not be a user interface element is used to restrict user behavior. Set one of the working modes of Kiosk!
     *
     * @param context The current app's context
     * @param enable  If false, kiosk mode is enabled for this app; if true, it is disabled and the restricted functions are allowed
     */
    public static void changeDeviceKioskMode(Context context, boolean enable) {
        if (!isSystemSupportKnox()) {
            return;
        }
        try {
            String tag = "tag";
            KioskMode mode = KioskMode.getInstance(context);
            mode.allowMultiWindowMode(enable);
            mode.hideNavigationBar(false);
            mode.hideStatusBar(false);
            mode.allowAirCommandMode(false);
            // The parameter is inverted: false enters kiosk mode for PACKAGE_NAME and true leaves
            // it. The navigation bar and status bar are unhidden, and air command is disabled,
            // either way.
            if (!enable) {
                mode.enableKioskMode(PACKAGE_NAME);
            } else {
                mode.disableKioskMode();
            }
            mode.getHardwareKeyList();

            Log.d(tag, "kioskMode");
            List<Integer> lst = new ArrayList<Integer>();

            // The app switch key, settings changes and multi-user creation all follow the same
            // inverted flag, so they are blocked while kiosk mode is on.
            lst.add(KeyEvent.KEYCODE_APP_SWITCH);
            mode.allowHardwareKeys(lst, enable);
            allowSettingsChanges(context, enable);
            allowMultipleUsers(context, enable);
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
        return;
    }

    /**
     * Clear the list of browser
     *
     * @param context The current app's context
     */
    public static void cleanBrowserList(Context context) {
        if (!isSystemSupportKnox()) {
            return;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        FirewallPolicy fwPolicy = edm.getFirewallPolicy();
        try {
            // Clears both allow and deny rules, because whitelist mode relies on both. Only the
            // whitelist flag and set are reset locally; the "browserblacklist" entry is kept.
            fwPolicy.cleanIptablesAllowRules();
            fwPolicy.cleanIptablesDenyRules();
            SPUtils.setSharedBooleanData(context, "getenablebrowserwhitelist", false);
            SPUtils.setSharedStringSetData(context, "browserwhitelist", null);
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }
        return;
    }

    /**
     * Clear app package list
     *
     * @param context The current app's context
     * @return If true,  algorithm succeeds
     */
    public static boolean clearAppPackageNameFromList(Context context) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        boolean res = false;
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        switch (edm.getEnterpriseSdkVer()) {
            case ENTERPRISE_SDK_VERSION_2:
            case ENTERPRISE_SDK_VERSION_2_1:
            case ENTERPRISE_SDK_VERSION_2_2:
            case ENTERPRISE_SDK_VERSION_3:
            case ENTERPRISE_SDK_VERSION_4:
            case ENTERPRISE_SDK_VERSION_4_0_1:
            case ENTERPRISE_SDK_VERSION_4_1:
                // SDK 4.1 and earlier fall back to the single-package removal and report true
                // whatever it did.
                removeAppPackageNameFromBlackList(context);
                res = true;
                break;
            default:
                try {
                    res = appPolicy.clearAppPackageNameFromList();
                } catch (SecurityException se) {
                    Log.w(TAG, "SecurityException: " + se);
                    SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
                    res = false;
                }
                LogHelper.write("clearAppPackageNameFromList:" + res);

                // Local install whitelist state is reset even when the service call failed or
                // threw.
                SPUtils.setSharedBooleanData(context, "enableappinstallwhitelist", false);
                SPUtils.setSharedStringSetData(context, "appinstallwhitelist", null);
                break;
        }
        return res;
    }

    /**
     * Clears the notification show package list
     *
     * @param context The current app's context
     * @return If true,  algorithm succeeds
     */
    public static boolean clearPackagesFromNotificationList(Context context) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        boolean flag = false;
        try {
            switch (edm.getEnterpriseSdkVer()) {
                case ENTERPRISE_SDK_VERSION_2:
                case ENTERPRISE_SDK_VERSION_2_1:
                case ENTERPRISE_SDK_VERSION_2_2:
                case ENTERPRISE_SDK_VERSION_3:
                case ENTERPRISE_SDK_VERSION_4:
                case ENTERPRISE_SDK_VERSION_4_0_1:
                case ENTERPRISE_SDK_VERSION_4_1:
                    break;
                default:
                    // Needs an SDK after 4.1. Earlier versions return false.
                    flag = appPolicy.clearPackagesFromNotificationList();
                    break;
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }
        return flag;
    }

    /**
     * Clear the block package list
     *
     * @param context The current app's context
     * @return If true,  algorithm succeeds
     */
    public static boolean clearPreventStartBlackList(Context context) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        boolean flag = false;

        try {
            switch (edm.getEnterpriseSdkVer()) {
                case ENTERPRISE_SDK_VERSION_2:
                case ENTERPRISE_SDK_VERSION_2_1:
                case ENTERPRISE_SDK_VERSION_2_2:
                case ENTERPRISE_SDK_VERSION_3:
                case ENTERPRISE_SDK_VERSION_4:
                case ENTERPRISE_SDK_VERSION_4_0_1:
                case ENTERPRISE_SDK_VERSION_4_1:
                    break;
                default:
                    // Local state is cleared before the service call, so it stays cleared even if
                    // the call throws.
                    SPUtils.setSharedBooleanData(context, "isenableappstartblacklist", false);
                    SPUtils.setSharedStringSetData(context, "appstartblacklist", null);

                    flag = appPolicy.clearPreventStartBlackList();
                    break;
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }
        return flag;
    }

    /**
     * Gets the application blocked package list state enabled or disabled
     *
     * @param context The current app's context
     * @param flag    If true, whether to obtain an enable package
     * @return String array
     */
    public static String[] getApplicationStateList(Context context, boolean flag) {
        if (!isSystemSupportKnox()) {
            return null;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        String[] res = null;
        // Returns null on an unsupported device or after a SecurityException, so callers must
        // handle null.
        try {
            res = appPolicy.getApplicationStateList(flag);
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }
        return res;
    }

    /**
     * Gets per month average launch number for each application package
     *
     * @param context The current app's context
     * @return Array list of application package last use information
     */
    public static AppInfoLastUsage[] getAvgNoAppUsagePerMonth(Context context) {
        if (!isSystemSupportKnox()) {
            return null;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        AppInfoLastUsage[] res = null;
        try {
            // The service may return null. Only a non-null array is logged, and null is passed
            // back to the caller.
            res = appPolicy.getAvgNoAppUsagePerMonth();
            if (res != null) {
                for (AppInfoLastUsage lstInfo : res) {
                    Log.d(TAG, "package :" + lstInfo.mPackageName
                            + "usage per month :" + lstInfo.mLaunchCountPerMonth);

                }
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }

        return res;
    }

    public static List<String> getBrowserBlackList(Context context) {
        List<String> allowList = new ArrayList<String>();
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        FirewallPolicy fwPolicy = edm.getFirewallPolicy();
        try {
            // On SecurityException the returned list is the empty one created above, never null.
            allowList = fwPolicy.getIptablesDenyRules();
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
        return allowList;
    }

    public static List<String> getBrowserWhiteList(Context context) {
        List<String> allowList = new ArrayList<String>();
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        FirewallPolicy fwPolicy = edm.getFirewallPolicy();
        try {
            // On SecurityException the returned list is the empty one created above, never null.
            allowList = fwPolicy.getIptablesAllowRules();
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
        return allowList;
    }

    /**
     * 本地黑名单
     *
     * @param context
     * @return
     */
    public static List<String> getLocalAppBlackList(Context context) {
        Set<String> localSet = new HashSet<String>();
        List<String> localList = new ArrayList<String>();
        // Returns an empty list, never null, when nothing is stored. Callers pass it straight on
        // as a package list.
        localSet = SPUtils.getSharedStringSetData(context, "appstartblacklist");
        if (null != localSet) {
            Iterator iterator = localSet.iterator();
            while (iterator.hasNext()) {
                String tempLocalName = (String) iterator.next();
                localList.add(tempLocalName);

            }
        }
        return localList;
    }

    /**
     * Local installation application whitelist
     *
     * @param context
     * @return
     */
    public static List<String> getLocalAppInstallWhiteList(Context context) {
        Set<String> localSet = new HashSet<String>();
        List<String> localList = new ArrayList<String>();
        // Returns null, not an empty list, when nothing is stored. setKnoxPolicy checks for that.
        localSet = SPUtils.getSharedStringSetData(context, "appinstallwhitelist");
        if (localSet == null) {
            localList = null;
        } else {
            Iterator iterator = localSet.iterator();
            while (iterator.hasNext()) {
                String tempLocalName = (String) iterator.next();
                localList.add(tempLocalName);

            }
        }
        return localList;
    }

    /**
     * Check the specific device administration is activated
     *
     * @param context The current app's context
     * @return If true,  already activated
     */
    public static boolean isAdminActive(Context context) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        // Checks whether the SundataAdmin component is an active admin. On an unsupported device
        // this returns false without asking the service.
        return edm.isAdminActive(new ComponentName(context, SundataAdmin.class));
    }

    /**
     * Whether to open the kiosk mode
     *
     * @param context The current app's context
     * @return If true, kiosk mode is enabled
     */
    public static boolean isKioskModeEnabled(Context context) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        boolean res = false;
        // Not gated by isSystemSupportKnox. SDK 2.2 and earlier always report false.
        switch (edm.getEnterpriseSdkVer()) {
            case ENTERPRISE_SDK_VERSION_2:
            case ENTERPRISE_SDK_VERSION_2_1:
            case ENTERPRISE_SDK_VERSION_2_2:
                break;
            default:
                KioskMode mode = KioskMode.getInstance(context);
                res = mode.isKioskModeEnabled();
                break;
        }
        return res;
    }

    /**
     * Allow user to change some system settings
     *
     * @param context The current app's context
     * @param enable  If true, the user can perform part of the system Settings
     * @return If true,  algorithm succeeds
     */
    public static boolean isSettingsChangesAllowed(Context context, boolean enable) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();
        boolean res = false;
        try {
            // enable is passed through to the query. The result is the service's answer, or false
            // after a SecurityException.
            res = restrictionPolicy.isSettingsChangesAllowed(enable);
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }

        return res;
    }

    /**
     * 是否支持knox
     *
     * @return
     */
    public static boolean isSystemSupportKnox() {
        // Gate for most entry points: true only on a device whose manufacturer is exactly
        // "samsung", whose API level is 17 or higher, and whose upper-cased model is one of the
        // two listed. On any other device, every method that checks this gate returns early
        // without touching the policy service.
        boolean flag = false;
        if (!"samsung".equals(Build.MANUFACTURER))
            return flag;
        if (Build.VERSION.SDK_INT <= 16) {
            return flag;
        }
        String model = Build.MODEL;
        String DEVICE = Build.DEVICE;
        // The model is upper-cased before comparing, so "sm-p550" and "SM-P550" both match. A new
        // model needs its own branch here, or all gated policies stay inactive on it.
        if ("SM-P550".equals(model.toUpperCase())) {
            flag = true;
        } else if ("SM-P583".equals(model.toUpperCase())) {
            flag = true;
        }

        if (!flag) {
            LogHelper.write("shit! This device does not support knox!");
        }

        return flag;
    }


    /**
     * Device power off
     *
     * @param context The current app's context
     */
    public static void powerOffDevice(Context context) {
        if (!isSystemSupportKnox()) {
            return;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        SecurityPolicy securityPolicy = edm.getSecurityPolicy();
        try {
            // Logged before the call so the request is recorded even if the device goes down at
            // once.
            LogHelper.write("powerOffDevice!");
            securityPolicy.powerOffDevice();
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }
        return;
    }

    /**
     * Reboot the device
     *
     * @param context The current app's context
     */
    public static void rebootDevice(Context context) {
        if (!isSystemSupportKnox()) {
            return;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        PasswordPolicy pwPolicy = edm.getPasswordPolicy();
        try {
            // Logged before the call so the request is recorded even if the device goes down at
            // once.
            LogHelper.write("rebootDevice!");
            pwPolicy.reboot(null);
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }
        return;
    }

    /**
     * Register SAMSUNG Knox Api
     *
     * @param context The current app's context
     */
    public static void registerLicense(Context context) {
        if (!isSystemSupportKnox()) {
            return;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        // Activation needs an SDK after 3, and earlier versions skip it. No result is returned to
        // the caller.
        switch (edm.getEnterpriseSdkVer()) {
            case ENTERPRISE_SDK_VERSION_2:
            case ENTERPRISE_SDK_VERSION_2_1:
            case ENTERPRISE_SDK_VERSION_2_2:
            case ENTERPRISE_SDK_VERSION_3:
                break;
            default:
                EnterpriseLicenseManager mngMgr = EnterpriseLicenseManager.getInstance(context);
                mngMgr.activateLicense(DEV_LICNSEKEY);
                break;
        }
    }

    /**
     * The specified application from the blacklist under
     *
     * @param context The current app's context
     * @return Always false
     */
    public static boolean removeAppPackageNameFromBlackList(Context context) {
        // The result is logged but never returned: the method always returns false. It also resets
        // the stored install whitelist flag and set.
        boolean res = false;
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        try {
            switch (edm.getEnterpriseSdkVer()) {
                case ENTERPRISE_SDK_VERSION_2:
                    break;
                default:
                    res = appPolicy.removeAppPackageNameFromBlackList("com.test.app");
                    if (true == res) {
                        Log.d(TAG, " removing application package name from application packagename removed from blacklist successfully!");
                    } else {
                        Log.w(TAG, "removing application package name from application packagename removal from blacklist failed.");
                    }
                    SPUtils.setSharedBooleanData(context, "enableappinstallwhitelist", false);
                    SPUtils.setSharedStringSetData(context, "appinstallwhitelist", null);

                    break;
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }
        return false;
    }

    /**
     * The whitelist application package name from application
     *
     * @param context     The current app's context
     * @param packageName Need to remove the application package name
     * @return Always false
     */
    public static boolean removeAppPackageNameFromWhiteList(Context context, String packageName) {
        // Always returns false whatever the service reports. Unlike addOrRemoveAppToWhiteList, it
        // leaves the stored install whitelist as is.
        boolean res = false;
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        try {
            switch (edm.getEnterpriseSdkVer()) {
                case ENTERPRISE_SDK_VERSION_2:
                    break;
                default:
                    res = appPolicy.removeAppPackageNameFromWhiteList(packageName);
                    if (true == res) {
                        Log.d(TAG, " remove application package name from application  package name whitelist has been successful!");
                    } else {
                        Log.w(TAG, "remove application package name from application package name whitelist has failed.");
                    }
                    break;
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
        }
        return false;
    }

    /**
     * Not gated by isSystemSupportKnox. A null list returns at once, and a list with null elements
     * would throw when endsWith is called.
     */
    public static void removeBrowserWhiteList(Context context, List<String> urlList) {
        if (null == urlList) {
            return;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        FirewallPolicy fwPolicy = edm.getFirewallPolicy();
        // Rules are stored in the "url:*;*" form
        List<String> ruleList = new ArrayList<String>();
        for (String url : urlList) {
            if (!url.endsWith(":*;*")) {
                ruleList.add(url + ":*;*");
            } else {
                ruleList.add(url);
            }
        }
        try {
            fwPolicy.removeIptablesAllowRules(ruleList);
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
    }

    /**
     * Remove the default application for the given intent
     *
     * @param context The current app's context
     * @param intent  Need to remove the image filter
     * @param name    Need to remove the application name
     * @return If true,  algorithm succeeds
     */
    public static boolean removeDefaultApplication(Context context, Intent intent, ComponentName name) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        boolean res = false;
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        try {
            // Needs an SDK after 5.3. Earlier versions return false.
            switch (edm.getEnterpriseSdkVer()) {
                case ENTERPRISE_SDK_VERSION_2:
                case ENTERPRISE_SDK_VERSION_2_1:
                case ENTERPRISE_SDK_VERSION_2_2:
                case ENTERPRISE_SDK_VERSION_3:
                case ENTERPRISE_SDK_VERSION_4:
                case ENTERPRISE_SDK_VERSION_4_0_1:
                case ENTERPRISE_SDK_VERSION_4_1:
                case ENTERPRISE_SDK_VERSION_5:
                case ENTERPRISE_SDK_VERSION_5_1:
                case ENTERPRISE_SDK_VERSION_5_2:
                case ENTERPRISE_SDK_VERSION_5_3:
                    break;
                default:
                    res = appPolicy.removeDefaultApplication(intent, name);
                    break;
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
            res = false;
        }
        return res;
    }

    /**
     * Remove the default launcher application
     *
     * @param context The current app's context
     * @param name    要移除的应用
     * @return If true,  algorithm succeeds
     */
    public static boolean removeDefaultLauncher(Context context, ComponentName name) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        boolean res = false;
        // Needs an SDK after 5.3. The launcher intent constant from ApplicationPolicy selects the
        // home role.
        switch (edm.getEnterpriseSdkVer()) {
            case ENTERPRISE_SDK_VERSION_2:
            case ENTERPRISE_SDK_VERSION_2_1:
            case ENTERPRISE_SDK_VERSION_2_2:
            case ENTERPRISE_SDK_VERSION_3:
            case ENTERPRISE_SDK_VERSION_4:
            case ENTERPRISE_SDK_VERSION_4_0_1:
            case ENTERPRISE_SDK_VERSION_4_1:
            case ENTERPRISE_SDK_VERSION_5:
            case ENTERPRISE_SDK_VERSION_5_1:
            case ENTERPRISE_SDK_VERSION_5_2:
            case ENTERPRISE_SDK_VERSION_5_3:
                break;
            default:
                res = removeDefaultApplication(context, ApplicationPolicy.LAUNCHER_TASK, name);
                break;
        }
        return res;
    }

    /**
     * Remove Home Keyguard
     *
     * @param context The current app's context
     * @return Result of the removal, -1 on a security error
     */
    public static int removeLockScreen(Context context) {
        // -1 is returned when a SecurityException is thrown. Other exceptions are not caught here.
        int i = -1;
        try {
            SystemManager sm = SystemManager.getInstance();
            i = sm.removeLockScreen();
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException:" + se);
        }
        return i;
    }

    /**
     * Remove the cleaning cache list
     *
     * @param context The current app's context
     * @param packageNames Package name is the cleaning cache of the application
     * @return If true,  algorithm succeeds
     */
    public static boolean removePackagesFromClearCacheBlackList(Context context, List<String> packageNames) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        boolean res = false;
        // Not gated by isSystemSupportKnox. SDK 2.2 and earlier return false. The default policy
        // uses it to take this app's package off the clear-cache list.
        try {
            switch (edm.getEnterpriseSdkVer()) {
                case ENTERPRISE_SDK_VERSION_2:
                case ENTERPRISE_SDK_VERSION_2_1:
                case ENTERPRISE_SDK_VERSION_2_2:
                    break;
                default:
                    res = appPolicy.removePackagesFromClearCacheBlackList(packageNames);
                    Log.d(TAG, "removePackagesFromClearCacheBlackList " + res);

                    break;
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
        return res;
    }

    /**
     * Defined whether to uninstall the device administrator
     *
     * @param context The current app's context
     * @param allow  If false, the device administrator cannot be removed
     * @return If true,  algorithm succeeds
     */
    public static boolean setAdminRemovable(Context context, boolean allow) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        boolean res = false;
        try {
            EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
            // The requested state is stored when the call does not throw, whatever it returns.
            res = edm.setAdminRemovable(allow);
            SPUtils.setSharedBooleanData(context, "setadminremovable", allow);
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
        return res;
    }

    /**
     * Sets the specified package can uninstall system administrator installation package, if the package is not set the default can be uninstalled.
     *
     * @param context     The current app's context
     * @param removable   If true, allow removal
     * @param packageName Package name
     * @return If true,  algorithm succeeds
     */
    public static boolean setAdminRemovable(Context context, boolean removable, String packageName) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        // Admin removability is read before and after the change, but only the set result is
        // returned.
        boolean isAdminRemoveable = edm.getAdminRemovable(packageName);
        boolean res = false;
        try {
            res = edm.setAdminRemovable(removable, packageName);
        } catch (Exception e) {
            Log.d(TAG, packageName + "已被删除");
        }
        isAdminRemoveable = edm.getAdminRemovable(packageName);
        Log.d(TAG, "setAdminRemovable: " + res);
        return res;
    }

    /**
     * Set the state of the component applied, Kiosk mode
     *
     * @param context The current app's context
     * @param componentName The componentName to set the state
     * @param enabled       Whether to enable the component
     */
    public static void setApplicationComponentState(Context context, ComponentName componentName, boolean enabled) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        try {
            // Needs an SDK after 4.1. Both policy paths use it for the same two components,
            // enabling them in the default policy and disabling them in the custom one.
            switch (edm.getEnterpriseSdkVer()) {
                case ENTERPRISE_SDK_VERSION_2:
                case ENTERPRISE_SDK_VERSION_2_1:
                case ENTERPRISE_SDK_VERSION_2_2:
                case ENTERPRISE_SDK_VERSION_3:
                case ENTERPRISE_SDK_VERSION_4:
                case ENTERPRISE_SDK_VERSION_4_0_1:
                case ENTERPRISE_SDK_VERSION_4_1:
                    break;
                default:
                    appPolicy.setApplicationComponentState(componentName, enabled);
                    break;
            }
        } catch (SecurityException e) {
            Log.w(TAG, "Failed talking with application policy", e);
        }
    }

    /**
     * Not gated by isSystemSupportKnox. The start blacklist path for older SDKs reaches this
     * method only after passing that gate.
     */
    public static String[] setApplicationStateList(Context context, String[] applicationList, boolean enable) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        try {
            // applicationList must not be null. The local start blacklist is updated with the
            // whole requested list, not with the list the service returns.
            String[] appsList = appPolicy.setApplicationStateList(applicationList, enable);
            Set localSet = new HashSet<String>();
            int i = 0;
            while (i < applicationList.length) {
                String app = applicationList[i];
                localSet.add(app);
                i++;
            }
            // enable false adds the packages to the stored start blacklist and sets its flag. true
            // removes them and clears the flag even if others remain.
            if (!enable) {
                SPUtils.setSharedBooleanData(context, "isenableappstartblacklist", true);
                SPUtils.addSharedStringSetData(context, "appstartblacklist", localSet);
            } else {
                SPUtils.setSharedBooleanData(context, "isenableappstartblacklist", false);
                SPUtils.removeSharedStringSetData(context, "appstartblacklist", localSet);
            }
            if (null != appsList) {
                for (String mApp : appsList) {
                    Log.d(TAG, "allow app start:" + mApp);
                }
            }
            // Returns the service's list, which may be null, or null after a SecurityException.
            return appsList;
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
            return null;
        }

    }

    /**
     * Set default launcher Application package name
     *
     * @param context The current app's context
     * @param intent  Need to set the image filter
     * @param name    Need to set the application name
     * @return If true,  algorithm succeeds
     */
    public static boolean setDefaultApplication(Context context, Intent intent, ComponentName name) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        boolean res = false;
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        try {
            // Needs an SDK after 5.3. A SecurityException also clears the "adbminIsActive" flag.
            switch (edm.getEnterpriseSdkVer()) {
                case ENTERPRISE_SDK_VERSION_2:
                case ENTERPRISE_SDK_VERSION_2_1:
                case ENTERPRISE_SDK_VERSION_2_2:
                case ENTERPRISE_SDK_VERSION_3:
                case ENTERPRISE_SDK_VERSION_4:
                case ENTERPRISE_SDK_VERSION_4_0_1:
                case ENTERPRISE_SDK_VERSION_4_1:
                case ENTERPRISE_SDK_VERSION_5:
                case ENTERPRISE_SDK_VERSION_5_1:
                case ENTERPRISE_SDK_VERSION_5_2:
                case ENTERPRISE_SDK_VERSION_5_3:
                    break;
                default:
                    res = appPolicy.setDefaultApplication(intent, name);
                    break;
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
            SPUtils.setSharedBooleanData(context, "adbminIsActive", false);
            res = false;
        }
        return res;
    }

    /**
     * This function is restored to the application strategy setting
     *
     * @param context The current app's context
     */
    public static void setDefaultKnoxPolicy(Context context) {
        if (!isSystemSupportKnox()) {
            return;
        }
        LogHelper.write("==========Set Default KnoxPolicy start.==========");
        //Clear application installation application package name list
        clearAppPackageNameFromList(context);
        //Remove the locally stored packages from the start blacklist
        addOrRemovePackagesToPreventStartBlackList(context, getLocalAppBlackList(context), false);
        //Clearing browser whitelist
        cleanBrowserList(context);
        //Clearing the notification whitelist
        clearPackagesFromNotificationList(context);
        //Set the default Home, now changed to System
        setDefaultLauncher(context, false);
        //Permit use of the Bluetooth function
        allowBluetooth(context, true);
        //Enable or disable the file transfer function use
        allowUsbTransferFile(context, true);
        //If you are allowed to use USB debugging function of equipment
        allowUsbDebug(context, true);
        //According to the switch value defined whether the device can be factory reset, at the restoration of factory Settings can wipe all personal data. If the factory Settings is allowed, the user can reset the device in the Settings menu, or use the hard keys to reset the device waiting one.
        allowFactoryReset(context, true);
        //Allow device firmware recovery
        allowFirmwareRecovery(context, true);
        //Allow the device to upgrade the system
        allowOTAUpgrade(context, true);
        //Allow the SD card.
        allowSdCard(context, true);
        //Allowed to use developer mode
        allowDeveloperMode(context, true);
        //Allow the creation of multiple users
        allowMultipleUsers(context, true);
        //Allow the device administrator to be removed
        setAdminRemovable(context, true);
        //(If Knox)Allow the use of the Application Switch key
        allowAppSwitchKey(context, true);
        //Allow safe mode to turn on
        allowSafeMode(context, true);
        //Allow the lock screen view
        allowLockScreenView(context, true);
        //Allow the lock screen
        setLockScreenState(context, true);
        //空中指点
        allowAirCommandMode(context, true);
        //空中视觉
        allowAirViewMode(context, true);
        //共享
        allowShareList(context, true);
        setApplicationComponentState(context, new ComponentName("android",
                "com.android.internal.app.PlatLogoActivity"), true);
        setApplicationComponentState(context, new ComponentName(
                "com.samsung.android.service.aircommand",
                "com.samsung.android.service.aircommand.settings.SettingsActivity"), true);

        List<String> whiteList = new ArrayList<String>();
        whiteList.add(PACKAGE_NAME);
        removePackagesFromClearCacheBlackList(context, whiteList);
        allowAppUninstall(context, PACKAGE_NAME, true);
        // Marks that the default policy is in effect. setKnoxPolicy stores false when a custom
        // policy is applied.
        SPUtils.setSharedBooleanData(context, "isDefaultRestrictPolicy", true);
        // Air command, air view and share list are set a second time after the component and
        // uninstall steps. The outcome matches the earlier calls.
        allowAirCommandMode(context, true);
        allowAirViewMode(context, true);
        allowShareList(context, true);
        LogHelper.write("==========Set Default KnoxPolicy Success.==========");
    }

    /**
     * Sets the default desktop application package name
     *
     * @param context The current app's context
     * @param name    The application name is set to the default desktop
     * @return If true,  algorithm succeeds
     */
    public static boolean setDefaultLauncher(Context context, ComponentName name) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        boolean res = false;
        // Needs an SDK after 5.3. Earlier versions return false without logging.
        switch (edm.getEnterpriseSdkVer()) {
            case ENTERPRISE_SDK_VERSION_2:
            case ENTERPRISE_SDK_VERSION_2_1:
            case ENTERPRISE_SDK_VERSION_2_2:
            case ENTERPRISE_SDK_VERSION_3:
            case ENTERPRISE_SDK_VERSION_4:
            case ENTERPRISE_SDK_VERSION_4_0_1:
            case ENTERPRISE_SDK_VERSION_4_1:
            case ENTERPRISE_SDK_VERSION_5:
            case ENTERPRISE_SDK_VERSION_5_1:
            case ENTERPRISE_SDK_VERSION_5_2:
            case ENTERPRISE_SDK_VERSION_5_3:
                break;
            default:
                Log.d(TAG, "setDefaultLauncher:" + name);
                res = setDefaultApplication(context, ApplicationPolicy.LAUNCHER_TASK, name);
                break;
        }
        return res;
    }

    /**
     * Set the default desktop to TOS application
     *
     * @param context The current app's context
     * @param enabled Application can be set to TOS's desktop, to cancel
     * @return If true,  algorithm succeeds
     */
    public static boolean setDefaultLauncher(Context context, boolean enabled) {
        if (!isSystemSupportKnox()) {
            return false;
        }
        boolean res = false;
        // The home app's component is always the target, whether it is being set or removed.
        ComponentName name = new ComponentName(PACKAGE_NAME_HOME, PACKAGE_CLASS_NAME_HOME);
        if (enabled) {
            res = setDefaultLauncher(context, name);
        } else {
            res = removeDefaultLauncher(context, name);
        }
        // The requested state is stored even if the service call failed. On an unsupported device
        // it returns before storing anything.
        SPUtils.setSharedBooleanData(context, "defaultLauncher", enabled);
        return res;
    }

    /**
     * 按照Knox持久层POLICY的实体类来设置拓普政策
     *
     * @param context The current app's context
     * @param policy  Administration of the Knox policy
     */
    public static void setKnoxPolicy(Context context, KnoxPolicyVO policy) {
        // policy must not be null past the gate, because its getters are called without a check.
        if (!isSystemSupportKnox()) {
            return;
        }
        Log.d(TAG, "start setKnoxPolicy!");
        // A value of 1 applies the default policy and returns at once. None of the custom fields
        // below are read, and "defaultPolicyDone" is not set on this path.
        if (policy.getDefaultRestrictPolicy() == 1) {
            setDefaultKnoxPolicy(context);
            return;
        }
        SPUtils.setSharedBooleanData(context, "isDefaultRestrictPolicy", false);
        LogHelper.write("==========Set Custom KnoxPolicy start.==========");
        // 0 removes all install restrictions, 1 replaces the stored whitelist, and 2 adds the
        // blacklist. Any other value leaves the install lists as they are.
        int enableAppInstallList = policy.getEnableAppInstallList();
        switch (enableAppInstallList) {
            case 0://不限制
                //移除安装白名单
                clearAppPackageNameFromList(context);
                break;
            case 1://白名单
                // The old whitelist is read from local storage before anything is removed. It is
                // null when nothing was ever stored, so the null check below is required.
                List<String> oldAppAllowList = getLocalAppInstallWhiteList(context);
                //移除老的白名单
                if (null != oldAppAllowList) {
                    for (String app : oldAppAllowList) {
                        // The install whitelist entry for this app is the plain package name, matching
                        // the form added in addAppListToWhiteList. Only that exact form is
                        // spared here, so the two places must change together.
                        if (!app.equals(PACKAGE_NAME)) {
                            addOrRemoveAppToWhiteList(context, app, false, false);
                        }
                    }
                }
                addAppListToWhiteList(context, policy.getAppInstallWhiteList());
                break;
            case 2://黑名单
                addOrRemoveAppToBlackList(context, policy.getAppInstallBlackList(), true);
                break;
        }
        int enableAppStartList = policy.getEnableAppStartList();
        // With 1, the locally stored start blacklist is lifted first and the policy's list is then
        // added, so entries dropped from the policy do not linger. Any other value only lifts the
        // packages named in the policy.
        if (enableAppStartList == 1) {
            addOrRemovePackagesToPreventStartBlackList(context, getLocalAppBlackList(context), false);
            addOrRemovePackagesToPreventStartBlackList(context, policy.getAppStartBlackList(), true);
        } else {
            addOrRemovePackagesToPreventStartBlackList(context, policy.getAppStartBlackList(), false);

        }
        int enableBrowserList = policy.getEnableBrowserList();
        // Every known mode clears existing firewall rules first, so rules from an earlier policy
        // do not pile up. Values other than 0 to 2 leave the current rules in place.
        switch (enableBrowserList) {
            case 0://不限制
                cleanBrowserList(context);
                break;
            case 1://白名单
                cleanBrowserList(context);
                addBrowserWhiteList(context, policy.getBrowserWhiteList());
                break;
            case 2://黑名单
                cleanBrowserList(context);
                addBrowserBlackList(context, policy.getBrowserBlackList());
                break;
        }
        int defaultLauncher = policy.getEnableDefaultLauncher();
        setDefaultLauncher(context, defaultLauncher == 1 ? true : false);
        allowBluetooth(context, policy.getAllowBlueTooth() == 1 ? true : false);
        allowUsbTransferFile(context, policy.getAllowUsbTransferFile() == 1 ? true : false);
        allowUsbDebug(context, policy.getAllowUsbDebug() == 1 ? true : false);
        allowFactoryReset(context, policy.getAllowFactoryReset() == 1 ? true : false);
        allowFirmwareRecovery(context, policy.getAllowFirmwareRecovery() == 1 ? true : false);
        allowOTAUpgrade(context, policy.getAllowOTAUpgrade() == 1 ? true : false);
        // From here on the restrictions are fixed and do not depend on the policy fields, except
        // the share list, which stays allowed.
        allowMultipleUsers(context, false);
        allowDeveloperMode(context, false);
        setAdminRemovable(context, false);
        allowAppSwitchKey(context, false);
        allowSafeMode(context, false);
        setLockScreenState(context, false);
        allowLockScreenView(context, false);
        allowSdCard(context, false);
        setApplicationComponentState(context, new ComponentName("android",
                "com.android.internal.app.PlatLogoActivity"), false);
        setApplicationComponentState(context, new ComponentName(
                "com.samsung.android.service.aircommand",
                "com.samsung.android.service.aircommand.settings.SettingsActivity"), false);
        // This app's package goes on the clear-cache list. setDefaultKnoxPolicy removes it again.
        List<String> whiteList = new ArrayList<String>();
        whiteList.add(PACKAGE_NAME);
        addPackagesToClearCacheBlackList(context, whiteList);
        allowAirCommandMode(context, false);
        allowAirViewMode(context, false);
        allowShareList(context, true);
        // Logged before any restart or power-off, so the success line is written before the device
        // goes down.
        LogHelper.write("==========Set Custom KnoxPolicy Success.==========");
        // Restart is requested before power-off when both are set. "defaultPolicyDone" is stored
        // only after these calls return.
        if (policy.getAllowRestart() == 1) {
            rebootDevice(context);
        }
        if (policy.getAllowPowerOff() == 1) {
            powerOffDevice(context);
        }
        SPUtils.setSharedBooleanData(context, "defaultPolicyDone", true);
    }

    /**
     * Set the device to be locked when opening, UNLOCK myself solve the password
     *
     * @param context The current app's context
     * @param enabled If true defined enable locked
     * @return If true, algorithm succeeds
     */
    public static boolean setLockScreenState(Context context, boolean enabled) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        RestrictionPolicy restricationPolicy = edm.getRestrictionPolicy();
        SecurityPolicy securityPolicy = edm.getSecurityPolicy();
        boolean res = false;
        // Needs an SDK after 5.0. Any exception is swallowed and gives false.
        switch (edm.getEnterpriseSdkVer()) {
            case ENTERPRISE_SDK_VERSION_2:
            case ENTERPRISE_SDK_VERSION_2_1:
            case ENTERPRISE_SDK_VERSION_2_2:
            case ENTERPRISE_SDK_VERSION_3:
            case ENTERPRISE_SDK_VERSION_4:
            case ENTERPRISE_SDK_VERSION_4_0_1:
            case ENTERPRISE_SDK_VERSION_4_1:
            case ENTERPRISE_SDK_VERSION_5:
                break;
            default:
                try {
                    res = restricationPolicy.setLockScreenState(enabled);
                    SPUtils.setSharedBooleanData(context, "setLockScreenState", enabled);
                } catch (Exception e) {
                    Log.d(TAG, "该系统不支锁屏密码开关");
                }
                break;
        }
        return res;
    }

    /**
     * Defined to execute unlock password page according to the value of wrong check whether the local password has been deleted.
     *
     * @param context         The current app's context
     * @param failedPasswords The maximum number of password when unlocking the screen error, set to 0 means unlimited, but not EAS
     * @return If true, unlock page according to the password input value when the error is deleted password.
     */
    public static boolean setMaximumFailedPasswordsForDeviceDisable(Context context, int failedPasswords) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        PasswordPolicy pwPolicy = edm.getPasswordPolicy();
        boolean res = false;
        try {
            // The values read before and after are used only in the success log.
            int curNum = pwPolicy.getMaximumFailedPasswordsForDeviceDisable();
            res = pwPolicy.setMaximumFailedPasswordsForDeviceDisable(failedPasswords);
            int newNum = pwPolicy.getMaximumFailedPasswordsForDeviceDisable();
            if (true == res) {
                Log.w(TAG, "setMaximumFailedPasswordsForDeviceDisable: " + curNum + "    " + newNum);
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
        return res;
    }

    /**
     * Start or stop the GPS
     *
     * @param context Context
     * @param enabled If true start GPS, false close GPS
     */
    public static void startGPS(Context context, boolean enabled) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        LocationPolicy locPolicy = edm.getLocationPolicy();
        try {
            // Not gated by isSystemSupportKnox. SDK 2.2 and earlier do nothing.
            switch (edm.getEnterpriseSdkVer()) {
                case ENTERPRISE_SDK_VERSION_2:
                case ENTERPRISE_SDK_VERSION_2_1:
                case ENTERPRISE_SDK_VERSION_2_2:
                    break;
                default:
                    if (locPolicy.startGPS(enabled)) {
                        Log.d(TAG, "Start GPS success !!!");
                    } else {
                        Log.d(TAG, "Start GPS success fail !!!");
                    }
                    break;
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
    }

    /**
     * Defined to stop the running of any application, the steps are 1. Clear application data 2.
     * To stop the application running 3. Put the application package name to blacklist 4.Unable to delete the application
     *
     * @param context     The current app's context
     * @param packageName Need to stop the application package name
     * @return If true, algorithm succeeds
     */
    public static boolean stopApp(Context context, String packageName) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        boolean res = false;
        // A single stopApp call. Returns false after a SecurityException.
        try {
            res = appPolicy.stopApp(packageName);
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
        return res;
    }

    /**
     * To defined the uninstalled application
     *
     * @param context     The current app's context
     * @param packageName Package name of the application to be uninstalled
     * @param keepData    Uninstall app if you need to keep data
     */
    public static void uninstallApplication(Context context, String packageName, boolean keepData) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy = edm.getApplicationPolicy();
        boolean res = false;
        try {
            // The result is only logged, and the caller gets nothing back.
            res = appPolicy.uninstallApplication(packageName, keepData);
            if (true == res) {
                Log.d(TAG, "Uninstallation of an application package has been successful!");
            } else {
                Log.w(TAG, "Uninstallation of an application package has failed.");
            }
        } catch (SecurityException se) {
            Log.w(TAG, "SecurityException: " + se);
        }
    }
}
