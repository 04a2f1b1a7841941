/*
 * Checks run-time permissions through ContextCompat and shows dialogs that send the user to this
 * app's system settings page. The constructor shows a dialog the user can dismiss. showForceDialog
 * shows one that cannot be dismissed and closes the activity from either button. Both dialogs
 * reach settings through openSettings. Neither builds a dialog for a null or finishing activity.
 */
package com.almevel.mumuclass.lib_common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * Run-time permission checks. Creating a PermissionUtil shows why a permission is needed and
 * offers the app's settings page, where the user can grant it.
 */
public class PermissionUtil {

    public PermissionUtil(final Activity activity, String desc) {
        // A finishing activity's window is going away, so no dialog is attached to it and the new
        // object does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限提示")
                .setMessage(desc)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only opens settings. The screen stays open, so the caller must check the
                        // permission again when the user comes back.
                        openSettings(activity);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static boolean hasAudioPermissions(Context context) {
        return granted(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasCameraPermissions(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    public static boolean hasStoragePermissions(Context context) {
        // Both storage permissions must be granted. Because && stops at the first false, the read
        // check only runs when write is granted.
        return granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && granted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The app cannot go on without the permission: the dialog cannot be dismissed and either
     * opens the settings page or closes the screen.
     */
    public static void showForceDialog(final Activity activity, String desc) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限提示")
                .setMessage(desc)
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSettings(activity);
                        // The screen closes in both branches, so returning from the settings page
                        // never lands back on it.
                        activity.finish();
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    private static boolean granted(Context context, String permission) {
        // Only PERMISSION_GRANTED counts; any other result gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI with this app's package name selects this app's own details page rather
        // than a general settings list.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // Starting the settings screen can throw, for example when no activity handles the action.
        // The exception is only printed, so pressing the button never crashes the dialog.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
