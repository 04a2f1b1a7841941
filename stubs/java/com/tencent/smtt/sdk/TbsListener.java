/* Stand-in for Tencent TBS/X5 (com.tencent.tbs:tbssdk): served, but the X5 web core is native code
 * downloaded from Tencent at run time, which cannot run here. Plain stand-in. Written from the app's callers. */
package com.tencent.smtt.sdk;

/** Progress of an X5 core download and install (never reported here: no core is downloaded). */
public interface TbsListener {

    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int progress);
}
