package com.almevel.mumuclass.lib_common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Asks before using mobile data. Creating one checks the network at once: on Wi-Fi (or another
 * non-mobile network) promptUser(true) follows; on mobile data the user is asked whether to go
 * on with the action (e.g. "下载"); without a network a toast says so and promptUser(false)
 * follows.
 */
public abstract class WifiUtil {

    public WifiUtil(Context context, String action) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Toast.makeText(context, "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
            promptUser(false);
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE
                && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("当前为非WiFi网络，继续" + action + "将消耗手机流量，是否继续？")
                    .setCancelable(false)
                    .setPositiveButton("继续" + action, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            promptUser(true);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            promptUser(false);
                        }
                    })
                    .show();
        } else {
            promptUser(true);
        }
    }

    /** true: go on with the action; false: the user declined or there is no network. */
    public abstract void promptUser(boolean allow);

    /**
     * The first three parts of this device's IPv4 address with the trailing dot, e.g.
     * "192.168.1." for 192.168.1.23, used to scan the local subnet; "" without an address.
     */
    public static String getLocAddrIndex() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        String ip = address.getHostAddress();
                        return ip.substring(0, ip.lastIndexOf('.') + 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
