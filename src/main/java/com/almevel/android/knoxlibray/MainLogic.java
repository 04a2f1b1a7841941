/*
 * Sets up Knox device administration for an activity and applies a Knox policy fetched from a
 * server. initAdmin fills the admin component and DevicePolicyManager only when Knox is supported.
 * registerKnox checks the same condition before it prompts for admin activation and registers a
 * license, so initAdmin must run first. getdata posts a category to a policy URL, parses the JSON
 * reply with Gson and passes its KnoxPolicyVO to DeviceManagerPolicy.setKnoxPolicy, while the
 * other static helpers uninstall packages or apply PolicyController settings.
 */
package com.almevel.android.knoxlibray;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.almevel.android.policy.PolicyController;
import com.almevel.android.samsung.mdm.BaseKnoxVO;
import com.almevel.android.samsung.mdm.DeviceManagerPolicy;
import com.almevel.android.samsung.mdm.KnoxPolicyVO;
import com.almevel.android.samsung.mdm.SundataAdmin;
import com.almevel.android.samsung.util.LogHelper;
import com.almevel.android.samsung.util.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MainLogic {
    private static final String TAG = "MainLogic";

    /**
     * Both stay null until initAdmin runs on a Knox-capable system, and activeAdmin dereferences
     * them.
     */
    private ComponentName mDeviceAdmin;
    private DevicePolicyManager mDPM;

    private Activity context;

    public MainLogic(Activity act) {
        context = act;
    }

    public void initAdmin() {
        if (DeviceManagerPolicy.isSystemSupportKnox()) {
            mDeviceAdmin = new ComponentName(context, SundataAdmin.class);
            mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        }
    }

    public void registerKnox() {
        DeviceManagerPolicy.isAdminActive(context);
        if (DeviceManagerPolicy.isSystemSupportKnox()) {
            activeAdmin();
            // startActivityForResult returns at once, so the license request starts before the
            // user answers the activation prompt.
            registerLicense();
        }
    }

    private void registerLicense() {
        // A true stored flag skips registration, and this class never writes that flag.
        boolean result = SPUtils.getSharedBooleanData(context, "LICENSE_CODE");
        if (!result) {
            DeviceManagerPolicy.registerLicense(context);
        }
    }

    private void activeAdmin() {
        // Limits prompts per process: the count goes from 0 to 1 on the first inactive check, and
        // at count 10 the test 10 > 10 fails, so an eleventh prompt is sent and the count becomes
        // 11; every later call only shows the toast.
        int adminCount = MainHolder.instance().getAdminCount();
        if (!mDPM.isAdminActive(mDeviceAdmin)) {
            if (adminCount > 10) {
                Toast.makeText(context, "active device admin failed", Toast.LENGTH_SHORT).show();
            } else {
                adminCount += 1;
                MainHolder.instance().setAdminCount(adminCount);
                try {
                    final Intent intent = new Intent();
                    intent.setAction("android.app.action.ADD_DEVICE_ADMIN");
                    intent.putExtra("android.app.extra.DEVICE_ADMIN", mDeviceAdmin);
                    intent.putExtra("android.app.extra.ADD_EXPLANATION", "设备管理器，取消激活可能导致云书包异常");
                    context.startActivityForResult(intent, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies a fixed batch of DeviceManagerPolicy calls that mostly allow features, turn off the
     * default launcher setting and make the admin removable, passing true for two named system
     * components.
     */
    private static void defaultLauncher(Context context) {
        DeviceManagerPolicy.allowSettingsChanges(context, true);
        DeviceManagerPolicy.allowStatusBarExpansion(context, true);
        DeviceManagerPolicy.setDefaultLauncher(context, false);
        DeviceManagerPolicy.allowAppSwitchKey(context, true);
        DeviceManagerPolicy.allowMultipleUsers(context, true);
        DeviceManagerPolicy.setAdminRemovable(context, true);
        DeviceManagerPolicy.setApplicationComponentState(context,
                new ComponentName("android", "com.android.internal.app.PlatLogoActivity"), true);
        DeviceManagerPolicy.setApplicationComponentState(context,
                new ComponentName("com.samsung.android.service.aircommand",
                        "com.samsung.android.service.aircommand.settings.SettingsActivity"), true);
        DeviceManagerPolicy.allowAirCommandMode(context, true);
        DeviceManagerPolicy.allowAirViewMode(context, true);
        DeviceManagerPolicy.setLockScreenState(context, true);
        DeviceManagerPolicy.allowShareList(context, true);
    }

    /**
     * Performs blocking network I/O, so it has to run off the Android main thread; every failure
     * is caught and logged, so callers get no error signal.
     */
    public static void getdata(final String url, String category, final Context context) {
        try {
            // A null or empty url falls back to PropertiesUtil.POLICY_URL.
            String path = TextUtils.isEmpty(url) ? com.almevel.mumuclass.lib_common.utils.PropertiesUtil.POLICY_URL : url;
            String params = "category=" + category;
            URL realUrl = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10 * 1000);
            // The header counts characters, which equals the written byte count only while
            // category is single-byte in the default charset.
            conn.setRequestProperty("Content-Length", String.valueOf(params.length()));
            conn.setRequestProperty("Cache-Control", "max-age=0");
            conn.setDoOutput(true);
            OutputStream oStream = conn.getOutputStream();
            oStream.write(params.getBytes());
            // getResponseCode sends the request; any status other than 200 is logged and the body
            // is ignored.
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream inStream = conn.getInputStream();
                String result = readStream(inStream);
                Log.d(TAG, "=====================服务器返回的信息：：" + result);
                // Malformed JSON throws here, and an empty reply yields null so the next line
                // throws; both end in the catch block.
                BaseKnoxVO baseVo = new Gson().fromJson(result, BaseKnoxVO.class);
                KnoxPolicyVO knoxPolicyVO = baseVo.getKnoxPolicyVO();
                if (knoxPolicyVO == null) {
                    Log.e(TAG, "Knox data null");
                    LogHelper.write("KnoxPolicyVO is null,knox failed");
                } else {
                    Log.d(TAG, knoxPolicyVO.toString());
                    LogHelper.write(knoxPolicyVO.toString());
                    DeviceManagerPolicy.setKnoxPolicy(context, knoxPolicyVO);
                }
            } else {
                LogHelper.write("knox failed,server code = " + responseCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.write("knox failed" + e.getMessage());
        }
    }


    /**
     * Reads until end of stream in chunks of up to 1024 bytes, closes the stream and decodes the
     * bytes as GBK; for a 2500-byte body the reads might return 1024, 1024, 452 and then -1.
     */
    public static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = is.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        is.close();
        return new String(baos.toByteArray(), "gbk");
    }

    /**
     * Makes the admin removable and allows uninstall for the package before uninstalling it;
     * unInstallMumuHome does the same for its own package.
     */
    public static void unInstallMumu(Context context) {
        DeviceManagerPolicy.setAdminRemovable(context, true, "com.almevel.template");
        DeviceManagerPolicy.allowAppUninstall(context, "com.almevel.template", true);
        DeviceManagerPolicy.uninstallApplication(context, "com.almevel.template", true);
    }

    public static void unInstallMumuHome(Context context) {
        DeviceManagerPolicy.setAdminRemovable(context, true, "com.almevel.android.home");
        DeviceManagerPolicy.allowAppUninstall(context, "com.almevel.android.home", true);
        DeviceManagerPolicy.uninstallApplication(context, "com.almevel.android.home", true);
    }

    /**
     * Each PolicyController call here does nothing unless PolicyController.init has already run.
     */
    public static void setLenovoPolicy() {
        PolicyController controller = PolicyController.getInstance();
        controller.setDataRoaming(false);
        controller.setUsbDebugging(false);
        controller.setWifiState(false);
    }

}
